/*
 * Part of the stand-in for the app's REST backend, written for this project: the transaction flow
 * (bill logs, hasPay 1 = income, 2 = expenditure) and the company wallet (proceeds, trade records,
 * bank cards, withdrawals checked against the MD5 of the wallet's trade password).
 */
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.d;
import static stubserver.Store.i;
import static stubserver.Store.s;
import static stubserver.StubServer.ApiError;
import static stubserver.StubServer.json;

/**
 * Serves the transaction flow and the wallet from the Store's "billLogs", "billLogDetails",
 * "trades" and "banks" tables and from its "wallet" object. logs filters bill logs by date range,
 * request fields and amount bounds, and puts the newest payDateStr first. The account route sums
 * them by month, using the first seven characters of payDateStr as the key. A withdrawal checks
 * the amount, balance, card and trade password, then lowers available_Vol (rounded to cents) and
 * records a trade.
 */
final class MoneyRoutes {
    private MoneyRoutes() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.route("GET", "bill-logs", r -> Store.page(logs(st, r), r));
        s.route("GET", "bill-logs/account", r -> {
            double in = 0, out = 0;
            Map<String, JsonObject> months = new LinkedHashMap<>();
            for (JsonObject o : logs(st, r)) {
                boolean income = i(o, "hasPay") == 1;
                double a = d(o, "amount");
                if (income) in += a; else out += a;
                JsonObject m = months.computeIfAbsent(s(o, "payDateStr").substring(0, 7), k -> json("months", k, "income", 0.0, "expenditure", 0.0));
                m.addProperty(income ? "income" : "expenditure", d(m, income ? "income" : "expenditure") + a);
            }
            return json("income", in, "expenditure", out, "accountBillDetails", StubServer.array(new ArrayList<>(months.values())));
        });
        s.route("GET", "bill-logs/details", r -> Store.all(Store.filter(st.rows("billLogDetails"), o -> i(o, "billId") == r.num("billId", -1))));

        s.route("GET", "wallet/account-state", r -> json("zyCardNo", s(wallet(st), "zyCardNo")));
        s.route("GET", "wallet/proceeds-info", r -> {
            JsonObject w = wallet(st);
            return json("readyPurchaseAmount", d(w, "readyPurchaseAmount"), "available_Vol", d(w, "available_Vol"),
                    "canQuickBalance", d(w, "canQuickBalance"), "total_income", d(w, "total_income"), "payCodeFlag", i(w, "payCodeFlag"));
        });
        s.route("GET", "wallet/trade-records", r -> {
            List<JsonObject> rows = Store.between(Store.where(st.rows("trades"), r, "tradeType"), r, "tradeTime", "startDate", "endDate");
            rows = new ArrayList<>(rows);
            rows.sort(Comparator.comparing((JsonObject o) -> s(o, "tradeTime")).reversed());
            return Store.page(rows, r);
        });
        s.route("GET", "wallet/banks", r -> st.rows("banks"));
        s.route("POST", "wallet/pay-code", r -> {
            wallet(st).addProperty("tradePassword", r.need("transpw"));
            wallet(st).addProperty("payCodeFlag", 1);
            return new JsonObject();
        });
        s.route("POST", "wallet/withdraw", r -> {
            JsonObject w = wallet(st);
            double amount = r.dbl("applicationVol", 0);
            if (amount <= 0) throw new ApiError(400, "5001", "提现金额须大于0");
            if (amount > d(w, "available_Vol")) throw new ApiError(400, "5002", "可提现金额不足");
            JsonObject bank = st.find("banks", "id", r.need("bindBankId"));
            if (bank == null) throw new ApiError(400, "5003", "请选择银行卡");
            if (!s(w, "tradePassword").equalsIgnoreCase(r.need("transpw"))) throw new ApiError(400, "5004", "交易密码错误");
            double left = Math.round((d(w, "available_Vol") - amount) * 100) / 100.0;
            w.addProperty("available_Vol", left);
            st.insert("trades", json("tradeType", 2, "tradeTypeStr", "提现", "amount", amount, "balance", left,
                    "tradeTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")),
                    "title", "提现到" + s(bank, "bankName") + "(" + s(bank, "tailNo") + ")"));
            return json("message", "提现申请已提交，预计T+1到账");
        });
    }

    private static JsonObject wallet(Store st) {
        return st.data.getAsJsonObject("wallet");
    }

    private static List<JsonObject> logs(Store st, StubServer.Req r) {
        List<JsonObject> rows = Store.between(st.rows("billLogs"), r, "payDateStr", "fromDate", "toDate");
        rows = Store.where(rows, r, "payType", "paymentType", "tranType", "bizType", "hasPay");
        double min = r.dbl("minimumAmount", Double.NEGATIVE_INFINITY), max = r.dbl("maximumAmount", Double.POSITIVE_INFINITY);
        rows = new ArrayList<>(Store.filter(rows, o -> d(o, "amount") >= min && d(o, "amount") <= max));
        rows.sort(Comparator.comparing((JsonObject o) -> s(o, "payDateStr")).reversed());
        return rows;
    }
}

/*
 * Part of the stand-in for the app's REST backend, written for this project: contracts (billType
 * 1 = tenant, 5 = owner; status 1 = reserved, 2 = in force, 3 = ended, 4 = cancelled; reviewStatus
 * 1 = waiting, 5 = passed, 10 = rejected), their bills (payments: hasPay 1 = to collect, 2 = to pay;
 * status 1 = settled, 2 = open, 6 = void), payments received, reminders and contract approvals.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import static stubserver.Store.d;
import static stubserver.Store.i;
import static stubserver.Store.s;
import static stubserver.StubServer.ApiError;
import static stubserver.StubServer.json;

final class ContractRoutes {
    private static final String[] PERSON = {"firstName", "mobilePhone", "idNum", "idNumType", "gender", "email", "occupation", "country",
            "company", "birthday", "payee", "bankId", "bankNo", "remark"};

    private ContractRoutes() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.route("GET", "contracts", r -> Store.page(Store.search(Store.where(st.rows("contracts"), r,
                "status", "billType", "bizType", "houseId", "roomId", "reviewStatus"), r, "firstName", "mobilePhone", "addressFull"), r));
        s.route("GET", "fm-contract-list", r -> Store.page(list(st, r, 1), r));
        s.route("GET", "fl-contract-list", r -> Store.page(list(st, r, 5), r));
        s.route("GET", "contract/house-contract-list", r -> {
            List<JsonObject> out = new ArrayList<>();
            // actionStatus as the app reads it: 1 booking, 3 waiting for approval, 4 move-out waiting, 5 signed contract.
            for (JsonObject c : Store.filter(Store.where(st.rows("contracts"), r, "houseId"), o -> i(o, "roomId") == r.num("roomId", 0)))
                out.add(json("actionStatus", i(c, "status") == 1 ? 1 : i(c, "reviewStatus") == 1 ? 3 : i(c, "unrentStatus") == 1 ? 4 : 5,
                        "contractId", i(c, "id"), "firstName", s(c, "firstName"),
                        "rentStart", s(c, "rentStart"), "rentEnd", s(c, "rentEnd"),
                        "reviewContractId", i(c, "reviewStatus") == 1 ? i(c, "id") : 0, "onlineContractId", i(c, "id")));
            return out;
        });
        s.route("GET", "contracts/{id}", r -> st.get("contracts", r.need("id")));
        s.route("GET", "contract/{contractId}", r -> detail(st, st.get("contracts", r.need("contractId")), s.baseUrl()));
        // The e-contract of a contract signed online, fetched without a token as a file link is.
        s.open("GET", "contracts/{id}/contract.pdf", r -> {
            JsonObject c = st.get("contracts", r.need("id"));
            if (i(c, "onlineStatus") != 1) throw new ApiError(404, "404", "该合同没有电子合同");
            return pdf(c);
        });
        s.open("GET", "contracts/{id}/sign-qrcode.png", r -> BillRoutes.codeImage("https://sign.example/contract/" + i(st.get("contracts", r.need("id")), "id")));
        s.route("GET", "contracts/{id}/person", r -> {
            JsonObject c = st.get("contracts", r.need("id"));
            JsonObject p = json("id", i(c, "id"), "houseId", i(c, "houseId"), "roomId", i(c, "roomId"), "billType", i(c, "billType"),
                    "bizType", i(c, "bizType"), "personType", i(c, "billType"));
            for (String f : PERSON) if (c.has(f)) p.add(f, c.get(f));
            return p;
        });
        s.route("PUT", "contract-person/{contractId}", r -> {
            Store.copy(r, st.get("contracts", r.need("contractId")), PERSON);
            return new JsonObject();
        });
        s.route("POST", "contracts/quick_save", r -> {
            JsonObject c = r.num("reseting", 0) == 1 ? reset(st, r, NewContractRoutes.flat(r)) : NewContractRoutes.quickSave(st, r);
            return json("contractId", i(c, "id"), "fmCheck", fmCheck(c));
        });
        s.route("POST", "contract/add-contract-fm", r -> {
            JsonObject c = insertContract(st, r, NewContractRoutes.flat(r), 2);
            return json("contractId", i(c, "id"), "fmCheck", fmCheck(c));
        });
        s.route("POST", "contracts/{id}/renew", r -> {
            JsonObject old = st.get("contracts", r.need("id"));
            if (i(old, "status") != 2) throw new ApiError(400, "6001", "只有在租合同可以续约");
            JsonObject in = NewContractRoutes.flat(r);
            JsonObject c = old.deepCopy();
            c.remove("id");
            in.entrySet().forEach(e -> c.add(e.getKey(), e.getValue()));
            LocalDate next = LocalDate.parse(s(old, "rentEnd")).plusDays(1);
            if (s(c, "rentStart") == null || LocalDate.parse(s(c, "rentStart").substring(0, 10)).isBefore(next)) c.addProperty("rentStart", next.toString());
            c.addProperty("renewFrom", i(old, "id"));
            JsonObject created = insertContract(st, r, c, 2);
            return json("id", i(created, "id"), "fmCheck", fmCheck(created));
        });
        s.route("DELETE", "contracts/{id}", r -> {
            JsonObject c = st.get("contracts", r.need("id"));
            if (!Store.filter(bills(st, i(c, "id")), b -> i(b, "status") == 1).isEmpty())
                throw new ApiError(400, "6002", "合同已有收款，不能删除");
            for (JsonObject b : bills(st, i(c, "id"))) st.table("payments").remove(b);
            st.table("contracts").remove(c);
            unitStatus(st, c, 1);
            return new JsonObject();
        });
        s.route("GET", "payments", r -> Store.page(Store.where(bills(st, r.num("contractId", 0)), r, "status", "hasPay"), r));
        s.route("GET", "payment-info/{paymentId}", r -> {
            JsonObject b = st.get("payments", r.need("paymentId")).deepCopy();
            JsonObject c = st.find("contracts", "id", i(b, "contractId"));
            if (c != null) {
                b.addProperty("firstName", s(c, "firstName"));
                b.addProperty("mobilePhone", s(c, "mobilePhone"));
                b.addProperty("address", s(c, "addressFull"));
            }
            b.addProperty("recePayment", d(b, "payment") - d(b, "leftPayment"));
            b.addProperty("noticeId", i(b, "id"));
            b.addProperty("actionType", i(b, "hasPay") == 1 ? 2 : 4);
            return b;
        });
        s.route("GET", "payment-pays", r -> Store.all(Store.filter(st.rows("paymentPays"), o -> i(o, "paymentId") == r.num("paymentId", 0))));
        s.route("POST", "payments/batch-charge", r -> {
            List<JsonObject> bills = new ArrayList<>();
            for (String id : ids(r, "paymentIds", "paymentId", "ids", "id")) bills.add(st.get("payments", id));
            if (bills.isEmpty()) throw new ApiError(400, "400", "请选择账单");
            for (JsonObject b : bills) if (i(b, "status") != 2) throw new ApiError(400, "7001", "账单 " + i(b, "id") + " 不是待收付状态");
            double partial = bills.size() == 1 ? r.dbl("amount", d(bills.get(0), "leftPayment")) : -1;
            for (JsonObject b : bills) settle(st, r, b, partial >= 0 ? partial : d(b, "leftPayment"));
            return new JsonObject();
        });
        s.route("POST", "payments/repeal-payment/{paymentId}", r -> {
            JsonObject b = st.get("payments", r.need("paymentId"));
            if (d(b, "leftPayment") < d(b, "payment")) throw new ApiError(400, "7002", "已有收付款的账单不能作废");
            b.addProperty("status", 6);
            b.addProperty("wasteDate", LocalDate.now().toString());
            b.addProperty("operateAccount", s(r.user, "userName"));
            return new JsonObject();
        });
        s.route("POST", "payments/revoke-payment/{paymentId}", r -> {
            JsonObject b = st.get("payments", r.need("paymentId"));
            if (i(b, "status") == 6) {
                b.addProperty("status", 2);
                b.remove("wasteDate");
                return new JsonObject();
            }
            List<JsonObject> pays = Store.filter(st.rows("paymentPays"), o -> i(o, "paymentId") == i(b, "id") && i(o, "status") == 1);
            if (pays.isEmpty()) throw new ApiError(400, "7003", "没有可撤销的收付款");
            JsonObject last = pays.get(pays.size() - 1);
            last.addProperty("status", 2);
            last.addProperty("statusStr", "已撤销");
            b.addProperty("leftPayment", d(b, "leftPayment") + d(last, "amount"));
            b.addProperty("status", 2);
            return new JsonObject();
        });
        s.route("PUT", "payments/{id}/change-deadline", r -> {
            JsonObject b = st.get("payments", r.need("id"));
            b.addProperty("deadLine", LocalDate.parse(r.need("deadLine").substring(0, 10)).toString());
            return new JsonObject();
        });
        s.route("POST", "users/send-msgs", r -> {
            int n = 0;
            for (String id : ids(r, "paymentIds", "ids", "noticeIds")) {
                JsonObject b = st.find("payments", "id", id);
                if (b == null) continue;
                b.addProperty("remStatus", 2);
                b.addProperty("remCount", i(b, "remCount") + 1);
                n++;
            }
            return json("count", n);
        });
        s.route("GET", "notices", r -> Store.page(BillRoutes.filterNotices(st, r, notices(st, r.num("actionType", 2))), r));
        s.route("GET", "contract-reviews", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : Store.filter(st.rows("contracts"), o -> i(o, "reviewStatus") > 0)) {
                if (r.str("status") != null && r.num("status", 0) != i(c, "reviewStatus")) continue;
                out.add(json("id", i(c, "id"), "status", i(c, "reviewStatus"), "reviewUserName", s(c, "reviewUserName"),
                        "firstName", s(c, "firstName") == null ? "" : s(c, "firstName"), "rentStart", s(c, "rentStart"),
                        "rentEnd", s(c, "rentEnd"), "addressFull", s(c, "addressFull")));
            }
            return Store.page(out, r);
        });
        s.route("PUT", "contract-reviews/batch-action", r -> {
            int action = r.num("action", r.num("status", 5));
            for (String id : ids(r, "ids", "contractIds", "id")) {
                JsonObject c = st.get("contracts", id);
                if (i(c, "reviewStatus") != 1) throw new ApiError(400, "6003", "合同 " + id + " 不在待审批状态");
                c.addProperty("reviewStatus", action == 10 ? 10 : 5);
                c.addProperty("reviewUserName", s(r.user, "userName"));
                c.addProperty("reviewRemark", r.str("reviewDesc") != null ? r.str("reviewDesc") : r.str("remark"));
            }
            return null;
        });
        s.route("GET", "commons/company-qa-code/{companyId}", r -> {
            if (r.num("companyId", 0) != r.companyId()) throw new ApiError(403, "403", "无权查看");
            return json("k", "qrcode", "v", s.baseUrl() + "commons/company-qa-code/" + r.companyId() + "/image.png");
        });
    }

    /** A reset contract (reseting=1, contractId = the contract) takes the posted terms in place: its open bills are voided and new ones made. */
    static JsonObject reset(Store st, StubServer.Req r, JsonObject in) {
        JsonObject c = st.get("contracts", r.need("contractId"));
        if (i(c, "status") != 2) throw new ApiError(400, "6006", "合同不在租期内");
        for (String f : new String[]{"rentStart", "rentEnd"})
            if (s(in, f) == null || s(in, f).isEmpty()) throw new ApiError(400, "400", "缺少 " + f);
        LocalDate start = LocalDate.parse(s(in, "rentStart").substring(0, 10)), end = LocalDate.parse(s(in, "rentEnd").substring(0, 10));
        if (!end.isAfter(start)) throw new ApiError(400, "6004", "租期结束日须晚于开始日");
        in.remove("houseId");
        in.remove("roomId");
        List<JsonObject> paid = jsonList(in, "paidPayments");
        in.remove("paidPayments");
        in.entrySet().forEach(e -> c.add(e.getKey(), e.getValue()));
        if (in.has("preing")) c.addProperty("onlineStatus", i(in, "preing") == 1 ? 1 : 0);
        for (JsonObject b : bills(st, i(c, "id"))) if (i(b, "status") == 2) b.addProperty("status", 6);
        c.addProperty("reviewStatus", reviewStatus(st, c));
        schedule(st, c, start, end);
        settlePicked(st, r, c, paid);
        return c;
    }

    /** The contract's new bills that were picked as already paid (by type and due day) are settled. */
    static void settlePicked(Store st, StubServer.Req r, JsonObject c, List<JsonObject> paid) {
        for (JsonObject p : paid)
            for (JsonObject b : bills(st, i(c, "id")))
                if (i(b, "status") == 2 && s(b, "typeName").equals(s(p, "typeName")) && s(b, "deadLine").equals(s(p, "deadLine"))) {
                    settle(st, r, b, d(b, "leftPayment"));
                    break;
                }
    }

    /** 1 when the company's preferences send this kind of contract (tenant fm, owner fl) for approval, else 0. */
    private static int reviewStatus(Store st, JsonObject c) {
        JsonObject check = st.data.getAsJsonObject("preferences").getAsJsonObject("contractCheck");
        return check != null && i(check, i(c, "billType") == 1 ? "fm" : "fl") == 1 ? 1 : 0;
    }

    private static final String[] CYCLES = {"", "月付", "两月付", "季付", "四月付", "", "半年付", "", "", "", "", "", "年付"};

    /** The contract as its detail tab reads it: names for the pay cycle, the signer, the deposits (depositCon) and fees (feeCon). */
    private static JsonObject detail(Store st, JsonObject c, String base) {
        JsonObject o = c.deepCopy();
        int cycle = i(c, "paymentCycle");
        String cycleName = cycle > 0 && cycle < CYCLES.length ? CYCLES[cycle] : "一次付清";
        o.addProperty("conRentEnd", s(c, "rentEnd"));
        o.addProperty("rentType", c.has("rentType") ? i(c, "rentType") : 1);
        o.addProperty("payMethod", cycleName);
        o.addProperty("payType", "押" + Math.max(1, i(c, "depositType")) + cycleName);
        o.addProperty("payTime", i(c, "advance") > 0 ? "提前" + i(c, "advance") + "天" : "起租日");
        JsonObject signer = st.find("users", "id", i(c, "signUserId"));
        o.addProperty("signName", signer == null ? null : s(signer, "userName"));
        o.addProperty("actSginTime", s(c, "actSginTime") != null ? s(c, "actSginTime") : s(c, "signDate"));
        o.addProperty("contractTag", c.has("renewFrom") ? "续租" : "新签");
        // Only a contract signed online has an e-contract; 3 shows none.
        o.addProperty("contractType", i(c, "onlineStatus") == 1 ? 1 : 3);
        if (i(c, "onlineStatus") == 1) o.addProperty("contractPdf", base + "contracts/" + i(c, "id") + "/contract.pdf");
        JsonObject side = st.data.getAsJsonObject("preferences").getAsJsonObject(i(c, "billType") == 5 ? "flContract" : "fmContract");
        JsonArray deposits = new JsonArray(), fees = new JsonArray();
        for (JsonObject dep : jsonList(c, "depositCon"))
            deposits.add(json("typeName", name(side, "depositList", i(dep, "type")), "price", d(dep, "price")));
        for (JsonObject f : jsonList(c, "feeCon")) {
            int fc = i(f, "feeCycle");
            fees.add(json("feeTypeDesc", name(side, "addFeeList", i(f, "feeType")), "fee", d(f, "fee"), "feeCycle", fc,
                    "feeCycleDesc", fc == 14 ? "一次性" : fc > 0 && fc < CYCLES.length ? CYCLES[fc] : ""));
        }
        o.add("depositFee", deposits);
        o.add("addFee", fees);
        o.remove("depositCon");
        o.remove("feeCon");
        return o;
    }

    /** The e-contract as a small PDF drawn from the stored contract: a page of the parties, one of the terms. */
    private static byte[] pdf(JsonObject c) {
        String[] pages = {"Lease contract " + s(c, "contractNum") + " (id " + i(c, "id") + "), " + s(c, "addressFull") + ", party " + s(c, "firstName"),
                "Term " + s(c, "rentStart") + " to " + s(c, "rentEnd") + ", rent " + d(c, "price") + ", deposit " + d(c, "deposit")};
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int k = 0; k < pages.length; k++) kids.append(3 + 2 * k).append(" 0 R ");
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages.length + " >>");
        int font = 3 + 2 * pages.length;
        for (int k = 0; k < pages.length; k++) {
            String text = pages[k].replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
            String stream = "BT /F1 12 Tf 40 800 Td (" + text + ") Tj ET";
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 " + font + " 0 R >> >> /Contents " + (4 + 2 * k) + " 0 R >>");
            objects.add("<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream");
        }
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int k = 0; k < objects.size(); k++) {
            offsets.add(out.length());
            out.append(k + 1).append(" 0 obj\n").append(objects.get(k)).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) out.append(String.format("%010d 00000 n \n", o));
        out.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    /** A JSON list field, stored as an array or as the JSON text a form posted. */
    static List<JsonObject> jsonList(JsonObject c, String f) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement e = c.get(f);
        if (e != null && e.isJsonPrimitive()) e = com.google.gson.JsonParser.parseString(e.getAsString());
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (x.isJsonObject()) out.add(x.getAsJsonObject());
        return out;
    }

    private static String name(JsonObject side, String listName, int id) {
        if (side != null && side.has(listName))
            for (JsonElement e : side.getAsJsonArray(listName)) if (i(e.getAsJsonObject(), "id") == id) return s(e.getAsJsonObject(), "description");
        return "其他";
    }

    static List<JsonObject> bills(Store st, int contractId) {
        return Store.filter(st.rows("payments"), o -> i(o, "contractId") == contractId);
    }

    static List<String> ids(StubServer.Req r, String... keys) {
        List<String> out = new ArrayList<>();
        JsonObject o = r.obj();
        for (String k : keys) {
            JsonElement e = o.get(k);
            if (e == null || e.isJsonNull()) continue;
            if (e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
            else for (String p : e.getAsString().split(",")) if (!p.trim().isEmpty()) out.add(p.trim());
        }
        for (String k : keys) out.addAll(r.all(k));
        return out;
    }

    private static List<JsonObject> list(Store st, StubServer.Req r, int billType) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : Store.search(Store.where(Store.filter(st.rows("contracts"), o -> i(o, "billType") == billType), r,
                "status", "bizType", "houseId", "roomId", "estateId"), r, "firstName", "mobilePhone", "addressFull")) {
            JsonObject o = c.deepCopy();
            o.addProperty("contractId", i(c, "id"));
            o.addProperty("fullAddress", s(c, "addressFull"));
            out.add(o);
        }
        return out;
    }

    /** A new contract (tenant unless billType says otherwise) on a house or room that a tenant may not already rent. */
    /** A submit's fmCheck: 0 for a contract signed online that waits for no approval (the tenant signs at once by the QR code), else 1. */
    static int fmCheck(JsonObject c) {
        return i(c, "reviewStatus") == 1 || i(c, "onlineStatus") != 1 ? 1 : 0;
    }

    static JsonObject insertContract(Store st, StubServer.Req r, JsonObject c, int status) {
        if (i(c, "billType") == 0) c.addProperty("billType", 1);
        for (String f : new String[]{"firstName", "mobilePhone", "rentStart", "rentEnd"})
            if (s(c, f) == null || s(c, f).isEmpty()) throw new ApiError(400, "400", "缺少 " + f);
        LocalDate start = LocalDate.parse(s(c, "rentStart").substring(0, 10)), end = LocalDate.parse(s(c, "rentEnd").substring(0, 10));
        if (!end.isAfter(start)) throw new ApiError(400, "6004", "租期结束日须晚于开始日");
        JsonObject unit = i(c, "roomId") > 0 ? st.get("rooms", i(c, "roomId")) : st.get("houses", i(c, "houseId"));
        if (i(c, "billType") == 1 && i(unit, "status") == 2 && !c.has("renewFrom")) throw new ApiError(400, "6005", "该房源已出租");
        JsonObject house = st.get("houses", i(c, "roomId") > 0 ? i(unit, "houseId") : i(unit, "id"));
        c.addProperty("houseId", i(house, "id"));
        c.addProperty("bizType", i(c, "roomId") > 0 ? 2 : i(house, "bizType"));
        c.addProperty("estateId", i(house, "estateId"));
        c.addProperty("addressFull", s(house, "addressFull") + (i(c, "roomId") > 0 ? s(unit, "room") : ""));
        c.addProperty("status", status);
        c.addProperty("signUserId", i(r.user, "id"));
        c.addProperty("signDate", LocalDate.now().toString());
        c.addProperty("reviewStatus", reviewStatus(st, c));
        if (c.has("preing")) c.addProperty("onlineStatus", i(c, "preing") == 1 ? 1 : 0);
        st.insert("contracts", c);
        c.addProperty("contractId", i(c, "id"));
        if (c.has("renewFrom")) st.get("contracts", i(c, "renewFrom")).addProperty("status", 3);
        if (i(c, "billType") == 1) unitStatus(st, c, status == 1 ? 3 : 2);
        if (status == 2) schedule(st, c, start, end);
        return c;
    }

    /** Rent bills every paymentCycle months (default 1), plus the deposit, due on each period's first day. */
    static void schedule(Store st, JsonObject c, LocalDate start, LocalDate end) {
        int cycle = Math.max(1, i(c, "paymentCycle"));
        int hasPay = i(c, "billType") == 1 ? 1 : 2;
        if (d(c, "deposit") > 0) bill(st, c, "押金", start, start, start, d(c, "deposit"), hasPay);
        for (LocalDate from = start; !from.isAfter(end); from = from.plusMonths(cycle)) {
            LocalDate to = from.plusMonths(cycle).minusDays(1);
            if (to.isAfter(end)) to = end;
            long whole = ChronoUnit.MONTHS.between(from, to.plusDays(1));
            double months = whole + ChronoUnit.DAYS.between(from.plusMonths(whole), to.plusDays(1)) / 30.0;
            double amount = Math.round(d(c, "price") * months * 100) / 100.0;
            bill(st, c, "租金", from, to, from, amount, hasPay);
        }
    }

    static JsonObject bill(Store st, JsonObject c, String type, LocalDate from, LocalDate to, LocalDate due, double amount, int hasPay) {
        JsonArray records = new JsonArray();
        records.add(json("typeName", type, "amount", amount, "hasPay", hasPay, "rentStart", from.toString(), "rentEnd", to.toString()));
        return st.insert("payments", json("contractId", i(c, "id"), "typeName", type, "deadLine", due.toString(), "status", 2, "hasPay", hasPay,
                "payment", amount, "leftPayment", amount, "paySource", 1, "recordList", records, "paymentType", paymentType(c, type, hasPay)));
    }

    /**
     * The app's payment type of a bill kind (its permission groups, BillPermission): tenant 1 rent, 12 deposit, 4 deposit
     * refund, 5 other, 7 other refund; owner 6 rent, 13 deposit, 11 deposit refund, 8 other; 2 water and power.
     */
    static int paymentType(JsonObject c, String type, int hasPay) {
        boolean owner = i(c, "billType") == 5;
        switch (type) {
            case "租金": return owner ? 6 : 1;
            case "押金": return owner ? 13 : 12;
            case "押金退还": return owner ? 11 : 4;
            case "水费": case "电费": return 2;
            default: return owner ? 8 : hasPay == 2 ? 7 : 5;
        }
    }

    static void settle(Store st, StubServer.Req r, JsonObject b, double amount) {
        if (amount <= 0 || amount > d(b, "leftPayment") + 0.001) throw new ApiError(400, "7004", "金额须大于0且不超过未收付金额");
        double left = Math.round((d(b, "leftPayment") - amount) * 100) / 100.0;
        b.addProperty("leftPayment", left);
        if (left <= 0) b.addProperty("status", 1);
        String payDate = r.str("payDate") != null ? r.str("payDate").substring(0, 10) : LocalDate.now().toString();
        String receType = r.str("receTypeStr") != null ? r.str("receTypeStr") : receTypeName(st, r.num("receType", 0));
        st.insert("paymentPays", json("paymentId", i(b, "id"), "hasPay", i(b, "hasPay"), "status", 1, "statusStr", "已完成",
                "payDateStr", payDate, "receTypeStr", receType, "description", r.str("description"), "amount", amount));
        JsonObject c = st.find("contracts", "id", i(b, "contractId"));
        JsonObject log = json("payDate", LocalDate.parse(payDate).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                "payDateStr", payDate, "hasPay", i(b, "hasPay"), "amount", amount,
                "income", i(b, "hasPay") == 1 ? amount : 0.0, "expenditure", i(b, "hasPay") == 1 ? 0.0 : amount,
                "receTypeStr", receType, "commitUser", s(r.user, "userName"), "description", r.str("description"),
                "userName", c == null ? null : s(c, "firstName"), "addressFull", c == null ? null : s(c, "addressFull"),
                "feeTypeName", s(b, "typeName"), "paymentId", i(b, "id"),
                "createTime", LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        JsonObject rec = b.getAsJsonArray("recordList") != null && b.getAsJsonArray("recordList").size() > 0
                ? b.getAsJsonArray("recordList").get(0).getAsJsonObject() : null;
        if (rec != null) {
            log.addProperty("rentStart", s(rec, "rentStart"));
            log.addProperty("rentEnd", s(rec, "rentEnd"));
        }
        st.insert("billLogs", "billId", log);
        st.insert("billLogDetails", json("billId", i(log, "billId"), "hasPay", i(b, "hasPay"), "amount", amount,
                "feeTypeName", s(b, "typeName"), "rentStart", s(log, "rentStart"), "rentEnd", s(log, "rentEnd"),
                "payDateStr", payDate, "payDate", d(log, "payDate")));
        if (i(b, "hasPay") == 1) {
            JsonObject w = st.data.getAsJsonObject("wallet");
            w.addProperty("total_income", d(w, "total_income") + amount);
        }
    }

    private static String receTypeName(Store st, int id) {
        JsonObject pref = st.data.getAsJsonObject("preferences");
        if (pref.has("receType"))
            for (JsonElement e : pref.getAsJsonObject("receType").getAsJsonArray("billReceTypeList"))
                if (i(e.getAsJsonObject(), "id") == id) return s(e.getAsJsonObject(), "name");
        return "现金";
    }

    static void unitStatus(Store st, JsonObject c, int status) {
        JsonObject unit = i(c, "roomId") > 0 ? st.find("rooms", "id", i(c, "roomId")) : st.find("houses", "id", i(c, "houseId"));
        if (unit != null) unit.addProperty("status", status);
    }

    /**
     * Reminders by type: 1 tenant contracts ending within 30 days, 2 bills to collect, 3 owner
     * contracts ending within 30 days, 4 bills to pay; bills count when due within 7 days or overdue.
     */
    static List<JsonObject> notices(Store st, int type) {
        LocalDate today = LocalDate.now();
        List<JsonObject> out = new ArrayList<>();
        if (type == 1 || type == 3) {
            for (JsonObject c : st.rows("contracts")) {
                if (i(c, "status") != 2 || i(c, "billType") != (type == 1 ? 1 : 5)) continue;
                long days = ChronoUnit.DAYS.between(today, LocalDate.parse(s(c, "rentEnd")));
                if (days > 30) continue;
                out.add(json("id", i(c, "id"), "contractId", i(c, "id"), "billType", i(c, "billType"), "firstName", s(c, "firstName"),
                        "typeName", "合同到期", "noticeDate", s(c, "rentEnd"), "noticeDayStr", days < 0 ? "已逾期" + (-days) + "天" : days + "天后到期",
                        "address", s(c, "addressFull"), "noticePeriod", (int) days));
            }
            return out;
        }
        for (JsonObject b : st.rows("payments")) {
            if (i(b, "status") != 2 || i(b, "hasPay") != (type == 2 ? 1 : 2)) continue;
            long days = ChronoUnit.DAYS.between(today, LocalDate.parse(s(b, "deadLine")));
            if (days > 7) continue;
            JsonObject c = st.find("contracts", "id", i(b, "contractId"));
            out.add(json("id", i(b, "id"), "contractId", i(b, "contractId"), "paymentId", i(b, "id"),
                    "billType", c == null ? 0 : i(c, "billType"), "firstName", c == null ? null : s(c, "firstName"),
                    "typeName", s(b, "typeName"), "noticeDate", s(b, "deadLine"),
                    "noticeDayStr", days < 0 ? "已逾期" + (-days) + "天" : days == 0 ? "今天" : days + "天后",
                    "address", c == null ? null : s(c, "addressFull"), "amount", d(b, "leftPayment"), "noticePeriod", (int) days));
        }
        return out;
    }
}

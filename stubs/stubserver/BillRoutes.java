/*
 * Part of the stand-in for the app's REST backend, written for this project: bill previews, extra
 * bills, refunds, move-out settlement (checkout / unrent / stop-rent), occupied dates, approval
 * detail, signing channels and contract images. prList items: hasPay 1 = tenant pays, 2 = refund;
 * payType 3 = deposit to refund.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.d;
import static stubserver.Store.i;
import static stubserver.Store.s;
import static stubserver.StubServer.ApiError;
import static stubserver.StubServer.json;

final class BillRoutes {
    private BillRoutes() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        for (String p : new String[]{"contracts/unrent-detail/{id}", "contracts/checkout-detail/{id}", "contracts/{id}/reckon"})
            s.route("GET", p, r -> settlement(st, st.get("contracts", r.need("id")), r.str("rentEnd")));
        for (String p : new String[]{"contracts/stop-rent", "contracts/checkout-unrent", "contracts/refund", "contracts/checkout"})
            s.route("POST", p, r -> {
                moveOut(st, r, false);
                return new JsonObject();
            });
        s.route("POST", "contracts/unrent", r -> {
            moveOut(st, r, true);
            return new JsonObject();
        });
        s.route("POST", "payments-add-bills", r -> {
            if (r.str("contractId") == null) return MineRoutes.bookkeeping(st, r); // 记账 (AccountFragment): no contract
            JsonObject c = st.get("contracts", r.need("contractId"));
            for (JsonObject item : items(r.obj())) addItem(st, c, item, false);
            return null;
        });
        s.route("GET", "billing-cycle", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject b : ContractRoutes.bills(st, r.num("contractId", 0))) {
                if (!"租金".equals(s(b, "typeName"))) continue;
                JsonObject rec = b.getAsJsonArray("recordList").get(0).getAsJsonObject();
                out.add(json("cycle", out.size() + 1, "rentStart", s(rec, "rentStart"), "rentEnd", s(rec, "rentEnd")));
            }
            return Store.all(out);
        });
        s.route("GET", "contracts/{id}/refund", r -> {
            JsonObject c = st.get("contracts", r.need("id"));
            List<JsonObject> open = refunds(st, c);
            return json("contractId", i(c, "id"), "hasPay", i(c, "billType") == 5 ? 1 : 2, "typeName", open.isEmpty() ? null : s(open.get(0), "typeName"),
                    "firstName", s(c, "firstName"), "address", s(c, "addressFull"), "deposit", paidDeposit(st, c), "refundAmount", left(open));
        });
        s.route("GET", "contracts/{id}/refund-deposit", r -> {
            JsonObject c = st.get("contracts", r.need("id"));
            double deposit = paidDeposit(st, c), refunded = refundedDeposit(st, c);
            return json("contractId", i(c, "id"), "hasPay", 2, "typeName", "押金", "firstName", s(c, "firstName"), "address", s(c, "addressFull"),
                    "deposit", deposit, "refundAmount", deposit - refunded, "refundDeposit", refunded);
        });
        s.route("POST", "pay-refund", r -> {
            List<JsonObject> open = refunds(st, st.get("contracts", r.need("contractId")));
            double amount = r.dbl("amount", left(open));
            if (amount <= 0 || amount > left(open) + 0.001) throw new ApiError(400, "7005", "退款金额超出应退金额");
            for (JsonObject b : open) {
                double part = Math.min(amount, d(b, "leftPayment"));
                if (part > 0.001) ContractRoutes.settle(st, r, b, part);
                amount -= part;
            }
            return new JsonObject();
        });
        s.route("POST", "pay-refund-deposit", r -> {
            JsonObject c = st.get("contracts", r.need("contractId"));
            double left = paidDeposit(st, c) - refundedDeposit(st, c);
            double amount = r.dbl("amount", left);
            if (amount <= 0 || amount > left + 0.001) throw new ApiError(400, "7005", "退还金额超出可退押金");
            // The contract's open deposit refund is settled; without one, a refund bill is made.
            JsonObject b = Store.filter(ContractRoutes.bills(st, i(c, "id")), o -> i(o, "status") == 2 && i(o, "paymentType") == 4).stream().findFirst()
                    .orElseGet(() -> ContractRoutes.bill(st, c, "押金退还", LocalDate.now(), LocalDate.now(), LocalDate.now(), amount, 2));
            ContractRoutes.settle(st, r, b, amount);
            return new JsonObject();
        });
        s.route("POST", "contracts/show-payment-list", r -> json("data", preview(st, r)));
        s.route("POST", "contracts/show-payment-group", r -> preview(st, r));
        s.route("GET", "houses/{id}/shielddates", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : st.rows("contracts"))
                if (i(c, "houseId") == r.num("id", 0) && i(c, "roomId") == r.num("roomId", 0) && i(c, "billType") == 1
                        && (i(c, "status") == 1 || i(c, "status") == 2))
                    out.add(json("startDate", s(c, "rentStart"), "endDate", s(c, "rentEnd"), "stageType", i(c, "status")));
            return Store.all(out);
        });
        for (String p : new String[]{"precondition-approval/{id}", "contracts/review-online/{id}", "contracts/precontract-detail/{id}"})
            s.route("GET", p, r -> {
                JsonObject c = st.get("contracts", r.need("id"));
                JsonObject o = c.deepCopy();
                o.addProperty("contractId", i(c, "id"));
                o.addProperty("status", i(c, "reviewStatus"));
                o.addProperty("reviewDesc", s(c, "reviewRemark"));
                JsonObject signer = st.find("users", "id", i(c, "signUserId"));
                o.addProperty("sginUserName", signer == null ? null : s(signer, "userName"));
                o.addProperty("createTimeStr", s(c, "signDate"));
                o.add("imageCount", imageUrls(c.get("contractImages")));
                o.add("fimageCount", imageUrls(c.get("certifsImages")));
                return o;
            });
        s.open("GET", "commons/company-qa-code/{companyId}/image.png", r -> {
            JsonObject company = st.company();
            if (r.num("companyId", 0) != i(company, "id")) throw new ApiError(404, "404", "没有该公司的收款码");
            return codeImage("pay://company/" + i(company, "id"));
        });
        s.route("GET", "online-sign-channel", r -> Store.all(st.rows("signChannels")));
        s.route("GET", "contract_images", r -> Store.all(Store.filter(st.rows("images"), o -> i(o, "contractId") == r.num("contractId", -1))));
    }

    /** The addresses of a contract's uploaded images, kept as the form sent them (a JSON list of uploads, or its text). */
    private static JsonArray imageUrls(JsonElement images) {
        if (images != null && images.isJsonPrimitive()) images = com.google.gson.JsonParser.parseString(images.getAsString());
        JsonArray out = new JsonArray();
        if (images != null && images.isJsonArray())
            for (JsonElement e : images.getAsJsonArray()) out.add(e.isJsonObject() ? e.getAsJsonObject().get("name") : e);
        return out;
    }

    /** The reminder list's filter bar: billType, timeType (1 today, 2 within 7 days, 3 within 30 days of the notice date) and signer. */
    static List<JsonObject> filterNotices(Store st, StubServer.Req r, List<JsonObject> rows) {
        int billType = r.num("billType", 0), timeType = r.num("timeType", 0), signer = r.num("sginUserId", 0);
        int days = timeType == 1 ? 0 : timeType == 2 ? 7 : timeType == 3 ? 30 : -1;
        return Store.filter(rows, o -> {
            JsonObject c = st.find("contracts", "id", i(o, "contractId"));
            return (billType == 0 || i(o, "billType") == billType) && (days < 0 || Math.abs(i(o, "noticePeriod")) <= days)
                    && (signer == 0 || c != null && i(c, "signUserId") == signer);
        });
    }

    /** A stand-in for the company's payment code: a 21x21 grid of cells drawn from the bytes of its link (not a readable QR code). */
    static byte[] codeImage(String link) throws Exception {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(210, 210, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, 210, 210);
        g.setColor(java.awt.Color.BLACK);
        byte[] bits = java.security.MessageDigest.getInstance("SHA-256").digest(link.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        for (int k = 0; k < 441; k++) if ((bits[(k / 8) % bits.length] >> (k % 8) & 1) == 1) g.fillRect(k % 21 * 10, k / 21 * 10, 10, 10);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static double paidDeposit(Store st, JsonObject c) {
        double sum = 0;
        for (JsonObject b : ContractRoutes.bills(st, i(c, "id")))
            if ("押金".equals(s(b, "typeName"))) sum += d(b, "payment") - d(b, "leftPayment");
        return sum;
    }

    /** A contract's open refunds other than the tenant's deposit (payment types 7 and 11). */
    private static List<JsonObject> refunds(Store st, JsonObject c) {
        return Store.filter(ContractRoutes.bills(st, i(c, "id")), b -> i(b, "status") == 2 && (i(b, "paymentType") == 7 || i(b, "paymentType") == 11));
    }

    private static double left(List<JsonObject> bills) {
        double sum = 0;
        for (JsonObject b : bills) sum += d(b, "leftPayment");
        return sum;
    }

    private static double refundedDeposit(Store st, JsonObject c) {
        double sum = 0;
        for (JsonObject b : ContractRoutes.bills(st, i(c, "id")))
            if ("押金退还".equals(s(b, "typeName"))) sum += d(b, "payment") - d(b, "leftPayment");
        return sum;
    }

    /** The move-out statement: deposit to refund and the open bills falling due up to the move-out date. */
    private static JsonObject settlement(Store st, JsonObject c, String rentEnd) {
        if (i(c, "status") != 2) throw new ApiError(400, "6006", "合同不在租期内");
        String end = rentEnd == null || rentEnd.isEmpty() ? s(c, "rentEnd") : rentEnd.substring(0, 10);
        boolean landlord = i(c, "billType") == 5;
        JsonArray pr = new JsonArray();
        double deposit = paidDeposit(st, c) - refundedDeposit(st, c), unpaid = 0;
        int count = 0;
        if (deposit > 0) pr.add(json("typeName", "押金", "typeId", 2, "preAmount", deposit, "amount", deposit, "payType", 3,
                "hasPay", landlord ? 1 : 2, "contractId", i(c, "id"), "rentStart", s(c, "rentStart"), "rentEnd", end));
        for (JsonObject b : ContractRoutes.bills(st, i(c, "id"))) {
            if (i(b, "status") != 2 || s(b, "deadLine").compareTo(end) > 0 || s(b, "typeName").startsWith("押金")) continue;
            unpaid += d(b, "leftPayment");
            count++;
            pr.add(json("typeName", s(b, "typeName"), "typeId", 1, "preAmount", d(b, "leftPayment"), "amount", d(b, "leftPayment"),
                    "payType", 1, "hasPay", i(b, "hasPay"), "paymentId", i(b, "id"), "contractId", i(c, "id"), "rentStart", s(c, "rentStart"), "rentEnd", end));
        }
        return json("firstName", s(c, "firstName"), "billType", i(c, "billType"), "address", s(c, "addressFull"), "conRentEnd", s(c, "rentEnd"),
                "rentStart", s(c, "rentStart"), "rentEnd", end, "paidDeposit", deposit, "unPaidPayment", unpaid, "unPaidPaymentCount", count,
                "unPayed", count > 0 ? 1 : 0, "isIsLandloard", landlord, "decorateFlag", 2, "rentConType", i(c, "bizType"), "prList", pr);
    }

    /** Ends the contract at rentEnd: voids later open bills, books the prList items, frees the unit. An unrent that needs approval only records the request. */
    private static void moveOut(Store st, StubServer.Req r, boolean apply) {
        JsonObject c = st.get("contracts", r.need("contractId"));
        if (i(c, "status") != 2) throw new ApiError(400, "6006", "合同不在租期内");
        JsonObject in = r.obj();
        String end = s(in, "rentEnd") != null ? s(in, "rentEnd").substring(0, 10) : LocalDate.now().toString();
        if (apply) {
            c.addProperty("unrentStatus", 1);
            c.addProperty("unrentDate", end);
            c.add("unrentRequest", in);
            return;
        }
        boolean payNow = i(in, "ifNowPay") == 1;
        for (JsonObject b : ContractRoutes.bills(st, i(c, "id")))
            if (i(b, "status") == 2 && (s(b, "deadLine").compareTo(end) > 0 || items(in).stream().anyMatch(x -> i(x, "paymentId") == i(b, "id"))))
                b.addProperty("status", 6);
        for (JsonObject item : items(in)) {
            JsonObject b = addItem(st, c, item, payNow);
            if (payNow) ContractRoutes.settle(st, r, b, d(b, "payment"));
        }
        c.addProperty("status", 3);
        c.addProperty("realRentEnd", end);
        c.remove("unrentStatus");
        ContractRoutes.unitStatus(st, c, 1);
    }

    private static List<JsonObject> items(JsonObject in) {
        List<JsonObject> out = new ArrayList<>();
        JsonElement list = in.get("prList") != null ? in.get("prList") : in.get("bills");
        if (list != null && list.isJsonArray()) for (JsonElement e : list.getAsJsonArray()) if (d(e.getAsJsonObject(), "amount") > 0) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject addItem(Store st, JsonObject c, JsonObject item, boolean dueNow) {
        LocalDate today = LocalDate.now();
        // An added item may leave both dates empty.
        LocalDate from = s(item, "rentStart") != null && !s(item, "rentStart").isEmpty() ? LocalDate.parse(s(item, "rentStart").substring(0, 10)) : today;
        LocalDate to = s(item, "rentEnd") != null && !s(item, "rentEnd").isEmpty() ? LocalDate.parse(s(item, "rentEnd").substring(0, 10)) : from;
        String type = s(item, "typeName") != null ? s(item, "typeName") : "其他费用";
        if (i(item, "payType") == 3) type = "押金退还";
        JsonObject b = ContractRoutes.bill(st, c, type, from, to, dueNow ? today : s(item, "deadLine") != null
                ? LocalDate.parse(s(item, "deadLine").substring(0, 10)) : today, d(item, "amount"), i(item, "hasPay") == 0 ? 1 : i(item, "hasPay"));
        if (s(item, "remark") != null) b.addProperty("remark", s(item, "remark"));
        return b;
    }

    /** The bills a contract form would create, grouped by year, without storing anything. */
    static List<JsonObject> preview(Store st, StubServer.Req r) {
        JsonObject c = NewContractRoutes.flat(r);
        for (String f : new String[]{"rentStart", "rentEnd"}) if (s(c, f) == null) throw new ApiError(400, "400", "缺少 " + f);
        c.addProperty("id", 0);
        int before = st.table("payments").size();
        ContractRoutes.schedule(st, c, LocalDate.parse(s(c, "rentStart").substring(0, 10)), LocalDate.parse(s(c, "rentEnd").substring(0, 10)));
        List<JsonObject> made = new ArrayList<>();
        while (st.table("payments").size() > before) made.add(0, st.table("payments").remove(st.table("payments").size() - 1).getAsJsonObject());
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        int n = 0;
        for (JsonObject b : made) {
            JsonObject rec = b.getAsJsonArray("recordList").get(0).getAsJsonObject();
            String year = s(b, "deadLine").substring(0, 4) + "年";
            groups.computeIfAbsent(year, k -> json("title", k, "payments", new JsonArray())).getAsJsonArray("payments")
                    .add(json("id", ++n, "typeId", "押金".equals(s(b, "typeName")) ? 2 : 1, "typeName", s(b, "typeName"),
                            "rentStart", s(rec, "rentStart"), "rentEnd", s(rec, "rentEnd"), "deadLine", s(b, "deadLine"), "payment", d(b, "payment")));
        }
        return new ArrayList<>(groups.values());
    }
}

/*
 * Part of the stand-in for the app's REST backend, written for this project: the tenant-contract
 * flow that sends a ContractParam ({contractId, contractInfo{...}, person fields}): reserve, sign,
 * reset, renew, edits during approval, the flatmate, contract text, QR code, rent prices, ID check,
 * room items and living costs, and the contract history views.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static stubserver.Store.d;
import static stubserver.Store.i;
import static stubserver.Store.s;
import static stubserver.StubServer.ApiError;
import static stubserver.StubServer.json;

/**
 * Registers the contract-flow routes, and most of them turn the request into one flat record and
 * pass it to ContractRoutes helpers that insert, reset, schedule bills or change unit status. flat
 * lifts contractInfo's fields beside the person fields and drops id and contractId. When no
 * deposit is sent, it sums the price of each depositCon entry, parsing that field first if it
 * arrives as text. Each step checks a status first: signing a booking needs status 1 and sets 2.
 * Resetting needs status 2; it marks the old bills with status 2 as 6, and also marks 6 any new
 * bill whose type name and due day match an old bill with status 1. Renewing copies a rented
 * contract and moves rentStart to the day after the old rentEnd unless it already starts later.
 * Invitations are only printed to standard output. Certification passes when validIdNum accepts
 * the MOD 11-2 check character and the name has at least two characters.
 */
final class NewContractRoutes {
    private static final String[] PERSON = {"firstName", "mobilePhone", "idNum", "idNumType", "gender", "birthday", "channelType", "remark"};

    private NewContractRoutes() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.route("POST", "contract/reserve-contract", r -> answer(ContractRoutes.insertContract(st, r, flat(r), 1)));
        for (String p : new String[]{"online-pre", "online-reserve"})
            s.route("POST", p, r -> {
                // A tenant reset signed online comes here too (reseting 1): the contract is reset in place.
                JsonObject c = r.num("reseting", 0) == 1 ? ContractRoutes.reset(st, r, flat(r)) : ContractRoutes.insertContract(st, r, flat(r), 1);
                c.addProperty("onlineStatus", 1);
                return answer(c);
            });
        s.route("DELETE", "online-pre/{recordId}", r -> {
            JsonObject c = st.get("contracts", r.need("recordId"));
            if (i(c, "status") != 1) throw new ApiError(400, "6008", "只有未签署的网签可以撤销");
            c.addProperty("status", 4);
            c.addProperty("onlineStatus", 0);
            ContractRoutes.unitStatus(st, c, 1);
            return null;
        });
        s.route("POST", "online-send-again/{recordId}", r -> {
            JsonObject c = st.get("contracts", r.need("recordId"));
            if (i(c, "onlineStatus") != 1) throw new ApiError(400, "6009", "该合同不是网签合同");
            System.out.println("[stubserver] signing invitation to " + s(c, "mobilePhone"));
            return null;
        });
        s.route("PUT", "online-apply/{contractId}", r -> {
            JsonObject c = st.get("contracts", r.need("contractId"));
            merge(c, flat(r));
            c.addProperty("onlineStatus", 1);
            return null;
        });
        s.route("POST", "contract/reserve-pre-contract/{contractId}", r -> {
            JsonObject c = st.get("contracts", r.need("contractId"));
            if (i(c, "status") != 1) throw new ApiError(400, "6007", "只有预订中的合同可以签约");
            merge(c, flat(r));
            c.addProperty("status", 2);
            ContractRoutes.unitStatus(st, c, 2);
            ContractRoutes.schedule(st, c, day(c, "rentStart"), day(c, "rentEnd"));
            return answer(c);
        });
        s.route("POST", "contract/reset-contract-fm/{contractId}", r -> {
            JsonObject c = st.get("contracts", r.need("contractId"));
            if (i(c, "status") != 2) throw new ApiError(400, "6006", "合同不在租期内");
            merge(c, flat(r));
            List<String> settled = new ArrayList<>();
            for (JsonObject b : ContractRoutes.bills(st, i(c, "id"))) {
                if (i(b, "status") == 2) b.addProperty("status", 6);
                else if (i(b, "status") == 1) settled.add(s(b, "typeName") + s(b, "deadLine"));
            }
            int before = st.table("payments").size();
            ContractRoutes.schedule(st, c, day(c, "rentStart"), day(c, "rentEnd"));
            for (int k = before; k < st.table("payments").size(); k++) {
                JsonObject b = st.table("payments").get(k).getAsJsonObject();
                if (settled.contains(s(b, "typeName") + s(b, "deadLine"))) b.addProperty("status", 6);
            }
            return answer(c);
        });
        s.route("POST", "contract/renew-contract-fm/{contractId}", r -> {
            JsonObject old = st.get("contracts", r.need("contractId"));
            if (i(old, "status") != 2) throw new ApiError(400, "6001", "只有在租合同可以续约");
            JsonObject c = old.deepCopy();
            c.remove("id");
            merge(c, flat(r));
            c.addProperty("renewFrom", i(old, "id"));
            if (!day(c, "rentStart").isAfter(day(old, "rentEnd"))) c.addProperty("rentStart", day(old, "rentEnd").plusDays(1).toString());
            return answer(ContractRoutes.insertContract(st, r, c, 2));
        });
        s.route("POST", "contract/approval-contract-flatmate/{contractId}", r -> {
            JsonObject c = st.get("contracts", r.need("contractId"));
            if (i(c, "reviewStatus") != 1) throw new ApiError(400, "6003", "合同不在待审批状态");
            merge(c, flat(r));
            return answer(c);
        });
        s.route("POST", "contract/approval-flatmate/{flatmateId}", r -> {
            merge(st.get("contracts", r.need("flatmateId")), flat(r));
            return new JsonObject();
        });
        s.route("GET", "contract/contract-flatmate/edit/{contractId}", r -> {
            JsonObject c = st.get("contracts", r.need("contractId"));
            JsonObject o = json("contractId", i(c, "id"), "contractInfo", c, "flatmate", flatmate(c));
            for (String f : PERSON) if (c.has(f)) o.add(f, c.get(f));
            return o;
        });
        s.route("GET", "contract/flatmate/edit/{flatmateId}", r -> json("flatmate", flatmate(st.get("contracts", r.need("flatmateId")))));
        s.route("POST", "contract/pre-contract-template", r -> json("html", html(st, flat(r))));
        s.route("POST", "contracts/preview-online-apply", r -> json("k", "html", "v", html(st, flat(r))));
        s.route("POST", "contract/show-payment-list", r -> json("data", BillRoutes.preview(st, r)));
        s.route("GET", "online-sign-qrcode", r -> {
            JsonObject c = st.get("contracts", r.need("contractId"));
            String url = "https://sign.example/contract/" + i(c, "id");
            return json("qrCodeUrl", s.baseUrl() + "contracts/" + i(c, "id") + "/sign-qrcode.png", "url", url);
        });
        s.route("POST", "online-inv/{contractId}", r -> {
            JsonObject c = st.get("contracts", r.need("contractId"));
            c.addProperty("onlineStatus", 1);
            System.out.println("[stubserver] signing invitation to " + s(c, "mobilePhone"));
            return null;
        });
        s.route("GET", "resources/{houseId}/{roomId}/rent-price-list", r -> {
            JsonObject unit = r.num("roomId", 0) > 0 ? st.get("rooms", r.need("roomId")) : st.get("houses", r.need("houseId"));
            JsonArray list = new JsonArray();
            int[] cycles = {1, 3, 6, 12};
            double[] factor = {1.05, 1.0, 0.98, 0.95};
            for (int k = 0; k < cycles.length; k++)
                list.add(json("cycle", cycles[k], "price", Math.round(d(unit, "price") * factor[k])));
            return json("list", list);
        });
        s.route("GET", "online-channel-sign-data", r -> json("count", Store.filter(st.rows("contracts"), o -> i(o, "onlineStatus") == 1).size()));
        s.route("GET", "certification", r -> {
            boolean ok = validIdNum(r.need("idNum")) && r.need("name").length() >= 2;
            return json("certificateCode", ok ? 1 : 4, "message", ok ? "认证通过" : "姓名与身份证号不匹配");
        });
        s.route("GET", "house-asset-info-details/obtain-resource", r ->
                Store.all(Store.filter(st.rows(r.num("type", 1) == 2 ? "livingCosts" : "roomItems"),
                        o -> i(o, "houseId") == r.num("houseId", 0) && i(o, "roomId") == r.num("roomId", 0))));
        s.route("GET", "contracts/{contractId}/contracts", r -> {
            JsonObject c = st.get("contracts", r.need("contractId"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : history(st, i(c, "houseId"), i(c, "roomId")))
                if (i(o, "billType") == i(c, "billType")) out.add(json("id", i(o, "id"), "rentStart", s(o, "rentStart"), "rentEnd", s(o, "rentEnd"), "status", i(o, "status")));
            return Store.all(out);
        });
        for (String p : new String[]{"house-contracs-datas", "house-contract-status-data"})
            s.route("GET", p, r -> {
                List<JsonObject> out = new ArrayList<>();
                for (JsonObject o : history(st, r.num("houseId", 0), r.num("roomId", 0)))
                    out.add(json("contractId", i(o, "id"), "billType", i(o, "billType"), "firstName", s(o, "firstName"),
                            "rentStart", s(o, "rentStart"), "rentEnd", s(o, "rentEnd"), "status", i(o, "status")));
                return out;
            });
        s.route("GET", "integrated-contracts/{id}", r -> {
            JsonObject c = st.get("contracts", r.need("id"));
            JsonObject person = flatmate(c);
            person.addProperty("billType", i(c, "billType"));
            return json("contractInfo", c, "contractPerson", person);
        });
        s.route("GET", "contracts/{contractId}/pdf-url", r -> json("pdfUrl", s.baseUrl() + "contracts/" + i(st.get("contracts", r.need("contractId")), "id") + "/contract.pdf"));
    }

    /** The request as one flat contract record: contractInfo's fields lifted beside the person fields. */
    static JsonObject flat(StubServer.Req r) {
        JsonObject in = r.obj();
        JsonElement info = in.remove("contractInfo");
        if (info != null && info.isJsonObject()) info.getAsJsonObject().entrySet().forEach(e -> in.add(e.getKey(), e.getValue()));
        in.remove("id");
        in.remove("contractId");
        // The contract form sends its deposits as depositCon (a JSON list, or its text): their sum is the deposit.
        JsonArray deposits = list(in, "depositCon");
        if (!in.has("deposit") && deposits != null) {
            double sum = 0;
            for (JsonElement e : deposits) sum += d(e.getAsJsonObject(), "price");
            in.addProperty("deposit", sum);
        }
        return in;
    }

    private static JsonArray list(JsonObject o, String f) {
        JsonElement e = o.get(f);
        if (e != null && e.isJsonPrimitive() && !e.getAsString().isEmpty()) e = JsonParser.parseString(e.getAsString());
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    /**
     * contracts/quick_save: a booking (constate 0) is stored reserved; a contract (constate 1) in force with its
     * bills, of which those sent in paidPayments (picked as already paid, by type and due day) are settled.
     */
    static JsonObject quickSave(Store st, StubServer.Req r) {
        JsonObject in = flat(r);
        List<JsonObject> paid = ContractRoutes.jsonList(in, "paidPayments");
        in.remove("paidPayments");
        JsonObject c = ContractRoutes.insertContract(st, r, in, i(in, "constate") == 1 ? 2 : 1);
        ContractRoutes.settlePicked(st, r, c, paid);
        return c;
    }

    private static void merge(JsonObject c, JsonObject in) {
        in.entrySet().forEach(e -> c.add(e.getKey(), e.getValue()));
    }

    private static LocalDate day(JsonObject c, String f) {
        return LocalDate.parse(s(c, f).substring(0, 10));
    }

    private static JsonObject answer(JsonObject c) {
        return json("contractId", i(c, "id"), "fmCheck", ContractRoutes.fmCheck(c));
    }

    private static JsonObject flatmate(JsonObject c) {
        JsonObject o = json("id", i(c, "id"));
        for (String f : PERSON) if (c.has(f)) o.add(f, c.get(f));
        return o;
    }

    private static List<JsonObject> history(Store st, int houseId, int roomId) {
        return Store.filter(st.rows("contracts"), o -> i(o, "houseId") == houseId && i(o, "roomId") == roomId);
    }

    private static String html(Store st, JsonObject c) {
        JsonObject company = st.company();
        return "<html><body><h2>房屋租赁合同</h2><p>出租方：" + s(company, "flatName") + "</p><p>承租方：" + s(c, "firstName")
                + "（" + s(c, "idNum") + "）</p><p>租期：" + s(c, "rentStart") + " 至 " + s(c, "rentEnd") + "</p><p>月租金：" + s(c, "price")
                + " 元，每 " + Math.max(1, i(c, "paymentCycle")) + " 个月支付一次；押金：" + s(c, "deposit") + " 元。</p></body></html>";
    }

    /** Mainland ID number: 18 characters with the ISO 7064 MOD 11-2 check character. */
    static boolean validIdNum(String id) {
        if (!id.matches("\\d{17}[0-9Xx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int k = 0; k < 17; k++) sum += (id.charAt(k) - '0') * w[k];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }
}

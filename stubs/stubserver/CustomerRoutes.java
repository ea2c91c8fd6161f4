/*
 * Part of the stand-in for the app's REST backend, written for this project: tenant leads
 * (flatmate-potentials) and house leads (house-potentials) with their follow-ups.
 * recourceType (customers) / sourceType (house leads): 1 = private (owned by the employee who follows it), 2 = public.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static stubserver.Store.i;
import static stubserver.Store.s;
import static stubserver.StubServer.ApiError;
import static stubserver.StubServer.json;

final class CustomerRoutes {
    private CustomerRoutes() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.route("GET", "flatmate-potentials", r -> {
            List<JsonObject> rows = Store.where(st.rows("customers"), r, "recourceType", "demandState", "flatmateType", "channel", "status");
            if ("1".equals(r.str("recourceType"))) rows = Store.filter(rows, o -> i(o, "ownerId") == i(r.user, "employeeId"));
            rows = new ArrayList<>(Store.search(rows, r, "fullName", "mobilePhone", "demandDistrict"));
            Collections.reverse(rows);
            return Store.page(rows, r);
        });
        s.route("POST", "flatmate-potentials", r -> {
            JsonObject c = r.obj();
            c.remove("id");
            check(c, "fullName", "mobilePhone");
            if (!c.has("recourceType")) c.addProperty("recourceType", 1);
            if (!c.has("demandState")) c.addProperty("demandState", 1);
            c.addProperty("ownerId", i(r.user, "employeeId"));
            return json("id", i(st.insert("customers", c), "id"));
        });
        s.route("PUT", "flatmate-potentials/transfer/{id}", r -> {
            JsonObject c = st.get("customers", r.need("id"));
            if (i(c, "recourceType") == 1) throw new ApiError(400, "3001", "已是私客");
            c.addProperty("recourceType", 1);
            c.addProperty("ownerId", i(r.user, "employeeId"));
            follow(st, r, "customerActions", i(c, "id"), 6, "公客转私客");
            return new JsonObject();
        });
        s.route("PUT", "flatmate-potentials/{id}", r -> {
            JsonObject c = st.get("customers", r.need("id"));
            JsonObject in = r.obj();
            in.remove("id");
            in.entrySet().forEach(e -> c.add(e.getKey(), e.getValue()));
            check(c, "fullName", "mobilePhone");
            return json("id", i(c, "id"));
        });
        s.route("GET", "flatmate-potentials/{id}", r -> st.get("customers", r.need("id")));
        s.route("POST", "fm-potential-actions", r -> {
            JsonObject c = st.get("customers", r.need("flatmatePotentialId"));
            int type = r.num("actionType", 1);
            if (type == 5) c.addProperty("recourceType", 2);
            if (r.str("demandState") != null) c.addProperty("demandState", r.num("demandState", 1));
            follow(st, r, "customerActions", i(c, "id"), type, r.str("comment"));
            return new JsonObject();
        });
        s.route("GET", "fm-potential-actions/{id}", r -> actions(st, "customerActions", r.num("id", 0)));

        s.route("GET", "house-potentials", r -> {
            List<JsonObject> rows = Store.where(st.rows("houseLeads"), r, "status", "sourceType", "priority");
            if ("1".equals(r.str("sourceType"))) rows = Store.filter(rows, o -> i(o, "ownerId") == i(r.user, "employeeId"));
            return Store.page(Store.search(rows, r, "name", "phone", "address"), r);
        });
        s.route("GET", "house-potentials/{id}", r -> st.get("houseLeads", r.need("id")));
        s.route("GET", "house-potential-actions/{id}", r -> actions(st, "houseLeadActions", r.num("id", 0)));
        s.route("PUT", "house-potential/transfer/{id}", r -> {
            JsonObject h = st.get("houseLeads", r.need("id"));
            if (i(h, "sourceType") == 1) throw new ApiError(400, "3001", "已是私房");
            h.addProperty("sourceType", 1);
            h.addProperty("ownerId", i(r.user, "employeeId"));
            follow(st, r, "houseLeadActions", i(h, "id"), 6, "公房转私房");
            return new JsonObject();
        });
        s.route("POST", "house-potential-action", r -> {
            JsonObject h = st.get("houseLeads", r.need("housePotentialId"));
            int type = r.num("actionType", 1);
            if (type == 5) h.addProperty("sourceType", 2);
            if (r.str("status") != null) h.addProperty("status", r.num("status", 1));
            follow(st, r, "houseLeadActions", i(h, "id"), type, r.str("comment"));
            return new JsonObject();
        });
        s.route("PUT", "house-potential/{id}", r -> {
            JsonObject h = st.get("houseLeads", r.need("id"));
            JsonObject in = r.obj();
            in.remove("id");
            in.entrySet().forEach(e -> h.add(e.getKey(), e.getValue()));
            check(h, "name", "phone");
            return new JsonObject();
        });
        s.route("POST", "house-potential", r -> {
            JsonObject h = r.obj();
            h.remove("id");
            check(h, "name", "phone");
            if (!h.has("sourceType")) h.addProperty("sourceType", 1);
            h.addProperty("ownerId", i(r.user, "employeeId"));
            st.insert("houseLeads", h);
            return new JsonObject();
        });
    }

    private static void check(JsonObject o, String... required) {
        for (String f : required) if (s(o, f) == null || s(o, f).trim().isEmpty()) throw new ApiError(400, "400", "缺少 " + f);
    }

    private static void follow(Store st, StubServer.Req r, String table, int targetId, int type, String comment) {
        st.insert(table, json("targetId", targetId, "actionType", type, "comment", comment,
                "createUserName", s(r.user, "userName"),
                "trackDateFormat", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))));
    }

    private static List<JsonObject> actions(Store st, String table, int targetId) {
        return Store.filter(st.rows(table), o -> i(o, "targetId") == targetId);
    }
}

/*
 * Part of the stand-in for the app's REST backend, written for this project: smart locks and their
 * authorisations, prepaid electric/water/hot-water meters with recharges, and meter reading (抄表).
 * onoffline 1 = online; tripState 1 = supply on, 2 = cut; lock auth status 0 = normal, 1 = frozen.
 * Also the work orders (repairs, cleans, view-orders; status 1 = open, 2 = finished).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.d;
import static stubserver.Store.i;
import static stubserver.Store.s;
import static stubserver.StubServer.ApiError;
import static stubserver.StubServer.json;

final class DeviceRoutes {
    private static final String[][] METERS = {{"ele-meters", "eleMeters", "度"}, {"water-meters", "waterMeters", "吨"}, {"hot-water-meters", "hotWaterMeters", "吨"}};

    private DeviceRoutes() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.route("GET", "locks", r -> grouped(st, "locks", r));
        s.route("POST", "locks/{lockId}/remote-open", r -> {
            JsonObject lock = st.get("locks", r.need("lockId"));
            if (i(lock, "onoffline") != 1) throw new ApiError(400, "4001", "门锁离线，无法远程开锁");
            st.insert("lockLogs", json("lockId", i(lock, "id"), "userId", i(r.user, "id"), "time", now()));
            return new JsonObject();
        });
        s.route("GET", "locks/{lockId}/auths", r -> {
            st.get("locks", r.need("lockId"));
            return Store.all(Store.filter(st.rows("lockAuths"), o -> i(o, "lockId") == r.num("lockId", 0)));
        });
        s.route("GET", "locks/{lockId}/auth-types", r -> {
            JsonObject lock = st.get("locks", r.need("lockId"));
            JsonArray types = lock.has("openTypes") ? lock.getAsJsonArray("openTypes") : st.data.getAsJsonArray("lockOpenTypes");
            return json("data", types);
        });
        s.route("POST", "locks/{lockId}/auths", r -> {
            st.get("locks", r.need("lockId"));
            JsonObject a = auth(st, r, new JsonObject());
            a.addProperty("lockId", r.num("lockId", 0));
            a.addProperty("status", 0);
            st.insert("lockAuths", "authId", a);
            return new JsonObject();
        });
        s.route("PUT", "locks/{lockId}/auths/{authId}", r -> {
            auth(st, r, lockAuth(st, r));
            return new JsonObject();
        });
        s.route("DELETE", "locks/{lockId}/auths/{authId}", r -> {
            st.table("lockAuths").remove(lockAuth(st, r));
            return new JsonObject();
        });
        s.route("PUT", "locks/{lockId}/auths/{authId}/frozen", r -> {
            lockAuth(st, r).addProperty("status", 1);
            return new JsonObject();
        });
        s.route("PUT", "locks/{lockId}/auths/{authId}/unfrozen", r -> {
            lockAuth(st, r).addProperty("status", 0);
            return new JsonObject();
        });
        for (String[] m : METERS) {
            String path = m[0], table = m[1];
            s.route("GET", path, r -> grouped(st, table, r));
            s.route("GET", path + "/{meterId}", r -> meterInfo(st, st.get(table, r.need("meterId"))));
            s.route("PUT", path + "/{meterId}/switch", r -> {
                JsonObject meter = st.get(table, r.need("meterId"));
                if (i(meter, "onoffline") != 1) throw new ApiError(400, "4001", "仪表离线，无法操作");
                int state = r.num("tripState", i(meter, "tripState") == 1 ? 2 : 1);
                if (state != 1 && state != 2) throw new ApiError(400, "400", "tripState 须为 1 或 2");
                meter.addProperty("tripState", state);
                return new JsonObject();
            });
            s.route("POST", path + "/{meterId}/recharge", r -> {
                JsonObject meter = st.get(table, r.need("meterId"));
                double amount = r.dbl("amount", 0);
                if (amount <= 0) throw new ApiError(400, "4002", "充值金额须大于0");
                double balance = Math.round((d(meter, "balance") + amount) * 100) / 100.0;
                meter.addProperty("balance", balance);
                double price = d(meter, "price");
                st.insert("rechargeRecords", json("meterId", i(meter, "id"), "meterTable", table, "totalAmount", amount,
                        "totalNum", price > 0 ? Math.round(amount / price * 100) / 100.0 : 0, "chargeTime", now(), "price", price, "balance", balance));
                return json("amount", amount, "balance", balance);
            });
        }
        s.route("GET", "meters/{meterId}/recharge-records", r -> {
            List<JsonObject> rows = Store.filter(st.rows("rechargeRecords"), o -> i(o, "meterId") == r.num("meterId", 0));
            List<JsonObject> out = new ArrayList<>();
            for (int k = rows.size() - 1; k >= 0; k--) out.add(rows.get(k));
            return Store.page(out, r);
        });
        s.route("GET", "devices/type-count", r -> {
            JsonArray out = new JsonArray();
            // ids as the app's DeviceTypeEnum, names as it names those types
            String[][] types = {{"locks", "门锁"}, {"eleMeters", "电表"}, {"waterMeters", "冷水表"}, {"hotWaterMeters", "热水表"}};
            for (int id = 1; id <= types.length; id++) {
                List<JsonObject> list = st.rows(types[id - 1][0]);
                int online = Store.filter(list, o -> i(o, "onoffline") == 1).size();
                out.add(json("id", id, "name", types[id - 1][1], "totalNum", list.size(), "onLineNum", online, "offLineNum", list.size() - online,
                        "lowPowerNum", Store.filter(list, o -> o.has("lowPowerFlag") && i(o, "lowPowerFlag") != 1).size()));
            }
            return json("data", out);
        });

        for (String kind : new String[]{"repairs", "cleans", "view-orders"}) {
            s.route("GET", kind, r -> {
                List<JsonObject> rows = new ArrayList<>(Store.search(Store.where(st.rows(kind), r, "status", "houseId", "roomId"),
                        r, "addressFull", "userName", "userPhone"));
                rows.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
                return Store.page(rows, r);
            });
            s.route("POST", kind, r -> workOrder(st, r, kind));
        }
        s.route("GET", "repairs/mapping", r -> st.data.get("repairMapping"));
        s.route("GET", "cleans/mapping", r -> st.data.get("cleanMapping"));

        s.route("GET", "meter-recorders", r -> {
            String month = LocalDate.now().toString().substring(0, 7);
            if (r.num("history", 0) == 1) {
                // One meter's readings, newest first: the current one, then the earlier ones it replaced.
                List<JsonObject> history = new ArrayList<>(Store.where(st.rows("meterReadings"), r, "meterId"));
                List<JsonObject> logs = Store.where(st.rows("meterReadingLogs"), r, "meterId");
                for (int k = logs.size() - 1; k >= 0; k--) history.add(logs.get(k));
                return Store.page(r.str("meterId") == null ? new ArrayList<>() : history, r);
            }
            List<JsonObject> rows = Store.where(st.rows("meterReadings"), r, "meterType", "meterId", "estateId", "status", "bizType");
            if (r.str("type") != null) rows = Store.filter(rows, o -> String.valueOf(i(o, "meterType")).equals(r.str("type")));
            // existCurrentMonth as the app's status filter: 1 = not read this month, 2 = read this month, else all.
            int exist = r.num("existCurrentMonth", 0);
            if (exist == 1 || exist == 2)
                rows = Store.filter(rows, o -> (exist == 2) == (s(o, "currDate") != null && s(o, "currDate").startsWith(month)));
            return Store.page(Store.search(rows, r, "addressFull", "estateName"), r);
        });
        s.route("POST", "meter-recorders", r -> {
            JsonElement req = r.obj().get("req");
            if (req == null || !req.isJsonArray()) throw new ApiError(400, "400", "缺少参数 req");
            List<JsonObject[]> changes = new ArrayList<>();
            for (JsonElement e : req.getAsJsonArray()) {
                JsonObject in = e.getAsJsonObject();
                JsonObject row = st.get("meterReadings", i(in, "id"));
                if (s(in, "scale") == null) throw new ApiError(400, "400", "缺少读数");
                if (d(in, "scale") < d(row, "scale")) throw new ApiError(400, "4003", s(row, "addressFull") + " 本次读数小于上次读数");
                changes.add(new JsonObject[]{row, in});
            }
            for (JsonObject[] c : changes) {
                JsonObject row = c[0];
                JsonObject log = row.deepCopy();
                log.remove("id");
                st.insert("meterReadingLogs", log);
                row.addProperty("scaleForLastRecord", d(row, "scale"));
                row.addProperty("preDate", s(row, "currDate"));
                row.addProperty("scale", d(c[1], "scale"));
                row.addProperty("currDate", s(c[1], "currDate") != null ? s(c[1], "currDate") : LocalDate.now().toString());
                row.addProperty("scaleDiff", d(row, "scale") - d(row, "scaleForLastRecord"));
                row.remove("inputScale");
            }
            return json("count", changes.size());
        });
        s.route("GET", "meter-recorders/meter-types", r -> {
            Map<Integer, JsonObject> types = new LinkedHashMap<>();
            for (JsonObject o : st.rows("meterReadings"))
                types.putIfAbsent(i(o, "meterType"), json("id", i(o, "meterType"), "companyId", r.companyId(), "meterId", i(o, "meterId"),
                        "typeName", s(o, "typeName"), "meterType", i(o, "meterType")));
            return Store.all(new ArrayList<>(types.values()));
        });
    }

    /** A new open work order on a house or room; names are filled from the mappings and the store. */
    private static JsonObject workOrder(Store st, StubServer.Req r, String kind) {
        JsonObject o = r.obj();
        o.remove("id");
        if (i(o, "houseId") == 0) throw new ApiError(400, "400", "请选择房源");
        JsonObject house = st.get("houses", i(o, "houseId"));
        JsonObject room = i(o, "roomId") > 0 ? st.get("rooms", i(o, "roomId")) : null;
        o.addProperty("addressFull", s(house, "addressFull") + (room == null ? "" : s(room, "room")));
        o.addProperty("estateName", s(house, "estateName"));
        o.addProperty("bizType", room == null ? i(house, "bizType") : 2);
        if (s(o, "userName") == null) o.addProperty("userName", s(o, "applyName") != null ? s(o, "applyName") : s(r.user, "userName"));
        if (s(o, "userPhone") == null) o.addProperty("userPhone", s(r.user, "mobilePhone"));
        o.addProperty("userId", i(r.user, "id"));
        o.addProperty("status", 1);
        o.addProperty("statusStr", "待处理");
        o.addProperty("createTime", System.currentTimeMillis());
        o.addProperty("createTimeStr", now());
        if (o.has("cleanType")) o.addProperty("cleanTypeName", name(st.data.getAsJsonArray("cleanMapping"), i(o, "cleanType")));
        if (o.has("repairAreaId")) o.addProperty("repairAreaName", name(st.data.getAsJsonArray("repairMapping"), i(o, "repairAreaId")));
        // The repair mapping is a tree: area > type > item.
        for (JsonElement area : st.data.getAsJsonArray("repairMapping"))
            if (o.has("repairTypeId") && i(area.getAsJsonObject(), "id") == i(o, "repairAreaId")) {
                JsonArray types = area.getAsJsonObject().getAsJsonArray("child");
                o.addProperty("repairTypeName", name(types, i(o, "repairTypeId")));
                for (JsonElement type : types)
                    if (o.has("repairItemId") && i(type.getAsJsonObject(), "id") == i(o, "repairTypeId"))
                        o.addProperty("repairItemName", name(type.getAsJsonObject().getAsJsonArray("child"), i(o, "repairItemId")));
            }
        st.insert(kind, o);
        return new JsonObject();
    }

    private static String name(JsonArray options, int id) {
        for (JsonElement e : options) if (i(e.getAsJsonObject(), "id") == id) return s(e.getAsJsonObject(), "name");
        throw new ApiError(400, "400", "无效的选项 " + id);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** A device list as DeviceListResponse: the filtered page grouped by estate. */
    private static JsonObject grouped(Store st, String table, StubServer.Req r) {
        List<JsonObject> found = Store.search(Store.where(st.rows(table), r, "estateId", "tripState", "bizType"),
                r, "address2", "estateName", "sequenceId");
        // onoffline 1 = online, 2 = offline; lowPower 1 = low battery, 2 = battery fine (lowPowerFlag 1).
        int online = r.num("onoffline", 0), lowPower = r.num("lowPower", 0);
        if (online == 1 || online == 2) found = Store.filter(found, o -> (i(o, "onoffline") == 1) == (online == 1));
        if (lowPower == 1 || lowPower == 2) found = Store.filter(found, o -> (i(o, "lowPowerFlag") == 1) == (lowPower == 2));
        List<JsonObject> rows = found;
        JsonArray page = Store.page(rows, r).getAsJsonArray("data");
        Map<Integer, JsonObject> groups = new LinkedHashMap<>();
        for (JsonElement e : page) {
            JsonObject o = e.getAsJsonObject();
            JsonObject g = groups.computeIfAbsent(i(o, "estateId"), k -> json("id", k, "name", s(o, "estateName"),
                    "count", Store.filter(rows, x -> i(x, "estateId") == k).size(), "childList", new JsonArray()));
            g.getAsJsonArray("childList").add(o);
        }
        return json("data", StubServer.array(new ArrayList<>(groups.values())));
    }

    private static JsonObject meterInfo(Store st, JsonObject meter) {
        JsonObject o = json("price", d(meter, "price"), "sequenceId", s(meter, "sequenceId"), "uuid", s(meter, "uuid"),
                "meterScale", d(meter, "meterScale"), "flatmateBalance", d(meter, "balance"), "addressFull", s(meter, "addressFull"),
                "prePaymentStr", i(meter, "prePayment") == 1 ? "预付费" : "后付费", "tripStateStr", i(meter, "tripState") == 1 ? "通电" : "断开");
        for (JsonObject c : st.rows("contracts"))
            if (i(c, "billType") == 1 && i(c, "status") == 2 && i(c, "houseId") == i(meter, "houseId") && i(c, "roomId") == i(meter, "roomId")) {
                o.addProperty("flatmateName", s(c, "firstName"));
                o.addProperty("flatmatePhone", s(c, "mobilePhone"));
            }
        return o;
    }

    private static JsonObject lockAuth(Store st, StubServer.Req r) {
        JsonObject a = st.get("lockAuths", "authId", r.need("authId"));
        if (i(a, "lockId") != r.num("lockId", 0)) throw new ApiError(404, "404", "授权不属于该门锁");
        return a;
    }

    /** Copies an authorisation form (name, phone, openType, start, end in millis) onto the record. */
    private static JsonObject auth(Store st, StubServer.Req r, JsonObject a) {
        Store.copy(r, a, "name", "phone", "openType", "start", "end", "password", "enabledAuthFlag");
        if (s(a, "name") == null || s(a, "phone") == null) throw new ApiError(400, "400", "请填写被授权人姓名和手机号");
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
        for (String k : new String[]{"start", "end"}) {
            // The form sends "yyyy-MM-dd HH:mm:ss" in the device's zone; the record keeps milliseconds. Both are read and
            // written in this server's zone, the device's (the app reads the milliseconds in its own zone).
            if (a.has(k) && !a.get(k).getAsJsonPrimitive().isNumber()) {
                try {
                    a.addProperty(k, LocalDateTime.parse(s(a, k), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                            .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
                } catch (java.time.format.DateTimeParseException e) {
                    throw new ApiError(400, "400", "时间格式有误 " + k);
                }
            }
            if (a.has(k)) a.addProperty(k + "Str", LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(a.get(k).getAsLong()), ZoneId.systemDefault()).format(f));
        }
        if (a.has("start") && a.has("end") && a.get("end").getAsLong() < a.get("start").getAsLong())
            throw new ApiError(400, "4004", "结束时间不能早于开始时间");
        for (JsonElement t : st.data.getAsJsonArray("lockOpenTypes"))
            if (i(t.getAsJsonObject(), "openType") == i(a, "openType")) a.addProperty("openTypeStr", s(t.getAsJsonObject(), "name"));
        return a;
    }
}

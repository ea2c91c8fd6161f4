/*
 * Part of the stand-in for the app's REST backend, written for this project: estates, houses,
 * rooms, buildings, images, rent prices and the house/contract search boxes.
 * bizType, as the app numbers it: 1 = whole house (整租), 2 = shared house and its rooms (合租), 3 = building (独栋).
 * status: 1 = vacant, 2 = rented, 3 = reserved, 4 = stopped.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.Store.i;
import static stubserver.Store.s;
import static stubserver.StubServer.ApiError;
import static stubserver.StubServer.json;

/**
 * Registers the estate, house, room, building, rent-price and search routes on a StubServer, and
 * they all read and change the shared in-memory Store tables "houses", "rooms", "images",
 * "rentPrices", "contracts" and "estates". Most list routes go through items. It joins each room
 * with a copy of its parent house, sets bizType 2 and appends the room name to addressFull. It
 * then adds each house whose bizType is not 2, sets statusStr, and filters by request parameters
 * only when a request is passed. statusInfo builds the status views and takes the last contract
 * with billType 1 and status 2 on the same house and room. Creating a house or building runs
 * estate before address, so addressFull is built from the estate name that the lookup filled in. A
 * new shared house (bizType 2) gets its rooms from the posted "rooms" array, or else max(1,
 * bedRooms) rooms lettered from A. Deleting a rented room, or a house that is rented or has a
 * rented room, fails with ApiError 400, code 2001.
 */
final class HouseRoutes {
    private static final String[] HOUSE_FIELDS = {"estateId", "estateName", "cityId", "address", "room", "floor", "totalFloor",
            "bedRooms", "space", "houseSpace", "price", "deposit", "fee", "amenities", "description", "orientation", "buildingId",
            "roomType", "houseModelId"};

    private HouseRoutes() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.route("GET", "houses/mobile-search-list", r -> Store.page(items(st, r), r));
        s.route("GET", "houses/estate-group-data", r -> {
            Map<Integer, JsonObject> groups = new LinkedHashMap<>();
            for (JsonObject o : items(st, r))
                groups.computeIfAbsent(i(o, "estateId"), k -> json("estateId", k, "estateName", s(o, "estateName"), "count", 0))
                        .addProperty("count", i(groups.get(i(o, "estateId")), "count") + 1);
            return Store.all(new ArrayList<>(groups.values()));
        });
        s.route("GET", "houses/house-status-info/{id}", r -> statusInfo(st, r.num("id", 0), 0));
        s.route("GET", "houses/house-status-simple-info", r -> statusInfo(st, r.num("houseId", 0), r.num("roomId", 0)));
        s.route("PUT", "rooms/{roomId}/action-change", r -> {
            JsonObject room = st.get("rooms", r.need("roomId"));
            room.addProperty("status", r.num("status", i(room, "status")));
            return statusInfo(st, i(room, "houseId"), i(room, "id"));
        });
        s.route("PUT", "houses/{houseId}/action-change", r -> {
            JsonObject house = st.get("houses", r.need("houseId"));
            house.addProperty("status", r.num("status", i(house, "status")));
            return statusInfo(st, i(house, "id"), 0);
        });
        s.route("DELETE", "rooms/{roomId}", r -> {
            JsonObject room = st.get("rooms", r.need("roomId"));
            if (i(room, "status") == 2) throw new ApiError(400, "2001", "房间在租，不能删除");
            st.remove("rooms", "id", i(room, "id"));
            return new JsonObject();
        });
        s.route("DELETE", "houses/{houseId}", r -> {
            int id = r.num("houseId", 0);
            st.get("houses", id);
            if (!Store.filter(roomsOf(st, id), o -> i(o, "status") == 2).isEmpty() || i(st.get("houses", id), "status") == 2)
                throw new ApiError(400, "2001", "房源在租，不能删除");
            for (JsonObject room : roomsOf(st, id)) st.remove("rooms", "id", i(room, "id"));
            st.remove("houses", "id", id);
            return new JsonObject();
        });
        s.route("PUT", "houses/{id}", r -> {
            JsonObject house = st.get("houses", r.need("id"));
            Store.copy(r, house, HOUSE_FIELDS);
            address(house);
            return new JsonObject();
        });
        s.route("GET", "houses/{houseId}", r -> detail(st, st.get("houses", r.need("houseId")), null));
        s.route("GET", "houses/{houseId}/images", r -> Store.all(Store.filter(st.rows("images"),
                o -> i(o, "houseId") == r.num("houseId", 0) && i(o, "roomId") == 0)));
        s.route("GET", "houses/{houseId}/rooms/{roomId}", r ->
                detail(st, st.get("houses", r.need("houseId")), st.get("rooms", r.need("roomId"))));
        s.route("GET", "rooms/{roomId}/images", r -> Store.all(Store.filter(st.rows("images"), o -> i(o, "roomId") == r.num("roomId", 0))));
        s.route("PUT", "rooms/{roomId}/simple", r -> {
            JsonObject room = st.get("rooms", r.need("roomId"));
            Store.copy(r, room, "room", "space", "price", "deposit", "orientation", "amenities", "description", "roomType");
            return json("id", i(room, "id"));
        });
        s.route("POST", "houses", r -> json("id", i(createHouse(st, r), "id")));
        s.route("POST", "buildings", r -> {
            JsonObject b = r.obj();
            b.remove("id");
            b.addProperty("bizType", 3);
            b.addProperty("status", 1);
            b.addProperty("companyId", r.companyId());
            if (!b.has("estateName") && b.has("flatname")) b.addProperty("estateName", s(b, "flatname"));
            estate(st, b);
            address(b);
            return json("id", i(st.insert("houses", b), "id"));
        });
        s.route("GET", "users/houses_count", r -> json(
                "roomCount", st.rows("rooms").size(),
                "houseCount", Store.filter(st.rows("houses"), o -> i(o, "bizType") == 1).size(),
                "buildingCount", Store.filter(st.rows("houses"), o -> i(o, "bizType") == 3).size()));
        s.route("GET", "rent-prices", r -> {
            JsonObject p = rentPrice(st, r);
            return p != null ? p : json("houseId", r.num("houseId", 0), "roomId", r.num("roomId", 0),
                    "bizType", r.num("bizType", 0), "companyId", r.companyId());
        });
        s.route("POST", "rent-prices", r -> {
            JsonObject p = rentPrice(st, r);
            JsonObject in = r.obj();
            in.remove("id");
            if (p == null) {
                in.addProperty("companyId", r.companyId());
                in.addProperty("createUserId", i(r.user, "id"));
                in.addProperty("createTime", System.currentTimeMillis());
                return st.insert("rentPrices", in);
            }
            in.entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
            p.addProperty("lastUpdateUserId", i(r.user, "id"));
            p.addProperty("updateTime", System.currentTimeMillis());
            return p;
        });
        s.route("GET", "users/{id}/auto_houselist", r -> {
            int type = r.num("searchType", 0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : Store.search(items(st, null), r, "addressFull", "estateName")) {
                if (type == 4 && i(o, "status") == 2 || type == 5 && i(o, "status") != 1) continue;
                out.add(json("id", i(o, "id"), "houseId", i(o, "houseId"), "roomId", i(o, "roomId"), "buildingId", i(o, "buildingId"),
                        "bizType", i(o, "bizType"), "searchType", type, "addressFull", s(o, "addressFull"), "actionStatusStr", statusName(i(o, "status"))));
            }
            return Store.all(out);
        });
        s.route("GET", "users/{id}/auto_contractlist", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : Store.search(Store.where(st.rows("contracts"), r, "billType"), r, "addressFull", "firstName", "mobilePhone"))
                out.add(json("id", i(c, "id"), "contractId", i(c, "id"), "houseId", i(c, "houseId"), "roomId", i(c, "roomId"),
                        "bizType", i(c, "bizType"), "searchType", i(c, "billType"), "addressFull", s(c, "addressFull"), "firstName", s(c, "firstName")));
            return Store.all(out);
        });
        s.route("GET", "estates", r -> {
            int biz = r.num("bizType", 0);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : st.rows("estates")) {
                int n = Store.filter(items(st, null), o -> i(o, "estateId") == i(e, "estateId") && (biz == 0 || i(o, "bizType") == biz)).size();
                if (n > 0) out.add(json("estateId", i(e, "estateId"), "estateName", s(e, "estateName"), "count", n));
            }
            return Store.all(out);
        });
        s.route("GET", "compounds", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject e : Store.search(Store.where(st.rows("estates"), r, "cityId"), r, "estateName", "address"))
                out.add(json("id", i(e, "estateId"), "name", s(e, "estateName"), "address", s(e, "address"), "cityId", i(e, "cityId"),
                        "areaId", i(e, "areaId"), "roadId", i(e, "roadId"), "businessArea", s(e, "businessAreaName")));
            return Store.all(out);
        });
    }

    static List<JsonObject> roomsOf(Store st, int houseId) {
        return Store.filter(st.rows("rooms"), o -> i(o, "houseId") == houseId);
    }

    static String statusName(int status) {
        switch (status) {
            case 1: return "空置";
            case 2: return "在租";
            case 3: return "已预订";
            default: return "停用";
        }
    }

    /** The rentable units: rooms (bizType 2) joined with their house, and whole houses and buildings. */
    static List<JsonObject> items(Store st, StubServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject room : st.rows("rooms")) {
            JsonObject house = st.find("houses", "id", i(room, "houseId"));
            if (house == null) continue;
            JsonObject o = house.deepCopy();
            room.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
            o.addProperty("houseId", i(house, "id"));
            o.addProperty("roomId", i(room, "id"));
            o.addProperty("bizType", 2);
            o.addProperty("addressFull", s(house, "addressFull") + s(room, "room"));
            out.add(o);
        }
        for (JsonObject h : st.rows("houses")) {
            if (i(h, "bizType") == 2) continue;
            JsonObject o = h.deepCopy();
            o.addProperty("houseId", i(h, "id"));
            o.addProperty("roomId", 0);
            out.add(o);
        }
        for (JsonObject o : out) o.addProperty("statusStr", statusName(i(o, "status")));
        if (r == null) return out;
        return Store.search(Store.where(out, r, "bizType", "estateId", "status", "houseId", "buildingId"), r, "addressFull", "estateName");
    }

    private static JsonObject statusInfo(Store st, int houseId, int roomId) {
        JsonObject house = st.get("houses", houseId);
        JsonObject unit = roomId > 0 ? st.get("rooms", roomId) : house;
        JsonObject contract = null;
        for (JsonObject c : st.rows("contracts"))
            if (i(c, "houseId") == houseId && i(c, "roomId") == roomId && i(c, "billType") == 1 && i(c, "status") == 2) contract = c;
        return json("id", i(unit, "id"), "houseId", houseId, "roomId", roomId, "status", i(unit, "status"),
                "statusStr", statusName(i(unit, "status")), "addressFull", s(house, "addressFull") + (roomId > 0 ? s(unit, "room") : ""),
                "contractId", contract == null ? null : i(contract, "id"), "firstName", contract == null ? null : s(contract, "firstName"),
                "rentEnd", contract == null ? null : s(contract, "rentEnd"));
    }

    private static JsonObject detail(Store st, JsonObject house, JsonObject room) {
        JsonObject o = house.deepCopy();
        o.addProperty("houseId", i(house, "id"));
        o.add("estate", json("estateId", i(house, "estateId")));
        if (room != null) {
            if (i(room, "houseId") != i(house, "id")) throw new ApiError(404, "404", "房间不属于该房源");
            room.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
            o.addProperty("roomId", i(room, "id"));
            o.addProperty("addressFull", s(house, "addressFull") + s(room, "room"));
        }
        return o;
    }

    private static JsonObject createHouse(Store st, StubServer.Req r) {
        JsonObject h = r.obj();
        h.remove("id");
        int biz = i(h, "bizType") == 0 ? 1 : i(h, "bizType");
        h.addProperty("bizType", biz);
        h.addProperty("status", 1);
        h.addProperty("companyId", r.companyId());
        estate(st, h);
        address(h);
        JsonObject rooms = null;
        if (h.has("rooms") && h.get("rooms").isJsonArray()) {
            rooms = new JsonObject();
            rooms.add("list", h.remove("rooms"));
        }
        st.insert("houses", h);
        if (biz == 2) {
            int n = rooms != null ? rooms.getAsJsonArray("list").size() : Math.max(1, i(h, "bedRooms"));
            for (int k = 0; k < n; k++) {
                JsonObject room = rooms != null ? rooms.getAsJsonArray("list").get(k).getAsJsonObject() : new JsonObject();
                room.addProperty("houseId", i(h, "id"));
                if (!room.has("room")) room.addProperty("room", String.valueOf((char) ('A' + k)));
                room.addProperty("status", 1);
                st.insert("rooms", room);
            }
        }
        return h;
    }

    /** Fills estateName and cityId from the estate id (or the JSON "estate" object of the form). */
    private static void estate(Store st, JsonObject h) {
        if (!h.has("estateId") && h.has("estate") && h.get("estate").isJsonObject()) {
            JsonObject e = h.getAsJsonObject("estate");
            h.add("estateId", e.has("estateId") ? e.get("estateId") : e.get("id"));
        }
        JsonObject e = h.has("estateId") ? st.find("estates", "estateId", i(h, "estateId")) : null;
        if (e == null) return;
        h.addProperty("estateName", s(e, "estateName"));
        h.addProperty("cityId", i(e, "cityId"));
        if (!h.has("address")) h.addProperty("address", s(e, "address"));
    }

    private static void address(JsonObject h) {
        String full = (s(h, "estateName") == null ? "" : s(h, "estateName"))
                + (s(h, "room") == null ? "" : s(h, "room"));
        if (s(h, "houseNo") != null) full += s(h, "houseNo");
        h.addProperty("addressFull", full);
    }

    private static JsonObject rentPrice(Store st, StubServer.Req r) {
        for (JsonObject p : st.rows("rentPrices"))
            if (i(p, "houseId") == r.num("houseId", 0) && i(p, "roomId") == r.num("roomId", 0) && i(p, "buildingId") == r.num("buildingId", 0))
                return p;
        return null;
    }
}

/*
 * Part of the stand-in for the app's REST backend, written for this project: the notification
 * switches of the signed-in user (users/msg-switch), picture uploads
 * (POST files/{prefix}, multipart part "file", kept in memory and served back under their name) and
 * bookkeeping entries (记账, payments-add-bills without a contract): the entry is kept, and a paid
 * entry adds its fee items to the transaction flow (bill logs).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

import static stubserver.Store.d;
import static stubserver.Store.i;
import static stubserver.Store.s;
import static stubserver.StubServer.ApiError;
import static stubserver.StubServer.json;

/**
 * Registers the upload, download and notification-switch routes, and also provides bookkeeping as
 * a static helper. Uploads are parsed by hand in part, which decodes the body as ISO-8859-1 so
 * every byte survives the string split. The content is kept in the Store's files map under
 * prefix/random-name, and the open GET route reads it back from there. The switches live on the
 * user object, and msgSwitch creates them all on. bookkeeping stores the entry in "accounts" and,
 * only when ifNowPay is 1, inserts one "billLogs" row per prList item.
 */
final class MineRoutes {
    private MineRoutes() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.route("POST", "files/{prefix}", r -> {
            String prefix = r.need("prefix");
            byte[][] file = part(r, "file");
            if (file == null || file[1].length == 0) throw new ApiError(400, "400", "缺少文件 file");
            String name = new String(file[0], StandardCharsets.UTF_8);
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "jpg";
            String stored = UUID.randomUUID().toString().replace("-", "") + "." + ext;
            st.files.put(prefix + "/" + stored, file[1]);
            return json("name", s.baseUrl() + "files/" + prefix + "/" + stored, "fileName", stored, "extName", ext);
        });
        s.route("GET", "users/msg-switch", r -> msgSwitch(r.user));
        s.route("PUT", "users/msg-switch", r -> {
            Store.copy(r, msgSwitch(r.user), "notice", "sound", "vibrate");
            return msgSwitch(r.user);
        });
        s.open("GET", "files/{prefix}/{name}", r -> {
            byte[] b = st.files.get(r.need("prefix") + "/" + r.need("name"));
            if (b == null) throw new ApiError(404, "404", "文件不存在");
            return b;
        });
    }

    /** The user's notification switches (all on until changed). */
    private static JsonObject msgSwitch(JsonObject user) {
        if (!user.has("msgSwitch")) user.add("msgSwitch", json("notice", true, "sound", true, "vibrate", true));
        return user.getAsJsonObject("msgSwitch");
    }

    /** 记账: keeps the entry; when paid (ifNowPay 1) each fee item becomes a line of the flow. */
    static Object bookkeeping(Store st, StubServer.Req r) {
        JsonObject in = r.obj();
        int billType = i(in, "billType");
        if (billType != 99 && s(in, "houseId") == null) throw new ApiError(400, "400", "缺少参数 houseId");
        if (!in.has("prList") || !in.get("prList").isJsonArray() || in.getAsJsonArray("prList").size() == 0)
            throw new ApiError(400, "400", "请添加费用项");
        JsonObject related = billType == 1 || billType == 5 ? st.get("contracts", s(in, "houseId"))
                : billType == 10 ? HouseRoutes.items(st, null).stream().filter(o -> i(o, "id") == i(in, "houseId")).findFirst()
                .orElseThrow(() -> new ApiError(404, "404", "房源不存在")) : null;
        in.addProperty("userId", i(r.user, "id"));
        JsonObject entry = st.insert("accounts", in);
        if (i(in, "ifNowPay") != 1) return null;
        String day = s(in, "payDate") != null ? s(in, "payDate").substring(0, 10) : LocalDate.now().toString();
        String receType = "现金";
        for (JsonElement e : st.data.getAsJsonObject("preferences").getAsJsonObject("receType").getAsJsonArray("billReceTypeList"))
            if (i(e.getAsJsonObject(), "id") == i(in, "receType")) receType = s(e.getAsJsonObject(), "name");
        for (JsonElement e : in.getAsJsonArray("prList")) {
            JsonObject item = e.getAsJsonObject();
            double amount = d(item, "amount");
            boolean income = i(in, "hasPay") == 1;
            JsonObject log = json("payDate", LocalDate.parse(day).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(),
                    "payDateStr", day, "hasPay", income ? 1 : 2, "amount", amount, "income", income ? amount : 0.0,
                    "expenditure", income ? 0.0 : amount, "receTypeStr", receType, "commitUser", s(r.user, "userName"),
                    "description", s(in, "description"), "feeTypeName", s(item, "typeName"), "accountId", i(entry, "id"),
                    "userName", related == null ? null : s(related, "firstName"),
                    "addressFull", related == null ? null : s(related, "addressFull"),
                    "createTime", LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
            st.insert("billLogs", "billId", log);
        }
        return null;
    }

    /** The named part of a multipart body as {file name, content}; null if absent. */
    private static byte[][] part(StubServer.Req r, String name) {
        if (r.contentType == null || !r.contentType.contains("boundary=")) return null;
        String boundary = r.contentType.substring(r.contentType.indexOf("boundary=") + 9).replace("\"", "");
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        String body = new String(r.raw, StandardCharsets.ISO_8859_1);
        String marker = new String(sep, StandardCharsets.ISO_8859_1);
        for (String p : body.split(java.util.regex.Pattern.quote(marker))) {
            int head = p.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = p.substring(0, head);
            if (!headers.contains("name=\"" + name + "\"")) continue;
            String file = headers.contains("filename=\"") ? headers.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1") : name;
            String content = p.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            return new byte[][]{file.getBytes(StandardCharsets.UTF_8), content.getBytes(StandardCharsets.ISO_8859_1)};
        }
        return null;
    }
}

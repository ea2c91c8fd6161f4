/*
 * Part of the stand-in for the app's REST backend, written for this project: sign-in, codes,
 * registration, the current user and company, permissions, preferences, employees, settings lists,
 * version check, promotion and the workbench counts.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.List;

import static stubserver.Store.d;
import static stubserver.Store.i;
import static stubserver.Store.s;
import static stubserver.StubServer.ApiError;
import static stubserver.StubServer.json;

final class AuthRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] USER_FIELDS = {"photo", "photoFull", "firstName", "userName", "gender", "country", "idCard"};

    private AuthRoutes() {
    }

    static void register(StubServer s) {
        Store st = s.store;
        s.open("POST", "sys/login", r -> login(st, r));
        s.open("POST", "sys/regist", r -> {
            String mobile = mobile(r);
            if (st.find("users", "mobilePhone", mobile) != null) throw new ApiError(400, "1016", "该手机号已注册");
            if (!st.verified.remove(mobile)) throw new ApiError(400, "1012", "请先验证手机号");
            JsonObject u = st.insert("users", json("mobilePhone", mobile, "userType", 1, "status", 1, "companyId", 0,
                    "employeeId", 0, "superflag", 0, "permissions", new JsonArray()));
            return session(st, u);
        });
        s.route("POST", "sys/refresh_token", r -> {
            st.tokens.remove(r.token);
            return json("access_token", st.issueToken(r.user));
        });
        s.route("POST", "sys/logout", r -> {
            st.tokens.remove(r.token);
            return null;
        });
        s.open("GET", "sys/captcha", r -> {
            String code = randomCode("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 4);
            st.captchas.put(mobile(r), code);
            return png(code);
        });
        s.open("POST", "sys/sms_code", r -> {
            String mobile = mobile(r);
            String captcha = st.captchas.remove(mobile);
            if (captcha == null || !captcha.equalsIgnoreCase(r.need("captcha"))) throw new ApiError(400, "1011", "图片验证码错误");
            sendCode(st, mobile, r.num("type", 1));
            return null;
        });
        s.open("POST", "sys/voice_code", r -> {
            sendCode(st, mobile(r), r.num("type", 3));
            return null;
        });
        s.open("POST", "sys/check_sms_code", r -> {
            String mobile = mobile(r);
            if (!r.need("code").equals(st.smsCodes.get(mobile))) throw new ApiError(400, "1012", "验证码错误");
            st.verified.add(mobile);
            return new JsonObject();
        });
        s.open("POST", "sys/reset_password", r -> {
            String mobile = mobile(r);
            JsonObject u = st.find("users", "mobilePhone", mobile);
            if (u == null) throw new ApiError(400, "1015", "该手机号未注册");
            if (!st.verified.remove(mobile)) throw new ApiError(400, "1012", "请先验证手机号");
            String password = r.need("password");
            if (password.length() < 6) throw new ApiError(400, "1004", "密码至少6位");
            u.addProperty("password", password);
            st.smsCodes.remove(mobile);
            return userView(u, null);
        });
        s.route("PUT", "users/{id}/applyfd", r -> {
            if (r.num("id", 0) != i(r.user, "id")) throw new ApiError(403, "403", "无权提交");
            if (i(r.user, "userType") != 1) throw new ApiError(400, "1020", "已是公司员工");
            r.user.add("apply", r.obj());
            r.user.addProperty("status", 4);
            return json("id", i(r.user, "id"), "status", 4);
        });
        s.route("GET", "users/pmsion-info", r -> json("permissions", r.user.has("permissions") ? r.user.get("permissions") : new JsonArray()));
        s.route("GET", "users/preferences", r -> st.data.get("preferences"));
        s.route("GET", "users/{id}/auto_employee", r ->
                Store.all(Store.search(st.rows("employees"), r, "fullName", "mobilePhone", "fullDesc")));
        s.route("GET", "posts/post-employee-list", r -> st.data.get("postEmployees"));
        s.route("GET", "departs/depart-level", r -> st.data.get("departLevels"));
        s.route("GET", "users/curr-user", r -> {
            JsonObject o = json("userName", s(r.user, "userName"), "companyId", i(r.user, "companyId"),
                    "mobilePhone", s(r.user, "mobilePhone"));
            for (String f : USER_FIELDS) if (r.user.has(f)) o.add(f, r.user.get(f));
            return o;
        });
        s.route("PUT", "users/curr-user", r -> {
            Store.copy(r, r.user, USER_FIELDS);
            if (r.obj().has("photo")) r.user.add("photoFull", r.user.get("photo")); // the uploaded picture's url
            return userView(r.user, r.token);
        });
        s.route("GET", "users/curr-company", r -> st.company());
        s.route("PUT", "users/curr-company", r -> {
            Store.copy(r, st.company(), "flatName", "cityId", "flatDesc");
            return st.company();
        });
        s.route("POST", "users/{userId}/add_feed_back", r -> {
            st.insert("feedbacks", json("userId", i(r.user, "id"), "remark", r.need("remark")));
            return userView(r.user, r.token);
        });
        s.open("GET", "commons/version", r -> version(st, r));
        s.open("GET", "app/{file}", r -> {
            JsonObject latest = st.data.getAsJsonObject("version");
            if (!s(latest, "downloadURL").endsWith("/" + r.vars.get("file"))) throw new ApiError(404, "404", "安装包不存在");
            // The body is packageSize zero bytes, not an installer file, so only the download's
            // length matches the version record.
            return new byte[i(latest, "packageSize")];
        });
        s.route("GET", "commons/settings_list", r -> {
            JsonObject out = new JsonObject();
            JsonObject settings = st.data.getAsJsonObject("settings");
            for (String type : r.all("typeList")) out.add(type, settings.has(type) ? settings.get(type) : new JsonArray());
            return out;
        });
        s.route("GET", "promotion/activity-detail", r -> st.data.get("promotion"));
        s.route("GET", "home-page", r -> homePage(st));
    }

    /** type 1 password, 2 SMS code, 3 one-tap token (code) that the carrier vouches for: an unknown number is registered. */
    private static Object login(Store st, StubServer.Req r) {
        int type = r.num("type", 1);
        if (type == 3) {
            JsonObject t = st.find("oneTapTokens", "token", r.need("code"));
            if (t == null) throw new ApiError(400, "1006", "一键登录校验失败，请使用其他方式登录");
            JsonObject u = st.find("users", "mobilePhone", s(t, "mobile"));
            if (u == null) u = st.insert("users", json("mobilePhone", s(t, "mobile"), "userType", 1, "status", 1, "companyId", 0,
                    "employeeId", 0, "superflag", 0, "permissions", new JsonArray()));
            return session(st, u);
        }
        String mobile = mobile(r);
        JsonObject u = st.find("users", "mobilePhone", mobile);
        if (type == 2) {
            String code = r.need("code");
            if (!code.equals(st.smsCodes.get(mobile))) throw new ApiError(400, "1012", "验证码错误");
            if (u == null) throw new ApiError(400, "1015", "该手机号未注册");
            st.smsCodes.remove(mobile);
        } else if (type == 1) {
            if (u == null || !r.need("password").equals(s(u, "password"))) throw new ApiError(400, "1003", "账号或密码错误");
        } else throw new ApiError(400, "400", "不支持的登录方式");
        if (i(u, "status") == 9) throw new ApiError(400, "1005", "账号已停用");
        return session(st, u);
    }

    private static String mobile(StubServer.Req r) {
        String m = r.need("mobile").replace(" ", "");
        if (!m.matches("1\\d{10}")) throw new ApiError(400, "1001", "手机号格式不正确");
        return m;
    }

    private static void sendCode(Store st, String mobile, int type) {
        if (type == 2 && st.find("users", "mobilePhone", mobile) == null) throw new ApiError(400, "1015", "该手机号未注册");
        String code = randomCode("0123456789", 6);
        st.smsCodes.put(mobile, code);
        st.verified.remove(mobile);
        // The code is only printed to the server's console here; no SMS or voice call carries it
        // to the phone.
        System.out.println("[stubserver] code for " + mobile + ": " + code);
    }

    private static JsonObject session(Store st, JsonObject u) {
        return userView(u, st.issueToken(u));
    }

    /** The User the app reads: the record without its password and private lists. */
    private static JsonObject userView(JsonObject u, String token) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        o.remove("permissions");
        o.remove("apply");
        if (token != null) o.addProperty("access_token", token);
        return o;
    }

    private static JsonObject version(Store st, StubServer.Req r) {
        JsonObject latest = st.data.getAsJsonObject("version");
        String current = r.userAgent == null ? null : r.userAgent.replaceFirst("^[^/]*/([0-9.]+).*$", "$1");
        boolean newer = current != null && current.matches("[0-9.]+") && compare(s(latest, "version"), current) > 0;
        JsonObject o = latest.deepCopy();
        o.addProperty("hasNewVersion", newer);
        o.addProperty("forceUpgrade", newer && current != null && compare(s(latest, "minVersion"), current) > 0);
        o.remove("minVersion");
        return o;
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length ? Integer.parseInt(x[k]) : 0, q = k < y.length ? Integer.parseInt(y[k]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static String randomCode(String alphabet, int n) {
        StringBuilder b = new StringBuilder();
        for (int k = 0; k < n; k++) b.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        return b.toString();
    }

    private static byte[] png(String text) throws IOException {
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 26));
        for (int k = 0; k < text.length(); k++) {
            g.setColor(new Color(RANDOM.nextInt(150), RANDOM.nextInt(150), RANDOM.nextInt(150)));
            g.drawString(String.valueOf(text.charAt(k)), 10 + k * 22, 28 + RANDOM.nextInt(6) - 3);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static int open(Store st, String workOrders) {
        return Store.filter(st.rows(workOrders), o -> i(o, "status") == 1).size();
    }

    /** Workbench counts computed from the houses, rooms, contracts, bills and devices in the store. */
    private static JsonObject homePage(Store st) {
        List<JsonObject> units = HouseRoutes.items(st, null);
        int all = units.size(), rented = Store.filter(units, o -> i(o, "status") == 2).size();
        double income = 0, outcome = 0, expIn = 0, expOut = 0;
        int payIn = 0, payOut = 0, payInOver = 0, payOutOver = 0;
        String today = java.time.LocalDate.now().toString();
        for (JsonObject b : st.rows("payments")) {
            boolean in = i(b, "hasPay") == 1;
            boolean paid = i(b, "status") == 1;
            if (paid) {
                if (in) income += d(b, "payment"); else outcome += d(b, "payment");
            } else {
                if (in) expIn += d(b, "leftPayment"); else expOut += d(b, "leftPayment");
                boolean over = s(b, "deadLine") != null && s(b, "deadLine").compareTo(today) < 0;
                if (in) { payIn++; if (over) payInOver++; } else { payOut++; if (over) payOutOver++; }
            }
        }
        int contractsPending = Store.filter(st.rows("contracts"), o -> i(o, "reviewStatus") == 1).size();
        JsonArray devices = new JsonArray();
        int id = 1;
        for (String t : new String[]{"locks", "eleMeters", "waterMeters", "hotWaterMeters"}) {
            List<JsonObject> list = st.rows(t);
            int online = Store.filter(list, o -> i(o, "onoffline") == 1).size();
            devices.add(json("id", id++, "name", t, "totalNum", list.size(), "onLineNum", online,
                    "offLineNum", list.size() - online, "lowPowerNum", Store.filter(list, o -> i(o, "lowPowerFlag") == 1).size()));
        }
        return json(
                "operateCount", json("allhouse", String.valueOf(all), "zaizu", String.valueOf(rented), "kongzhi", String.valueOf(all - rented)),
                "financeCount", json("income", income, "outcome", outcome, "expectedIncome", expIn, "expectedOutcome", expOut),
                "noticeCount", json("payIn", ContractRoutes.notices(st, 2).size(), "payOut", ContractRoutes.notices(st, 4).size(),
                        "payInOver", payInOver, "payOutOver", payOutOver, "checkOut", ContractRoutes.notices(st, 1).size()),
                "appNoticeCount", json("todayIncome", payIn, "todayOutcome", payOut),
                "serviceCount", json("clearCount", open(st, "cleans"), "repairCount", open(st, "repairs"), "appointCount", open(st, "view-orders"),
                        "reserveCount", Store.filter(st.rows("contracts"), o -> i(o, "status") == 1).size(), "complaintCount", 0),
                "inteligentDeviceCount", devices,
                "approvalCount", json("contractCount", contractsPending, "unrentApprovalCount", 0),
                "approvalPendingCount", contractsPending);
    }
}

/*
 * Plain stand-in for the account service, a sign-in service that cannot be had here: SMS codes
 * (kept in the store's accounts.sms instead of being texted), login by code, password or
 * platform id, password setting, phone, WeChat and QQ bindings, and the pages around them.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.UUID;

class AccountRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String[] WAYS_IN = {"phone", "weixin", "qq", "sina"};

    static void register(Backend b) {
        JSONObject a = b.store.getJSONObject("accounts");
        b.route("/account/pcode", r -> {
            String phone = r.param("phone");
            if (!phone.matches("1\\d{10}")) return Backend.fail(1, "Invalid phone number");
            if ("1".equals(r.param("forget")) && find(a, "phone", phone) == null) return Backend.fail(1, "No account has this phone number");
            a.getJSONObject("sms").put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
            return Backend.ok(new JSONObject());
        });
        b.route("/account/login", r -> {
            String type = r.param("type"), name = r.param("name");
            JSONObject user;
            boolean created = false;
            if ("password".equals(type)) {
                user = a.getJSONObject("users").getJSONObject(name);
                if (user == null) user = find(a, "phone", name);
                if (user == null || user.getString("password") == null || !user.getString("password").equals(r.param("pwd"))) {
                    return Backend.fail(1, "Wrong account or password");
                }
            } else {
                if ("phone".equals(type) && !takeCode(a, name, r.param("pwd"))) return Backend.fail(2, "Wrong code");
                if (!"phone".equals(type) && !"weixin".equals(type) && !"qq".equals(type) && !"sina".equals(type)) return Backend.fail(1, "Unknown login type");
                user = find(a, type, name);
                if (user == null) {
                    created = true;
                    String userName = "u" + a.getIntValue("next_id");
                    a.put("next_id", a.getIntValue("next_id") + 1);
                    user = new JSONObject();
                    user.put("user_name", userName);
                    user.put("nick_name", userName);
                    user.put(type, name);
                    a.getJSONObject("users").put(userName, user);
                }
            }
            user.put("p1", UUID.randomUUID().toString());
            JSONObject body = view(user);
            if (created && "phone".equals(type)) body.put("sid", ticket(a, name));
            return Backend.ok(body);
        });
        b.route("/account/verify", r -> {
            if (!takeCode(a, r.param("phone"), r.param("code"))) return Backend.fail(2, "Wrong code");
            JSONObject body = new JSONObject();
            body.put("sid", ticket(a, r.param("phone")));
            return Backend.ok(body);
        });
        b.route("/account/password", r -> {
            JSONObject user;
            if (!r.param("sid").isEmpty()) {
                String phone = a.getJSONObject("tickets").getString(r.param("sid"));
                a.getJSONObject("tickets").remove(r.param("sid"));
                user = phone == null ? null : find(a, "phone", phone);
                if (user == null) return Backend.fail(1, "The code has expired: ask for a new one");
            } else {
                user = find(a, "p1", r.param("p1"));
                if (user == null) return Backend.fail(1, "Please log in again");
                if (user.getString("password") != null && !user.getString("password").equals(r.param("old"))) return Backend.fail(1, "Wrong old password");
            }
            if (!r.param("pwd").matches("\\S{6,16}")) return Backend.fail(1, "Password: 6 to 16 characters, no spaces");
            user.put("password", r.param("pwd"));
            JSONObject body = new JSONObject();
            body.put("phone", user.getString("phone"));
            return Backend.ok(body);
        });
        b.route("/account/bind", r -> {
            JSONObject user = find(a, "p1", r.param("p1"));
            String type = r.param("type"), value = r.param("value");
            if (user == null) return Backend.fail(1, "Please log in again");
            if ("phone".equals(type)) {
                if (!takeCode(a, value, r.param("code"))) return Backend.fail(2, "Wrong code");
                // Changing a bound phone needs the old phone proven first.
                String old = user.getString("phone");
                if (old != null && !old.equals(a.getJSONObject("tickets").remove(r.param("sid")))) return Backend.fail(1, "Prove the bound phone first");
            }
            JSONObject holder = find(a, type, value);
            if (holder != null && holder != user) {
                if ("1".equals(r.param("bind_type")) || "phone".equals(type)) return Backend.fail(1, "This account is bound to another user");
                holder.remove(type);
            }
            user.put(type, value);
            return Backend.ok(view(user));
        });
        b.route("/account/unbind", r -> {
            JSONObject user = find(a, "p1", r.param("p1"));
            if (user == null) return Backend.fail(1, "Please log in again");
            for (String way : WAYS_IN) {
                if (!way.equals(r.param("type")) && !value(user, way).isEmpty()) {
                    user.remove(r.param("type"));
                    return Backend.ok(view(user));
                }
            }
            return Backend.fail(1, "This is the only way to sign in to the account");
        });
        b.route("/account/info", r -> {
            JSONObject user = find(a, "p1", r.param("p1"));
            if (user == null) return Backend.fail(1, "Please log in again");
            JSONObject body = new JSONObject();
            body.put("bindPhone", value(user, "phone"));
            body.put("bindWechat", value(user, "weixin"));
            body.put("bindQQ", value(user, "qq"));
            return Backend.ok(body);
        });
        b.route("/agreement/user", r -> page("User agreement", b.store.getJSONObject("agreements").getString("user")));
        b.route("/agreement/privacy", r -> page("Privacy policy", b.store.getJSONObject("agreements").getString("privacy")));
        b.route("/zybook3/app/app.php", r -> {
            JSONObject user = a.getJSONObject("users").getJSONObject(r.param("usr"));
            if (user == null) return page("Security centre", "Not logged in");
            return page("Security centre", "Phone: " + value(user, "phone") + "<br>WeChat: " + value(user, "weixin")
                    + "<br>QQ: " + value(user, "qq") + "<br>Password set: " + (user.getString("password") != null));
        });
    }


    private static JSONObject find(JSONObject a, String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (Object user : a.getJSONObject("users").values()) {
            if (value.equals(((JSONObject) user).getString(field))) return (JSONObject) user;
        }
        return null;
    }

    /** A code is good once. */
    private static boolean takeCode(JSONObject a, String phone, String code) {
        if (code.isEmpty() || !code.equals(a.getJSONObject("sms").getString(phone))) return false;
        a.getJSONObject("sms").remove(phone);
        return true;
    }

    /** A one-time ticket that the phone was proven. */
    private static String ticket(JSONObject a, String phone) {
        String sid = UUID.randomUUID().toString();
        a.getJSONObject("tickets").put(sid, phone);
        return sid;
    }

    private static String value(JSONObject user, String field) {
        return user.getString(field) == null ? "" : user.getString(field);
    }

    /** What the app keeps of the account: no password. */
    private static JSONObject view(JSONObject user) {
        JSONObject body = new JSONObject();
        body.putAll(user);
        body.remove("password");
        return body;
    }

    private static String page(String title, String text) {
        return "<html><body><h2>" + title + "</h2><p>" + text + "</p></body></html>";
    }
}

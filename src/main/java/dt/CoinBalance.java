package dt;

import org.json.JSONObject;

/**
 * The Mine tab's head data from the server: the user, the account's coins and vouchers, and the
 * text of the balance row.
 */
public class CoinBalance {
    public User user = new User();
    public AccountInfo account = new AccountInfo();
    public BalanceEntry balanceEntry = new BalanceEntry();

    public static class User {
        public String name;
        public String avatar;
        public boolean vip;
        public int coupons;
    }

    public static class AccountInfo {
        public int coins;
        public int vouchers;
    }

    public static class BalanceEntry {
        public String text;
    }

    public static CoinBalance parse(JSONObject body) {
        CoinBalance data = new CoinBalance();
        JSONObject o = body.optJSONObject("user");
        if (o != null) {
            data.user.name = o.optString("name");
            data.user.avatar = o.optString("avatar");
            data.user.vip = o.optBoolean("vip");
            data.user.coupons = o.optInt("coupons");
        }
        o = body.optJSONObject("account");
        if (o != null) {
            data.account.coins = o.optInt("coins");
            data.account.vouchers = o.optInt("vouchers");
        }
        o = body.optJSONObject("balanceEntry");
        data.balanceEntry.text = o == null ? "" : o.optString("text");
        return data;
    }
}

/*
 * Stand-in pages for sign-up, login and resets: index.php's Solucis:apiGetCustCodeV2, apiSignUpV2,
 * apiLoginV2, apiMainCustInfoV2, apiForgotPasswordStep and apiForgotPinStep, and signup.php (the
 * merchant application form). They work on the data's "accounts" and package "cards"; merchant
 * applications are kept in "merchant_signups" and the reset links asked for in "reset_requests".
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.StubServer.find;

public class SignupPages {

    public static void register(StubServer s) {
        s.page("Solucis:apiGetCustCodeV2", r -> {
            JsonObject account = find(s.data, "accounts", "eda", r.get("custcode"));
            if (account == null) return StubServer.error("Invalid account number", "201");
            JsonObject reply = StubServer.success("Account found");
            reply.addProperty("eda", account.get("eda").getAsString());
            reply.addProperty("eda_name", account.get("name").getAsString());
            return reply;
        });
        s.page("Solucis:apiSignUpV2", r -> signUp(s, r));
        s.path("/signup.php", r -> registerMerchant(s, r));
        s.page("Solucis:apiForgotPasswordStep", r -> reset(s, r, "password"));
        s.page("Solucis:apiForgotPinStep", r -> reset(s, r, "PIN"));
        s.page("Solucis:apiLoginV2", r -> {
            JsonObject account = mainAccount(s, r.get("username"), r.get("type"));
            if (account == null || !account.get("password").getAsString().equals(r.get("password"))) {
                return StubServer.error("Invalid email or password", "101");
            }
            String name = account.get("name").getAsString();
            JsonObject reply = StubServer.success("Welcome " + name + ", you have login successfully!");
            reply.addProperty("type", account.get("type").getAsString());
            reply.addProperty("custid", account.get("custid").getAsString());
            reply.addProperty("name", name);
            return reply;
        });
        s.page("Solucis:apiMainCustInfoV2", r -> {
            JsonObject account = s.account(r.get("custid"));
            if (account == null) return StubServer.error("Account not found", "401");
            String main = account.get("main_custid").getAsString();
            JsonObject mainAccount = main.isEmpty() ? account : s.account(main);
            JsonArray mains = new JsonArray();
            mains.add(card(mainAccount));
            JsonArray subs = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("accounts")) {
                if (e.getAsJsonObject().get("main_custid").getAsString().equals(mainAccount.get("custid").getAsString())) {
                    subs.add(card(e.getAsJsonObject()));
                }
            }
            JsonObject reply = StubServer.success("Accounts found");
            reply.add("MainAccount", mains);
            reply.add("SubAccount", subs);
            return reply;
        });
    }

    /** A distributor signs up under an optional upline (eda) and package card; the email must be new. */
    private static Object signUp(StubServer s, StubServer.Request r) {
        if (r.get("name").isEmpty() || r.get("email").isEmpty() || r.get("pass").isEmpty() || r.get("pin").isEmpty()) {
            return StubServer.error("Name, email, password and PIN are required", "203");
        }
        if (find(s.data, "accounts", "email", r.get("email")) != null) {
            return StubServer.error("Email address already registered", "202");
        }
        JsonObject upline = null;
        if (!r.get("eda").isEmpty()) {
            upline = find(s.data, "accounts", "eda", r.get("eda"));
            if (upline == null) return StubServer.error("Invalid account number", "201");
        }
        // A package card, when given, must be unused and match its activation code.
        JsonObject card = null;
        if (!r.get("serial_no").isEmpty() || !r.get("activate_code").isEmpty()) {
            card = packageCard(s, r);
            if (card == null || !card.get("custid").getAsString().isEmpty()) {
                return StubServer.error("Invalid or used card number or activation code", "204");
            }
        }
        int custid = nextCustid(s);
        if (card != null) card.addProperty("custid", String.valueOf(custid));
        String eda = String.format("ED%07d", custid);
        JsonObject account = new JsonObject();
        account.addProperty("custid", String.valueOf(custid));
        account.addProperty("type", r.get("type"));
        account.addProperty("eda", eda);
        account.addProperty("name", r.get("name"));
        account.addProperty("email", r.get("email").trim());
        account.addProperty("phone", r.get("phone"));
        account.addProperty("dob", r.get("dob"));
        account.addProperty("password", r.get("pass"));
        account.addProperty("pin", r.get("pin"));
        account.addProperty("company_code", upline == null ? "MY" : upline.get("company_code").getAsString());
        account.addProperty("package_type", card == null ? "BASIC" : card.get("package_type").getAsString());
        account.addProperty("main_custid", "");
        account.addProperty("parent", upline == null ? "" : upline.get("custid").getAsString());
        account.addProperty("point", "0");
        account.addProperty("le_point", "0");
        account.addProperty("image_url", "");
        account.addProperty("joindate", StubServer.now());
        account.addProperty("serial_no", r.get("serial_no"));
        account.addProperty("activate_code", r.get("activate_code"));
        s.data.getAsJsonArray("accounts").add(account);
        return StubServer.success("Sign up successful. Your account number is " + eda + ".");
    }

    /** signup.php: a merchant's application, kept until the company approves it. */
    private static Object registerMerchant(StubServer s, StubServer.Request r) {
        if (r.get("individualname").isEmpty() || r.get("tradername").isEmpty() || r.get("techemail").isEmpty()) {
            return StubServer.error("Name, trader name and email are required", "203");
        }
        JsonArray signups = s.list("merchant_signups");
        for (JsonElement e : signups) {
            if (e.getAsJsonObject().get("techemail").getAsString().equalsIgnoreCase(r.get("techemail"))) {
                return StubServer.error("Email address already registered", "202");
            }
        }
        if (find(s.data, "accounts", "email", r.get("techemail")) != null) {
            return StubServer.error("Email address already registered", "202");
        }
        JsonObject signup = new JsonObject();
        r.params.forEach(signup::addProperty);
        signup.addProperty("status", "pending");
        signups.add(signup);
        return StubServer.success("Thank you, " + r.get("tradername") + " is registered. We will contact you at "
                + r.get("techemail") + ".");
    }

    /** Keeps the request for a reset link under reset_requests; no mail goes out. */
    private static Object reset(StubServer s, StubServer.Request r, String what) {
        if (find(s.data, "accounts", "email", r.get("email")) == null) {
            return StubServer.error("Email address is not registered", "301");
        }
        JsonObject request = new JsonObject();
        request.addProperty("email", r.get("email").trim());
        request.addProperty("what", what);
        s.list("reset_requests").add(request);
        return StubServer.success("A link to reset your " + what + " has been sent to " + r.get("email").trim() + ".");
    }

    /** The package card of the request's serial_no and activate_code, used or not; or null. */
    static JsonObject packageCard(StubServer s, StubServer.Request r) {
        JsonObject card = find(s.data, "cards", "serial_no", r.get("serial_no"));
        return card != null && card.get("activate_code").getAsString().equals(r.get("activate_code").trim()) ? card : null;
    }

    /** The custid after the highest one. */
    static int nextCustid(StubServer s) {
        int custid = 0;
        for (JsonElement e : s.data.getAsJsonArray("accounts")) {
            custid = Math.max(custid, e.getAsJsonObject().get("custid").getAsInt());
        }
        return custid + 1;
    }

    /** The main account (not a sub account) of this email and type. */
    private static JsonObject mainAccount(StubServer s, String email, String type) {
        for (JsonElement e : s.data.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (account.get("email").getAsString().equalsIgnoreCase(email.trim()) && account.get("type").getAsString().equals(type)
                    && account.get("main_custid").getAsString().isEmpty()) {
                return account;
            }
        }
        return null;
    }

    private static JsonObject card(JsonObject account) {
        JsonObject card = new JsonObject();
        for (String key : new String[]{"package_type", "eda", "name", "custid"}) {
            card.add(key, account.get(key));
        }
        return card;
    }
}

/*
 * Stand-in pages for the account and profile screens: index.php's Solucis:apiCustInfoV2,
 * apiCustProfile, apiMerchantProfile, apiUpdCustProfile, apiUpdMerchantProfile, apiUpdatePasswordV2,
 * apiUpdatePinV2, apiUpgradePackageV2, apiSignupSubAccV2 and apiCurl_upload. They work on the data's
 * "accounts"; the package cards (card number, activation code, package, the account that used it)
 * are its "cards". Uploaded pictures are served back under /uploads/.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class AccountPages {

    public static void register(StubServer s) {
        s.page("Solucis:apiCustInfoV2", r -> {
            JsonObject account = s.account(r.get("custid"));
            if (account == null) return StubServer.error("Account not found", "401");
            JsonObject reply = StubServer.success("Account found");
            for (String key : new String[]{"custid", "name", "eda", "email", "company_code", "image_url"}) {
                reply.add(key, account.get(key));
            }
            return reply;
        });
        s.page("Solucis:apiCustProfile", r -> profile(s, r));
        s.page("Solucis:apiMerchantProfile", r -> profile(s, r));
        s.page("Solucis:apiUpdCustProfile", r -> updateProfile(s, r));
        s.page("Solucis:apiUpdMerchantProfile", r -> updateProfile(s, r));
        s.page("Solucis:apiUpdatePasswordV2", r -> change(s, r, "password", "oldpassword", "newpassword", "newpassword2"));
        s.page("Solucis:apiUpdatePinV2", r -> change(s, r, "pin", "oldpin", "newpin", "newpin2"));
        s.page("Solucis:apiUpgradePackageV2", r -> useCard(s, r, false));
        s.page("Solucis:apiSignupSubAccV2", r -> useCard(s, r, true));
        s.page("Solucis:apiCurl_upload", r -> upload(s, r));
    }

    private static Object profile(StubServer s, StubServer.Request r) {
        JsonObject account = s.account(r.get("custid"));
        if (account == null) return StubServer.error("Account not found", "401");
        JsonObject reply = StubServer.success("Profile found");
        reply.add("eda", account.get("eda"));
        reply.add("name", account.get("name"));
        reply.add("email", account.get("email"));
        reply.add("telno", account.get("phone"));
        reply.addProperty("websiteurl", account.has("websiteurl") ? account.get("websiteurl").getAsString() : "");
        reply.add("image_url", account.get("image_url"));
        reply.add("DOB", account.get("dob"));
        return reply;
    }

    /** Saves name, email, phone and date of birth (and a merchant's website) and answers with what is stored. */
    private static Object updateProfile(StubServer s, StubServer.Request r) {
        JsonObject account = s.account(r.get("custid"));
        if (account == null) return StubServer.error("Account not found", "401");
        if (r.get("name").trim().isEmpty() || r.get("email").trim().isEmpty()) {
            return StubServer.error("Name and email are required", "402");
        }
        account.addProperty("name", r.get("name").trim());
        account.addProperty("email", r.get("email").trim());
        account.addProperty("phone", r.get("phoneno").trim());
        account.addProperty("dob", r.get("dob").trim());
        if (r.params.containsKey("websiteurl")) account.addProperty("websiteurl", r.get("websiteurl").trim());
        JsonObject reply = StubServer.success("Profile updated");
        reply.add("custid", account.get("custid"));
        reply.add("f_name", account.get("name"));
        reply.addProperty("website_url", account.has("websiteurl") ? account.get("websiteurl").getAsString() : "");
        reply.add("email", account.get("email"));
        reply.add("phoneno", account.get("phone"));
        reply.add("DOB", account.get("dob"));
        return reply;
    }

    /**
     * A password or PIN change: the old hash must be the stored one and both new hashes the same. A
     * user has one password, kept on the main account that login reads.
     */
    private static Object change(StubServer s, StubServer.Request r, String field, String old, String fresh, String again) {
        JsonObject account = s.account(r.get("custid"));
        if (account == null) return StubServer.error("Account not found", "401");
        String main = account.get("main_custid").getAsString();
        if (field.equals("password") && !main.isEmpty()) account = s.account(main);
        String what = field.equals("pin") ? "PIN" : "password";
        if (!account.get(field).getAsString().equals(r.get(old))) {
            return StubServer.error("Old " + what + " is incorrect", "403");
        }
        if (r.get(fresh).isEmpty() || !r.get(fresh).equals(r.get(again))) {
            return StubServer.error("New " + what + " does not match", "404");
        }
        account.addProperty(field, r.get(fresh));
        return StubServer.success("Your " + what + " has been changed");
    }

    /** An unused card and its activation code upgrade the account's package or open a sub account. */
    private static Object useCard(StubServer s, StubServer.Request r, boolean newSubAccount) {
        JsonObject account = s.account(r.get("custid"));
        if (account == null) return StubServer.error("Account not found", "401");
        JsonObject card = SignupPages.packageCard(s, r);
        if (card == null) return StubServer.error("Invalid card number or activation code", "405");
        if (!card.get("custid").getAsString().isEmpty()) return StubServer.error("This card has already been used", "406");
        String pkg = card.get("package_type").getAsString();
        if (!newSubAccount) {
            account.addProperty("package_type", pkg);
            card.addProperty("custid", account.get("custid").getAsString());
            return StubServer.success("Account " + account.get("eda").getAsString() + " is upgraded to " + pkg);
        }
        String main = account.get("main_custid").getAsString();
        JsonObject mainAccount = main.isEmpty() ? account : s.account(main);
        int custid = SignupPages.nextCustid(s);
        JsonObject sub = mainAccount.deepCopy();
        sub.addProperty("custid", String.valueOf(custid));
        sub.addProperty("eda", String.format("ED%07d", custid));
        sub.addProperty("package_type", pkg);
        sub.addProperty("main_custid", mainAccount.get("custid").getAsString());
        sub.addProperty("parent", mainAccount.get("custid").getAsString());
        sub.addProperty("point", "0");
        sub.addProperty("le_point", "0");
        sub.addProperty("joindate", StubServer.now());
        s.data.getAsJsonArray("accounts").add(sub);
        card.addProperty("custid", sub.get("custid").getAsString());
        return StubServer.success("Sub account " + sub.get("eda").getAsString() + " (" + pkg + ") is added");
    }

    /**
     * multipart/form-data: the file part "uploadedfile" and the text parts custid, vc and date. The
     * picture becomes the account's image_url. The backend echoes its upload form before the JSON.
     */
    private static Object upload(StubServer s, StubServer.Request r) {
        String form = "<form action=\"index.php?page=Solucis:apiCurl_upload\" method=\"post\""
                + " enctype=\"multipart/form-data\"><input type=\"file\" name=\"uploadedfile\"/></form>";
        int at = r.contentType.indexOf("boundary=");
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        if (at >= 0) {
            // ISO-8859-1 maps each byte to one char and back, so the file's bytes survive the split.
            String body = new String(r.body, StandardCharsets.ISO_8859_1);
            for (String part : body.split("--" + r.contentType.substring(at + 9).replace("\"", ""))) {
                int end = part.indexOf("\r\n\r\n");
                if (end < 0) continue;
                String headers = part.substring(0, end);
                String content = part.substring(end + 4, part.lastIndexOf("\r\n"));
                String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
                if (headers.contains("filename=")) {
                    file = content.getBytes(StandardCharsets.ISO_8859_1);
                } else {
                    fields.put(name, content);
                }
            }
        }
        JsonObject account = s.account(fields.getOrDefault("custid", ""));
        if (account == null || file == null || file.length == 0) {
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "error");
            reply.addProperty("error", account == null ? "401" : "407");
            reply.addProperty("errmsg", account == null ? "Account not found" : "No file was uploaded");
            return form + reply;
        }
        String path = "/uploads/" + account.get("custid").getAsString() + "_" + System.currentTimeMillis() + ".jpg";
        byte[] stored = file;
        s.path(path, request -> stored);
        String url = "http://localhost:" + s.port() + path;
        account.addProperty("image_url", url);
        JsonObject reply = StubServer.success();
        reply.addProperty("data", url);
        return form + reply;
    }
}

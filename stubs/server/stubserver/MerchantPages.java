/*
 * Stand-in pages of the merchant screens: the online and offline merchant lists, the lookup of a
 * customer or merchant code, and a merchant's reviews. They read the server's "merchants",
 * "accounts" and "reviews"; each listed merchant is an account (its "custid") that gives its name
 * and contacts.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stubserver.StubServer.text;

/**
 * Each merchant row is deep-copied before its account's eda, name, phone, email, company code,
 * image and website overwrite those fields, so the stored data stays unchanged, and only FIELDS
 * are sent. A merchant without an "online" flag appears in both lists. Reviews need the merchant's
 * account but not the reviewer's, whose name falls back to empty.
 */
public class MerchantPages {

    /** What the app reads of a merchant, all strings. */
    private static final String[] FIELDS = {"company_code", "merchant_code", "merchant_name", "contact_no", "email",
            "image_url", "latitude", "longitude", "address", "contenturl", "description", "websiteurl",
            "merchant_category"};

    public static void register(StubServer s) {
        s.page("Solucis:apiOnlineMerchantIisting", r -> merchants(s, true));
        s.page("Solucis:apiOffMerchantIisting", r -> merchants(s, false));
        s.page("Solucis:apiCustCodeV2", r -> custCode(s, r.get("eda")));
        s.page("Solucis:apiReviewList", r -> reviews(s, r.get("custid")));
    }

    static JsonObject merchants(StubServer s, boolean online) {
        JsonArray list = new JsonArray();
        for (JsonElement e : s.list("merchants")) {
            JsonObject row = e.getAsJsonObject();
            if (row.has("online") && row.get("online").getAsBoolean() != online) continue;
            JsonObject account = s.account(text(row, "custid"));
            row = row.deepCopy();
            row.addProperty("merchant_code", text(account, "eda"));
            row.addProperty("merchant_name", text(account, "name"));
            row.addProperty("contact_no", text(account, "phone"));
            row.addProperty("email", text(account, "email"));
            row.addProperty("company_code", text(account, "company_code"));
            row.addProperty("image_url", text(account, "image_url"));
            row.addProperty("websiteurl", text(account, "websiteurl"));
            JsonObject merchant = new JsonObject();
            for (String field : FIELDS) merchant.addProperty(field, text(row, field));
            list.add(merchant);
        }
        JsonObject reply = StubServer.success();
        reply.add("data", list);
        return reply;
    }

    static JsonObject custCode(StubServer s, String code) {
        JsonObject account = StubServer.find(s.data, "accounts", "eda", code);
        if (account == null) return StubServer.error("Invalid code", "E404");
        JsonObject reply = StubServer.success("");
        reply.addProperty("type", text(account, "type"));
        reply.addProperty("custid", text(account, "custid"));
        return reply;
    }

    /** Reviews of one merchant (by its custid); a review names its reviewer by custid. */
    static JsonObject reviews(StubServer s, String merchantId) {
        JsonObject merchant = s.account(merchantId);
        if (merchant == null) return StubServer.error("Invalid merchant", "E404");
        JsonArray list = new JsonArray();
        for (JsonElement e : s.list("reviews")) {
            JsonObject row = e.getAsJsonObject();
            if (!text(row, "merchantid").equals(merchantId)) continue;
            JsonObject reviewer = s.account(text(row, "custid"));
            JsonObject review = new JsonObject();
            review.addProperty("date", text(row, "date"));
            review.addProperty("transaction_id", text(row, "transaction_id"));
            review.addProperty("review_star", row.get("review_star").getAsInt());
            review.addProperty("remark", text(row, "remark"));
            review.addProperty("dist_name", reviewer == null ? "" : text(reviewer, "name"));
            review.addProperty("merchant_name", text(merchant, "name"));
            list.add(review);
        }
        if (list.size() == 0) return StubServer.success("No review yet.");
        JsonObject reply = StubServer.success();
        reply.add("data", list);
        return reply;
    }
}

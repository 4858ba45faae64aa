/*
 * Stand-in pages of the info screens: the ads of a country ("ads"), a customer's family tree from
 * the accounts' parent links and a merchant's transaction count over a date range ("transactions").
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.inRange;
import static stubserver.StubServer.text;

/**
 * Ads match companycode ignoring case. The family tree lists only the direct children of custid,
 * each with its own count of direct children, and errors only when custid has no account. The
 * transaction count keeps entries whose merchantid equals custid and whose date passes inRange.
 */
public class InfoPages {

    public static void register(StubServer s) {
        s.page("Solucis:apiAdsListing", r -> {
            JsonArray ads = new JsonArray();
            for (JsonElement ad : s.data.getAsJsonArray("ads")) {
                if (ad.getAsJsonObject().get("company_code").getAsString().equalsIgnoreCase(r.get("companycode"))) {
                    ads.add(ad);
                }
            }
            JsonObject reply = StubServer.success(ads.size() + " ads");
            reply.add("data", ads);
            return reply;
        });

        s.page("Solucis:apiCustTreeV2", r -> {
            JsonObject account = s.account(r.get("custid"));
            if (account == null) return StubServer.error("Invalid account", "101");
            JsonArray downline = new JsonArray();
            for (JsonObject child : downline(s, r.get("custid"))) {
                JsonObject row = new JsonObject();
                row.addProperty("downline_totaldownlines", String.valueOf(downline(s, text(child, "custid")).size()));
                row.addProperty("downline_custid", text(child, "custid"));
                row.addProperty("downline_custserialno", text(child, "eda"));
                row.addProperty("downline_custeda", text(child, "eda"));
                row.addProperty("downline_custname", text(child, "name"));
                row.addProperty("downline_custtype", text(child, "package_type"));
                row.addProperty("downline_custjoindate", text(child, "joindate"));
                downline.add(row);
            }
            JsonObject reply = StubServer.success("Family tree");
            reply.addProperty("total_downline", String.valueOf(downline.size()));
            reply.addProperty("custname", text(account, "name"));
            reply.addProperty("custserialno", text(account, "eda"));
            reply.addProperty("custtype", text(account, "package_type"));
            reply.addProperty("custjoindate", text(account, "joindate"));
            reply.add("downline", downline);
            return reply;
        });

        // datefrom and dateto are the first and last day's midnight in milliseconds (datefrom "0": from
        // the start); the merchant's transactions of those whole days are counted.
        s.page("Solucis:apiTransactionAnalysis", r -> {
            int count = 0;
            for (JsonElement element : s.data.getAsJsonArray("transactions")) {
                JsonObject transaction = element.getAsJsonObject();
                if (text(transaction, "merchantid").equals(r.get("custid")) && inRange(r, text(transaction, "date"))) count++;
            }
            JsonObject reply = StubServer.success("Transaction analysis");
            reply.addProperty("total_sales", String.valueOf(count));
            return reply;
        });
    }

    private static List<JsonObject> downline(StubServer s, String custid) {
        List<JsonObject> children = new ArrayList<>();
        for (JsonElement element : s.data.getAsJsonArray("accounts")) {
            if (text(element.getAsJsonObject(), "parent").equals(custid)) children.add(element.getAsJsonObject());
        }
        return children;
    }
}

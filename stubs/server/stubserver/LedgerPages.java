/*
 * Stand-in pages for the ledger: index.php's Solucis:apiLedgerReferralBonus, apiLedgerTierSummary,
 * apiLedgerTier (type = the level, 1 to 3) and apiLedgerSpendEarn. They compute from the family
 * tree (the accounts' "parent" links), the join dates and the data's "transactions", with the
 * bonus of the data's "ledger": signup_bonus for each new downline, tier_rates[level - 1] of each
 * payment a downline makes.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.inRange;
import static stubserver.StubServer.plain;
import static stubserver.StubServer.text;

public class LedgerPages {

    public static void register(StubServer s) {
        s.page("Solucis:apiLedgerReferralBonus", r -> reply(referralBonus(s, r)));
        s.page("Solucis:apiLedgerTierSummary", r -> reply(tierSummary(s, r.get("custid"))));
        s.page("Solucis:apiLedgerTier", r -> reply(tier(s, r, Integer.parseInt(r.get("type")))));
        s.page("Solucis:apiLedgerSpendEarn", r -> reply(spendEarn(s, r)));
    }

    /** The rows, or the "no record" message the ledger pages answer with when there are none. */
    private static Object reply(JsonArray rows) {
        if (rows.size() == 0) return StubServer.success("No record found");
        JsonObject reply = StubServer.success();
        reply.add("data", rows);
        return reply;
    }

    /** The downline of custid by level: 1 its direct referrals, 2 theirs, 3 theirs. */
    private static Map<String, Integer> levels(StubServer s, String custid) {
        Map<String, Integer> levels = new HashMap<>();
        List<String> upper = Collections.singletonList(custid);
        for (int level = 1; level <= 3; level++) {
            List<String> next = new ArrayList<>();
            for (JsonElement e : s.data.getAsJsonArray("accounts")) {
                JsonObject account = e.getAsJsonObject();
                if (upper.contains(text(account, "parent"))) {
                    next.add(text(account, "custid"));
                    levels.put(text(account, "custid"), level);
                }
            }
            upper = next;
        }
        return levels;
    }

    private static BigDecimal bonus(StubServer s, int level, String spending) {
        BigDecimal rate = new BigDecimal(s.data.getAsJsonObject("ledger").getAsJsonArray("tier_rates").get(level - 1).getAsString());
        return new BigDecimal(spending).multiply(rate).setScale(2, RoundingMode.HALF_UP);
    }

    /** Sign-ups of the whole downline and the bonus of each payment it made, in the range. */
    private static JsonArray referralBonus(StubServer s, StubServer.Request r) throws Exception {
        Map<String, Integer> levels = levels(s, r.get("custid"));
        JsonArray rows = new JsonArray();
        for (JsonElement e : s.data.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (levels.containsKey(text(account, "custid")) && inRange(r, text(account, "joindate"))) {
                rows.add(row(account, "point", s.data.getAsJsonObject("ledger").get("signup_bonus").getAsString(),
                        text(account, "joindate")));
            }
        }
        for (JsonElement e : s.list("transactions")) {
            JsonObject t = e.getAsJsonObject();
            Integer level = levels.get(text(t, "custid"));
            if (level != null && inRange(r, text(t, "date"))) {
                rows.add(row(s.account(text(t, "custid")), "point", plain(bonus(s, level, text(t, "total_spending_amount"))),
                        text(t, "date")));
            }
        }
        return rows;
    }

    /** Each payment in the range by a downline of this level, with the bonus it passed up. */
    private static JsonArray tier(StubServer s, StubServer.Request r, int level) throws Exception {
        Map<String, Integer> levels = levels(s, r.get("custid"));
        JsonArray rows = new JsonArray();
        for (JsonElement e : s.list("transactions")) {
            JsonObject t = e.getAsJsonObject();
            if (Integer.valueOf(level).equals(levels.get(text(t, "custid"))) && inRange(r, text(t, "date"))) {
                JsonObject row = row(s.account(text(t, "custid")), "bonus_amount",
                        plain(bonus(s, level, text(t, "total_spending_amount"))), text(t, "date"));
                row.addProperty("spending_amount", text(t, "total_spending_amount"));
                rows.add(row);
            }
        }
        return rows;
    }

    /** For each level that has a downline: how many, all they spent and the bonus it passed up. */
    private static JsonArray tierSummary(StubServer s, String custid) {
        Map<String, Integer> levels = levels(s, custid);
        JsonArray rows = new JsonArray();
        for (int level = 1; level <= 3; level++) {
            int count = Collections.frequency(levels.values(), level);
            if (count == 0) continue;
            BigDecimal spending = BigDecimal.ZERO;
            BigDecimal bonus = BigDecimal.ZERO;
            for (JsonElement e : s.list("transactions")) {
                JsonObject t = e.getAsJsonObject();
                if (Integer.valueOf(level).equals(levels.get(text(t, "custid")))) {
                    spending = spending.add(new BigDecimal(text(t, "total_spending_amount")));
                    bonus = bonus.add(bonus(s, level, text(t, "total_spending_amount")));
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("level", String.valueOf(level));
            row.addProperty("total_downline", String.valueOf(count));
            row.addProperty("spending_amount", plain(spending));
            row.addProperty("bonus_amount", plain(bonus));
            rows.add(row);
        }
        return rows;
    }

    /** The user's own payments in the range: spent and the loyalty points earned. */
    private static JsonArray spendEarn(StubServer s, StubServer.Request r) throws Exception {
        JsonArray rows = new JsonArray();
        for (JsonElement e : s.list("transactions")) {
            JsonObject t = e.getAsJsonObject();
            if (text(t, "custid").equals(r.get("custid")) && inRange(r, text(t, "date"))) {
                JsonObject row = new JsonObject();
                row.addProperty("merchant_name", text(t, "merchant_name"));
                row.addProperty("total_spend_point", text(t, "total_spending_amount"));
                row.addProperty("earn_lep_point", text(t, "loyalty_earn_point"));
                row.addProperty("date", text(t, "date").substring(0, 10));
                rows.add(row);
            }
        }
        return rows;
    }

    /** A row about a downline: its name and eda, an amount and the day it passed up. */
    private static JsonObject row(JsonObject account, String amountKey, String amount, String date) {
        JsonObject row = new JsonObject();
        row.addProperty("name", text(account, "name"));
        row.addProperty("eda", text(account, "eda"));
        row.addProperty(amountKey, amount);
        row.addProperty("passup_date", date.substring(0, 10));
        return row;
    }
}

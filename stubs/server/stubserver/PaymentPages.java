/*
 * Stand-in pages for payments: PIN-checked payments to a merchant, a massage chair or a cash bill,
 * the chair's controller page, reviews, the transaction ledger and the FCM send endpoint that
 * records what it is sent. The profiles that the payment screens read are AccountPages'.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PaymentPages {

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static void register(StubServer s) {
        s.page("Solucis:apiValidateTransaction", r -> validate(s, r));
        s.page("Solucis:apiCustUpdatePointV2", r -> pay(s, r));
        s.page("Solucis:apiUpdateTransactionCSB", r -> payCashBill(s, r));
        s.page("Solucis:apiGetMassageChairStatus", r -> chairStatus(s, r.get("did")));
        s.page("Solucis:apiCustUpdatePointChair", r -> payChair(s, r));
        s.page("Solucis:apiMassageChairUsage", r -> chairUsage(s, r.get("custid")));
        s.page("Solucis:apiSubmitReview", r -> review(s, r));
        s.page("Solucis:apiTransactionLedger", r -> ledger(s, r));
        s.path("/chair/controller", r -> controller(r));
        s.path("/chair/command", r -> command(s, r));
        s.path("/fcm/send", r -> fcmSend(s, r));
    }

    static JsonObject account(StubServer s, String custid) {
        for (JsonElement e : s.data.getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().get("custid").getAsString().equals(custid)) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonArray list(StubServer s, String key) {
        if (!s.data.has(key)) s.data.add(key, new JsonArray());
        return s.data.getAsJsonArray(key);
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private static String plain(BigDecimal number) {
        return number.stripTrailingZeros().toPlainString();
    }

    /** Checks the payer's PIN, the merchant and the amount, and hands out a transaction number. */
    private static Object validate(StubServer s, StubServer.Request r) {
        JsonObject payer = account(s, r.get("custid"));
        JsonObject merchant = account(s, r.get("merchantid"));
        if (payer == null) return StubServer.error("Account not found", "E101");
        if (!str(payer, "pin").equals(r.get("pinno"))) return StubServer.error("Invalid PIN", "E102");
        if (merchant == null || !str(merchant, "type").equals("merchant")) {
            return StubServer.error("Merchant not found", "E103");
        }
        Object refused = checkAmount(payer, r.get("totalamt"));
        if (refused != null) return refused;
        String id = nextTransactionNo(s);
        JsonObject pending = new JsonObject();
        pending.addProperty("transaction_id", id);
        pending.addProperty("custid", r.get("custid"));
        pending.addProperty("merchantid", r.get("merchantid"));
        list(s, "pending_transactions").add(pending);
        JsonObject reply = StubServer.success("Transaction validated");
        reply.addProperty("new_transaction_no", id);
        return reply;
    }

    private static String nextTransactionNo(StubServer s) {
        int next = s.data.has("transaction_no") ? s.data.get("transaction_no").getAsInt() + 1 : 100001;
        s.data.addProperty("transaction_no", next);
        return "TR" + next;
    }

    private static Object checkAmount(JsonObject payer, String amount) {
        BigDecimal value;
        try {
            value = new BigDecimal(amount);
        } catch (NumberFormatException e) {
            return StubServer.error("Invalid amount", "E104");
        }
        if (value.signum() <= 0) return StubServer.error("Invalid amount", "E104");
        if (value.compareTo(new BigDecimal(str(payer, "point"))) > 0) {
            return StubServer.error("Insufficient points", "E105");
        }
        return null;
    }

    /** The validated number, taken off the pending list; null when it was not handed to this pair. */
    private static JsonObject takePending(StubServer s, StubServer.Request r) {
        JsonArray pending = list(s, "pending_transactions");
        for (int i = 0; i < pending.size(); i++) {
            JsonObject p = pending.get(i).getAsJsonObject();
            if (str(p, "transaction_id").equals(r.get("transactionid")) && str(p, "custid").equals(r.get("custid"))
                    && str(p, "merchantid").equals(r.get("merchantid"))) {
                pending.remove(i);
                return p;
            }
        }
        return null;
    }

    /** Moves the points from payer to merchant, adds the loyalty points (1 per 100) and records it. */
    private static JsonObject record(StubServer s, String id, JsonObject payer, JsonObject merchant, String amount,
                                     String description, String type) {
        BigDecimal value = new BigDecimal(amount);
        BigDecimal earned = value.divide(new BigDecimal(100));
        payer.addProperty("point", plain(new BigDecimal(str(payer, "point")).subtract(value)));
        payer.addProperty("le_point", plain(new BigDecimal(str(payer, "le_point")).add(earned)));
        merchant.addProperty("point", plain(new BigDecimal(str(merchant, "point")).add(value)));
        JsonObject t = new JsonObject();
        t.addProperty("transaction_id", id);
        t.addProperty("custid", str(payer, "custid"));
        t.addProperty("merchantid", str(merchant, "custid"));
        t.addProperty("merchant_name", str(merchant, "name"));
        t.addProperty("dist_name", str(payer, "name"));
        t.addProperty("total_spending_amount", plain(value));
        t.addProperty("loyalty_earn_point", plain(earned));
        t.addProperty("description", description);
        t.addProperty("date", new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date()));
        t.addProperty("type", type);
        list(s, "transactions").add(t);
        return t;
    }

    private static Object pay(StubServer s, StubServer.Request r) {
        JsonObject payer = account(s, r.get("custid"));
        if (payer == null || takePending(s, r) == null) return StubServer.error("Invalid transaction", "E106");
        Object refused = checkAmount(payer, r.get("point"));
        if (refused != null) return refused;
        record(s, r.get("transactionid"), payer, account(s, r.get("merchantid")), r.get("point"),
                r.get("description"), "merchant");
        return StubServer.success("Transaction successful");
    }

    /** Pays the open cash bill with this document number at its merchant, for its amount. */
    private static Object payCashBill(StubServer s, StubServer.Request r) {
        JsonObject payer = account(s, r.get("custid"));
        JsonObject bill = null;
        for (JsonElement e : list(s, "cash_bills")) {
            if (str(e.getAsJsonObject(), "docno").equals(r.get("docno"))) bill = e.getAsJsonObject();
        }
        if (payer == null || bill == null) return StubServer.error("Cash bill not found", "E107");
        if (!str(bill, "transaction_id").isEmpty()) return StubServer.error("Cash bill already paid", "E108");
        Object refused = checkAmount(payer, str(bill, "amount"));
        if (refused != null) return refused;
        String id = nextTransactionNo(s);
        record(s, id, payer, account(s, str(bill, "merchantid")), str(bill, "amount"), "Cash bill " + str(bill, "docno"),
                "cash_bill");
        bill.addProperty("transaction_id", id);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "Success");
        reply.addProperty("message", "Cash bill paid");
        reply.addProperty("csb", id);
        return reply;
    }

    private static JsonObject chair(StubServer s, String did) {
        for (JsonElement e : list(s, "chairs")) {
            if (str(e.getAsJsonObject(), "did").equals(did)) return e.getAsJsonObject();
        }
        return null;
    }

    private static long remaining(JsonObject session) {
        return session.get("start").getAsLong() + session.get("period").getAsLong() - System.currentTimeMillis() / 1000;
    }

    /** The session still running on a chair, or null. */
    private static JsonObject running(StubServer s, String did) {
        for (JsonElement e : list(s, "chair_sessions")) {
            if (str(e.getAsJsonObject(), "did").equals(did) && remaining(e.getAsJsonObject()) > 0) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** chair_error_code: the chair's own fault code, 0 when free, or 1 while a session runs on it. */
    private static Object chairStatus(StubServer s, String did) {
        JsonObject chair = chair(s, did);
        if (chair == null) return StubServer.error("Chair not found", "E109");
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "successful");
        int code = chair.get("error_code").getAsInt();
        reply.addProperty("chair_error_code", code == 0 && running(s, did) != null ? 1 : code);
        return reply;
    }

    private static Object payChair(StubServer s, StubServer.Request r) {
        JsonObject payer = account(s, r.get("custid"));
        JsonObject chair = chair(s, r.get("did"));
        if (chair == null || !str(chair, "merchantid").equals(r.get("merchantid"))) {
            return StubServer.error("Chair not found", "E109");
        }
        if (chair.get("error_code").getAsInt() != 0 || running(s, r.get("did")) != null) {
            return StubServer.error("Chair is in use", "E110");
        }
        if (payer == null || takePending(s, r) == null) return StubServer.error("Invalid transaction", "E106");
        Object refused = checkAmount(payer, r.get("point"));
        if (refused != null) return refused;
        record(s, r.get("transactionid"), payer, account(s, r.get("merchantid")), r.get("point"),
                "Massage chair " + r.get("did") + ", " + Integer.parseInt(r.get("chairperiod")) / 60 + " mins",
                "massage_chair");
        JsonObject session = new JsonObject();
        session.addProperty("did", r.get("did"));
        session.addProperty("custid", r.get("custid"));
        session.addProperty("transaction_id", r.get("transactionid"));
        session.addProperty("start", System.currentTimeMillis() / 1000);
        session.addProperty("period", Long.parseLong(r.get("chairperiod")));
        list(s, "chair_sessions").add(session);
        return StubServer.success("Transaction successful");
    }

    /** The controller pages of the user's running sessions, oldest first. */
    private static Object chairUsage(StubServer s, String custid) {
        JsonArray urls = new JsonArray();
        for (JsonElement e : list(s, "chair_sessions")) {
            JsonObject session = e.getAsJsonObject();
            if (str(session, "custid").equals(custid) && remaining(session) > 0) {
                urls.add("http://localhost:" + s.port() + "/chair/controller?e_id=" + str(session, "did")
                        + "&remain_in_sec=" + remaining(session) + "&w_t=" + str(session, "transaction_id"));
            }
        }
        JsonObject reply = StubServer.success(urls.size() == 0 ? "No massage chair in use" : "Massage chair usage");
        reply.add("data", urls);
        return reply;
    }

    private static Object controller(StubServer.Request r) {
        String query = "e_id=" + r.get("e_id") + "&w_t=" + r.get("w_t");
        StringBuilder page = new StringBuilder("<html><head><title>Massage chair ").append(r.get("e_id"))
                .append("</title></head><body><h2>Massage chair ").append(r.get("e_id")).append("</h2><p>")
                .append(Long.parseLong(r.get("remain_in_sec")) / 60).append(" min left</p>");
        for (String mode : new String[]{"relax", "deep", "stop"}) {
            page.append("<button onclick=\"fetch('/chair/command?").append(query).append("&mode=").append(mode)
                    .append("').then(function(r){return r.text()}).then(function(t){alert(t)})\">").append(mode)
                    .append("</button> ");
        }
        return page.append("</body></html>").toString();
    }

    /** A command for a running session's chair; it is recorded, as the chair would receive it. */
    private static Object command(StubServer s, StubServer.Request r) {
        JsonObject session = running(s, r.get("e_id"));
        if (session == null || !str(session, "transaction_id").equals(r.get("w_t"))) return "No session on this chair";
        JsonObject command = new JsonObject();
        command.addProperty("did", r.get("e_id"));
        command.addProperty("mode", r.get("mode"));
        list(s, "chair_commands").add(command);
        return "Chair " + r.get("e_id") + ": " + r.get("mode");
    }

    private static Object review(StubServer s, StubServer.Request r) {
        int star = Integer.parseInt(r.get("review"));
        if (star < 1 || star > 5) return StubServer.error("Invalid rating", "E111");
        JsonObject t = null;
        for (JsonElement e : list(s, "transactions")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "transaction_id").equals(r.get("transactionid")) && str(o, "custid").equals(r.get("custid"))) t = o;
        }
        if (t == null) return StubServer.error("Transaction not found", "E106");
        for (JsonElement e : list(s, "reviews")) {
            if (str(e.getAsJsonObject(), "transaction_id").equals(str(t, "transaction_id"))) {
                return StubServer.error("This transaction is already reviewed", "E112");
            }
        }
        JsonObject review = new JsonObject();
        review.addProperty("custid", str(t, "custid"));
        review.addProperty("merchantid", str(t, "merchantid"));
        review.addProperty("transaction_id", str(t, "transaction_id"));
        review.addProperty("review_star", star);
        review.addProperty("remark", r.get("remark"));
        review.addProperty("date", new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date()));
        list(s, "reviews").add(review);
        return StubServer.success("Thank you for your review");
    }

    /** A payer's (or, for type merchant, a merchant's) transactions from datefrom to the end of dateto's day. */
    private static Object ledger(StubServer s, StubServer.Request r) throws Exception {
        String side = r.get("type").equals("merchant") ? "merchantid" : "custid";
        long from = Long.parseLong(r.get("datefrom"));
        long to = Long.parseLong(r.get("dateto")) + 24 * 60 * 60 * 1000L;
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : list(s, "transactions")) {
            JsonObject t = e.getAsJsonObject();
            long time = format.parse(str(t, "date")).getTime();
            if (str(t, side).equals(r.get("custid")) && time >= from && time < to) found.add(t);
        }
        found.sort((a, b) -> str(b, "date").compareTo(str(a, "date")));
        if (found.isEmpty()) return StubServer.success("No transaction found");
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        JsonArray data = new JsonArray();
        found.forEach(data::add);
        reply.add("data", data);
        return reply;
    }

    /** Legacy FCM: {registration_ids, data, ...}; kept under "fcm_sent", answered per token. */
    private static Object fcmSend(StubServer s, StubServer.Request r) {
        JsonObject message = new JsonParser().parse(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
        list(s, "fcm_sent").add(message);
        JsonObject reply = new JsonObject();
        int tokens = message.getAsJsonArray("registration_ids").size();
        reply.addProperty("multicast_id", list(s, "fcm_sent").size());
        reply.addProperty("success", tokens);
        reply.addProperty("failure", 0);
        JsonArray results = new JsonArray();
        for (int i = 0; i < tokens; i++) {
            JsonObject result = new JsonObject();
            result.addProperty("message_id", "0:" + list(s, "fcm_sent").size() + ":" + i);
            results.add(result);
        }
        reply.add("results", results);
        return reply;
    }
}

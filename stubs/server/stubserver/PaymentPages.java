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
import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.inRange;
import static stubserver.StubServer.plain;
import static stubserver.StubServer.text;

public class PaymentPages {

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
        s.path("/fcm/send", r -> fcmSend(s, r));
    }

    /** Checks the payer's PIN, the merchant and the amount, and hands out a transaction number. */
    private static Object validate(StubServer s, StubServer.Request r) {
        JsonObject payer = s.account(r.get("custid"));
        JsonObject merchant = s.account(r.get("merchantid"));
        if (payer == null) return StubServer.error("Account not found", "E101");
        if (!text(payer, "pin").equals(r.get("pinno"))) return StubServer.error("Invalid PIN", "E102");
        if (merchant == null || !text(merchant, "type").equals("merchant")) {
            return StubServer.error("Merchant not found", "E103");
        }
        Object refused = checkAmount(payer, r.get("totalamt"));
        if (refused != null) return refused;
        String id = nextTransactionNo(s);
        JsonObject pending = new JsonObject();
        pending.addProperty("transaction_id", id);
        pending.addProperty("custid", r.get("custid"));
        pending.addProperty("merchantid", r.get("merchantid"));
        s.list("pending_transactions").add(pending);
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
        BigDecimal value = StubServer.amount(amount);
        if (value == null) return StubServer.error("Invalid amount", "E104");
        if (value.compareTo(new BigDecimal(text(payer, "point"))) > 0) {
            return StubServer.error("Insufficient points", "E105");
        }
        return null;
    }

    /** The validated number, taken off the pending list; null when it was not handed to this pair. */
    private static JsonObject takePending(StubServer s, StubServer.Request r) {
        JsonArray pending = s.list("pending_transactions");
        for (int i = 0; i < pending.size(); i++) {
            JsonObject p = pending.get(i).getAsJsonObject();
            if (text(p, "transaction_id").equals(r.get("transactionid")) && text(p, "custid").equals(r.get("custid"))
                    && text(p, "merchantid").equals(r.get("merchantid"))) {
                pending.remove(i);
                return p;
            }
        }
        return null;
    }

    /** Moves the points from payer to merchant, adds the loyalty points (1 per 100) and records it. */
    private static JsonObject record(StubServer s, String id, JsonObject payer, JsonObject merchant, String amount,
                                     String description, String type) {
        BigDecimal value = StubServer.amount(amount);
        BigDecimal earned = value.divide(new BigDecimal(100));
        payer.addProperty("point", plain(new BigDecimal(text(payer, "point")).subtract(value)));
        payer.addProperty("le_point", plain(new BigDecimal(text(payer, "le_point")).add(earned)));
        merchant.addProperty("point", plain(new BigDecimal(text(merchant, "point")).add(value)));
        JsonObject t = new JsonObject();
        t.addProperty("transaction_id", id);
        t.addProperty("custid", text(payer, "custid"));
        t.addProperty("merchantid", text(merchant, "custid"));
        t.addProperty("merchant_name", text(merchant, "name"));
        t.addProperty("dist_name", text(payer, "name"));
        t.addProperty("total_spending_amount", plain(value));
        t.addProperty("loyalty_earn_point", plain(earned));
        t.addProperty("description", description);
        t.addProperty("date", StubServer.now());
        t.addProperty("type", type);
        s.list("transactions").add(t);
        return t;
    }

    private static Object pay(StubServer s, StubServer.Request r) {
        JsonObject payer = s.account(r.get("custid"));
        if (payer == null || takePending(s, r) == null) return StubServer.error("Invalid transaction", "E106");
        Object refused = checkAmount(payer, r.get("point"));
        if (refused != null) return refused;
        record(s, r.get("transactionid"), payer, s.account(r.get("merchantid")), r.get("point"),
                r.get("description"), "merchant");
        return StubServer.success("Transaction successful");
    }

    /** Pays the open cash bill with this document number at its merchant, for its amount. */
    private static Object payCashBill(StubServer s, StubServer.Request r) {
        JsonObject payer = s.account(r.get("custid"));
        JsonObject bill = null;
        for (JsonElement e : s.list("cash_bills")) {
            if (text(e.getAsJsonObject(), "docno").equals(r.get("docno"))) bill = e.getAsJsonObject();
        }
        if (payer == null || bill == null) return StubServer.error("Cash bill not found", "E107");
        if (!text(bill, "transaction_id").isEmpty()) return StubServer.error("Cash bill already paid", "E108");
        Object refused = checkAmount(payer, text(bill, "amount"));
        if (refused != null) return refused;
        String id = nextTransactionNo(s);
        record(s, id, payer, s.account(text(bill, "merchantid")), text(bill, "amount"), "Cash bill " + text(bill, "docno"),
                "cash_bill");
        bill.addProperty("transaction_id", id);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "Success");
        reply.addProperty("message", "Cash bill paid");
        reply.addProperty("csb", id);
        return reply;
    }

    private static JsonObject chair(StubServer s, String did) {
        for (JsonElement e : s.list("chairs")) {
            if (text(e.getAsJsonObject(), "did").equals(did)) return e.getAsJsonObject();
        }
        return null;
    }

    private static long remaining(JsonObject session) {
        return session.get("start").getAsLong() + session.get("period").getAsLong() - System.currentTimeMillis() / 1000;
    }

    /** The session still running on a chair, or null. */
    private static JsonObject running(StubServer s, String did) {
        for (JsonElement e : s.list("chair_sessions")) {
            if (text(e.getAsJsonObject(), "did").equals(did) && remaining(e.getAsJsonObject()) > 0) {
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
        JsonObject payer = s.account(r.get("custid"));
        JsonObject chair = chair(s, r.get("did"));
        if (chair == null || !text(chair, "merchantid").equals(r.get("merchantid"))) {
            return StubServer.error("Chair not found", "E109");
        }
        if (chair.get("error_code").getAsInt() != 0 || running(s, r.get("did")) != null) {
            return StubServer.error("Chair is in use", "E110");
        }
        if (payer == null || takePending(s, r) == null) return StubServer.error("Invalid transaction", "E106");
        Object refused = checkAmount(payer, r.get("point"));
        if (refused != null) return refused;
        record(s, r.get("transactionid"), payer, s.account(r.get("merchantid")), r.get("point"),
                "Massage chair " + r.get("did") + ", " + Integer.parseInt(r.get("chairperiod")) / 60 + " mins",
                "massage_chair");
        JsonObject session = new JsonObject();
        session.addProperty("did", r.get("did"));
        session.addProperty("custid", r.get("custid"));
        session.addProperty("transaction_id", r.get("transactionid"));
        session.addProperty("start", System.currentTimeMillis() / 1000);
        session.addProperty("period", Long.parseLong(r.get("chairperiod")));
        s.list("chair_sessions").add(session);
        return StubServer.success("Transaction successful");
    }

    /** The controller pages of the user's running sessions, oldest first. */
    private static Object chairUsage(StubServer s, String custid) {
        JsonArray urls = new JsonArray();
        for (JsonElement e : s.list("chair_sessions")) {
            JsonObject session = e.getAsJsonObject();
            if (text(session, "custid").equals(custid) && remaining(session) > 0) {
                urls.add("http://localhost:" + s.port() + "/chair/controller?e_id=" + text(session, "did")
                        + "&remain_in_sec=" + remaining(session) + "&w_t=" + text(session, "transaction_id"));
            }
        }
        JsonObject reply = StubServer.success(urls.size() == 0 ? "No massage chair in use" : "Massage chair usage");
        reply.add("data", urls);
        return reply;
    }

    private static Object controller(StubServer.Request r) {
        return "<html><head><title>Massage chair " + r.get("e_id") + "</title></head><body><h2>Massage chair "
                + r.get("e_id") + "</h2><p>" + Long.parseLong(r.get("remain_in_sec")) / 60 + " min left</p></body></html>";
    }

    private static Object review(StubServer s, StubServer.Request r) {
        int star = Integer.parseInt(r.get("review"));
        if (star < 1 || star > 5) return StubServer.error("Invalid rating", "E111");
        JsonObject t = null;
        for (JsonElement e : s.list("transactions")) {
            JsonObject o = e.getAsJsonObject();
            if (text(o, "transaction_id").equals(r.get("transactionid")) && text(o, "custid").equals(r.get("custid"))) t = o;
        }
        // A bill paid through ExpressPay names no payer: the payer reviews it for the merchant it names.
        if (t == null && StubServer.find(s.data.getAsJsonObject("expresspay"), "payments", "transaction_no", r.get("transactionid")) != null) {
            t = new JsonObject();
            t.addProperty("transaction_id", r.get("transactionid"));
            t.addProperty("custid", r.get("custid"));
            t.addProperty("merchantid", r.get("merchantid"));
        }
        if (t == null) return StubServer.error("Transaction not found", "E106");
        for (JsonElement e : s.list("reviews")) {
            if (text(e.getAsJsonObject(), "transaction_id").equals(text(t, "transaction_id"))) {
                return StubServer.error("This transaction is already reviewed", "E112");
            }
        }
        JsonObject review = new JsonObject();
        review.addProperty("custid", text(t, "custid"));
        review.addProperty("merchantid", text(t, "merchantid"));
        review.addProperty("transaction_id", text(t, "transaction_id"));
        review.addProperty("review_star", star);
        review.addProperty("remark", r.get("remark"));
        review.addProperty("date", StubServer.now());
        s.list("reviews").add(review);
        return StubServer.success("Thank you for your review");
    }

    /** A payer's (or, for type merchant, a merchant's) transactions from datefrom to the end of dateto's day. */
    private static Object ledger(StubServer s, StubServer.Request r) throws Exception {
        String side = r.get("type").equals("merchant") ? "merchantid" : "custid";
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.list("transactions")) {
            JsonObject t = e.getAsJsonObject();
            if (text(t, side).equals(r.get("custid")) && inRange(r, text(t, "date"))) found.add(t);
        }
        found.sort((a, b) -> text(b, "date").compareTo(text(a, "date")));
        if (found.isEmpty()) return StubServer.success("No transaction found");
        JsonObject reply = StubServer.success();
        JsonArray data = new JsonArray();
        found.forEach(data::add);
        reply.add("data", data);
        return reply;
    }

    /** Legacy FCM: {registration_ids, data, ...}; kept under "fcm_sent", answered per token. */
    private static Object fcmSend(StubServer s, StubServer.Request r) {
        // The Authorization header is never read here, so a request with no server key or a wrong
        // one is answered like any other; the legacy FCM send endpoint refuses such a request with
        // HTTP 401 and delivers nothing.
        JsonObject message = new JsonParser().parse(new String(r.body, StandardCharsets.UTF_8)).getAsJsonObject();
        s.list("fcm_sent").add(message);
        JsonObject reply = new JsonObject();
        int tokens = message.getAsJsonArray("registration_ids").size();
        reply.addProperty("multicast_id", s.list("fcm_sent").size());
        // Every token is counted as a success, failure is always 0, and nothing is delivered to
        // any device; the legacy FCM endpoint checks each registration token and gives an error
        // result, such as InvalidRegistration or NotRegistered, for a bad one, counting it under
        // failure.
        reply.addProperty("success", tokens);
        reply.addProperty("failure", 0);
        JsonArray results = new JsonArray();
        for (int i = 0; i < tokens; i++) {
            JsonObject result = new JsonObject();
            result.addProperty("message_id", "0:" + s.list("fcm_sent").size() + ":" + i);
            results.add(result);
        }
        reply.add("results", results);
        return reply;
    }
}

/*
 * Stand-in for the ExpressPay bills API (epi/ext/api/transaction/connection/params/...): the
 * billers, a reference-number check and bills payment, on the data's "expresspay". Each call names
 * its partner, the payer, by the id at the end of its path ("/&id=<key>"); a payment settles the
 * bill of its reference number, is recorded under "payments" and lowers that partner's balance.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

/**
 * Routes are registered for each partner present in the data when register runs, three paths per
 * partner. A payment first reruns the reference check, then matches the biller, parses the amount
 * and compares the partner's balance before changing anything. Each payment is numbered from the
 * count already recorded, so the first one is EP100001.
 */
public class ExpressPayPages {

    private static final String PATH = "/epi/ext/api/transaction/connection/params/";

    public static void register(StubServer s) {
        for (JsonElement e : expressPay(s).getAsJsonArray("partners")) {
            String id = e.getAsJsonObject().get("id").getAsString();
            s.path(PATH + "retrieve_billers/&id=" + id, r -> expressPay(s).getAsJsonArray("billers"));
            s.path(PATH + "check_reference_number_status/&id=" + id, r -> check(s, r.get("reference_number")));
            s.path(PATH + "submit_bills_payment/&id=" + id, r -> pay(s, id, r));
        }
    }

    private static JsonObject expressPay(StubServer s) {
        return s.data.getAsJsonObject("expresspay");
    }

    private static JsonObject bill(StubServer s, String referenceNumber) {
        for (JsonElement e : expressPay(s).getAsJsonArray("bills")) {
            if (e.getAsJsonObject().get("reference_number").getAsString().equalsIgnoreCase(referenceNumber.trim())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** An unpaid bill's details by its reference number. */
    private static Object check(StubServer s, String referenceNumber) {
        JsonObject bill = bill(s, referenceNumber);
        if (bill == null) return StubServer.error("Reference number not found", "E201");
        if (bill.get("status").getAsString().equals("paid")) return StubServer.error("Reference number already paid", "E202");
        JsonObject reply = StubServer.success("Reference number is valid");
        reply.add("data", bill);
        return reply;
    }

    private static Object pay(StubServer s, String id, StubServer.Request r) {
        Object refused = check(s, r.get("reference_number"));
        if (!((JsonObject) refused).get("status").getAsString().equals("success")) return refused;
        JsonObject bill = bill(s, r.get("reference_number"));
        if (!bill.get("biller_id").getAsString().equals(r.get("biller_id"))) {
            return StubServer.error("Reference number is not for this biller", "E203");
        }
        BigDecimal amount = StubServer.amount(r.get("amount"));
        if (amount == null) return StubServer.error("Invalid amount", "E204");
        JsonObject partner = null;
        for (JsonElement e : expressPay(s).getAsJsonArray("partners")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) partner = e.getAsJsonObject();
        }
        BigDecimal balance = new BigDecimal(partner.get("balance").getAsString());
        if (balance.compareTo(amount) < 0) return StubServer.error("Insufficient balance", "E205");
        partner.addProperty("balance", StubServer.plain(balance.subtract(amount)));
        bill.addProperty("status", "paid");
        JsonObject payment = new JsonObject();
        payment.addProperty("transaction_no", "EP" + (100001 + expressPay(s).getAsJsonArray("payments").size()));
        r.params.forEach(payment::addProperty);
        payment.addProperty("partner", id);
        payment.addProperty("date", StubServer.now());
        expressPay(s).getAsJsonArray("payments").add(payment);
        JsonObject reply = StubServer.success("Payment successful");
        reply.add("transaction_no", payment.get("transaction_no"));
        return reply;
    }
}

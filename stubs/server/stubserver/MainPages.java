/*
 * Stand-in pages for the main screen: index.php's Solucis:apiCustPointV2 (points and name),
 * apiCustLEPointV2 (loyalty points), apiCheckPin (the stored PIN hash, "" when none is set) and
 * apiInsertPin (sets the first PIN of an account that has none). They work on the data's "accounts".
 */
package stubserver;

import com.google.gson.JsonObject;

public class MainPages {

    public static void register(StubServer s) {
        s.page("Solucis:apiCustPointV2", r -> {
            JsonObject account = s.account(r.get("custid"));
            if (account == null) return StubServer.error("Account not found", "401");
            JsonObject reply = StubServer.success("Points");
            reply.add("point", account.get("point"));
            reply.add("name", account.get("name"));
            return reply;
        });
        s.page("Solucis:apiCustLEPointV2", r -> {
            JsonObject account = s.account(r.get("custid"));
            if (account == null) return StubServer.error("Account not found", "401");
            JsonObject reply = StubServer.success("Loyalty points");
            reply.add("point", account.get("le_point"));
            return reply;
        });
        s.page("Solucis:apiCheckPin", r -> {
            JsonObject account = s.account(r.get("custid"));
            if (account == null) return StubServer.error("Account not found", "401");
            JsonObject reply = StubServer.success("PIN status");
            reply.add("pin", account.get("pin"));
            return reply;
        });
        s.page("Solucis:apiInsertPin", r -> {
            JsonObject account = s.account(r.get("custid"));
            if (account == null) return StubServer.error("Account not found", "401");
            if (!account.get("pin").getAsString().isEmpty()) return StubServer.error("PIN is already set", "501");
            if (r.get("pin").isEmpty()) return StubServer.error("PIN is required", "502");
            account.addProperty("pin", r.get("pin"));
            return StubServer.success("Your PIN has been set");
        });
    }
}

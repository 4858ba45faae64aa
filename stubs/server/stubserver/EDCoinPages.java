/*
 * Stand-in for the EDCoin wallet API (balances, rates, conversions, transfers of converted EP and
 * the ED2E point migration) and index.php's apiValidatePinCoin. Works on the "wallets",
 * "edcoin_rates", "edcoin_conversions", "edcoin_transfers" and "point_transfers" keys of the data,
 * and on the accounts' points. Rates are EP per EDC in each country.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

import static stubserver.StubServer.amount;
import static stubserver.StubServer.find;
import static stubserver.StubServer.now;

public class EDCoinPages {

    static final String OVER_BALANCE = "You are trying to convert an amount that exceeds your available EDC Balance: ";

    public static void register(StubServer s) {
        s.page("Solucis:apiValidatePinCoin", r -> {
            JsonObject account = s.account(r.get("custid"));
            if (account == null || !account.get("pin").getAsString().equals(r.get("pinno"))) {
                return StubServer.error("Invalid PIN.", "106");
            }
            return StubServer.success("PIN is valid.");
        });
        s.path("/api/wallet/balance", r -> {
            JsonObject wallet = wallet(s, r);
            if (wallet == null) return fail("Invalid wallet code.");
            JsonObject data = new JsonObject();
            for (String key : new String[]{"wallet_balance", "wallet_lock_balance", "referral_bonus", "total_converted_edpoints"}) {
                data.addProperty(key, wallet.get(key).getAsString());
            }
            data.addProperty("wallet_available_balance", text(available(wallet)));
            JsonObject reply = StubServer.success();
            reply.add("data", data);
            return reply;
        });
        s.path("/api/edpoints/app/wallet/country/code", r -> {
            JsonObject wallet = wallet(s, r);
            if (wallet == null) return fail("Invalid wallet code.");
            JsonObject reply = StubServer.success();
            reply.addProperty("country_code", wallet.get("country_code").getAsString());
            return reply;
        });
        s.path("/api/check/walletcode", r -> {
            JsonObject wallet = wallet(s, r);
            if (wallet == null) return fail("Invalid wallet code.");
            JsonObject reply = StubServer.success();
            reply.addProperty("eda_number", wallet.get("eda_number").getAsString());
            return reply;
        });
        s.path("/api/check/coin/rate", r -> {
            BigDecimal rate = rate(s, r.get("company_code"));
            if (rate == null) return fail("No conversion rate for " + r.get("company_code") + ".");
            JsonObject reply = StubServer.success();
            reply.addProperty("rate", rate.toPlainString());
            return reply;
        });
        s.path("/api/edc/app/cross/border/rate", r -> {
            JsonObject account = find(s.data, "accounts", "eda", r.get("eda_number"));
            BigDecimal rate = account == null ? null : crossBorderRate(s, r.get("from_country"), account);
            if (rate == null) {
                JsonObject reply = fail(account == null ? "Invalid EDA number." : "No transfer rate for " + r.get("from_country") + ".");
                reply.addProperty("error_code", account == null ? "404" : "400");
                return reply;
            }
            JsonObject reply = StubServer.success();
            reply.addProperty("rate", rate);
            return reply;
        });
        s.path("/api/convert/edcoin", r -> {
            JsonObject wallet = wallet(s, r);
            if (wallet == null) return fail("Invalid wallet code.");
            BigDecimal rate = rate(s, r.get("country_code"));
            BigDecimal coins = amount(r.get("coinamount"));
            if (rate == null) return fail("No conversion rate for " + r.get("country_code") + ".");
            if (coins == null) return fail("Invalid EDC amount.");
            if (coins.compareTo(available(wallet)) > 0) {
                JsonObject reply = fail(OVER_BALANCE);
                reply.addProperty("edcoin_available_balance", text(available(wallet)));
                return reply;
            }
            BigDecimal received = coins.multiply(rate).setScale(2, RoundingMode.HALF_UP);
            add(wallet, "wallet_balance", coins.negate());
            add(wallet, "total_converted_edpoints", received);
            JsonArray log = s.data.getAsJsonArray("edcoin_conversions");
            JsonObject record = new JsonObject();
            record.addProperty("reference_no", "EDC" + (100001 + log.size()));
            record.addProperty("wallet_code", wallet.get("wallet_code").getAsString());
            record.addProperty("edc_amount", coins.toPlainString());
            record.addProperty("edp_amount", text(received));
            record.addProperty("description", "EDC converted to EP at " + rate.toPlainString() + " (" + r.get("country_code") + ")");
            record.addProperty("created_date", now());
            log.add(record);
            JsonObject reply = StubServer.success();
            reply.addProperty("reference_no", record.get("reference_no").getAsString());
            reply.addProperty("coin_amount", coins.toPlainString());
            reply.addProperty("received_amount", text(received));
            return reply;
        });
        s.path("/api/get/transaction/logs", r -> {
            JsonArray records = new JsonArray();
            for (JsonElement e : s.data.getAsJsonArray("edcoin_conversions")) {
                if (e.getAsJsonObject().get("wallet_code").getAsString().equals(r.get("wallet_code"))) records.add(e);
            }
            if (records.size() == 0) return fail("No Data Found");
            JsonObject reply = StubServer.success();
            reply.add("record", records);
            return reply;
        });
        s.path("/api/edpoints/app/transfer/converted/points", r -> {
            JsonObject wallet = wallet(s, r);
            JsonObject account = find(s.data, "accounts", "eda", r.get("eda_number"));
            BigDecimal amount = amount(r.get("amount"));
            if (wallet == null) return fail("Invalid wallet code.");
            if (account == null) return fail("Invalid EDA number.");
            if (amount == null) return fail("Invalid amount.");
            BigDecimal converted = new BigDecimal(wallet.get("total_converted_edpoints").getAsString());
            if (amount.compareTo(converted) > 0) {
                return fail("The amount exceeds your auto-converted EP: " + text(converted));
            }
            String country = wallet.get("country_code").getAsString();
            BigDecimal rate = crossBorderRate(s, country, account);
            if (rate == null) return fail("No transfer rate for " + country + ".");
            BigDecimal received = amount.multiply(rate).setScale(2, RoundingMode.HALF_UP);
            add(wallet, "total_converted_edpoints", amount.negate());
            account.addProperty("point", StubServer.plain(new BigDecimal(account.get("point").getAsString()).add(received)));
            JsonArray log = s.data.getAsJsonArray("edcoin_transfers");
            JsonObject entry = new JsonObject();
            entry.addProperty("id", String.valueOf(log.size() + 1));
            entry.addProperty("account_id", wallet.get("wallet_code").getAsString());
            entry.addProperty("topup_id", "TP" + (200001 + log.size()));
            entry.addProperty("app_type", r.get("app_type"));
            entry.addProperty("previous_balance", text(converted));
            entry.addProperty("transferred_amount", text(amount));
            entry.addProperty("current_balance", wallet.get("total_converted_edpoints").getAsString());
            entry.addProperty("rate", rate.toPlainString());
            entry.addProperty("converted_amount", text(received));
            entry.addProperty("description", "Transfer to " + account.get("eda").getAsString());
            entry.addProperty("created_date", now());
            entry.addProperty("purchaser_name", account.get("name").getAsString());
            entry.addProperty("purchaser_country", country);
            log.add(entry);
            JsonObject cis = new JsonObject();
            cis.addProperty("received_amount", text(received));
            JsonObject reply = StubServer.success();
            reply.addProperty("reference_no", entry.get("topup_id").getAsString());
            reply.addProperty("date_time", entry.get("created_date").getAsString());
            reply.add("cis_data", cis);
            return reply;
        });
        s.path("/api/edpoints/app/transfer/logs", r -> {
            JsonArray rows = between(s.data.getAsJsonArray("edcoin_transfers"), "account_id", r.get("wallet_code"), r);
            if (rows.size() == 0) return fail("No Data Found");
            JsonObject reply = StubServer.success();
            reply.add("transfer_data", rows);
            return reply;
        });
        s.path("/api/ed2e/migrate/points", r -> {
            JsonObject account = s.account(r.get("edp_id"));
            BigDecimal amount = amount(r.get("edp_amount"));
            if (account == null) return fail("Invalid EDPOINTS account.");
            if (r.get("ed2e_id").trim().isEmpty()) return fail("The ED2E account number is required.");
            if (amount == null) return fail("Invalid amount.");
            JsonArray log = s.data.getAsJsonArray("point_transfers");
            JsonObject entry = new JsonObject();
            entry.addProperty("id", String.valueOf(log.size() + 1));
            entry.addProperty("edp_id", r.get("edp_id"));
            entry.addProperty("ed2e_id", r.get("ed2e_id").trim());
            entry.addProperty("edp_amount", text(amount));
            entry.addProperty("status", "0");
            entry.addProperty("created_date", now());
            log.add(entry);
            return StubServer.success();
        });
        s.path("/api/ed2e/migrate/logs", r -> {
            JsonArray rows = between(s.data.getAsJsonArray("point_transfers"), "edp_id", r.get("edp_id"), r);
            JsonArray logs = new JsonArray();
            BigDecimal total = BigDecimal.ZERO;
            for (int i = rows.size() - 1; i >= 0; i--) {
                logs.add(rows.get(i));
                total = total.add(new BigDecimal(rows.get(i).getAsJsonObject().get("edp_amount").getAsString()));
            }
            JsonObject data = new JsonObject();
            data.addProperty("total_edp_transferred", total.intValue());
            data.add("logs", logs);
            JsonObject reply = StubServer.success();
            reply.add("data", data);
            return reply;
        });
    }

    static JsonObject wallet(StubServer s, StubServer.Request r) {
        return find(s.data, "wallets", "wallet_code", r.get("wallet_code"));
    }

    static BigDecimal rate(StubServer s, String country) {
        JsonObject rates = s.data.getAsJsonObject("edcoin_rates");
        return rates.has(country.toUpperCase(Locale.US)) ? new BigDecimal(rates.get(country.toUpperCase(Locale.US)).getAsString()) : null;
    }

    /** EP of the account's country for one EP of the given country, through their EDC rates. */
    static BigDecimal crossBorderRate(StubServer s, String from, JsonObject account) {
        BigDecimal fromRate = rate(s, from);
        BigDecimal toRate = rate(s, account.get("company_code").getAsString());
        return fromRate == null || toRate == null ? null : toRate.divide(fromRate, 4, RoundingMode.HALF_UP);
    }

    static BigDecimal available(JsonObject wallet) {
        return new BigDecimal(wallet.get("wallet_balance").getAsString())
                .subtract(new BigDecimal(wallet.get("wallet_lock_balance").getAsString()));
    }

    static void add(JsonObject holder, String key, BigDecimal amount) {
        holder.addProperty(key, text(new BigDecimal(holder.get(key).getAsString()).add(amount)));
    }

    /** Plain text with at least two decimals: 150 -> "150.00", 0.125 -> "0.125". */
    static String text(BigDecimal value) {
        BigDecimal v = value.stripTrailingZeros();
        return (v.scale() < 2 ? v.setScale(2) : v).toPlainString();
    }

    /** The rows of one owner whose created_date falls within date_from..date_to (yyyy-MM-dd). */
    static JsonArray between(JsonArray rows, String key, String owner, StubServer.Request r) {
        JsonArray found = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            String day = row.get("created_date").getAsString().substring(0, 10);
            if (row.get(key).getAsString().equals(owner) && day.compareTo(r.get("date_from")) >= 0
                    && day.compareTo(r.get("date_to")) <= 0) {
                found.add(row);
            }
        }
        return found;
    }

    static JsonObject fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "fail");
        reply.addProperty("message", message);
        return reply;
    }
}

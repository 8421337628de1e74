// Stand-in bank server for this app's tests and start: not the real bank.
package bankstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Account statement and transaction history: both list what the Bank ledger recorded on the
 * account the request names (json accountNumber), from the day of startDate to the day of endDate.
 * The statement lists every entry, oldest first; the history the account's debits (the customer's
 * own payments, purchases, transfers), newest first; the detail answers one entry's receipt rows.
 */
final class AccountApi {

    static void register(BankServer s) {
        Bank b = s.bank;
        s.on("account/statementPost", p -> statement(b, p));
        s.on("account/transactionHistoryPost", p -> history(b, p));
        s.on("account/historyDetailPost", p -> historyDetail(b, p));
    }

    /** The entries of the request's account in its date range, oldest first; null when the account is not the customer's. */
    private static List<JsonObject> entries(Bank b, JsonObject c, Map<String, String> p) {
        String accountNumber = Bank.text(JsonParser.parseString(p.get("json")).getAsJsonObject(), "accountNumber");
        JsonObject account = b.ownAccount(c, accountNumber);
        if (account == null) {
            return null;
        }
        LocalDate from = LocalDateTime.parse(p.get("startDate"), Bank.DATE_TIME).toLocalDate();
        LocalDate to = LocalDateTime.parse(p.get("endDate"), Bank.DATE_TIME).toLocalDate();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : b.ledger(accountNumber)) {
            LocalDate day = LocalDateTime.parse(Bank.text(t, "valueDate"), Bank.DATE_TIME).toLocalDate();
            if (!day.isBefore(from) && !day.isAfter(to)) {
                found.add(t);
            }
        }
        return found;
    }

    private static String statement(Bank b, Map<String, String> p) {
        JsonObject c = b.customerOf(p);
        if (c == null) {
            return Bank.sessionError();
        }
        List<JsonObject> found = entries(b, c, p);
        if (found == null) {
            return Bank.error("IB-0109", "Rekening tidak ditemukan.");
        }
        JsonArray rows = new JsonArray();
        for (JsonObject t : found) {
            JsonObject r = new JsonObject();
            r.addProperty("transactionIndicator", Bank.text(t, "transactionIndicator"));
            r.addProperty("transactionName", Bank.text(t, "transactionName"));
            r.addProperty("referenceNumber", Bank.text(t, "referenceNumber"));
            r.addProperty("amount", t.get("amount").getAsBigDecimal().toPlainString());
            r.addProperty("valueDate", Bank.text(t, "valueDate"));
            r.addProperty("runningBalance", t.get("runningBalance").getAsBigDecimal().toPlainString());
            rows.add(r);
        }
        return rows.size() == 0 ? AdminApi.NO_DATA : rows.toString();
    }

    private static String history(Bank b, Map<String, String> p) {
        JsonObject c = b.customerOf(p);
        if (c == null) {
            return Bank.sessionError();
        }
        List<JsonObject> found = entries(b, c, p);
        if (found == null) {
            return Bank.error("IB-0109", "Rekening tidak ditemukan.");
        }
        Collections.reverse(found);
        JsonArray rows = new JsonArray();
        for (JsonObject t : found) {
            if ("D".equals(Bank.text(t, "transactionIndicator"))) {
                JsonObject r = new JsonObject();
                r.add("id", t.get("id"));
                r.addProperty("transactionName", Bank.text(t, "transactionName"));
                r.addProperty("description", Bank.text(t, "description"));
                r.addProperty("amount", t.get("amount").getAsBigDecimal().toPlainString());
                r.addProperty("valueDate", Bank.text(t, "valueDate"));
                r.addProperty("status", Bank.text(t, "status"));
                rows.add(r);
            }
        }
        return rows.size() == 0 ? AdminApi.NO_DATA : rows.toString();
    }

    /** The receipt rows recorded with the entry; an entry recorded without them gets its own fields. */
    private static String historyDetail(Bank b, Map<String, String> p) {
        JsonObject c = b.customerOf(p);
        if (c == null) {
            return Bank.sessionError();
        }
        JsonObject t = b.ledgerEntry(p.get("transactionId"));
        JsonObject account = t == null ? null : b.ownAccount(c, Bank.text(t, "accountNumber"));
        if (account == null) {
            return AdminApi.NO_DATA;
        }
        JsonArray rows = new JsonArray();
        rows.add(Bank.row("Tanggal", Bank.text(t, "valueDate"), "333333"));
        rows.add(Bank.row("Rekening", Bank.text(t, "accountNumber"), "333333"));
        JsonElement receipt = t.get("receipt");
        if (receipt != null && receipt.isJsonArray() && receipt.getAsJsonArray().size() > 0) {
            rows.addAll(receipt.getAsJsonArray());
        } else {
            rows.add(Bank.row("Transaksi", Bank.text(t, "transactionName"), "333333"));
            rows.add(Bank.row("Keterangan", Bank.text(t, "description"), "333333"));
            rows.add(Bank.row("Nominal", "IDR " + Bank.amount(t.get("amount").getAsBigDecimal()), "0000CC"));
            rows.add(Bank.row("No. Referensi", Bank.text(t, "referenceNumber"), "333333"));
        }
        rows.add(Bank.row("Status", Bank.text(t, "status"), "333333"));
        return rows.toString();
    }
}

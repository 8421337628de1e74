// Stand-in bank server for this app's tests and start: not the real bank.
package bankstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Transfers and transfer destinations: registers per customer and type (71 own bank, 73 other
 * banks), inquiries, own-bank (overbook) and online transfers. Transfers check the mobile-PIN
 * token, debit the source, credit an own-bank destination and are recorded in the ledger.
 */
final class TransferApi {

    private static final String LABEL = "333333";
    private static final String NO_DATA = "{\"errorCode\":\"IB-0002\"}";

    static void register(BankServer s) {
        Bank b = s.bank;
        // the bank's other customers' accounts (not app users) are destinations too
        for (JsonObject a : b.objects("transferAccounts")) {
            b.list("accounts").add(a);
        }
        Map<String, JsonObject> inquiries = new HashMap<>();
        s.on("transfer/registersallPost", p -> logged(b, p, c -> registers(b, c, p.get("transactionType"), null)));
        s.on("transfer/registersAllWithOwnAccountPost", p -> logged(b, p, c -> registers(b, c, "71", p.get("accountNumber"))));
        s.on("transfer/getBankListPost", p -> logged(b, p, c -> b.list("banks").toString()));
        s.on("transfer/updateAliasPost", p -> logged(b, p, c -> updateAlias(b, c, p)));
        s.on("transfer/deleteRegisterPost", p -> logged(b, p, c -> deleteRegister(b, c, p)));
        s.on("transfer/inquiryOverbookPost", p -> logged(b, p, c -> inquiryOverbook(b, json(p))));
        s.on("transfer/inquiryRegisterTransferOnlinePost", p -> logged(b, p, c -> inquiryOnline(b, json(p))));
        s.on("transfer/registerPost", p -> logged(b, p, c -> registerDestination(b, c, p)));
        s.on("transfer/transferOverbookPost", p -> logged(b, p, c -> transferOverbook(b, c, p)));
        s.on("transfer/inquiryExecuteTransferOnlinePost", p -> logged(b, p, c -> inquiryTransferOnline(b, c, p, inquiries)));
        s.on("transfer/transferOnlinePost", p -> logged(b, p, c -> transferOnline(b, c, p, inquiries)));
    }

    interface CustomerHandler {
        String handle(JsonObject customer) throws Exception;
    }

    /** Answers for a logged-in customer only. */
    static String logged(Bank b, Map<String, String> p, CustomerHandler h) throws Exception {
        JsonObject c = b.customerOf(p);
        return c == null ? Bank.sessionError() : h.handle(c);
    }

    static JsonObject json(Map<String, String> p) {
        return JsonParser.parseString(p.get("json")).getAsJsonObject();
    }

    static String customerId(JsonObject c) {
        return Bank.text(c, "customerId");
    }

    /** The name of an account's holder. */
    static String holder(Bank b, JsonObject account) {
        if (account.has("name")) {
            return Bank.text(account, "name");
        }
        return Bank.text(b.customer(Bank.text(account, "customerId")), "name");
    }

    static JsonObject otherBankAccount(Bank b, String bankId, String accountNumber) {
        for (JsonObject a : b.findAll("otherBankAccounts", "accountNumber", accountNumber)) {
            if (Bank.text(a, "bankId").equals(bankId)) {
                return a;
            }
        }
        return null;
    }

    static String unknownAccount() {
        return Bank.error("IB-0201", "Nomor rekening tujuan tidak ditemukan.");
    }

    /** The customer's registers of a type; with ownAccount, also the customer's other T/G accounts. */
    private static String registers(Bank b, JsonObject c, String type, String ownAccount) {
        JsonArray found = new JsonArray();
        for (JsonObject r : b.findAll("registers", "customerId", customerId(c))) {
            if (Bank.text(r, "transactionType").equals(type)) {
                JsonObject o = r.deepCopy();
                o.remove("customerId");
                found.add(o);
            }
        }
        if (ownAccount != null) {
            for (JsonObject a : b.accounts(c)) {
                String t = Bank.text(a, "type");
                if (!Bank.text(a, "accountNumber").equals(ownAccount) && (t.startsWith("T") || t.startsWith("G"))) {
                    JsonObject r = new JsonObject();
                    r.addProperty("id", -a.get("portfolioId").getAsLong());
                    r.addProperty("transactionType", "71");
                    r.addProperty("customerReference", Bank.text(a, "accountNumber"));
                    r.addProperty("billerName", "Bank Supra");
                    r.addProperty("data1", "A01");
                    r.addProperty("data2", Bank.text(a, "currency"));
                    r.addProperty("data3", Bank.text(c, "name"));
                    r.addProperty("data4", "");
                    r.addProperty("data5", Bank.text(a, "productName"));
                    found.add(r);
                }
            }
        }
        return found.size() == 0 ? NO_DATA : found.toString();
    }

    private static JsonObject ownRegister(Bank b, JsonObject c, String registerId) {
        JsonObject r = b.find("registers", "id", registerId);
        return r != null && customerId(c).equals(Bank.text(r, "customerId")) ? r : null;
    }

    private static String description(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("description", text);
        return o.toString();
    }

    private static String updateAlias(Bank b, JsonObject c, Map<String, String> p) {
        JsonObject r = ownRegister(b, c, p.get("registerId"));
        if (r == null) {
            return Bank.error("IB-0202", "Rekening tujuan tidak terdaftar.");
        }
        r.addProperty("data5", p.get("newAlias"));
        return description("Alias rekening " + Bank.text(r, "customerReference") + " diubah menjadi " + p.get("newAlias") + ".");
    }

    private static String deleteRegister(Bank b, JsonObject c, Map<String, String> p) {
        JsonObject r = ownRegister(b, c, p.get("registerId"));
        if (r == null) {
            return Bank.error("IB-0202", "Rekening tujuan tidak terdaftar.");
        }
        b.list("registers").remove(r);
        return description("Rekening " + Bank.text(r, "customerReference") + " a.n. " + Bank.text(r, "data3") + " dihapus dari daftar.");
    }

    private static String receiverName(String name) {
        JsonObject o = new JsonObject();
        o.addProperty("receiverName", name);
        return o.toString();
    }

    private static String inquiryOverbook(Bank b, JsonObject j) {
        JsonObject a = b.account(Bank.text(j, "customerReference"));
        return a == null ? unknownAccount() : receiverName(holder(b, a));
    }

    private static String inquiryOnline(Bank b, JsonObject j) {
        JsonObject a = otherBankAccount(b, Bank.text(j, "bankCode"), Bank.text(j, "customerReference"));
        return a == null ? unknownAccount() : receiverName(Bank.text(a, "name"));
    }

    private static String registerDestination(Bank b, JsonObject c, Map<String, String> p) {
        String error = b.checkToken(c, p);
        if (error != null) {
            return error;
        }
        JsonObject j = json(p);
        String type = Bank.text(j, "transactionType");
        String account = Bank.text(j, "customerReference");
        JsonObject r = new JsonObject();
        long id = 1;
        for (JsonObject old : b.objects("registers")) {
            id = Math.max(id, old.get("id").getAsLong() + 1);
        }
        r.addProperty("id", id);
        r.add("customerId", c.get("customerId"));
        r.addProperty("transactionType", type);
        r.addProperty("customerReference", account);
        if ("71".equals(type)) {
            JsonObject a = b.account(account);
            if (a == null) {
                return unknownAccount();
            }
            r.addProperty("billerName", "Bank Supra");
            r.addProperty("data1", "A01");
            r.addProperty("data2", Bank.text(a, "currency"));
            r.addProperty("data3", holder(b, a));
        } else {
            JsonObject a = otherBankAccount(b, Bank.text(j, "billerCode"), account);
            if (a == null) {
                return unknownAccount();
            }
            r.addProperty("billerName", Bank.text(j, "billerName"));
            r.addProperty("data1", Bank.text(j, "billerCode"));
            r.addProperty("data2", "");
            r.addProperty("data3", Bank.text(a, "name"));
        }
        r.addProperty("data4", "");
        r.addProperty("data5", j.has("destinationNote") ? Bank.text(j, "destinationNote") : "");
        for (JsonObject old : b.findAll("registers", "customerId", customerId(c))) {
            if (type.equals(Bank.text(old, "transactionType")) && account.equals(Bank.text(old, "customerReference"))) {
                return Bank.error("IB-0203", "Rekening tujuan sudah terdaftar.");
            }
        }
        b.list("registers").add(r);
        return description("Rekening " + account + " a.n. " + Bank.text(r, "data3") + " ditambahkan ke daftar rekening tujuan.");
    }

    private static String transferOverbook(Bank b, JsonObject c, Map<String, String> p) {
        String error = b.checkToken(c, p);
        if (error != null) {
            return error;
        }
        JsonObject j = json(p);
        JsonObject from = b.ownAccount(c, Bank.text(j, "accountNumber"));
        JsonObject to = b.account(Bank.text(j, "customerReference"));
        if (from == null || to == null || from == to) {
            return unknownAccount();
        }
        BigDecimal amount = j.get("amount").getAsBigDecimal();
        error = b.debit(from, amount);
        if (error != null) {
            return error;
        }
        b.credit(to, amount);
        String ref = b.reference();
        String note = Bank.text(j, "description");
        JsonArray receipt = new JsonArray();
        receipt.add(Bank.row("Transaksi", "Transfer Pindah Buku", LABEL));
        receipt.add(Bank.row("Dari Rekening", Bank.text(from, "accountNumber"), LABEL));
        receipt.add(Bank.row("Ke Rekening", Bank.text(to, "accountNumber"), LABEL));
        receipt.add(Bank.row("Nama Penerima", holder(b, to), LABEL));
        receipt.add(Bank.row("Nominal", "IDR " + Bank.amount(amount), LABEL));
        receipt.add(Bank.row("Berita", note == null ? "" : note, LABEL));
        receipt.add(Bank.row("No. Referensi", ref, LABEL));
        b.record(from, "D", amount, "Transfer Pindah Buku", "Ke " + Bank.text(to, "accountNumber") + " " + holder(b, to), ref, receipt);
        b.record(to, "C", amount, "Transfer Masuk", "Dari " + Bank.text(from, "accountNumber") + " " + holder(b, from), ref, receipt);
        return receipt.toString();
    }

    private static String inquiryTransferOnline(Bank b, JsonObject c, Map<String, String> p, Map<String, JsonObject> inquiries) {
        JsonObject j = json(p);
        JsonObject from = b.ownAccount(c, Bank.text(j, "accountNumber"));
        JsonObject to = otherBankAccount(b, Bank.text(j, "bankId"), Bank.text(j, "customerReference"));
        if (from == null || to == null) {
            return unknownAccount();
        }
        BigDecimal amount = j.get("amount").getAsBigDecimal();
        BigDecimal fee = b.data.get("onlineTransferFee").getAsBigDecimal();
        BigDecimal total = amount.add(fee);
        if (amount.signum() <= 0) {
            return Bank.error("IB-0110", "Nominal transaksi tidak valid.");
        }
        if (total.compareTo(Bank.balance(from)) > 0) {
            return Bank.error("IB-0106", "Saldo rekening Anda tidak mencukupi.");
        }
        JsonObject pending = new JsonObject();
        pending.addProperty("inquiryId", b.reference());
        pending.addProperty("accountNumber", Bank.text(from, "accountNumber"));
        pending.addProperty("bankId", Bank.text(to, "bankId"));
        pending.addProperty("billerName", Bank.text(j, "billerName"));
        pending.addProperty("customerReference", Bank.text(to, "accountNumber"));
        pending.addProperty("receiverName", Bank.text(to, "name"));
        pending.addProperty("amount", amount);
        pending.addProperty("fee", fee);
        pending.addProperty("total", total);
        pending.addProperty("description", j.has("description") ? Bank.text(j, "description") : "");
        pending.addProperty("numberReff", j.has("numberReff") ? Bank.text(j, "numberReff") : "");
        inquiries.put(Bank.text(pending, "inquiryId"), pending);
        JsonObject r = new JsonObject();
        r.addProperty("receiverName", Bank.text(to, "name"));
        r.addProperty("fee", fee);
        r.addProperty("total", total);
        r.addProperty("json", pending.toString());
        return r.toString();
    }

    private static String transferOnline(Bank b, JsonObject c, Map<String, String> p, Map<String, JsonObject> inquiries) {
        String error = b.checkToken(c, p);
        if (error != null) {
            return error;
        }
        JsonElement id = json(p).get("inquiryId");
        JsonObject t = id == null ? null : inquiries.remove(id.getAsString());
        JsonObject from = t == null ? null : b.ownAccount(c, Bank.text(t, "accountNumber"));
        if (from == null) {
            return Bank.error("IB-0204", "Data transaksi tidak ditemukan, silakan ulangi.");
        }
        BigDecimal amount = t.get("amount").getAsBigDecimal();
        BigDecimal total = t.get("total").getAsBigDecimal();
        error = b.debit(from, total);
        if (error != null) {
            return error;
        }
        String ref = b.reference();
        JsonArray receipt = new JsonArray();
        receipt.add(Bank.row("Transaksi", "Transfer Antar Bank Online", LABEL));
        receipt.add(Bank.row("Dari Rekening", Bank.text(from, "accountNumber"), LABEL));
        receipt.add(Bank.row("Bank Tujuan", Bank.text(t, "billerName"), LABEL));
        receipt.add(Bank.row("Ke Rekening", Bank.text(t, "customerReference"), LABEL));
        receipt.add(Bank.row("Nama Penerima", Bank.text(t, "receiverName"), LABEL));
        receipt.add(Bank.row("Nominal", "IDR " + Bank.amount(amount), LABEL));
        receipt.add(Bank.row("Biaya", "IDR " + Bank.amount(t.get("fee").getAsBigDecimal()), LABEL));
        receipt.add(Bank.row("Total", "IDR " + Bank.amount(total), LABEL));
        receipt.add(Bank.row("Berita", t.has("description") ? Bank.text(t, "description") : "", LABEL));
        receipt.add(Bank.row("No. Referensi", ref, LABEL));
        b.record(from, "D", total, "Transfer Antar Bank", "Ke " + Bank.text(t, "billerName") + " " + Bank.text(t, "customerReference")
                + " " + Bank.text(t, "receiverName"), ref, receipt);
        return receipt.toString();
    }
}

// Stand-in bank server for this app's tests and start: not the real bank.
package bankstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The saved payment, purchase and top-up entries: the bank's "registers" (admin.json's
 * "paymentRegisters" are added to them at start):
 * {id, customerId, transactionType, customerReference, data1 biller/product code, data2 product
 * name, data3 provider, data4 customer name, data5 alias}. The lists answer them without
 * customerId; an empty list is the app's "no data" reply.
 */
final class AdminApi {

    static final String NO_DATA = "{\"errorCode\":\"IB-0002\"}";

    static void register(BankServer s) {
        Bank b = s.bank;
        // admin.json's entries join the one store the payment, purchase and transfer areas use
        b.list("registers").addAll(b.list("paymentRegisters"));
        b.data.remove("paymentRegisters");
        s.on("payment/registersallpaymentPost", p -> list(b, p, "payment"));
        s.on("purchase/registersallpurchasePost", p -> list(b, p, "purchase"));
        s.on("topup/registersalltopUpPost", p -> list(b, p, "topup"));
        s.on("payment/updateAliasPost", p -> updateAlias(b, p));
        s.on("payment/deleteRegisterPost", p -> delete(b, p));
    }

    /** Which menu lists a transaction type: purchase 91-93, top-up 97, payment the 8x and Cx types. */
    static String menu(String transactionType) {
        if ("91".equals(transactionType) || "92".equals(transactionType) || "93".equals(transactionType)) {
            return "purchase";
        }
        if ("97".equals(transactionType)) {
            return "topup";
        }
        return transactionType != null && (transactionType.startsWith("8") || transactionType.startsWith("C"))
                ? "payment" : null;
    }

    /**
     * Saves an entry for the customer (the payment and purchase jobs' "save"): an entry of the same
     * type and customer reference is updated, else a new one is added. Returns the entry.
     */
    static JsonObject saveRegister(Bank b, JsonObject customer, String transactionType, String customerReference,
            String data1, String data2, String data3, String data4, String data5) {
        JsonObject r = null;
        long id = 1;
        for (JsonObject o : b.objects("registers")) {
            id = Math.max(id, o.get("id").getAsLong() + 1);
            if (Bank.text(o, "customerId").equals(Bank.text(customer, "customerId"))
                    && transactionType.equals(Bank.text(o, "transactionType"))
                    && customerReference.equals(Bank.text(o, "customerReference"))) {
                r = o;
            }
        }
        if (r == null) {
            r = new JsonObject();
            r.addProperty("id", id);
            r.add("customerId", customer.get("customerId"));
            r.addProperty("transactionType", transactionType);
            r.addProperty("customerReference", customerReference);
            b.list("registers").add(r);
        }
        r.addProperty("data1", data1 == null ? "" : data1);
        r.addProperty("data2", data2 == null ? "" : data2);
        r.addProperty("data3", data3 == null ? "" : data3);
        r.addProperty("data4", data4 == null ? "" : data4);
        r.addProperty("data5", data5 == null ? "" : data5);
        return r;
    }

    private static String list(Bank b, Map<String, String> p, String menu) {
        JsonObject c = b.customerOf(p);
        if (c == null) {
            return Bank.sessionError();
        }
        JsonArray found = new JsonArray();
        for (JsonObject r : b.findAll("registers", "customerId", Bank.text(c, "customerId"))) {
            if (menu.equals(menu(Bank.text(r, "transactionType")))) {
                JsonObject o = r.deepCopy();
                o.remove("customerId");
                found.add(o);
            }
        }
        return found.size() == 0 ? NO_DATA : found.toString();
    }

    /** The customer's entry named by registerId, or null. */
    private static JsonObject entry(Bank b, JsonObject c, Map<String, String> p) {
        JsonObject r = b.find("registers", "id", p.get("registerId"));
        return r != null && Bank.text(r, "customerId").equals(Bank.text(c, "customerId")) ? r : null;
    }

    private static String updateAlias(Bank b, Map<String, String> p) {
        JsonObject c = b.customerOf(p);
        if (c == null) {
            return Bank.sessionError();
        }
        JsonObject r = entry(b, c, p);
        if (r == null) {
            return Bank.error("IB-0111", "Data daftar tidak ditemukan.");
        }
        String alias = p.get("newAlias") == null ? "" : p.get("newAlias").trim();
        r.addProperty("data5", alias);
        return description(alias.isEmpty()
                ? "Alias " + Bank.text(r, "customerReference") + " berhasil dikosongkan."
                : Bank.text(r, "customerReference") + " berhasil disimpan dengan alias " + alias + ".");
    }

    private static String delete(Bank b, Map<String, String> p) {
        JsonObject c = b.customerOf(p);
        if (c == null) {
            return Bank.sessionError();
        }
        JsonObject r = entry(b, c, p);
        if (r == null) {
            return Bank.error("IB-0111", "Data daftar tidak ditemukan.");
        }
        b.list("registers").remove(r);
        return description(Bank.text(r, "customerReference") + " berhasil dihapus dari daftar.");
    }

    private static String description(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("description", text);
        return o.toString();
    }
}

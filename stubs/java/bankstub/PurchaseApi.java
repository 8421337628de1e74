// Stand-in bank server for this app's tests and start: not the real bank.
package bankstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.Map;

/**
 * Purchases (stubs/data/purchase.json): phone credit (type 92), PLN prepaid token (91) and
 * e-wallet top-up (97). The saved entries are AdminApi's registers. An inquiry checks the number
 * and the denomination and keeps a pending purchase under its inquiryData; the purchase checks the
 * token, debits price + fee - promo, records it in the ledger, saves the entry when asked and
 * answers the receipt rows.
 */
final class PurchaseApi {

    private static final String COLOR = "333333";

    static void register(BankServer s) {
        Bank b = s.bank;
        s.on("purchase/registersallPost", p -> registers(b, p));
        // The TV (87) and postpaid cellular (82) payment screens ask here too: their lists are PaymentApi's.
        s.on("purchase/getProductListPost", p -> "92".equals(p.get("transactionType"))
                ? products(b, p, "hpProducts") : PaymentApi.products(b, p));
        s.on("purchase/getHpDenomListPost", p -> denoms(b, p, "hpDenoms"));
        s.on("purchase/inquiryTopupPost", p -> inquiry(b, p, "92"));
        s.on("purchase/topupPost", p -> pay(b, p));
        s.on("purchase/getPlnDenomListPost", p -> denoms(b, p, "plnDenoms"));
        s.on("purchase/inquiryPlnPost", p -> inquiry(b, p, "91"));
        s.on("purchase/plnPost", p -> pay(b, p));
        s.on("topupemoney/productList", p -> products(b, p, "ewalletProducts"));
        s.on("topup/denomList", p -> denoms(b, p, "ewalletDenoms"));
        s.on("topupemoney/denomList", p -> denoms(b, p, "ewalletDenoms"));
        s.on("topupemoney/inquiryTopup", p -> inquiry(b, p, "97"));
        s.on("topupemoney/postTopup", p -> pay(b, p));
    }

    /** The customer's saved entries of the request's transactionType (all purchase types without one). */
    private static String registers(Bank b, Map<String, String> p) {
        JsonObject c = b.customerOf(p);
        if (c == null) {
            return Bank.sessionError();
        }
        String type = p.get("transactionType");
        JsonArray found = new JsonArray();
        for (JsonObject r : b.findAll("registers", "customerId", Bank.text(c, "customerId"))) {
            String t = Bank.text(r, "transactionType");
            if (type == null ? "purchase".equals(AdminApi.menu(t)) : type.equals(t)) {
                JsonObject o = r.deepCopy();
                o.remove("customerId");
                found.add(o);
            }
        }
        return found.size() == 0 ? AdminApi.NO_DATA : found.toString();
    }

    private static String products(Bank b, Map<String, String> p, String key) {
        if (b.customerOf(p) == null) {
            return Bank.sessionError();
        }
        JsonArray found = new JsonArray();
        for (JsonObject o : b.objects(key)) {
            JsonObject r = new JsonObject();
            r.add("billerCode", o.get("billerCode"));
            r.add("productCode", o.get("productCode"));
            r.add("productName", o.get("productName"));
            found.add(r);
        }
        return found.toString();
    }

    /** The denominations of the request's billerCode (PLN: all); an empty list is "no data". */
    private static String denoms(Bank b, Map<String, String> p, String key) {
        if (b.customerOf(p) == null) {
            return Bank.sessionError();
        }
        JsonArray found = new JsonArray();
        for (JsonObject o : b.objects(key)) {
            if (!o.has("billerCode") || Bank.text(o, "billerCode").equals(p.get("billerCode"))) {
                JsonObject r = o.deepCopy();
                r.remove("billerCode");
                found.add(r);
            }
        }
        return found.size() == 0 ? AdminApi.NO_DATA : found.toString();
    }

    /** The operator whose prefixes fit the phone number, or null. */
    private static JsonObject operator(Bank b, String phone) {
        for (JsonObject o : b.objects("hpProducts")) {
            for (JsonElement e : o.getAsJsonArray("prefixes")) {
                if (phone.startsWith(e.getAsString())) {
                    return o;
                }
            }
        }
        return null;
    }

    private static String inquiry(Bank b, Map<String, String> p, String type) {
        JsonObject c = b.customerOf(p);
        if (c == null) {
            return Bank.sessionError();
        }
        JsonObject j = JsonParser.parseString(p.get("json")).getAsJsonObject();
        JsonObject account = b.ownAccount(c, Bank.text(j, "accountNumber"));
        if (account == null) {
            return Bank.error("IB-0109", "Rekening tidak ditemukan.");
        }
        String reference = Bank.text(j, "customerReference");
        String providerCode = Bank.text(j, "providerCode");
        JsonObject pending = new JsonObject();
        JsonArray rows = new JsonArray();
        JsonObject denom;
        String productName;
        if ("91".equals(type)) {
            JsonObject pln = b.find("plnCustomers", "customerReference", reference);
            if (pln == null) {
                return Bank.error("IB-0120", "ID pelanggan " + reference + " tidak terdaftar.");
            }
            denom = b.find("plnDenoms", "providerCode", providerCode);
            productName = "Token PLN Prabayar";
            pending.addProperty("name", Bank.text(pln, "name"));
            pending.addProperty("tariff", Bank.text(pln, "tariff"));
            rows.add(row("ID Pelanggan", reference));
            rows.add(row("Nama", Bank.text(pln, "name")));
            rows.add(row("Tarif/Daya", Bank.text(pln, "tariff")));
            rows.add(row("Produk", productName));
        } else {
            JsonObject op = operator(b, reference);
            if (op == null) {
                return Bank.error("IB-0121", "Nomor HP " + reference + " tidak dikenal operator mana pun.");
            }
            String key = "92".equals(type) ? "hpDenoms" : "ewalletDenoms";
            denom = b.find(key, "providerCode", providerCode);
            if (denom != null && !Bank.text(denom, "billerCode").equals(Bank.text(j, "billerCode"))) {
                denom = null;
            }
            JsonObject product = b.find("92".equals(type) ? "hpProducts" : "ewalletProducts", "billerCode", Bank.text(j, "billerCode"));
            productName = product == null ? Bank.text(j, "productCode") : Bank.text(product, "productName");
            if ("92".equals(type) && op != product) {
                return Bank.error("IB-0121", "Nomor HP " + reference + " bukan nomor " + productName + ".");
            }
            rows.add(row("Nomor HP", reference));
            rows.add(row("Produk", productName));
        }
        if (denom == null) {
            return Bank.error("IB-0122", "Nominal tidak tersedia.");
        }
        BigDecimal price = new BigDecimal(Bank.text(denom, "price"));
        BigDecimal fee = new BigDecimal(Bank.text(denom, "fee"));
        BigDecimal promo = new BigDecimal(Bank.text(denom, "promo"));
        BigDecimal total = price.add(fee).subtract(promo);
        rows.add(row("Nominal", "IDR " + Bank.amount(new BigDecimal(Bank.text(denom, "denomination")))));
        rows.add(row("Harga", "IDR " + Bank.amount(price)));
        rows.add(row("Biaya Admin", "IDR " + Bank.amount(fee)));
        if (promo.signum() != 0) {
            rows.add(row("Promo", "IDR " + Bank.amount(promo)));
        }
        rows.add(row("Total", "IDR " + Bank.amount(total)));
        rows.add(row("#center#", "Masukkan Mobile PIN untuk melanjutkan."));

        String inquiryData = "INQ" + b.reference();
        pending.addProperty("inquiryData", inquiryData);
        pending.add("customerId", c.get("customerId"));
        pending.addProperty("transactionType", type);
        pending.addProperty("accountNumber", Bank.text(account, "accountNumber"));
        pending.addProperty("customerReference", reference);
        pending.addProperty("billerCode", Bank.text(j, "billerCode"));
        pending.addProperty("productCode", Bank.text(j, "productCode"));
        pending.addProperty("productName", productName);
        pending.addProperty("denomination", Bank.text(denom, "denomination"));
        pending.addProperty("price", price);
        pending.addProperty("total", total);
        pending.addProperty("save", j.has("save") && j.get("save").getAsBoolean());
        pending.addProperty("destinationNote", j.has("destinationNote") ? Bank.text(j, "destinationNote") : "");
        pending.add("rows", rows);
        b.list("purchaseInquiries").add(pending);

        JsonObject answer = new JsonObject();
        answer.addProperty("inquiryData", inquiryData);
        answer.add("keyValueList", rows);
        return answer.toString();
    }

    private static String pay(Bank b, Map<String, String> p) {
        JsonObject c = b.customerOf(p);
        if (c == null) {
            return Bank.sessionError();
        }
        String inquiryData = Bank.text(JsonParser.parseString(p.get("json")).getAsJsonObject(), "inquiryData");
        JsonObject pending = b.find("purchaseInquiries", "inquiryData", inquiryData);
        if (pending == null || !Bank.text(pending, "customerId").equals(Bank.text(c, "customerId"))) {
            return Bank.error("IB-0123", "Data inquiry tidak ditemukan, silakan ulangi transaksi.");
        }
        String tokenError = b.checkToken(c, p);
        if (tokenError != null) {
            return tokenError;
        }
        JsonObject account = b.account(Bank.text(pending, "accountNumber"));
        BigDecimal total = pending.get("total").getAsBigDecimal();
        String debitError = b.debit(account, total);
        if (debitError != null) {
            return debitError;
        }
        b.list("purchaseInquiries").remove(pending);
        String type = Bank.text(pending, "transactionType");
        String reference = b.reference();
        String name = "91".equals(type) ? "Pembelian Token PLN" : "92".equals(type) ? "Pembelian Pulsa" : "Isi Saldo E-Wallet";
        JsonArray receipt = new JsonArray();
        receipt.add(Bank.row("Transaksi", name, COLOR));
        receipt.add(Bank.row("Tanggal", LocalDateTime.now().format(Bank.DATE_TIME), COLOR));
        receipt.add(Bank.row("No. Referensi", reference, COLOR));
        receipt.add(Bank.row("Rekening", Bank.text(account, "accountNumber"), COLOR));
        for (JsonElement e : pending.getAsJsonArray("rows")) {
            JsonObject r = e.getAsJsonObject();
            if (!"#center#".equals(Bank.text(r, "key"))) {
                receipt.add(Bank.row(Bank.text(r, "key"), Bank.text(r, "value"), COLOR));
            }
        }
        if ("91".equals(type)) {
            StringBuilder token = new StringBuilder();
            for (int i = 0; i < 20; i++) {
                token.append(i > 0 && i % 4 == 0 ? "-" : "").append(b.random.nextInt(10));
            }
            BigDecimal kwh = pending.get("price").getAsBigDecimal()
                    .divide(new BigDecimal(Bank.text(b.data, "plnRatePerKwh")), 1, RoundingMode.DOWN);
            receipt.add(Bank.row("Jumlah kWh", kwh.toPlainString().replace('.', ','), COLOR));
            receipt.add(Bank.row("Token", token.toString(), "0000CC"));
        }
        receipt.add(Bank.row("Status", "Sukses", "008800"));
        b.record(account, "D", total, name, name + " " + Bank.text(pending, "customerReference"), reference, receipt);
        if (pending.get("save").getAsBoolean()) {
            AdminApi.saveRegister(b, c, type, Bank.text(pending, "customerReference"), Bank.text(pending, "billerCode"),
                    Bank.text(pending, "productCode"), Bank.text(pending, "productName"),
                    "91".equals(type) ? Bank.text(pending, "name") : "", Bank.text(pending, "destinationNote"));
        }
        return receipt.toString();
    }

    private static JsonObject row(String key, String value) {
        JsonObject r = new JsonObject();
        r.addProperty("key", key);
        r.addProperty("value", value);
        return r;
    }
}

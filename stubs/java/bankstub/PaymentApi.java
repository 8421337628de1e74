// Stand-in bank server for this app's tests and start: not the real bank.
package bankstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Bill payments of the payment menu: the saved entries per type (AdminApi's "registers"), the
 * product lists ("products" per transaction type) and the bills ("bills": transactionType,
 * customerReference, optional productCode, name, period, amount, fee, paid). An inquiry looks the
 * bill up and remembers it under its inquiryData; the pay call (mobile-PIN token) pays it once.
 */
final class PaymentApi {

    private static final String LABEL = "333333";

    /** Pay path -> the inquiry path and transaction type it belongs to. */
    private static final String[][] TYPES = {
        {"plnPost", "inquiryPlnPost", "81", "Pembayaran PLN"},
        {"telkomPost", "inquiryTelkomPost", "89", "Pembayaran Telkom"},
        {"internetPost", "inquiryInternetPost", "88", "Pembayaran Internet"},
        {"tvPost", "inquiryTvPost", "87", "Pembayaran TV Berlangganan"},
        {"hpPost", "inquiryHpPost", "82", "Pembayaran Ponsel Pascabayar"},
        {"creditCardPost", "inquiryCreditCardPost", "C7", "Pembayaran Kartu Kredit"},
        {"pdamPost", "inquiryPdamPost", "8W", "Pembayaran PDAM"},
        {"bpjsKesehatanPost", "inquiryBpjsKesehatanPost", "8K", "Pembayaran BPJS Kesehatan"},
        {"trainPost", "inquiryTrainPost", "KA", "Pembayaran Tiket Kereta Api"},
        {"nontaglistPost", "inquiryNontaglistPost", "NT", "Pembayaran PLN Non-Taglis"},
        {"postingPacPayment", "inquiryPacPayment", "QR", "Pembayaran QR"},
    };

    static void register(BankServer s) {
        Bank b = s.bank;
        s.on("payment/registersallPost", p -> registers(b, p));
        s.on("payment/getProductListPost", p -> products(b, p));
        for (String[] t : TYPES) {
            s.on("payment/" + t[1], p -> inquiry(b, p, t[2]));
            s.on("payment/" + t[0], p -> pay(b, p, t[2], t[3]));
        }
    }

    /** The customer's saved entries of one transaction type. */
    static String registers(Bank b, Map<String, String> p) {
        JsonObject c = b.customerOf(p);
        if (c == null) {
            return Bank.sessionError();
        }
        JsonArray list = new JsonArray();
        for (JsonObject r : b.findAll("registers", "customerId", Bank.text(c, "customerId"))) {
            if (r.get("transactionType").getAsString().equals(p.get("transactionType"))) {
                JsonObject o = r.deepCopy();
                o.remove("customerId");
                list.add(o);
            }
        }
        return list.toString();
    }

    /** [{billerCode, productCode, productName}] of a transaction type. */
    static String products(Bank b, Map<String, String> p) {
        if (b.customerOf(p) == null) {
            return Bank.sessionError();
        }
        JsonObject all = b.data.getAsJsonObject("products");
        String type = p.get("transactionType");
        return all != null && type != null && all.has(type) ? all.get(type).toString() : "[]";
    }

    private static String inquiry(Bank b, Map<String, String> p, String type) {
        JsonObject c = b.customerOf(p);
        if (c == null) {
            return Bank.sessionError();
        }
        JsonObject in = JsonParser.parseString(p.get("json")).getAsJsonObject();
        JsonObject account = b.ownAccount(c, Bank.text(in, "accountNumber"));
        if (account == null) {
            return Bank.error("IB-0109", "Rekening tidak ditemukan.");
        }
        String reference = Bank.text(in, "QR".equals(type) ? "billReference" : "customerReference");
        JsonObject bill = null;
        for (JsonObject o : b.findAll("bills", "customerReference", reference)) {
            String product = Bank.text(o, "productCode");
            if (type.equals(Bank.text(o, "transactionType"))
                    && (product == null || product.equals(Bank.text(in, "productCode")))
                    && (bill == null || bill.get("paid").getAsBoolean())) {
                bill = o;
            }
        }
        if (bill == null) {
            return Bank.error("IB-0201", "Nomor pelanggan " + reference + " tidak ditemukan.");
        }
        if (bill.get("paid").getAsBoolean()) {
            return Bank.error("IB-0202", "Tagihan " + reference + " sudah dibayar.");
        }
        BigDecimal amount = bill.get("amount").getAsBigDecimal();
        if ("C7".equals(type)) {
            try {
                amount = new BigDecimal(Bank.text(in, "amount").trim());
            } catch (RuntimeException e) {
                return Bank.error("IB-0110", "Nominal transaksi tidak valid.");
            }
        } else if ("8K".equals(type)) {
            amount = amount.multiply(new BigDecimal(Bank.text(in, "totalMonth").trim()));
        }
        BigDecimal fee = bill.get("fee").getAsBigDecimal();
        String period = "8K".equals(type) ? Bank.text(in, "totalMonth").trim() + " bulan" : Bank.text(bill, "period");

        JsonObject inquiries = inquiries(b);
        String inquiryData = "INQ" + (inquiries.size() + 1) + b.reference();
        JsonObject kept = new JsonObject();
        kept.add("customerId", c.get("customerId"));
        kept.addProperty("accountNumber", Bank.text(account, "accountNumber"));
        kept.addProperty("type", type);
        kept.add("bill", bill);
        kept.addProperty("amount", amount);
        kept.addProperty("period", period);
        kept.add("request", in);
        inquiries.add(inquiryData, kept);

        JsonArray rows = new JsonArray();
        rows.add(keyValue("No. Pelanggan", reference));
        rows.add(keyValue("Nama", Bank.text(bill, "name")));
        rows.add(keyValue("Periode", period));
        rows.add(keyValue("Tagihan", "IDR " + Bank.amount(amount)));
        rows.add(keyValue("Biaya Admin", "IDR " + Bank.amount(fee)));
        rows.add(keyValue("Total", "IDR " + Bank.amount(amount.add(fee))));
        JsonObject r = new JsonObject();
        r.addProperty("inquiryData", inquiryData);
        r.add("keyValueList", rows);
        return r.toString();
    }

    private static String pay(Bank b, Map<String, String> p, String type, String name) {
        JsonObject c = b.customerOf(p);
        if (c == null) {
            return Bank.sessionError();
        }
        String refused = b.checkToken(c, p);
        if (refused != null) {
            return refused;
        }
        String inquiryData = Bank.text(JsonParser.parseString(p.get("json")).getAsJsonObject(), "inquiryData");
        JsonObject kept = inquiryData == null ? null : inquiries(b).getAsJsonObject(inquiryData);
        if (kept == null || !type.equals(Bank.text(kept, "type"))
                || !Bank.text(kept, "customerId").equals(Bank.text(c, "customerId"))) {
            return Bank.error("IB-0203", "Data tagihan tidak dikenal, silakan ulangi.");
        }
        JsonObject bill = kept.getAsJsonObject("bill");
        String reference = Bank.text(bill, "customerReference");
        if (bill.get("paid").getAsBoolean()) {
            return Bank.error("IB-0202", "Tagihan " + reference + " sudah dibayar.");
        }
        BigDecimal amount = kept.get("amount").getAsBigDecimal();
        BigDecimal total = amount.add(bill.get("fee").getAsBigDecimal());
        JsonObject account = b.account(Bank.text(kept, "accountNumber"));
        String failed = b.debit(account, total);
        if (failed != null) {
            return failed;
        }
        if (!"C7".equals(type)) {
            bill.addProperty("paid", true);
        }
        inquiries(b).remove(inquiryData);
        JsonObject in = kept.getAsJsonObject("request");
        if (in.has("save") && in.get("save").getAsBoolean()) {
            save(b, c, type, reference, in, Bank.text(bill, "name"), name.substring("Pembayaran ".length()));
        }
        String ref = b.reference();
        JsonArray receipt = new JsonArray();
        receipt.add(Bank.row("#center#", "Transaksi Berhasil", "000000"));
        receipt.add(Bank.row("Transaksi", name, LABEL));
        receipt.add(Bank.row("No. Pelanggan", reference, LABEL));
        receipt.add(Bank.row("Nama", Bank.text(bill, "name"), LABEL));
        receipt.add(Bank.row("Periode", Bank.text(kept, "period"), LABEL));
        receipt.add(Bank.row("Dari Rekening", Bank.text(account, "accountNumber"), LABEL));
        receipt.add(Bank.row("Total", "IDR " + Bank.amount(total), "0000CC"));
        receipt.add(Bank.row("No. Referensi", ref, LABEL));
        b.record(account, "D", total, name, name + " " + reference, ref, receipt);
        return receipt.toString();
    }

    /**
     * Saves the entry in AdminApi's registers as registersallPost lists it (data1..3 = product, data5 alias);
     * a type without a product list keeps its provider's name (e.g. PLN, Telkom) as the product's.
     */
    private static void save(Bank b, JsonObject c, String type, String reference, JsonObject in, String name, String provider) {
        String productName = provider;
        JsonObject products = b.data.getAsJsonObject("products");
        if (products != null && products.has(type)) {
            for (JsonElement e : products.getAsJsonArray(type)) {
                if (Bank.text(e.getAsJsonObject(), "productCode").equals(Bank.text(in, "productCode"))) {
                    productName = Bank.text(e.getAsJsonObject(), "productName");
                }
            }
        }
        AdminApi.saveRegister(b, c, type, reference, Bank.text(in, "billerCode"), Bank.text(in, "productCode"),
                productName, name, Bank.text(in, "destinationNote"));
    }

    /** The inquiries this bank has answered and not yet seen paid: inquiryData -> what was found. */
    private static JsonObject inquiries(Bank b) {
        if (!b.data.has("paymentInquiries")) {
            b.data.add("paymentInquiries", new JsonObject());
        }
        return b.data.getAsJsonObject("paymentInquiries");
    }

    private static JsonObject keyValue(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("value", value);
        return o;
    }
}

// Stand-in bank server for this app's tests and start: not the real bank.
package bankstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;
import java.util.Map;

/**
 * eGift vouchers: the catalogue by category (egiftCatalogue), the purchase (debits the account and
 * issues one voucher per unit bought), and the customer's vouchers (egiftVouchers, status 0
 * available, 1 used).
 */
final class EGiftApi {

    /** The voucher expiry format the app reads ("dd/MM/yyyy HH:mm:ss"). */
    static final DateTimeFormatter EXPIRY = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    private static final String IMAGE = "/ib/rest/voucheregift/image";

    static void register(BankServer s) {
        Bank b = s.bank;
        s.on("voucheregift/inquiryVoucherEgift", p -> catalogue(s, b, p));
        s.on("voucheregift/inquiryPostVoucherEgift", p -> buy(s, b, p));
        s.on("voucheregift/inquiryHistoryVoucherEgift", p -> history(s, b, p));
        s.on("voucheregift/updateHistoryVoucherEgift", p -> markUsed(b, p));
        s.on("voucheregift/deleteHistoryVoucherEgift", p -> delete(b, p));
        s.on("voucheregift/deleteAllUsedVoucherEgift", p -> deleteAllUsed(b, p));
        s.on("voucheregift/image", p -> image(p.get("name")));
    }

    /** An image path of the data as a URL of this server. */
    private static String imageUrl(BankServer s, String path) {
        return path != null && path.startsWith(IMAGE) ? s.baseUrl() + path : path;
    }

    private static String catalogue(BankServer s, Bank b, Map<String, String> p) {
        if (b.customerOf(p) == null) {
            return Bank.sessionError();
        }
        JsonObject answer = b.data.getAsJsonObject("egiftCatalogue").deepCopy();
        for (Map.Entry<String, JsonElement> category : answer.entrySet()) {
            for (JsonElement brand : category.getValue().getAsJsonArray()) {
                for (JsonElement program : brand.getAsJsonObject().getAsJsonArray("programs")) {
                    JsonObject o = program.getAsJsonObject();
                    o.addProperty("image", imageUrl(s, Bank.text(o, "image")));
                }
            }
        }
        return answer.toString();
    }

    /** The programme of the catalogue with this id, with its brand; null when none. */
    private static JsonObject program(Bank b, String programId) {
        for (Map.Entry<String, JsonElement> category : b.data.getAsJsonObject("egiftCatalogue").entrySet()) {
            for (JsonElement brand : category.getValue().getAsJsonArray()) {
                for (JsonElement program : brand.getAsJsonObject().getAsJsonArray("programs")) {
                    if (programId != null && programId.equals(Bank.text(program.getAsJsonObject(), "program_id"))) {
                        JsonObject o = program.getAsJsonObject().deepCopy();
                        o.add("brand", brand.getAsJsonObject().get("brand"));
                        return o;
                    }
                }
            }
        }
        return null;
    }

    private static String buy(BankServer s, Bank b, Map<String, String> p) {
        JsonObject c = b.customerOf(p);
        if (c == null) {
            return Bank.sessionError();
        }
        JsonObject j = JsonParser.parseString(p.get("json")).getAsJsonObject();
        JsonObject account = b.ownAccount(c, Bank.text(j, "accountNumber"));
        if (account == null) {
            return Bank.error("IB-0109", "Rekening tidak ditemukan.");
        }
        String tokenError = b.checkToken(c, p);
        if (tokenError != null) {
            return tokenError;
        }
        JsonArray purchases = j.getAsJsonObject("json").getAsJsonArray("purchases");
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : purchases) {
            JsonObject o = e.getAsJsonObject();
            JsonObject program = program(b, Bank.text(o, "program_id"));
            if (program == null || o.get("quantity").getAsInt() < 1) {
                return Bank.error("IB-0130", "Voucher tidak tersedia.");
            }
            total = total.add(new BigDecimal(Bank.text(program, "value")).multiply(BigDecimal.valueOf(o.get("quantity").getAsInt())));
        }
        if (total.signum() == 0) {
            return Bank.error("IB-0131", "Keranjang masih kosong.");
        }
        String debitError = b.debit(account, total);
        if (debitError != null) {
            return debitError;
        }
        String reference = b.reference();
        JsonArray bought = new JsonArray();
        long id = 1;
        for (JsonObject v : b.objects("egiftVouchers")) {
            id = Math.max(id, v.get("id").getAsLong() + 1);
        }
        for (JsonElement e : purchases) {
            JsonObject o = e.getAsJsonObject();
            JsonObject program = program(b, Bank.text(o, "program_id"));
            String expiry = LocalDateTime.now().plusDays(o.get("expired_value").getAsLong()).format(EXPIRY);
            for (int n = 0; n < o.get("quantity").getAsInt(); n++) {
                String code = Long.toString(Math.abs(b.random.nextLong()), 36).toUpperCase().substring(0, 8);
                JsonObject v = new JsonObject();
                v.addProperty("id", id++);
                v.add("customerId", c.get("customerId"));
                v.addProperty("status", 0);
                v.addProperty("productId", Bank.text(program, "program_id"));
                v.addProperty("brand", Bank.text(program, "brand"));
                v.addProperty("productName", Bank.text(program, "item_name"));
                v.addProperty("description", "https://voucher.example/redeem/" + code);
                v.addProperty("price", Bank.text(program, "value"));
                v.addProperty("imagePath", Bank.text(program, "image"));
                v.addProperty("voucherCode", code);
                v.addProperty("exp_date", expiry);
                v.addProperty("voucherType", "egift");
                v.addProperty("pin", String.format("%04d", b.random.nextInt(10000)));
                b.list("egiftVouchers").add(v);

                JsonObject item = new JsonObject();
                item.addProperty("program_name", Bank.text(program, "item_name"));
                item.addProperty("item_name", Bank.text(program, "item_name"));
                item.addProperty("brand", Bank.text(program, "brand"));
                item.addProperty("value", Bank.text(program, "value"));
                item.addProperty("egift_code", code);
                item.addProperty("expired_date", expiry);
                item.addProperty("url", Bank.text(v, "description"));
                item.addProperty("egift_type", "egift");
                item.addProperty("pin", Bank.text(v, "pin"));
                bought.add(item);
            }
        }
        JsonArray receipt = new JsonArray();
        receipt.add(Bank.row("Jumlah Voucher", String.valueOf(bought.size()), "000000"));
        receipt.add(Bank.row("Total", "IDR " + Bank.amount(total), "000000"));
        b.record(account, "D", total, "Pembelian eGift Voucher", bought.size() + " voucher eGift", reference, receipt);

        JsonObject posting = new JsonObject();
        posting.add("purchases", bought);
        JsonObject answer = new JsonObject();
        answer.add("voucherEgiftPosting", posting);
        answer.addProperty("amount", total);
        return answer.toString();
    }

    /** The customer's vouchers of the status asked, as the bare array the app reads. */
    private static String history(BankServer s, Bank b, Map<String, String> p) {
        JsonArray found = new JsonArray();
        for (JsonObject v : b.findAll("egiftVouchers", "customerId", p.get("customerId"))) {
            if (Bank.text(v, "status").equals(p.get("status"))) {
                JsonObject o = v.deepCopy();
                o.remove("customerId");
                o.remove("status");
                o.addProperty("imagePath", imageUrl(s, Bank.text(o, "imagePath")));
                found.add(o);
            }
        }
        return found.toString();
    }

    /** The customer's voucher with this id; null when none. */
    private static JsonObject voucher(Bank b, Map<String, String> p) {
        for (JsonObject v : b.findAll("egiftVouchers", "customerId", p.get("customerId"))) {
            if (Bank.text(v, "id").equals(p.get("id"))) {
                return v;
            }
        }
        return null;
    }

    private static String markUsed(Bank b, Map<String, String> p) {
        JsonObject v = voucher(b, p);
        if (v == null) {
            return Bank.error("IB-0132", "Voucher tidak ditemukan.");
        }
        v.addProperty("status", 1);
        return done();
    }

    private static String delete(Bank b, Map<String, String> p) {
        JsonObject v = voucher(b, p);
        if (v == null) {
            return Bank.error("IB-0132", "Voucher tidak ditemukan.");
        }
        b.list("egiftVouchers").remove(v);
        return done();
    }

    private static String deleteAllUsed(Bank b, Map<String, String> p) {
        Iterator<JsonElement> it = b.list("egiftVouchers").iterator();
        while (it.hasNext()) {
            JsonObject v = it.next().getAsJsonObject();
            if (p.get("customerId") != null && p.get("customerId").equals(Bank.text(v, "customerId"))
                    && "1".equals(Bank.text(v, "status"))) {
                it.remove();
            }
        }
        return done();
    }

    private static String done() {
        JsonObject o = new JsonObject();
        o.addProperty("status", "OK");
        return o.toString();
    }

    /**
     * A 1x1 BMP in one colour taken from name. Every byte is below 0x80, so the image survives the
     * server's text body unchanged.
     */
    private static String image(String name) {
        int h = name == null ? 0 : name.hashCode();
        byte[] bmp = {'B', 'M', 58, 0, 0, 0, 0, 0, 0, 0, 54, 0, 0, 0,
                40, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 24, 0, 0, 0, 0, 0, 4, 0, 0, 0,
                0x13, 0x0B, 0, 0, 0x13, 0x0B, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                (byte) (h & 0x7F), (byte) ((h >> 8) & 0x7F), (byte) ((h >> 16) & 0x7F), 0};
        return new String(bmp, java.nio.charset.StandardCharsets.ISO_8859_1);
    }
}

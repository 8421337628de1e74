// Stand-in bank server for this app's tests and start: not the real bank.
package bankstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

/**
 * Cash without a card: cardless ATM withdrawal, Alfamart cash-in (VA number) and cash-out,
 * Indomaret cash-out. A cash-out checks the mobile-PIN token, holds the amount from the balance,
 * issues a token or withdrawal code with an expiry and records it for the history lists.
 */
final class CashApi {

    private static final String LABEL = "333333";
    private static final String NO_DATA = "{\"errorCode\":\"IB-0002\"}";
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MM-yyyy HH:mm");

    static void register(BankServer s) {
        Bank b = s.bank;
        s.on("cardless/checkPhoneNumber", p -> TransferApi.logged(b, p, c -> checkPhone(c)));
        s.on("transaction/getVaNumber", p -> TransferApi.logged(b, p, c -> vaNumber(b, c, p)));
        s.on("transaction/getDenomCashout", p -> TransferApi.logged(b, p, c -> denoms(b, "alfamart")));
        s.on("cashOut/denomList", p -> TransferApi.logged(b, p, c -> denoms(b, "indomaret")));
        s.on("cardless/getDenomCashout", p -> TransferApi.logged(b, p, c -> denoms(b, "cardless")));
        s.on("transaction/cekDenomCashOut", p -> TransferApi.logged(b, p, c -> validate(b, c, p, "alfamart")));
        s.on("cashOut/denomValidate", p -> TransferApi.logged(b, p, c -> validate(b, c, p, "indomaret")));
        s.on("cardless/cekDenomCashOut", p -> TransferApi.logged(b, p, c -> validate(b, c, p, "cardless")));
        s.on("transaction/generateTokenCashOut", p -> TransferApi.logged(b, p, c -> issue(b, c, p, "alfamart")));
        s.on("cashOut/generateToken", p -> TransferApi.logged(b, p, c -> issue(b, c, p, "indomaret")));
        s.on("cardless/postingCashoutCardless", p -> TransferApi.logged(b, p, c -> issue(b, c, p, "cardless")));
        s.on("transaction/getTokenListCashOut", p -> TransferApi.logged(b, p, c -> tokens(b, c, p, "alfamart")));
        s.on("cashOut/tokenList", p -> TransferApi.logged(b, p, c -> tokens(b, c, p, "indomaret")));
        s.on("cardless/getHistoryListCashoutCardless", p -> TransferApi.logged(b, p, c -> tokens(b, c, p, "cardless")));
        s.on("transaction/getTokenDetailCashOut", p -> TransferApi.logged(b, p, c -> detail(b, c, p, "alfamart")));
        s.on("cashOut/tokenDetail", p -> TransferApi.logged(b, p, c -> detail(b, c, p, "indomaret")));
        s.on("cardless/getHistoryDetailCashoutCardless", p -> TransferApi.logged(b, p, c -> detail(b, c, p, "cardless")));
    }

    private static JsonObject channel(Bank b, String name) {
        return b.data.getAsJsonObject("cashChannels").getAsJsonObject(name);
    }

    private static String checkPhone(JsonObject c) {
        String phone = Bank.text(c, "phone");
        if (phone == null || phone.isEmpty()) {
            return Bank.error("IB-0301", "Nomor HP Anda belum terdaftar untuk tarik tunai tanpa kartu.");
        }
        JsonObject r = new JsonObject();
        r.addProperty("phoneNumber", phone);
        return r.toString();
    }

    private static String vaNumber(Bank b, JsonObject c, Map<String, String> p) {
        JsonObject a = b.ownAccount(c, p.get("accountNumber"));
        if (a == null) {
            return TransferApi.unknownAccount();
        }
        JsonObject r = new JsonObject();
        r.addProperty("vaNumber", b.data.get("cashInVaPrefix").getAsString() + Bank.text(a, "accountNumber"));
        return r.toString();
    }

    /** {denoms: "[...]" (the array as text)}, for cardless also info. */
    private static String denoms(Bank b, String name) {
        JsonObject ch = channel(b, name);
        JsonObject r = new JsonObject();
        r.addProperty("denoms", ch.getAsJsonArray("denoms").toString());
        if (ch.has("info")) {
            r.add("info", ch.get("info"));
        }
        return r.toString();
    }

    /** The account and amount of a cash-out request, or the error to answer. */
    private static Object check(Bank b, JsonObject c, String name, String accountNumber, JsonElement amountValue) {
        JsonObject ch = channel(b, name);
        JsonObject a = b.ownAccount(c, accountNumber);
        if (a == null) {
            return TransferApi.unknownAccount();
        }
        BigDecimal amount = amountValue == null ? BigDecimal.ZERO : amountValue.getAsBigDecimal();
        if (amount.signum() <= 0 || amount.remainder(ch.get("multiple").getAsBigDecimal()).signum() != 0
                || amount.compareTo(ch.get("max").getAsBigDecimal()) > 0) {
            return Bank.error("IB-0110", "Nominal harus kelipatan Rp " + Bank.amount(ch.get("multiple").getAsBigDecimal())
                    + " dan maksimal Rp " + Bank.amount(ch.get("max").getAsBigDecimal()) + ".");
        }
        if (amount.compareTo(Bank.balance(a)) > 0) {
            return Bank.error("IB-0106", "Saldo rekening Anda tidak mencukupi.");
        }
        return new Object[] {a, amount};
    }

    private static String validate(Bank b, JsonObject c, Map<String, String> p, String name) {
        JsonObject j = TransferApi.json(p);
        Object checked = check(b, c, name, Bank.text(j, "accountNumber"), j.get("amount"));
        if (checked instanceof String) {
            return (String) checked;
        }
        JsonObject a = (JsonObject) ((Object[]) checked)[0];
        BigDecimal amount = (BigDecimal) ((Object[]) checked)[1];
        JsonObject r = new JsonObject();
        if ("cardless".equals(name)) {
            JsonObject inquiry = new JsonObject();
            inquiry.addProperty("accountNumber", Bank.text(a, "accountNumber"));
            inquiry.addProperty("amount", amount);
            r.addProperty("inquiryData", inquiry.toString());
            JsonArray rows = new JsonArray();
            rows.add(Bank.row("Transaksi", channel(b, name).get("name").getAsString(), LABEL));
            rows.add(Bank.row("Rekening", Bank.text(a, "accountNumber"), LABEL));
            rows.add(Bank.row("Nama", Bank.text(c, "name"), LABEL));
            rows.add(Bank.row("Nominal", "IDR " + Bank.amount(amount), LABEL));
            r.add("keyValueList", rows);
        } else {
            r.addProperty("accountNumber", Bank.text(a, "accountNumber"));
            r.addProperty("strAmount", "IDR " + Bank.amount(amount));
            r.addProperty("amount", amount);
        }
        return r.toString();
    }

    private static String issue(Bank b, JsonObject c, Map<String, String> p, String name) {
        String error = b.checkToken(c, p);
        if (error != null) {
            return error;
        }
        JsonObject j = TransferApi.json(p);
        if (j.has("inquiryData")) {
            j = JsonParser.parseString(j.get("inquiryData").getAsString()).getAsJsonObject();
        }
        Object checked = check(b, c, name, Bank.text(j, "accountNumber"), j.get("amount"));
        if (checked instanceof String) {
            return (String) checked;
        }
        JsonObject a = (JsonObject) ((Object[]) checked)[0];
        BigDecimal amount = (BigDecimal) ((Object[]) checked)[1];
        error = b.debit(a, amount);
        if (error != null) {
            return error;
        }
        LocalDateTime now = LocalDateTime.now();
        JsonObject t = new JsonObject();
        t.addProperty("channel", name);
        t.add("customerId", c.get("customerId"));
        t.addProperty("accountNumber", Bank.text(a, "accountNumber"));
        t.addProperty("amount", amount);
        t.addProperty("token", String.format("%06d", b.random.nextInt(1000000)));
        t.addProperty("billingId", String.format("%012d", Math.abs(b.random.nextLong() % 1000000000000L)));
        t.addProperty("rrnGenerateToken", b.reference());
        t.addProperty("transactionDate", now.format(Bank.DATE_TIME));
        t.addProperty("expiredDate", now.plusMinutes(channel(b, name).get("validMinutes").getAsLong()).format(Bank.DATE_TIME));
        b.list("cashTokens").add(t);
        JsonArray receipt = receipt(b, t);
        b.record(a, "D", amount, channel(b, name).get("name").getAsString(), "Token " + Bank.text(t, "token"),
                Bank.text(t, "rrnGenerateToken"), receipt);
        return answer(name, receipt);
    }

    /** Alfamart reads {receipt:[...]}, Indomaret and cardless a bare array. */
    private static String answer(String name, JsonArray receipt) {
        if ("alfamart".equals(name)) {
            JsonObject r = new JsonObject();
            r.add("receipt", receipt);
            return r.toString();
        }
        return receipt.toString();
    }

    private static JsonArray receipt(Bank b, JsonObject t) {
        String name = Bank.text(t, "channel");
        boolean cardless = "cardless".equals(name);
        JsonArray rows = new JsonArray();
        rows.add(Bank.row("Transaksi", channel(b, name).get("name").getAsString(), LABEL));
        rows.add(Bank.row("Rekening", Bank.text(t, "accountNumber"), LABEL));
        rows.add(Bank.row("Nominal", "IDR " + Bank.amount(t.get("amount").getAsBigDecimal()), LABEL));
        rows.add(Bank.row(cardless ? "Kode Penarikan" : "Token", Bank.text(t, "token"), "0000CC"));
        if (!cardless) {
            rows.add(Bank.row("Kode Bayar", Bank.text(t, "billingId"), LABEL));
        }
        rows.add(Bank.row("Berlaku Sampai", shown(Bank.text(t, "expiredDate")), LABEL));
        rows.add(Bank.row("No. Referensi", Bank.text(t, "rrnGenerateToken"), LABEL));
        rows.add(Bank.row("#center#", cardless ? "Masukkan kode penarikan di ATM sebelum batas waktu."
                : "Tunjukkan token dan kode bayar ke kasir sebelum batas waktu.", LABEL));
        return rows;
    }

    private static String shown(String date) {
        return LocalDateTime.parse(date, Bank.DATE_TIME).format(SHOWN);
    }

    private static boolean expired(JsonObject t) {
        return LocalDateTime.parse(Bank.text(t, "expiredDate"), Bank.DATE_TIME).isBefore(LocalDateTime.now());
    }

    private static String tokens(Bank b, JsonObject c, Map<String, String> p, String name) {
        if (b.ownAccount(c, p.get("accountNumber")) == null) {
            return TransferApi.unknownAccount();
        }
        JsonArray found = new JsonArray();
        List<JsonObject> all = b.findAll("cashTokens", "accountNumber", p.get("accountNumber"));
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject t = all.get(i);
            if (!name.equals(Bank.text(t, "channel"))) {
                continue;
            }
            boolean expired = expired(t);
            JsonObject r = new JsonObject();
            r.add("transactionDate", t.get("transactionDate"));
            r.add("expiredDate", t.get("expiredDate"));
            r.add("accountNumber", t.get("accountNumber"));
            r.add("amount", t.get("amount"));
            r.addProperty("status", expired ? 2 : 1);
            r.addProperty("statusDesc", expired ? "Kadaluarsa" : "Aktif");
            r.add("token", t.get("token"));
            if (!"indomaret".equals(name)) {
                r.add("billingId", t.get("billingId"));
            }
            r.addProperty("strTransactionDate", shown(Bank.text(t, "transactionDate")));
            r.addProperty("strExpiredDate", shown(Bank.text(t, "expiredDate")));
            r.addProperty("strStatus", expired ? "Kadaluarsa" : "Aktif");
            r.add("rrnGenerateToken", t.get("rrnGenerateToken"));
            found.add(r);
        }
        return found.size() == 0 ? NO_DATA : found.toString();
    }

    private static String detail(Bank b, JsonObject c, Map<String, String> p, String name) {
        JsonObject t = b.find("cashTokens", "rrnGenerateToken", p.get("reffNumber"));
        if (t == null || !name.equals(Bank.text(t, "channel")) || b.ownAccount(c, Bank.text(t, "accountNumber")) == null) {
            return Bank.error("IB-0002", "Data tidak ditemukan.");
        }
        return answer(name, receipt(b, t));
    }
}

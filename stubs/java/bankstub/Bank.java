// Stand-in bank server for this app's tests and start: not the real bank.
package bankstub;

import com.elrobex.crypto.mac.CryptoException;
import com.elrobex.crypto.mac.MacHelper;
import com.elrobex.crypto.otp.HotpGenerator;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;

/**
 * The bank's state: every stubs/data/*.json (folder from the system property bank.data), their
 * top-level keys merged, loaded afresh for each server. Customers, accounts and the ledger live
 * under "customers", "accounts" and "ledger"; each area keeps its other keys in its own file.
 */
public final class Bank {

    /** The app's date-time format ("dd MM yyyy HH:mm:ss"), used for the ledger's valueDate. */
    public static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("dd MM yyyy HH:mm:ss");
    /** How far the app's token counter may run ahead of the last one the server accepted. */
    static final int TOKEN_WINDOW = 50;

    public final JsonObject data = new JsonObject();
    final Random random = new Random();
    private long nextId = 1;
    private long refSeq;

    public Bank() {
        File dir = new File(System.getProperty("bank.data", "stubs/data"));
        File[] files = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IllegalStateException("No bank data in " + dir.getAbsolutePath());
        }
        Arrays.sort(files);
        for (File f : files) {
            try {
                JsonObject part = JsonParser.parseString(Files.readString(f.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : part.entrySet()) {
                    data.add(e.getKey(), e.getValue());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        for (JsonObject t : objects("ledger")) {
            nextId = Math.max(nextId, t.get("id").getAsLong() + 1);
            // Seeded entries are dated a number of days before the day the server starts.
            if (t.has("daysBefore")) {
                t.addProperty("valueDate", LocalDate.now().minusDays(t.get("daysBefore").getAsLong())
                        .atTime(LocalTime.parse(text(t, "time"))).format(DATE_TIME));
            }
        }
    }

    // ---- lookups

    /** The array under key, created empty when the data has none. */
    public JsonArray list(String key) {
        if (!data.has(key)) {
            data.add(key, new JsonArray());
        }
        return data.getAsJsonArray(key);
    }

    public List<JsonObject> objects(String key) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : list(key)) {
            all.add(e.getAsJsonObject());
        }
        return all;
    }

    /** The first object of list key whose field, as text, equals value; null when none. */
    public JsonObject find(String key, String field, String value) {
        List<JsonObject> all = findAll(key, field, value);
        return all.isEmpty() ? null : all.get(0);
    }

    public List<JsonObject> findAll(String key, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : objects(key)) {
            if (value != null && value.equals(text(o, field))) {
                found.add(o);
            }
        }
        return found;
    }

    /** A field as text, or null when absent or null. */
    public static String text(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    public JsonObject customer(String customerId) {
        return find("customers", "customerId", customerId);
    }

    public JsonObject customerByUsername(String username) {
        for (JsonObject c : objects("customers")) {
            if (username != null && username.trim().equalsIgnoreCase(text(c, "username"))) {
                return c;
            }
        }
        return null;
    }

    public JsonObject customerBySession(String sessionId) {
        return find("customers", "sessionId", sessionId);
    }

    /** The customer this device is registered to. */
    public JsonObject customerByDevice(String deviceId) {
        for (JsonObject c : objects("customers")) {
            if (device(c, deviceId) != null) {
                return c;
            }
        }
        return null;
    }

    /** The customer of a logged-in request (customerId and its current sessionId); else null. */
    public JsonObject customerOf(Map<String, String> p) {
        JsonObject c = customer(p.get("customerId"));
        return c != null && p.get("sessionId") != null && p.get("sessionId").equals(text(c, "sessionId")) ? c : null;
    }

    public List<JsonObject> accounts(JsonObject customer) {
        return findAll("accounts", "customerId", text(customer, "customerId"));
    }

    public JsonObject account(String accountNumber) {
        return find("accounts", "accountNumber", accountNumber);
    }

    /** The account with that number when it is the customer's; null otherwise. */
    public JsonObject ownAccount(JsonObject customer, String accountNumber) {
        JsonObject a = account(accountNumber);
        return a != null && text(a, "customerId").equals(text(customer, "customerId")) ? a : null;
    }

    // ---- errors, money, ledger

    /** The app's error shape. */
    public static String error(String code, String fullMessage) {
        JsonObject e = new JsonObject();
        e.addProperty("errorCode", code);
        e.addProperty("fullMessage", fullMessage);
        return e.toString();
    }

    public static String sessionError() {
        return error("IB-0104", "Sesi Anda telah berakhir, silakan login kembali.");
    }

    public static BigDecimal balance(JsonObject account) {
        return account.get("balance").getAsBigDecimal();
    }

    /** Takes amount off the balance; an error (nothing taken) when it exceeds the balance. */
    public String debit(JsonObject account, BigDecimal amount) {
        if (amount.signum() <= 0) {
            return error("IB-0110", "Nominal transaksi tidak valid.");
        }
        if (amount.compareTo(balance(account)) > 0) {
            return error("IB-0106", "Saldo rekening Anda tidak mencukupi.");
        }
        account.addProperty("balance", balance(account).subtract(amount));
        return null;
    }

    public void credit(JsonObject account, BigDecimal amount) {
        account.addProperty("balance", balance(account).add(amount));
    }

    /** A new unique reference number (12 digits). */
    public String reference() {
        return String.format("%06d%06d", random.nextInt(1000000), ++refSeq);
    }

    /**
     * Records a transaction on account after its debit or credit: indicator "D" or "C", the
     * running balance is the account's balance now. Receipt rows are {key,value,color}.
     */
    public JsonObject record(JsonObject account, String indicator, BigDecimal amount, String name,
            String description, String reference, JsonArray receipt) {
        JsonObject t = new JsonObject();
        t.addProperty("id", nextId++);
        t.addProperty("accountNumber", text(account, "accountNumber"));
        t.addProperty("valueDate", LocalDateTime.now().format(DATE_TIME));
        t.addProperty("transactionIndicator", indicator);
        t.addProperty("amount", amount);
        t.addProperty("transactionName", name);
        t.addProperty("description", description);
        t.addProperty("referenceNumber", reference);
        t.addProperty("runningBalance", balance(account));
        t.addProperty("status", "Sukses");
        t.add("receipt", receipt == null ? new JsonArray() : receipt);
        list("ledger").add(t);
        return t;
    }

    /** The recorded transactions of an account, oldest first. */
    public List<JsonObject> ledger(String accountNumber) {
        return findAll("ledger", "accountNumber", accountNumber);
    }

    public JsonObject ledgerEntry(String id) {
        return find("ledger", "id", id);
    }

    /** A receipt or detail row; color is 6 hex digits without '#'. */
    public static JsonObject row(String key, String value, String color) {
        JsonObject r = new JsonObject();
        r.addProperty("key", key);
        r.addProperty("value", value);
        r.addProperty("color", color);
        return r;
    }

    /** The portfolio's balance line, e.g. "IDR 15,250,000.00". */
    public static String balanceLine(JsonObject account) {
        return text(account, "currency") + " " + String.format(Locale.CANADA, "%,.2f", balance(account));
    }

    /** An amount as the app shows it: 1.250.000,00. */
    public static String amount(BigDecimal value) {
        DecimalFormatSymbols s = new DecimalFormatSymbols();
        s.setGroupingSeparator('.');
        s.setDecimalSeparator(',');
        return new DecimalFormat("#,##0.00", s).format(value);
    }

    // ---- devices and the token

    /** The customer's registration of deviceId ({deviceId, activationCode, hashMobilePin, lastCounter}). */
    public JsonObject device(JsonObject customer, String deviceId) {
        if (customer.has("devices") && deviceId != null) {
            for (JsonElement e : customer.getAsJsonArray("devices")) {
                if (deviceId.equals(text(e.getAsJsonObject(), "deviceId"))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Registers deviceId to customer alone, as setHashMobilePinPost does. */
    public JsonObject registerDevice(JsonObject customer, String deviceId, String activationCode, String hashMobilePin) {
        for (JsonObject c : objects("customers")) {
            JsonObject old = device(c, deviceId);
            if (old != null) {
                c.getAsJsonArray("devices").remove(old);
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("deviceId", deviceId);
        d.addProperty("activationCode", activationCode);
        d.addProperty("hashMobilePin", hashMobilePin);
        d.addProperty("lastCounter", -1);
        if (!customer.has("devices")) {
            customer.add("devices", new JsonArray());
        }
        customer.getAsJsonArray("devices").add(d);
        return d;
    }

    /** The activation secret, derived as the app derives it: MacHelper.computeMac(deviceId, activationCode). */
    public static String secret(JsonObject device) {
        try {
            return MacHelper.computeMac(text(device, "deviceId"), text(device, "activationCode"));
        } catch (CryptoException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Checks the token FormPostTask adds: HOTP of the secret with the suffix CRC32(json +
     * mobile-PIN hash) at a counter up to TOKEN_WINDOW past the last one accepted, which it then
     * remembers. Null when it fits, else the error to answer (wrong mobile PIN).
     */
    public String checkToken(JsonObject customer, Map<String, String> p) {
        JsonObject d = device(customer, p.get("deviceId"));
        String token = p.get("token");
        if (d == null) {
            return error("IB-0102", "Perangkat ini belum teraktivasi.");
        }
        byte[] bytes = (p.get("json") + text(d, "hashMobilePin")).getBytes(StandardCharsets.UTF_8);
        CRC32 crc = new CRC32();
        crc.update(bytes, 0, bytes.length);
        String suffix = String.valueOf(crc.getValue());
        String secret = secret(d);
        long last = d.get("lastCounter").getAsLong();
        for (long c = last + 1; c <= last + TOKEN_WINDOW; c++) {
            if (HotpGenerator.generateOtpWithSuffix(secret, suffix, c).equals(token)) {
                d.addProperty("lastCounter", c);
                return null;
            }
        }
        return error("IB-0105", "Mobile PIN yang Anda masukkan salah.");
    }
}

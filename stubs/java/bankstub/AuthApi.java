// Stand-in bank server for this app's tests and start: not the real bank.
package bankstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.UUID;

/** Start-up check, login, activation, customer changes, portfolio and the BPJS challenge. */
final class AuthApi {

    private static final String LABEL = "333333";

    static void register(BankServer s) {
        Bank b = s.bank;
        s.on("authentication/checkUserStatusPost", p -> checkUserStatus(b, p));
        s.on("authentication/loginPost", p -> login(b, p));
        s.on("authentication/authenticatePost", p -> authenticate(b, p));
        s.on("authentication/logoutPost", p -> logout(b, p));
        s.on("authentication/challenge", p -> challenge(b, p));
        s.on("administration/activateDevicePost", p -> activateDevice(b, p));
        s.on("administration/setHashMobilePinPost", p -> setHashMobilePin(b, p));
        s.on("administration/changeCustomerPost", p -> changeCustomer(b, p));
        s.on("account/portfolioSummaryPost", p -> {
            JsonObject c = b.customerOf(p);
            return c == null ? Bank.sessionError() : portfolios(b, c).toString();
        });
        s.on("account/portfolioDetailPost", p -> portfolioDetail(b, p));
    }

    private static String checkUserStatus(Bank b, Map<String, String> p) {
        JsonObject c = b.customer(p.get("customerId"));
        JsonObject app = b.data.getAsJsonObject("app");
        int version;
        try {
            version = Integer.parseInt(p.get("versionId"));
        } catch (NumberFormatException e) {
            version = 0;
        }
        JsonObject r = new JsonObject();
        r.addProperty("status", c != null && b.device(c, p.get("deviceId")) != null ? "1" : "0");
        r.addProperty("updateStatus", version < app.get("minVersion").getAsInt() ? "1" : "0");
        r.addProperty("updateUrl", Bank.text(app, "updateUrl"));
        return r.toString();
    }

    private static String login(Bank b, Map<String, String> p) {
        JsonObject c = b.customerByUsername(p.get("username"));
        if (c == null || !Bank.text(c, "password").equals(p.get("password"))) {
            return Bank.error("IB-0101", "User ID atau PIN e-Banking yang Anda masukkan salah.");
        }
        return session(b, c).toString();
    }

    private static String authenticate(Bank b, Map<String, String> p) {
        JsonObject c = b.customer(p.get("customerId"));
        if (c == null || !Bank.text(c, "username").equalsIgnoreCase(p.get("username"))
                || !Bank.text(c, "password").equals(p.get("password"))) {
            return Bank.error("IB-0101", "User ID atau PIN e-Banking yang Anda masukkan salah.");
        }
        if (b.device(c, p.get("deviceId")) == null) {
            return Bank.error("IB-0102", "Perangkat ini belum teraktivasi.");
        }
        return session(b, c).toString();
    }

    /**
     * Opens a new session: sessionId, customerId, portfolioList, and what LoginActivity2 keeps as
     * the session's AccountList (id, cardNumber, terminalId, accountType, email, the debit accounts).
     */
    private static JsonObject session(Bank b, JsonObject c) {
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        c.addProperty("sessionId", sessionId);
        JsonObject r = new JsonObject();
        r.addProperty("sessionId", sessionId);
        r.add("customerId", c.get("customerId"));
        r.add("portfolioList", portfolios(b, c));
        r.add("id", c.get("customerId"));
        r.addProperty("cardNumber", Bank.text(c, "cardNumber"));
        r.addProperty("terminalId", Bank.text(b.data.getAsJsonObject("app"), "terminalId"));
        r.addProperty("email", c.has("email") ? Bank.text(c, "email") : "");
        JsonArray accounts = new JsonArray();
        for (JsonObject a : b.accounts(c)) {
            String type = Bank.text(a, "type");
            if (!"D".equals(type) && !"L".equals(type)) {
                if (accounts.size() == 0) {
                    r.addProperty("accountType", type.startsWith("G") ? "20" : "10");
                }
                accounts.add(Bank.text(a, "accountNumber"));
            }
        }
        r.add("accounts", accounts);
        return r;
    }

    private static String logout(Bank b, Map<String, String> p) {
        JsonObject c = b.customerOf(p);
        if (c != null) {
            c.remove("sessionId");
        }
        JsonObject r = new JsonObject();
        r.addProperty("status", 1);
        r.addProperty("description", "Anda telah logout.");
        return r.toString();
    }

    /** Plain text: digits 1-9 that TextUtils.derivePin picks MD5 characters by. */
    private static String challenge(Bank b, Map<String, String> p) {
        JsonObject c = b.customer(p.get("customerId"));
        if (c == null) {
            c = b.customerByDevice(p.get("deviceId"));
        }
        if (c == null) {
            return Bank.error("IB-0102", "Perangkat ini belum teraktivasi.");
        }
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            digits.append(1 + b.random.nextInt(9));
        }
        c.addProperty("challenge", digits.toString());
        return digits.toString();
    }

    private static String activateDevice(Bank b, Map<String, String> p) {
        JsonObject c = b.customerOf(p);
        if (c == null) {
            return Bank.sessionError();
        }
        JsonObject in = JsonParser.parseString(p.get("json")).getAsJsonObject();
        if (!Bank.text(c, "cardNumber").equals(Bank.text(in, "cardNumber"))
                || !Bank.text(c, "atmPin").equals(Bank.text(in, "atmPinNumber"))) {
            return Bank.error("IB-0103", "Nomor kartu atau PIN ATM yang Anda masukkan salah.");
        }
        LocalDate born = LocalDate.parse(Bank.text(in, "dateOfBirth"), Bank.DATE_TIME);
        if (!born.equals(LocalDate.parse(Bank.text(c, "birthDate"), DateTimeFormatter.ISO_LOCAL_DATE))
                || !Bank.text(c, "motherName").equalsIgnoreCase(Bank.text(in, "motherName").trim())) {
            return Bank.error("IB-0103", "Tanggal lahir atau nama ibu kandung tidak sesuai dengan data bank.");
        }
        String code = String.format("%08d", b.random.nextInt(100000000));
        JsonObject pending = new JsonObject();
        pending.addProperty("deviceId", p.get("deviceId"));
        pending.addProperty("activationCode", code);
        c.add("pendingActivation", pending);
        JsonObject r = new JsonObject();
        r.add("customerId", c.get("customerId"));
        r.addProperty("name", Bank.text(c, "name"));
        r.addProperty("activationCode", code);
        return r.toString();
    }

    private static String setHashMobilePin(Bank b, Map<String, String> p) {
        JsonObject c = b.customerOf(p);
        if (c == null) {
            return Bank.sessionError();
        }
        JsonObject in = JsonParser.parseString(p.get("json")).getAsJsonObject();
        JsonObject pending = c.getAsJsonObject("pendingActivation");
        String hash = p.get("hashMobilePin");
        if (pending == null || !Bank.text(pending, "deviceId").equals(p.get("deviceId"))
                || !Bank.text(pending, "activationCode").equals(Bank.text(in, "activationCode"))
                || hash == null || hash.isEmpty()) {
            return Bank.error("IB-0103", "Aktivasi tidak valid, silakan ulangi aktivasi.");
        }
        c.remove("pendingActivation");
        b.registerDevice(c, p.get("deviceId"), Bank.text(pending, "activationCode"), hash);
        JsonObject r = new JsonObject();
        r.addProperty("activationCode", Bank.text(pending, "activationCode"));
        r.add("userId", c.get("customerId"));
        r.addProperty("email", c.has("email") ? Bank.text(c, "email") : "");
        return r.toString();
    }

    /** Operation 1 e-mail, 3 e-banking PIN (plain, or new PIN in json with a token), 4 mobile-PIN hash. */
    private static String changeCustomer(Bank b, Map<String, String> p) {
        JsonObject c = b.customerOf(p);
        if (c == null) {
            return Bank.sessionError();
        }
        String old = p.get("oldValue") == null ? "" : p.get("oldValue");
        String neu = p.get("newValue");
        String description;
        switch (String.valueOf(p.get("operation"))) {
            case "1":
                if (!old.equalsIgnoreCase(c.has("email") ? Bank.text(c, "email") : "")) {
                    return Bank.error("IB-0107", "Email lama yang Anda masukkan salah.");
                }
                c.addProperty("email", neu);
                description = "Email Anda berhasil diubah menjadi " + neu + ".";
                break;
            case "3":
                if (p.containsKey("token")) {
                    String refused = b.checkToken(c, p);
                    if (refused != null) {
                        return refused;
                    }
                }
                if (neu == null) {
                    neu = Bank.text(JsonParser.parseString(p.get("json")).getAsJsonObject(), "pin");
                }
                if (!old.equals(Bank.text(c, "password"))) {
                    return Bank.error("IB-0107", "PIN e-Banking lama yang Anda masukkan salah.");
                }
                c.addProperty("password", neu);
                description = "PIN e-Banking Anda berhasil diubah.";
                break;
            case "4":
                JsonObject d = b.device(c, p.get("deviceId"));
                if (d == null) {
                    return Bank.error("IB-0102", "Perangkat ini belum teraktivasi.");
                }
                if (!old.equals(Bank.text(d, "hashMobilePin"))) {
                    return Bank.error("IB-0107", "Mobile PIN lama yang Anda masukkan salah.");
                }
                d.addProperty("hashMobilePin", neu);
                description = "Mobile PIN Anda berhasil diubah.";
                break;
            default:
                return Bank.error("IB-0108", "Operasi tidak dikenal.");
        }
        JsonObject r = new JsonObject();
        r.addProperty("status", 1);
        r.addProperty("description", description);
        return r.toString();
    }

    /** The customer's accounts as the app's portfolio objects. */
    static JsonArray portfolios(Bank b, JsonObject c) {
        JsonArray list = new JsonArray();
        for (JsonObject a : b.accounts(c)) {
            JsonObject v = new JsonObject();
            v.addProperty("portfolioType", Bank.text(a, "type"));
            v.add("portfolioId", a.get("portfolioId"));
            v.addProperty("field1", Bank.text(a, "productName"));
            v.addProperty("field2", Bank.text(a, "accountNumber"));
            // field3 is the account holder's name (the screens send it as accountName), field4 the
            // balance line "IDR 15,250,000.00" (the eGift receipt and PortfolioActivity update it).
            v.addProperty("field3", Bank.text(c, "name"));
            v.addProperty("field4", Bank.balanceLine(a));
            v.addProperty("isoCurrency", Bank.text(a, "isoCurrency"));
            list.add(v);
        }
        return list;
    }

    /** Detail rows of a deposit or loan: number, product, amount, then the account's "details". */
    private static String portfolioDetail(Bank b, Map<String, String> p) {
        JsonObject c = b.customerOf(p);
        if (c == null) {
            return Bank.sessionError();
        }
        for (JsonObject a : b.accounts(c)) {
            if (Bank.text(a, "portfolioId").equals(p.get("portfolioId"))) {
                String type = Bank.text(a, "type");
                String amountLabel = "D".equals(type) ? "Nominal" : "L".equals(type) ? "Baki Debet" : "Saldo";
                JsonArray rows = new JsonArray();
                rows.add(Bank.row("Nomor Rekening", Bank.text(a, "accountNumber"), LABEL));
                rows.add(Bank.row("Produk", Bank.text(a, "productName"), LABEL));
                rows.add(Bank.row(amountLabel, Bank.text(a, "currency") + " " + Bank.amount(Bank.balance(a)), "0000CC"));
                if (a.has("details")) {
                    for (Map.Entry<String, JsonElement> e : a.getAsJsonObject("details").entrySet()) {
                        rows.add(Bank.row(e.getKey(), e.getValue().getAsString(), LABEL));
                    }
                }
                return rows.toString();
            }
        }
        return Bank.error("IB-0109", "Rekening tidak ditemukan.");
    }
}

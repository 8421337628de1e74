// Stand-in bank server for this app's tests and start: not the real bank.
package bankstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * BPJS Ketenagakerjaan: participant data, job locations, contribution calculation, regions and
 * offices, member registration, contribution codes and their payment. The app sends each request
 * as json= in the query; bpjsPost comes as a form after authentication/challenge. Members are
 * "bpjsMembers" (by ID card number cardElectronic), "bpjsResidents" the civil data a new member
 * registers with, "bpjsContributions" the contribution codes.
 */
final class BpjsApi {

    /** The DES key the app's DesEncryptor shares with the bank (16 hex digits). */
    static final String DES_KEY = "5A1C3E7B9D2F4860";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final String LABEL = "333333";

    static void register(BankServer s) {
        Bank b = s.bank;
        s.on("bpjs/getDataPeserta", p -> dataPeserta(b, p));
        s.on("bpjs/jobLocation", p -> b.list("bpjsJobLocations").toString());
        s.on("bpjs/hitungIuran2", p -> hitungIuran(b, json(p)));
        s.on("bpjs/getprovinsibpjs2", p -> {
            JsonObject r = new JsonObject();
            r.add("masterObj", b.list("bpjsProvinces"));
            return r.toString();
        });
        s.on("bpjs/getkotabpjs2", p -> region(b, "bpjsCities", "provinceCode", Bank.text(json(p), "provinceCode")));
        s.on("bpjs/getkantorbpjs2", p -> region(b, "bpjsOffices", "cityCode", Bank.text(json(p), "stateCode")));
        s.on("bpjs/daftarbpjs2", p -> daftar(b, json(p)));
        s.on("bpjs/getBpjsIkinik2", p -> ikinik(b, json(p)));
        s.on("bpjs/checkdata", p -> inquiry(b, json(p)));
        s.on("bpjs/inquiryKodeIuran2", p -> inquiry(b, json(p)));
        s.on("bpjs/getPki", p -> pki(b, json(p)));
        s.on("bpjs/bpjsPost", p -> pay(b, p));
    }

    static JsonObject json(Map<String, String> p) {
        return JsonParser.parseString(p.get("json")).getAsJsonObject();
    }

    /** The text DesEncryptor encrypted, or "" when it does not decrypt with the shared key. */
    static String decryptDes(String hex) {
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(bytes(DES_KEY), "DES"));
            return new String(cipher.doFinal(bytes(hex)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static byte[] bytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    private static String num(BigDecimal v) {
        return v.setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal dec(JsonObject o, String field) {
        String t = Bank.text(o, field);
        return t == null || t.isEmpty() ? BigDecimal.ZERO : new BigDecimal(t);
    }

    private static String text(JsonObject o, String field) {
        String t = Bank.text(o, field);
        return t == null ? "" : t;
    }

    static JsonObject member(Bank b, String ktp) {
        return b.find("bpjsMembers", "cardElectronic", ktp);
    }

    static String unknownMember(String ktp) {
        return Bank.error("IB-0802", "NIK " + ktp + " tidak terdaftar sebagai peserta BPJS Ketenagakerjaan.");
    }

    /** Participant data by ID card number: a member's data, or a resident's civil data to register with. */
    private static String dataPeserta(Bank b, Map<String, String> p) {
        if (p.get("customerId") == null || decryptDes(p.get("customerId")).isEmpty()) {
            return Bank.error("IB-0801", "Data nasabah tidak valid.");
        }
        if (b.customerBySession(p.get("sessionId")) == null) {
            return Bank.sessionError();
        }
        JsonObject in = json(p);
        String ktp = Bank.text(in, "cardElectronic");
        JsonObject m = member(b, ktp);
        if (m != null) {
            JsonObject r = new JsonObject();
            r.addProperty("registStatus", "registered");
            for (String f : new String[] {"cardElectronic", "fullName", "kpj", "birdOfPlace", "domisili", "address", "kelurahan", "kecamatan",
                    "postCode", "phoneNumber", "cardNumber", "accountNumber", "salary", "jobSign", "jamAwal", "jamAkhir", "jobLocate", "tglAktif",
                    "tglExpired"}) {
                r.addProperty(f, text(m, f));
            }
            JsonArray programs = new JsonArray();
            for (JsonElement e : m.getAsJsonArray("programs")) {
                JsonObject pr = new JsonObject();
                pr.add("kodeProgram", e);
                programs.add(pr);
            }
            JsonObject bit48 = new JsonObject();
            bit48.add("programObj", programs);
            r.addProperty("bit48", bit48.toString());
            return r.toString();
        }
        JsonObject resident = b.find("bpjsResidents", "cardElectronic", ktp);
        if (resident == null || !text(resident, "fullName").equalsIgnoreCase(text(in, "fullName").trim())
                || (in.has("birdOfDay") && !text(resident, "birdOfDay").equals(text(in, "birdOfDay")))) {
            return Bank.error("IB-0802", "Data NIK " + ktp + " tidak sesuai dengan data kependudukan.");
        }
        JsonObject r = in.deepCopy();
        r.addProperty("registStatus", "unregistered");
        for (String f : new String[] {"birdOfPlace", "domisili", "address", "kelurahan", "kecamatan", "postCode"}) {
            r.addProperty(f, text(resident, f));
        }
        r.addProperty("sms_otp", String.valueOf(100000 + b.random.nextInt(900000)));
        return r.toString();
    }

    /** Contribution per programme for salary and months; the registration fee for new members. */
    private static String hitungIuran(Bank b, JsonObject in) {
        BigDecimal salary = dec(in, "salary");
        if (salary.signum() <= 0) {
            return Bank.error("IB-0804", "Jumlah penghasilan tidak valid.");
        }
        BigDecimal months = new BigDecimal(text(in, "periodeCode").isEmpty() ? "1" : text(in, "periodeCode"));
        JsonObject rates = b.data.getAsJsonObject("bpjsRates");
        boolean registered = member(b, Bank.text(in, "cardElectronic")) != null;
        JsonObject iuran = new JsonObject();
        iuran.addProperty("periode", months.toPlainString());
        BigDecimal total = BigDecimal.ZERO;
        for (String prog : new String[] {"Jht", "Jkk", "Jkm"}) {
            boolean on = !in.has("prog" + prog) || in.get("prog" + prog).getAsBoolean();
            BigDecimal rate = rates.get(prog.toUpperCase()).getAsBigDecimal();
            BigDecimal v = on ? salary.multiply(rate).multiply(months).movePointLeft(2) : BigDecimal.ZERO;
            iuran.addProperty(prog.toLowerCase() + "Amount", num(v));
            total = total.add(new BigDecimal(num(v)));
        }
        BigDecimal regist = registered ? BigDecimal.ZERO : rates.get("registAmount").getAsBigDecimal();
        iuran.addProperty("registAmount", num(regist));
        JsonObject r = in.deepCopy();
        r.addProperty("registStatus", registered ? "registered" : "unregistered");
        r.addProperty("jht", Bank.text(iuran, "jhtAmount"));
        r.addProperty("jkk", Bank.text(iuran, "jkkAmount"));
        r.addProperty("jkm", Bank.text(iuran, "jkmAmount"));
        r.addProperty("registAmount", num(regist));
        r.addProperty("total_bayar", num(total.add(regist)));
        r.addProperty("dataIuran", iuran.toString());
        return r.toString();
    }

    /** Cities of a province, or offices of a city, as {kodeKota, namaKota}. */
    private static String region(Bank b, String key, String parentField, String parent) {
        JsonArray codes = new JsonArray();
        JsonArray names = new JsonArray();
        for (JsonObject o : b.findAll(key, parentField, parent)) {
            codes.add(Bank.text(o, "kode"));
            names.add(Bank.text(o, "nama"));
        }
        JsonObject r = new JsonObject();
        r.add("kodeKota", codes);
        r.add("namaKota", names);
        return r.toString();
    }

    /** A new unpaid contribution code of a member from a dataIuran object. */
    private static JsonObject newContribution(Bank b, String ktp, JsonObject iuran) {
        JsonObject c = new JsonObject();
        c.addProperty("kodeIuran", "IU" + LocalDate.now().format(DateTimeFormatter.ofPattern("yyMM"))
                + String.format("%03d", b.list("bpjsContributions").size() + 1));
        c.addProperty("cardElectronic", ktp);
        for (String f : new String[] {"periode", "jhtAmount", "jkkAmount", "jkmAmount", "registAmount"}) {
            c.addProperty(f, text(iuran, f));
        }
        c.addProperty("paid", false);
        b.list("bpjsContributions").add(c);
        return c;
    }

    /** Registers the participant of a hitungIuran2 reply at the chosen office, with its first contribution. */
    private static String daftar(Bank b, JsonObject in) {
        String ktp = Bank.text(in, "cardElectronic");
        if (member(b, ktp) != null) {
            return Bank.error("IB-0805", "NIK " + ktp + " sudah terdaftar sebagai peserta.");
        }
        if (b.find("bpjsOffices", "kode", Bank.text(in, "branchOfficeCode")) == null) {
            return Bank.error("IB-0806", "Kantor cabang tidak dikenal.");
        }
        JsonObject m = new JsonObject();
        for (String f : new String[] {"cardElectronic", "fullName", "birdOfDay", "birdOfPlace", "domisili", "address", "kelurahan", "kecamatan",
                "postCode", "phoneNumber", "email", "cardNumber", "accountNumber", "jobSign", "jamAwal", "jamAkhir", "jobLocate", "branchOfficeCode"}) {
            m.addProperty(f, text(in, f));
        }
        m.addProperty("salary", num(dec(in, "salary")));
        m.addProperty("kpj", String.format("12%09d", b.random.nextInt(1000000000)));
        JsonArray programs = new JsonArray();
        if (in.has("progJht") && in.get("progJht").getAsBoolean()) {
            programs.add("JHT");
        }
        programs.add("JKK");
        programs.add("JKM");
        m.add("programs", programs);
        // covered from the day the first contribution is paid
        m.addProperty("tglAktif", LocalDate.now().format(DAY));
        m.addProperty("tglExpired", LocalDate.now().format(DAY));
        b.list("bpjsMembers").add(m);
        JsonObject c = newContribution(b, ktp, JsonParser.parseString(Bank.text(in, "dataIuran")).getAsJsonObject());
        JsonObject r = new JsonObject();
        r.addProperty("kpj", Bank.text(m, "kpj"));
        r.addProperty("kodeIuran", Bank.text(c, "kodeIuran"));
        return r.toString();
    }

    /** A member's contribution codes and whether each is paid; kodeIuran is the newest unpaid one. */
    private static String ikinik(Bank b, JsonObject in) {
        String ktp = Bank.text(in, "cardElectronic");
        if (member(b, ktp) == null) {
            return unknownMember(ktp);
        }
        JsonArray list = new JsonArray();
        String code = null;
        for (JsonObject c : b.findAll("bpjsContributions", "cardElectronic", ktp)) {
            JsonObject o = new JsonObject();
            o.addProperty("kodeIuran", Bank.text(c, "kodeIuran"));
            o.addProperty("statusBayar", c.get("paid").getAsBoolean() ? "Y" : "T");
            list.add(o);
            if (!c.get("paid").getAsBoolean() || code == null) {
                code = Bank.text(c, "kodeIuran");
            }
        }
        if (code == null) {
            return Bank.error("IB-0002", "Belum ada kode iuran untuk NIK " + ktp + ".");
        }
        JsonObject bit48 = new JsonObject();
        bit48.add("iuranObj", list);
        JsonObject r = new JsonObject();
        r.addProperty("kodeIuran", code);
        r.addProperty("bit48", bit48.toString());
        return r.toString();
    }

    /** The programmes' contributions; a new member's registration fee comes on top. */
    private static BigDecimal totalIuran(JsonObject c) {
        return dec(c, "jhtAmount").add(dec(c, "jkkAmount")).add(dec(c, "jkmAmount"));
    }

    /** What paying a contribution code costs: contributions, registration fee and transaction fee. */
    private static BigDecimal due(Bank b, JsonObject c) {
        return totalIuran(c).add(dec(c, "registAmount")).add(fee(b));
    }

    private static BigDecimal fee(Bank b) {
        return b.data.getAsJsonObject("bpjsRates").get("fee").getAsBigDecimal();
    }

    /** The details of a contribution code (checkdata and inquiryKodeIuran2). */
    private static String inquiry(Bank b, JsonObject in) {
        JsonObject c = b.find("bpjsContributions", "kodeIuran", Bank.text(in, "kodeIuran"));
        if (c == null) {
            return Bank.error("IB-0807", "Kode iuran " + text(in, "kodeIuran") + " tidak ditemukan.");
        }
        JsonObject m = member(b, Bank.text(c, "cardElectronic"));
        JsonObject r = new JsonObject();
        r.addProperty("stan", String.format("%06d", b.random.nextInt(1000000)));
        r.addProperty("kodeIuran", Bank.text(c, "kodeIuran"));
        r.addProperty("kpj", text(m, "kpj"));
        r.addProperty("cardElectronic", text(m, "cardElectronic"));
        r.addProperty("fullName", text(m, "fullName"));
        r.addProperty("jhtAmount", text(c, "jhtAmount"));
        r.addProperty("jkkAmount", text(c, "jkkAmount"));
        r.addProperty("jkmAmount", text(c, "jkmAmount"));
        r.addProperty("totalIuran", num(totalIuran(c)));
        r.addProperty("fee", num(fee(b)));
        r.addProperty("total", num(due(b, c)));
        return r.toString();
    }

    /** A registered member's new contribution for the period hitungIuran2 computed (dataIuran). */
    private static String pki(Bank b, JsonObject in) {
        String ktp = Bank.text(in, "cardElectronic");
        if (member(b, ktp) == null) {
            return unknownMember(ktp);
        }
        JsonObject c = newContribution(b, ktp, JsonParser.parseString(Bank.text(in, "dataIuran")).getAsJsonObject());
        JsonObject r = new JsonObject();
        r.addProperty("kodeIuran", Bank.text(c, "kodeIuran"));
        return r.toString();
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", x));
        }
        return hex.toString();
    }

    /**
     * Pays a contribution code from the customer's account. The token rests on values the bank
     * never receives, so this checks what it can: the session, a challenge issued for the
     * customer, a six-digit token, and the mobile PIN of the json (tinMobile) against the hash
     * registered at activation.
     */
    private static String pay(Bank b, Map<String, String> p) throws Exception {
        JsonObject cust = b.customerOf(p);
        if (cust == null) {
            return Bank.sessionError();
        }
        JsonObject device = b.device(cust, p.get("deviceId"));
        if (device == null) {
            return Bank.error("IB-0102", "Perangkat ini belum teraktivasi.");
        }
        JsonObject in = json(p);
        String token = p.get("token");
        if (!cust.has("challenge") || token == null || !token.matches("\\d{6}")
                || !md5(text(in, "tinMobile") + p.get("deviceId")).equals(Bank.text(device, "hashMobilePin"))) {
            return Bank.error("IB-0105", "Mobile PIN yang Anda masukkan salah.");
        }
        cust.remove("challenge");
        JsonObject c = b.find("bpjsContributions", "kodeIuran", Bank.text(in, "kodeIuran"));
        if (c == null) {
            return Bank.error("IB-0807", "Kode iuran " + text(in, "kodeIuran") + " tidak ditemukan.");
        }
        if (c.get("paid").getAsBoolean()) {
            return Bank.error("IB-0803", "Iuran dengan kode " + Bank.text(c, "kodeIuran") + " sudah dibayar.");
        }
        JsonObject account = b.ownAccount(cust, Bank.text(in, "accountNumber"));
        if (account == null) {
            return Bank.error("IB-0109", "Rekening tidak ditemukan.");
        }
        BigDecimal total = due(b, c);
        String refused = b.debit(account, total);
        if (refused != null) {
            return refused;
        }
        c.addProperty("paid", true);
        JsonObject m = member(b, Bank.text(c, "cardElectronic"));
        LocalDate expired = LocalDate.parse(text(m, "tglExpired"), DAY);
        LocalDate from = expired.isBefore(LocalDate.now()) ? LocalDate.now() : expired;
        m.addProperty("tglExpired", from.plusMonths(Long.parseLong(text(c, "periode"))).format(DAY));
        String reference = b.reference();
        JsonArray receipt = new JsonArray();
        receipt.add(Bank.row("Kode Iuran", Bank.text(c, "kodeIuran"), LABEL));
        receipt.add(Bank.row("No. KPJ", text(m, "kpj"), LABEL));
        receipt.add(Bank.row("Nama", text(m, "fullName"), LABEL));
        receipt.add(Bank.row("Total", "IDR " + Bank.amount(total), "0000CC"));
        b.record(account, "D", total, "BPJS Ketenagakerjaan", "Iuran BPJS TK " + Bank.text(c, "kodeIuran"), reference, receipt);
        JsonObject r = new JsonObject();
        r.addProperty("kodeIuran", Bank.text(c, "kodeIuran"));
        r.addProperty("kpj", text(m, "kpj"));
        r.addProperty("cardElectronic", text(m, "cardElectronic"));
        r.addProperty("fullName", text(m, "fullName"));
        r.addProperty("progJht", m.getAsJsonArray("programs").toString().contains("\"JHT\"") ? "JHT" : "");
        r.addProperty("tglAktif", text(m, "tglAktif"));
        r.addProperty("tglExpired", text(m, "tglExpired"));
        r.addProperty("total", num(total));
        r.addProperty("fee", num(fee(b)));
        return r.toString();
    }
}

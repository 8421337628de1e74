// Stand-in bank server for this app's tests and start: not the real bank.
package bankstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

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
 * BPJS Ketenagakerjaan: members ("bpjsMembers", by ID card number cardElectronic), residents not
 * yet members ("bpjsResidents"), contributions ("bpjsContributions", by kodeIuran), job locations,
 * and provinces with their cities and offices. The json of a request comes in its query.
 */
final class BpjsApi {

    /** The DES key the app's DesEncryptor shares with the bank (16 hex digits). */
    static final String DES_KEY = "5A1C3E7B9D2F4860";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");
    private static final BigDecimal REGISTRATION_FEE = new BigDecimal("5000");
    private static final BigDecimal TRANSACTION_FEE = new BigDecimal("2500");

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
        s.on("bpjs/getkotabpjs2", p -> region(b.list("bpjsCities"), "provinceCode", Bank.text(json(p), "provinceCode")));
        s.on("bpjs/getkantorbpjs2", p -> region(b.list("bpjsOffices"), "cityCode", Bank.text(json(p), "stateCode")));
        s.on("bpjs/daftarbpjs2", p -> daftar(b, json(p)));
        s.on("bpjs/getBpjsIkinik2", p -> ikinik(b, json(p)));
        s.on("bpjs/checkdata", p -> contribution(b, json(p), false));
        s.on("bpjs/inquiryKodeIuran2", p -> contribution(b, json(p), true));
        s.on("bpjs/getPki", p -> {
            JsonObject r = new JsonObject();
            r.addProperty("status", "1");
            return member(b, Bank.text(json(p), "cardElectronic")) == null ? unknownMember() : r.toString();
        });
        s.on("bpjs/bpjsPost", p -> pay(b, p));
    }

    private static JsonObject json(Map<String, String> p) {
        return JsonParser.parseString(p.get("json")).getAsJsonObject();
    }

    private static JsonObject member(Bank b, String ktp) {
        return b.find("bpjsMembers", "cardElectronic", ktp);
    }

    private static String unknownMember() {
        return Bank.error("IB-0301", "Peserta BPJS Ketenagakerjaan tidak ditemukan.");
    }

    /** The customer id DesEncryptor sent, or null when it does not decrypt with the shared key. */
    static String decryptDes(String hex) {
        try {
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hexBytes(DES_KEY), "DES"));
            return new String(cipher.doFinal(hexBytes(hex)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] hexBytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /** A member's data (registStatus "registered"), or a resident's with registStatus "unregistered". */
    private static String dataPeserta(Bank b, Map<String, String> p) {
        String id = p.get("customerId") == null ? null : decryptDes(p.get("customerId"));
        if (id == null || !id.matches("\\d+") || b.customerBySession(p.get("sessionId")) == null) {
            return Bank.sessionError();
        }
        JsonObject in = json(p);
        String ktp = Bank.text(in, "cardElectronic");
        JsonObject m = member(b, ktp);
        JsonObject r = in.deepCopy();
        if (m != null) {
            for (Map.Entry<String, JsonElement> e : m.entrySet()) {
                r.add(e.getKey(), e.getValue());
            }
            JsonArray programs = new JsonArray();
            for (JsonElement code : m.getAsJsonArray("programs")) {
                JsonObject o = new JsonObject();
                o.add("kodeProgram", code);
                programs.add(o);
            }
            JsonObject bit48 = new JsonObject();
            bit48.add("programObj", programs);
            r.remove("programs");
            r.addProperty("bit48", bit48.toString());
            r.addProperty("registStatus", "registered");
        } else {
            JsonObject resident = b.find("bpjsResidents", "cardElectronic", ktp);
            for (String key : new String[] {"birdOfPlace", "domisili", "address", "kelurahan", "kecamatan", "postCode"}) {
                r.addProperty(key, resident == null ? "" : Bank.text(resident, key));
            }
            r.addProperty("registStatus", "unregistered");
        }
        r.addProperty("sms_otp", String.valueOf(100000 + b.random.nextInt(900000)));
        return r.toString();
    }

    /** The request with the contributions for its salary, programmes and period added. */
    private static String hitungIuran(Bank b, JsonObject in) {
        BigDecimal salary;
        int months;
        try {
            salary = new BigDecimal(Bank.text(in, "salary"));
            months = Integer.parseInt(Bank.text(in, "periodeCode"));
        } catch (RuntimeException e) {
            return Bank.error("IB-0110", "Penghasilan atau periode tidak valid.");
        }
        boolean jht = in.has("progJht") && in.get("progJht").getAsBoolean();
        JsonObject r = in.deepCopy();
        r.addProperty("jht", jht ? rate(salary, "0.057", months) : BigDecimal.ZERO);
        r.addProperty("jkk", rate(salary, "0.0024", months));
        r.addProperty("jkm", rate(salary, "0.003", months));
        boolean registered = "registered".equals(Bank.text(in, "registStatus"));
        r.addProperty("registAmount", registered ? BigDecimal.ZERO : REGISTRATION_FEE);
        r.addProperty("total_bayar", r.get("jht").getAsBigDecimal().add(r.get("jkk").getAsBigDecimal())
                .add(r.get("jkm").getAsBigDecimal()).add(r.get("registAmount").getAsBigDecimal()));
        return r.toString();
    }

    private static BigDecimal rate(BigDecimal salary, String rate, int months) {
        return salary.multiply(new BigDecimal(rate)).setScale(0, RoundingMode.HALF_UP).multiply(BigDecimal.valueOf(months));
    }

    /** {"kodeKota":[..], "namaKota":[..]} of the cities of a province or the offices of a city. */
    private static String region(JsonArray all, String parentKey, String parent) {
        JsonArray codes = new JsonArray();
        JsonArray names = new JsonArray();
        for (JsonElement e : all) {
            JsonObject o = e.getAsJsonObject();
            if (Bank.text(o, parentKey).equals(parent)) {
                codes.add(o.get("kode"));
                names.add(o.get("nama"));
            }
        }
        if (codes.size() == 0) {
            return Bank.error("IB-0303", "Wilayah tidak ditemukan.");
        }
        JsonObject r = new JsonObject();
        r.add("kodeKota", codes);
        r.add("namaKota", names);
        return r.toString();
    }

    /** Registers a member from the hitungIuran2 reply and opens the first contribution. */
    private static String daftar(Bank b, JsonObject in) {
        String ktp = Bank.text(in, "cardElectronic");
        if (ktp == null || ktp.length() != 16 || b.find("bpjsOffices", "kode", Bank.text(in, "branchOfficeCode")) == null) {
            return Bank.error("IB-0304", "Data pendaftaran tidak lengkap.");
        }
        if (member(b, ktp) != null) {
            return Bank.error("IB-0305", "NIK " + ktp + " sudah terdaftar sebagai peserta.");
        }
        LocalDate today = LocalDate.now();
        int months = Integer.parseInt(Bank.text(in, "periodeCode"));
        JsonObject m = new JsonObject();
        for (String key : new String[] {"cardElectronic", "fullName", "birdOfPlace", "domisili", "address", "kelurahan",
                "kecamatan", "postCode", "phoneNumber", "cardNumber", "accountNumber", "salary", "jobSign", "jamAwal",
                "jamAkhir", "jobLocate", "branchOfficeCode"}) {
            m.addProperty(key, in.has(key) ? Bank.text(in, key) : "");
        }
        m.addProperty("kpj", String.format("15%09d", b.list("bpjsMembers").size() + 1 + b.random.nextInt(1000) * 1000));
        m.addProperty("tglAktif", today.format(DAY));
        m.addProperty("tglExpired", today.plusMonths(months).minusDays(1).format(DAY));
        JsonArray programs = new JsonArray();
        if (in.get("progJht").getAsBoolean()) {
            programs.add("JHT");
        }
        programs.add("JKK");
        programs.add("JKM");
        m.add("programs", programs);
        b.list("bpjsMembers").add(m);

        JsonObject c = new JsonObject();
        c.addProperty("kodeIuran", "IU" + today.format(DateTimeFormatter.BASIC_ISO_DATE) + b.reference().substring(8));
        c.addProperty("cardElectronic", ktp);
        c.add("jhtAmount", in.get("jht"));
        c.add("jkkAmount", in.get("jkk"));
        c.add("jkmAmount", in.get("jkm"));
        c.addProperty("registAmount", in.get("registAmount").getAsBigDecimal());
        c.addProperty("paid", false);
        b.list("bpjsContributions").add(c);
        JsonObject r = new JsonObject();
        r.addProperty("status", "1");
        r.add("kpj", m.get("kpj"));
        return r.toString();
    }

    /** The member's contribution codes with their state (bit48) and the latest code. */
    private static String ikinik(Bank b, JsonObject in) {
        String ktp = Bank.text(in, "cardElectronic");
        if (member(b, ktp) == null) {
            return unknownMember();
        }
        JsonArray list = new JsonArray();
        String latest = "";
        for (JsonObject c : b.findAll("bpjsContributions", "cardElectronic", ktp)) {
            JsonObject o = new JsonObject();
            o.add("kodeIuran", c.get("kodeIuran"));
            o.addProperty("statusBayar", c.get("paid").getAsBoolean() ? "Y" : "T");
            list.add(o);
            latest = Bank.text(c, "kodeIuran");
        }
        JsonObject r = new JsonObject();
        r.addProperty("kodeIuran", latest);
        if (list.size() > 0) {
            JsonObject bit48 = new JsonObject();
            bit48.add("iuranObj", list);
            r.addProperty("bit48", bit48.toString());
        }
        return r.toString();
    }

    /** The amounts of one contribution (checkdata, inquiryKodeIuran2). */
    private static String contribution(Bank b, JsonObject in, boolean withKtp) {
        JsonObject c = b.find("bpjsContributions", "kodeIuran", Bank.text(in, "kodeIuran"));
        if (c == null) {
            return Bank.error("IB-0306", "Kode iuran tidak ditemukan.");
        }
        JsonObject m = member(b, Bank.text(c, "cardElectronic"));
        BigDecimal iuran = total(c);
        JsonObject r = new JsonObject();
        r.addProperty("stan", b.reference().substring(6));
        r.add("kodeIuran", c.get("kodeIuran"));
        r.add("fullName", m.get("fullName"));
        r.add("kpj", m.get("kpj"));
        if (withKtp) {
            r.add("cardElectronic", c.get("cardElectronic"));
        }
        r.addProperty("jhtAmount", Bank.text(c, "jhtAmount"));
        r.addProperty("jkkAmount", Bank.text(c, "jkkAmount"));
        r.addProperty("jkmAmount", Bank.text(c, "jkmAmount"));
        r.addProperty("totalIuran", iuran.toPlainString());
        r.addProperty("fee", TRANSACTION_FEE.toPlainString());
        r.addProperty("total", iuran.add(TRANSACTION_FEE).toPlainString());
        return r.toString();
    }

    private static BigDecimal total(JsonObject c) {
        return c.get("jhtAmount").getAsBigDecimal().add(c.get("jkkAmount").getAsBigDecimal())
                .add(c.get("jkmAmount").getAsBigDecimal());
    }

    /**
     * Pays a contribution (TransactionTask's form). Its token rests on the PIN-encrypted secret the
     * bank never receives, so this checks what it can: the session, a challenge issued to this
     * device's customer, a token, and the mobile PIN of the json against the hash registered at
     * activation.
     */
    private static String pay(Bank b, Map<String, String> p) {
        JsonObject customer = b.customerOf(p);
        if (customer == null) {
            return Bank.sessionError();
        }
        JsonObject device = b.device(customer, p.get("deviceId"));
        if (device == null) {
            return Bank.error("IB-0102", "Perangkat ini belum teraktivasi.");
        }
        JsonObject in = json(p);
        String token = p.get("token");
        if (!customer.has("challenge") || token == null || token.isEmpty() || "{0}".equals(token)
                || !md5(Bank.text(in, "tinMobile") + p.get("deviceId")).equals(Bank.text(device, "hashMobilePin"))) {
            return Bank.error("IB-0105", "Mobile PIN yang Anda masukkan salah.");
        }
        customer.remove("challenge");
        JsonObject c = b.find("bpjsContributions", "kodeIuran", Bank.text(in, "kodeIuran"));
        if (c == null) {
            return Bank.error("IB-0306", "Kode iuran tidak ditemukan.");
        }
        if (c.get("paid").getAsBoolean()) {
            return Bank.error("IB-0302", "Iuran " + Bank.text(c, "kodeIuran") + " sudah dibayar.");
        }
        JsonObject account = b.account(Bank.text(in, "accountNumber"));
        if (account == null || !Bank.text(account, "customerId").equals(Bank.text(customer, "customerId"))) {
            return Bank.error("IB-0109", "Rekening tidak ditemukan.");
        }
        BigDecimal iuran = total(c).add(c.has("registAmount") ? c.get("registAmount").getAsBigDecimal() : BigDecimal.ZERO);
        BigDecimal sum = iuran.add(TRANSACTION_FEE);
        String failed = b.debit(account, sum);
        if (failed != null) {
            return failed;
        }
        c.addProperty("paid", true);
        JsonObject m = member(b, Bank.text(c, "cardElectronic"));
        String ref = b.reference();
        JsonArray receipt = new JsonArray();
        receipt.add(Bank.row("Transaksi", "Iuran BPJS Ketenagakerjaan", "333333"));
        receipt.add(Bank.row("Kode Iuran", Bank.text(c, "kodeIuran"), "333333"));
        receipt.add(Bank.row("No. KPJ", Bank.text(m, "kpj"), "333333"));
        receipt.add(Bank.row("Total", "IDR " + Bank.amount(sum), "0000CC"));
        receipt.add(Bank.row("No. Referensi", ref, "333333"));
        b.record(account, "D", sum, "Iuran BPJS Ketenagakerjaan", "BPJS TK " + Bank.text(m, "kpj"), ref, receipt);

        JsonObject r = new JsonObject();
        r.add("kodeIuran", c.get("kodeIuran"));
        r.add("kpj", m.get("kpj"));
        r.add("cardElectronic", c.get("cardElectronic"));
        r.add("fullName", m.get("fullName"));
        r.addProperty("progJht", m.getAsJsonArray("programs").contains(new JsonPrimitive("JHT")) ? "JHT" : "");
        r.add("tglAktif", m.get("tglAktif"));
        r.add("tglExpired", m.get("tglExpired"));
        r.addProperty("total", sum.toPlainString());
        r.addProperty("fee", TRANSACTION_FEE.toPlainString());
        r.addProperty("referenceNumber", ref);
        return r.toString();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", x));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

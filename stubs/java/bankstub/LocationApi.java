// Stand-in bank server for this app's tests and start: not the real bank.
package bankstub;

import com.elrobex.supra.mb.android.util.TextUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * ATM, branch and merchant locations (stubs/data/location.json: "locations" with locationTypeId
 * 1 branch / 2 ATM, "merchants"). nearestPost lists the places of a type that have coordinates,
 * nearest first, with their distance in metres; criteriaPost lists the places of a type whose
 * description, street or city holds the search text; nearestMerchant lists the merchants whose
 * name, address or city holds the text (all for a blank text), nearest first, distance in km.
 * Requests carry deviceId and securityHash = md5hex(deviceId + its first 5 characters). Nothing
 * found is answered "[]", which the app reports as IB-0002.
 */
final class LocationApi {

    private static final int NEAREST_MAX = 10;

    static void register(BankServer s) {
        Bank b = s.bank;
        s.on("location/nearestPost", p -> nearest(b, p));
        s.on("location/criteriaPost", p -> criteria(b, p));
        s.on("location/nearestMerchant", p -> merchants(b, p));
    }

    private static String checkDevice(Map<String, String> p) {
        String deviceId = p.get("deviceId");
        if (deviceId == null || deviceId.length() < 5
                || !TextUtils.hashString(deviceId + deviceId.substring(0, 5)).equals(p.get("securityHash"))) {
            return Bank.error("IB-0102", "Perangkat tidak dikenal.");
        }
        return null;
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double metresFrom(JsonObject o, Map<String, String> p) {
        return metres(Double.parseDouble(p.get("latitude")), Double.parseDouble(p.get("longitude")),
                o.get("latitude").getAsDouble(), o.get("longitude").getAsDouble());
    }

    private static boolean holds(JsonObject o, String text, String... fields) {
        String t = text.trim().toLowerCase(Locale.ROOT);
        for (String f : fields) {
            String v = Bank.text(o, f);
            if (v != null && v.toLowerCase(Locale.ROOT).contains(t)) {
                return true;
            }
        }
        return false;
    }

    private static List<JsonObject> ofType(Bank b, Map<String, String> p) {
        return b.findAll("locations", "locationTypeId", p.get("locationTypeId"));
    }

    private static String nearest(Bank b, Map<String, String> p) {
        String err = checkDevice(p);
        if (err != null) {
            return err;
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : ofType(b, p)) {
            if (o.has("latitude") && o.has("longitude")) {
                found.add(o);
            }
        }
        found.sort(Comparator.comparingDouble(o -> metresFrom(o, p)));
        JsonArray out = new JsonArray();
        for (JsonObject o : found.subList(0, Math.min(NEAREST_MAX, found.size()))) {
            JsonObject r = o.deepCopy();
            r.addProperty("distance", Math.round(metresFrom(o, p)));
            out.add(r);
        }
        return out.toString();
    }

    private static String criteria(Bank b, Map<String, String> p) {
        String err = checkDevice(p);
        if (err != null) {
            return err;
        }
        String text = p.get("searchCriteria");
        if (text == null || text.trim().isEmpty()) {
            return Bank.error("IB-0401", "Masukkan nama, jalan atau kota yang dicari.");
        }
        JsonArray out = new JsonArray();
        for (JsonObject o : ofType(b, p)) {
            if (holds(o, text, "description", "street", "city")) {
                out.add(o);
            }
        }
        return out.toString();
    }

    private static String merchants(Bank b, Map<String, String> p) {
        String err = checkDevice(p);
        if (err != null) {
            return err;
        }
        String text = p.get("searchCriteria") == null ? "" : p.get("searchCriteria");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : b.objects("merchants")) {
            if (text.trim().isEmpty() || holds(o, text, "customerName", "address", "city")) {
                found.add(o);
            }
        }
        if (found.isEmpty()) {
            return "[]";
        }
        found.sort(Comparator.comparingDouble(o -> metresFrom(o, p)));
        JsonArray data = new JsonArray();
        for (JsonObject o : found) {
            JsonObject r = o.deepCopy();
            r.addProperty("latitude", Bank.text(o, "latitude"));
            r.addProperty("longitude", Bank.text(o, "longitude"));
            r.addProperty("distance", BigDecimal.valueOf(metresFrom(o, p) / 1000).setScale(2, RoundingMode.HALF_UP).toPlainString());
            data.add(r);
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        return out.toString();
    }
}

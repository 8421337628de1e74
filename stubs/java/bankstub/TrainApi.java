// Stand-in bank server for this app's tests and start: not the real bank.
package bankstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Train tickets (stubs/data/train.json): stations, daily trains per route with their classes and
 * wagons. inquiryTrain lists the trains of a route and day with the free seats per class,
 * inquiryFare prices the passengers, bookTicket holds one seat per adult (an infant shares its
 * adult's seat) and gives a booking code, inquirySeat and changeSeat show and move the held seats,
 * postKAIPost checks the token, debits fares + fee and issues the ticket, cancelBook releases the
 * seats. Amounts and counts are answered as integer strings, dates as "dd MM yyyy HH:mm:ss".
 */
final class TrainApi {

    private static final String[] COLUMNS = {"A", "B", "C", "D", "E", "F"};
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    static void register(BankServer s) {
        Bank b = s.bank;
        s.on("train/getStations", p -> b.list("stations").toString());
        s.on("train/inquiryTrain", p -> inquiryTrain(b, json(p)));
        s.on("train/inquiryFare", p -> inquiryFare(b, json(p)));
        s.on("train/bookTicket", p -> bookTicket(b, json(p)));
        s.on("train/inquirySeat", p -> inquirySeat(b, json(p)));
        s.on("train/changeSeat", p -> changeSeat(b, json(p), p));
        s.on("train/postKAIPost", p -> pay(b, p));
        s.on("train/cancelBook", p -> cancel(b, json(p)));
    }

    private static JsonObject json(Map<String, String> p) {
        return JsonParser.parseString(p.get("json")).getAsJsonObject();
    }

    private static LocalDate day(String dateTime) {
        return LocalDateTime.parse(dateTime, Bank.DATE_TIME).toLocalDate();
    }

    private static String at(LocalDate day, String time) {
        return day.atTime(LocalTime.parse(time)).format(Bank.DATE_TIME);
    }

    private static JsonObject train(Bank b, String trainNo) {
        return b.find("trains", "trainNo", trainNo);
    }

    private static JsonObject subclass(JsonObject train, String subclass) {
        for (JsonElement e : train.getAsJsonArray("subclasses")) {
            if (subclass.equals(Bank.text(e.getAsJsonObject(), "subclass"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** "wagonCode|wagonNumber|seat" of every seat held or sold on the train and day, but not by except. */
    private static Set<String> taken(Bank b, String trainNo, String date, JsonObject except) {
        Set<String> seats = new HashSet<>();
        for (JsonObject k : b.findAll("trainBookings", "trainNo", trainNo)) {
            if (k != except && date.equals(Bank.text(k, "date"))) {
                for (JsonElement e : k.getAsJsonArray("seats")) {
                    seats.add(e.getAsString());
                }
            }
        }
        return seats;
    }

    private static String seatKey(String wagonCode, String wagonNumber, String seat) {
        return wagonCode + "|" + wagonNumber + "|" + seat;
    }

    private static int free(Bank b, JsonObject train, String subclass, String date) {
        Set<String> taken = taken(b, Bank.text(train, "trainNo"), date, null);
        int free = 0;
        for (JsonElement e : train.getAsJsonArray("wagons")) {
            JsonObject w = e.getAsJsonObject();
            if (subclass.equals(Bank.text(w, "subclass"))) {
                for (int r = 1; r <= w.get("rowCount").getAsInt(); r++) {
                    for (int c = 0; c < w.get("colCount").getAsInt(); c++) {
                        if (!taken.contains(seatKey(Bank.text(w, "wagonCode"), Bank.text(w, "wagonNumber"), r + COLUMNS[c]))) {
                            free++;
                        }
                    }
                }
            }
        }
        return free;
    }

    private static String inquiryTrain(Bank b, JsonObject j) {
        LocalDate day = day(Bank.text(j, "departureDate"));
        if (day.isBefore(LocalDate.now())) {
            JsonObject e = new JsonObject();
            e.addProperty("errorCode", "99");
            e.addProperty("fullMessage", "departureDate must be greater than today");
            return e.toString();
        }
        JsonArray schedule = new JsonArray();
        for (JsonObject t : b.objects("trains")) {
            if (Bank.text(t, "origin").equals(Bank.text(j, "originCode"))
                    && Bank.text(t, "destination").equals(Bank.text(j, "destinationCode"))) {
                LocalTime dep = LocalTime.parse(Bank.text(t, "departureTime"));
                LocalTime arr = LocalTime.parse(Bank.text(t, "arrivalTime"));
                JsonObject s = new JsonObject();
                s.addProperty("trainNo", Bank.text(t, "trainNo"));
                s.addProperty("trainName", Bank.text(t, "trainName"));
                s.addProperty("departureDate", at(day, Bank.text(t, "departureTime")));
                s.addProperty("arrivalDate", at(arr.isBefore(dep) ? day.plusDays(1) : day, Bank.text(t, "arrivalTime")));
                JsonArray classes = new JsonArray();
                for (JsonElement e : t.getAsJsonArray("subclasses")) {
                    JsonObject c = e.getAsJsonObject();
                    JsonObject o = new JsonObject();
                    o.addProperty("subclass", Bank.text(c, "subclass"));
                    o.addProperty("adultFare", Bank.text(c, "adultFare"));
                    o.addProperty("available", String.valueOf(free(b, t, Bank.text(c, "subclass"), day.toString())));
                    o.addProperty("strClass", Bank.text(c, "strClass"));
                    classes.add(o);
                }
                s.add("subclassList", classes);
                schedule.add(s);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", "0");
        answer.add("trainSchedule", schedule);
        return answer.toString();
    }

    private static String inquiryFare(Bank b, JsonObject j) {
        JsonObject t = train(b, Bank.text(j, "trainNumber"));
        JsonObject c = t == null ? null : subclass(t, Bank.text(j, "subclass"));
        if (c == null) {
            return Bank.error("IB-0130", "Kelas kereta tidak ditemukan.");
        }
        int adult = j.get("adult").getAsInt();
        int infant = j.get("infant").getAsInt();
        if (free(b, t, Bank.text(c, "subclass"), day(Bank.text(j, "departureDate")).toString()) < adult) {
            return Bank.error("10", "Kursi tidak mencukupi.");
        }
        JsonObject fare = j.deepCopy();
        fare.addProperty("adult", String.valueOf(adult));
        fare.addProperty("child", "0");
        fare.addProperty("infant", String.valueOf(infant));
        fare.addProperty("adultFare", Bank.text(c, "adultFare"));
        fare.addProperty("childFare", "0");
        fare.addProperty("infantFare", Bank.text(c, "infantFare"));
        fare.addProperty("amount", String.valueOf(adult * c.get("adultFare").getAsInt() + infant * c.get("infantFare").getAsInt()));
        fare.add("passengerList", JsonNull.INSTANCE);
        return fare.toString();
    }

    private static String code(Bank b, int length) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < length; i++) {
            s.append(CODE_CHARS.charAt(b.random.nextInt(CODE_CHARS.length())));
        }
        return s.toString();
    }

    private static String bookTicket(Bank b, JsonObject j) {
        JsonObject t = train(b, Bank.text(j, "trainNumber"));
        JsonObject c = t == null ? null : subclass(t, Bank.text(j, "subclass"));
        if (c == null) {
            return Bank.error("IB-0130", "Kelas kereta tidak ditemukan.");
        }
        JsonArray passengers = j.getAsJsonArray("passengerList");
        Set<String> names = new HashSet<>();
        Set<String> ids = new HashSet<>();
        for (JsonElement e : passengers) {
            JsonObject p = e.getAsJsonObject();
            if (!names.add(Bank.text(p, "firstName").trim().toUpperCase())) {
                return Bank.error("IB-0131", "duplicate name: " + Bank.text(p, "firstName"));
            }
            if (p.has("idNumber") && !ids.add(Bank.text(p, "idNumber").trim())) {
                return Bank.error("IB-0132", "duplicate ID number: " + Bank.text(p, "idNumber"));
            }
        }
        String date = day(Bank.text(j, "departureDate")).toString();
        Set<String> taken = taken(b, Bank.text(t, "trainNo"), date, null);
        JsonArray seats = new JsonArray();
        JsonArray list = new JsonArray();
        JsonObject lastSeat = null;
        int adultIndex = 0;
        for (JsonElement e : passengers) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("lastName", "");
            JsonObject seat;
            if ("I".equals(Bank.text(p, "type"))) {
                // an infant shares the seat of the adult at its own position
                seat = list.get(Math.min(adultIndex++, list.size() - 1)).getAsJsonObject();
            } else {
                seat = freeSeat(t, Bank.text(c, "subclass"), taken);
                if (seat == null) {
                    return Bank.error("10", "Kursi tidak mencukupi.");
                }
                seats.add(seatKey(Bank.text(seat, "wagonCode"), Bank.text(seat, "wagonNumber"), Bank.text(seat, "seatRow") + Bank.text(seat, "seatCol")));
            }
            for (String k : new String[] {"wagonCode", "wagonNumber", "seatRow", "seatCol"}) {
                p.add(k, seat.get(k));
            }
            list.add(p);
            lastSeat = seat;
        }
        if (lastSeat == null) {
            return Bank.error("IB-0133", "Data penumpang belum diisi.");
        }
        JsonObject order = j.deepCopy();
        order.add("passengerList", list);
        order.addProperty("gdsBookCode", code(b, 8));
        order.addProperty("bookingCode", code(b, 6));
        order.addProperty("fee", Bank.text(b.data, "trainFee"));
        order.addProperty("discount", "0");

        JsonObject booking = new JsonObject();
        booking.addProperty("bookingCode", Bank.text(order, "bookingCode"));
        booking.addProperty("trainNo", Bank.text(t, "trainNo"));
        booking.addProperty("subclass", Bank.text(c, "subclass"));
        booking.addProperty("date", date);
        booking.addProperty("status", "HELD");
        booking.add("seats", seats);
        booking.add("order", order);
        b.list("trainBookings").add(booking);
        return order.toString();
    }

    /** The first free seat of the class, marked taken; null when the class is full. */
    private static JsonObject freeSeat(JsonObject train, String subclass, Set<String> taken) {
        for (JsonElement e : train.getAsJsonArray("wagons")) {
            JsonObject w = e.getAsJsonObject();
            if (subclass.equals(Bank.text(w, "subclass"))) {
                for (int r = 1; r <= w.get("rowCount").getAsInt(); r++) {
                    for (int c = 0; c < w.get("colCount").getAsInt(); c++) {
                        String key = seatKey(Bank.text(w, "wagonCode"), Bank.text(w, "wagonNumber"), r + COLUMNS[c]);
                        if (taken.add(key)) {
                            JsonObject s = new JsonObject();
                            s.addProperty("wagonCode", Bank.text(w, "wagonCode"));
                            s.addProperty("wagonNumber", Bank.text(w, "wagonNumber"));
                            s.addProperty("seatRow", String.valueOf(r));
                            s.addProperty("seatCol", COLUMNS[c]);
                            return s;
                        }
                    }
                }
            }
        }
        return null;
    }

    /** The held booking the order names, or null. */
    private static JsonObject booking(Bank b, JsonObject j) {
        JsonObject k = b.find("trainBookings", "bookingCode", Bank.text(j, "bookingCode"));
        return k != null && "HELD".equals(Bank.text(k, "status")) ? k : null;
    }

    private static String inquirySeat(Bank b, JsonObject j) {
        JsonObject k = booking(b, j);
        if (k == null) {
            return Bank.error("IB-0134", "Kode booking tidak ditemukan atau sudah dibayar.");
        }
        JsonObject t = train(b, Bank.text(k, "trainNo"));
        Set<String> others = taken(b, Bank.text(k, "trainNo"), Bank.text(k, "date"), k);
        Set<String> own = new HashSet<>();
        for (JsonElement e : k.getAsJsonArray("seats")) {
            own.add(e.getAsString());
        }
        JsonArray wagons = new JsonArray();
        int rows = 0;
        for (JsonElement e : t.getAsJsonArray("wagons")) {
            JsonObject w = e.getAsJsonObject();
            if (Bank.text(k, "subclass").equals(Bank.text(w, "subclass"))) {
                JsonObject map = new JsonObject();
                for (int r = 1; r <= w.get("rowCount").getAsInt(); r++) {
                    for (int c = 0; c < w.get("colCount").getAsInt(); c++) {
                        String key = seatKey(Bank.text(w, "wagonCode"), Bank.text(w, "wagonNumber"), r + COLUMNS[c]);
                        map.addProperty(r + "#" + COLUMNS[c], others.contains(key) ? 1 : own.contains(key) ? 2 : 0);
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("wagonCode", Bank.text(w, "wagonCode"));
                o.addProperty("wagonNumber", Bank.text(w, "wagonNumber"));
                o.addProperty("rowCount", Bank.text(w, "rowCount"));
                o.addProperty("colCount", Bank.text(w, "colCount"));
                o.add("trainSeatMap", map);
                wagons.add(o);
                rows = Math.max(rows, w.get("rowCount").getAsInt());
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("rowCount", String.valueOf(rows));
        answer.add("trainWagonList", wagons);
        return answer.toString();
    }

    private static String changeSeat(Bank b, JsonObject j, Map<String, String> p) {
        JsonObject k = booking(b, j);
        if (k == null) {
            return Bank.error("IB-0134", "Kode booking tidak ditemukan atau sudah dibayar.");
        }
        String wagonCode = p.get("wagonCode");
        String wagonNumber = p.get("wagonNumber");
        String[] strSeat = p.get("strSeat").split(",");
        Set<String> others = taken(b, Bank.text(k, "trainNo"), Bank.text(k, "date"), k);
        JsonObject order = k.getAsJsonObject("order").deepCopy();
        JsonArray list = j.getAsJsonArray("passengerList");
        JsonArray seats = new JsonArray();
        for (int i = 0; i < list.size(); i++) {
            JsonObject passenger = list.get(i).getAsJsonObject();
            String key = seatKey(wagonCode, wagonNumber, strSeat[i]);
            if (others.contains(key)) {
                return Bank.error("IB-0135", "Kursi " + strSeat[i] + " gerbong " + wagonCode + "-" + wagonNumber + " sudah terisi.");
            }
            if (!"I".equals(Bank.text(passenger, "type"))) {
                if (seats.contains(new JsonPrimitive(key))) {
                    return Bank.error("IB-0135", "Kursi " + strSeat[i] + " dipilih untuk dua penumpang.");
                }
                seats.add(key);
            }
        }
        order.add("passengerList", list);
        k.add("seats", seats);
        k.add("order", order);
        return order.toString();
    }

    private static String pay(Bank b, Map<String, String> p) {
        JsonObject customer = b.customerOf(p);
        if (customer == null) {
            return Bank.sessionError();
        }
        JsonObject j = json(p);
        JsonObject k = booking(b, j);
        if (k == null) {
            return Bank.error("IB-0134", "Kode booking tidak ditemukan atau sudah dibayar.");
        }
        String tokenError = b.checkToken(customer, p);
        if (tokenError != null) {
            return tokenError;
        }
        JsonObject order = k.getAsJsonObject("order");
        JsonObject account = b.ownAccount(customer, Bank.text(j, "accountNumber"));
        if (account == null) {
            return Bank.error("IB-0109", "Rekening tidak ditemukan.");
        }
        BigDecimal total = new BigDecimal(Bank.text(order, "amount")).add(new BigDecimal(Bank.text(order, "fee")))
                .subtract(new BigDecimal(Bank.text(order, "discount")));
        String debitError = b.debit(account, total);
        if (debitError != null) {
            return debitError;
        }
        k.addProperty("status", "PAID");
        String reference = b.reference();
        JsonObject receipt = new JsonObject();
        receipt.addProperty("referenceNumber", reference);
        receipt.addProperty("transactionDate", LocalDateTime.now().format(Bank.DATE_TIME));
        for (String key : new String[] {"bookingCode", "trainName", "trainNumber", "departureDate", "arrivalDate",
                "originName", "originCode", "destinationName", "destinationCode", "adult", "child", "infant",
                "adultFare", "childFare", "infantFare", "amount", "fee", "discount"}) {
            receipt.addProperty(key, Bank.text(order, key));
        }
        JsonArray rows = new JsonArray();
        rows.add(Bank.row("Kode Booking", Bank.text(order, "bookingCode"), "333333"));
        rows.add(Bank.row("Kereta", Bank.text(order, "trainName") + "/" + Bank.text(order, "trainNumber"), "333333"));
        rows.add(Bank.row("Berangkat", Bank.text(order, "departureDate"), "333333"));
        rows.add(Bank.row("Total", "IDR " + Bank.amount(total), "333333"));
        b.record(account, "D", total, "Tiket Kereta Api", "Tiket KA " + Bank.text(order, "bookingCode"), reference, rows);
        return receipt.toString();
    }

    private static String cancel(Bank b, JsonObject j) {
        JsonObject k = booking(b, j);
        if (k == null) {
            return Bank.error("IB-0134", "Kode booking tidak ditemukan atau sudah dibayar.");
        }
        b.list("trainBookings").remove(k);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "1");
        answer.addProperty("description", "Pesanan " + Bank.text(k, "bookingCode") + " dibatalkan.");
        return answer.toString();
    }
}

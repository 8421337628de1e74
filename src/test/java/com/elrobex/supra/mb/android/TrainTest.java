/*
 * Drives the train-ticket purchase screens end to end against a local BankServer. The path runs
 * through the search form, the station and class lists, the passenger forms, the seat map and the
 * PIN confirmation. It ends in a receipt, a refusal dialog or a failure screen. Each test first
 * logs a customer in through TestBank.activated. The helpers then click views and open each
 * started intent with TestBank.open, waiting through next wherever the bank answers on another
 * thread. The assertions read both the screens and the bank's stored trainBookings and account
 * balance.
 */
package com.elrobex.supra.mb.android;

import static com.elrobex.supra.mb.android.TestBank.message;
import static com.elrobex.supra.mb.android.TestBank.open;
import static com.elrobex.supra.mb.android.TestBank.texts;
import static com.elrobex.supra.mb.android.TestBank.type;
import static com.elrobex.supra.mb.android.TestBank.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import bankstub.Bank;
import bankstub.BankServer;

import com.elrobex.supra.mb.android.activity.TransactionFailedActivity;
import com.elrobex.supra.mb.android.activity.menu.AccountMainActivity;
import com.elrobex.supra.mb.android.activity.purchase.kai.PurchaseTiketKAIOrderDetailActivity;
import com.elrobex.supra.mb.android.activity.purchase.kai.PurchaseTiketKaiClassActivity;
import com.elrobex.supra.mb.android.activity.purchase.kai.PurchaseTiketKaiDestinationActivity;
import com.elrobex.supra.mb.android.activity.purchase.kai.PurchaseTiketKaiDetailActivity;
import com.elrobex.supra.mb.android.activity.purchase.kai.PurchaseTiketKaiInformasiKursiActivity;
import com.elrobex.supra.mb.android.activity.purchase.kai.PurchaseTiketKaiManualActivity;
import com.elrobex.supra.mb.android.activity.purchase.kai.PurchaseTiketKaiOrderActivity;
import com.elrobex.supra.mb.android.activity.purchase.kai.PurchaseTiketKaiPassengersActivity;
import com.elrobex.supra.mb.android.activity.purchase.kai.PurchaseTiketKaiPindahKursiActivity;
import com.elrobex.supra.mb.android.activity.purchase.kai.PurchaseTiketKaiReceiptActivity;
import com.elrobex.supra.mb.android.activity.purchase.kai.PurchaseTiketKaiSearchActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Train tickets (KAI): search, book, seats, pay, cancel, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class TrainTest {

    /**
     * Account whose portfolio opens the menu and whose balance shows what a payment took.
     */
    private static final String ACCOUNT = "0011000001";

    @Rule
    public final TestBank bank = new TestBank();
    /**
     * Shortcut to bank.server, set in logIn.
     */
    private BankServer server;

    @Before
    public void logIn() throws Exception {
        bank.activated("ANDI01");
        server = bank.server;
    }

    @Test
    public void twoAdultsBookAndPayATicketAndTheReceiptIsShared() throws Exception {
        // Two adults and no infant; the detail screen must total 300.000.
        PurchaseTiketKaiDetailActivity detail = detail(2, 0);
        assertEquals("300.000", text(detail, R.id.totalHargaValText));
        detail.findViewById(R.id.submitBtn).performClick();
        // passenger opens whatever screen follows the form. After the first adult that is another
        // passenger form, and after the last adult it is the order detail.
        Activity second = passenger(open(PurchaseTiketKaiPassengersActivity.class, shadowOf(detail).getNextStartedActivity()),
                "Budi Santoso", "3174000011112222");
        Activity orderScreen = passenger(second, "Sari Dewi", "3174000033334444");

        PurchaseTiketKAIOrderDetailActivity order = (PurchaseTiketKAIOrderDetailActivity) orderScreen;
        String code = text(order, R.id.bookingCode);
        // The bank issues a six-character booking code, which is kept for the receipt and booking
        // checks.
        assertEquals(6, code.length());
        assertEquals("PARAHYANGAN PAGI/20", text(order, R.id.noKaiValText));
        // Both seat labels are read from the passenger block of the order.
        String seats = texts(order.findViewById(R.id.passenger_info_layout));
        assertTrue(seats, seats.contains("EKS-1/1A") && seats.contains("EKS-1/1B"));
        // The balance is taken straight from the bank before paying, so the debit can be measured.
        BigDecimal before = balance();
        type(order, R.id.tinConfirm, TestBank.MOBILE_PIN);
        order.findViewById(R.id.submitBtn).performClick();

        PurchaseTiketKaiReceiptActivity receipt = open(PurchaseTiketKaiReceiptActivity.class, next(order));
        assertEquals(code, text(receipt, R.id.kodeBookingValText));
        // The debit of 307500.00 is 7500.00 more than the 300.000 shown on the detail screen.
        // setScale(2) is needed because BigDecimal equals also compares scale.
        assertEquals(new BigDecimal("307500.00"), before.subtract(balance()).setScale(2));
        // The bank's record under the same code must now be PAID.
        assertEquals("PAID", Bank.text(server.bank.find("trainBookings", "bookingCode", code), "status"));
        receipt.findViewById(R.id.shareBtn).performClick();
        // This chooser wraps a text share, unlike the picture share of the generic receipt, and
        // the text must contain the booking code.
        Intent share = shadowOf(receipt).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(code));
    }

    @Test
    public void aSeatIsMovedBeforePayingAndBackOnTheSeatMapOnlyLeavesIt() throws Exception {
        // The same seat-map intent is opened twice: once to test the back key, and once to move
        // the seat.
        Intent seats = seatMap();
        PurchaseTiketKaiPindahKursiActivity seatMap = open(PurchaseTiketKaiPindahKursiActivity.class, seats);
        // Back must close the map without starting any screen.
        seatMap.onBackPressed();
        assertTrue(seatMap.isFinishing());
        assertNull(shadowOf(seatMap).getNextStartedActivity());

        PurchaseTiketKaiInformasiKursiActivity info = moveTo2B(seats);
        info.findViewById(R.id.submitBtn).performClick();
        PurchaseTiketKaiOrderActivity order = open(PurchaseTiketKaiOrderActivity.class, next(info));
        // The order screen shows the moved seat before anything is paid.
        assertEquals("EKS-1/2B", text(order, R.id.tempatDudukValText2));
        type(order, R.id.tinConfirm, TestBank.MOBILE_PIN);
        order.findViewById(R.id.submitBtn).performClick();
        assertEquals(PurchaseTiketKaiReceiptActivity.class.getName(), next(order).getComponent().getClassName());
        // get(0) is the only booking, the one bookOneAdult made. The bank stores the seat as
        // "EKS|1|2B", where the screens show EKS-1/2B.
        JsonObject booking = server.bank.list("trainBookings").get(0).getAsJsonObject();
        assertEquals("[\"EKS|1|2B\"]", booking.get("seats").toString());
        assertEquals("PAID", Bank.text(booking, "status"));
    }

    @Test
    public void aSeatTakenMeanwhileIsRefusedByTheBank() throws Exception {
        PurchaseTiketKaiInformasiKursiActivity info = moveTo2B(seatMap());
        // A second HELD booking on the same train and date, claiming 2B, is added straight to the
        // bank's list. This happens after the seat was chosen on the map and before the move is
        // submitted.
        JsonObject held = server.bank.list("trainBookings").get(0).getAsJsonObject();
        JsonObject other = new JsonObject();
        other.addProperty("bookingCode", "OTHER1");
        other.addProperty("trainNo", Bank.text(held, "trainNo"));
        other.addProperty("date", Bank.text(held, "date"));
        other.addProperty("status", "HELD");
        JsonArray seats = new JsonArray();
        seats.add("EKS|1|2B");
        other.add("seats", seats);
        server.bank.list("trainBookings").add(other);

        info.findViewById(R.id.submitBtn).performClick();
        // The bank refuses the move, and the app shows the bank's text as a dialog.
        assertEquals("Kursi 2B gerbong EKS-1 sudah terisi.", message());
    }

    @Test
    public void aWrongPinIsRefusedAndBackCancelsTheBooking() throws Exception {
        PurchaseTiketKAIOrderDetailActivity order = bookOneAdult();
        BigDecimal before = balance();
        // Any PIN other than MOBILE_PIN. The failure screen must carry the bank's message, and the
        // balance must be unchanged.
        type(order, R.id.tinConfirm, "654321");
        order.findViewById(R.id.submitBtn).performClick();
        Intent failed = next(order);
        assertEquals(TransactionFailedActivity.class.getName(), failed.getComponent().getClassName());
        assertEquals("Mobile PIN yang Anda masukkan salah.", failed.getStringExtra("message"));
        assertEquals(before, balance());

        // Back from the order detail must end the screen with wantHome set to the string "true"
        // and leave the bank with no booking.
        order.findViewById(R.id.backBtn).performClick();
        // The screen only has to finish eventually, so the looper is pumped until it does.
        TestBank.await(order::isFinishing);
        assertEquals("true", shadowOf(order).getResultIntent().getStringExtra("wantHome"));
        assertEquals(0, server.bank.list("trainBookings").size());
    }

    @Test
    public void theSearchFormChecksStationsAndPassengerCountsAndTheBankKnowsNoTrainOnTheRoute() throws Exception {
        PurchaseTiketKaiManualActivity manual = manual();
        station(manual, R.id.linearContainerFrom, "gam");
        // Filtering with "gam" and then "GMR" is expected to raise alert_message_asal_tujuan.
        station(manual, R.id.linearContainerTo, "GMR");
        date(manual, 7);
        manual.findViewById(R.id.submitBtn).performClick();
        assertEquals(manual.getString(R.string.alert_message_asal_tujuan), message());

        station(manual, R.id.linearContainerTo, "Sura");
        // The form starts at one adult, so one tap down gives zero adults and the minimum alert.
        manual.findViewById(R.id.btn_dewasa_minus).performClick();
        manual.findViewById(R.id.submitBtn).performClick();
        assertEquals(manual.getString(R.string.alert_message_min_penumpang), message());
        // Five taps up from zero give five adults and the maximum alert.
        for (int i = 0; i < 5; i++) {
            manual.findViewById(R.id.btn_dewasa_plus).performClick();
        }
        manual.findViewById(R.id.submitBtn).performClick();
        assertEquals(manual.getString(R.string.alert_message_max_penumpang), message());

        // Four taps down leave one adult. The form is then valid, and the bank answers that it has
        // no train on this route.
        for (int i = 0; i < 4; i++) {
            manual.findViewById(R.id.btn_dewasa_minus).performClick();
        }
        manual.findViewById(R.id.submitBtn).performClick();
        assertEquals("Route tidak tersedia", message());
    }

    @Test
    public void passengersNeedNameAndIdAnInfantUnderThreeAndTheBankRefusesARepeatedName() throws Exception {
        // Two adults and one infant, so the third passenger form is the infant's.
        PurchaseTiketKaiDetailActivity detail = detail(2, 1);
        detail.findViewById(R.id.submitBtn).performClick();
        PurchaseTiketKaiPassengersActivity first = open(PurchaseTiketKaiPassengersActivity.class, shadowOf(detail).getNextStartedActivity());
        // On an empty form the name check comes first; the ID check follows once a name is typed.
        first.findViewById(R.id.submitBtn).performClick();
        assertEquals(first.getString(R.string.error_firsNameKosong), message());
        type(first, R.id.firstNameValText, "Budi Santoso");
        first.findViewById(R.id.submitBtn).performClick();
        assertEquals(first.getString(R.string.alert_message_id_kosong), message());

        Activity second = passenger(first, "Budi Santoso", "3174000011112222");
        // The second adult repeats the first adult's name. The app still moves on to the infant
        // form; the bank's refusal only comes with the final submit.
        PurchaseTiketKaiPassengersActivity infant = (PurchaseTiketKaiPassengersActivity) passenger(second, "Budi Santoso", "3174000033334444");
        assertEquals(infant.getString(R.string.label_kai_psg_infant), text(infant, R.id.tipePenumpangValText));
        type(infant, R.id.firstNameValText, "Adik");
        Calendar born = Calendar.getInstance();
        // A five-year-old fails the under-three rule.
        born.add(Calendar.YEAR, -5);
        pickDate(infant, R.id.linearDate, born);
        infant.findViewById(R.id.submitBtn).performClick();
        assertEquals(infant.getString(R.string.alert_message_3tahun), message());
        // one day past three years is too old as well
        born = Calendar.getInstance();
        born.add(Calendar.YEAR, -3);
        born.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(infant, R.id.linearDate, born);
        infant.findViewById(R.id.submitBtn).performClick();
        assertEquals(infant.getString(R.string.alert_message_3tahun), message());

        // two months back on a later day of the month than today is still a valid birth date
        born = Calendar.getInstance();
        // If today is the 10th, born becomes the 28th of the month two back, roughly seven weeks
        // old. set keeps the month that add reached.
        born.add(Calendar.MONTH, -2);
        born.set(Calendar.DAY_OF_MONTH, 28);
        pickDate(infant, R.id.linearDate, born);
        infant.findViewById(R.id.submitBtn).performClick();
        // Once every local check passes, the repeated adult name is refused with
        // alert_message_nama, and no booking is stored.
        assertEquals(infant.getString(R.string.alert_message_nama), message());
        assertEquals(0, server.bank.list("trainBookings").size());
    }

    // ---- helpers

    /** The KAI form from row 4 of the account menu. */
    private PurchaseTiketKaiManualActivity manual() throws Exception {
        // The menu screen gets the portfolio in the form PortfolioActivity passes it.
        AccountMainActivity home = open(AccountMainActivity.class, new Intent().putExtra("portfolio", bank.portfolio(ACCOUNT)));
        home.getListView().performItemClick(null, 4, 4);
        // The menu's started intent is read at once, without waiting through next.
        return open(PurchaseTiketKaiManualActivity.class, shadowOf(home).getNextStartedActivity());
    }

    /** Taps the station field, filters the station list with typed and picks the first row. */
    private static void station(PurchaseTiketKaiManualActivity manual, int field, String typed) throws Exception {
        // The station list is started after a wait, so next is used here.
        manual.findViewById(field).performClick();
        PurchaseTiketKaiDestinationActivity stations = open(PurchaseTiketKaiDestinationActivity.class, next(manual));
        type(stations, R.id.searchCustTransEditText, typed);
        // Picks row 0 of the filtered list.
        click(stations, 0);
    }

    /**
     * Departure date daysAhead days from today, set through the same picker helper as the birth
     * date.
     */
    private static void date(PurchaseTiketKaiManualActivity manual, int daysAhead) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysAhead);
        pickDate(manual, R.id.linearDepartureDate, day);
    }

    /** From the form (Gambir to Bandung in a week) through the first train and its first class. */
    private PurchaseTiketKaiDetailActivity detail(int adults, int infants) throws Exception {
        PurchaseTiketKaiManualActivity manual = manual();
        station(manual, R.id.linearContainerFrom, "gam");
        station(manual, R.id.linearContainerTo, "ban");
        date(manual, 7);
        // Starts at 1 because the form already counts one adult; the assertion after the loop
        // confirms it.
        for (int i = 1; i < adults; i++) {
            manual.findViewById(R.id.btn_dewasa_plus).performClick();
        }
        assertEquals(String.valueOf(adults), text(manual, R.id.jumlah_dewasa));
        for (int i = 0; i < infants; i++) {
            manual.findViewById(R.id.btn_kecil_plus).performClick();
        }
        manual.findViewById(R.id.submitBtn).performClick();
        PurchaseTiketKaiSearchActivity trains = open(PurchaseTiketKaiSearchActivity.class, next(manual));
        // The bank offers two trains on this route, and the first one is taken.
        assertEquals(2, trains.getListAdapter().getCount());
        trains.getListView().performItemClick(null, 0, 0);
        PurchaseTiketKaiClassActivity classes = open(PurchaseTiketKaiClassActivity.class, shadowOf(trains).getNextStartedActivity());
        // Row 1 of the classes shows Habis in its availability field, so row 0 is picked.
        assertEquals("Habis", text(row(classes, 1), R.id.availableValText));
        classes.getListView().performItemClick(null, 0, 0);
        return open(PurchaseTiketKaiDetailActivity.class, next(classes));
    }

    private PurchaseTiketKAIOrderDetailActivity bookOneAdult() throws Exception {
        // With one passenger, the screen after the only form is the order detail, hence the cast
        // below.
        PurchaseTiketKaiDetailActivity detail = detail(1, 0);
        detail.findViewById(R.id.submitBtn).performClick();
        return (PurchaseTiketKAIOrderDetailActivity) passenger(
                open(PurchaseTiketKaiPassengersActivity.class, shadowOf(detail).getNextStartedActivity()), "Budi Santoso", "3174000011112222");
    }

    /** Fills an adult's form, submits it and opens the screen that follows. */
    private static Activity passenger(Activity form, String name, String id) throws Exception {
        type(form, R.id.firstNameValText, name);
        type(form, R.id.idValText, id);
        // Every passenger gets the same phone number; only the name and ID vary.
        type(form, R.id.noTelValText, "081234567890");
        form.findViewById(R.id.submitBtn).performClick();
        Intent intent = next(form);
        // The next screen's class is taken from the intent, since it can be another passenger form
        // or the order detail.
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Order detail → seat information → "Pindah Kursi": the seat map of the first wagon for the one passenger. */
    private Intent seatMap() throws Exception {
        PurchaseTiketKAIOrderDetailActivity order = bookOneAdult();
        order.findViewById(R.id.pindahKursi).performClick();
        PurchaseTiketKaiInformasiKursiActivity info = open(PurchaseTiketKaiInformasiKursiActivity.class, next(order));
        // First row of the seat information table: child 1 shows the passenger's seat, 1A here,
        // and child 2 opens the seat map.
        TableRow row = (TableRow) ((TableLayout) info.findViewById(R.id.tableLayout1)).getChildAt(0);
        assertEquals("1A", ((TextView) row.getChildAt(1)).getText().toString());
        row.getChildAt(2).performClick();
        // Returned unopened so callers can open it more than once.
        return shadowOf(info).getNextStartedActivity();
    }

    /** Picks seat 2B (button 6 of the 4-column wagon) and submits: the seat information screen. */
    private static PurchaseTiketKaiInformasiKursiActivity moveTo2B(Intent seats) {
        PurchaseTiketKaiPindahKursiActivity seatMap = open(PurchaseTiketKaiPindahKursiActivity.class, seats);
        // 6 is a view id set by the seat map; the kursiValText check confirms that it is seat 2B.
        seatMap.findViewById(6).performClick();
        assertEquals("2B", text(seatMap, R.id.kursiValText));
        seatMap.findViewById(R.id.submitBtn).performClick();
        return open(PurchaseTiketKaiInformasiKursiActivity.class, shadowOf(seatMap).getNextStartedActivity());
    }

    private BigDecimal balance() {
        // Read from the bank's account record, not from any screen.
        return Bank.balance(server.bank.account(ACCOUNT));
    }

    /** Taps the date field and sets day in the date picker it opens. */
    private static void pickDate(Activity screen, int field, Calendar day) {
        screen.findViewById(field).performClick();
        // The idle lets the click's dialog appear before it is fetched as the latest dialog.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months and DatePickerDialog months both count from 0, so the fields pass
        // straight through.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // The positive button fires the date listener, and the idle after it lets the screen
        // update its field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(ListActivity list, int position) {
        ListView view = list.getListView();
        // Builds a fresh row view from the adapter, with no convert view, so rows can be read and
        // clicked without the list being laid out.
        return view.getAdapter().getView(position, null, view);
    }

    private static void click(ListActivity list, int position) {
        // Clicks that freshly built view, using position as both the position and the id.
        list.getListView().performItemClick(row(list, position), position, position);
    }

    private static String text(Activity screen, int id) {
        return TestBank.text(screen, id);
    }

    /**
     * Reads a TextView inside a list row, where the Activity overload above reads from a whole
     * screen.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

}

/*
 * Drives the location screens end to end under Robolectric against the TestBank rule's stub bank.
 * Each test opens a screen, either through the location menu and its tabs or directly, feeds the
 * shadow LocationManager a fix, waits for the bank's answer, and then checks list rows, recorded
 * requests and started intents. locationOn runs before every test and leaves both location
 * permissions granted and GPS on, so a test that needs GPS off or no fix must change the gps
 * shadow itself. The helpers open, search, rows and latestAlert poll or idle the main looper until
 * background work lands, so assertions must follow them.
 */
package com.elrobex.supra.mb.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.elrobex.supra.mb.android.TestBank.await;
import static com.elrobex.supra.mb.android.TestBank.next;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrobex.supra.mb.android.activity.information.FindLocationActivity;
import com.elrobex.supra.mb.android.activity.information.FindMerchantLocationActivity;
import com.elrobex.supra.mb.android.activity.information.LocationActivity;
import com.elrobex.supra.mb.android.activity.information.LocationMenuActivity;
import com.elrobex.supra.mb.android.activity.information.LocationMerchantActivity;
import com.elrobex.supra.mb.android.activity.information.NearestLocationActivity;
import com.elrobex.supra.mb.android.activity.information.NearestLocationMerchantActivity;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** Nearest and searched ATMs, branches and merchants, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    @Rule
    public final TestBank bank = new TestBank();
    /**
     * Shadow of the application's LocationManager, set afresh before every test; tests use it to
     * switch the GPS provider, set a last known location, or push a fix to listeners that are
     * already registered.
     */
    private ShadowLocationManager gps;

    @Before
    public void locationOn() {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted up front, so no test here covers a screen without location
        // permission; the GPS-off case switches the provider off instead.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // GPS starts enabled in every test; withGpsOffTheScreensOfferTheLocationSettings turns it
        // off before it opens any screen.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void nearestAtmsAreListedOnceAFixArrivesAndARowOpensDirections() throws Exception {
        // menu(0) gives the intent that the menu's first row starts; that tab host is opened, and
        // the screen behind its "nearest" tab is built from the intent recorded for that tab.
        NearestLocationActivity nearest = tab(open(LocationActivity.class, menu(0)), "nearest", NearestLocationActivity.class);
        // simulateLocation only reaches listeners registered at that moment, so the test waits
        // until the screen has asked for GPS updates; a fix pushed earlier would reach no
        // listener.
        await(() -> !gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        gps.simulateLocation(at(-6.1950, 106.8225));
        // The list fills only after the fix has produced a nearest request and the bank has
        // answered, so rows() polls until the adapter is non-empty.
        rows(nearest);

        // The top line is the name with the distance from the simulated fix appended; the expected
        // values pin both the metre form and the kilometre forms.
        assertEquals("ATM Thamrin - 229m", row(nearest, 0, R.id.toptext));
        assertEquals("Jl. M.H. Thamrin No. 5 Jakarta Pusat", row(nearest, 0, R.id.bottomtext));
        assertEquals("ATM Sudirman - 2.3km", row(nearest, 1, R.id.toptext));
        assertEquals("ATM Dago - 117km", row(nearest, 3, R.id.toptext));
        // Reads the first recorded request to this path; the fix's latitude -6.1950 is sent as the
        // text "-6.195".
        Map<String, String> sent = bank.server.requests("location/nearestPost").get(0);
        assertEquals("2", sent.get("locationTypeId"));
        assertEquals("-6.195", sent.get("latitude"));

        // Tapping a row starts a directions intent; saddr is the fix with six decimals (-6.1950
        // becomes -6.195000, 106.8225 becomes 106.822500) and daddr is the row's position from the
        // bank.
        nearest.getListView().performItemClick(null, 0, 0);
        assertEquals("http://maps.google.com/maps?saddr=-6.195000,106.822500&daddr=-6.193000,106.823000",
                next(nearest).getDataString());
    }

    @Test
    public void branchesAreFoundByTextAndARowOpensDirectionsOrSaysThereIsNoMap() throws Exception {
        // Here the fix is a last known location set before the screen opens, so there is no need
        // to wait for a listener or push a fix.
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(-6.2000, 106.8200));
        FindLocationActivity find = tab(open(LocationActivity.class, menu(1)), "find", FindLocationActivity.class);

        // search returns only after the progress dialog has closed, so the first row can be read
        // at once.
        search(find, "Wolter Monginsidi");
        assertEquals("Kantor Cabang Kebayoran", row(find, 0, R.id.toptext));
        assertEquals("Jl. Wolter Monginsidi No. 8 Jakarta Selatan", row(find, 0, R.id.bottomtext));
        Map<String, String> sent = bank.server.requests("location/criteriaPost").get(0);
        assertEquals("1", sent.get("locationTypeId"));
        assertEquals("Wolter Monginsidi", sent.get("searchCriteria"));
        find.getListView().performItemClick(null, 0, 0);
        assertEquals("http://maps.google.com/maps?saddr=-6.200000,106.820000&daddr=-6.244000,106.801000",
                next(find).getDataString());

        // The same screen searches again; tapping this result shows a toast instead of starting
        // directions.
        search(find, "bekasi");
        assertEquals("Kantor Kas Cikarang", row(find, 0, R.id.toptext));
        find.getListView().performItemClick(null, 0, 0);
        assertEquals("Peta untuk lokasi ini belum tersedia.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nearestMerchantsAreListedAndTheDialogShowsHoursAndOpensDirections() throws Exception {
        // The merchant screen also takes the last known location, so its list can fill without a
        // pushed fix.
        gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(-6.1950, 106.8225));
        NearestLocationMerchantActivity nearest =
                tab(open(LocationMerchantActivity.class, menu(2)), "nearest", NearestLocationMerchantActivity.class);
        rows(nearest);

        assertEquals("Toko Sinar Jaya", row(nearest, 0, R.id.toptext));
        assertEquals("Jl. Kebon Sirih No. 12 Menteng Jakarta Pusat", row(nearest, 0, R.id.bottomtext));
        // Merchant rows show the distance in their own view, with its own wording, separate from
        // the name.
        assertEquals("Jarak 1.3 KM", row(nearest, 0, R.id.distanceText));
        assertEquals("Batik Parahyangan", row(nearest, 3, R.id.toptext));

        // A merchant row opens a detail dialog instead of starting an intent; the dialog's fields
        // are read by id, and its submit button starts the directions intent.
        nearest.getListView().performItemClick(null, 1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Kopi Senja", text(dialog, R.id.namaMerchant));
        assertEquals("Jl. Senopati No. 30 Jakarta Selatan", text(dialog, R.id.alamat));
        assertEquals("07:00 - 22:00", text(dialog, R.id.seninOpenClose));
        assertEquals("07:00 - 22:00", text(dialog, R.id.mingguOpenClose));
        dialog.findViewById(R.id.submit_button).performClick();
        assertEquals("http://maps.google.com/maps?saddr=-6.195000,106.822500&daddr=-6.229000,106.809000",
                next(nearest).getDataString());
    }

    @Test
    public void merchantsAreFoundByTextAndTheDialogOpensDirections() throws Exception {
        FindMerchantLocationActivity find =
                tab(open(LocationMerchantActivity.class, menu(2)), "find", FindMerchantLocationActivity.class);
        // The screen opens without a fix; the search takes the one that arrived since.
        await(() -> !gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        // The fix is pushed only after the find screen has registered for updates; the search that
        // follows carries its latitude.
        gps.simulateLocation(at(-6.1950, 106.8225));

        search(find, "braga");
        // The merchant search goes to the nearestMerchant path with the latest fix, which shows
        // that a fix arriving after the screen opened is used.
        assertEquals("-6.195", bank.server.requests("location/nearestMerchant").get(0).get("latitude"));
        assertEquals(1, find.getListAdapter().getCount());
        assertEquals("Batik Parahyangan", row(find, 0, R.id.toptext));
        assertEquals("Jl. Braga No. 15 Bandung Jawa Barat", row(find, 0, R.id.bottomtext));
        find.getListView().performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("10:00 - 20:00", text(dialog, R.id.jumatOpenClose));
        dialog.findViewById(R.id.submit_button).performClick();
        assertEquals("http://maps.google.com/maps?saddr=-6.195000,106.822500&daddr=-6.917500,107.609000",
                next(find).getDataString());
    }

    // ---- error paths

    @Test
    public void withGpsOffTheScreensOfferTheLocationSettings() throws Exception {
        // GPS is switched off before the screen opens, so its first check finds the provider
        // disabled.
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Opened directly with its own intent, bypassing the menu and tab host.
        NearestLocationActivity nearest = open(NearestLocationActivity.class, new Intent().putExtra("locationType", 2));
        AlertDialog asked = latestAlert();
        assertEquals("GPS tidak aktif. Aktifkan GPS sekarang?", shadowOf(asked).getMessage().toString());
        // The positive answer starts the system location settings screen, and since no fix exists
        // the nearest request is never sent.
        asked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next(nearest).getAction());
        assertTrue(bank.server.requests("location/nearestPost").isEmpty());

        // The merchant search runs without any fix; the fix is only needed once the route button
        // is pressed.
        FindMerchantLocationActivity find = open(FindMerchantLocationActivity.class, new Intent());
        search(find, "braga");
        find.getListView().performItemClick(null, 0, 0);
        // The route button is kept so the same dialog can be used again after location is turned
        // back on.
        View route = ShadowDialog.getLatestDialog().findViewById(R.id.submit_button);
        route.performClick();
        asked = latestAlert();
        assertEquals("Lokasi Anda belum diketahui. Aktifkan pencarian lokasi?", shadowOf(asked).getMessage().toString());
        asked.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next(find).getAction());
        // After GPS is re-enabled and a fix is pushed, a second press on the same button builds
        // directions from that fix (-6.2000 becomes -6.200000).
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        gps.simulateLocation(at(-6.2000, 106.8200));
        route.performClick();
        assertEquals("http://maps.google.com/maps?saddr=-6.200000,106.820000&daddr=-6.917500,107.609000",
                next(find).getDataString());
    }

    @Test
    public void withoutAFixYetARowAsksWhetherToWaitForOneOrShowsTheMapAlone() throws Exception {
        // No last known location is set and no fix is pushed, so the screen has no position of its
        // own when a row is tapped.
        FindLocationActivity find = open(FindLocationActivity.class, new Intent().putExtra("locationType", 2));
        search(find, "sudirman");
        find.getListView().performItemClick(null, 0, 0);
        AlertDialog asked = latestAlert();
        assertEquals("Lokasi Anda belum diketahui. Aktifkan pencarian lokasi?", shadowOf(asked).getMessage().toString());
        // Declining the wait falls back to a geo: URI of the destination alone at zoom 18.
        asked.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("geo:-6.215000,106.818000?z=18", next(find).getDataString());

        find.getListView().performItemClick(null, 0, 0);
        // Accepting makes the screen register for GPS updates; the directions intent is only
        // started once the pushed fix arrives.
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> !gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        gps.simulateLocation(at(-6.2000, 106.8200));
        assertEquals("http://maps.google.com/maps?saddr=-6.200000,106.820000&daddr=-6.215000,106.818000",
                next(find).getDataString());
    }

    @Test
    public void anEmptySearchTextOrNoMatchGetsTheBanksMessage() throws Exception {
        FindLocationActivity find = open(FindLocationActivity.class, new Intent().putExtra("locationType", 2));
        // An empty search text is rejected with the screen's message.
        search(find, "");
        assertEquals("Masukkan nama, jalan atau kota yang dicari.", message());

        // A search with no match leaves the list empty and shows the bank's "not found" message.
        search(find, "Surabaya");
        assertEquals(0, find.getListAdapter().getCount());
        assertEquals("Data tidak ditemukan.", message());
    }

    // ---- helpers

    /** Opens the location menu (as the footer does) and taps row; the intent it starts. */
    private static Intent menu(int row) throws InterruptedException {
        // Opened with an empty intent; the row's position is passed as both position and id, and
        // the intent started by the tap is returned for the caller to open.
        LocationMenuActivity menu = open(LocationMenuActivity.class, new Intent());
        menu.getListView().performItemClick(null, row, row);
        return next(menu);
    }

    /**
     * The screen of a tab, started from the intent the tab screen gave it (Robolectric's TabHost
     * only records a tab's intent).
     */
    private static <T extends Activity> T tab(TabActivity tabs, String tag, Class<T> screen) {
        // Two shadow levels are needed: the TabHost shadow finds the TabSpec by tag, and that
        // spec's shadow gives its content intent.
        return open(screen, shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getContentAsIntent());
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Clearing the latest alert first means latestAlert only sees dialogs shown from this
        // screen onward.
        ShadowAlertDialog.reset();
        // setClass points the intent at the requested class, whether it came from a menu tap or is
        // new; setup takes the activity through create, start and resume.
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        // Runs the work the screen posted to the main thread during setup before the test touches
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Location at(double latitude, double longitude) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        // The fix is stamped with the current time, so it carries a present-time timestamp.
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /** Types text, taps search and waits for the bank's answer. */
    private static void search(ListActivity screen, String text) throws InterruptedException {
        // Clears the last alert so that message() reports one raised by this search and not by an
        // earlier one.
        ShadowAlertDialog.reset();
        ((EditText) screen.findViewById(R.id.searchCustTransEditText)).setText(text);
        screen.findViewById(R.id.searchBtn).performClick();
        // The latest dialog right after the click is taken to be the search's progress dialog;
        // waiting until it is no longer showing waits for the answer.
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
    }

    /** Waits until the list has rows. */
    private static void rows(ListActivity screen) throws InterruptedException {
        await(() -> screen.getListAdapter().getCount() > 0);
    }

    private static String row(ListActivity screen, int position, int id) {
        // A null convertView makes the adapter build a fresh row for each call, so reading a row
        // does not depend on earlier ones.
        View row = screen.getListAdapter().getView(position, null, screen.getListView());
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The next question or message dialog, once shown. */
    private static AlertDialog latestAlert() throws InterruptedException {
        // A one-element array holds the dialog because the lambda cannot assign a local variable.
        AlertDialog[] shown = new AlertDialog[1];
        // ProgressDialog extends AlertDialog, so it is skipped along with alerts not yet showing;
        // polling continues until a real question or message is up.
        await(() -> (shown[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
                && !(shown[0] instanceof ProgressDialog) && shown[0].isShowing());
        return shown[0];
    }

    /** The text of the next message dialog, once shown. */
    private static String message() throws InterruptedException {
        return shadowOf(latestAlert()).getMessage().toString();
    }
}

/*
 * Runs BankServer for a test and drives screens the way a user would. As a JUnit rule, or through
 * start and stop, it owns the server and the bank.server property. activated then seeds the
 * device, the local database, UserSession and the preferences, so a test can open logged-in
 * screens directly. The static helpers all pump Robolectric's main looper: open builds a screen,
 * next and message wait through await for answers that arrive on other threads, and type, text and
 * texts fill or read views.
 */
package com.elrobex.supra.mb.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import bankstub.Bank;
import bankstub.BankServer;

import com.elrobex.crypto.facade.StringCipher;
import com.elrobex.crypto.mac.MacHelper;
import com.elrobex.supra.mb.android.database.UserDatabase;
import com.elrobex.supra.mb.android.model.AccountList;
import com.elrobex.supra.mb.android.model.CustomerProfile;
import com.elrobex.supra.mb.android.model.PortfolioView;
import com.elrobex.supra.mb.android.model.Remark;
import com.elrobex.supra.mb.android.session.UserSession;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.TextUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The stand-in bank for a test: {@code @Rule public final TestBank bank = new TestBank();} starts
 * BankServer on a free loopback port with bank.server pointing at it, and stops it after (or
 * TestBank.start() / stop() by hand).
 * {@link #activated} leaves the app as a finished activation and login would.
 */
public final class TestBank extends ExternalResource {

    /** The mobile PIN of every device {@link #activated} registers. */
    public static final String MOBILE_PIN = "135790";
    /**
     * The same code goes into the bank's device record and into the MAC key for the stored PIN, so
     * the two must stay equal.
     */
    private static final String ACTIVATION_CODE = "24681357";

    /**
     * Set by before() and null until then, so activated, portfolio and post need the rule, or
     * start, to have run.
     */
    public BankServer server;
    public Bank bank;

    @Override
    protected void before() throws Exception {
        server = BankServer.start(0);
        bank = server.bank;
        // bank.server is a JVM-wide property, so after() clears it and no later test sees a
        // stopped server.
        System.setProperty("bank.server", server.baseUrl());
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("bank.server");
    }

    /** Without the rule: start in @Before, stop in @After. */
    public static TestBank start() throws Exception {
        // Calls before() directly. The caller owns the returned instance and must call stop().
        TestBank t = new TestBank();
        t.before();
        return t;
    }

    public void stop() {
        after();
    }

    /**
     * Registers this device and MOBILE_PIN's hash for the customer (as setHashMobilePinPost),
     * writes t1 (as ActivationCreateMobilePinActivity), logs in through authenticatePost and fills
     * UserSession and the stored portfolio list (as LoginActivity2). Returns the login reply.
     */
    public JsonObject activated(String username) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String deviceId = AppUtil.getDeviceId(context);
        JsonObject customer = bank.customerByUsername(username);
        Long customerId = customer.get("customerId").getAsLong();
        // The bank keeps the hash of MOBILE_PIN followed by the device id, so a PIN typed on this
        // device is checked against that pair.
        bank.registerDevice(customer, deviceId, ACTIVATION_CODE, TextUtils.hashString(MOBILE_PIN + deviceId));
        UserDatabase db = new UserDatabase(context);
        // The stored secret is MOBILE_PIN encrypted under a MAC of the device id and
        // ACTIVATION_CODE.
        db.saveAccount(customerId, StringCipher.encrypt(MOBILE_PIN, MacHelper.computeMac(deviceId, ACTIVATION_CODE)), username);
        // Read back so the login uses the values the app itself would load. The database is closed
        // before the network call.
        CustomerProfile profile = db.getAccountRecord();
        db.close();

        // Logs in over HTTP: the stored phone goes as username, along with the customer's password
        // and the stored customer id.
        JsonObject reply = JsonParser.parseString(post("authentication/authenticatePost", "deviceId", deviceId,
                "username", profile.getPhone(), "password", Bank.text(customer, "password"),
                "customerId", String.valueOf(profile.getCustomerId()))).getAsJsonObject();
        UserSession session = UserSession.getInstance();
        // UserSession is a singleton that lives across tests, so the cart is emptied before the
        // fields are overwritten.
        session.getCartItems().clear();
        session.setLoggedIn(true);
        session.setVerified(false);
        session.setUserId(profile.getCustomerId());
        session.setUsername(profile.getCode());
        session.setToken(reply.get("sessionId").getAsString());
        // Each account number in the reply becomes a Remark whose text is that number.
        List<Remark> accounts = new ArrayList<Remark>();
        for (JsonElement number : reply.getAsJsonArray("accounts")) {
            Remark account = new Remark();
            account.setText(number.getAsString());
            accounts.add(account);
        }
        session.setSelectedItem(new AccountList(reply.get("id").getAsLong(), Bank.text(reply, "customerId"),
                Bank.text(reply, "cardNumber"), Bank.text(reply, "terminalId"), Bank.text(reply, "accountType"),
                Bank.text(reply, "email"), accounts));
        // commit() writes synchronously, so screens opened right after see portfolioList. The
        // value stored is the raw JSON array text.
        context.getSharedPreferences("portfolioData", Context.MODE_PRIVATE).edit()
                .putString("portfolioList", reply.get("portfolioList").toString()).commit();
        return reply;
    }

    /** The account as PortfolioActivity hands it on (extra "portfolio"). */
    public PortfolioView portfolio(String accountNumber) {
        JsonObject a = bank.account(accountNumber);
        PortfolioView p = new PortfolioView();
        p.setPortfolioId(Bank.text(a, "type"));
        p.setAccountId(a.get("portfolioId").getAsLong());
        p.setName(Bank.text(a, "productName"));
        p.setType(accountNumber);
        p.setBalance(Bank.text(bank.customer(Bank.text(a, "customerId")), "name"));
        p.setCurrency(Bank.balanceLine(a));
        p.setStatus(Bank.text(a, "isoCurrency"));
        return p;
    }

    /** Runs the main looper until done holds (the bank answers on other threads); 10 s at most. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // done is checked after every idle, so a condition met by work already queued returns
        // without sleeping. 200 rounds with 50 ms of sleep give the 10 s limit.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the app did not get there in 10 s");
    }

    /** The next screen the activity starts, once the bank has answered. */
    public static Intent next(Activity screen) throws InterruptedException {
        // A one-slot array because the lambda cannot assign a local variable.
        // getNextStartedActivity removes the intent it returns, so each call of next uses up one
        // started screen.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens screen with intent, as the app starts it, and runs the main looper once. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass rewrites the given intent in place so that it names screen. setup() runs the
        // lifecycle from create to resume, and the idle after it runs what onCreate posted.
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits for the app's next message dialog, closes it and gives its text. */
    public static String message() throws InterruptedException {
        String[] text = new String[1];
        await(() -> {
            // Only the latest shown dialog is examined. ProgressDialog and DatePickerDialog both
            // extend AlertDialog, so they are excluded by name, and isShowing skips a dialog that
            // was already closed.
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            Dialog last = shown.isEmpty() ? null : shown.get(shown.size() - 1);
            if (last instanceof AlertDialog && !(last instanceof ProgressDialog) && !(last instanceof DatePickerDialog)
                    && last.isShowing()) {
                // Dismissed first, so the next message() call does not return the same dialog
                // again. The shadow still gives its message after dismissal.
                last.dismiss();
                text[0] = shadowOf((AlertDialog) last).getMessage().toString();
            }
            return text[0] != null;
        });
        return text[0];
    }

    /** The texts of the visible text views under view, each followed by '|'. */
    public static String texts(View view) {
        // Walks the tree in pre-order, so a view's own text comes before its children's.
        // Visibility is each view's own flag, so a visible TextView inside a hidden parent still
        // counts. For example, a layout holding "A" and then "B" gives "A|B|".
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            all.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private String post(String path, String... form) throws Exception {
        // form alternates names and values: ("a","x y","b","1") gives a=x+y&b=1. Only the values
        // are URL-encoded, and an odd number of entries throws ArrayIndexOutOfBoundsException.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/ib/rest/" + path).openConnection();
        // Asking for output makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // An error status makes getInputStream throw, so a refused login fails the test right
        // here.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}

/*
 * Drives login, activation, soft token, home, logout and footer screens under Robolectric against
 * the TestBank rule's stub bank, reading back what the screens sent and what the stub bank and the
 * local UserDatabase now hold. emptyDevice runs before each test, setting a fixed ANDROID_ID and
 * clearing the process-wide UserSession, so that session state set by one test does not leak into
 * the next. Tests that need an activated device call bank.activated before opening the login
 * screen. Each screen is opened from the intent its predecessor started, read either at once with
 * getNextStartedActivity or through TestBank.next after steps that call the bank.
 */
package com.elrobex.supra.mb.android;

import static com.elrobex.supra.mb.android.TestBank.message;
import static com.elrobex.supra.mb.android.TestBank.open;
import static com.elrobex.supra.mb.android.TestBank.texts;
import static com.elrobex.supra.mb.android.TestBank.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import bankstub.Bank;

import com.elrobex.crypto.facade.StringCipher;
import com.elrobex.crypto.otp.HotpGenerator;
import com.elrobex.supra.mb.android.activity.ActivationActivity;
import com.elrobex.supra.mb.android.activity.ActivationCreateEmailActivity;
import com.elrobex.supra.mb.android.activity.ActivationCreateMobilePinActivity;
import com.elrobex.supra.mb.android.activity.ActivationSuccessActivity;
import com.elrobex.supra.mb.android.activity.EulaActivity;
import com.elrobex.supra.mb.android.activity.LoginActivity2;
import com.elrobex.supra.mb.android.activity.LoginSuccessActivity;
import com.elrobex.supra.mb.android.activity.PortfolioActivity;
import com.elrobex.supra.mb.android.activity.PortfolioDetailActivity;
import com.elrobex.supra.mb.android.activity.StartUpActivity;
import com.elrobex.supra.mb.android.activity.account.MutasiRekeningActivity;
import com.elrobex.supra.mb.android.activity.information.LocationMenuActivity;
import com.elrobex.supra.mb.android.activity.menu.AccountMainActivity;
import com.elrobex.supra.mb.android.activity.menu.TransferMenuActivity;
import com.elrobex.supra.mb.android.activity.purchase.kai.PurchaseTiketKaiManualActivity;
import com.elrobex.supra.mb.android.activity.softtoken.LoginSoftTokenActivity;
import com.elrobex.supra.mb.android.activity.softtoken.SoftTokenActivity;
import com.elrobex.supra.mb.android.database.UserDatabase;
import com.elrobex.supra.mb.android.model.CustomerProfile;
import com.elrobex.supra.mb.android.session.UserSession;
import com.elrobex.supra.mb.android.util.TextUtils;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Login, activation, soft token, home and logout, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * The device ID written before each test; the bank's device record is looked up by it, and the
     * stored mobile PIN hash is taken over the PIN followed by this ID.
     */
    private static final String DEVICE = "356938035643809";

    @Rule
    public final TestBank bank = new TestBank();

    @Before
    public void emptyDevice() {
        // The secure setting must hold the device ID before any screen opens, so that activation
        // and login use the same ID the assertions look up.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        // UserSession is a singleton that lives for the whole test process, so its login flag,
        // user, token and selected item are cleared by hand.
        UserSession.getInstance().setLoggedIn(false);
        UserSession.getInstance().setUserId(null);
        UserSession.getInstance().setToken(null);
        UserSession.getInstance().setSelectedItem(null);
    }

    @Test
    public void firstLoginOpensLoginSuccessThenThePortfolioWithTheReducedMenu() throws Exception {
        // The username is typed with spaces and in lower case; the request sent carries "ANDI01",
        // trimmed and upper-cased.
        LoginSuccessActivity success = open(LoginSuccessActivity.class, login(" andi01 ", "123456", false));
        Map<String, String> sent = bank.server.requests("authentication/loginPost").get(0);
        assertEquals("ANDI01", sent.get("username"));
        // A successful login stores the bank's customer ID and the first card with its accounts in
        // UserSession, which later screens read.
        assertEquals(Long.valueOf(10001), UserSession.getInstance().getUserId());
        assertEquals("6019001234567801", UserSession.getInstance().getSelectedItem().getCardNumber());
        assertEquals("0011000001", UserSession.getInstance().getSelectedItem().getAccounts().get(0).getText());

        success.findViewById(R.id.portfolioBtn).performClick();
        PortfolioActivity home = open(PortfolioActivity.class, shadowOf(success).getNextStartedActivity());
        // The portfolio shows four rows for this customer; row 1 is the savings account used
        // below.
        assertEquals(4, home.getListAdapter().getCount());

        // a savings row opens the feature menu; before activation its transfer row opens nothing
        home.getListView().performItemClick(null, 1, 0);
        AccountMainActivity menu = open(AccountMainActivity.class, shadowOf(home).getNextStartedActivity());
        menu.getListView().performItemClick(null, 1, 1);
        // Before activation the transfer row starts no activity, while the statement row still
        // opens MutasiRekeningActivity.
        assertNull(shadowOf(menu).getNextStartedActivity());
        menu.getListView().performItemClick(null, 0, 0);
        assertEquals(MutasiRekeningActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void activationTakesCardPinAndEmailThenOpensTheFullMenu() throws Exception {
        LoginSuccessActivity success = open(LoginSuccessActivity.class, login("budi02", "222333", false));
        success.findViewById(R.id.activationBtn).performClick();
        EulaActivity eula = open(EulaActivity.class, shadowOf(success).getNextStartedActivity());
        // Accepting the licence screen leads to the activation form.
        eula.findViewById(R.id.setujuBtn).performClick();

        ActivationActivity activation = open(ActivationActivity.class, shadowOf(eula).getNextStartedActivity());
        type(activation, R.id.txt_noKartuAtm, "6019001234567802");
        type(activation, R.id.txt_pinAtm, "445566");
        type(activation, R.id.tglLahir, "05");
        type(activation, R.id.bulanLahir, "02");
        type(activation, R.id.tahunLahir, "1990");
        type(activation, R.id.txt_motherName, "Sri Wahyuni");
        activation.findViewById(R.id.activationBtn).performClick();

        ActivationCreateMobilePinActivity pin = open(ActivationCreateMobilePinActivity.class, TestBank.next(activation));
        type(pin, R.id.pinNewEdit, "246810");
        // The confirmation differs from the new PIN in its last digit, so the screen must show the
        // mismatch error and not move on.
        type(pin, R.id.pinConfirmEdit, "246811");
        pin.findViewById(R.id.activationBtn).performClick();
        assertEquals(pin.getString(R.string.error_confirmMobilePin), message());
        type(pin, R.id.pinConfirmEdit, "246810");
        pin.findViewById(R.id.activationBtn).performClick();

        // the bank has no e-mail for this customer, so the e-mail step comes first
        ActivationCreateEmailActivity email = open(ActivationCreateEmailActivity.class, TestBank.next(pin));
        type(email, R.id.emailEdit, "budi.santoso@mail.example");
        email.findViewById(R.id.createEmailBtn).performClick();
        ActivationSuccessActivity done = open(ActivationSuccessActivity.class, TestBank.next(email));
        // The address typed on the e-mail step is now stored on the bank's customer record.
        assertEquals("budi.santoso@mail.example", Bank.text(bank.bank.customer("10002"), "email"));
        // The status text shows the new mobile PIN masked, with only its first three digits (246
        // from 246810).
        assertTrue(((TextView) done.findViewById(R.id.statusText)).getText().toString().contains("246xxx"));

        // t1 holds the bank's activation secret, encrypted with the mobile PIN
        JsonObject device = bank.bank.device(bank.bank.customer("10002"), DEVICE);
        // The bank stores a hash of the mobile PIN followed by the device ID, not the PIN itself.
        assertEquals(TextUtils.hashString("246810" + DEVICE), Bank.text(device, "hashMobilePin"));
        CustomerProfile stored = new UserDatabase(done).getAccountRecord();
        // Decrypting the locally stored code with the mobile PIN gives back the bank's secret for
        // this device.
        assertEquals(Bank.secret(device), StringCipher.decrypt("246810", stored.getCode()));
        // The local record keeps the username as typed in lower case, while login sends it
        // upper-cased.
        assertEquals("budi02", stored.getPhone());

        done.findViewById(R.id.activationBtn).performClick();
        PortfolioActivity home = open(PortfolioActivity.class, shadowOf(done).getNextStartedActivity());
        home.getListView().performItemClick(null, 1, 0);
        AccountMainActivity menu = open(AccountMainActivity.class, shadowOf(home).getNextStartedActivity());
        // After activation the same transfer row now opens TransferMenuActivity, unlike the
        // unactivated case in the first test.
        menu.getListView().performItemClick(null, 1, 1);
        assertEquals(TransferMenuActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void activatedDeviceShowsTheStoredUserMaskedAndAuthenticates() throws Exception {
        // Sets up an activated device for ANDI01 before the login screen opens in its active mode.
        bank.activated("ANDI01");
        LoginActivity2 login = open(LoginActivity2.class, new Intent().putExtra("isUserActive", true));
        EditText user = login.findViewById(R.id.txt_username);
        // The username field shows the stored user through a transformation method, so the test
        // applies it to get the masked text the user sees.
        assertEquals("*N*I**", new StringBuilder(user.getTransformationMethod().getTransformation(user.getText(), user)).toString());

        type(login, R.id.txt_pinEbanking, "654321");
        login.findViewById(R.id.login_button).performClick();
        // A wrong e-Banking PIN on an activated device gives the bank's error message, and the
        // screen stays open for another try.
        assertEquals("User ID atau PIN e-Banking yang Anda masukkan salah.", message());

        type(login, R.id.txt_pinEbanking, "123456");
        login.findViewById(R.id.login_button).performClick();
        assertEquals(PortfolioActivity.class.getName(), TestBank.next(login).getComponent().getClassName());
        List<Map<String, String>> sent = bank.server.requests("authentication/authenticatePost");
        // Only the last authenticate request is checked; it carries the customer ID and the
        // upper-cased username.
        assertEquals("10001", sent.get(sent.size() - 1).get("customerId"));
        assertEquals("ANDI01", sent.get(sent.size() - 1).get("username"));
    }

    @Test
    public void loginChecksItsFieldsBeforeAsking() throws Exception {
        LoginActivity2 login = open(LoginActivity2.class, new Intent().putExtra("isUserActive", false));
        // Checks run in order: empty username first, then empty PIN, then a PIN that is too short
        // ("1234"), each with its own message and no request to the bank.
        login.findViewById(R.id.login_button).performClick();
        assertEquals(login.getString(R.string.error_empty_UserName_Login), message());
        type(login, R.id.txt_username, "andi01");
        login.findViewById(R.id.login_button).performClick();
        assertEquals(login.getString(R.string.error_empty_Pin_EBanking_Login), message());
        type(login, R.id.txt_pinEbanking, "1234");
        login.findViewById(R.id.login_button).performClick();
        assertEquals(login.getString(R.string.error_invalidLogin), message());
        assertTrue(bank.server.requests("authentication/loginPost").isEmpty());
    }

    @Test
    public void softTokenOpensWithTheMobilePinAndAdvancesTheCounter() throws Exception {
        bank.activated("ANDI01");
        LoginActivity2 start = open(LoginActivity2.class, new Intent().putExtra("isUserActive", true));
        // The soft token button on the active login screen opens the mobile PIN screen.
        start.findViewById(R.id.imageButton3).performClick();
        LoginSoftTokenActivity login = open(LoginSoftTokenActivity.class, shadowOf(start).getNextStartedActivity());
        type(login, R.id.pinNewEdit, "111111");
        login.findViewById(R.id.loginBtn).performClick();
        // A wrong mobile PIN is rejected with a message, and no token screen is started.
        assertEquals("Mobile PIN yang Anda Masukkan Tidak Valid.", message());

        type(login, R.id.pinNewEdit, TestBank.MOBILE_PIN);
        login.findViewById(R.id.loginBtn).performClick();
        SoftTokenActivity token = open(SoftTokenActivity.class, shadowOf(login).getNextStartedActivity());
        // The expected code is generated from the bank's device secret at counter 0, which is the
        // first code this device shows.
        String code = HotpGenerator.generateOtp(Bank.secret(bank.bank.device(bank.bank.customer("10001"), DEVICE)), 0);
        assertEquals(8, code.length());
        // The screen shows the 8-digit code split 4-4 with a hyphen.
        assertEquals(code.substring(0, 4) + "-" + code.substring(4),
                ((EditText) token.findViewById(R.id.responce_notoken_edit)).getText().toString());
        // After one code the stored counter has moved from 0 to 1, so the next code would use
        // counter 1.
        assertEquals(Long.valueOf(1), new UserDatabase(token).getAccountRecord().getAccountId());
    }

    @Test
    public void homeRefreshesOpensDetailsAndTheFeatureMenu() throws Exception {
        bank.activated("ANDI01");
        LoginActivity2 login = open(LoginActivity2.class, new Intent().putExtra("isUserActive", true));
        type(login, R.id.txt_pinEbanking, "123456");
        login.findViewById(R.id.login_button).performClick();
        PortfolioActivity home = open(PortfolioActivity.class, TestBank.next(login));

        // pull to refresh (at most once a minute) asks the bank again
        ReflectionHelpers.setField(home, "lastUpdated", 0L);
        PullToRefreshListView pull = home.findViewById(R.id.pull_refresh_list);
        // The pull gesture is not simulated; the listener is read from the list by reflection and
        // called directly.
        PullToRefreshBase.OnRefreshListener refresh = ReflectionHelpers.getField(pull, "mOnRefreshListener");
        refresh.onRefresh(pull);
        // lastUpdated is set again when the refreshed answer arrives, which is what the wait polls
        // for.
        TestBank.await(() -> ReflectionHelpers.<Long>getField(home, "lastUpdated") > 0);
        // Exactly one portfolio summary request is recorded, the one made by the refresh.
        assertEquals(1, bank.server.requests("account/portfolioSummaryPost").size());
        assertEquals(4, home.getListAdapter().getCount());

        // row 3 is the deposit: its detail rows come from the bank
        home.getListView().performItemClick(null, 3, 0);
        PortfolioDetailActivity detail = open(PortfolioDetailActivity.class, TestBank.next(home));
        String shown = texts(detail.findViewById(R.id.linearLayoutMain));
        assertTrue(shown, shown.contains("Jangka Waktu") && shown.contains("12 bulan"));

        home.getListView().performItemClick(null, 1, 0);
        AccountMainActivity menu = open(AccountMainActivity.class, shadowOf(home).getNextStartedActivity());
        ListView rows = menu.getListView();
        // An activated customer gets the full feature menu of eight entries, each adapter item a
        // map whose "menu" key holds the label.
        assertEquals(8, rows.getAdapter().getCount());
        String labels = "";
        for (int i = 0; i < 8; i++) {
            labels += ((Map<?, ?>) rows.getAdapter().getItem(i)).get("menu") + "|";
        }
        assertEquals("Mutasi Rekening|Transfer|Pembayaran|Pembelian|Tiket Kereta Api|Tarik Tunai Tanpa Kartu|Top Up e-Wallet|Histori Transaksi|", labels);
    }

    @Test
    public void logoutFromPortfolioSuccessScreensAndEulaReturnsToLogin() throws Exception {
        bank.activated("ANDI01");
        // The login result intent is kept so that its rest_result can be reused to open the
        // portfolio directly further down.
        Intent successIntent = login("andi01", "123456", false);
        LoginSuccessActivity success = open(LoginSuccessActivity.class, successIntent);
        success.onBackPressed();
        // Each logout path first asks for confirmation; confirm answers yes and idles the main
        // looper so the return to login is started.
        confirm();
        assertEquals(LoginActivity2.class.getName(), TestBank.next(success).getComponent().getClassName());

        // The licence screen is opened directly with an empty result list, so declining it is
        // tested without going through login.
        EulaActivity eula = open(EulaActivity.class, new Intent().putExtra("username", "andi01").putExtra("rest_result", "[]"));
        eula.findViewById(R.id.tidakSetujuBtn).performClick();
        confirm();
        assertEquals(LoginActivity2.class.getName(), TestBank.next(eula).getComponent().getClassName());

        ActivationSuccessActivity activated = open(ActivationSuccessActivity.class, new Intent().putExtra("mobilePin", TestBank.MOBILE_PIN).putExtra("rest_result", "[]"));
        activated.onBackPressed();
        confirm();
        assertEquals(LoginActivity2.class.getName(), TestBank.next(activated).getComponent().getClassName());

        PortfolioActivity home = open(PortfolioActivity.class, new Intent().putExtra("rest_result", successIntent.getStringExtra("rest_result")));
        home.findViewById(R.id.imageButton4).performClick();
        confirm();
        assertEquals(LoginActivity2.class.getName(), TestBank.next(home).getComponent().getClassName());
        // Four logout requests are recorded, one for each screen left through logout, and the
        // bank's session for the customer is cleared.
        assertEquals(4, bank.server.requests("authentication/logoutPost").size());
        assertNull(bank.bank.customer("10001").get("sessionId"));
    }

    @Test
    public void loginFooterOpensLocationsAndTheExchangeRatePage() {
        LoginActivity2 login = open(LoginActivity2.class, new Intent().putExtra("isUserActive", false));
        login.findViewById(R.id.imageButton1).performClick();
        Intent location = shadowOf(login).getNextStartedActivity();
        assertEquals(LocationMenuActivity.class.getName(), location.getComponent().getClassName());
        // From the login screen the location menu is opened with hideFooter set.
        assertTrue(location.getBooleanExtra("hideFooter", false));

        login.findViewById(R.id.imageButton2).performClick();
        // The exchange-rate button asks for confirmation before it starts the browser intent.
        confirm();
        Intent browser = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("finance.yahoo.com", browser.getData().getHost());
    }

    @Test
    public void aScreenRestoredWithoutItsSessionGoesBackToStartUp() {
        // the session is empty, as when the app's process ended with this screen open
        PurchaseTiketKaiManualActivity kai = open(PurchaseTiketKaiManualActivity.class,
                new Intent().putExtra("portfolio", bank.portfolio("0011000001")));
        // The screen finishes itself at once and starts StartUpActivity, because UserSession was
        // emptied before the test.
        assertTrue(kai.isFinishing());
        assertEquals(StartUpActivity.class.getName(), shadowOf(kai).getNextStartedActivity().getComponent().getClassName());
    }

    /** Logs in on LoginActivity2 and returns the intent of the screen it opens. */
    private Intent login(String user, String pin, boolean active) throws Exception {
        // Opens the login screen in the requested mode, fills both fields, taps login, and returns
        // the intent started after the bank answers; the caller opens that screen.
        LoginActivity2 login = open(LoginActivity2.class, new Intent().putExtra("isUserActive", active));
        type(login, R.id.txt_username, user);
        type(login, R.id.txt_pinEbanking, pin);
        login.findViewById(R.id.login_button).performClick();
        return TestBank.next(login);
    }

    /** Answers "Ya" on the confirm dialog shown last. */
    private static void confirm() {
        // The cast assumes the latest dialog is the confirmation AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the yes button posted, so the started intent can be read afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

}

/*
 * Robolectric tests of the admin screens: changing the e-banking PIN, the mobile PIN and the
 * e-mail, and editing or deleting saved payment and top-up entries. Each test fills a form through
 * the helpers and submits it. It then checks the receipt screen and the stub bank's stored record,
 * and for refusals, that no request reached the server. The mobile PIN test also checks that the
 * local secret was re-encrypted under the new PIN and that a PIN-confirmed Telkom payment works
 * afterwards. The helpers reach each form from the portfolio footer or a feature menu.
 */
package com.elrobex.supra.mb.android;

import static com.elrobex.supra.mb.android.TestBank.message;
import static com.elrobex.supra.mb.android.TestBank.open;
import static com.elrobex.supra.mb.android.TestBank.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import bankstub.Bank;

import com.elrobex.crypto.facade.StringCipher;
import com.elrobex.crypto.mac.MacHelper;
import com.elrobex.supra.mb.android.activity.AdminActivity;
import com.elrobex.supra.mb.android.activity.PortfolioActivity;
import com.elrobex.supra.mb.android.activity.TransactionFailedActivity;
import com.elrobex.supra.mb.android.activity.TransactionReceiptActivity;
import com.elrobex.supra.mb.android.activity.admin.AdminReceiptActivity;
import com.elrobex.supra.mb.android.activity.admin.PaymentAdminEditActivity;
import com.elrobex.supra.mb.android.activity.admin.PaymentListAdminActivity;
import com.elrobex.supra.mb.android.activity.admin.UbahEmailActivity;
import com.elrobex.supra.mb.android.activity.admin.UbahMobilePinActivity;
import com.elrobex.supra.mb.android.activity.admin.UbahPasswordActivity;
import com.elrobex.supra.mb.android.activity.menu.PaymentMenuActivity;
import com.elrobex.supra.mb.android.activity.payment.telkom.PaymentTelkomActivity;
import com.elrobex.supra.mb.android.activity.payment.telkom.PaymentTelkomConfirmActivity;
import com.elrobex.supra.mb.android.activity.payment.telkom.PaymentTelkomInputActivity;
import com.elrobex.supra.mb.android.activity.menu.PurchaseMenuActivity;
import com.elrobex.supra.mb.android.activity.menu.TopUpMenuActivity;
import com.elrobex.supra.mb.android.database.UserDatabase;
import com.elrobex.supra.mb.android.session.UserSession;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.TextUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Changing the e-banking PIN, the mobile PIN and the e-mail; managing saved entries. */
@RunWith(RobolectricTestRunner.class)
public class AdminTest {

    /**
     * Account whose portfolio opens the payment, purchase and top-up menus.
     */
    private static final String ACCOUNT = "0011000001";

    @Rule
    public final TestBank bank = new TestBank();

    @Before
    public void logIn() throws Exception {
        // a fixed device id keeps the local secret, and so the wrong-PIN check below, the same on every run
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "356938035643809");
        // Runs after the device id is fixed, so activation uses that id.
        bank.activated("ANDI01");
    }

    @Test
    public void eBankingPinIsChangedAtTheBank() throws Exception {
        UbahPasswordActivity form = open(UbahPasswordActivity.class, adminRow(0));
        // Old PIN 123456 is the bank's current one (the wrong-PIN test confirms it); new PIN
        // 654321 is typed twice.
        fill(form, R.id.pinEBankingValEdit, "123456", R.id.pinEBankingBaruEdit, "654321", R.id.pinEBankingKonfirmasiEdit, "654321");
        AdminReceiptActivity receipt = open(AdminReceiptActivity.class, TestBank.next(form));
        assertEquals(form.getString(R.string.header_adminUbahPassword), text(receipt, R.id.headertext));
        assertEquals("PIN e-Banking Anda berhasil diubah.", text(receipt, R.id.bodytext));
        // The stub bank now holds the new PIN as customer 10001's password.
        assertEquals("654321", Bank.text(bank.bank.customer("10001"), "password"));
    }

    @Test
    public void eBankingPinChecksFieldsLengthsRepeatConfirmationAndTheOldPinAtTheBank() throws Exception {
        UbahPasswordActivity form = open(UbahPasswordActivity.class, adminRow(0));
        // The form itself refuses each case in turn: an empty old PIN, a five-digit new PIN, a new
        // PIN equal to the old one, and a differing confirmation.
        fill(form, R.id.pinEBankingValEdit, "", R.id.pinEBankingBaruEdit, "654321", R.id.pinEBankingKonfirmasiEdit, "654321");
        assertEquals(form.getString(R.string.error_emptyUbahPinEBanking), message());
        fill(form, R.id.pinEBankingValEdit, "123456", R.id.pinEBankingBaruEdit, "65432", R.id.pinEBankingKonfirmasiEdit, "65432");
        assertEquals(form.getString(R.string.error_formatUbahNewPinEBanking), message());
        fill(form, R.id.pinEBankingValEdit, "123456", R.id.pinEBankingBaruEdit, "123456", R.id.pinEBankingKonfirmasiEdit, "123456");
        assertEquals(form.getString(R.string.error_pinEBankingLamaPinEBankingBaruSama), message());
        fill(form, R.id.pinEBankingValEdit, "123456", R.id.pinEBankingBaruEdit, "654321", R.id.pinEBankingKonfirmasiEdit, "654320");
        assertEquals(form.getString(R.string.error_confirmUbahPinEBanking), message());
        // None of the four refusals sent a change request.
        assertTrue(bank.server.requests("administration/changeCustomerPost").isEmpty());

        // A well-formed but wrong old PIN passes the local checks, so the bank refuses it and its
        // message is shown.
        fill(form, R.id.pinEBankingValEdit, "111111", R.id.pinEBankingBaruEdit, "654321", R.id.pinEBankingKonfirmasiEdit, "654321");
        assertEquals("PIN e-Banking lama yang Anda masukkan salah.", message());
        // The refused change leaves the stored password untouched.
        assertEquals("123456", Bank.text(bank.bank.customer("10001"), "password"));
    }

    @Test
    public void mobilePinIsChangedAtTheBankAndTheLocalSecretFollowsIt() throws Exception {
        // Read after logIn fixed the ANDROID_ID, so this matches the id the app sends.
        String deviceId = AppUtil.getDeviceId(RuntimeEnvironment.getApplication());
        // The MAC over the device id that the local secret is expected to hold.
        String secret = MacHelper.computeMac(deviceId, "24681357");
        UbahMobilePinActivity form = open(UbahMobilePinActivity.class, adminRow(1));
        // The current mobile PIN, then 246802 as both the new PIN and its confirmation.
        fill(form, R.id.passwordValEdit, TestBank.MOBILE_PIN, R.id.passwordBaruEdit, "246802", R.id.konfirmasiEdit, "246802");
        AdminReceiptActivity receipt = open(AdminReceiptActivity.class, TestBank.next(form));
        assertEquals("Mobile PIN Anda berhasil diubah.", text(receipt, R.id.bodytext));

        // The bank keeps a hash of the new PIN followed by the device id on that device's record.
        assertEquals(TextUtils.hashString("246802" + deviceId),
                Bank.text(bank.bank.device(bank.bank.customer("10001"), deviceId), "hashMobilePin"));
        // The locally stored code must also be the session's username.
        String stored = new UserDatabase(RuntimeEnvironment.getApplication()).getAccountRecord().getCode();
        assertEquals(stored, UserSession.getInstance().getUsername());
        // The same secret now decrypts with the new PIN and no longer with the old one, so the
        // change re-encrypted the secret rather than replacing it.
        assertEquals(secret, StringCipher.decrypt("246802", stored));
        assertNotEquals(secret, StringCipher.decrypt(TestBank.MOBILE_PIN, stored));

        // a PIN-confirmed job now refuses the old mobile PIN and takes the new one
        PaymentTelkomConfirmActivity confirm = telkomBillConfirm();
        ((EditText) confirm.findViewById(R.id.pinEdit)).setText(TestBank.MOBILE_PIN);
        // The old PIN now ends on the failure screen with the wrong mobile PIN message.
        confirm.findViewById(R.id.submitBtn).performClick();
        Intent failed = TestBank.next(confirm);
        assertEquals(TransactionFailedActivity.class.getName(), failed.getComponent().getClassName());
        assertEquals("Mobile PIN yang Anda masukkan salah.", failed.getStringExtra("message"));
        ((EditText) confirm.findViewById(R.id.pinEdit)).setText("246802");
        confirm.findViewById(R.id.submitBtn).performClick();
        // The new PIN is accepted and reaches the receipt screen.
        assertEquals(TransactionReceiptActivity.class.getName(), TestBank.next(confirm).getComponent().getClassName());
    }

    @Test
    public void mobilePinChecksFieldsLengthsRepeatConfirmationAndTheOldPinBeforeTheBank() throws Exception {
        UbahMobilePinActivity form = open(UbahMobilePinActivity.class, adminRow(1));
        // The form refuses each case locally in turn: an empty confirmation, a five-digit old PIN,
        // a new PIN equal to the old one, and a mismatched confirmation.
        fill(form, R.id.passwordValEdit, TestBank.MOBILE_PIN, R.id.passwordBaruEdit, "246802", R.id.konfirmasiEdit, "");
        assertEquals(form.getString(R.string.error_emptyUbahConfirmMPin), message());
        fill(form, R.id.passwordValEdit, "13579", R.id.passwordBaruEdit, "246802", R.id.konfirmasiEdit, "246802");
        assertEquals(form.getString(R.string.error_formatUbahMPin), message());
        fill(form, R.id.passwordValEdit, TestBank.MOBILE_PIN, R.id.passwordBaruEdit, TestBank.MOBILE_PIN, R.id.konfirmasiEdit, TestBank.MOBILE_PIN);
        assertEquals(form.getString(R.string.error_mPinLamaMPinBaruSama), message());
        fill(form, R.id.passwordValEdit, TestBank.MOBILE_PIN, R.id.passwordBaruEdit, "246802", R.id.konfirmasiEdit, "246803");
        assertEquals(form.getString(R.string.error_confirmUbahMPin), message());
        // A wrong six-digit old PIN is also refused on the device, which is why no change request
        // was sent at all.
        fill(form, R.id.passwordValEdit, "975310", R.id.passwordBaruEdit, "246802", R.id.konfirmasiEdit, "246802");
        assertEquals(form.getString(R.string.error_mPinLamaTidakValid), message());
        assertTrue(bank.server.requests("administration/changeCustomerPost").isEmpty());
    }

    @Test
    public void eMailIsChangedAtTheBankAfterItsChecks() throws Exception {
        UbahEmailActivity form = open(UbahEmailActivity.class, adminRow(2));
        // An empty old e-mail and then a mismatched confirmation are refused on the form.
        fill(form, R.id.emailValEdit, "", R.id.emailBaruEdit, "andi@mail.example", R.id.emailConfirmEdit, "andi@mail.example");
        assertEquals(form.getString(R.string.error_emptyEmailLama), message());
        fill(form, R.id.emailValEdit, "andi.pratama@mail.example", R.id.emailBaruEdit, "andi@mail.example", R.id.emailConfirmEdit, "andy@mail.example");
        assertEquals(form.getString(R.string.error_confirmNotMatchUbahEmail), message());

        // A matching new address and confirmation pass and reach the receipt screen.
        fill(form, R.id.emailValEdit, "andi.pratama@mail.example", R.id.emailBaruEdit, "andi@mail.example", R.id.emailConfirmEdit, "andi@mail.example");
        AdminReceiptActivity receipt = open(AdminReceiptActivity.class, TestBank.next(form));
        assertEquals(form.getString(R.string.header_adminUbahEmail), text(receipt, R.id.headertext));
        // The bank's customer record now holds the new address.
        assertEquals("andi@mail.example", Bank.text(bank.bank.customer("10001"), "email"));
    }

    @Test
    public void aSavedPaymentIsFoundAndItsAliasChangedOnlyWhenItDiffers() throws Exception {
        // Row 0 of the payment menu lists the two saved payment entries.
        PaymentListAdminActivity list = open(PaymentListAdminActivity.class, menuRow(PaymentMenuActivity.class));
        assertEquals(2, list.getListAdapter().getCount());
        ((EditText) list.findViewById(R.id.searchCustTransEditText)).setText("telepon");
        // Typing in the search box filters the list down to the one matching entry.
        assertEquals(1, list.getListAdapter().getCount());
        list.getListView().performItemClick(null, 0, 0);

        PaymentAdminEditActivity edit = open(PaymentAdminEditActivity.class, shadowOf(list).getNextStartedActivity());
        // The edit screen shows the payment type and the saved number.
        assertEquals(edit.getString(R.string.header_pembayaranTelkom), text(edit, R.id.tujuanValText));
        assertEquals("0215551234", text(edit, R.id.customerReffValText));
        // Submitting without changing the alias goes straight to the receipt screen and sends no
        // update.
        edit.findViewById(R.id.submitBtn).performClick();
        Intent unchanged = shadowOf(edit).getNextStartedActivity();
        assertEquals(AdminReceiptActivity.class.getName(), unchanged.getComponent().getClassName());
        assertTrue(bank.server.requests("payment/updateAliasPost").isEmpty());

        ((EditText) edit.findViewById(R.id.edt_info_identitas)).setText("Telepon Kantor");
        // A new alias is sent, and the receipt names both the number and the alias.
        edit.findViewById(R.id.submitBtn).performClick();
        AdminReceiptActivity receipt = open(AdminReceiptActivity.class, TestBank.next(edit));
        assertEquals("0215551234 berhasil disimpan dengan alias Telepon Kantor.", text(receipt, R.id.bodytext));
        // The stub bank keeps the alias in the saved register's data5 field.
        assertEquals("Telepon Kantor", Bank.text(bank.bank.find("registers", "customerReference", "0215551234"), "data5"));
    }

    @Test
    public void aSavedTopUpIsDeletedAfterYesAndThePurchaseListHoldsItsOwn() throws Exception {
        // The top-up menu's saved list holds a single entry.
        PaymentListAdminActivity list = open(PaymentListAdminActivity.class, menuRow(TopUpMenuActivity.class));
        assertEquals(1, list.getListAdapter().getCount());
        list.getListView().performItemClick(null, 0, 0);
        PaymentAdminEditActivity edit = open(PaymentAdminEditActivity.class, shadowOf(list).getNextStartedActivity());
        // Delete first asks for confirmation, naming the entry's alias.
        edit.findViewById(R.id.deleteBtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(String.format(edit.getString(R.string.message_hapusDariDaftar), "Dompet Andi"),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Only the positive answer deletes; the receipt then shows the delete-success header.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AdminReceiptActivity receipt = open(AdminReceiptActivity.class, TestBank.next(edit));
        assertEquals(edit.getString(R.string.header_hapusSukses), text(receipt, R.id.headertext));
        // No register of that transaction type is left at the bank.
        assertNull(bank.bank.find("registers", "transactionType", "97"));

        // The purchase menu's saved list still holds its two entries, so the delete touched only
        // the top-up.
        list = open(PaymentListAdminActivity.class, menuRow(PurchaseMenuActivity.class));
        assertEquals(2, list.getListAdapter().getCount());
    }

    // ---- helpers

    /** Opens the admin menu from the portfolio footer and clicks its row n; the screen it opens. */
    private Intent adminRow(int n) {
        // The portfolio opens with an empty "[]" result as its data.
        PortfolioActivity home = open(PortfolioActivity.class, new Intent().putExtra("rest_result", "[]"));
        // imageButton3 is the third footer button, the admin one in BaseActivity's home, location,
        // admin, logout order.
        home.findViewById(R.id.imageButton3).performClick();
        AdminActivity admin = open(AdminActivity.class, shadowOf(home).getNextStartedActivity());
        // Row n is 0 for the e-banking PIN, 1 for the mobile PIN and 2 for the e-mail, as the
        // tests use them.
        admin.getListView().performItemClick(null, n, n);
        // Returns the started intent; the caller opens that screen.
        return shadowOf(admin).getNextStartedActivity();
    }

    /** Clicks row 0 (the saved-entry list) of a payment, purchase or top-up menu; the screen it opens. */
    private Intent menuRow(Class<? extends Activity> menu) throws InterruptedException {
        // Row 0 of these menus is the saved-entry list.
        return menuRow(menu, 0);
    }

    private Intent menuRow(Class<? extends Activity> menu, int n) throws InterruptedException {
        // Each menu needs the portfolio of ACCOUNT, and every such menu is a ListActivity, hence
        // the cast.
        Activity screen = open(menu, new Intent().putExtra("portfolio", bank.portfolio(ACCOUNT)));
        ((android.app.ListActivity) screen).getListView().performItemClick(null, n, n);
        // TestBank.next returns the intent the click led to.
        return TestBank.next(screen);
    }

    /** The Telkom bill of 0215551234 up to its PIN confirmation (payment menu row 2, new number). */
    private PaymentTelkomConfirmActivity telkomBillConfirm() throws InterruptedException {
        // Payment menu row 2 opens the Telkom payment screen, whose row 0 leads to number input.
        PaymentTelkomActivity list = open(PaymentTelkomActivity.class, menuRow(PaymentMenuActivity.class, 2));
        list.getListView().performItemClick(null, 0, 0);
        PaymentTelkomInputActivity input = open(PaymentTelkomInputActivity.class, shadowOf(list).getNextStartedActivity());
        ((EditText) input.findViewById(R.id.customerReffEdit)).setText("0215551234");
        // Submitting the number leads to the PIN confirmation screen.
        input.findViewById(R.id.submitBtn).performClick();
        return open(PaymentTelkomConfirmActivity.class, TestBank.next(input));
    }

    /** Types the three fields and submits. */
    private static void fill(Activity form, int id1, String v1, int id2, String v2, int id3, String v3) {
        ((EditText) form.findViewById(id1)).setText(v1);
        ((EditText) form.findViewById(id2)).setText(v2);
        ((EditText) form.findViewById(id3)).setText(v3);
        form.findViewById(R.id.submitBtn).performClick();
        // Idling the main looper runs posted work, so the refusal message or the next screen is
        // ready for the assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

/*
 * Drives each bill-payment flow of the app end to end under Robolectric. A test opens the payment
 * menu, often passes through a saved-entry list, types into the input screen and submits, then
 * confirms with the mobile PIN. The TestBank rule gives every test its own bank server, and the
 * tests read its recorded requests, registers, ledger and balances back. Helpers chain the
 * screens: menuRow opens the menu and returns the next intent, listScreen clicks a saved or "new"
 * row, next waits for the intent a screen starts, and assertPaid finishes a payment and checks the
 * receipt and the debit.
 */
package com.elrobex.supra.mb.android;

import static com.elrobex.supra.mb.android.TestBank.message;
import static com.elrobex.supra.mb.android.TestBank.open;
import static com.elrobex.supra.mb.android.TestBank.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import bankstub.Bank;
import bankstub.BankServer;

import com.elrobex.supra.mb.android.activity.TransactionFailedActivity;
import com.elrobex.supra.mb.android.activity.TransactionReceiptActivity;
import com.elrobex.supra.mb.android.activity.menu.PaymentMenuActivity;
import com.elrobex.supra.mb.android.activity.payment.bpjskes.BpjsKesMenuActivity;
import com.elrobex.supra.mb.android.activity.payment.bpjskes.PaymentBPJSKesConfirmActivity;
import com.elrobex.supra.mb.android.activity.payment.bpjskes.PaymentBPJSKesInputActivity;
import com.elrobex.supra.mb.android.activity.payment.creditcard.PaymentCreditCardActivity;
import com.elrobex.supra.mb.android.activity.payment.creditcard.PaymentCreditCardConfirmActivity;
import com.elrobex.supra.mb.android.activity.payment.creditcard.PaymentCreditCardinputActivity;
import com.elrobex.supra.mb.android.activity.payment.internet.PaymentInternetActivity;
import com.elrobex.supra.mb.android.activity.payment.internet.PaymentInternetConfirmActivity;
import com.elrobex.supra.mb.android.activity.payment.internet.PaymentInternetInputActivity;
import com.elrobex.supra.mb.android.activity.payment.kereta.PaymentKeretaConfirmActivity;
import com.elrobex.supra.mb.android.activity.payment.kereta.PaymentKeretaInputActivity;
import com.elrobex.supra.mb.android.activity.payment.nontaglist.PaymentNontaglistConfirmActivity;
import com.elrobex.supra.mb.android.activity.payment.nontaglist.PaymentNontaglistInputActivity;
import com.elrobex.supra.mb.android.activity.payment.pdam.PaymentWaterActivity;
import com.elrobex.supra.mb.android.activity.payment.pdam.PaymentWaterConfirmActivity;
import com.elrobex.supra.mb.android.activity.payment.pdam.PaymentWaterInputActivity;
import com.elrobex.supra.mb.android.activity.payment.pln.PaymentPlnActivity;
import com.elrobex.supra.mb.android.activity.payment.pln.PaymentPlnConfirmActivity;
import com.elrobex.supra.mb.android.activity.payment.pln.PaymentPlnInputActivity;
import com.elrobex.supra.mb.android.activity.payment.qr.QRCodeActivity;
import com.elrobex.supra.mb.android.activity.payment.qr.QRCodeConfirmActivity;
import com.elrobex.supra.mb.android.activity.payment.selular.PaymentSelularActivity;
import com.elrobex.supra.mb.android.activity.payment.selular.PaymentSelularConfirmActivity;
import com.elrobex.supra.mb.android.activity.payment.selular.PaymentSelularInputActivity;
import com.elrobex.supra.mb.android.activity.payment.selular.PaymentSelularProductListActivity;
import com.elrobex.supra.mb.android.activity.payment.telkom.PaymentTelkomActivity;
import com.elrobex.supra.mb.android.activity.payment.telkom.PaymentTelkomConfirmActivity;
import com.elrobex.supra.mb.android.activity.payment.telkom.PaymentTelkomInputActivity;
import com.elrobex.supra.mb.android.activity.payment.tv.PaymentTVActivity;
import com.elrobex.supra.mb.android.activity.payment.tv.PaymentTVConfirmActivity;
import com.elrobex.supra.mb.android.activity.payment.tv.PaymentTVInputActivity;
import com.elrobex.supra.mb.android.model.CustomerRegister;
import com.google.gson.JsonObject;
import com.google.zxing.integration.android.IntentIntegrator;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The eleven bill payments of the payment menu, through their screens. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * The account the portfolio is built from. Every balance and ledger check reads it, so every
     * debit must land here.
     */
    private static final String ACCOUNT = "0011000001";

    /**
     * A JUnit rule, so each test gets a fresh TestBank. Balances, saved registers and recorded
     * requests never carry over from one test to the next.
     */
    @Rule
    public final TestBank bank = new TestBank();
    private BankServer server;

    @Before
    public void activatedAndLoggedIn() throws Exception {
        // Every flow below needs user "ANDI01" to be activated and logged in before its first
        // screen opens.
        bank.activated("ANDI01");
        server = bank.server;
    }

    @Test
    public void plnBillIsPaidSavedToTheListAndTheSavedEntryLocksItsNumber() throws Exception {
        // With ref null, listScreen clicks position 0, the "new" row, so the input screen starts
        // with an empty, editable number.
        PaymentPlnInputActivity input = open(PaymentPlnInputActivity.class, listRow(PaymentPlnActivity.class, 1, null));
        type(input, R.id.customerReffEdit, "531234567890");
        ((CheckBox) input.findViewById(R.id.cb_tambah_daftar)).setChecked(true);
        type(input, R.id.edt_info_identitas, "Rumah Ibu");
        input.findViewById(R.id.submitBtn).performClick();
        // next waits for the intent the input screen starts once its inquiry is answered. Opening
        // that intent as the confirm screen carries the inquiry result along.
        PaymentPlnConfirmActivity confirm = open(PaymentPlnConfirmActivity.class, next(input));
        // "252500" is the amount the server must debit. For example, from 15250000.00 the balance
        // must fall to 14997500.00.
        assertPaid(confirm, "Pembayaran PLN", "252500");

        // The register is found on the server by its customerReference field, which proves the
        // entry was saved on the bank side.
        JsonObject saved = server.bank.find("registers", "customerReference", "531234567890");
        assertEquals("Rumah Ibu", Bank.text(saved, "data5"));
        // Passing the saved reference makes listScreen click that row instead of row 0. The input
        // must then show the number already filled and disabled.
        input = open(PaymentPlnInputActivity.class, listRow(PaymentPlnActivity.class, 1, "531234567890"));
        EditText number = input.findViewById(R.id.customerReffEdit);
        assertEquals("531234567890", number.getText().toString());
        assertFalse(number.isEnabled());
    }

    @Test
    public void telkomBillIsPaid() throws Exception {
        PaymentTelkomInputActivity input = open(PaymentTelkomInputActivity.class, listRow(PaymentTelkomActivity.class, 2, null));
        type(input, R.id.customerReffEdit, "0215551234");
        input.findViewById(R.id.submitBtn).performClick();
        assertPaid(open(PaymentTelkomConfirmActivity.class, next(input)), "Pembayaran Telkom", "187500");
    }

    @Test
    public void internetBillIsPaidForTheChosenProduct() throws Exception {
        // Here next is called on the returned list because this list starts its input only after
        // loading the products, which then fill the spinner.
        PaymentInternetInputActivity input = open(PaymentInternetInputActivity.class, next(listScreen(PaymentInternetActivity.class, 3, null)));
        // The first product the server returns must be the one preselected.
        assertEquals("IndiHome", ((Spinner) input.findViewById(R.id.productSpinner)).getSelectedItem());
        type(input, R.id.customerReffEdit, "122334455667");
        input.findViewById(R.id.submitBtn).performClick();
        assertPaid(open(PaymentInternetConfirmActivity.class, next(input)), "Pembayaran Internet", "377500");
        // The first recorded product-list request must have carried transactionType "88".
        assertEquals("88", server.requests("payment/getProductListPost").get(0).get("transactionType"));
    }

    @Test
    public void payTvBillIsPaid() throws Exception {
        PaymentTVInputActivity input = open(PaymentTVInputActivity.class, next(listScreen(PaymentTVActivity.class, 4, null)));
        assertEquals("Indovision", ((Spinner) input.findViewById(R.id.productSpinner)).getSelectedItem());
        type(input, R.id.customerReffEdit, "700112233");
        input.findViewById(R.id.submitBtn).performClick();
        assertPaid(open(PaymentTVConfirmActivity.class, next(input)), "Pembayaran TV Berlangganan", "301500");
        // json parses the body of the last request to this path; the inquiry must name ACCOUNT.
        assertEquals(ACCOUNT, Bank.text(json("payment/inquiryTvPost"), "accountNumber"));
    }

    @Test
    public void postpaidCellularBillIsPaidAfterPickingTheOperator() throws Exception {
        // This list leads to a product list of operators rather than straight to an input screen.
        PaymentSelularProductListActivity products = open(PaymentSelularProductListActivity.class,
                next(listScreen(PaymentSelularActivity.class, 5, null)));
        // Position 0 picks the first operator, whose name is then shown read-only on the input
        // screen.
        products.getListView().performItemClick(null, 0, 0);
        // The product list starts the input directly on the click, so the started intent is read
        // from the shadow without waiting.
        PaymentSelularInputActivity input = open(PaymentSelularInputActivity.class, shadowOf(products).getNextStartedActivity());
        assertEquals("Telkomsel Halo", ((TextView) input.findViewById(R.id.produkValText)).getText().toString());
        type(input, R.id.customerReffEdit, "081311112222");
        input.findViewById(R.id.submitBtn).performClick();
        assertPaid(open(PaymentSelularConfirmActivity.class, next(input)), "Pembayaran Ponsel Pascabayar", "152500");
    }

    @Test
    public void creditCardIsPaidWithTheTypedAmount() throws Exception {
        PaymentCreditCardinputActivity input = open(PaymentCreditCardinputActivity.class,
                next(listScreen(PaymentCreditCardActivity.class, 6, null)));
        // Three failing submits hit the checks in order: an empty number, a 12-digit number
        // refused for its length, then a 16-digit number with no amount.
        input.findViewById(R.id.submitBtn).performClick();
        assertEquals(input.getString(R.string.error_nomerKartuKosong), message());
        type(input, R.id.customerReffEdit, "411122223333");
        input.findViewById(R.id.submitBtn).performClick();
        assertEquals(input.getString(R.string.error_panjangNomerKartu), message());
        type(input, R.id.customerReffEdit, "4111222233334444");
        input.findViewById(R.id.submitBtn).performClick();
        // This message is compared as a literal rather than read through getString like the two
        // before it.
        assertEquals("Nominal transaksi tidak valid.", message());
        type(input, R.id.customerAmmountEdit, "500000");
        input.findViewById(R.id.submitBtn).performClick();
        // assertPaid expects exactly the typed 500000 to be debited.
        assertPaid(open(PaymentCreditCardConfirmActivity.class, next(input)), "Pembayaran Kartu Kredit", "500000");
    }

    @Test
    public void pdamBillIsPaid() throws Exception {
        PaymentWaterInputActivity input = open(PaymentWaterInputActivity.class, next(listScreen(PaymentWaterActivity.class, 7, null)));
        type(input, R.id.customerReffEdit, "0012345678");
        input.findViewById(R.id.submitBtn).performClick();
        assertPaid(open(PaymentWaterConfirmActivity.class, next(input)), "Pembayaran PDAM", "100500");
    }

    @Test
    public void bpjsKesehatanIsPaidForTheChosenMonths() throws Exception {
        PaymentBPJSKesInputActivity input = open(PaymentBPJSKesInputActivity.class, listRow(BpjsKesMenuActivity.class, 8, null));
        type(input, R.id.customerReffEdit, "000123456789");
        input.findViewById(R.id.submitBtn).performClick();
        // Twelve digits fail the participant-ID length check; the 16-digit number typed next
        // passes it.
        assertEquals(input.getString(R.string.error_lenghtIdPeserta), message());
        type(input, R.id.customerReffEdit, "0001234567890123");
        ((Spinner) input.findViewById(R.id.bulanSpinner)).setSelection(2);
        input.findViewById(R.id.submitBtn).performClick();
        assertPaid(open(PaymentBPJSKesConfirmActivity.class, next(input)), "Pembayaran BPJS Kesehatan", "128500");
    }

    @Test
    public void trainBookingIsPaid() throws Exception {
        // Row 9 opens its input directly with no saved-entry list, so the menu's intent is used as
        // it is.
        PaymentKeretaInputActivity input = open(PaymentKeretaInputActivity.class, menuRow(9));
        input.findViewById(R.id.submitBtn).performClick();
        // An empty booking code is refused on the screen before any request is sent.
        assertEquals(input.getString(R.string.error_kodeBookingKosong), message());
        type(input, R.id.customerReffEdit, "KAB7X2QZ");
        input.findViewById(R.id.submitBtn).performClick();
        assertPaid(open(PaymentKeretaConfirmActivity.class, next(input)), "Pembayaran Tiket Kereta Api", "332500");
    }

    @Test
    public void qrBillTypedInTheDialogIsPaid() throws Exception {
        QRCodeActivity qr = open(QRCodeActivity.class, menuRow(10));
        qr.findViewById(R.id.input).performClick();
        // The input button shows a dialog instead of starting a screen, and Robolectric reports it
        // as the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.billRef)).setText("QR-INV-000123");
        dialog.findViewById(R.id.inputQR).performClick();
        // The dialog's submit runs the inquiry, but the QR screen starts the confirm screen, so
        // next waits on qr and not on the dialog.
        QRCodeConfirmActivity confirm = open(QRCodeConfirmActivity.class, next(qr));
        // The confirm screen must also set its header to the QR title.
        assertEquals(confirm.getString(R.string.header_qr), ((TextView) confirm.findViewById(R.id.headertext)).getText().toString());
        assertPaid(confirm, "Pembayaran QR", "87500");
    }

    @Test
    public void qrScanHandsItsCodeToTheInquiryAndACancelledScanSendsNothing() throws Exception {
        QRCodeActivity qr = open(QRCodeActivity.class, menuRow(10));
        qr.findViewById(R.id.scan).performClick();
        // The scanner must be started for a result with IntentIntegrator's request code, so that
        // its answer comes back to the handler.
        ShadowActivity.IntentForResult scan = shadowOf(qr).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        // The same start is also recorded as a plain started activity carrying the scanner's SCAN
        // action.
        assertEquals("com.google.zxing.client.android.SCAN", shadowOf(qr).getNextStartedActivity().getAction());
        // A cancelled scan may only show the "Cancelled" toast; the empty request list below
        // proves no inquiry was sent.
        shadowOf(qr).receiveResult(scan.intent, Activity.RESULT_CANCELED, new Intent());
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("payment/inquiryPacPayment").isEmpty());

        qr.findViewById(R.id.scan).performClick();
        // A successful scan returns the code in the SCAN_RESULT extra. The screen must pass it on
        // as billReference in the inquiry body.
        shadowOf(qr).receiveResult(shadowOf(qr).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "QR-INV-000123"));
        // The scan path must reach the same confirm screen as the typed path.
        assertEquals(QRCodeConfirmActivity.class.getName(), next(qr).getComponent().getClassName());
        assertEquals("QR-INV-000123", Bank.text(json("payment/inquiryPacPayment"), "billReference"));
    }

    @Test
    public void plnNonTaglistIsPaidFromItsMenuRow() throws Exception {
        // Row 12 opens its input directly, as row 9 does.
        PaymentNontaglistInputActivity input = open(PaymentNontaglistInputActivity.class, menuRow(12));
        type(input, R.id.customerReffEdit, "5310000012345");
        input.findViewById(R.id.submitBtn).performClick();
        assertPaid(open(PaymentNontaglistConfirmActivity.class, next(input)), "Pembayaran PLN Non-Taglis", "1502500");
    }

    @Test
    public void customerNumbersAreCheckedBeforeAnyInquiry() throws Exception {
        PaymentPlnInputActivity input = open(PaymentPlnInputActivity.class, listRow(PaymentPlnActivity.class, 1, null));
        input.findViewById(R.id.submitBtn).performClick();
        assertEquals(input.getString(R.string.error_idPelangganKosong), message());
        // Fourteen digits go over the maximum. Neither failure may reach the server, as the empty
        // request list below shows.
        type(input, R.id.customerReffEdit, "53123456789012");
        input.findViewById(R.id.submitBtn).performClick();
        assertEquals(input.getString(R.string.error_idPelangganMaksimum), message());
        assertTrue(server.requests("payment/inquiryPlnPost").isEmpty());
    }

    @Test
    public void theBankRefusesUnknownAndPaidBillsAWrongPinAndTooLittleBalance() throws Exception {
        PaymentPlnInputActivity input = open(PaymentPlnInputActivity.class, listRow(PaymentPlnActivity.class, 1, null));
        // The server answers "not found" for this reference and "already paid" for the next one.
        // Both come back as messages on the input screen, not as a failure screen.
        type(input, R.id.customerReffEdit, "530000000000");
        input.findViewById(R.id.submitBtn).performClick();
        assertEquals("Nomor pelanggan 530000000000 tidak ditemukan.", message());
        type(input, R.id.customerReffEdit, "531234567891");
        input.findViewById(R.id.submitBtn).performClick();
        assertEquals("Tagihan 531234567891 sudah dibayar.", message());

        // This reference passes the inquiry, so the refusal comes only at the confirm step.
        type(input, R.id.customerReffEdit, "539999999999");
        input.findViewById(R.id.submitBtn).performClick();
        PaymentPlnConfirmActivity confirm = open(PaymentPlnConfirmActivity.class, next(input));
        // A wrong PIN opens the failed-transaction screen. The confirm screen stays usable, so the
        // right PIN is typed on the same screen afterwards.
        type(confirm, R.id.pinEdit, "654321");
        confirm.findViewById(R.id.submitBtn).performClick();
        assertEquals("Mobile PIN yang Anda masukkan salah.", failure(confirm));
        type(confirm, R.id.pinEdit, TestBank.MOBILE_PIN);
        confirm.findViewById(R.id.submitBtn).performClick();
        assertEquals("Saldo rekening Anda tidak mencukupi.", failure(confirm));
        // Neither refusal may debit, so the balance must still be the starting 15250000.00.
        // BigDecimal.equals also compares scale, so the server must hold two decimals.
        assertEquals(new BigDecimal("15250000.00"), Bank.balance(server.bank.account(ACCOUNT)));
    }

    // ---- helpers

    /** Opens the payment menu and clicks row n; returns the intent of the screen it opens. */
    private Intent menuRow(int n) throws InterruptedException {
        // The menu builds its rows from the portfolio of ACCOUNT, and each call opens a fresh
        // menu.
        PaymentMenuActivity menu = open(PaymentMenuActivity.class, new Intent().putExtra("portfolio", bank.portfolio(ACCOUNT)));
        menu.getListView().performItemClick(null, n, n);
        // Returns the intent rather than an activity, so the caller decides which class to open it
        // as.
        return next(menu);
    }

    /** The saved-entry list of menu row n, with the row of customer reference ref (null: "new") clicked. */
    private <T extends Activity> T listScreen(Class<T> screen, int n, String ref) throws InterruptedException {
        T list = open(screen, menuRow(n));
        ListView rows = ((android.app.ListActivity) list).getListView();
        // Position 0, the "new" row, stays chosen when ref is null. The loop starts at 1, so that
        // row is never compared with ref.
        int position = 0;
        for (int i = 1; ref != null && i < rows.getAdapter().getCount(); i++) {
            // Saved entries hold the customer reference in getLastName, so that is what ref is
            // matched against. If several rows match, the last one wins.
            if (ref.equals(((CustomerRegister) rows.getAdapter().getItem(i)).getLastName())) {
                position = i;
            }
        }
        // A non-null ref that matched no row fails here instead of silently clicking "new".
        assertTrue(ref == null || position > 0);
        rows.performItemClick(null, position, position);
        // Returns the list itself so callers can either wait with next or read the intent it
        // started at once.
        return list;
    }

    private Intent listRow(Class<? extends Activity> screen, int n, String ref) throws InterruptedException {
        // Reads the intent the list started directly on the click. Lists that start their next
        // screen only after a server reply are used as next(listScreen(...)) instead.
        return shadowOf(listScreen(screen, n, ref)).getNextStartedActivity();
    }

    /** Confirms with the mobile PIN and checks the receipt, the debit of amount and its ledger entry. */
    private void assertPaid(Activity confirm, String transaction, String amount) throws InterruptedException {
        // The balance is read just before confirming, so the expected value is the difference
        // whatever came earlier. subtract keeps the two-decimal scale, so equals stays
        // scale-exact.
        BigDecimal before = Bank.balance(server.bank.account(ACCOUNT));
        type(confirm, R.id.pinEdit, TestBank.MOBILE_PIN);
        confirm.findViewById(R.id.submitBtn).performClick();
        Intent receipt = next(confirm);
        assertEquals(TransactionReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        // Only checks that the raw result string the receipt gets contains the transaction name.
        assertTrue(receipt.getStringExtra("rest_result").contains(transaction));
        assertEquals(before.subtract(new BigDecimal(amount)), Bank.balance(server.bank.account(ACCOUNT)));
        // The newest ledger entry is the last one in the list, and its transactionName must match
        // the name on the receipt.
        List<JsonObject> ledger = server.bank.ledger(ACCOUNT);
        assertEquals(transaction, Bank.text(ledger.get(ledger.size() - 1), "transactionName"));
    }

    /** The json of the last request to path. */
    private JsonObject json(String path) {
        List<java.util.Map<String, String>> sent = server.requests(path);
        // Each recorded request is a map whose "json" entry holds the body. get fails with an
        // index error if path was never requested.
        return com.google.gson.JsonParser.parseString(sent.get(sent.size() - 1).get("json")).getAsJsonObject();
    }

    /** Waits for the failed-transaction screen and returns its message. */
    private static String failure(Activity screen) throws InterruptedException {
        Intent failed = next(screen);
        // A refusal must start TransactionFailedActivity; its "message" extra carries the server's
        // text.
        assertEquals(TransactionFailedActivity.class.getName(), failed.getComponent().getClassName());
        return failed.getStringExtra("message");
    }

    private static Intent next(Activity screen) throws InterruptedException {
        // Delegates to TestBank.next, which may throw InterruptedException.
        return TestBank.next(screen);
    }
}

/*
 * Robolectric tests that drive the account statement and transaction history screens against the
 * stub bank the TestBank rule provides. Each test records today's transactions through a helper,
 * opens a feature from the account menu, picks dates and submits. It then checks the rendered rows
 * and the requests the stub server saw. The helpers record transactions, click menu rows and set
 * dates on the pickers.
 */
package com.elrobex.supra.mb.android;

import static com.elrobex.supra.mb.android.TestBank.message;
import static com.elrobex.supra.mb.android.TestBank.open;
import static com.elrobex.supra.mb.android.TestBank.text;
import static com.elrobex.supra.mb.android.TestBank.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import bankstub.Bank;

import com.elrobex.supra.mb.android.activity.account.MutasiRekeningActivity;
import com.elrobex.supra.mb.android.activity.account.MutasiRekeningSummaryActivity2;
import com.elrobex.supra.mb.android.activity.menu.AccountMainActivity;
import com.elrobex.supra.mb.android.activity.status.HistoryTransaksiActivity;
import com.elrobex.supra.mb.android.activity.status.HistoryTransaksiDetailActivity;
import com.elrobex.supra.mb.android.activity.status.HistoryTransaksiSummaryActivity;
import com.elrobex.supra.mb.android.util.DateFormatUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Account statement and transaction history, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Every recorded transaction and every opened menu uses this account.
     */
    private static final String ACCOUNT = "0011000001";

    @Rule
    public final TestBank bank = new TestBank();

    @Before
    public void logIn() throws Exception {
        // Runs before every test, so each one starts with the test user activated.
        bank.activated("ANDI01");
    }

    @Test
    public void statementListsTodaysEntriesSignedWithOpeningAndClosingBalance() throws Exception {
        record("D", "250000", "Pembayaran PLN", null);
        record("C", "1000000", "Transfer Masuk", null);

        // Menu row 0 opens the statement form, and submit is pressed with the form's default
        // dates.
        MutasiRekeningActivity form = open(MutasiRekeningActivity.class, menuRow(0));
        form.findViewById(R.id.submitBtn).performClick();
        MutasiRekeningSummaryActivity2 summary = open(MutasiRekeningSummaryActivity2.class, TestBank.next(form));
        // The request the form sent carries the chosen account number.
        assertEquals(ACCOUNT, new JSONObject(bank.server.requests("account/statementPost").get(0).get("json")).getString("accountNumber"));

        ListView rows = summary.getListView();
        assertEquals(2, rows.getAdapter().getCount());
        String today = DateFormatUtil.getDateFormat("dd-MMM-yyyy").format(Calendar.getInstance().getTime());
        // The debit is shown negative and the credit positive, each dated today in dd-MMM-yyyy.
        assertEquals("Pembayaran PLN|" + today + "|-250,000.00|", texts(rows.getAdapter().getView(0, null, rows)));
        assertEquals("Transfer Masuk|" + today + "|1,000,000.00|", texts(rows.getAdapter().getView(1, null, rows)));
        // The opening balance is worked back from the closing one: 16,000,000.00 minus the
        // 1,000,000 credit plus the 250,000 debit gives 15,250,000.00.
        assertEquals("Saldo Awal: IDR 15,250,000.00", text(summary, R.id.bottomtext2));
        assertEquals("Saldo Akhir: IDR 16,000,000.00", text(summary, R.id.bottomtext3));
    }

    @Test
    public void statementRefusesAFutureEndAStartTooFarBackAndARangeOverSevenDays() throws Exception {
        MutasiRekeningActivity form = open(MutasiRekeningActivity.class, menuRow(0));
        form.findViewById(R.id.submitBtn).performClick();
        // With nothing recorded, the form shows the IB-0002 no-data text.
        assertEquals("Data tidak ditemukan.", message());

        // An end date of tomorrow fails the not-after-today check.
        pick(form, R.id.pickToDate, 1);
        form.findViewById(R.id.submitBtn).performClick();
        assertEquals(form.getString(R.string.error_tanggalSampai), message());
        pick(form, R.id.pickToDate, 0);
        // The end date goes back to today and the start to 94 days back, which is refused as too
        // far back.
        pick(form, R.id.pickFromDate, -94);
        form.findViewById(R.id.submitBtn).performClick();
        assertEquals(form.getString(R.string.error_maxTanggal), message());
        // A start 8 days back is within reach, but the range spans more than seven days.
        pick(form, R.id.pickFromDate, -8);
        form.findViewById(R.id.submitBtn).performClick();
        assertEquals(form.getString(R.string.error_rangeTanggal), message());
        // Only the first submit reached the server; the three refusals were made on the device.
        assertEquals(1, bank.server.requests("account/statementPost").size());
    }

    @Test
    public void historyListsThePaymentsAndARowOpensItsReceipt() throws Exception {
        JsonArray receipt = new JsonArray();
        // Two receipt rows are stored with the payment for the detail screen.
        receipt.add(Bank.row("Transaksi", "Pembayaran Telkom", "333333"));
        receipt.add(Bank.row("No. Telepon", "0215551234", "333333"));
        record("D", "187500", "Pembayaran Telkom", receipt);
        record("C", "1000000", "Transfer Masuk", null);

        HistoryTransaksiActivity form = open(HistoryTransaksiActivity.class, menuRow(7));
        form.findViewById(R.id.submitBtn).performClick();
        HistoryTransaksiSummaryActivity list = open(HistoryTransaksiSummaryActivity.class, TestBank.next(form));
        ListView rows = list.getListView();
        // The credit is not listed, which leaves only the payment.
        assertEquals(1, rows.getAdapter().getCount());
        // The row shows the recorded description, today's date, the unsigned amount and the
        // status.
        assertEquals("Pembayaran Telkom 0215551234|" + DateFormatUtil.getDateFormat("dd-MMM-yyyy").format(Calendar.getInstance().getTime())
                + "|187,500.00|Sukses|", texts(rows.getAdapter().getView(0, null, rows)));

        rows.performItemClick(null, 0, 0);
        // Clicking the row opens the receipt detail, which shows the stored rows.
        HistoryTransaksiDetailActivity detail = open(HistoryTransaksiDetailActivity.class, TestBank.next(list));
        assertTrue(texts(detail.getWindow().getDecorView()).contains("No. Telepon|0215551234|"));
        // FileProvider keeps the file roots of the first test that shared; each test has its own files dir
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Submit shares the receipt as an image; the started intent wraps the share intent under
        // EXTRA_INTENT.
        detail.findViewById(R.id.submitBtn).performClick();
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
    }

    @Test
    public void historyRefusesARangeOverThirtyOneDaysAndAStartOverNinetyTwoDaysBack() throws Exception {
        HistoryTransaksiActivity form = open(HistoryTransaksiActivity.class, menuRow(7));
        // A start 32 days back, with the default end, spans more than 31 days.
        pick(form, R.id.pickFromDate, -32);
        form.findViewById(R.id.submitBtn).performClick();
        assertEquals(form.getString(R.string.error_rangeTanggal), message());
        // An end 62 days back and a start 93 days back span exactly 31 days, so only the 92-day
        // limit on the start can refuse this range, and it shows the same message.
        pick(form, R.id.pickToDate, -62);
        pick(form, R.id.pickFromDate, -93);
        form.findViewById(R.id.submitBtn).performClick();
        assertEquals(form.getString(R.string.error_rangeTanggal), message());
        // Both refusals were made on the device, so no history request was sent.
        assertEquals(0, bank.server.requests("account/transactionHistoryPost").size());
    }

    // ---- helpers

    /** Records a transaction of today on the account, as the other jobs do. */
    private void record(String indicator, String amount, String name, JsonArray receipt) {
        Bank b = bank.bank;
        JsonObject account = b.account(ACCOUNT);
        // Moves the account balance with the entry, down for a debit and up for a credit, before
        // recording it.
        if ("D".equals(indicator)) {
            b.debit(account, new BigDecimal(amount));
        } else {
            b.credit(account, new BigDecimal(amount));
        }
        // The description passed is the name followed by the phone number; receipt may be null for
        // an entry without receipt rows.
        b.record(account, indicator, new BigDecimal(amount), name, name + " 0215551234",
                b.reference(), receipt);
    }

    /** Clicks row n of the account's feature menu; returns the intent of the screen it opens. */
    private Intent menuRow(int n) {
        // The account menu needs the portfolio of ACCOUNT as its intent extra.
        AccountMainActivity menu = open(AccountMainActivity.class, new Intent().putExtra("portfolio", bank.portfolio(ACCOUNT)));
        menu.getListView().performItemClick(null, n, n);
        // Returns the intent the click started without opening that screen; the caller opens it.
        return shadowOf(menu).getNextStartedActivity();
    }

    /** Picks today plus days on the date picker the button opens. */
    private static void pick(Activity screen, int button, int days) {
        screen.findViewById(button).performClick();
        Calendar day = Calendar.getInstance();
        // Calendar.add rolls over month and year boundaries, so negative day counts reach into
        // earlier months.
        day.add(Calendar.DAY_OF_MONTH, days);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Pressing the positive button delivers the chosen date to the screen's listener.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending work, so the screen has applied the date before the next
        // click.
        shadowOf(Looper.getMainLooper()).idle();
    }

}

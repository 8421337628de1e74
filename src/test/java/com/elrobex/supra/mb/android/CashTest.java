/*
 * Exercises cardless withdrawal and the two retail cash-in/cash-out flows, screen by screen, under
 * Robolectric against the bank stub. Every flow is reached from the account menu's cardless row
 * (cardlessMenu), and menu rows are followed with nextOf or TestBank.next. The tests tap grid
 * cells, type PINs and fill the other-amount dialog, then read outcomes from started intents, from
 * message, or from text gathered by texts. After a successful transaction they check the stub's
 * account balance, reopen the flow's history, wait with rows for its single entry and open it.
 */
package com.elrobex.supra.mb.android;

import static com.elrobex.supra.mb.android.TestBank.message;
import static com.elrobex.supra.mb.android.TestBank.open;
import static com.elrobex.supra.mb.android.TestBank.text;
import static com.elrobex.supra.mb.android.TestBank.texts;
import static com.elrobex.supra.mb.android.TestBank.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import bankstub.Bank;

import com.elrobex.supra.mb.android.activity.TransactionFailedActivity;
import com.elrobex.supra.mb.android.activity.TransactionReceiptActivity;
import com.elrobex.supra.mb.android.activity.cardless.CardlessConfirmActivity;
import com.elrobex.supra.mb.android.activity.cardless.CardlessHistoryDetailActivity;
import com.elrobex.supra.mb.android.activity.cardless.CardlessInputActivity;
import com.elrobex.supra.mb.android.activity.cardless.CardlessListActivity;
import com.elrobex.supra.mb.android.activity.cashinout.CashInActivity;
import com.elrobex.supra.mb.android.activity.cashinout.CashOutConfirmActivity;
import com.elrobex.supra.mb.android.activity.cashinout.CashOutInputActivity;
import com.elrobex.supra.mb.android.activity.cashinout.CashOutListActivity;
import com.elrobex.supra.mb.android.activity.cashinout.CashOutReceiptActivity;
import com.elrobex.supra.mb.android.activity.menu.AccountMainActivity;
import com.elrobex.supra.mb.android.activity.menu.CardlessMenuActivity;
import com.elrobex.supra.mb.android.activity.menu.CashInOutIndomaretMenuActivity;
import com.elrobex.supra.mb.android.activity.menu.CashInOutMenuActivity;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Cardless withdrawal, Alfamart cash-in/out and Indomaret cash-out with their histories. */
@RunWith(RobolectricTestRunner.class)
public class CashTest {

    @Rule
    public final TestBank bank = new TestBank();

    /**
     * Runs before every test with the test user id, so every flow starts already activated.
     */
    @Before
    public void logIn() throws Exception {
        bank.activated("ANDI01");
    }

    @Test
    public void cardlessWithdrawalHoldsTheAmountGivesACodeAndListsItInTheHistory() throws Exception {
        CardlessMenuActivity menu = cardlessMenu();
        menu.getListView().performItemClick(null, 0, 0);
        CardlessInputActivity input = open(CardlessInputActivity.class, TestBank.next(menu));
        GridView grid = (GridView) input.findViewById(R.id.grid_view);
        // Six amount cells; the last one opens the other-amount dialog that otherAmount drives.
        assertEquals(6, grid.getAdapter().getCount());
        // An empty amount and a zero amount are both refused with string resources, before any
        // amount is picked.
        assertEquals(input.getString(R.string.error_emptyAmountNominal), otherAmount(grid, ""));
        assertEquals(input.getString(R.string.error_invalidAmount), otherAmount(grid, "0"));
        // Cell 1 is a preset amount and goes straight to the confirm screen.
        grid.performItemClick(null, 1, 1);

        CardlessConfirmActivity confirm = open(CardlessConfirmActivity.class, TestBank.next(input));
        // A three-digit PIN is refused locally with error_lengthMpinKai.
        type(confirm, R.id.pinEdit, "123");
        confirm.findViewById(R.id.submitBtn).performClick();
        assertEquals(confirm.getString(R.string.error_lengthMpinKai), message());
        type(confirm, R.id.pinEdit, TestBank.MOBILE_PIN);
        confirm.findViewById(R.id.submitBtn).performClick();
        // Success goes to the shared TransactionReceiptActivity, which gets the bank's reply in
        // the "rest_result" extra.
        Intent receipt = TestBank.next(confirm);
        assertEquals(TransactionReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        assertTrue(receipt.getStringExtra("rest_result").contains("Kode Penarikan"));
        assertEquals(new BigDecimal("15050000.00"), balance());

        menu.getListView().performItemClick(null, 1, 1);
        // The history intent is read straight from the menu's shadow instead of through
        // TestBank.next.
        CardlessListActivity history = open(CardlessListActivity.class, shadowOf(menu).getNextStartedActivity());
        // Waits for the history, which must hold exactly the one withdrawal just made.
        rows(history, 1);
        history.getListView().performItemClick(null, 0, 0);
        CardlessHistoryDetailActivity detail = open(CardlessHistoryDetailActivity.class, TestBank.next(history));
        assertTrue(texts(detail.findViewById(R.id.linearLayoutMain)).contains("Kode Penarikan"));
    }

    @Test
    public void alfamartCashInShowsTheVirtualAccountOfTheAccount() throws Exception {
        // Row 2 of the cardless menu opens the CashInOutMenuActivity flow, and its row 0 opens
        // cash-in.
        CashInOutMenuActivity alfamart = open(CashInOutMenuActivity.class, nextOf(cardlessMenu(), 2));
        CashInActivity cashIn = open(CashInActivity.class, nextOf(alfamart, 0));
        // The virtual account number appears only after the bank replies, so the test waits for
        // the text to be non-empty.
        TestBank.await(() -> !text(cashIn, R.id.noRekValText).isEmpty());
        assertEquals("888100011000001", text(cashIn, R.id.noRekValText));
    }

    @Test
    public void alfamartCashOutRefusesAWrongPinThenIssuesATokenListedInTheHistory() throws Exception {
        CashInOutMenuActivity alfamart = open(CashInOutMenuActivity.class, nextOf(cardlessMenu(), 2));
        alfamart.getListView().performItemClick(null, 1, 1);
        CashOutInputActivity input = open(CashOutInputActivity.class, TestBank.next(alfamart));
        ((GridView) input.findViewById(R.id.grid_view)).performItemClick(null, 2, 2);
        CashOutConfirmActivity confirm = open(CashOutConfirmActivity.class, TestBank.next(input));
        assertEquals("IDR 300.000,00", text(confirm, R.id.amountValText));
        type(confirm, R.id.pinEdit, "654321");
        confirm.findViewById(R.id.submitBtn).performClick();
        // A wrong PIN opens TransactionFailedActivity with the bank's message in the "message"
        // extra. The PIN field is cleared, so the retry types into an empty field.
        Intent failed = TestBank.next(confirm);
        assertEquals(TransactionFailedActivity.class.getName(), failed.getComponent().getClassName());
        assertEquals("Mobile PIN yang Anda masukkan salah.", failed.getStringExtra("message"));
        assertEquals("", text(confirm, R.id.pinEdit));

        type(confirm, R.id.pinEdit, TestBank.MOBILE_PIN);
        confirm.findViewById(R.id.submitBtn).performClick();
        CashOutReceiptActivity receipt = open(CashOutReceiptActivity.class, TestBank.next(confirm));
        assertTrue(texts(receipt.findViewById(R.id.linearLayoutMain)).contains("Token"));
        assertEquals(new BigDecimal("14950000.00"), balance());

        // Row 2 of the same menu is the cash-out history.
        alfamart.getListView().performItemClick(null, 2, 2);
        CashOutListActivity history = open(CashOutListActivity.class, shadowOf(alfamart).getNextStartedActivity());
        rows(history, 1);
        history.getListView().performItemClick(null, 0, 0);
        receipt = open(CashOutReceiptActivity.class, TestBank.next(history));
        assertTrue(texts(receipt.findViewById(R.id.linearLayoutMain)).contains("Token"));
    }

    @Test
    public void indomaretCashOutIssuesATokenAndRefusesAnAmountAboveTheBalance() throws Exception {
        // Row 3 of the cardless menu opens the cashinoutindomaret flow. Its classes share simple
        // names with the imported cashinout ones, hence the full names.
        CashInOutIndomaretMenuActivity indomaret = open(CashInOutIndomaretMenuActivity.class, nextOf(cardlessMenu(), 3));
        indomaret.getListView().performItemClick(null, 0, 0);
        com.elrobex.supra.mb.android.activity.cashinoutindomaret.CashOutInputActivity input = open(
                com.elrobex.supra.mb.android.activity.cashinoutindomaret.CashOutInputActivity.class, TestBank.next(indomaret));
        GridView grid = (GridView) input.findViewById(R.id.grid_view);
        grid.performItemClick(null, 1, 1);
        com.elrobex.supra.mb.android.activity.cashinoutindomaret.CashOutConfirmActivity confirm = open(
                com.elrobex.supra.mb.android.activity.cashinoutindomaret.CashOutConfirmActivity.class, TestBank.next(input));
        type(confirm, R.id.pinEdit, TestBank.MOBILE_PIN);
        confirm.findViewById(R.id.submitBtn).performClick();
        com.elrobex.supra.mb.android.activity.cashinoutindomaret.CashOutReceiptActivity receipt = open(
                com.elrobex.supra.mb.android.activity.cashinoutindomaret.CashOutReceiptActivity.class, TestBank.next(confirm));
        assertTrue(texts(receipt.findViewById(R.id.linearLayoutMain)).contains("Token"));
        assertEquals(new BigDecimal("15150000.00"), balance());

        indomaret.getListView().performItemClick(null, 1, 1);
        com.elrobex.supra.mb.android.activity.cashinoutindomaret.CashOutListActivity history = open(
                com.elrobex.supra.mb.android.activity.cashinoutindomaret.CashOutListActivity.class, shadowOf(indomaret).getNextStartedActivity());
        rows(history, 1);
        history.getListView().performItemClick(null, 0, 0);
        receipt = open(com.elrobex.supra.mb.android.activity.cashinoutindomaret.CashOutReceiptActivity.class, TestBank.next(history));
        assertTrue(texts(receipt.findViewById(R.id.linearLayoutMain)).contains("Token"));

        // Lowers the stub balance directly, below the amount of cell 2, while the input screen is
        // still open.
        bank.bank.account("0011000001").addProperty("balance", new BigDecimal("150000.00"));
        grid.performItemClick(null, 2, 2);
        // The refusal comes back as a message on the input screen; no confirm screen is needed.
        assertEquals("Saldo rekening Anda tidak mencukupi.", message());
    }

    // ---- helpers

    /** The account menu's cardless row, after the bank has checked the phone number. */
    private CardlessMenuActivity cardlessMenu() throws InterruptedException {
        // Row 5 of the account menu is the cardless entry. TestBank.next returns once the menu has
        // started the cardless screen.
        AccountMainActivity main = open(AccountMainActivity.class, new Intent().putExtra("portfolio", bank.portfolio("0011000001")));
        main.getListView().performItemClick(null, 5, 5);
        return open(CardlessMenuActivity.class, TestBank.next(main));
    }

    private static Intent nextOf(ListActivity menu, int row) {
        // Clicks and returns the recorded intent at once, without TestBank.next; null if the row
        // started nothing.
        menu.getListView().performItemClick(null, row, row);
        return shadowOf(menu).getNextStartedActivity();
    }

    /** Taps the grid's last cell, types the amount in the dialog, submits; returns the message. */
    private static String otherAmount(GridView grid, String amount) throws InterruptedException {
        // Taps the last cell, the one for any other amount.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_edit)).setText(amount);
        dialog.findViewById(R.id.submit_button).performClick();
        return message();
    }

    private BigDecimal balance() {
        // Read from the stub's account record, not from any screen.
        return Bank.balance(bank.bank.account("0011000001"));
    }

    /** Waits until the list shows this many rows. */
    private static void rows(ListActivity list, int count) throws InterruptedException {
        // The adapter stays null until the list is loaded. Waiting for at least count rows and
        // then asserting equality makes extra rows fail the test.
        TestBank.await(() -> list.getListAdapter() != null && list.getListAdapter().getCount() >= count);
        assertEquals(count, list.getListAdapter().getCount());
    }

}

/*
 * Drives the transfer screens end to end under Robolectric against the bank held by the TestBank
 * rule, and checks both what the screens show and what the bank recorded. Each test opens a screen
 * from an Intent with TestBank.open, types into fields, clicks buttons and follows the next
 * started Intent to the following screen. Refusals are read back through message() or through the
 * "message" extra of the failed screen's Intent. Balances, ledger entries and saved destinations
 * ("registers") are then read straight from bank.bank. Rows of the transfer menu are fixed by the
 * helpers: 0 opens the destination kinds, 1 own-bank transfers, 2 online transfers to other banks.
 */
package com.elrobex.supra.mb.android;

import static com.elrobex.supra.mb.android.TestBank.message;
import static com.elrobex.supra.mb.android.TestBank.open;
import static com.elrobex.supra.mb.android.TestBank.text;
import static com.elrobex.supra.mb.android.TestBank.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import bankstub.Bank;

import com.elrobex.supra.mb.android.activity.TransactionFailedActivity;
import com.elrobex.supra.mb.android.activity.TransactionReceiptActivity;
import com.elrobex.supra.mb.android.activity.admin.AdminReceiptActivity;
import com.elrobex.supra.mb.android.activity.admin.TransferAdminEditActivity;
import com.elrobex.supra.mb.android.activity.admin.TransferListAdminActivity;
import com.elrobex.supra.mb.android.activity.menu.TransferMenuActivity;
import com.elrobex.supra.mb.android.activity.transfer.PindahBukuConfirmActivity;
import com.elrobex.supra.mb.android.activity.transfer.PindahBukuInputActivity;
import com.elrobex.supra.mb.android.activity.transfer.PindahBukuMenuActivity;
import com.elrobex.supra.mb.android.activity.transfer.RegisterPindahBukuActivity;
import com.elrobex.supra.mb.android.activity.transfer.RegisterPindahBukuConfirmActivity;
import com.elrobex.supra.mb.android.activity.transfer.RegisterTransferAntarBankOnlineActivity;
import com.elrobex.supra.mb.android.activity.transfer.RegisterTransferAntarBankOnlineConfirmActivity;
import com.elrobex.supra.mb.android.activity.transfer.RegisterTransferPilihBankOnlineActivity;
import com.elrobex.supra.mb.android.activity.transfer.TransferAntarBankOnlineConfirmActivity;
import com.elrobex.supra.mb.android.activity.transfer.TransferAntarBankOnlineInputActivity;
import com.elrobex.supra.mb.android.activity.transfer.TransferAntarBankOnlineMenuActivity;
import com.elrobex.supra.mb.android.activity.transfer.TransferDestinationMenuActivity;
import com.elrobex.supra.mb.android.model.CustomerTransfer;
import com.elrobex.supra.mb.android.util.CurrencyFormatter;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Transfers and transfer destinations, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    /**
     * JUnit builds a new test instance, and so a new TestBank, for every test method. That is why
     * both refusal and online tests can start from 15,250,000 on 0011000001.
     */
    @Rule
    public final TestBank bank = new TestBank();

    @Before
    public void logIn() throws Exception {
        // Runs before every test, so each one starts with ANDI01 activated.
        bank.activated("ANDI01");
    }

    @Test
    public void ownBankTransferDebitsTheSourceCreditsTheDestinationAndShowsTheReceipt() throws Exception {
        PindahBukuInputActivity input = open(PindahBukuInputActivity.class, pick(ownBankMenu(), "0011000003"));
        // The receiver's name is already shown before any amount is typed, so it comes with the
        // picked destination.
        assertEquals("Citra Lestari", text(input, R.id.transNasabahTujuanValText));
        input.findViewById(R.id.submitBtn).performClick();
        // The empty amount is refused on the screen and starts nothing. Otherwise the
        // getNextStartedActivity below would return that Intent instead of the one from the valid
        // submit.
        assertEquals(input.getString(R.string.error_nominalTransferKosong), message());
        type(input, R.id.transJumlahEdit, "250000");
        type(input, R.id.transBeritaEdit, "Uang kos bulan Juni, terima kasih banyak");
        // The typed message is 40 characters and the field holds 30, so the field caps it. The
        // shorter message typed next is the one that must reach the receipt.
        assertEquals(30, ((EditText) input.findViewById(R.id.transBeritaEdit)).length());
        type(input, R.id.transBeritaEdit, "Uang kos Juni");
        input.findViewById(R.id.submitBtn).performClick();

        PindahBukuConfirmActivity confirm = open(PindahBukuConfirmActivity.class, shadowOf(input).getNextStartedActivity());
        type(confirm, R.id.pinEdit, "12345");
        confirm.findViewById(R.id.submitBtn).performClick();
        // A five-digit PIN is refused by the screen's length check (error_panjangTin).
        assertEquals(confirm.getString(R.string.error_panjangTin), message());
        type(confirm, R.id.pinEdit, TestBank.MOBILE_PIN);
        confirm.findViewById(R.id.submitBtn).performClick();
        Intent receipt = TestBank.next(confirm);
        assertEquals(TransactionReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        // The receipt Intent carries the bank's reply in rest_result, which must echo the message.
        assertTrue(receipt.getStringExtra("rest_result").contains("Uang kos Juni"));
        // Worked numbers: 15,250,000 before, minus 250,000, gives 15,000,000.00. The destination
        // goes from 8,400,000 to 8,650,000.00. BigDecimal.equals compares scale too, so the
        // expected values need their ".00".
        assertEquals(new BigDecimal("15000000.00"), balance("0011000001"));
        assertEquals(new BigDecimal("8650000.00"), balance("0011000003"));
        // The destination's newest ledger entry is the credit of this transfer.
        assertEquals("Transfer Masuk", Bank.text(last("0011000003"), "transactionName"));
    }

    @Test
    public void theBankRefusesAnAmountAboveTheBalanceAndAWrongMobilePin() throws Exception {
        PindahBukuInputActivity input = open(PindahBukuInputActivity.class, pick(ownBankMenu(), "0011000000045"));
        // 20,000,000 is above the source's 15,250,000 balance, so only the bank can refuse it,
        // after the PIN is given.
        type(input, R.id.transJumlahEdit, "20000000");
        input.findViewById(R.id.submitBtn).performClick();
        PindahBukuConfirmActivity confirm = open(PindahBukuConfirmActivity.class, shadowOf(input).getNextStartedActivity());
        type(confirm, R.id.pinEdit, TestBank.MOBILE_PIN);
        confirm.findViewById(R.id.submitBtn).performClick();
        // failed only reads the started Intent, so the same confirm screen is used again for the
        // next try.
        assertEquals("Saldo rekening Anda tidak mencukupi.", failed(confirm));

        // A six-digit PIN gets past the screen's length check and reaches the bank, which answers
        // that the PIN is wrong.
        type(confirm, R.id.pinEdit, "654321");
        confirm.findViewById(R.id.submitBtn).performClick();
        assertEquals("Mobile PIN yang Anda masukkan salah.", failed(confirm));
        // Neither refusal moved money: the balance is still the starting 15,250,000.00.
        assertEquals(new BigDecimal("15250000.00"), balance("0011000001"));
    }

    @Test
    public void onlineTransferShowsTheInquiryThenDebitsAmountAndFee() throws Exception {
        // Row 2 of the transfer menu leads to the saved other-bank destinations.
        TransferMenuActivity menu = open(TransferMenuActivity.class, new Intent().putExtra("portfolio", bank.portfolio("0011000001")));
        menu.getListView().performItemClick(null, 2, 2);
        TransferAntarBankOnlineMenuActivity saved = open(TransferAntarBankOnlineMenuActivity.class, TestBank.next(menu));
        TransferAntarBankOnlineInputActivity input = open(TransferAntarBankOnlineInputActivity.class, pick(saved, "5270112233"));
        assertEquals("BANK CENTRAL ASIA", text(input, R.id.bankTujuanValText));
        type(input, R.id.jumlahEdit, "1000000");
        type(input, R.id.beritaEdit, "Cicilan");
        input.findViewById(R.id.submitBtn).performClick();

        TransferAntarBankOnlineConfirmActivity confirm = open(TransferAntarBankOnlineConfirmActivity.class, TestBank.next(input));
        assertEquals("Dewi Anggraini", text(confirm, R.id.nasabahTujuanValText));
        // 1,000,000 plus a 6,500 fee gives 1,006,500. It is compared through CurrencyFormatter, so
        // the separators come from the app's own format.
        assertEquals(CurrencyFormatter.formatDecimal(new BigDecimal("1006500")), text(confirm, R.id.totalValText));
        type(confirm, R.id.pinEdit, TestBank.MOBILE_PIN);
        confirm.findViewById(R.id.submitBtn).performClick();
        assertEquals(TransactionReceiptActivity.class.getName(), TestBank.next(confirm).getComponent().getClassName());
        // 15,250,000 − 1,006,500 = 14,243,500.00, so the fee is debited together with the amount.
        assertEquals(new BigDecimal("14243500.00"), balance("0011000001"));
    }

    @Test
    public void aDestinationsAliasIsChangedOnceEncodedAndAnotherIsDeletedAfterYes() throws Exception {
        // The own-bank list holds two entries: row 0 is register 501 and row 1 is register 502, as
        // the lookups by id below show.
        TransferListAdminActivity list = destinations(0);
        assertEquals(2, list.getListAdapter().getCount());
        list.getListView().performItemClick(null, 0, 0);
        TransferAdminEditActivity edit = open(TransferAdminEditActivity.class, shadowOf(list).getNextStartedActivity());
        // The "&" must reach the bank intact. updateAlias stores the trimmed newAlias in data5,
        // which has to equal the typed text exactly.
        type(edit, R.id.edt_info_identitas, "Kos Citra & Co");
        edit.findViewById(R.id.submitBtn).performClick();
        AdminReceiptActivity receipt = open(AdminReceiptActivity.class, TestBank.next(edit));
        assertEquals(receipt.getString(R.string.header_ubahAliasSukses), text(receipt, R.id.headertext));
        assertEquals("Kos Citra & Co", Bank.text(bank.bank.find("registers", "id", "501"), "data5"));

        list.getListView().performItemClick(null, 1, 1);
        edit = open(TransferAdminEditActivity.class, shadowOf(list).getNextStartedActivity());
        edit.findViewById(R.id.deleteBtn).performClick();
        // No closes the dialog without a request, so register 502 is still there.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(bank.bank.find("registers", "id", "502"));
        // A new dialog opens, and answer always takes the latest one.
        edit.findViewById(R.id.deleteBtn).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        receipt = open(AdminReceiptActivity.class, TestBank.next(edit));
        assertEquals(receipt.getString(R.string.header_hapusSukses), text(receipt, R.id.headertext));
        assertNull(bank.bank.find("registers", "id", "502"));
    }

    @Test
    public void anOwnBankDestinationIsRegisteredWithTheReceiversNameAndTheTypedAccount() throws Exception {
        TransferListAdminActivity list = destinations(0);
        list.findViewById(R.id.addBtn).performClick();
        RegisterPindahBukuActivity register = open(RegisterPindahBukuActivity.class, shadowOf(list).getNextStartedActivity());
        // Eight digits are refused by the screen's length check before any request.
        type(register, R.id.transRekTujuanEdit, "00210000");
        register.findViewById(R.id.submitBtn).performClick();
        assertEquals(register.getString(R.string.error_panjangNomerRekeningTujuan), message());
        // Thirteen digits pass the length check, but the bank finds no such account and its
        // message is shown.
        type(register, R.id.transRekTujuanEdit, "0021000000099");
        register.findViewById(R.id.submitBtn).performClick();
        assertEquals("Nomor rekening tujuan tidak ditemukan.", message());
        type(register, R.id.transRekTujuanEdit, "0021000000078");
        type(register, R.id.edt_info_identitas, "Supplier");
        register.findViewById(R.id.submitBtn).performClick();

        RegisterPindahBukuConfirmActivity confirm = open(RegisterPindahBukuConfirmActivity.class, TestBank.next(register));
        assertEquals("0021000000078", text(confirm, R.id.noRekValText));
        // Only the alias is typed, so the holder's name comes from the bank's lookup of the
        // account.
        assertEquals("CV Maju Jaya", text(confirm, R.id.tujuanValText));
        // A seven-digit PIN is refused just as a five-digit one was.
        type(confirm, R.id.pinEdit, "1234567");
        confirm.findViewById(R.id.submitBtn).performClick();
        assertEquals(confirm.getString(R.string.error_panjangTin), message());
        type(confirm, R.id.pinEdit, TestBank.MOBILE_PIN);
        confirm.findViewById(R.id.submitBtn).performClick();
        assertEquals(AdminReceiptActivity.class.getName(), TestBank.next(confirm).getComponent().getClassName());
        JsonObject added = bank.bank.find("registers", "customerReference", "0021000000078");
        // The entry is saved with type "71". AdminApi.menu returns null for it, so it never
        // appears in the payment, purchase or top-up lists served from the same store.
        assertEquals("71", Bank.text(added, "transactionType"));
        assertEquals("Supplier", Bank.text(added, "data5"));
    }

    @Test
    public void anotherBanksDestinationIsRegisteredFromTheSearchedBankList() throws Exception {
        TransferListAdminActivity list = destinations(1);
        list.findViewById(R.id.addBtn).performClick();
        RegisterTransferPilihBankOnlineActivity banks = open(RegisterTransferPilihBankOnlineActivity.class, TestBank.next(list));
        // Typing lowercase "mandiri" leaves one row, and that row is BANK MANDIRI, so the search
        // ignores case.
        assertEquals(4, banks.getListAdapter().getCount());
        type(banks, R.id.searchCustTransEditText, "mandiri");
        assertEquals(1, banks.getListAdapter().getCount());
        banks.getListView().performItemClick(null, 0, 0);

        RegisterTransferAntarBankOnlineActivity register = open(RegisterTransferAntarBankOnlineActivity.class, shadowOf(banks).getNextStartedActivity());
        // A three-digit account is refused on the screen with error_noRekeningMaksimum.
        type(register, R.id.noRekValText, "137");
        register.findViewById(R.id.submitBtn).performClick();
        assertEquals(register.getString(R.string.error_noRekeningMaksimum), message());
        type(register, R.id.noRekValText, "1370009988776");
        type(register, R.id.aliasValText, "Hendra");
        register.findViewById(R.id.submitBtn).performClick();

        RegisterTransferAntarBankOnlineConfirmActivity confirm = open(RegisterTransferAntarBankOnlineConfirmActivity.class, TestBank.next(register));
        assertEquals("BANK MANDIRI", text(confirm, R.id.bankTujuanValText));
        // The holder's name comes from the bank; "Hendra" is only the alias that was typed.
        assertEquals("Hendra Gunawan", text(confirm, R.id.namaValText));
        type(confirm, R.id.pinEdit, TestBank.MOBILE_PIN);
        confirm.findViewById(R.id.submitBtn).performClick();
        assertEquals(AdminReceiptActivity.class.getName(), TestBank.next(confirm).getComponent().getClassName());
        JsonObject added = bank.bank.find("registers", "customerReference", "1370009988776");
        assertEquals("008", Bank.text(added, "data1"));
        assertEquals("BANK MANDIRI", Bank.text(added, "billerName"));
    }

    // ---- helpers

    private PindahBukuMenuActivity ownBankMenu() throws InterruptedException {
        TransferMenuActivity menu = open(TransferMenuActivity.class, new Intent().putExtra("portfolio", bank.portfolio("0011000001")));
        // Row 1 of the transfer menu is the own-bank transfer list.
        menu.getListView().performItemClick(null, 1, 1);
        return open(PindahBukuMenuActivity.class, TestBank.next(menu));
    }

    /** The saved destination list row 0 (own bank) or 1 (other banks) of the destination menu opens. */
    private TransferListAdminActivity destinations(int row) throws InterruptedException {
        TransferMenuActivity menu = open(TransferMenuActivity.class, new Intent().putExtra("portfolio", bank.portfolio("0011000001")));
        menu.getListView().performItemClick(null, 0, 0);
        TransferDestinationMenuActivity kinds = open(TransferDestinationMenuActivity.class, shadowOf(menu).getNextStartedActivity());
        // The row decides which kind of list opens: 0 for own-bank destinations, 1 for other
        // banks.
        kinds.getListView().performItemClick(null, row, row);
        return open(TransferListAdminActivity.class, TestBank.next(kinds));
    }

    /** Taps the saved destination with this account number and returns the screen it opens. */
    private static Intent pick(android.app.ListActivity list, String account) {
        ListView rows = list.getListView();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Rows are matched on each CustomerTransfer's getSourceAccount, and the first match is
            // clicked.
            if (account.equals(((CustomerTransfer) rows.getAdapter().getItem(i)).getSourceAccount())) {
                rows.performItemClick(null, i, i);
                // Returns only the Intent the click started; the caller passes it to open to
                // create the screen.
                return shadowOf(list).getNextStartedActivity();
            }
        }
        // A missing destination fails the test with the account named, instead of passing null on
        // to open.
        throw new AssertionError("no saved destination " + account);
    }

    private BigDecimal balance(String account) {
        // Reads the balance straight from the bank's account record, without going through any
        // screen.
        return Bank.balance(bank.bank.account(account));
    }

    private JsonObject last(String account) {
        java.util.List<JsonObject> all = bank.bank.ledger(account);
        // The newest entry is taken as the last one, since the ledger keeps recording order. An
        // empty ledger makes get(-1) throw IndexOutOfBoundsException.
        return all.get(all.size() - 1);
    }

    /** Waits for TransactionFailedActivity and returns its message. */
    private static String failed(Activity screen) throws InterruptedException {
        Intent intent = TestBank.next(screen);
        // Any other screen, for example a receipt, fails here before its extras are read.
        assertEquals(TransactionFailedActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("message");
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs what the click queued on the main looper, so the request started after Yes has run
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

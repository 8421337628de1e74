/*
 * Drives the purchase flows under Robolectric: phone credit, prepaid electricity token and
 * e-wallet top-up. Each flow starts at the account main menu and runs through the purchase or
 * top-up submenu, a saved-entry list, a product list, the input screen and the confirm screen.
 * Each test gets a fresh TestBank server. home, purchaseMenu and topUpMenu return the intent a
 * tapped row starts, and TestBank.next waits for each later screen. The checks read views, the
 * requests the server recorded, saved registers and the balance of ACCOUNT. The debits show that
 * balance starting at 15250000.00; for example, 15250000.00 - 11500 = 15238500.00 after the phone
 * credit.
 */
package com.elrobex.supra.mb.android;

import static com.elrobex.supra.mb.android.TestBank.message;
import static com.elrobex.supra.mb.android.TestBank.open;
import static com.elrobex.supra.mb.android.TestBank.text;
import static com.elrobex.supra.mb.android.TestBank.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.elrobex.supra.mb.android.TestBank.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import bankstub.Bank;
import bankstub.BankServer;

import com.elrobex.supra.mb.android.activity.TransactionFailedActivity;
import com.elrobex.supra.mb.android.activity.TransactionReceiptActivity;
import com.elrobex.supra.mb.android.activity.menu.AccountMainActivity;
import com.elrobex.supra.mb.android.activity.menu.PurchaseMenuActivity;
import com.elrobex.supra.mb.android.activity.menu.TopUpMenuActivity;
import com.elrobex.supra.mb.android.activity.purchase.eGift.eGiftVoucherActivity;
import com.elrobex.supra.mb.android.activity.purchase.hp.PurchaseVoucherActivity;
import com.elrobex.supra.mb.android.activity.purchase.hp.PurchaseVoucherConfirmActivity;
import com.elrobex.supra.mb.android.activity.purchase.hp.PurchaseVoucherInputActivity;
import com.elrobex.supra.mb.android.activity.purchase.hp.PurchaseVoucherProductListActivity;
import com.elrobex.supra.mb.android.activity.purchase.pln.PurchasePlnActivity;
import com.elrobex.supra.mb.android.activity.purchase.pln.PurchasePlnConfirmActivity;
import com.elrobex.supra.mb.android.activity.purchase.pln.PurchasePlnInputActivity;
import com.elrobex.supra.mb.android.activity.topUp.TopUpActivity;
import com.elrobex.supra.mb.android.activity.topUp.TopUpConfirmActivity;
import com.elrobex.supra.mb.android.activity.topUp.TopUpInputActivity;
import com.elrobex.supra.mb.android.activity.topUp.TopUpProductListActivity;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Phone credit, PLN prepaid token and e-wallet top-up, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * The account whose portfolio home passes to the menu and whose balance balance() reads.
     */
    private static final String ACCOUNT = "0011000001";

    @Rule
    public final TestBank bank = new TestBank();
    private BankServer server;

    @Before
    public void logIn() throws Exception {
        // Every test starts with "ANDI01" activated and logged in. server is set only here.
        bank.activated("ANDI01");
        server = bank.server;
    }

    @Test
    public void phoneCreditForANewNumberIsBoughtDebitedAndTheNumberSaved() throws Exception {
        PurchaseVoucherActivity saved = open(PurchaseVoucherActivity.class, purchaseMenu(1));
        // Row 0 is the "new number" entry, which leads to the product list rather than straight to
        // an input screen.
        saved.getListView().performItemClick(null, 0, 0);
        PurchaseVoucherProductListActivity products = open(PurchaseVoucherProductListActivity.class, next(saved));
        // The server offers three products for this menu.
        assertEquals(3, products.getListAdapter().getCount());
        products.getListView().performItemClick(null, 0, 0);

        PurchaseVoucherInputActivity input = open(PurchaseVoucherInputActivity.class, next(products));
        assertEquals("Telkomsel", text(input, R.id.purVoucherKategoriValText));
        // Price and fee are shown with two decimals. Their sum, 10,500 + 1,000 = 11,500, is what
        // the balance loses below.
        assertEquals("IDR 10,500.00", text(input, R.id.hargaValText));
        assertEquals("IDR 1,000.00", text(input, R.id.feeValText));
        type(input, R.id.purVoucherNoHpEdit, "081298765499");
        // A click toggles the add-to-list box on; a second click would clear it again.
        input.findViewById(R.id.cb_tambah_daftar).performClick();
        type(input, R.id.edt_info_identitas, "HP Ibu");
        input.findViewById(R.id.submitBtn).performClick();

        PurchaseVoucherConfirmActivity confirm = open(PurchaseVoucherConfirmActivity.class, next(input));
        type(confirm, R.id.pinEdit, TestBank.MOBILE_PIN);
        confirm.findViewById(R.id.submitBtn).performClick();
        Intent receipt = next(confirm);
        assertEquals(TransactionReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        assertTrue(receipt.getStringExtra("rest_result").contains("081298765499"));
        // 15250000.00 - 11500 = 15238500.00, the price plus the fee.
        assertEquals(new BigDecimal("15238500.00"), balance());
        // The saved register must carry transactionType "92" and the typed label in data5.
        JsonObject entry = server.bank.find("registers", "customerReference", "081298765499");
        assertEquals("92", Bank.text(entry, "transactionType"));
        assertEquals("HP Ibu", Bank.text(entry, "data5"));
    }

    @Test
    public void aSavedNumberOpensTheInputWithTheNumberLockedAndRow3OpensEGift() throws Exception {
        PurchaseVoucherActivity saved = open(PurchaseVoucherActivity.class, purchaseMenu(1));
        // Two rows: the "new" entry and one saved number.
        assertEquals(2, saved.getListAdapter().getCount());
        // Row 1 is the saved number. It skips the product list and opens the input with the number
        // filled in and disabled.
        saved.getListView().performItemClick(null, 1, 1);
        PurchaseVoucherInputActivity input = open(PurchaseVoucherInputActivity.class, next(saved));
        EditText phone = input.findViewById(R.id.purVoucherNoHpEdit);
        assertEquals("081234567801", phone.getText().toString());
        assertFalse(phone.isEnabled());
        // Opening the saved entry must still fetch the denominations, and the request must carry
        // billerCode "TSEL".
        assertEquals("TSEL", server.requests("purchase/getHpDenomListPost").get(0).get("billerCode"));

        // purchaseMenu returns only the intent, so row 3 is checked by its target class without
        // opening that screen.
        assertEquals(eGiftVoucherActivity.class.getName(), purchaseMenu(3).getComponent().getClassName());
    }

    @Test
    public void thePhoneNumberIsCheckedHereThenByTheOperatorPrefix() throws Exception {
        PurchaseVoucherActivity saved = open(PurchaseVoucherActivity.class, purchaseMenu(1));
        saved.getListView().performItemClick(null, 0, 0);
        PurchaseVoucherProductListActivity products = open(PurchaseVoucherProductListActivity.class, next(saved));
        products.getListView().performItemClick(null, 0, 0);
        PurchaseVoucherInputActivity input = open(PurchaseVoucherInputActivity.class, next(products));

        input.findViewById(R.id.submitBtn).performClick();
        assertEquals(input.getString(R.string.error_nomerHpKosong), message());
        // A short number with spaces around it must fail the length rule on the screen.
        type(input, R.id.purVoucherNoHpEdit, " 0812345 ");
        input.findViewById(R.id.submitBtn).performClick();
        assertEquals(input.getString(R.string.error_panjangNomerHpOnly), message());
        // This number has a valid length but an unknown prefix, so it passes the screen and is
        // refused by the server with its own message.
        type(input, R.id.purVoucherNoHpEdit, "0899123456");
        input.findViewById(R.id.submitBtn).performClick();
        assertEquals("Nomor HP 0899123456 tidak dikenal operator mana pun.", message());
    }

    @Test
    public void plnTokenIsBoughtAndTheReceiptCarriesATwentyDigitToken() throws Exception {
        PurchasePlnActivity saved = open(PurchasePlnActivity.class, purchaseMenu(2));
        saved.getListView().performItemClick(null, 0, 0);
        PurchasePlnInputActivity input = open(PurchasePlnInputActivity.class, next(saved));
        input.findViewById(R.id.submitBtn).performClick();
        assertEquals(input.getString(R.string.error_idPelangganKosong), message());
        // An unregistered ID is refused by the server at the inquiry.
        type(input, R.id.customerReffEdit, "99999999999");
        input.findViewById(R.id.submitBtn).performClick();
        assertEquals("ID pelanggan 99999999999 tidak terdaftar.", message());

        type(input, R.id.customerReffEdit, "32109876543");
        input.findViewById(R.id.submitBtn).performClick();
        PurchasePlnConfirmActivity confirm = open(PurchasePlnConfirmActivity.class, next(input));
        type(confirm, R.id.pinEdit, TestBank.MOBILE_PIN);
        confirm.findViewById(R.id.submitBtn).performClick();
        Intent receipt = next(confirm);
        assertEquals(TransactionReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        // The result JSON must hold a "Token" label whose value is five four-digit groups joined
        // by hyphens, twenty digits in all.
        assertTrue(receipt.getStringExtra("rest_result").matches(".*\"Token\",\"value\":\"(\\d{4}-){4}\\d{4}\".*"));
        assertTrue(receipt.getStringExtra("rest_result").contains("TOKO MAKMUR"));
        // 15250000.00 - 15227500.00 = 22500 debited for the token.
        assertEquals(new BigDecimal("15227500.00"), balance());
        // Index 1 is the second inquiry, the one for 32109876543; the refused inquiry was the
        // first. Its body must name ACCOUNT.
        assertEquals(ACCOUNT, new org.json.JSONObject(server.requests("purchase/inquiryPlnPost").get(1).get("json")).getString("accountNumber"));
    }

    @Test
    public void eWalletTopUpFromTheProductListAndASavedEntryOpensLocked() throws Exception {
        TopUpActivity saved = open(TopUpActivity.class, topUpMenu());
        // Row 1 is a saved entry, so it opens the input directly with the number disabled.
        saved.getListView().performItemClick(null, 1, 1);
        TopUpInputActivity locked = open(TopUpInputActivity.class, next(saved));
        assertFalse(locked.findViewById(R.id.purVoucherNoHpEdit).isEnabled());
        // Opening the locked input must have fetched the denomination list exactly once.
        assertEquals(1, server.requests("topup/denomList").size());

        // Clicking row 0 of the same list now goes through the product list for a new number.
        saved.getListView().performItemClick(null, 0, 0);
        TopUpProductListActivity products = open(TopUpProductListActivity.class, next(saved));
        products.getListView().performItemClick(null, 0, 0);
        TopUpInputActivity input = open(TopUpInputActivity.class, next(products));
        type(input, R.id.purVoucherNoHpEdit, "0856111222");
        input.findViewById(R.id.submitBtn).performClick();
        TopUpConfirmActivity confirm = open(TopUpConfirmActivity.class, next(input));
        type(confirm, R.id.pinEdit, TestBank.MOBILE_PIN);
        confirm.findViewById(R.id.submitBtn).performClick();
        Intent receipt = next(confirm);
        assertEquals(TransactionReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        assertTrue(receipt.getStringExtra("rest_result").contains("Isi Saldo E-Wallet"));
        // 15250000.00 - 15199000.00 = 51000 debited for the top-up.
        assertEquals(new BigDecimal("15199000.00"), balance());
    }

    @Test
    public void aProductWithoutDenominationsSaysSoAndNothingOpens() throws Exception {
        TopUpActivity saved = open(TopUpActivity.class, topUpMenu());
        saved.getListView().performItemClick(null, 0, 0);
        TopUpProductListActivity products = open(TopUpProductListActivity.class, next(saved));
        // The product at position 2 has no denominations. The server's message is shown, and the
        // null check below proves no screen was started.
        products.getListView().performItemClick(null, 2, 2);
        assertEquals("Data tidak ditemukan.", message());
        assertEquals(null, shadowOf(products).getNextStartedActivity());
    }

    @Test
    public void theBankRefusesAWrongMobilePinAndAnAmountAboveTheBalance() throws Exception {
        PurchasePlnActivity saved = open(PurchasePlnActivity.class, purchaseMenu(2));
        // Row 1 is a saved meter, and its ID fills the input.
        saved.getListView().performItemClick(null, 1, 1);
        PurchasePlnInputActivity input = open(PurchasePlnInputActivity.class, next(saved));
        assertEquals("14123456789", text(input, R.id.customerReffEdit));
        input.findViewById(R.id.submitBtn).performClick();
        PurchasePlnConfirmActivity confirm = open(PurchasePlnConfirmActivity.class, next(input));
        type(confirm, R.id.pinEdit, "654321");
        confirm.findViewById(R.id.submitBtn).performClick();
        assertEquals("Mobile PIN yang Anda masukkan salah.", failed(confirm));

        // Sets the server balance straight to 10000, below the cost, so the second attempt is
        // refused for the balance rather than the PIN.
        server.bank.account(ACCOUNT).addProperty("balance", 10000);
        type(confirm, R.id.pinEdit, TestBank.MOBILE_PIN);
        confirm.findViewById(R.id.submitBtn).performClick();
        assertEquals("Saldo rekening Anda tidak mencukupi.", failed(confirm));
        // Compared at scale 0 because the property was set as the integer 10000; balance() would
        // rescale it to two decimals.
        assertEquals(new BigDecimal("10000"), Bank.balance(server.bank.account(ACCOUNT)));
    }

    // ---- helpers

    /** Opens the purchase menu from the account menu (row 3) and taps row; the screen it opens. */
    private Intent purchaseMenu(int row) throws Exception {
        // Row 3 of the account menu opens the purchase menu.
        PurchaseMenuActivity menu = open(PurchaseMenuActivity.class, home(3));
        menu.getListView().performItemClick(null, row, row);
        return next(menu);
    }

    /** Opens the e-wallet menu from the account menu (row 6) and taps row 1. */
    private Intent topUpMenu() throws Exception {
        // Row 6 of the account menu opens the e-wallet menu, and its row 1 opens the top-up list.
        TopUpMenuActivity menu = open(TopUpMenuActivity.class, home(6));
        menu.getListView().performItemClick(null, 1, 1);
        return next(menu);
    }

    private Intent home(int row) throws InterruptedException {
        AccountMainActivity home = open(AccountMainActivity.class, new Intent().putExtra("portfolio", bank.portfolio(ACCOUNT)));
        home.getListView().performItemClick(null, row, row);
        // The account menu starts its submenu directly on the click, so the shadow's intent is
        // read without waiting.
        return shadowOf(home).getNextStartedActivity();
    }

    private BigDecimal balance() {
        // setScale(2) lets the expected values be written with two decimals. It throws if the
        // stored balance has more than two decimals, since no rounding mode is given.
        return Bank.balance(server.bank.account(ACCOUNT)).setScale(2);
    }

    /** The message of the failed-transaction screen the confirm screen opens. */
    private static String failed(Activity confirm) throws InterruptedException {
        Intent intent = next(confirm);
        // A refusal must start TransactionFailedActivity, whose "message" extra holds the server's
        // text.
        assertEquals(TransactionFailedActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("message");
    }
}

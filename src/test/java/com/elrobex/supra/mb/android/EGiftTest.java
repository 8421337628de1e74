/*
 * Tests eGift voucher buying and the voucher history against the bank stub and the app's local
 * GiftDatabase cart. The purchase walks the category grid, brand list, product grid, detail, cart,
 * confirm and receipt screens. putInCart fills GiftDatabase directly, so other tests can start at
 * the cart or confirm screen. The history test works the ViewPager's two fragment pages, reaching
 * each page's view through page, and follows the stub's egiftVouchers records as the app marks,
 * deletes and clears them. RecyclerView rows exist only after layout, so the tests wait for view
 * holders before tapping them.
 */
package com.elrobex.supra.mb.android;

import static com.elrobex.supra.mb.android.TestBank.message;
import static com.elrobex.supra.mb.android.TestBank.open;
import static com.elrobex.supra.mb.android.TestBank.text;
import static com.elrobex.supra.mb.android.TestBank.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.elrobex.supra.mb.android.TestBank.await;
import static com.elrobex.supra.mb.android.TestBank.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import bankstub.Bank;
import bankstub.BankServer;

import com.elrobex.supra.mb.android.activity.PortfolioActivity;
import com.elrobex.supra.mb.android.activity.purchase.eGift.eGiftVoucherActivity;
import com.elrobex.supra.mb.android.activity.purchase.eGift.eGiftVoucherDetailPodunkActivity;
import com.elrobex.supra.mb.android.activity.purchase.eGift.eGiftVoucherHistoryActivity;
import com.elrobex.supra.mb.android.activity.purchase.eGift.eGiftVoucherKeranjangActivity;
import com.elrobex.supra.mb.android.activity.purchase.eGift.eGiftVoucherKonfirmasiActivity;
import com.elrobex.supra.mb.android.activity.purchase.eGift.eGiftVoucherPilihBrandActivity;
import com.elrobex.supra.mb.android.activity.purchase.eGift.eGiftVoucherPilihKategoriActivity;
import com.elrobex.supra.mb.android.activity.purchase.eGift.eGiftVoucherPilihProdukBrandActivity;
import com.elrobex.supra.mb.android.activity.purchase.eGift.eGiftVoucherReceiptActivity;
import com.elrobex.supra.mb.android.database.GiftDatabase;
import com.elrobex.supra.mb.android.model.EGift;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** eGift vouchers: buying through the cart, and the voucher history. */
@RunWith(RobolectricTestRunner.class)
public class EGiftTest {

    private static final String ACCOUNT = "0011000001";

    @Rule
    public final TestBank bank = new TestBank();
    private BankServer server;

    /**
     * Each test starts after TestBank.activated with the test user id; server caches the rule's
     * stub for the data checks.
     */
    @Before
    public void logIn() throws Exception {
        bank.activated("ANDI01");
        server = bank.server;
    }

    @Test
    public void twoVouchersAreBoughtThroughTheCartDebitedAndShownWithTheirCodes() throws Exception {
        // Row 0 of the eGift menu is the category grid.
        eGiftVoucherPilihKategoriActivity categories = open(eGiftVoucherPilihKategoriActivity.class, eGiftMenu(0));
        ((GridView) categories.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        eGiftVoucherPilihBrandActivity brands = open(eGiftVoucherPilihBrandActivity.class, next(categories));
        RecyclerView brandList = brands.findViewById(R.id.recycleView);
        // The brand rows are bound only after layout, so the test waits for holder 0 before
        // counting and tapping.
        await(() -> brandList.findViewHolderForAdapterPosition(0) != null);
        assertEquals(2, brandList.getAdapter().getItemCount());
        brandList.findViewHolderForAdapterPosition(0).itemView.performClick();

        eGiftVoucherPilihProdukBrandActivity products = open(eGiftVoucherPilihProdukBrandActivity.class, next(brands));
        assertEquals("Kopi Nusantara", text(products, R.id.headerText));
        GridView grid = products.findViewById(R.id.gridView);
        // Builds the first product cell through the adapter and taps its buy button.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.btnBuy).performClick();
        eGiftVoucherDetailPodunkActivity detail = open(eGiftVoucherDetailPodunkActivity.class, next(products));
        assertEquals("Voucher Kopi Nusantara 25.000", text(detail, R.id.productNameVal));
        detail.findViewById(R.id.btnBuy).performClick();

        eGiftVoucherKeranjangActivity cart = open(eGiftVoucherKeranjangActivity.class, next(detail));
        RecyclerView rows = cart.findViewById(R.id.recycleView);
        await(() -> rows.findViewHolderForAdapterPosition(0) != null);
        // One tap on plus makes the single cart row's quantity two. The request amount checked
        // below is 2 × 25,000 = 50,000.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.plus).performClick();
        cart.findViewById(R.id.btnBuy).performClick();

        eGiftVoucherKonfirmasiActivity confirm = open(eGiftVoucherKonfirmasiActivity.class, next(cart));
        type(confirm, R.id.tinVal, TestBank.MOBILE_PIN);
        confirm.findViewById(R.id.btnBuy).performClick();
        eGiftVoucherReceiptActivity receipt = open(eGiftVoucherReceiptActivity.class, next(confirm));
        RecyclerView bought = receipt.findViewById(R.id.recycleView);
        // Waits for the second bought voucher's row, so both codes are bound.
        await(() -> bought.findViewHolderForAdapterPosition(1) != null);
        // The stub holds three vouchers before any purchase (see the refused-purchase test), so
        // index 3 is the first voucher this purchase created.
        String code = Bank.text(server.bank.objects("egiftVouchers").get(3), "voucherCode");
        assertEquals(code, ((TextView) bought.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.kodeVoucher)).getText().toString());
        assertEquals("Rp 50,000", text(receipt, R.id.totalVal));
        String sent = server.requests("voucheregift/inquiryPostVoucherEgift").get(0).get("json");
        // compareTo ignores scale, so 50000 and 50000.00 both pass.
        assertEquals(0, new BigDecimal(new JSONObject(sent).get("amount").toString()).compareTo(new BigDecimal(50000)));
        // setScale(2) is needed because BigDecimal.equals also compares scale, and the expected
        // literal has two decimals.
        assertEquals(new BigDecimal("15200000.00"), Bank.balance(server.bank.account(ACCOUNT)).setScale(2));
        // No rows of type "0" remain in GiftDatabase, the count the other tests use to follow the
        // cart.
        assertEquals(0, new GiftDatabase(receipt).countByType("0"));

        receipt.findViewById(R.id.submitBtn).performClick();
        Intent portfolio = shadowOf(receipt).getNextStartedActivity();
        assertEquals(PortfolioActivity.class.getName(), portfolio.getComponent().getClassName());
        // The portfolio handed to PortfolioActivity already carries the reduced balance,
        // formatted, in field4.
        assertEquals("IDR 15,200,000.00", new JSONObject(portfolio.getStringExtra("portfolio")).getString("field4"));
        // Submit starts exactly one activity.
        assertEquals(null, shadowOf(receipt).getNextStartedActivity());
    }

    @Test
    public void historyMarksAVoucherUsedDeletesAnExpiredOneAndClearsTheUsedTab() throws Exception {
        eGiftVoucherHistoryActivity history = open(eGiftVoucherHistoryActivity.class, eGiftMenu(1));
        ViewPager pager = history.findViewById(R.id.pager);
        View available = page(pager, 0);
        GridView grid = available.findViewById(R.id.gridView);
        // The available tab lists two vouchers once the stub's reply is in.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

        // Tapping a voucher opens a detail dialog rather than a new screen.
        grid.performItemClick(null, 1, 1);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("AS5R0T6W", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.voucCode)).getText().toString());
        assertEquals("Voucher Apotek Sehat 50.000", ((TextView) detail.findViewById(R.id.productNameVal)).getText().toString());
        detail.findViewById(R.id.btnTandai).performClick();
        // Marking the voucher in row 1 sets status "1" on the stub's voucher 3.
        await(() -> "1".equals(Bank.text(voucher(3), "status")));

        grid.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnHapus).performClick();
        // Deleting the voucher in row 0 removes voucher 1 from the stub.
        await(() -> voucher(1) == null);

        pager.setCurrentItem(1);
        GridView used = page(pager, 1).findViewById(R.id.gridView);
        await(() -> used.getAdapter() != null && used.getAdapter().getCount() == 2);
        // Delete-all on the used tab, answered yes, sends one request. The stub then holds no
        // vouchers for that customer, and the empty-history message appears.
        page(pager, 1).findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertEquals(history.getString(R.string.error_historiEmptyEgift), message());
        assertEquals(1, server.requests("voucheregift/deleteAllUsedVoucherEgift").size());
        assertEquals(0, server.bank.findAll("egiftVouchers", "customerId", "10001").size());
    }

    @Test
    public void answeringNoToDeleteAllWithNoUsedVoucherListedKeepsTheScreen() throws Exception {
        // Removing voucher 2 from the stub before opening leaves the used tab empty, so switching
        // to it shows the empty-history message at once.
        server.bank.list("egiftVouchers").remove(voucher(2));
        eGiftVoucherHistoryActivity history = open(eGiftVoucherHistoryActivity.class, eGiftMenu(1));
        ViewPager pager = history.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        assertEquals(history.getString(R.string.error_historiEmptyEgift), message());
        page(pager, 1).findViewById(R.id.btnDelete).performClick();
        // Answering no sends no request.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
        assertTrue(server.requests("voucheregift/deleteAllUsedVoucherEgift").isEmpty());
    }

    @Test
    public void cartRowsAreRemovedOneByOneUntilTheEmptyNoticeAndAShortPinIsRefusedBeforeSending() throws Exception {
        // Two cart rows are created straight in the database, each with quantity 1.
        putInCart("EG-BS-100", "100000");
        putInCart("EG-AS-50", "50000");
        eGiftVoucherKeranjangActivity cart = open(eGiftVoucherKeranjangActivity.class, withPortfolio());
        RecyclerView rows = cart.findViewById(R.id.recycleView);
        await(() -> rows.findViewHolderForAdapterPosition(1) != null);
        // Minus on a row of quantity one leaves the total at 100,000 + 50,000 = 150,000.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.minus).performClick();
        assertEquals("Rp 150,000", text(cart, R.id.totalVal));
        // Deleting row 0 removes that row from the database. The total drops to 100,000, so row 0
        // was the 50,000 voucher.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        assertEquals(1, new GiftDatabase(cart).countByType("0"));
        assertEquals("Rp 100,000", text(cart, R.id.totalVal));
        // Waits for the list to be bound again after the deletion before tapping the remaining
        // row.
        await(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        // Once the last row is gone, the empty notice replaces the list.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.notif).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.recycleView).getVisibility());

        putInCart("EG-BS-100", "100000");
        eGiftVoucherKonfirmasiActivity confirm = open(eGiftVoucherKonfirmasiActivity.class, withPortfolio());
        // A four-digit PIN is refused locally, and no purchase request reaches the stub.
        type(confirm, R.id.tinVal, "1357");
        confirm.findViewById(R.id.btnBuy).performClick();
        assertEquals("TIN harus 6 digit", message());
        assertTrue(server.requests("voucheregift/inquiryPostVoucherEgift").isEmpty());
    }

    @Test
    public void aWrongPinOrTooLowABalanceIsRefusedAndNothingIsDebited() throws Exception {
        putInCart("EG-BS-100", "100000");
        eGiftVoucherKonfirmasiActivity confirm = open(eGiftVoucherKonfirmasiActivity.class, withPortfolio());
        // A wrong PIN of the right length is sent and refused by the bank.
        type(confirm, R.id.tinVal, "246802");
        confirm.findViewById(R.id.btnBuy).performClick();
        assertEquals("Mobile PIN yang Anda masukkan salah.", message());

        // 90000 is below the 100,000 voucher in the cart.
        server.bank.account(ACCOUNT).addProperty("balance", 90000);
        type(confirm, R.id.tinVal, TestBank.MOBILE_PIN);
        confirm.findViewById(R.id.btnBuy).performClick();
        assertEquals("Saldo rekening Anda tidak mencukupi.", message());
        // After the refusal the balance is unchanged, the cart row is kept and no voucher is added
        // to the three already stored.
        assertEquals(new BigDecimal("90000"), Bank.balance(server.bank.account(ACCOUNT)));
        assertEquals(1, new GiftDatabase(confirm).countByType("0"));
        assertEquals(3, server.bank.objects("egiftVouchers").size());
    }

    /** Opens the eGift menu as the purchase menu's row 3 does and taps a row. */
    private Intent eGiftMenu(int row) throws Exception {
        // The eGift menu is opened directly with the account's portfolio. next returns the intent
        // the tapped row started.
        eGiftVoucherActivity menu = open(eGiftVoucherActivity.class, withPortfolio());
        menu.getListView().performItemClick(null, row, row);
        return next(menu);
    }

    /** Puts one voucher of the catalogue in the cart, as the detail screen's buy does. */
    private static void putInCart(String programId, String value) throws Exception {
        // name and type both take programId, with quantity 1 and count 0. The application context
        // is used, so the cart can be filled before any screen opens.
        EGift gift = new EGift();
        gift.setName(programId);
        gift.setType(programId);
        gift.setAmount(new BigDecimal(value));
        gift.setQuantity(1L);
        gift.setCount(0L);
        new GiftDatabase(RuntimeEnvironment.getApplication()).insertGift(gift);
    }

    private Intent withPortfolio() {
        return new Intent().putExtra("portfolio", bank.portfolio(ACCOUNT));
    }

    private JsonObject voucher(long id) {
        // Looks a voucher up by its id as a string. It returns null once the app has deleted the
        // voucher, which the history test waits on.
        return server.bank.find("egiftVouchers", "id", String.valueOf(id));
    }

    private static View page(ViewPager pager, int position) {
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        // Idles the main looper so pending fragment work runs before the page's view is read.
        shadowOf(Looper.getMainLooper()).idle();
        return page.getView();
    }
}

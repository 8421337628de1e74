/*
 * Shows the cart. Every gift returned by GiftDatabase.listAvailableGifts is listed through
 * CartAdapter, and the sum of amount times quantity is shown as a rupiah string. The buy button
 * opens the confirmation screen and the other button opens the category picker, and both pass
 * portfolio2 from BaseeGiftConfirm. When the list is empty, the list and total views are hidden
 * and the notif view is shown instead. The header's own cart icon is hidden here.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseeGiftConfirm;
import com.elrobex.supra.mb.android.database.GiftDatabase;
import com.elrobex.supra.mb.android.model.EGift;
import com.elrobex.supra.mb.android.util.CurrencyFormatter;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.List;

public class eGiftVoucherKeranjangActivity extends BaseeGiftConfirm implements View.OnClickListener{
    GiftDatabase cartRepository;
    private RecyclerView recyclerView;
    List gifts;
    private String logTag = "EGift Activity";
    private CartAdapter cartAdapter;
    private Button buyButton;
    private Button otherButton;
    TextView totalText;
    /**
     * Recomputed from zero on each loadCart call rather than accumulated across calls.
     */
    BigDecimal total = new BigDecimal(0);

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBuy){
            Intent i = new Intent(eGiftVoucherKeranjangActivity.this, eGiftVoucherKonfirmasiActivity.class);
            // portfolio2 is inherited from BaseeGiftConfirm and is passed on unchanged under the
            // same "portfolio" key the next screens read.
            i.putExtra("portfolio", portfolio2);
            startActivity(i);
        }else if (v.getId() == R.id.other){
            Intent i = new Intent(eGiftVoucherKeranjangActivity.this, eGiftVoucherPilihKategoriActivity.class);
            i.putExtra("portfolio", portfolio2);
            startActivity(i);
        } else if (v.getId() == R.id.backBtn) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.base_header_egift_page);
        LinearLayout contentFrameLayout = (LinearLayout) findViewById(R.id.linearLayoutBasePage);
        LayoutInflater inflater = getLayoutInflater();
        View contentView = inflater.inflate(R.layout.purchase_egift_keranjang,null);

        contentFrameLayout.addView(contentView);

        Button backBtn = (Button) findViewById(R.id.backBtn);
        TextView headerText = (TextView) findViewById(R.id.headerText);
        totalText = (TextView) findViewById(R.id.totalVal);

        headerText.setText("Keranjang");
        findViewById(R.id.keranjang).setVisibility(View.GONE);

        backBtn.setOnClickListener(this);
        buyButton = (Button) findViewById(R.id.btnBuy);
        buyButton.setOnClickListener(this);
        otherButton = (Button) findViewById(R.id.other);
        otherButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The repository has to exist before loadCart, which reads through it.
        cartRepository = new GiftDatabase(this);
        loadCart();
    }

    /**
     * Rebuilds the total and a new CartAdapter from the database on each call. Nothing in this
     * method removes an earlier adapter's rows except replacing the adapter.
     */
    final void loadCart() {
        try{
            // Reset first so that a repeated call does not add onto the previous sum.
            total = new BigDecimal("0");
            gifts = cartRepository.listAvailableGifts();
            if (gifts.size() > 0) {
                for (EGift gift: (List<EGift>) gifts) {
                    // Each row adds amount × quantity. For example, 50000 with quantity 2 and
                    // 25000 with quantity 1 give 100000 + 25000 = 125000.
                    total = total.add(gift.getAmount().multiply(BigDecimal.valueOf(gift.getQuantity())));
                }
                // The BigDecimal is passed to the formatter as its string form, for example
                // "125000".
                totalText.setText(CurrencyFormatter.formatRupiahWithPrefix(String.valueOf(total)));
                cartAdapter = new CartAdapter(this, this, gifts);
                recyclerView.setAdapter(cartAdapter);
            } else {
                findViewById(R.id.recycleView).setVisibility(View.GONE);
                findViewById(R.id.notif).setVisibility(View.VISIBLE);
                findViewById(R.id.total).setVisibility(View.GONE);
            }

        }catch (ParseException e){
            e.printStackTrace();
        }
    }
}

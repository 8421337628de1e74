/*
 * Shows brand selection for one category. The category comes from the "kategori" extra, and the
 * header badge shows how many GiftDatabase rows are counted under type "0". Loading is handed to
 * EGiftVoucherLoadTask, which receives this activity. The progress bar, message, retry button,
 * RecyclerView and brand list are package-visible fields set up in onCreate. The cart icon
 * forwards portfolio2 from BaseeGiftConfirm.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseeGiftConfirm;
import com.elrobex.supra.mb.android.database.GiftDatabase;

import java.util.ArrayList;
import java.util.List;

public class eGiftVoucherPilihBrandActivity extends BaseeGiftConfirm implements View.OnClickListener {
    /**
     * Null when the intent carries no extras or no "kategori" value.
     */
    String category;
    RecyclerView recyclerView;
    List brands;
    String logTag = "EGift Activity";
    private GiftDatabase repository;
    private Bundle extras;
    private TextView cartBadge;
    /**
     * The same key string the category screen declares as its categoryKey.
     */
    private String categoryKey = "kategori";
    ProgressBar progressBar;
    TextView messageText;
    Button retryButton;

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.keranjang) {
            Intent i = new Intent(eGiftVoucherPilihBrandActivity.this, eGiftVoucherKeranjangActivity.class);
            // Forwards the inherited portfolio2 rather than any value read in this class.
            i.putExtra("portfolio", portfolio2);
            startActivity(i);
        }
        else if (v.getId() == R.id.backBtn) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.base_header_egift_page);
        LinearLayout contentFrameLayout = (LinearLayout) findViewById(R.id.linearLayoutBasePage);
        LayoutInflater inflater = getLayoutInflater();
        View contentView = inflater.inflate(R.layout.purchase_egift_sub_kategori,null);

        contentFrameLayout.addView(contentView);
        Button backBtn = (Button) findViewById(R.id.backBtn);
        TextView headerText = (TextView) findViewById(R.id.headerText);
        cartBadge = (TextView) findViewById(R.id.notif_count);
        ImageView cart = (ImageView) findViewById(R.id.keranjang);

        backBtn.setOnClickListener(this);
        cart.setOnClickListener(this);

        headerText.setText("Pilih Brand");

        // Extras are optional here: without them, category stays null instead of the read
        // throwing.
        extras = getIntent().getExtras();

        if(extras != null){
            category = extras.getString(categoryKey);
        }

        messageText = (TextView) findViewById(R.id.message);
        retryButton = (Button) findViewById(R.id.cobaLagi);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);

        // A fresh empty list on every create; nothing in this class adds to it.
        brands = new ArrayList();

        repository = new GiftDatabase(this);

        // The type "0" count is the same one the category screen shows, so both badges agree.
        long cartCount = repository.countByType("0");

        // A count of zero hides the badge instead of showing "0"; a count of 3 shows "3".
        if (cartCount > 0) {
            cartBadge.setVisibility(View.VISIBLE);
            cartBadge.setText(String.valueOf(cartCount));
        } else {
            cartBadge.setVisibility(View.GONE);
        }

        // Started only after every view field and the repository are set, since the task receives
        // this fully prepared activity.
        new EGiftVoucherLoadTask(this).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();

        long cartCount = repository.countByType("0");

        if (cartCount > 0) {
            cartBadge.setVisibility(View.VISIBLE);
            cartBadge.setText(String.valueOf(cartCount));
        } else {
            cartBadge.setVisibility(View.GONE);
        }
    }
}

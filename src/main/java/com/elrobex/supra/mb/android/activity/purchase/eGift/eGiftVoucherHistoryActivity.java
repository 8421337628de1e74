/*
 * Shows a two-tab history screen. The shared header layout is loaded, a content layout is added
 * into its linear container, and a HistoryPagerAdapter holding two fragments is attached to a
 * ViewPager that the TabLayout mirrors. The page-change and tab-selected listeners both receive
 * this activity. The header's back button goes through onClick to onBackPressed.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.elrobex.supra.mb.android.R;
import com.google.android.material.tabs.TabLayout;

public class eGiftVoucherHistoryActivity extends FragmentActivity implements View.OnClickListener{
    private String logTag = "EGift Activity";

private TabLayout tabLayout;
    ViewPager viewPager;
    HistoryPagerAdapter pagerAdapter;

    @Override
    public void onBackPressed(){
        // finish() runs after the superclass handling, so back closes this screen even where the
        // superclass would only consume the press.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.keranjang){
            // Opens the cart activity with no extras attached.
            Intent keranjangEgift = new Intent(eGiftVoucherHistoryActivity.this, eGiftVoucherKeranjangActivity.class);
            startActivity(keranjangEgift);
        }
        else if (v.getId() == R.id.backBtn) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_header_page);
        LinearLayout contentFrameLayout = (LinearLayout) findViewById(R.id.linearLayoutBasePage);
        LayoutInflater inflater = getLayoutInflater();
        // Inflating with a null root drops the root layout params from the XML, and addView below
        // then gives the view the container's default params.
        View contentView = inflater.inflate(R.layout.purchase_egift_histori_produk,null);

        contentFrameLayout.addView(contentView);

        viewPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tab);
        pagerAdapter = new HistoryPagerAdapter(eGiftVoucherHistoryActivity.this, getSupportFragmentManager());
        // Both fragments are added before setAdapter, so the pager sees two pages on its first
        // layout without a later notifyDataSetChanged.
        pagerAdapter.addFragment(VoucherAvailableFragment.newInstance(), "Voucher Tersedia");
        pagerAdapter.addFragment(EGiftUsedFragment.newInstance(), "Sudah Digunakan");
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new HistoryPageChangeListener(eGiftVoucherHistoryActivity.this));
        // This has to follow setAdapter, because the tabs are built from the adapter already set
        // on the pager.
        tabLayout.setupWithViewPager(viewPager);
        // Added after setupWithViewPager, so this listener runs alongside the tab-to-page listener
        // that call installs.
        tabLayout.addOnTabSelectedListener(new HistoryTabSelectedListener(eGiftVoucherHistoryActivity.this));

        Button backBtn = (Button) findViewById(R.id.backBtn);
        TextView headerText = (TextView) findViewById(R.id.headerText);

        headerText.setText("Riwayat Pembelian");

        backBtn.setOnClickListener(this);
    }

}

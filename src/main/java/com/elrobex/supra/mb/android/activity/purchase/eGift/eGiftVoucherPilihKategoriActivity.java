/*
 * Entry screen of the e-gift flow, showing a category grid. The launching intent must carry
 * extras, and the "portfolio" parcelable is read from them. The grid is filled by
 * EGiftCategoryAdapter, and item clicks go to EGiftCategoryClickListener. The cart badge follows
 * GiftDatabase's type "0" count on create and on resume. The cart icon forwards this screen's own
 * portfolio field to the cart.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseeGiftConfirm;
import com.elrobex.supra.mb.android.database.GiftDatabase;
import com.elrobex.supra.mb.android.model.PortfolioView;

public class eGiftVoucherPilihKategoriActivity extends BaseeGiftConfirm implements View.OnClickListener {
    private GridView categoryGrid;
    private GiftDatabase repository;
    private TextView cartBadge;
    /**
     * Set from the "portfolio" extra in onCreate; onClick forwards this field, not the base
     * class's portfolio2.
     */
    protected PortfolioView portfolio;

    Integer[] iconIds = {
            R.drawable.icon_egift_makanan_minuman,
            R.drawable.icon_egift_fashion,
            R.drawable.icon_egift_kesehatan,
            R.drawable.icon_egift_minimarket,
            R.drawable.icon_egift_ecommerce,
            R.drawable.icon_egift_lainnya,
    };

    /**
     * Same key string that eGiftVoucherPilihBrandActivity reads its category from.
     */
    public String categoryKey = "kategori";

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.keranjang){
            Intent i = new Intent(eGiftVoucherPilihKategoriActivity.this, eGiftVoucherKeranjangActivity.class);
            // Can be null if the launching intent had extras but no "portfolio" entry.
            i.putExtra("portfolio", portfolio);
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
        View contentView = inflater.inflate(R.layout.purchase_egift_kategori,null);

        contentFrameLayout.addView(contentView);

        Intent sourceIntent = getIntent();

        Bundle extras = sourceIntent.getExtras();

        // extras must be non-null, so this screen has to be started with extras, such as the
        // portfolio sent by the cart screen's other button.
        portfolio = extras.getParcelable("portfolio");

        Button backBtn = (Button) findViewById(R.id.backBtn);
        TextView headerText = (TextView) findViewById(R.id.headerText);
        // Replaced a few lines later by "Pilih Kategori" before the screen is drawn, so that text
        // is what shows.
        headerText.setText(R.string.header_eGift);
        cartBadge = (TextView) findViewById(R.id.notif_count);
        ImageView cart = (ImageView) findViewById(R.id.keranjang);

        backBtn.setOnClickListener(this);
        cart.setOnClickListener(this);

        headerText.setText("Pilih Kategori");

        categoryGrid = (GridView) findViewById(R.id.gridView);

        // The adapter receives this activity as both of its arguments.
        categoryGrid.setAdapter(new EGiftCategoryAdapter(this,this));

        categoryGrid.setOnItemClickListener(new EGiftCategoryClickListener(this));

        // Created before the first count. onResume relies on it, which is safe because onCreate
        // always runs before onResume.
        repository = new GiftDatabase(this);

        long cartCount = repository.countByType("0");

        // A zero count hides the badge; any positive count is shown as its number, for example
        // "2".
        if (cartCount > 0) {
            cartBadge.setVisibility(View.VISIBLE);
            cartBadge.setText(String.valueOf(cartCount));
        } else {
            cartBadge.setVisibility(View.GONE);
        }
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

/*
 * Product detail screen for one EGift received as the "egift" parcelable, showing name, Rupiah
 * price, image, URL-decoded HTML terms and a cart badge. Buying stores the gift in the
 * GiftDatabase cart, or adds one to the stored quantity when the same product id is already there,
 * then opens the cart screen. Other taps open the category picker or the cart, or go back. The
 * badge count is read from the database in onCreate and again in onResume, so it follows changes
 * made on other screens.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseeGiftConfirm;
import com.elrobex.supra.mb.android.database.GiftDatabase;
import com.elrobex.supra.mb.android.model.EGift;
import com.elrobex.supra.mb.android.util.CurrencyFormatter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;

public class eGiftVoucherDetailPodunkActivity extends BaseeGiftConfirm implements android.view.View.OnClickListener {
    private Bundle extras;
    private EGift gift;
    private WebView termWebView;
    private ImageView productImage;
    private Button buyButton;
    private Button otherButton;
    private TextView productName;
    private TextView price;

    private String logTag = "EGift Activity";
    /**
     * Kept from onCreate so onResume can recount the badge without building a new helper.
     */
    private GiftDatabase cartDb;
    private TextView notifCount;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        if (view.getId() == R.id.btnBuy) {
            // Quantity and count are reset on the in-memory gift before it may be inserted.
            gift.setQuantity(1L);
            gift.setCount(0l);

            GiftDatabase db = new GiftDatabase(eGiftVoucherDetailPodunkActivity.this);
            try {
                // Cart rows are matched on getName() as the product id: if one exists its quantity
                // rises by one, e.g. a stored quantity of 2 becomes 3; otherwise the gift is
                // inserted as a new row.
                if (db.existsByProductId(gift.getName())) {
                    EGift ex = db.getGiftByProductId(gift.getName());
                    // The long sum is cast to int for updateQty.
                    db.updateQty(ex.getId(), (int)(ex.getQuantity()+1l));
                } else {
                    db.insertGift(gift);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            intent = new Intent(eGiftVoucherDetailPodunkActivity.this, eGiftVoucherKeranjangActivity.class);
        } else if (view.getId() == R.id.other) {
            intent = new Intent(eGiftVoucherDetailPodunkActivity.this, eGiftVoucherPilihKategoriActivity.class);
        } else if (view.getId() == R.id.keranjang) {
            intent = new Intent(eGiftVoucherDetailPodunkActivity.this, eGiftVoucherKeranjangActivity.class);
        } else if (view.getId() == R.id.backBtn) {
            onBackPressed();
            // Returning at once means no portfolio extra is built and no new activity follows the
            // back action.
            return;
        } else
            return;

        // Every forward route passes portfolio2 on under "portfolio".
        intent.putExtra("portfolio", portfolio2);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.base_header_egift_page);

        LinearLayout linearlayout = (LinearLayout) findViewById(R.id.linearLayoutBasePage);
        // The base page is set first, then the detail layout is inflated into its
        // linearLayoutBasePage container.
        linearlayout.addView(getLayoutInflater().inflate(R.layout.purchase_egift_detail_produk, null));

        Button backButton = (Button) findViewById(R.id.backBtn);
        TextView textView = (TextView) findViewById(R.id.headerText);
        notifCount = (TextView) findViewById(R.id.notif_count);

        ImageView donationImageView = (ImageView) findViewById(R.id.keranjang);

        // Back button, cart icon, buy and other buttons all route to the single onClick above.
        backButton.setOnClickListener(this);
        donationImageView.setOnClickListener(this);

        textView.setText("Detail Produk");

        productName = (TextView) findViewById(R.id.productNameVal);
        price = (TextView) findViewById(R.id.priceVal);
        termWebView = (WebView) findViewById(R.id.termVal);
        productImage = (ImageView) findViewById(R.id.imageProduct);
        buyButton = (Button) findViewById(R.id.btnBuy);
        otherButton = (Button) findViewById(R.id.other);

        buyButton.setOnClickListener(this);
        otherButton.setOnClickListener(this);

        cartDb = new GiftDatabase(eGiftVoucherDetailPodunkActivity.this);
        long gifts = cartDb.countByType("0");
        // The badge shows the database count for type "0" and is hidden when that count is zero.
        if (gifts > 0) {
            notifCount.setVisibility(View.VISIBLE);
            notifCount.setText(String.valueOf(gifts));
        } else {
            notifCount.setVisibility(View.GONE);
        }

        extras = getIntent().getExtras();

        // Without extras gift stays null, and a later buy tap would then throw on it.
        if (extras != null) {
            gift = extras.getParcelable("egift");

            productName.setText(gift.getType());
            price.setText(CurrencyFormatter.formatRupiahWithPrefix(String.valueOf(gift.getAmount())));

            String conv = null;
            try {
                // UTF-8 is always supported, so conv holds the decoded terms; here loadData sits
                // outside the try, unlike in the dialogs.
                conv = URLDecoder.decode(gift.getStatus(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            termWebView.loadData(conv, "text/html; charset=utf-8","UTF-8");

            // The image is loaded without the check for the text "null" that the dialogs make.
            com.squareup.picasso.Picasso.with(this).load(gift.getRecipient()).into(productImage);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Recounting on resume brings the badge up to date after items are added on the cart or
        // other screens.
        long gifts = cartDb.countByType("0");
        if (gifts > 0) {
            notifCount.setVisibility(View.VISIBLE);
            notifCount.setText(String.valueOf(gifts));
        } else {
            notifCount.setVisibility(View.GONE);
        }
    }
}

/*
 * Renders each EGift of a product list as a row with image, name, Rupiah price and a buy button.
 * Rows are inflated once and then recycled. Each bind reads the gift at its position, stamps it
 * with the text currently in the activity's brandText and attaches a fresh listener that carries
 * that gift to the detail screen. The adapter keeps its own reference to the list it was given,
 * which is also the list ArrayAdapter is built on.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.model.EGift;
import com.elrobex.supra.mb.android.util.CurrencyFormatter;

import java.util.List;

final class EGiftProductBrandAdapter extends ArrayAdapter {

    private Context context;
    private List items;
    final eGiftVoucherPilihProdukBrandActivity activity;

    public EGiftProductBrandAdapter(eGiftVoucherPilihProdukBrandActivity eGiftVoucherPilihProdukBrandActivity, Context context, List items) {

        super(context, R.layout.egift_produk_row_item, items);
        activity = eGiftVoucherPilihProdukBrandActivity;
        this.items = items;
        this.context = context;
        Log.i(activity.logTag, "Load ...");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Log.i(activity.logTag, "Load ....");

        // Inflating with a null parent means the row root gets no layout params from a parent;
        // recycled rows skip inflation entirely.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.egift_produk_row_item, null);
        }

        Log.i(activity.logTag, "Load .....");

        // The cast requires every list element to be an EGift.
        final EGift gift = (EGift)items.get(position);

        ImageView productImage = (ImageView) convertView.findViewById(R.id.imageProduct);
        TextView productName = (TextView) convertView.findViewById(R.id.productNameVal);
        TextView productPrice = (TextView) convertView.findViewById(R.id.productPriceVal);
        Button btnBuy = (Button) convertView.findViewById(R.id.btnBuy);

        com.squareup.picasso.Picasso.with(activity).load(gift.getRecipient()).into(productImage);
        productName.setText(gift.getType());
        // The amount is turned into text before formatting, e.g. an amount of 50000 goes in as
        // "50000" and comes back with a Rupiah prefix.
        productPrice.setText(CurrencyFormatter.formatRupiahWithPrefix(String.valueOf(gift.getAmount())));
        // Overwrites the gift's code with the brand text on every bind, so it holds whatever
        // brandText showed when the row was last drawn; getCode() is what the receipt list shows
        // as brand.
        gift.setCode(activity.brandText.getText().toString());
        // A new listener per bind replaces the recycled row's old one, so the button always refers
        // to the gift now at this position.
        btnBuy.setOnClickListener(new EGiftProductClickListener(this, gift));

        return convertView;
    }
}

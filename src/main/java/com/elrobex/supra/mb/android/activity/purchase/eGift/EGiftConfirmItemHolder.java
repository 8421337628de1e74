/*
 * Holds the five text views of one list_konfirmasi_egift row that EGiftConfirmAdapter fills on
 * bind: brand, product, unit price, quantity and line total. They are found once for each holder
 * and reused when RecyclerView recycles the row.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.supra.mb.android.R;

public final class EGiftConfirmItemHolder extends RecyclerView.ViewHolder {
    final EGiftConfirmAdapter adapter;
    TextView brandText;
    TextView productText;
    TextView priceText;
    TextView qtyText;
    TextView totalText;

    public EGiftConfirmItemHolder(EGiftConfirmAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.brandText = (TextView) view.findViewById(R.id.brand);
        this.productText = (TextView) view.findViewById(R.id.produk);
        this.priceText = (TextView) view.findViewById(R.id.harga);
        this.qtyText = (TextView) view.findViewById(R.id.qty);
        this.totalText = (TextView) view.findViewById(R.id.total);
    }
}

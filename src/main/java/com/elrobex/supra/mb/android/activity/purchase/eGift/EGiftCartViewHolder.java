/*
 * Caches the views of one cart row for CartAdapter: the name, price and quantity texts, the
 * product image, and the minus, plus and delete icons. Looking them up once in the constructor
 * lets a recycled row be rebound without searching the view tree again. controller keeps the
 * owning CartAdapter reachable from the holder.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.supra.mb.android.R;

public final class EGiftCartViewHolder extends RecyclerView.ViewHolder {
    final CartAdapter controller;
    TextView nameText;
    TextView priceText;
    TextView qtyText;
    ImageView productImage;
    ImageView minusButton;
    ImageView plusButton;
    ImageView deleteButton;

    public EGiftCartViewHolder(CartAdapter controller, View view) {
        super(view);
        this.controller = controller;
        this.nameText = (TextView) view.findViewById(R.id.productNameVal);
        this.priceText = (TextView) view.findViewById(R.id.priceVal);
        this.qtyText = (TextView) view.findViewById(R.id.qtyVal);
        this.productImage = (ImageView) view.findViewById(R.id.imageProduct);
        this.minusButton = (ImageView) view.findViewById(R.id.minus);
        this.plusButton = (ImageView) view.findViewById(R.id.plus);
        this.deleteButton = (ImageView) view.findViewById(R.id.delete);
    }
}

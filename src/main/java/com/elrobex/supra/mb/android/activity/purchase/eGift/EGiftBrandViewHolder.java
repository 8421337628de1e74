/*
 * Holds the views of one list_brand_egift row: the name text, the thumbnail, and the container
 * that EGiftBrandAdapter binds and gives a click listener. The views are looked up once, when the
 * holder is created, and reused on every rebind.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.supra.mb.android.R;

public final class EGiftBrandViewHolder extends RecyclerView.ViewHolder {
    final EGiftBrandAdapter adapter;
    TextView brandName;
    ImageView thumbnailImage;
    RelativeLayout container;

    public EGiftBrandViewHolder(EGiftBrandAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.brandName = (TextView) view.findViewById(R.id.namaBrand);
        this.thumbnailImage = (ImageView) view.findViewById(R.id.thumbnail);
        this.container = (RelativeLayout) view.findViewById(R.id.relativeLay);
    }
}

/*
 * RecyclerView adapter with one row per e-gift brand, taken from a list of JSONObjects that
 * EGiftVoucherLoadTask fills. Each row shows the brand field as its name and uses Picasso to load
 * the image of the brand's first program. Each row also gets an EGiftBrandClickListener for its
 * position. The list is kept by reference, so the activity's brands list and this adapter hold the
 * same items.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.supra.mb.android.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class EGiftBrandAdapter extends RecyclerView.Adapter {
    final eGiftVoucherPilihBrandActivity activity;
    Context context;
    List brands;

    public EGiftBrandAdapter(eGiftVoucherPilihBrandActivity activity, Context context, List list) {
        this.activity = activity;
        this.context = context;
        this.brands = list;
        Log.i(activity.logTag, "Listing .");
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_brand_egift, parent, false);
        EGiftBrandViewHolder holder = new EGiftBrandViewHolder(this, itemView);
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EGiftBrandViewHolder eGiftBrand = (EGiftBrandViewHolder) holder;
        // The old listener is cleared first. A recycled row whose data then fails to parse keeps
        // no handler for an earlier position.
        eGiftBrand.container.setOnClickListener(null);
        try {
            JSONObject dataAllBrand = (JSONObject) this.brands.get(position);
            // programs is stored as text and parsed again as an array. If the array is empty,
            // getJSONObject(0) throws and the catch swallows it, so the row keeps the name set
            // next but has no thumbnail and no click listener.
            JSONArray programs = new JSONArray(dataAllBrand.getString("programs"));
            eGiftBrand.brandName.setText(dataAllBrand.getString("brand"));
            // Thumbnail comes from the first program of the brand
            if (programs.getJSONObject(0).has("image")) {
                com.squareup.picasso.Picasso.with(this.context).load(programs.getJSONObject(0).getString("image")).into(eGiftBrand.thumbnailImage);
            }
            eGiftBrand.container.setOnClickListener(new EGiftBrandClickListener(this, position));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final int getItemCount() {
        return this.brands.size();
    }
}

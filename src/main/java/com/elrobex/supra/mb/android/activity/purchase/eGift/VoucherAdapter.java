/*
 * Binds used e-gift vouchers to grid cells. Each row shows its image, product name, voucher code
 * and expiry text, plus a highlight overlay for checked positions. The adapter keeps the List
 * object its caller passed in, so removing through removeItem or remove also changes the caller's
 * list.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.model.EGift;

import java.util.List;

final class VoucherAdapter extends ArrayAdapter {
    final EGiftUsedFragment owner;
    private Context context;
    private List items;
    /**
     * Positions never stored here read as false, which keeps their overlay hidden.
     */
    private SparseBooleanArray checkedPositions;

    public VoucherAdapter(EGiftUsedFragment fragment, Context context, List list) {
        super(context, R.layout.egift_produk_row_item, list);
        owner = fragment;
        checkedPositions = new SparseBooleanArray();
        items = list;
        this.context = context;
    }

    /**
     * Removing a gift that is not in the list leaves the list unchanged, but the grid is still
     * told to redraw.
     */
    public final void removeItem(EGift eGift) {
        items.remove(eGift);
        notifyDataSetChanged();
    }

    /**
     * Routes ArrayAdapter.remove through removeItem, so the removal acts on the held list and
     * triggers a redraw. A non-EGift argument throws ClassCastException.
     */
    @Override
    public final void remove(Object obj) {
        removeItem((EGift) obj);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views come back with the previous row's content, so every field below is set
        // again on each call.
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.egift_histori_row_item, null);
        EGift temp = (EGift) items.get(position);
        ImageView productImage = convertView.findViewById(R.id.imageProduct);
        TextView productName = convertView.findViewById(R.id.productNameVal);
        TextView vouchCode = convertView.findViewById(R.id.voucCode);
        TextView expDate = convertView.findViewById(R.id.expDate);
        RelativeLayout relativeLay = convertView.findViewById(R.id.selectedBack);
        convertView.findViewById(R.id.expBack);
        // The literal string "null", which org.json's getString yields for a JSON null, means
        // there is no image. In that case any pending load is cancelled and the image cleared, so
        // a recycled cell does not show another row's picture.
        if (!temp.getRecipient().equals("null")){
            com.squareup.picasso.Picasso.with(context).load(temp.getRecipient()).into(productImage);
        } else {
            com.squareup.picasso.Picasso.with(context).cancelRequest(productImage);
            productImage.setImageDrawable(null);
        }
        productName.setText(temp.getType());
        vouchCode.setText(temp.getSender());
        expDate.setText(temp.getMessage());
        // Visibility is set in both branches because a recycled view may still carry the overlay
        // state of another position.
        if (checkedPositions.get(position))
            relativeLay.setVisibility(View.VISIBLE);
        else
            relativeLay.setVisibility(View.GONE);
        return convertView;
    }
}

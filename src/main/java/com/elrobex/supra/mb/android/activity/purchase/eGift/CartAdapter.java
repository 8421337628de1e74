/*
 * Shows the eGift cart in a RecyclerView, binding each row from one EGift in the list. Each row
 * gets plus, minus and delete listeners. The plus and minus listeners change that gift's quantity
 * and the owning activity's running total, then save the quantity through the activity's
 * cartRepository. The adapter holds the list by reference, so a change to a gift's quantity only
 * needs notifyDataSetChanged to redraw.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.model.EGift;
import com.elrobex.supra.mb.android.util.CurrencyFormatter;

import java.util.List;

final class CartAdapter extends RecyclerView.Adapter {

    List items;
    Context context;
    /**
     * Owning screen; the listeners reach its total, totalText and cartRepository through this
     * field.
     */
    final eGiftVoucherKeranjangActivity activity;

    public CartAdapter(final eGiftVoucherKeranjangActivity activity, Context context, List items) {
        super();
        this.activity = activity;
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.egift_keranjang_row_item, parent, false);
        return new EGiftCartViewHolder(this, itemView);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        EGiftCartViewHolder holder = (EGiftCartViewHolder)h;
        // Every item must be an EGift, or this cast throws.
        EGift gift = (EGift)items.get(position);
        Picasso.with(context).load(gift.getRecipient()).into(holder.productImage);
        holder.nameText.setText(gift.getType());
        holder.priceText.setText(CurrencyFormatter.formatRupiahWithPrefix(String.valueOf(gift.getAmount())));
        holder.qtyText.setText(String.valueOf(gift.getQuantity()));
        // New listeners are set on every bind, so a recycled row always acts on the gift it now
        // shows, not the one it held before.
        holder.plusButton.setOnClickListener(new CartIncrementListener(this, gift));
        holder.minusButton.setOnClickListener(new CartDecrementListener(this, gift));
        holder.deleteButton.setOnClickListener(new EGiftRemoveListener(this, gift));
    }
}

/*
 * Lists e-gift items on the confirm screen and builds the activity's grand total. The constructor
 * adds the amount times quantity of each EGift to activity.total without resetting it first, so a
 * second adapter on the same activity adds the items again. Each bind shows one row's price,
 * quantity and line total, and rewrites the activity's totalText.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.model.EGift;
import com.elrobex.supra.mb.android.util.CurrencyFormatter;

import java.math.BigDecimal;
import java.util.List;

/**
 * Lists the gifts on the confirm screen. The activity's total is summed once over all rows.
 */
public final class EGiftConfirmAdapter extends RecyclerView.Adapter {
    final eGiftVoucherKonfirmasiActivity activity;
    Context context;
    List items;

    public EGiftConfirmAdapter(eGiftVoucherKonfirmasiActivity activity, Context context, List items) {
        this.activity = activity;
        this.context = context;
        this.items = items;
        for (Object item : items) {
            EGift gift = (EGift) item;
            // For example, starting from a total of zero, an item of 25000 with quantity 2 adds
            // 50000, and a second item of 10000 with quantity 1 brings the total to 60000.
            activity.total = activity.total.add(gift.getAmount().multiply(new BigDecimal(gift.getQuantity().longValue())));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_konfirmasi_egift, parent, false);
        EGiftConfirmItemHolder holder = new EGiftConfirmItemHolder(this, itemView);
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EGiftConfirmItemHolder Konfirmasi = (EGiftConfirmItemHolder) holder;
        EGift list = (EGift) this.items.get(position);
        Konfirmasi.brandText.setText(list.getCode());
        Konfirmasi.productText.setText(list.getType());
        Konfirmasi.priceText.setText(CurrencyFormatter.formatRupiahWithPrefix(String.valueOf(list.getAmount())));
        Konfirmasi.qtyText.setText(String.valueOf(list.getQuantity()));
        // Line total for this row only, computed the same way as in the constructor.
        BigDecimal jumlah = list.getAmount().multiply(new BigDecimal(list.getQuantity().longValue()));
        Konfirmasi.totalText.setText(CurrencyFormatter.formatRupiahWithPrefix(String.valueOf(jumlah)));
        // Writes the same total on every bind, because total changes only in the constructor. With
        // no items nothing is bound, so this adapter never writes totalText.
        this.activity.totalText.setText(CurrencyFormatter.formatRupiahWithPrefix(String.valueOf(this.activity.total)));
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }
}

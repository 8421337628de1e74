/*
 * Binds a list of EGift receipts to a RecyclerView, one list_receipt_egift row per item.
 * onCreateViewHolder inflates the row and lets EGiftReceiptViewHolder look up its text views once.
 * onBindViewHolder then copies brand, product, formatted value, expiry and voucher code from the
 * item at that position.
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

import java.util.List;

final class EGiftReceiptAdapter extends RecyclerView.Adapter {
    final eGiftVoucherReceiptActivity activity;
    List items;
    Context context;

    public EGiftReceiptAdapter(eGiftVoucherReceiptActivity eGiftVoucherReceiptActivity, Context context, List items) {
        super();
        activity = eGiftVoucherReceiptActivity;

        this.context=context;
        this.items = items;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row the parent's layout params
        // and leaves attachment to RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_receipt_egift, parent, false);

        return new EGiftReceiptViewHolder(this, v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EGiftReceiptViewHolder vh = (EGiftReceiptViewHolder) holder;
        // Elements are cast to EGift, so the list must hold only EGift objects.
        EGift receipt = (EGift) items.get(position);

        // EGift fields are reused here: getCode fills the brand, getMessage the expiry text and
        // getSender the voucher code.
        vh.brand.setText(receipt.getCode());
        vh.productName.setText(receipt.getType());
        vh.value.setText(CurrencyFormatter.formatRupiahWithPrefix(String.valueOf(receipt.getAmount())));
        vh.expDate.setText(receipt.getMessage());
        vh.voucherCode.setText(receipt.getSender());
    }

    @Override
    public final int getItemCount() {
        // The count reads the live list, so changes to it must be followed by a notify call before
        // the view reflects them.
        return items.size();
    }
}

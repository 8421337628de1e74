/*
 * Holds the five text views of one receipt row, found once when the holder is created so that
 * binding only sets their text.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.supra.mb.android.R;

public final class EGiftReceiptViewHolder extends RecyclerView.ViewHolder {
    final EGiftReceiptAdapter adapter;
    TextView value;
    TextView expDate;
    TextView brand;
    TextView productName;

    TextView voucherCode;

    public EGiftReceiptViewHolder(EGiftReceiptAdapter eGiftReceiptAdapter, View itemView) {
        super(itemView);
        adapter = eGiftReceiptAdapter;
        // These ids must exist in list_receipt_egift, which EGiftReceiptAdapter inflates; a
        // missing id leaves the field null and binding would then throw.
        brand = (TextView) itemView.findViewById(R.id.brand);
        productName = (TextView) itemView.findViewById(R.id.produk);
        value = (TextView) itemView.findViewById(R.id.value);
        expDate = (TextView) itemView.findViewById(R.id.expDate);
        voucherCode = (TextView) itemView.findViewById(R.id.kodeVoucher);
    }
}

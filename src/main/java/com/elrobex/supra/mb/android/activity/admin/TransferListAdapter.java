/*
 * Builds the rows of the transfer list from a CustomerTransfer list, reusing recycled row views.
 * The same list object backs both the ArrayAdapter superclass and the transfers field, so changes
 * made to it in place, followed by notifyDataSetChanged, show up here. Each row shows fee and
 * reference on top and the source and destination accounts below, on alternating backgrounds.
 */
package com.elrobex.supra.mb.android.activity.admin;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.model.CustomerTransfer;

import java.util.List;

final class TransferListAdapter extends ArrayAdapter {
	final TransferListAdminActivity activity;
    /**
     * This is the very list handed to super, so counts and lookups agree while it is changed in
     * place.
     */
    private List<CustomerTransfer> transfers;

    public TransferListAdapter(final TransferListAdminActivity transferListAdminActivity,
                               final Context context, final List<CustomerTransfer> data) {
        super(context, R.layout.custom_listwithtwotext_row_component, data);
        this.activity = transferListAdminActivity;
        this.transfers = data;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View listRow = convertView;
        CustomerTransfer rowObject;
        TextView topText;
        TextView bottomText;

        // A new row is inflated only when nothing is recycled; a reused row's texts are replaced
        // below.
        if (listRow == null) {
            listRow = activity.getLayoutInflater()
                    .inflate(R.layout.custom_listwithtwotext_row_component, null);
        }
        rowObject = transfers.get(position);
        if (rowObject != null) {
            topText = (TextView) listRow.findViewById(R.id.toptext);
            bottomText = (TextView) listRow.findViewById(R.id.bottomtext);
            String fee = "";
            // The top line is fee then reference: fee "2500" and reference "R1" give "2500 - R1".
            // A null fee, a blank fee, or a fee that trims to the literal text "null" shows the
            // reference alone.
            if (topText != null) {
                // cari fee
            	if(rowObject.getFee() != null && rowObject.getFee().trim().length()>0 && !"null".equals(rowObject.getFee().trim()))
            		fee = rowObject.getFee() + " - " + rowObject.getReference();
            	else
            		fee = rowObject.getReference();
                topText.setText(fee);
            }
            if (bottomText != null) {
            	// There is no null check here, so Java string concatenation writes a null account
            	// as the text "null", for example "null - 123".
            	String bottomtextStr = rowObject.getSourceAccount() + " - " + rowObject.getDestAccount();
                bottomText.setText(bottomtextStr);
            }
        }
        // Set the alternate item colors
		listRow.setBackgroundResource(position % 2 == 0 ? R.drawable.alterselector1 :
				R.drawable.alterselector2);


        return listRow;
    }

}

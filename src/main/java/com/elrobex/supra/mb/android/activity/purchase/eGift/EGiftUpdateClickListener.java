/*
 * Handles the action button in a history voucher's detail dialog. It closes the dialog, stores the
 * gift's id as the fragment's tag, starts UpdateHistoryTask and removes the gift from the grid
 * without waiting for the reply.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.view.View;

import com.elrobex.supra.mb.android.model.EGift;
import com.elrobex.supra.mb.android.session.UserSession;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

final class EGiftUpdateClickListener implements View.OnClickListener {

    final EGift gift;
    final VoucherAvailableFragment activity;
    EGiftUpdateClickListener(VoucherAvailableFragment fragment, EGift item){
        activity = fragment;
        gift = item;
    }
    @Override
    public final void onClick(View v) {
        activity.detailDialog.dismiss();
        activity.voucherCustomerId = UserSession.getInstance().getUserId();
        try{
            // A new EGiftDetailDialog for the same gift replaces the closed one in the fragment's
            // field; it is not shown here.
            activity.detailDialog = new EGiftDetailDialog(activity.getActivity(), this.gift);
            long tagL = gift.getId();
            // Set before execute, because UpdateHistoryTask sends tag as its id field when its
            // background work runs.
            activity.tag = Long.toString(tagL);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(activity.voucherCustomerId)));
            nameValuePairs.add(new BasicNameValuePair("id", String.valueOf(activity.tag)));
            new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
        }
        catch(UnsupportedEncodingException ex){
            ex.printStackTrace();
        }
        new UpdateHistoryTask(activity).execute(new String[0]);
        // Removal is local and immediate. If the server call fails, the item stays gone until the
        // history is fetched again.
        activity.historyAdapter.removeGift(this.gift);
    }
}

/*
 * Menu screen that posts a request for the tapped entry and, when the reply is valid, opens the
 * category picker or the history screen with that reply. onListItemClick records the position in
 * menuIndex, builds a form with customer, session and device ids and hands it to a RestTask with
 * this activity as callback. onResult later reads menuIndex to choose the next screen, so the two
 * must stay paired. Menu labels come from the eGift_menu_array resource.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioActivity;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class eGiftVoucherActivity extends BasePortfolioActivity implements ResultCallback {
    /**
     * Starts at -1 so that no screen opens before any item is tapped; set in onListItemClick and
     * read in onResult.
     */
    private int menuIndex = -1;

    @Override
    public final void onResult(Object... params) {
        // The first callback parameter is taken to be the response body as a String.
        String result = (String)params[0];

        // This exact reply is rewritten to "[]" before validation, so the next screens receive an
        // empty array rather than that error object.
        if ("{\"errorCode\":\"IB-0002\"}".equals(result)) {
            result = "[]";
        }

        boolean success = AppUtil.isValidResponse(result, this);

        // Only indices 0 and 1 lead anywhere; for index 2 the request still runs but intent stays
        // null and nothing opens.
        if (success) {
            Intent intent = null;
            if (menuIndex == 0) {
                intent = new Intent(this, eGiftVoucherPilihKategoriActivity.class);
            } else if (menuIndex == 1) {
                intent = new Intent(this, eGiftVoucherHistoryActivity.class);
            }

            if (intent != null) {
                intent.putExtra("rest_result", result);
                intent.putExtra("portfolio", portfolio);

                this.startActivityForResult(intent, 1);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView textView = (TextView)this.portfolioLayout.findViewById(R.id.headertext);
        textView.setText(R.string.header_eGift);

        getListView().setAdapter(new MenuArrayAdapter(this, this,
                getResources().getStringArray(R.array.eGift_menu_array)));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        String deviceId = AppUtil.getDeviceId(this);

        // Recorded before sending because onResult has no other way to tell which entry the reply
        // belongs to.
        this.menuIndex = position;

        StringBuilder postUrl = new StringBuilder("https://mobile-banking.example/ib/rest/purchase/");

        // Position 0 posts to the purchase endpoint and every other position to the other one,
        // e.g. position 2 uses registersallPost with transactionType 91.
        if (position == 0) {
            postUrl.append("registersallpurchasePost");
        } else {
            postUrl.append("registersallPost");
        }

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("customerId", String
                .valueOf(this.customerId)));
        nameValuePairs.add(new BasicNameValuePair("sessionId", this.sessionId));
        nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));

        // Only positions 1 and 2 add a transactionType; position 0 sends just the three ids.
        if (position == 1) {
            nameValuePairs.add(new BasicNameValuePair("transactionType", "92"));
        } else if (position == 2) {
            nameValuePairs.add(new BasicNameValuePair("transactionType", "91"));
        }

        UrlEncodedFormEntity formEntity;
        try {
            // UTF-8 is always available, so the catch is not expected to run; if it did, no
            // request would be sent and no callback would follow.
            formEntity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
            (new RestTask(this, this)).execute(
                    postUrl.toString(),
                    Integer.valueOf(2),
                    formEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}

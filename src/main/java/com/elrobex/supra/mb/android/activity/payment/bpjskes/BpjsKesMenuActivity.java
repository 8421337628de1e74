/*
 * Lists saved BPJS participants through the shared payment-list base and opens the BPJS input
 * screen for the chosen row. Row 0 opens the input screen empty. Any other row pre-fills it with
 * that register's reference number. A reply handed to onResult also opens the input screen,
 * carrying the raw reply as rest_result, but only when AppUtil.isValidResponse accepts it.
 */
package com.elrobex.supra.mb.android.activity.payment.bpjskes;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.menu.BasePaymentActivity;
import com.elrobex.supra.mb.android.model.CustomerRegister;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.util.AppUtil;

public class BpjsKesMenuActivity extends BasePaymentActivity implements ResultCallback {
    @Override
    public final void onResult(Object... result) {
        // result[0] is taken as the raw response string. An invalid reply leaves the user on this
        // list.
        String strResult = (String) result[0];
        if (AppUtil.isValidResponse(strResult, this)) {
            Intent intent = new Intent(this, PaymentBPJSKesInputActivity.class);
            intent.putExtra("rest_result", strResult);
            intent.putExtra("portfolio", portfolio);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.loadPaymentList(savedInstanceState, R.string.header_bpjsKes, R.string.label_noParticipant);
    }

    @Override
    protected void onListItemClick(ListView listView, View v, int position, long id) {

        // registers is indexed by the list position directly, so its order must match the rows
        // shown.
        CustomerRegister obj = (CustomerRegister) registers.get(position);

        // Position 0 is treated as the new-entry row and passes no reference number.
        if (position == 0) {

            Intent intent = new Intent(this, PaymentBPJSKesInputActivity.class);
            intent.putExtra("portfolio", portfolio);
            startActivityForResult(intent, 1);
        } else {

            Intent intent = new Intent(this, PaymentBPJSKesInputActivity.class);
            intent.putExtra("portfolio", portfolio);
            // The participant number is read from the register's last-name field, and that value
            // pre-fills and locks the input field.
            intent.putExtra("referenceNumber", obj.getLastName());
            startActivityForResult(intent, 1);
        }
    }
}

/*
 * Sets up the shared portfolio confirmation screen for train tickets by giving it a header and the
 * train post endpoint path.
 */
package com.elrobex.supra.mb.android.activity.purchase.kai;

import android.os.Bundle;
import android.view.View;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioConfirmActivity;
import com.elrobex.supra.mb.android.restful.ResultCallback;

public class PurchaseKAIConfirmActivity extends BasePortfolioConfirmActivity implements View.OnClickListener, ResultCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setHeaderText(getString(R.string.header_tiketKereta));
        setEndpoint("train/postKAIPost");
        // Header and endpoint are set before super.onCreate so both are already in place while the
        // base setup runs.
        super.onCreate(savedInstanceState);
    }

}

/*
 * Click handler for one brand row. It serializes the brand's JSONObject at the stored position and
 * opens eGiftVoucherPilihProdukBrandActivity with it as rest_result. The portfolio from the brand
 * activity's own intent is passed along. The position is captured at bind time, so it indexes the
 * adapter's brands list as it was then.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.elrobex.supra.mb.android.model.PortfolioView;

import org.json.JSONObject;

final class EGiftBrandClickListener implements View.OnClickListener {
    final EGiftBrandAdapter adapter;
    final int position;

    EGiftBrandClickListener(EGiftBrandAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        Log.i(this.adapter.activity.logTag, "Click ");

        JSONObject jsonKeySelected = (JSONObject) this.adapter.brands.get(this.position);
        Intent intent = new Intent(this.adapter.activity, eGiftVoucherPilihProdukBrandActivity.class);
        intent.putExtra("rest_result", jsonKeySelected.toString());
        // The portfolio extra is read again on each click and also stored in portfolio2, which
        // EGiftVoucherLoadTask reads for its accountNumber.
        this.adapter.activity.portfolio2 = (PortfolioView) this.adapter.activity.getIntent().getExtras().getParcelable("portfolio");
        intent.putExtra("portfolio", adapter.activity.portfolio2);
        adapter.activity.startActivity(intent);
    }
}

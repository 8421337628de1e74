/*
 * Shows the cellular products parsed from the product-list response and opens the input screen for
 * the one tapped. onCreate turns the JSON array in the rest_result extra into Product objects and
 * binds them through ProductListAdapter. When a child screen returns RESULT_OK with a navigation
 * flag, the same flag is passed back up and this screen finishes, so the request keeps travelling
 * up the chain of screens.
 */
package com.elrobex.supra.mb.android.activity.payment.selular;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioActivity;
import com.elrobex.supra.mb.android.model.Product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PaymentSelularProductListActivity extends BasePortfolioActivity implements View.OnClickListener {
	/**
	 * Overwritten on each tap and holds the product last sent to the input screen.
	 */
	private Product selectedProduct;

	/**
	 * The same list object is handed to the adapter, which reads rows from it by position.
	 */
	private List products;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only request code 1, the code used when opening the input screen, together with
		// RESULT_OK is acted on.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if (data != null && data.getExtras() != null) {
				// The flags are checked in this order and the first one present wins. An extra
				// holding both wantHome and wantAdmin passes up only wantHome. A result with none
				// of the flags leaves this screen open.
				if (data.getExtras().getString("wantLogout") != null) {
					Intent intent = new Intent();
					intent.putExtra("wantLogout", "true");
					setResult(Activity.RESULT_OK, intent);
					finish();					
				} else if (data.getExtras().getString("wantHome") != null) {
					Intent intent = new Intent();
					intent.putExtra("wantHome", "true");
					setResult(Activity.RESULT_OK, intent);
					finish();					
				} else if (data.getExtras().getString("wantAccountMain") != null) {
					Intent intent = new Intent();
					intent.putExtra("wantAccountMain", "true");
					setResult(Activity.RESULT_OK, intent);
					finish();					
				}  else if (data.getExtras().getString("wantAdmin") != null) {
					Intent intent = new Intent();
					intent.putExtra("wantAdmin", "true");
					setResult(Activity.RESULT_OK, intent);
					finish();					
				} else if (data.getExtras().getString("wantTransfer") != null) {
					Intent intent = new Intent();
					intent.putExtra("wantTransfer", "true");
					setResult(Activity.RESULT_OK, intent);
					finish();					
				} 
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		bottomText3.setVisibility(View.GONE);
		
	    TextView headerText = (TextView) findViewById(R.id.headertext);
	    headerText.setText(getString(R.string.header_pembelianVoucher));

	    Bundle bundle = getIntent().getExtras();
		String result = bundle.getString("rest_result");
		
		products = new ArrayList();
		
	    try {			
			// The body must be a JSON array whose elements each have billerCode, productCode and
			// productName.
			JSONArray productArray = new JSONArray(result);
			
			for (int i = 0; i < productArray.length(); i++) {
				Product product = new Product();
				
				product.setCode(productArray.getJSONObject(i).getString("billerCode"));
				product.setName(productArray.getJSONObject(i).getString("productCode"));
				product.setDescription(productArray.getJSONObject(i).getString("productName"));
				
				products.add(product);
			}
		} catch (JSONException e) {
			Log.e("JSONException", e.getMessage());
		}
	    
	    // This activity serves as both the adapter's activity and its context.
	    setListAdapter(new ProductListAdapter(this, this, products));

		ListView lv = getListView();
		lv.setTextFilterEnabled(true);
		
		LinearLayout footerLayout = (LinearLayout) findViewById(R.id.mainFooterLayout);
		footerLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		selectedProduct = (Product) getListAdapter().getItem(position);
		
		Intent detIntent = new Intent(PaymentSelularProductListActivity.this, PaymentSelularInputActivity.class);
		detIntent.putExtra("portfolio", portfolio);
		detIntent.putExtra("product", selectedProduct);
		startActivityForResult(detIntent, 1);
	}
}

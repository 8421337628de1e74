/*
 * Product list step of the top-up flow. onCreate parses the JSON array from TopUpActivity into
 * Product objects and shows them through ProductListAdapter. A row click stores the chosen product
 * and posts a denomination list request. onResult then opens TopUpInputActivity with the reply,
 * the portfolio and that product. When a screen started with request code 1 returns one of five
 * navigation flags, this screen passes the same flag to its own caller and closes, moving the flag
 * one screen further back.
 */
package com.elrobex.supra.mb.android.activity.topUp;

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
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;

public class TopUpProductListActivity extends BasePortfolioActivity implements View.OnClickListener, ResultCallback {

	private List  products;
	/**
	 * Set by onListItemClick and read by onResult when the reply arrives, so it always refers to
	 * the most recent click.
	 */
	private Product selectedProduct;
	
	@Override public final void onResult ( Object... result ) {
		String json = ( String ) result [ 0 ];

		if ( AppUtil.isValidResponse ( json, this ) ) {
			Intent intent = new Intent ( this, TopUpInputActivity.class );
			intent.putExtra ( "rest_result", json );
			intent.putExtra ( "portfolio", this.portfolio );
			intent.putExtra ( "product", this.selectedProduct );
			startActivityForResult ( intent, 1 );
		}
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK with request code 1 and non-null extras is handled. The first flag
		// present wins, in the order wantLogout, wantHome, wantAccountMain, wantAdmin,
		// wantTransfer. A result carrying none of them leaves this screen open, and every
		// forwarded flag is set to "true" whatever value was received.
		if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if (data != null && data.getExtras() != null) {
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
					
	    		} else if (data.getExtras().getString("wantAdmin") != null) {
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
	
	//default header and title text
	@Override protected void onCreate ( Bundle savedInstanceState ) {
    	super.onCreate( savedInstanceState );

        bottomText3.setVisibility ( View.GONE );
        
        TextView headerText = ( TextView ) findViewById ( R.id.headertext );
        headerText.setText( getString(R.string.header_eWallet) );
        
        Bundle extras = getIntent ( ). getExtras ( );
        String  json = extras.getString ( "rest_result" );
        
        //parsing result
        this.products = new ArrayList (); 
        try {
		      // Each element maps billerCode to code, productCode to name and productName to
		      // description, the same slots TopUpInputActivity reads back. On a parse failure, the
		      // list keeps the products parsed so far, possibly none, and the screen still shows.
		      JSONArray JSONArray = new JSONArray( json ); 
		      for ( int i = 0; i < JSONArray.length ( ); i++ ) { 
		          Product product = new Product ( );
		          product.setCode( JSONArray.getJSONObject ( i ).getString ( "billerCode" ));
		          product.setName( JSONArray.getJSONObject ( i ).getString ( "productCode" ));
		          product.setDescription( JSONArray.getJSONObject ( i ).getString ( "productName" ));
		          this.products.add ( product );
		      }
		  }
		  catch( JSONException e) { 
		  	Log.e ( "JSONException", e.getMessage ( ) );
		  }

        // The adapter is given this same list, so a list position selects the same Product that
        // getItem returns.
        ProductListAdapter adapter = new ProductListAdapter ( this, this, this.products );
		//...and bind data to list with adapter
		setListAdapter ( adapter );
		getListView ( ).setTextFilterEnabled ( true );
			
        //sembunyikan line dan tombol back menu utama
        LinearLayout mainFooterLayout = ( LinearLayout ) findViewById ( R.id.mainFooterLayout );
        mainFooterLayout.setVisibility ( View.GONE );
	}
	
	//list implementation
	@Override protected void onListItemClick ( ListView listView, View view, int position, long id ) {
		//get value from row
		this.selectedProduct = ( Product ) this.getListAdapter ( ).getItem ( position );
        
		// The chosen product's code and name are sent as billerCode and productCode, the pair the
		// input screen later sends again in its inquiry.
		String deviceId = AppUtil.getDeviceId ( this );
        	
		try {
		        List < NameValuePair > params = new ArrayList < NameValuePair > ();
		        params.add ( new BasicNameValuePair ( "customerId", String.valueOf ( customerId ) ) );
		        params.add ( new BasicNameValuePair ( "sessionId", sessionId ) );
		        params.add ( new BasicNameValuePair ( "deviceId", deviceId ) );
		        params.add ( new BasicNameValuePair ( "transactionType", "97" ) );
		        params.add ( new BasicNameValuePair ( "billerCode", this.selectedProduct.getCode() ) );
		        params.add ( new BasicNameValuePair ( "productCode", this.selectedProduct.getName() ) );
		        UrlEncodedFormEntity entity = new UrlEncodedFormEntity ( params, HTTP.UTF_8 );
		        
			  	//panggil web service
		        StringBuilder url = new StringBuilder ( "https://mobile-banking.example/ib/rest/topupemoney" );
	        	url.append ( "/denomList" );
		        // The reply comes back through onResult, which reads selectedProduct to build the
		        // next intent.
		        new RestTask ( this, this ).execute ( url.toString ( ), 2, entity );
		  
       } catch ( UnsupportedEncodingException e ) {
          // If encoding fails, the trace is printed and no request is sent, so tapping does
          // nothing visible.
          e.printStackTrace ( );
       }
	}
}

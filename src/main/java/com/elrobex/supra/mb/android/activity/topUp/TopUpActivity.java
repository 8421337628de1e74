/*
 * First screen of the e-wallet top-up flow, built on a list loaded by the payment base class.
 * Position 0 starts a new top-up, and later positions pick an entry from registers. A click
 * records the position and posts a form request; RestTask later hands the JSON reply to onResult.
 * The recorded position then decides whether the product list screen or the input screen opens.
 * Both next screens receive the raw reply and the portfolio and are started with request code 1.
 */
package com.elrobex.supra.mb.android.activity.topUp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.menu.BasePaymentActivity;
import com.elrobex.supra.mb.android.model.CustomerRegister;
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

public class TopUpActivity extends BasePaymentActivity implements ResultCallback {

	/**
	 * Written by onListItemClick before the request goes out and read by onResult when the reply
	 * arrives, which ties each reply to the row that asked for it.
	 */
	private int selectedPosition;
	/**
	 * Set only for positions above 0, and onResult reads it only in that branch.
	 */
	private CustomerRegister selectedCustomer;

	@Override
	public final void onResult ( Object... result ) {
		// The reply body is taken as the first result. If AppUtil.isValidResponse rejects it, no
		// screen is opened.
		String json = ( String ) result [ 0 ];

	 if ( AppUtil.isValidResponse ( json, this ) ) {
		 if ( selectedPosition == 0 ) {
			 Intent intent = new Intent ( this, TopUpProductListActivity.class );
			 intent.putExtra("rest_result", json);
		     intent.putExtra("portfolio", this.portfolio);
		     startActivityForResult ( intent, 1 );
	 	  } else if ( selectedPosition > 0 ) {
	 		  // The register's fields are repacked into a Product in the same slots the product
	 		  // list screen fills: email as the code (biller code), phone as the name (product
	 		  // code) and address as the description. The input screen therefore reads them the
	 		  // same way on either path.
	 		  Product product = new Product();
	 		  product.setCode(selectedCustomer.getEmail());
	 		  product.setName(selectedCustomer.getPhone());
	 		  product.setDescription(selectedCustomer.getAddress());

				Intent intent = new Intent(this, TopUpInputActivity.class);
				intent.putExtra ( "rest_result", json );
				intent.putExtra ( "portfolio", this.portfolio );
				intent.putExtra ( "product", product );
				// The last name travels as the reference number, which the input screen puts into
				// the phone field and locks.
				intent.putExtra("referenceNumber", selectedCustomer.getLastName()); 

				startActivityForResult(intent, 1);
			}
		}
    }

	@Override protected void onCreate ( Bundle savedInstanceState ) {
	    //default header and title text
		super.loadPaymentList ( savedInstanceState, R.string.header_eWallet, R.string.label_piliheWallet );	    
	}

	@Override protected void onListItemClick ( ListView listView, View view, int position, long id ) {
		this.selectedPosition = position;
		if ( position == 0 ) //add new
        {
        	// Position 0 sends only the session fields and transaction type, because no biller or
        	// product has been chosen yet.
        	String deviceId = AppUtil.getDeviceId ( this );
        	
        	try {
		        List < NameValuePair > params = new ArrayList < NameValuePair > ();
		        params.add ( new BasicNameValuePair ( "customerId", String.valueOf ( customerId ) ) );
		        params.add ( new BasicNameValuePair ( "sessionId", sessionId ) );
		        params.add ( new BasicNameValuePair ( "deviceId", deviceId ) );
		        params.add ( new BasicNameValuePair ( "transactionType", "97" ) );
		        
		        // Building the UTF-8 form entity is what can throw UnsupportedEncodingException.
		        // In that case the trace is printed, no request is sent, and the screen stays as
		        // it is.
		        UrlEncodedFormEntity entity = new UrlEncodedFormEntity ( params, HTTP.UTF_8 );
		        
			  	//panggil web service
		        StringBuilder url = new StringBuilder ( "https://mobile-banking.example/ib/rest/topupemoney" );
	        	url.append ( "/productList" );
		        // The call returns at once; the reply comes back later through onResult, which
		        // reads selectedPosition to route it.
		        new RestTask ( this, this ).execute ( url.toString ( ), 2, entity );
		  
        	} catch ( UnsupportedEncodingException e ) {
        	   e.printStackTrace ( );
		    }
		  
      } else if ( position > 0 ) {
    	    //get detail biller from code
    	    selectedCustomer = ( CustomerRegister ) this.registers.get ( position );
			String deviceId = AppUtil.getDeviceId ( this );
			
			try {
		        List < NameValuePair > params = new ArrayList < NameValuePair > ();
		        params.add ( new BasicNameValuePair ( "customerId", String.valueOf ( customerId ) ) );
		        params.add ( new BasicNameValuePair ( "sessionId", sessionId ) );
		        params.add ( new BasicNameValuePair ( "deviceId", deviceId ) );
		        params.add ( new BasicNameValuePair ( "transactionType", "97" ) );
		        // The register's email and phone are sent as the biller and product codes,
		        // matching the way onResult repacks them into a Product.
		        params.add ( new BasicNameValuePair ( "billerCode", this.selectedCustomer.getEmail() ) );
		        params.add ( new BasicNameValuePair ( "productCode", this.selectedCustomer.getPhone() ) );

		        UrlEncodedFormEntity entity = new UrlEncodedFormEntity ( params, HTTP.UTF_8 );
		        
			    //panggil web service
		        StringBuilder url = new StringBuilder ( "https://mobile-banking.example/ib/rest/topup" );
	        	url.append ( "/denomList" );
		        // This path asks for denominations straight away, so the reply goes to the input
		        // screen without passing through the product list.
		        new RestTask ( this, this ).execute ( url.toString ( ), 2, entity );
		  
     	    } catch ( UnsupportedEncodingException e ) {
		        e.printStackTrace ( );
		    }
		  }
	}
}

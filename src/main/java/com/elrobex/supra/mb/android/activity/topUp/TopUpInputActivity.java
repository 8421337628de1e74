/*
 * Input screen where the user picks a denomination and enters a phone number before an inquiry is
 * sent. onCreate parses the denomination JSON array from the intent into ProductDenom objects,
 * plus a parallel array of formatted labels for the spinner. DenomSelectListener then keeps
 * selectedDenom and the price, fee and promo rows in step with the spinner. Submit checks the
 * phone number and posts a JSON body built from the portfolio, the passed product and the selected
 * denomination. onResult forwards a valid reply to the confirmation screen with request code 1.
 */
package com.elrobex.supra.mb.android.activity.topUp;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioInputActivity;
import com.elrobex.supra.mb.android.model.Product;
import com.elrobex.supra.mb.android.model.ProductDenom;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.CurrencyFormatter;
import com.elrobex.supra.mb.android.util.TextUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopUpInputActivity extends BasePortfolioInputActivity implements View.OnClickListener, ResultCallback {
	
	/**
	 * Package-private so DenomSelectListener can read it. Its order matches denomLabels, so one
	 * spinner position indexes both.
	 */
	List denoms;
	/**
	 * While this is null, submit passes validation but sends nothing.
	 */
	ProductDenom selectedDenom;
	private String[] denomLabels;
	private ArrayAdapter denomAdapter;
	private EditText phoneInput;
	private Spinner  denomSpinner;
	private Product product;
	private View     priceContainer, priceSeparator, feeContainer, feeSeparator, promoContainer, promoSeparator;
	private TextView priceText, feeText, promoText;
	
	/**
	 * Each amount hides its row and separator when it is zero, and otherwise shows it with an "IDR
	 * " prefix. For example, price 10500, fee 0 and promo 0 show only the price row. Comparing
	 * through doubleValue also treats 0.00 as zero. Every branch sets visibility explicitly
	 * because the same views are reused, so a row hidden for one denomination must be shown again
	 * for the next.
	 */
	void showDenomDetails(ProductDenom denom){		
		if(denom.getDenomination2().doubleValue()==0){
			priceSeparator.setVisibility( View.GONE );
			priceContainer.setVisibility( View.GONE );
		} else {
			priceText.setText( "IDR "+CurrencyFormatter.formatDecimal(denom.getDenomination2()) );
			priceSeparator.setVisibility( View.VISIBLE );
			priceContainer.setVisibility( View.VISIBLE );
		}
		
		if(denom.getDenomination3().doubleValue()==0){
			feeSeparator.setVisibility( View.GONE );
			feeContainer.setVisibility( View.GONE );
		} else {
			feeText.setText( "IDR "+CurrencyFormatter.formatDecimal(denom.getDenomination3()) );
			feeSeparator.setVisibility( View.VISIBLE );
			feeContainer.setVisibility( View.VISIBLE );
		}
		
		if(denom.getDenomination4().doubleValue()==0){
			promoSeparator.setVisibility( View.GONE );
			promoContainer.setVisibility( View.GONE );
		} else {
			promoText.setText( "IDR "+CurrencyFormatter.formatDecimal(denom.getDenomination4()) );
			promoSeparator.setVisibility( View.VISIBLE );
			promoContainer.setVisibility( View.VISIBLE );
		}
	}
	
	@Override public final void onResult ( Object... result ) {
		String json = ( String ) result [ 0 ];

		// An invalid reply opens nothing and leaves the user on this screen to try again.
		if ( AppUtil.isValidResponse ( json, this ) ) {
			Intent intent = new Intent ( this, TopUpConfirmActivity.class );
			intent.putExtra ( "rest_result", json );
			intent.putExtra ( "portfolio", this.portfolio );
			startActivityForResult ( intent, 1 );
		}
	}
	
	@Override public void onClick ( View view ) {
        if ( view.getId ( ) == R.id.submitBtn ) {
 		  
        	// Checks run in order: blank first, then fewer than 8 characters after trimming. For
        	// example, " 1234567 " trims to 7 characters and is rejected, while "08123456" passes.
        	if (!TextUtils.isNotBlank (phoneInput.getText().toString())){
        		new AlertDialog.Builder ( this ).setTitle ( getString ( R.string.header_pesan ) )
        	    .setMessage ( getString( R.string.error_nomerHpKosong ) )
	     	    .setNeutralButton ( getString ( R.string.button_tutup ), null )
	     	    .show ( );	
        	} else if( phoneInput.getText().toString().trim().length()<8 ) {
        		new AlertDialog.Builder ( this ).setTitle ( getString ( R.string.header_pesan ) )
        	    .setMessage ( getString(R.string.error_panjangNomerHpOnly) )
	     	    .setNeutralButton ( getString ( R.string.button_tutup ), null )
	     	    .show ( );	
        		
        	} else if ( this.selectedDenom != null ) {
        		//call rest inquiry eMoney
	            String deviceId = AppUtil.getDeviceId ( this );
	            
	            // The spinner amount is sent as "denomination", the denom's product name as
	            // "providerCode", and the trimmed phone number as "customerReference".
	            JSONObject jobj = new JSONObject();
	            StringBuilder url = new StringBuilder ();
	            
       		    try {
		       		//Kumpulkan Account dari portfolio
		       		jobj.put("accountNumber", this.portfolio.getAccountNumber());
		            jobj.put("billerCode", this.product.getCode());
		            jobj.put("productCode", this.product.getName());
		            jobj.put("providerCode", this.selectedDenom.getProductName());
		            jobj.put("denomination", this.selectedDenom.getDenomination1());
		            jobj.put("customerReference", phoneInput.getText().toString().trim());
		            putSaveFields(jobj);

		            List < NameValuePair > params = new ArrayList < NameValuePair > ();
		            params.add ( new BasicNameValuePair ( "customerId", String.valueOf ( customerId ) ) );
		            params.add ( new BasicNameValuePair ( "sessionId", sessionId ) );
		            params.add ( new BasicNameValuePair ( "deviceId", deviceId ) );
		            // The whole JSON object travels as a single form field named json, alongside
		            // the session fields.
		            params.add ( new BasicNameValuePair ( "json", jobj.toString() ) );
		            UrlEncodedFormEntity entity = new UrlEncodedFormEntity ( params, HTTP.UTF_8 );
		        
		           	//panggil web service
		        	url.append ( "https://mobile-banking.example/ib/rest/topupemoney" ).append ( "/inquiryTopup" );
		        	new RestTask ( this, this ).execute ( url.toString ( ), 2, entity );

 		    } catch ( JSONException e ) {
 		    	// A JSON or encoding failure only prints the trace; no request is sent and no
 		    	// message is shown.
 		    	e.printStackTrace ( );
 		    } catch ( UnsupportedEncodingException e ) {
		        e.printStackTrace ( );
		    }	        		
	    }
        	
      } else if ( view.getId ( ) == R.id.backBtn ) {
         this.onBackPressed();
      }
	}
	
	//default header and title text
	@Override protected void onCreate ( Bundle savedInstanceState ) {
		// Called before super.onCreate, so the list name is already set when the base setup runs.
		setListName( getResources().getString ( R.string.label_nomerHp ) );
    	super.onCreate ( savedInstanceState );

    	//get layout secondary
    	LinearLayout linearLayoutMain = ( LinearLayout ) findViewById ( R.id.linearLayoutMain );
    	// The purchase layout is inflated without a parent and added to linearLayoutMain. The
    	// lookups for its price, fee and promo views come after addView, since before that they
    	// are not in the activity's view tree.
    	View view =  getLayoutInflater ( ).inflate ( R.layout.purchase_page, null );
    	
        TextView headerText = ( TextView ) findViewById ( R.id.headertext );
        headerText.setText( getString(R.string.header_eWallet) );

    	linearLayoutMain.addView ( view );
    	
		priceContainer     = findViewById(R.id.linearContainerHarga);
		priceSeparator     = findViewById(R.id.viewSparatorHarga);
		feeContainer       = findViewById(R.id.linearContainerFee);
		feeSeparator       = findViewById(R.id.viewSparatorFee);
		promoContainer     = findViewById(R.id.linearContainerPromo);
		promoSeparator     = findViewById(R.id.viewSparatorPromo);
		priceText          = (TextView) findViewById(R.id.hargaValText);
		feeText            = (TextView) findViewById(R.id.feeValText);
		promoText          = (TextView) findViewById(R.id.promoValText);
		
        Bundle extras = getIntent().getExtras ( );
        // The product comes from whichever screen started this one: the product list, or the
        // saved-register branch of TopUpActivity.
        this.product = (Product)extras.getParcelable("product");
        
        String resultRest = extras.getString ( "rest_result" );
        
        //parsing result
        denoms = new ArrayList (); 
        try {
		      // Each element gives providerCode, denomination, price, fee and promo as strings,
		      // which become the product name and denominations 1 to 4 in that order. The first
		      // element's details are shown at once, so the rows are filled before any selection
		      // event.
		      JSONArray JSONArray = new JSONArray( resultRest ); 
		      denomLabels = new String [ JSONArray.length ( ) ];
		      for ( int i = 0; i < JSONArray.length ( ); i++ ) { 
		          ProductDenom denom = new ProductDenom ( );
		          denom.setProductName ( JSONArray.getJSONObject ( i ).getString ( "providerCode" ) );
		          denom.setDenomination1 ( new BigDecimal ( JSONArray.getJSONObject ( i ).getString ( "denomination" )));
		          denom.setDenomination2 ( new BigDecimal ( JSONArray.getJSONObject ( i ).getString ( "price" )));
		          denom.setDenomination3 ( new BigDecimal ( JSONArray.getJSONObject ( i ).getString ( "fee" )));
		          denom.setDenomination4 ( new BigDecimal ( JSONArray.getJSONObject ( i ).getString ( "promo" )));
		          denoms.add( denom );
		          denomLabels [ i ] = CurrencyFormatter.formatDecimal ( denom.getDenomination1 ( ) );
		          if(i==0){
		        	  showDenomDetails(denom);
		          }  
		      }
        }
		catch( JSONException e) { 
		  	Log.e ( "JSONException", e.getMessage ( ) );
		  	// If parsing stops partway, the labels are trimmed to the number of denoms already
		  	// added, so spinner positions still match list entries. For example, a failure on the
		  	// third of five elements leaves two labels. If the array itself fails to parse, both
		  	// end up empty.
		  	denomLabels = Arrays.copyOf ( denomLabels != null ? denomLabels : new String [ 0 ], denoms.size ( ) );
		}
        
        //label first
        TextView labelVoucherValText = ( TextView ) findViewById ( R.id.purVoucherKategoriValText );
        labelVoucherValText.setText( this.product.getDescription() );

        //nohp
        phoneInput = ( EditText ) findViewById ( R.id.purVoucherNoHpEdit );
        
        //data produk
        denomSpinner = ( Spinner ) findViewById ( R.id.purVoucherProdukSpinner );
        
        //button Keluar
        ( ( Button ) findViewById ( R.id.submitBtn ) ).setOnClickListener ( this );
        ( ( Button ) findViewById ( R.id.backBtn ) ).setOnClickListener ( this );
           	
		// The spinner shows denomLabels rather than denoms, so the two must keep the same length
		// and order.
		denomAdapter = new ArrayAdapter ( this, R.layout.custom_spinner_component, denomLabels );
        denomAdapter.setDropDownViewResource ( android.R.layout.simple_spinner_dropdown_item );
    	denomSpinner.setAdapter ( denomAdapter );
	    
    	// When a reference number is passed (the saved-register path), the phone field is filled
    	// and locked so that number is submitted unchanged.
    	if(extras.get("referenceNumber")!=null) {
    		String referenceNumber = extras.getString("referenceNumber");
    		phoneInput.setText(referenceNumber);
    		phoneInput.setEnabled(false);
    	}
    	
        denomSpinner.setOnItemSelectedListener(new DenomSelectListener(this));
	}

}

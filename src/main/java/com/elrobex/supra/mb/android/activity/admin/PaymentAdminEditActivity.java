/*
 * Lets the user rename or delete one saved payment destination. The destination arrives as a
 * CustomerRegister parcel whose generic fields hold payment data, as mapped by
 * PaymentListAdminActivity. Submitting an unchanged alias goes straight to a local receipt; a
 * changed alias is posted to the server. Deleting goes through a confirmation dialog and its
 * listener. pendingAction is set before each request so that onResult can pick the right receipt
 * header. When the receipt closes, onActivityResult passes its navigation key on to this screen's
 * own caller.
 */
package com.elrobex.supra.mb.android.activity.admin;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseGlobalVarActivity;
import com.elrobex.supra.mb.android.model.CustomerRegister;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentAdminEditActivity extends BaseGlobalVarActivity implements
		View.OnClickListener, ResultCallback {

	/**
	 * Field use here: firstName is the transaction-type code, lastName the customer reference,
	 * address the provider, city the customer name, and country the alias.
	 */
	CustomerRegister register;
	private EditText aliasInput;
	/**
	 * Label used in the delete confirmation. It is the alias when that has non-blank text,
	 * otherwise the customer reference.
	 */
	private String displayName;
	// 0 = delete, 1 = alias update
	private int pendingAction;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_admin_edit_page);
		
		Bundle extras = getIntent().getExtras();
		// The caller must always supply the "destination" parcel, because every later step reads
		// register.
		register = extras.getParcelable("destination");
		
		Button backBtn = (Button) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        
        Button submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        
        Button deleteBtn = (Button) findViewById(R.id.deleteBtn);
        deleteBtn.setOnClickListener(this);
        
        TextView headerText = (TextView) findViewById(R.id.headertext);
	    headerText.setText(R.string.header_hapusUbah);
	    
	    TextView tujuanValTxt = (TextView) findViewById(R.id.tujuanValText);
		View linearContainer1 = findViewById(R.id.linearContainer1);
		View viewSparator1 = findViewById(R.id.viewSparator1);
		TextView penyediaJasaValTxt = (TextView) findViewById(R.id.penyediaJasaValText);	    
		TextView customerReffValTxt = (TextView) findViewById(R.id.customerReffText);
		TextView nasabahTujuanValue = (TextView) findViewById(R.id.customerReffValText);
		View linearContainer2 = findViewById(R.id.linearContainer2);
		View viewSparator2 = findViewById(R.id.viewSparator2);
		TextView nasabahPelangganValTxt = (TextView) findViewById(R.id.namaPelangganValText);
		
		aliasInput = (EditText) findViewById(R.id.edt_info_identitas);
		// The edit box starts with the stored alias, so an untouched submit counts as "unchanged"
		// below.
		aliasInput.setText(register.getCountry());
		
		// The type code only picks the header text and reference label and hides rows that do not
		// apply. For "93", or a code not listed here, the layout's default texts and rows stay as
		// they are.
		if ("91".equals(register.getFirstName())){
			tujuanValTxt.setText(R.string.header_pembelianPln);
			linearContainer1.setVisibility(View.GONE);
			viewSparator1.setVisibility(View.GONE);
			linearContainer2.setVisibility(View.GONE);
			viewSparator2.setVisibility(View.GONE);
			customerReffValTxt.setText(R.string.label_idPelanggan);
		}
		else if ("92".equals(register.getFirstName())){
			tujuanValTxt.setText(R.string.header_pembelianVoucher);
			linearContainer2.setVisibility(View.GONE);
			viewSparator2.setVisibility(View.GONE);
			customerReffValTxt.setText(R.string.label_nomerHp);
		} 
		else if ("81".equals(register.getFirstName())){
			tujuanValTxt.setText(R.string.header_pembayaranPln);
			linearContainer1.setVisibility(View.GONE);
			viewSparator1.setVisibility(View.GONE);
			customerReffValTxt.setText(R.string.label_idPelanggan);				
		} 
		else if ("89".equals(register.getFirstName())){
			tujuanValTxt.setText(R.string.header_pembayaranTelkom);
			linearContainer1.setVisibility(View.GONE);
			viewSparator1.setVisibility(View.GONE);
			customerReffValTxt.setText(R.string.label_noTelp);
		} 
		else if ("88".equals(register.getFirstName())){
			tujuanValTxt.setText(R.string.header_pembayaranInternet);
			customerReffValTxt.setText(R.string.label_idPelanggan);
		} 
		else if ("82".equals(register.getFirstName())){
			tujuanValTxt.setText(R.string.header_pembayaranSeluler);
			customerReffValTxt.setText(R.string.label_nomerHp);
		} 
		else if ("87".equals(register.getFirstName())){
			tujuanValTxt.setText(R.string.header_pembayaranTV);
			customerReffValTxt.setText(R.string.label_idPelanggan);
			
		} else if ("93".equals(register.getFirstName())){
			// no layout changes for this type
		}

		else if ("97".equals(register.getFirstName())){
			tujuanValTxt.setText(R.string.header_topUp);
			linearContainer2.setVisibility(View.GONE);
			viewSparator2.setVisibility(View.GONE);
			customerReffValTxt.setText(R.string.header_topUp);	
		}
		// These three values are set for every type, including rows hidden above.
		nasabahPelangganValTxt.setText(register.getCity());
		penyediaJasaValTxt.setText(register.getAddress());
		nasabahTujuanValue.setText(register.getLastName());
		
	    // Selecting all the prefilled text lets the first keystroke replace the old alias.
	    aliasInput.selectAll();
	    
	    displayName = "";
	    
	    // A stored alias of "  " trims to an empty string, so the customer reference becomes the
	    // display name.
	    if (register.getCountry() != null && register.getCountry().trim().length() > 0){
		    displayName = register.getCountry();
		} else {
			displayName = register.getLastName();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backBtn) {
			super.onBackPressed();
		} else if (v.getId() == R.id.submitBtn) {
			// Set before any network call so that onResult chooses the alias-update header.
			pendingAction = 1;
			String alias = aliasInput.getText().toString().trim();
			
			// A trimmed input equal to the stored alias skips the server. For example, a stored
			// "Home" with typed " Home " goes to the receipt with no request. If the stored alias
			// is null, even an empty input is sent to the server, because "".equals(null) is
			// false.
			if (alias.equals(register.getCountry())){
				String statusMsg =
								alias.length() > 0 ?
								String.format(getResources().getString(R.string.label_aliasSudahDisimpan), register.getLastName(), alias)
								: String.format(getResources().getString(R.string.label_aliasSudahKosong), register.getLastName());
						
				String bodyMessage = register.getAddress() +  " " + statusMsg;
				String header = getResources().getString(R.string.header_ubahAliasSukses);
					
				Intent intent = new Intent(this, AdminReceiptActivity.class);
				intent.putExtra("headerText", header);
				intent.putExtra("bodyText", bodyMessage);
				// The receipt's back press returns "wantTransfer", which onActivityResult passes
				// up to the list screen.
				intent.putExtra("backDestination", "wantTransfer");
				startActivityForResult(intent, 1);
				return;
			}
			
			try
			{
				String deviceId = AppUtil.getDeviceId(this);
				StringBuilder sb = new StringBuilder("https://mobilebank.example/ib/rest/payment/updateAliasPost");
				
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// customerId and sessionId come from BaseGlobalVarActivity; registerId identifies
				// which saved destination to rename.
				nameValuePairs.add(new BasicNameValuePair("customerId",String.valueOf(this.customerId)));
				nameValuePairs.add(new BasicNameValuePair("sessionId",this.sessionId));
				nameValuePairs.add(new BasicNameValuePair("deviceId",deviceId));
				nameValuePairs.add(new BasicNameValuePair("registerId",String.valueOf(register.getId())));
				nameValuePairs.add(new BasicNameValuePair("newAlias",alias));
				
				// The encoding exception is only caught and printed, so in that case no request is
				// sent and the screen stays open.
				HttpEntity requestParam = new UrlEncodedFormEntity(nameValuePairs,"UTF-8");				
				// The response reaches onResult, because this activity is passed as the
				// ResultCallback.
				new RestTask(this, this).execute(sb.toString(), Integer.valueOf(2), requestParam);
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (v.getId() == R.id.deleteBtn) {
			// The device id is read now and handed to the confirm listener, which performs the
			// delete. pendingAction 0 makes onResult use the delete header.
			String deviceId = AppUtil.getDeviceId(this);
			pendingAction = 0;
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// A non-cancelable dialog can only be closed with Yes or No, not with back or an
			// outside tap.
			builder.setMessage(String.format(getResources().getString(R.string.message_hapusDariDaftar), displayName)).setCancelable(false)
			.setPositiveButton(R.string.select_ya, new PaymentDeleteConfirmListener(this, deviceId))
			.setNegativeButton(R.string.select_tidak, new PaymentEditCancelListener(this));
			
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	@Override
	public final void onResult(Object... objects){
		// The first argument is the raw response text. When AppUtil.isValidResponse rejects it,
		// nothing happens here and the user stays on this screen.
		String json = (String) objects[0];
		boolean success = AppUtil.isValidResponse(json, this);
		if (success){
			try {
				JSONObject jsonObject     = new JSONObject(json);
				String header = "";
				// Any value other than 0 or 1 leaves the header empty.
				if (pendingAction == 0){
					header = getResources().getString(R.string.header_hapusSukses);
				} else if (pendingAction == 1){
					header = getResources().getString(R.string.header_ubahAliasSukses);
				}
				
				Intent intent = new Intent(this, AdminReceiptActivity.class);
				intent.putExtra("headerText", header);
				// The receipt body is the server's "description". If that key is missing,
				// getString throws, the exception is printed and no receipt opens.
				intent.putExtra("bodyText", jsonObject.getString("description"));
				intent.putExtra("backDestination", "wantTransfer");
				startActivityForResult(intent, 1);								
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 (the receipt) is handled. The first key found, in the order wantLogout,
		// wantHome, wantAccountMain, wantAdmin, wantTransfer, is passed up and this screen
		// finishes. Any other result leaves it open.
		if (requestCode == 1){
			if (resultCode == RESULT_OK && null != data && null != data.getExtras()) {
				Intent intentData = null;
				if (data.getExtras().getString("wantLogout") != null){
					intentData = new Intent();					
					intentData.putExtra("wantLogout", "true");
					setResult(RESULT_OK,intentData);
					finish();
				}else if (data.getExtras().getString("wantHome") != null){
					intentData = new Intent();					
					intentData.putExtra("wantHome", "true");
					setResult(RESULT_OK,intentData);
					finish();						
				} else if (data.getExtras().getString("wantAccountMain") != null){
					intentData = new Intent();					
					intentData.putExtra("wantAccountMain", "true");
					setResult(RESULT_OK,intentData);
					finish();
				} else if (data.getExtras().getString("wantAdmin") != null){
					intentData = new Intent();					
					intentData.putExtra("wantAdmin", "true");
					setResult(RESULT_OK,intentData);
					finish();
				} else if (data.getExtras().getString("wantTransfer") != null){
					intentData = new Intent();					
					intentData.putExtra("wantTransfer", "true");
					setResult(RESULT_OK,intentData);
					finish();
				}							
			}
		}
	}
}

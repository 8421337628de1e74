/*
 * Renames or deletes one saved transfer destination, received as a CustomerTransfer parcel whose
 * fields are reused for display and for the alias. onCreate fills read-only labels, prefills the
 * alias and works out the name shown in the delete prompt. Submitting compares the trimmed input
 * with the stored alias: if they match, a local receipt opens; otherwise the alias is posted to
 * the server. pendingAction tells onResult which receipt header to use. Navigation keys returned
 * from the receipt are passed on to this screen's caller.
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
import com.elrobex.supra.mb.android.model.CustomerTransfer;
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

/**
 * Edit screen for one saved transfer destination. It mirrors PaymentAdminEditActivity, but it
 * sends the alias to the transfer endpoint.
 */
public class TransferAdminEditActivity extends BaseGlobalVarActivity implements View.OnClickListener, ResultCallback {
	/**
	 * Field use here: reference is shown as the destination, sourceAccount as the account,
	 * destAccount as the customer name, and fee holds the alias.
	 */
	CustomerTransfer transfer;
	private EditText aliasInput;
	private String displayName;
	// 0 = delete, 1 = alias update
	private int pendingAction;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transfer_admin_edit_page);
		
		Bundle extras = getIntent().getExtras();
		// The caller must always supply the "destination" parcel, because every method reads
		// transfer.
		transfer = extras.getParcelable("destination");
		
		Button backBtn = (Button) findViewById(R.id.backBtn);
        backBtn.setOnClickListener(this);
        
        Button submitBtn = (Button) findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(this);
        
        Button deleteBtn = (Button) findViewById(R.id.deleteBtn);
        deleteBtn.setOnClickListener(this);
        
        TextView headerText = (TextView) findViewById(R.id.headertext);
	    headerText.setText(R.string.header_hapusUbah);
	    
	    TextView tujuanValTxt = (TextView) findViewById(R.id.tujuanValText);
	    tujuanValTxt.setText(transfer.getReference());
	    
	    TextView rekTujuanValTxt = (TextView) findViewById(R.id.rekTujuanValText);	    
	    rekTujuanValTxt.setText(transfer.getSourceAccount());
	    
	    TextView nasabahTujuanValTxt = (TextView) findViewById(R.id.nasabahTujuanValText);
	    nasabahTujuanValTxt.setText(transfer.getDestAccount());
	    
	    aliasInput = (EditText) findViewById(R.id.edt_info_identitas);
	    aliasInput.setText(transfer.getFee());
	    
	    // Selecting all the prefilled alias lets the first keystroke replace it.
	    aliasInput.selectAll();
	    
	    displayName = "";
	    
	    // With no non-blank alias, reference "X" and account "123" give the display name "X -
	    // 123".
	    if (transfer.getFee() != null && transfer.getFee().trim().length() > 0){
		    displayName = transfer.getFee();
		} else {
			displayName = transfer.getReference() + " - " + transfer.getSourceAccount();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backBtn) {
			super.onBackPressed();
		} else if (v.getId() == R.id.submitBtn) {
			// Set before any request so that onResult shows the alias-update header.
			pendingAction = 1;
			String alias = aliasInput.getText().toString().trim();
			
			// An unchanged trimmed alias skips the server and reports success locally. If the
			// stored alias is null, even empty input is posted, because "".equals(null) is false.
			if (alias.equals(transfer.getFee())){
				String account =
						transfer.getReference() + " - " + transfer.getSourceAccount();
				String statusMsg =
								alias.length() > 0 ?
								String.format(getResources().getString(R.string.label_aliasSudahDisimpan), account, alias)
								: String.format(getResources().getString(R.string.label_aliasSudahKosong), account);
	
				// The body starts with the account label string, followed by the saved or
				// empty-alias message built from "reference - account".
				String bodyMessage = getResources().getString(R.string.label_rekening) +  " " + statusMsg;
				String header = getResources().getString(R.string.header_ubahAliasSukses);
					
				Intent intent = new Intent(this, AdminReceiptActivity.class);
				intent.putExtra("headerText", header);
				intent.putExtra("bodyText", bodyMessage);
				// The receipt's back press yields "wantTransfer", which onActivityResult passes
				// up.
				intent.putExtra("backDestination", "wantTransfer");
				startActivityForResult(intent, 1);
				return;
			}

			try
			{
				String deviceId = AppUtil.getDeviceId(this);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("customerId",String.valueOf(this.customerId)));
				nameValuePairs.add(new BasicNameValuePair("sessionId",this.sessionId));
				nameValuePairs.add(new BasicNameValuePair("deviceId",deviceId));
				// registerId carries the transfer's id, so the server knows which destination to
				// rename.
				nameValuePairs.add(new BasicNameValuePair("registerId",String.valueOf(transfer.getId())));
				nameValuePairs.add(new BasicNameValuePair("newAlias",alias));
				HttpEntity requestParam = new UrlEncodedFormEntity(nameValuePairs,"UTF-8");
				
				StringBuilder sb = new StringBuilder("https://mobilebank.example/ib/rest/transfer/updateAliasPost");
				
				// The response comes back through onResult. If UTF-8 encoding fails, the exception
				// is printed and nothing is sent.
				new RestTask(this, this).execute(sb.toString(), Integer.valueOf(2), requestParam);
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (v.getId() == R.id.deleteBtn) {
			// pendingAction 0 selects the delete header; the confirm listener receives the device
			// id it needs for the request.
			String deviceId = AppUtil.getDeviceId(this);
			pendingAction = 0;
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The non-cancelable prompt names displayName and must be closed with Yes or No.
			builder.setMessage(String.format(getResources().getString(R.string.message_hapusDariDaftar), displayName)).setCancelable(false)
			.setPositiveButton(R.string.select_ya, new TransferDeleteConfirmListener(this, deviceId))
			.setNegativeButton(R.string.select_tidak, new TransferEditCancelListener(this));
			
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	@Override
	public final void onResult(Object... objects){
		// A response rejected by AppUtil.isValidResponse is ignored here and leaves the screen
		// open.
		String json = (String) objects[0];
		boolean success = AppUtil.isValidResponse(json, this);
		if (success){
			try {
				JSONObject jsonObject     = new JSONObject(json);
				String header = "";
				if (pendingAction == 0){
					header = getResources().getString(R.string.header_hapusSukses);
				} else if (pendingAction == 1){
					header = getResources().getString(R.string.header_ubahAliasSukses);
				}
				
				Intent intent = new Intent(this, AdminReceiptActivity.class);
				intent.putExtra("headerText", header);
				// The receipt body is the server's "description"; a missing key is printed and no
				// receipt opens.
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
		// For request 1, the first key found, from wantLogout down to wantTransfer, is passed up
		// and this screen finishes.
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

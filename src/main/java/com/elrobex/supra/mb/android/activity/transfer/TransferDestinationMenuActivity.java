/*
 * Offers transfer destinations as a menu; tapping one posts customer, session and device ids with
 * a transaction type through RestTask, and onResult opens TransferListAdminActivity with the
 * returned text. Navigation wishes come back as string extras such as wantHome, wantAdmin and
 * wantLogout, and are passed up by setting the same extra in this activity's result and finishing.
 * The selected field links the two halves: onListItemClick records the row before the request and
 * onResult uses it to pick the list title.
 */
package com.elrobex.supra.mb.android.activity.transfer;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.admin.TransferListAdminActivity;
import com.elrobex.supra.mb.android.activity.base.BaseListGlobalVarActivity;
import com.elrobex.supra.mb.android.activity.information.LocationMenuActivity;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class TransferDestinationMenuActivity extends BaseListGlobalVarActivity implements View.OnClickListener, ResultCallback {
	/**
	 * Row of the last tapped destination; 0 yields the header_rekPindahBuku title in onResult, any
	 * other value header_rekBankLain.
	 */
	private int selected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.transfer_destination_page);

        ((TextView) findViewById(R.id.headertext)).setText(R.string.header_tujuanTransfer);
        
		ListView lv = this.getListView();
        lv.setAdapter(new TransferDestinationListAdapter(this, TransferDestinationMenuActivity.this, getResources().getStringArray(R.array.transfer_destination_menu_array)));
                
        ((Button)findViewById(R.id.backBtn)).setOnClickListener(this);

		((ImageView)findViewById(R.id.imageButton1)).setOnClickListener(this);
		((ImageView)findViewById(R.id.imageButton2)).setOnClickListener(this);
		((ImageView)findViewById(R.id.imageButton3)).setOnClickListener(this);
		((ImageView)findViewById(R.id.imageButton4)).setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Handles only request code 1 with RESULT_OK, the code used when starting
		// TransferListAdminActivity. Flags are tested in a fixed order, so a result carrying both
		// wantLogout and wantHome forwards only wantLogout; wantTransfer calls onBackPressed
		// instead of forwarding a flag.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			if(intent != null && intent.getExtras() != null && intent.getExtras().getString("wantLogout") != null) {
				Intent newIntent = new Intent(); 
				newIntent.putExtra("wantLogout", "true");
				setResult(android.app.Activity.RESULT_OK, newIntent);            		
				finish();
			} else if(intent != null && intent.getExtras() != null && intent.getExtras().getString("wantHome") != null) {
				Intent newIntent = new Intent(); 
				newIntent.putExtra("wantHome", "true");
				setResult(android.app.Activity.RESULT_OK, newIntent);            		
				finish();
			} else if(intent != null && intent.getExtras() != null && intent.getExtras().getString("wantAccountMain") != null) {
				Intent newIntent = new Intent(); 
				newIntent.putExtra("wantAccountMain", "true");
				setResult(android.app.Activity.RESULT_OK, newIntent);            		
				finish();
			} else if(intent != null && intent.getExtras() != null && intent.getExtras().getString("wantAdmin") != null) {
				Intent newIntent = new Intent(); 
				newIntent.putExtra("wantAdmin", "true");
				setResult(android.app.Activity.RESULT_OK, newIntent);            		
				finish();
			} else if(intent != null && intent.getExtras() != null && intent.getExtras().getString("wantTransfer") != null) {
				onBackPressed();
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// imageButton1 and imageButton3 hand wantHome and wantAdmin to the caller and close this
		// screen, imageButton2 opens LocationMenuActivity without expecting a result, and
		// imageButton4 asks for confirmation before LogoutDialogListener sends wantLogout.
		if (v.getId()==R.id.imageButton1){
			Intent i = new Intent();
			i.putExtra("wantHome", "true");
			setResult(android.app.Activity.RESULT_OK, i);            		
			finish();
		}
		else if (v.getId()==R.id.imageButton2) {
			Intent nextScreen = new Intent(this, LocationMenuActivity.class);
			this.startActivity(nextScreen);
		}
		else if (v.getId()==R.id.imageButton3) {
			Intent i = new Intent();
			i.putExtra("wantAdmin", "true");
			setResult(android.app.Activity.RESULT_OK, i);            		
			finish();
		}
		else if (v.getId()==R.id.imageButton4) {
			new AlertDialog.Builder(this)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Logout")
			.setMessage("Apakah anda yakin akan logout?")
			.setPositiveButton("Ya", new LogoutDialogListener(this))
			.setNegativeButton("Tidak", null)
			.show();
		}
		else if(v.getId() == R.id.backBtn) {
            super.onBackPressed();
        }
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Recorded before the request starts so onResult can choose the title.
		selected=position;
		
		String deviceId = AppUtil.getDeviceId(this);
		
		try {
			//jika sukses load, go to pilih rekening
			List params = new ArrayList();
			params.add(new BasicNameValuePair("customerId", String.valueOf(this.customerId)));
			params.add(new BasicNameValuePair("sessionId", this.sessionId));
			params.add(new BasicNameValuePair("deviceId", deviceId));

			String url = "https://ib.bank.example/ib/rest/transfer/registersallPost";
			// Row 0 sends transactionType "71" and row 1 sends "73"; any other row posts with no
			// transactionType parameter.
			if(position==0){//transferBB
	    		params.add(new BasicNameValuePair("transactionType", "71"));
			} else if(position==1){//transferAB
				params.add(new BasicNameValuePair("transactionType", "73"));
			}	

			// If UTF-8 encoding fails, the exception is only printed and no request is sent.
			UrlEncodedFormEntity p = new UrlEncodedFormEntity(params, "UTF-8");

			// This activity is handed to the task as its ResultCallback.
			RestTask task = new RestTask(TransferDestinationMenuActivity.this, this);
			task.execute(url.toString(),2,p);
			
        } catch (UnsupportedEncodingException e) {
        	e.printStackTrace();
		}			
	}

	@Override
	public final void onResult(Object... results) {
		Intent i = new Intent(this, TransferListAdminActivity.class);
		i.putExtra("title", (selected == 0 ? this.getResources().getString(R.string.header_rekPindahBuku) : this.getResources().getString(R.string.header_rekBankLain)));
		
		String restResult = (String) results[0];	
		
		// error IB-0002 is shown as an empty list
		if ("{\"errorCode\":\"IB-0002\"}".equals(restResult)) {
			restResult = "[]";
		}
		
		// The list screen opens only when the result passes AppUtil.isValidResponse.
		if (AppUtil.isValidResponse(restResult, this)) {
			i.putExtra("rest_result", restResult);
	    	// Request code 1 routes the list screen's navigation flags back through
	    	// onActivityResult; when the check fails nothing is opened and this menu stays.
	    	startActivityForResult(i, 1);
		}
	}
}

/*
 * Lets the user pay a bill by a reference that is either typed into a dialog or read with a
 * barcode scanner, then posts an inquiry and opens the confirm screen on a valid reply. The input
 * tile opens a dialog whose listeners share the dialog field and call inquireBill. The scan tile
 * launches the ZXing scanner, whose result comes back through onActivityResult into the same
 * inquireBill. inquireBill sends customerId, sessionId, deviceId and a JSON body through RestTask,
 * and onResult forwards the reply with the portfolio.
 */
package com.elrobex.supra.mb.android.activity.payment.qr;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioInputActivity;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeActivity extends BasePortfolioInputActivity implements View.OnClickListener, ResultCallback {
	private LinearLayout inputLayout ;
	private LinearLayout scanLayout ;
	
	/**
	 * Package-private so CancelClickListener and InquiryClickListener can dismiss it. It is
	 * replaced with a new Dialog on each tap of the input tile.
	 */
	Dialog dialog;
	
	// Called from the inquiry button in the bill reference dialog and from the scan result
	final void inquireBill(String billReference) {
		// inquiry
        String deviceId = AppUtil.getDeviceId(this);
        JSONObject json = new JSONObject();
		StringBuilder url = new StringBuilder();
		
		try {
			// The reference is sent as given, with no blank or length check, so an empty typed
			// value still triggers an inquiry. Only the account number is trimmed here.
			json.put("billReference", billReference);
			json.put("accountNumber", portfolio.getAccountNumber().trim());
			
			url.append("https://bank.example/ib/rest/payment/inquiryPacPayment");
			
			// set post request params
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	        nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
	        nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
	        nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
	        nameValuePairs.add(new BasicNameValuePair("json", json.toString()));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
			
			RestTask task = new RestTask(this, this);
			// The reply arrives later in onResult. If an exception below is caught, the request is
			// not sent and only a stack trace is printed.
			task.execute(url.toString(), Integer.valueOf(2), entity);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final void onResult(Object... params) {
    	String result = (String) params[0];
    	// Only a fixed message is logged, not the reply text.
    	Log.d("HASIL" , "inquiry response received");
    	boolean isValidResult = AppUtil.isValidResponse(result, this);
        if (isValidResult) {
        	Intent activity = new Intent(this, QRCodeConfirmActivity.class);
        	activity.putExtra("rest_result", result);
        	activity.putExtra("portfolio", portfolio);
        	startActivityForResult(activity, 1);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// ZXing returns null when requestCode is not its scan request, so other results, such as
		// request 1 from the confirm screen, go to super.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if (scanResult != null) {
			// handle scan result
			String billReference = scanResult.getContents();
			
			// Null contents mean the scan was backed out of, so only a toast is shown and no
			// inquiry is made.
			if (billReference == null) {
			    Toast toast = Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG);
			    toast.show();
			} else {
				inquireBill(billReference);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.input) {
			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_qr);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			// Touching outside does not close it, which leaves the cancel icon and the inquiry
			// button as the on-screen ways out.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			
			// Views are looked up in the dialog's own content, since dialog_qr is set on the
			// dialog and not on the activity.
			final EditText billRefText = (EditText) dialog.findViewById(R.id.billRef);
			Button inquire = (Button) dialog.findViewById(R.id.inputQR);
			ImageView cancel = (ImageView) dialog.findViewById(R.id.cancel_dialog);
			inquire.setOnClickListener(new InquiryClickListener(this, billRefText));
			cancel.setOnClickListener(new CancelClickListener(this));
			
		} else if (view.getId() == R.id.scan) {
			IntentIntegrator integrator = new IntentIntegrator(this);
			integrator.addExtra("PROMPT_MESSAGE", "Scan a barcode or QRcode");
			// Passed through to the scanner so the screen may rotate while scanning.
			integrator.addExtra("SCAN_ORIENTATION_LOCKED", false);
			integrator.initiateScan();
		} else if(view.getId() == R.id.backBtn){
			onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs first so that linearLayoutMain exists before activity_qrcode is
		// added into it.
		super.onCreate(savedInstanceState);
		LinearLayout mainLayout = (LinearLayout) this.findViewById(R.id.linearLayoutMain);
		LayoutInflater inflater = getLayoutInflater();
		View additionalView = inflater.inflate(R.layout.activity_qrcode, null);
		mainLayout.addView(additionalView);
		
		inputLayout = (LinearLayout) findViewById(R.id.input);
		inputLayout.setOnClickListener(this);
		scanLayout = (LinearLayout) findViewById(R.id.scan);
		scanLayout.setOnClickListener(this);
		
		Button backBtn = (Button)findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		
		((TextView)findViewById(R.id.headertext)).setText(getString(R.string.header_pembayaranQR));
		// This hides tambahDaftarLayout from the base layout on this screen.
		findViewById(R.id.tambahDaftarLayout).setVisibility(View.GONE);
	}
}

/*
 * An optional step that lets a newly activated user register an email address before reaching
 * ActivationSuccessActivity. A blank entry skips straight to that screen. A value matching a loose
 * address pattern is sent to a customer-change endpoint through RestTask. onResult moves on only
 * when the JSON reply has status 1, and otherwise shows an error dialog. The username, mobilePin
 * and rest_result extras read in onCreate are passed on unchanged on either path.
 */
package com.elrobex.supra.mb.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseActivity;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.session.UserSession;
import com.elrobex.supra.mb.android.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivationCreateEmailActivity extends BaseActivity implements OnClickListener, ResultCallback{
	private EditText emailEdit;
	private String username;
	private String restResult;
	private String mobilePin;

	@Override
	public final void onResult(Object... resultData) {
		// The reply is parsed only after AppUtil.isValidResponse accepts it. A missing status key
		// throws JSONException, which is printed, and the user stays on this screen.
		String result = (String) resultData [0];
		if(AppUtil.isValidResponse(result,this)){
			
			try {
				JSONObject response = new JSONObject(result);
				if(response.getInt("status")==1){
					Intent intent = new Intent(this, ActivationSuccessActivity.class);
					intent.putExtra("username", username);
					intent.putExtra("mobilePin", mobilePin);
					intent.putExtra("rest_result", restResult);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}else{
					new AlertDialog.Builder(this)
					.setTitle("Pesan")
					.setMessage(getString(R.string.error_failedCreateEmail)).setNeutralButton("Tutup",null).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back does not leave directly. It asks for confirmation and hands each answer to a
		// listener class that receives this activity.
		AlertDialog.Builder dialog = new AlertDialog.Builder(ActivationCreateEmailActivity.this);
		dialog.setTitle("Pesan");
		dialog.setMessage("Apakah anda yakin akan keluar?");
		dialog.setPositiveButton("Ya", new ActivationCreateEmailRestartListener(ActivationCreateEmailActivity.this));
		dialog.setNegativeButton("Tidak", new ActivationCreateEmailCancelListener(ActivationCreateEmailActivity.this));
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.createEmailBtn){
			String email = emailEdit.getText().toString().trim();
			
			// an empty email skips this step
			if(email.equals("")){
				Intent intent = new Intent(this, ActivationSuccessActivity.class);
				intent.putExtra("username", username);
				intent.putExtra("mobilePin", mobilePin);
				intent.putExtra("rest_result", restResult);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} else if(!Pattern.compile(".+@.+\\.[a-z]+").matcher(email).matches()){
				new AlertDialog.Builder(ActivationCreateEmailActivity.this).setTitle("Pesan").setMessage("Email Anda tidak valid").setNeutralButton("Tutup",null).show();
			}else{
				try {
					String deviceId = AppUtil.getDeviceId(this);
					String endpoint = "https://bank.example/ib/rest/administration/changeCustomerPost";
					
					List<NameValuePair> parameters = new ArrayList<NameValuePair>();
					
					// The new address is sent as newValue, with operation 1 and an empty oldValue.
					// The customer and session ids come from the UserSession singleton.
					parameters.add(new BasicNameValuePair("customerId", String.valueOf(UserSession.getInstance().getUserId())));
					parameters.add(new BasicNameValuePair("deviceId", deviceId));
					parameters.add(new BasicNameValuePair("sessionId", UserSession.getInstance().getToken()));
					parameters.add(new BasicNameValuePair("newValue", email));
					parameters.add(new BasicNameValuePair("operation", "1"));
					parameters.add(new BasicNameValuePair("oldValue",""));
					
					UrlEncodedFormEntity parameterEntity = new UrlEncodedFormEntity(parameters, HTTP.UTF_8);
					
					RestTask restTask = new RestTask(this, this);
					// The reply comes back asynchronously to onResult, which decides whether to
					// move on.
					restTask.execute(endpoint,Integer.valueOf(2),parameterEntity);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activation_create_email_page);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		
		Intent intent = getIntent();
		Bundle extra = intent.getExtras();
		
		// The launching intent must carry extras. mobilePin is never shown here; it is only passed
		// on to the success screen.
		restResult = extra.getString("rest_result");
		username = extra.getString("username");
		mobilePin = extra.getString("mobilePin");
		
		emailEdit = (EditText) findViewById(R.id.emailEdit);
		Button createEmailBtn=(Button) findViewById(R.id.createEmailBtn);
		createEmailBtn.setOnClickListener(this);
	}
}

/*
 * Asks the server to delete the payment register shown by the edit activity once the user
 * confirms. On click it builds a UTF-8 form body from the activity's customer id and session id,
 * the device id given at construction, and the register id. It then posts that body through
 * RestTask, passing the activity in both constructor slots.
 */
package com.elrobex.supra.mb.android.activity.admin;

import android.content.DialogInterface;

import com.elrobex.supra.mb.android.restful.RestTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

final class PaymentDeleteConfirmListener implements DialogInterface.OnClickListener {

	final PaymentAdminEditActivity activity;
	final String deviceId;


	PaymentDeleteConfirmListener(final PaymentAdminEditActivity inputPaymentAdminEditActivity, final String inputDeviceId) {
		this.activity = inputPaymentAdminEditActivity;
		this.deviceId = inputDeviceId;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		try {
			StringBuilder url = new StringBuilder();
			url.append("https://bank.example/ib/").append("rest/payment/deleteRegisterPost");
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	        nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(activity.customerId)));
	        nameValuePairs.add(new BasicNameValuePair("sessionId", activity.sessionId));
	        nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
	        // activity.register must be set before the dialog is clicked, or getId throws
	        // NullPointerException.
	        nameValuePairs.add(new BasicNameValuePair("registerId", String.valueOf(activity.register.getId())));

	        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
			
	        RestTask deleteRegisterTask = new RestTask(activity, activity);
        	// RestTask receives the URL, the value 2 and the form entity, in the same order every
        	// POST in these files uses.
        	deleteRegisterTask.execute(url.toString(), 2, entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}

/*
 * Asks the server to delete the transfer shown by the edit activity once the user confirms. It
 * encodes the customer id, session id, the device id given at construction, and the transfer's id
 * under the field name "registerId" as a UTF-8 form body. It then posts that body through RestTask
 * with the activity in both constructor slots.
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

final class TransferDeleteConfirmListener implements DialogInterface.OnClickListener {

	final TransferAdminEditActivity activity;
	final String deviceId;

	TransferDeleteConfirmListener(final TransferAdminEditActivity inputTransferAdminEditActivity, final String intputDeviceId) {
		this.activity = inputTransferAdminEditActivity;
		this.deviceId = intputDeviceId ;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	        nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(activity.customerId)));
	        nameValuePairs.add(new BasicNameValuePair("sessionId", activity.sessionId));
	        nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
	        // activity.transfer must be set before the click, or getId throws
	        // NullPointerException.
	        nameValuePairs.add(new BasicNameValuePair("registerId", String.valueOf(activity.transfer.getId())));

	        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
	        StringBuilder url = new StringBuilder();
			url.append("https://bank.example/ib/").append("rest/transfer/deleteRegisterPost");
			RestTask deleteRegisterTask = new RestTask(activity, activity);
        	// The arguments are the same as for the payment delete: URL, the value 2, then the
        	// form entity.
        	deleteRegisterTask.execute(url.toString(), 2, entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

}

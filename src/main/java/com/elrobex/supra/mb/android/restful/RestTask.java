/*
 * Runs one form POST off the main thread behind a non-cancelable progress dialog, then dismisses
 * the dialog and passes the body to the ResultCallback. Every failure becomes a JSON error-code
 * string, so the callback always receives a non-null String.
 */
package com.elrobex.supra.mb.android.restful;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;

/**
 * Posts a form entity and hands the response body to the listener's onResult on the main thread.
 * Expects params in order: URL, Integer method, UrlEncodedFormEntity.
 */
public final class RestTask extends AsyncTask<Object, Object, Object> {

	private ProgressDialog progressDialog;
	private String progressMessage = "Retrieving data ...";
	private Context context;
	private ResultCallback listener;

	public RestTask(Context context, ResultCallback listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		// Runs on the main thread before doInBackground, so the dialog is up before the request
		// starts.
		progressDialog = ProgressDialog.show(context, "Please wait...", progressMessage, true, false, new ScrambleTaskCancelListener(this));
	}

	@Override
	protected Object doInBackground(final Object... params) {
		String responseString;
		try {
			// Params of the wrong type, or fewer than three, throw here and end in the IB-0600
			// branch.
			responseString = RestClient.requestWithEntity((String) params[0], (Integer) params[1], (UrlEncodedFormEntity) params[2]);
			// A "null" or "[]" body, in any case, is reported as IB-0002.
			if (responseString.equalsIgnoreCase("null") || responseString.equalsIgnoreCase("[]")) {
				responseString = "{\"errorCode\":\"IB-0002\"}";
			}
		} catch (ClientProtocolException | SocketException | SocketTimeoutException e) {
			// Protocol and socket failures share the connection code IB-0000.
			responseString = "{\"errorCode\":\"IB-0000\"}";
			e.printStackTrace();
		} catch (Exception e) {
			// Everything else, such as a null body reaching equalsIgnoreCase, becomes IB-0600.
			responseString = "{\"errorCode\":\"IB-0600\"}";
			e.printStackTrace();
		}
		return responseString;
	}

	@Override
	protected void onPostExecute(final Object result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		listener.onResult((String) result);
	}
}

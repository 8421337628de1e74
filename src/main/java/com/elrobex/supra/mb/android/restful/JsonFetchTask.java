/*
 * Fetches a response in the background behind a progress dialog and hands the string to the
 * ResultCallback. When the caller supplies a status code, the two-argument callback is used
 * instead. Empty-looking bodies and failures are replaced by fixed JSON error-code strings.
 */
package com.elrobex.supra.mb.android.restful;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.client.ClientProtocolException;

public final class JsonFetchTask extends AsyncTask<Object, Object, Object> {
	
	private ProgressDialog progressDialog;
	private String progressMessage = "Retrieving data ...";
	/**
	 * Set only from an optional third parameter on the background thread, then read in
	 * onPostExecute to pick the callback overload.
	 */
	private Integer statusCode = null;
	private Context context;
	private ResultCallback listener;
	
	
	public JsonFetchTask() {
	}
	
	public JsonFetchTask(Context context, ResultCallback listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(context, "Please wait...", progressMessage, false, false, new JsonTaskCancelListener(this));
	}
	
	@Override
	protected Object doInBackground(final Object... params) {
		return fetchJson(params);
	}

	@Override
	protected void onPostExecute(final Object result) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		// Non-null means the caller passed a third param; it is returned unchanged alongside the
		// result.
		if (statusCode != null)
			listener.onResult((String) result, statusCode);
		else
			listener.onResult((String) result);
	}

	private String fetchJson(final Object[] params) {

		final String url = (String) params[0];
		final int method = (Integer) params[1];
		if (params.length > 2) {
			statusCode = (Integer) params[2];
		}
		
		String responseString = null;
		
		try {
			
			responseString = RestClient.request(url, method);
			
			// A body of null or [] in any letter case becomes an error-code JSON; a null return
			// from the request throws here and ends in the generic error code.
			if (responseString.equalsIgnoreCase("null") || responseString.equalsIgnoreCase("[]")) {
				responseString = "{\"errorCode\":\"IB-0002\"}";
			}
		} catch(ClientProtocolException e) {
			responseString = "{\"errorCode\":\"IB-0000\"}";
			e.printStackTrace();
		} catch (SocketException e) {
			responseString = "{\"errorCode\":\"IB-0000\"}";
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			responseString = "{\"errorCode\":\"IB-0000\"}";
			e.printStackTrace();
		} catch (Exception e) {
			responseString = "{\"errorCode\":\"IB-0600\"}";
			e.printStackTrace();			
		}
		return responseString;
	}
}

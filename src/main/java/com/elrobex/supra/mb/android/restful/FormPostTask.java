/*
 * Posts a form in the background behind a progress dialog, then passes the response string to the
 * ResultCallback. Before posting it builds a token. It decrypts the TIN with the PIN and takes a
 * CRC32 over the TIN key plus a hash of PIN and device id. HotpGenerator combines these with a
 * counter read from and advanced in UserDatabase. The token is added to the caller's parameter
 * list, and failures inside the sequence become fixed JSON error-code strings.
 */
package com.elrobex.supra.mb.android.restful;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.zip.CRC32;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;

import com.elrobex.crypto.facade.StringCipher;
import com.elrobex.crypto.otp.HotpGenerator;
import com.elrobex.supra.mb.android.database.UserDatabase;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.TextUtils;

public final class FormPostTask extends AsyncTask<Object, Object, Object> {
	
	private ProgressDialog progressDialog;
	private String progressMessage = "Retrieving data ...";
	private String result = null;
	private Context context;
	private ResultCallback listener;
	
	
	public FormPostTask() {
	}
	
	public FormPostTask(final Context context, final ResultCallback listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		// Indeterminate and not cancelable, so the back key does not close it; it stays until
		// onPostExecute dismisses it.
		progressDialog = ProgressDialog.show(context, "Please wait...", progressMessage, true, false, new FormTaskCancelListener(this));
	}
	
	@Override
	protected Object doInBackground(final Object... params) {
		return postForm(params);
	}

	@Override
	protected void onPostExecute(final Object result) {
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		listener.onResult((String) result);
	}

	/**
	 * Params order: URL, method as Integer, encrypted TIN, PIN, TIN key, and a mutable list of
	 * form pairs, which gains a token entry in place.
	 */
	private String postForm(final Object[] params) {

		final String url = (String) params[0];
		final int method = (Integer) params[1];
		final String tin = (String) params[2];
		final String pin = (String) params[3];
		final String tinKey = (String) params[4];
		final List<BasicNameValuePair> oldParams = cast(params[5]);
		
		final String androidId = AppUtil.getDeviceId(context);
		
		try {
			final UserDatabase database = new UserDatabase(context);
			// The old counter value feeds the token while value plus one is stored, and the
			// database is closed before any network work.
			final Long customerId = database.getAccountId();
			database.updateAccountId(customerId + 1);
			database.close();
			
			final String ktpHashString = TextUtils.hashString(pin + androidId);
			
			final String derivedTin = StringCipher.decrypt(pin, tin);
			// If decryption yields null, the token is computed from the fixed string instead.
			final String t = (derivedTin == null) ? "01234567890123456789" : derivedTin;
			// getBytes uses the platform default charset, so the CRC input depends on it.
			final byte[] bytes = (tinKey + ktpHashString).getBytes();
			
			final CRC32 crc = new CRC32();
			crc.update(bytes, 0, bytes.length);
			// getValue returns the unsigned 32-bit checksum as a long, so this is a decimal from 0
			// to 4294967295 with no sign or padding.
			final String lastCrc = String.valueOf(crc.getValue());
			
			final String finalToken = HotpGenerator.generateOtpWithSuffix(t, lastCrc, customerId);
			
			oldParams.add(new BasicNameValuePair("token", finalToken));
			
			result = RestClient.requestWithEntity(url, method, new UrlEncodedFormEntity(oldParams, "UTF-8"));
		} catch(ClientProtocolException e) {
			result = "{\"errorCode\":\"IB-0000\"}";
			e.printStackTrace();
		} catch (SocketException e) {
			result = "{\"errorCode\":\"IB-0000\"}";
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			result = "{\"errorCode\":\"IB-0000\"}";
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			// Connect timeouts get the same code as the socket failures above.
			result = "{\"errorCode\":\"IB-0000\"}";
			e.printStackTrace();
		} catch (Exception e) {
			result = "{\"errorCode\":\"IB-0600\"}";
			e.printStackTrace();
		}
		return result;
	}
	
	// Unchecked cast of the form parameter list
	@SuppressWarnings("unchecked")
	private List<BasicNameValuePair> cast(final Object object) {
		// A non-List argument throws ClassCastException here, outside postForm's try block.
		return (List<BasicNameValuePair>) object;
	}
}

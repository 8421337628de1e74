/*
 * Runs an authentication request off the UI thread and hands the response string to the
 * ResultCallback on the UI thread. It first fetches a challenge for the customer and device. It
 * passes the PIN and the verified TIN through TextUtils.derivePin with that challenge, then builds
 * two HOTP tokens from the TIN and a counter read from and advanced in UserDatabase. The final URI
 * carries one token in a placeholder and the other as URL-encoded JSON. Progress text is posted to
 * the Handler between steps, and failures inside the request sequence become fixed JSON error-code
 * strings.
 */
package com.elrobex.supra.mb.android.restful;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.text.MessageFormat;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

import com.elrobex.crypto.otp.HotpGenerator;
import com.elrobex.supra.mb.android.database.UserDatabase;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.TextUtils;

public final class AuthenticationTask extends AsyncTask<Object, Object, Object> {
	
	private Handler handler;
	private Context context;
	private ResultCallback listener;
	
	public AuthenticationTask() {
	}
	
	/**
	 * Use this constructor; the no-argument one leaves handler, context and listener null, and
	 * authenticate and onPostExecute dereference all three.
	 */
	public AuthenticationTask(ResultCallback listener, Context context, Handler handler) {
		this.listener = listener;
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		// Nothing to do on pre-execution stage
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return authenticate(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs on the UI thread with the string from authenticate, which is either the server
		// response or an error-code JSON.
		listener.onResult((String) result);
	}

	/**
	 * Params order: URI pattern in which {0} marks the token, method as Integer, customer id as
	 * Long, then TIN, PIN and verified TIN as Strings; a wrong type throws before the try block.
	 */
	private String authenticate(final Object... params) {
		final StringBuffer uriBuffer = new StringBuffer();
		String uri = (String) params[0];
		final int method = (Integer) params[1];
		final Long customerId = (Long) params[2];
		final String tin = (String) params[3];
		final String pin = (String) params[4];
		final String tinVerified = (String) params[5];
		String responseString = null;
		
		// A new Message is obtained before every send, because a Message already given to
		// sendMessage belongs to the queue and must not be reused.
		Message msg = handler.obtainMessage();
		msg.obj = "- Request scramble Pin to server";
		handler.sendMessage(msg);

		String deviceId = AppUtil.getDeviceId(context);
		final String deviceInfoUri = uriBuffer
		.append("https://bank.example/ib/rest/authentication/challenge?customerId=")
		.append(customerId)
		.append("&deviceId=")
		.append(deviceId).toString();
		try {
			
			// Both derived values below depend on this one challenge response.
			final String scrambledPin = RestClient.request(deviceInfoUri, 0);
			
			final String pinString = TextUtils.derivePin(pin, scrambledPin);
			final String tinVerifiedString = TextUtils.derivePin(tinVerified, scrambledPin);
			
			msg = handler.obtainMessage();
			msg.obj = "- Getting scramble Pin " + scrambledPin + " from server";
			handler.sendMessage(msg);
			
			final UserDatabase database = new UserDatabase(context);
			// The counter is read, then advanced before use: if it holds 5, both tokens use 5 and
			// the database is left holding 6.
			Long accountId = database.getAccountId();
			database.updateAccountId(accountId + 1);
			
			final String token = HotpGenerator.generateOtpWithSuffix(tin, pinString, accountId);
			final String tokenForTinVerified = HotpGenerator.generateOtpWithSuffix(tin, tinVerifiedString, accountId);
			
			msg = handler.obtainMessage();
			msg.obj = "- Send Token " + token;
			handler.sendMessage(msg);
			
			try {
				// The encrypted TIN is appended to the request URI as URL-encoded JSON
				final JSONObject jsonObject = new JSONObject();
				jsonObject.put("encryptedTinUssd", tokenForTinVerified);
				final String jsonString = jsonObject.toString();
				// URLEncoder turns the JSON braces and quotes into percent escapes, so the
				// appended data cannot be read as MessageFormat placeholders or quoting below; if
				// this block fails, the URI is sent without the data.
				final String encodedJson = URLEncoder.encode(jsonString, "UTF-8");
				final String tinData = encodedJson;
				uri = uri + tinData;
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			// Replaces {0} with the token, so "...?token={0}&data=" becomes
			// "...?token=<token>&data=" followed by the encoded JSON.
			final String newUri = MessageFormat.format(uri, token);
			
			msg = handler.obtainMessage();
			msg.obj = "- Send transaction to server";
			handler.sendMessage(msg);
			
			responseString = RestClient.request(newUri, method);
		} catch(ClientProtocolException e) {
			// Network-level failures share one error code; any other exception, including a null
			// counter being unboxed, maps to a second code.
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

/*
 * Sends a form transaction off the UI thread after a challenge step, then hands the response
 * string to the ResultCallback on the UI thread. It fetches a challenge for the customer and
 * device and passes the PIN through TextUtils.derivePin with it. An HOTP token is then built from
 * the TIN, that value and a counter read from and advanced in UserDatabase. The token is written
 * into the caller's form list at a fixed position before the form is sent. Progress text goes to
 * the Handler between steps, and failures inside the sequence become fixed JSON error-code
 * strings.
 */
package com.elrobex.supra.mb.android.restful;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

import com.elrobex.crypto.otp.HotpGenerator;
import com.elrobex.supra.mb.android.database.UserDatabase;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.TextUtils;

public final class TransactionTask extends AsyncTask<Object, Object, Object> {
	
	private Handler handler;
	private Context context;
	private ResultCallback listener;
	
	public TransactionTask() {
	}
	
	/**
	 * Use this constructor; sendTransaction and onPostExecute dereference handler, context and
	 * listener.
	 */
	public TransactionTask(ResultCallback listener, Context context, Handler handler) {
		this.listener = listener;
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		// Nothing to do on pre-execution stage
	}
	
	@Override
	protected Object doInBackground(final Object... params) {
		return sendTransaction(params);
	}

	@Override
	protected void onPostExecute(final Object result) {
		listener.onResult((String) result);
	}

	/**
	 * Params order: URL, method as Integer, customer id as Long, TIN, PIN, and a mutable form list
	 * with at least five entries that is edited in place.
	 */
	private String sendTransaction(final Object... params) {
		final StringBuffer uriBuffer = new StringBuffer();
		final String uri = (String) params[0];
		final int method = (Integer) params[1];
		final Long customerId = (Long) params[2];
		final String tin = (String) params[3];
		final String pin = (String) params[4];
		final List<BasicNameValuePair> oldParams = cast(params[5]);
		String responseString = null;
		
		// A new Message is obtained for every send, since a sent Message belongs to the queue.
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
			
			final String scrambledPin = RestClient.request(deviceInfoUri, 0);
			
			final String pinString = TextUtils.derivePin(pin, scrambledPin);
			
			msg = handler.obtainMessage();
			msg.obj = "- Getting scramble Pin " + scrambledPin + " from server";
			handler.sendMessage(msg);
			
			final UserDatabase database = new UserDatabase(context);
			Long accountId = database.getAccountId();
			// A stored 7 gives a token built with 7 and leaves 8 in the database.
			database.updateAccountId(accountId + 1);
			
			final String token = HotpGenerator.generateOtpWithSuffix(tin, pinString, accountId);
			
			msg = handler.obtainMessage();
			msg.obj = "- Send Token " + token;
			handler.sendMessage(msg);
			
			msg = handler.obtainMessage();
			msg.obj = "- Send transaction to server";
			handler.sendMessage(msg);
			
			// Index 4 decides the token's slot: [a, b, c, d, kvision] becomes [a, b,
			// sessionId=token, d]; otherwise index 3 becomes token=token and the size is kept.
			// Fewer than five entries throws and yields the generic error code.
			if (oldParams.get(4).getName().equals("kvision")) {
				oldParams.set(2, new BasicNameValuePair("sessionId", token));
				oldParams.remove(4);
			} else {
				oldParams.set(3, new BasicNameValuePair("token", token));
			}
			
			// Unlike FormPostTask, no charset is passed, so the library's default content charset
			// is used.
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(oldParams);
			
			responseString = RestClient.requestWithTimeout(
					uri, method, entity, 1800000, context
					);
		} catch(ClientProtocolException e) {
			// Network failures share one code; any other exception maps to a second code.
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
	
	// Unchecked cast of the form parameter list
	@SuppressWarnings("unchecked")
	private List<BasicNameValuePair> cast(final Object object) {
		return (List<BasicNameValuePair>) object;
	}
}

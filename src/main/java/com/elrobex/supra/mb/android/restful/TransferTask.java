/*
 * Registers a transfer off the UI thread, guarded by a one-time password. executeTransfer asks the
 * server for a PIN challenge for the selected customer and this device, and derives a PIN from the
 * user's PIN and that challenge. It builds a counter-based OTP from the username, the derived PIN
 * and the stored counter, then posts the form with that OTP as its token. Progress strings go to
 * the Handler, and the server's answer or a fixed error-code JSON goes to the ResultCallback.
 */
package com.elrobex.supra.mb.android.restful;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elrobex.crypto.otp.HotpGenerator;
import com.elrobex.supra.mb.android.database.UserDatabase;
import com.elrobex.supra.mb.android.session.UserSession;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.elrobex.supra.mb.android.util.TextUtils;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public final class TransferTask extends AsyncTask {
    
    private Context context;
    private Handler handler;
    private ResultCallback listener;
   
    public TransferTask() {

    }
    
    public TransferTask(final ResultCallback listener, final Context context, final Handler handler) {
        this.listener = listener;
        this.context = context;
        this.handler = handler;
    }
    
    // work on UI thread
    @Override
    protected final void onPreExecute() {

    }
    
    // work on UI thread
    @SuppressWarnings("unchecked")
    @Override
    protected final void onPostExecute(Object result) {
        listener.onResult((String) result);
    }
    
    // work on request thread
    @SuppressWarnings("unchecked")
    @Override
    protected final Object doInBackground(final Object... params) {
        return this.executeTransfer(params);
    }
    
    /**
     * params must be the URL, the PIN, the request method and the form-pair list, in that order.
     */
    private String executeTransfer(final Object... params) {
    	StringBuffer sb = new StringBuffer();
        final String url = (String) params[0];
        final String pin = (String) params[1];
        final int method = (Integer) params[2];
        final List<NameValuePair> nvps = (List<NameValuePair>) params[3];
        final Long customerId = UserSession.getInstance().getSelectedItem().getId();

        final String username = UserSession.getInstance().getUsername();
	    Message msg = this.handler.obtainMessage();
        msg.obj = "- Request scramble Pin to server";
        this.handler.sendMessage(msg);   
        String deviceId = AppUtil.getDeviceId(context);       
        sb.append("https://bank.example/ib/rest/authentication/challenge?customerId=").append(customerId).append("&deviceId=")
			.append(deviceId);
        String result = "";
        try {  
        	//request scrambled pin
        	final String pinScramble = RestClient.request(sb.toString(), 0);
        	final String scramblePin = TextUtils.derivePin(pin, pinScramble);
        	
	        msg = this.handler.obtainMessage();
	        msg.obj = "- Getting scramble Pin "+pinScramble+" from server";      
	        this.handler.sendMessage(msg);
	        
            UserDatabase userDB = new UserDatabase(context);
            final Long accountId = userDB.getAccountId();
            // The current value feeds the OTP and the stored value moves on: 41 is used and 42 is
            // saved for the next OTP. LoginTask advances the same counter.
            userDB.updateAccountId(accountId + 1);
            final String hotp = HotpGenerator.generateOtpWithSuffix(username, scramblePin, accountId);
	        msg = this.handler.obtainMessage();
	        msg.obj = "- Send Token "+String.valueOf(hotp);
	        this.handler.sendMessage(msg);
	        msg = this.handler.obtainMessage();
	        msg.obj = "- Register Transfer to server";
	        this.handler.sendMessage(msg);            
            
            // Index 3 must hold the token pair, as the activity's transfer branch builds
            // customerId, deviceId, sessionId, token. A shorter list throws
            // IndexOutOfBoundsException and ends as IB-0600.
            nvps.set(3, new BasicNameValuePair("token", hotp));	            
            // Uses the same 1,800,000 timeout as the activation request; the raw reply is returned
            // without parsing.
            result = RestClient.requestWithTimeout(url, method, new UrlEncodedFormEntity(nvps), 30 * 60 * 1000, context);
        } catch (final ClientProtocolException e) {
        	result = "{\"errorCode\":\"IB-0000\"}";
            e.printStackTrace();
        } catch (SocketException e) {
        	result = "{\"errorCode\":\"IB-0000\"}";
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
        	result = "{\"errorCode\":\"IB-0000\"}";
            e.printStackTrace();
        } catch (final Exception e) {
        	result = "{\"errorCode\":\"IB-0600\"}";
            e.printStackTrace();
        }
        return result;
    }
}

/*
 * Activates this device off the UI thread. A MAC over the device id and the PIN gives a secret,
 * which StringCipher.encrypt combines with the local key. The activation form is then posted and,
 * when the reply carries "id", the master-data store is opened for that customer. Progress strings
 * go to the caller's Handler, and onPostExecute hands the reply text, or a fixed error-code JSON,
 * to the ResultCallback. execute takes the request URL first, then the list of form pairs.
 */
package com.elrobex.supra.mb.android.restful;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elrobex.crypto.facade.StringCipher;
import com.elrobex.crypto.mac.CryptoException;
import com.elrobex.crypto.mac.MacHelper;
import com.elrobex.supra.mb.android.database.MasterDataSyncHelper;
import com.elrobex.supra.mb.android.util.AppUtil;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.json.JSONObject;

public final class ActivationTask extends AsyncTask {
    
    private Context context;
    private Handler handler;
    private ResultCallback listener;
    
    private String pin;
    /**
     * Local key passed to StringCipher.encrypt together with the MAC-derived secret; the activity
     * supplies its sandiLokal extra here.
     */
    private String encryptionKey;
    
    public ActivationTask() {

    }
    
    public ActivationTask(final ResultCallback listener, final Context context, final Handler handler, final String pin, final String key) {
        this.listener = listener;
        this.context = context;
        this.handler = handler;
        this.pin = pin;
        this.encryptionKey = key;
    }
    
    // work on UI thread
    @Override
    protected final void onPreExecute() {

    }
    
    // work on UI thread
    @SuppressWarnings("unchecked")
    @Override
    protected final void onPostExecute(Object result) {
        String x = (String) result;
        listener.onResult(x);
    }
    
    // work on request thread
    @SuppressWarnings("unchecked")
    @Override
    protected final Object doInBackground(final Object... params) {
        return this.executeActivation(params);
    }
    
    private String executeActivation(final Object... params) {
        final String url = (String) params[0];
        final List<NameValuePair> nvps = (List<NameValuePair>) params[1];
        final Message msg = this.handler.obtainMessage();
        msg.obj = "- Generating secret key...";
        this.handler.sendMessage(msg);
        // Starting value, so a CryptoException raised while deriving or encrypting the key, before
        // any request is made, ends with IB-0600.
        String result = "{\"errorCode\":\"IB-0600\"}";
        try {
            final String secretKey = MacHelper.computeMac(AppUtil.getDeviceId(this.context), this.pin);
            final Message enc = this.handler.obtainMessage();
            
            enc.obj = "- Encrypt secret key...";
            this.handler.sendMessage(enc);
            
            String encryptedKey = StringCipher.encrypt(this.encryptionKey, secretKey);
            
            // The form pairs are wrapped as a URL-encoded form entity, and 30 * 60 * 1000
            // evaluates to 1,800,000, which is thirty minutes if RestClient reads it as
            // milliseconds. A reply that is not a JSON object makes the next line throw, and that
            // is caught below as IB-0600.
            result = RestClient.requestWithTimeout(url, 2, new UrlEncodedFormEntity(nvps), 30 * 60 * 1000,
                    this.context);
            JSONObject json = new JSONObject(result);
            if (json.has("id")) {
            	Long customerId = json.getLong("id");
            	String customerUsername = json.getString("username");
            	
            	// Only a reply with "id" reaches this point. The helper gets the customer id and
            	// the encrypted key with no session id, and its store is opened for writing and
            	// closed at once, so whatever is persisted happens inside MasterDataSyncHelper.
            	MasterDataSyncHelper storeHelper = new MasterDataSyncHelper(this.context, "https://bank.example/ib/rest/",
                        customerId, encryptedKey, null);
                storeHelper.openWritable();
                storeHelper.close();
            }

            result = json.toString();
            if ((result == null) || result.equalsIgnoreCase("0")) {
                result = "{\"errorCode\":\"IB-0001\"}";
            }
        } catch (final CryptoException e) {
            e.printStackTrace();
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

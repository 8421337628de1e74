/*
 * Logs the stored customer in off the UI thread and prepares local data for the session.
 * executeLogin reads the customer id, counter, secret key and username from UserDatabase, and
 * decrypts the secret key with the passed key to set the session username. It then calls the login
 * URL and either stores a credential row and activates the user on the first login, or
 * synchronises master data on later ones. A server reply holding "errorCode" is returned
 * unchanged, other failures become fixed error-code JSON, and the string reaches the
 * ResultCallback on the UI thread.
 */
package com.elrobex.supra.mb.android.restful;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.elrobex.crypto.facade.StringCipher;
import com.elrobex.supra.mb.android.database.MasterDataSyncHelper;
import com.elrobex.supra.mb.android.database.UserDatabase;
import com.elrobex.supra.mb.android.session.UserSession;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.MessageFormat;
import java.util.Random;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONObject;

public final class LoginTask extends AsyncTask {
    
	private Message msg;
    private Context context;
    private Handler handler;
    private ResultCallback listener;
    
    private String loginKey;
    private String loginSalt;
    private Long id;
    
    private ProgressDialog progressDialog;
    
    public LoginTask() {

    }
    
    public LoginTask(final ResultCallback listener, final Context context, final Handler handler) {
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
    	String x = (String) result;
    	
        // progressDialog is never assigned in this class, so the second argument is null;
        // RestfulClientActivity.onResult reads only params[0].
        listener.onResult(x, this.progressDialog);
    }
    
    // work on request thread
    @SuppressWarnings("unchecked")
    @Override
    protected final Object doInBackground(final Object... params) {
        return this.executeLogin(params);
    }
    
    /**
     * Reads params[0] as the URL pattern, params[1] as the request method and params[2] as the
     * decryption key; later arguments are not read.
     */
    private String executeLogin(final Object... params) {
    	final StringBuffer sb = new StringBuffer();
        final String url = (String) params[0];
        final int method = (Integer) params[1];
        final String key = (String) params[2];
        String errorResult = "";
        boolean isError = false;
        String result;
        try {
            
        	UserDatabase userDB = new UserDatabase(context);
        	Long username = userDB.getCustomerUserId();
        	id = userDB.getAccountId();
        	// Advances the stored counter before the request, so every attempt consumes one value
        	// even when it then fails: a stored 41 becomes 42. TransferTask reads and advances the
        	// same counter.
        	userDB.updateAccountId(id + 1);
        	loginKey = userDB.getSecretKey();
        	loginSalt = userDB.getCustomerUsername();
        	
        	String decryptedSalt = StringCipher.decrypt(key, loginKey);
        	// A null decryption is turned into NullPointerException so that it ends in the IB-0999
        	// branch below.
        	if (decryptedSalt == null)
        		throw new NullPointerException();
        	
        	UserSession.getInstance().setUsername(decryptedSalt);
        	
        	String token = String.valueOf(new Random().nextInt());
        	// Fills {0} with the customer user id and {1} with an empty string. Passing the Long
        	// as a String keeps MessageFormat from adding grouping separators, so 12345 stays
        	// "12345" rather than "12,345".
        	String hotpUrl = MessageFormat.format(url, username.toString(), "");
        	
        	
        	// look on first transaction
        	msg = this.handler.obtainMessage();
            msg.obj = "- Login Process";      
            this.handler.sendMessage(msg);
        	result = RestClient.request(hotpUrl, method);        	
            
        	JSONObject json = new JSONObject(result);
        	// The reply is kept aside because the getString on sessionId below throws when the
        	// server answered with an error. The Exception branch then sets IB-0600, but the
        	// return still yields this server text.
        	isError = json.has("errorCode");
        	if (isError)
        		errorResult = result;
        	String sessionId = json.getString("sessionId");
        	//kalau status 0 masuk ke bawah, jika status 1 ke else
        	if(userDB.getStatus()==0 && json.has("sessionId")) {            	
                // on first transaction
        		msg = this.handler.obtainMessage();
                msg.obj = "- Init Data";      
                this.handler.sendMessage(msg);
        		MasterDataSyncHelper storeHelper = new MasterDataSyncHelper(context, "https://bank.example/ib/rest/", username, loginKey,
                    sessionId);    	
                storeHelper.insertCredentialRow();
                storeHelper.close();
                userDB.activateStatus();

        	} else {
        		
                // on synchronize master data
                MasterDataSyncHelper syncHelper = new MasterDataSyncHelper(context, "https://bank.example/ib/rest/", username,
                        sessionId);	
                // The progress message is sent only when syncMasterData reports true.
                if (syncHelper.syncMasterData()) {
        			msg = this.handler.obtainMessage();
                    msg.obj = "- Sinkronisasi Data";      
                    this.handler.sendMessage(msg);
        		}
                
        	}
        	
        } catch (final NullPointerException e) {
        	result = "{\"errorCode\":\"IB-0999\"}";
        } catch (final ClientProtocolException e) {
        	result = "{\"errorCode\":\"IB-0000\"}";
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
        return isError ? errorResult : result;
    }
}

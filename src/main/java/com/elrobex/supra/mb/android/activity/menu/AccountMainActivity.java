/*
 * Shows the account's main menu as a list and routes each tapped row either to a child screen or,
 * for row 5, to a server request whose reply arrives in onResult. onCreate picks the full or
 * reduced menu arrays depending on whether the session is logged in and the portfolio account type
 * is neither "TB" nor "GB", and onListItemClick applies the same test to decide what row 1 does.
 * Every child screen gets the portfolio as an extra and is started with request code 1.
 */
package com.elrobex.supra.mb.android.activity.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.account.MutasiRekeningActivity;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioActivity;
import com.elrobex.supra.mb.android.activity.purchase.kai.PurchaseTiketKaiManualActivity;
import com.elrobex.supra.mb.android.activity.status.HistoryTransaksiActivity;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.session.UserSession;
import com.elrobex.supra.mb.android.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class AccountMainActivity extends BasePortfolioActivity implements ResultCallback {


	/**
	 * Receives the reply to the request sent by row 5, with the raw response text in objects[0].
	 * The cardless menu opens only when AppUtil.isValidResponse accepts that text, and it receives
	 * both the portfolio and the text as "rest_result".
	 */
	@Override
	public final void onResult(Object... objects) {
		String result = (String)objects[0];
		if(AppUtil.isValidResponse(result, this)){
			Intent intent = new Intent(this, CardlessMenuActivity.class);
			intent.putExtra("portfolio", portfolio);
			intent.putExtra("rest_result", result);
			startActivityForResult(intent, 1);
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both icon arrays are loaded whichever menu variant is chosen, and both are handed to the
        // adapter together.
        String mainMenuActive[] = getResources().getStringArray(R.array.main_menu_icon_active_user_array);
        String mainMenuInActive[] = getResources().getStringArray(R.array.main_menu_icon_inActive_user_array);
        
        String mainMenuKeys[];
        String mainMenuDescriptionKeys[];
        UserSession userSession = UserSession.getInstance();
        if (userSession.isLoggedIn() && !"TB".equals(portfolio.getAccountType()) && !"GB".equals(portfolio.getAccountType())) {
        	mainMenuKeys = getResources().getStringArray(R.array.main_menu_active_user_array);
        	mainMenuDescriptionKeys = getResources().getStringArray(R.array.main_menu_description_active_user_array);
        } else {
        	mainMenuKeys = getResources().getStringArray(R.array.main_menu_inActive_user_array);
        	mainMenuDescriptionKeys = getResources().getStringArray(R.array.main_menu_description_inActive_user_array);
        }
        // Each row becomes a map with the keys "menu" and "description", matching the key array
        // given to the adapter. The loop runs over mainMenuKeys, so the description array must be
        // at least as long or an ArrayIndexOutOfBoundsException is thrown.
        List content = new ArrayList();
        for (int i = 0; i < mainMenuKeys.length; i++) {
            Map map = new HashMap();
            map.put("menu", mainMenuKeys[i]);
            map.put("description", mainMenuDescriptionKeys[i]);
            content.add(map);
        }

        TextView textview = (TextView)portfolioLayout.findViewById(R.id.headertext);
        textview.setText(R.string.header_tabungan);

        // The key order {"menu", "description"} pairs with the view ids {toptext, bottomtext}, so
        // the title goes into toptext and the description into bottomtext.
        ListAdapter listAdapter = 
                new AccountMenuAdapter( this, this, content, 
                new String[] {"menu", "description"},
                new int[] {R.id.toptext, R.id.bottomtext},
                mainMenuInActive,
                mainMenuActive
                );
        
        getListView().setAdapter(listAdapter);
	}
	
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
		UserSession userSession = UserSession.getInstance();
		// users without transfer rights get no transfer entry
	    if ((!userSession.isLoggedIn() 
	    		|| "TB".equals(portfolio.getAccountType())
	    		|| "GB".equals(portfolio.getAccountType())
	    		) 
    			&& position == 1) {
    		// Position 8 matches none of the branches below, so for these users a tap on row 1
    		// reaches the final else and returns without starting anything.
    		position = 8;
    	}
    	
    	Intent intent;
    	// Row 5 and any position above 7 return early, so only the other branches reach the shared
    	// extra and the start call at the end.
    	if (position == 0) {
    		intent = new Intent(this, MutasiRekeningActivity.class);
   	 	} else if  (position == 1) {
        	intent = new Intent(this, TransferMenuActivity.class);
	    }else if  (position == 2) {
        	intent = new Intent(this, PaymentMenuActivity.class);
	    }else if  (position == 3) {
        	intent = new Intent(this, PurchaseMenuActivity.class);
        } else if  (position == 4) {
        	intent = new Intent(this, PurchaseTiketKaiManualActivity.class);
        } else if(position == 5){
    		// Row 5 opens no screen directly. It posts customerId, sessionId and the device id as
    		// a form, and onResult handles the reply. Any exception while building or starting the
    		// request is only printed, so the tap then has no visible effect.
    		try{
				RestTask task = null;
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
				nameValuePairs.add(new BasicNameValuePair("sessionId", sessionId));
				nameValuePairs.add(new BasicNameValuePair("deviceId", AppUtil.getDeviceId(this)));
				
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nameValuePairs);
				task = new RestTask(this, this);
				StringBuilder url = new StringBuilder( "https://mobile.example/ib/rest/cardless/checkPhoneNumber" ); 
				task.execute(url.toString(), Integer.valueOf(2), entity);
			}catch(Exception e){
				e.printStackTrace();
			}
    		return;
    	}else if  (position == 6) {
        	intent = new Intent(this, TopUpMenuActivity.class);
        } else if  (position == 7) {
        	intent = new Intent(this, HistoryTransaksiActivity.class);
	    } else 
	        return;
    	
    	// The portfolio extra is set once here for every branch that assigned an intent.
    	intent.putExtra("portfolio", portfolio);    	
        startActivityForResult(intent, 1);
    }
}

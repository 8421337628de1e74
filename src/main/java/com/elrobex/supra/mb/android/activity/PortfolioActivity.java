/*
 * Shows the customer's portfolio list and sends taps on it to a detail or account screen. The list
 * JSON arrives as the "rest_result" extra. When that is empty, a single "portfolio" object is
 * merged into a list cached in SharedPreferences. parsePortfolios turns the JSON into
 * PortfolioView rows for PortfolioAdapter. Network calls go through RestTask with this activity as
 * callback, and the pendingAction field tells onResult what a response is for: "D" detail, "R"
 * refresh, "L" logout. It is set before each request, so a second request started before the first
 * returns overwrites it.
 */
package com.elrobex.supra.mb.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BaseListGlobalVarActivity;
import com.elrobex.supra.mb.android.activity.information.LocationMenuActivity;
import com.elrobex.supra.mb.android.activity.menu.AccountMainActivity;
import com.elrobex.supra.mb.android.adapter.PortfolioAdapter;
import com.elrobex.supra.mb.android.model.PortfolioView;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.session.UserSession;
import com.elrobex.supra.mb.android.util.AppUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortfolioActivity extends BaseListGlobalVarActivity implements View.OnClickListener,ResultCallback {
	
	/**
	 * Adapter rows. The list is created on the first parse, then cleared and refilled by later
	 * parses, so the same object is reused.
	 */
	private List portfolioList;
	/**
	 * Row tapped in onListItemClick, later sent to the detail or account screen.
	 */
	private PortfolioView selectedPortfolio;

	/**
	 * Purpose of the request in flight: "D", "R" or "L"; null before any request.
	 */
	String pendingAction;
	
	PortfolioAdapter adapter;

	PullToRefreshListView listView;
	
	/**
	 * Epoch milliseconds of the last load; set in onCreate and after each refresh response.
	 */
	Long lastUpdated; 
	
	/**
	 * Turns a JSON array into portfolioList with this mapping: "portfolioType" goes to the
	 * portfolio id, "portfolioId" to the account id, "field1".."field4" to name, type, balance and
	 * currency, and "isoCurrency" to status. A JSONException is only printed. If the text is not
	 * an array, the list keeps its old contents or stays null. If a later element fails, the rows
	 * already added remain.
	 */
	void parsePortfolios(String result) {
			JSONArray jsonArray;			
			try {
				jsonArray = new JSONArray(result);
				if (null == portfolioList) {
					portfolioList = new ArrayList();
				} else {
					portfolioList.clear();
				}
				
				// Each element needs all seven keys; a missing key throws and stops the loop at
				// that element.
				for (int i = 0; i < jsonArray.length(); i++) {
					PortfolioView portfolioView = new PortfolioView();
					portfolioView.setPortfolioId(jsonArray.getJSONObject(i).getString("portfolioType"));
					portfolioView.setAccountId(jsonArray.getJSONObject(i).getLong("portfolioId"));
					portfolioView.setName(jsonArray.getJSONObject(i).getString("field1"));
					portfolioView.setType(jsonArray.getJSONObject(i).getString("field2"));
					portfolioView.setBalance(jsonArray.getJSONObject(i).getString("field3"));
					portfolioView.setCurrency(jsonArray.getJSONObject(i).getString("field4"));
					portfolioView.setStatus(jsonArray.getJSONObject(i).getString("isoCurrency"));
					portfolioList.add(portfolioView);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Handles every RestTask response started here, choosing the branch from pendingAction.
	 */
	@Override
	public final void onResult(Object... params) {

		// The logout response is not checked; the user goes to the login screen in any case.
		if("L".equals(pendingAction)) {
			Intent i = new Intent(PortfolioActivity.this, LoginActivity2.class);
			i.putExtra("isUserActive",UserSession.getInstance().isLoggedIn());
			this.startActivity(i);
			finish();
			return;
		}
		
		// params[0] is expected to be the response body as a String.
		String result = (String) params[0];
		// Other responses are used only if AppUtil.isValidResponse accepts them.
		boolean valid = AppUtil.isValidResponse(result, PortfolioActivity.this);
		if (valid) {
			if("D".equals(pendingAction)) {
				
				// The raw detail body goes to PortfolioDetailActivity. Request code 1 brings its
				// reply back through onActivityResult.
				Intent i = new Intent(PortfolioActivity.this, PortfolioDetailActivity.class);
				i.putExtra("portfolio", selectedPortfolio);
				i.putExtra("rest_result", result);
				startActivityForResult(i, 1);
				
			} else if("R".equals(pendingAction)) {
				
				// A refresh response replaces the list contents, and a new adapter is built around
				// the same list object.
				parsePortfolios(result);

				lastUpdated = System.currentTimeMillis();
				adapter = new PortfolioAdapter(portfolioList, this);
				setListAdapter(adapter);
			}
				
		}
	}
	
	/**
	 * Handles only request code 1 with RESULT_OK, which covers the detail, account, location and
	 * admin screens started from here. Three cases are checked in order: a verified session
	 * reloads the summary, a "wantLogout" extra logs out, and a "wantAdmin" extra opens
	 * AdminActivity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			// The device id is sent in every request together with the inherited customerId and
			// sessionId.
			String deviceID = AppUtil.getDeviceId(this);
			// A reply without extras is ignored completely, even when the session is marked
			// verified.
			if (data == null || data.getExtras() == null) {
				return;
			}
			
			if (UserSession.getInstance().isVerified()) {
				// The verified flag is reset here, so one verification causes one summary reload.
				UserSession.getInstance().setVerified(false);
				StringBuilder sb = new StringBuilder("https://mbanking.example/ib/rest/account/portfolioSummaryPost");
				// Set before execute so that onResult treats the response as a refresh.
				pendingAction = "R";
				try {
					List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
					params.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
					params.add(new BasicNameValuePair("sessionId", sessionId));
					params.add(new BasicNameValuePair("deviceId", deviceID));

					// Every Java platform must support UTF-8, so the catch below is not reached in
					// practice.
					UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, "UTF-8");
					new RestTask(this, this)
							.execute(sb.toString(), 2, ent);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return;
				
			} else {
				// Logout request. onResult then goes to the login screen without reading the body.
				if (data.getExtras().getString("wantLogout") != null) {
					StringBuilder sb = new StringBuilder(
							"https://mbanking.example/ib/rest/authentication/logoutPost");
					pendingAction = "L";
					try {
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
						params.add(new BasicNameValuePair("sessionId", sessionId));
						params.add(new BasicNameValuePair("deviceId", deviceID));
						UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, "UTF-8");
						new RestTask(this, this)
								.execute(sb.toString(), 2, ent);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					return;
					
				}
				// A "wantHome" reply from the detail screen matches neither key and leaves the
				// list unchanged.
				if (data.getExtras().getString("wantAdmin") != null) {
					Intent i = new Intent(PortfolioActivity.this, AdminActivity.class);
					// Also started with code 1, so the admin screen's reply comes back through
					// this method.
					startActivityForResult(i, 1);
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back never leaves directly; only the "Ya" listener acts.
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle("Logout")
		.setMessage("Apakah anda yakin akan logout?")
		.setPositiveButton("Ya", new PortfolioLogoutListener(this))
		.setNegativeButton("Tidak", null)
		.show();
	}

	@Override
	public void onClick(View v) {
		// The home button only shows a toast, because this list is already the home screen.
		if(v.getId() == R.id.imageButton1) {
			Toast toast = Toast.makeText(PortfolioActivity.this, R.string.toast_sudahDiHome, Toast.LENGTH_SHORT);
			toast.show();
		} else if(v.getId() == R.id.imageButton2) {
			Intent i = new Intent(PortfolioActivity.this, LocationMenuActivity.class);
			// Location and admin use code 1 as well, so their replies pass through
			// onActivityResult.
			startActivityForResult(i, 1);
		} else if(v.getId() == R.id.imageButton3) {
			Intent i = new Intent(PortfolioActivity.this, AdminActivity.class);
			startActivityForResult(i, 1);
		} else if(v.getId() == R.id.imageButton4) {
			onBackPressed();
		} 
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.portfolio_page);
		// FLAG_SECURE stops screenshots and hides the window content on non-secure displays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		Bundle bundleCustomer = getIntent().getExtras();
		String result = bundleCustomer.getString("rest_result");
		if (lastUpdated == null) {
			lastUpdated = System.currentTimeMillis();
		}
		
		((ImageView)findViewById(R.id.imageButton1)).setOnClickListener(this);
		((ImageView)findViewById(R.id.imageButton2)).setOnClickListener(this);
		((ImageView)findViewById(R.id.imageButton3)).setOnClickListener(this);
		((ImageView)findViewById(R.id.imageButton4)).setOnClickListener(this);
		
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		
		listView.setOnRefreshListener(new PortfolioRefreshListener(this));
		
		// Cached full portfolio list as JSON text under "portfolioList", or null if nothing is
		// stored; the merge below rewrites it.
		SharedPreferences settings = this.getSharedPreferences("portfolioData", 0);
		String session = settings.getString("portfolioList", null);
		
		// Fallback for a missing full result: the single "portfolio" object updates the matching
		// cached entries. Example: cache [{portfolioId:5, field4:"IDR"}, {portfolioId:7,…}] with
		// portfolio {portfolioId:5, field4:"USD"} gives entry 5 field4 "USD", and the updated list
		// is saved and shown.
		if(result==null || result.equals("")) {
			// result is replaced only after the loop, so a JSONException below leaves this
			// one-element array to be parsed.
			result = "["+bundleCustomer.getString("portfolio")+"]";
			try {
				JSONObject jso = new JSONObject(bundleCustomer.getString("portfolio"));
				int portfolioId = jso.getInt("portfolioId");
				JSONArray jsonArray;
				jsonArray = new JSONArray(session);
				for(int i=0; i<jsonArray.length(); i++) {
					int portId = jsonArray.getJSONObject(i).getInt("portfolioId");
					// Every cached entry with the same id is updated, not just the first one.
					if(portId == portfolioId) {
						JSONObject jso1 = jsonArray.getJSONObject(i);
						jso1.put("field4", jso.getString("field4"));
					}
				}
				result = jsonArray.toString();
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("portfolioList", result);
				// commit() writes synchronously on the calling thread.
				editor.commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Both startup paths share this parse and adapter setup.
		parsePortfolios(result);
		adapter = new PortfolioAdapter(portfolioList, this);
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (position > getListAdapter().getCount()) {
			return;
		}
		String deviceID = AppUtil.getDeviceId(this);
		// list positions are shifted by one because of the pull-to-refresh header
		PortfolioView portfolioView = (PortfolioView) (getListAdapter().getItem(position-1));
		// Stored for onResult, which forwards it to the detail screen, and for the account screen
		// below.
		selectedPortfolio = portfolioView;
		// Types "D" and "L" need a server detail call before showing anything. Types "T", "G",
		// "TB" and any "GB…" type open AccountMainActivity directly. Any other type does nothing.
		if ("D".equals(portfolioView.getPortfolioId()) || "L".equals(portfolioView.getPortfolioId())) {		
			StringBuilder sb = new StringBuilder(
					"https://mbanking.example/ib/rest/account/portfolioDetailPost");
			pendingAction = "D";
			try {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
				params.add(new BasicNameValuePair("sessionId", sessionId));
				params.add(new BasicNameValuePair("deviceId", deviceID));
				// Sends the type code and the numeric id; the id is the value parsed from the
				// "portfolioId" key.
				params.add(new BasicNameValuePair("portfolioType", portfolioView.getPortfolioId()));
				params.add(new BasicNameValuePair("portfolioId",  String.valueOf(portfolioView.getAccountId())));
				UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, "UTF-8");
				new RestTask(this, this)
						.execute(sb.toString(), 2, ent);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return;
		} else if ("T".equals(portfolioView.getPortfolioId()) || "G".equals(portfolioView.getPortfolioId()) || "TB".equals(portfolioView.getPortfolioId()) || portfolioView.getPortfolioId().startsWith("GB")) {
			
			// No request is needed here; the tapped row itself is passed as the "portfolio" extra.
			Intent i = new Intent(PortfolioActivity.this, AccountMainActivity.class);
			i.putExtra("portfolio", selectedPortfolio);
			startActivityForResult(i, 1);
			return;
		}
	}
	
	
}

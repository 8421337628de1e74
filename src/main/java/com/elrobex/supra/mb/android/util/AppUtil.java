/*
 * Collects helpers shared by the activities: checking server replies and reporting their errors,
 * deriving device-bound ids and StringCipher keys, reading the stored user and the language,
 * checking permissions and connectivity, and sizing lists. getKey and getUserKey both start from
 * getDeviceId, so if that id changes, hashString gets different input and data stored under the
 * old keys is read with new ones. isValidResponse both tests a reply and acts on a failure, so a
 * caller needs only its boolean result.
 */
package com.elrobex.supra.mb.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.elrobex.supra.mb.android.activity.ConnectionErrorActivity;
import com.elrobex.supra.mb.android.activity.TransactionFailedActivity;
import com.elrobex.supra.mb.android.database.UserDatabase;
import com.elrobex.supra.mb.android.model.PortfolioView;

public final class AppUtil {

	/**
	 * True for a JSON object without errorCode or a JSON array. Otherwise the error is shown here:
	 * IB-0000 opens ConnectionErrorActivity, any other code the server's fullMessage in a dialog.
	 */
	public static boolean isValidResponse(String response, Activity activity) {
		return isValidResponse(response, activity, null);
	}

	/**
	 * As the two-argument check, but a failed transaction opens TransactionFailedActivity with the
	 * portfolio and the message.
	 */
	public static boolean isValidResponse(String response, Activity activity, PortfolioView portfolio) {
		// Default code for a reply that cannot be read. Unparsable text, or a JSON value that is
		// neither an object nor an array, throws inside the try and leaves this value in place.
		String errorCode = "IB-0600";
		String message = null;
		try {
			Object json = new JSONTokener(response).nextValue();
			if (json instanceof JSONArray) {
				return true;
			}
			JSONObject object = (JSONObject) json;
			if (!object.has("errorCode")) {
				return true;
			}
			errorCode = object.getString("errorCode");
			// fullMessage is optional; when it is absent, the message is looked up below from the
			// code.
			message = object.optString("fullMessage", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (message == null) {
			try {
				// Looks the code up in the resource bundle; a code with no entry is shown as the
				// code text itself.
				message = BundleHolder.getBundle().getString(errorCode);
			} catch (MissingResourceException e) {
				message = errorCode;
			}
		}
		// IB-0000 takes priority over the portfolio: it always opens the connection error screen,
		// even when a portfolio is given.
		if ("IB-0000".equals(errorCode)) {
			activity.startActivity(new Intent(activity, ConnectionErrorActivity.class));
		} else if (portfolio != null) {
			Intent intent = new Intent(activity, TransactionFailedActivity.class);
			intent.putExtra("portfolio", portfolio);
			intent.putExtra("message", message);
			// Request code 1 is what the calling activity's onActivityResult receives when the
			// failure screen returns.
			activity.startActivityForResult(intent, 1);
		} else {
			// A null listener on the neutral button simply closes the dialog.
			new AlertDialog.Builder(activity).setTitle("Pesan").setMessage(message)
					.setNeutralButton("Tutup", null).show();
		}
		// Reached only after the error has been shown; true comes only from the two early returns.
		return false;
	}

	/**
	 * One stable id per device: ANDROID_ID, or else a random id kept in the preferences.
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null) {
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
			id = preferences.getString("deviceId", null);
			if (id == null) {
				// A random UUID gives 32 hex digits once its dashes are removed, and the first 16
				// are kept.
				id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
				// commit writes synchronously, so the id is already stored when later calls read
				// it back.
				preferences.edit().putString("deviceId", id).commit();
			}
		}
		return id;
	}

	/** The StringCipher key of the table t1. */
	public static String getKey(Context context) {
		return TextUtils.hashString(getDeviceId(context));
	}

	/** The StringCipher key of the table M_User. */
	public static String getUserKey(Context context) {
		return TextUtils.hashString(context.getPackageName() + getDeviceId(context));
	}

	/** The Accept-Language of the requests. */
	public static String getLanguage(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("pref_locale", "ind");
	}

	/**
	 * Puts the stored user's customer_User_Id into map; true when an activated user is stored.
	 */
	public static boolean loadUserData(Activity activity, HashMap<String, String> map) {
		Map info = new UserDatabase(activity).getDeviceInfoMap();
		// status must be the Integer 1; a Long or the string "1" fails this equals check and
		// counts as no activated user.
		if (!Integer.valueOf(1).equals(info.get("status"))) {
			return false;
		}
		// The stored value must be a String, or the cast throws ClassCastException.
		map.put("customer_User_Id", (String) info.get("customer_User_Id"));
		return true;
	}

	/**
	 * An empty array gives true; the first permission not granted ends the loop with false.
	 * Activity.checkSelfPermission exists from API level 23.
	 */
	public static boolean hasPermissions(Activity activity, String[] permissions) {
		for (String permission : permissions) {
			if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public static boolean isNetworkAvailable(Activity activity) {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active, which counts as unavailable.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showProgress(Activity activity) {
		// Shows the title-bar spinner, which appears only if the activity requested the
		// indeterminate progress window feature.
		activity.setProgressBarIndeterminateVisibility(true);
	}

	/**
	 * Sizes a list that sits in a scrolling page to the height of all its rows.
	 */
	public static void adjustListView(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built afresh by getView and measured with no size limit, so visible rows
			// are left untouched.
			View row = adapter.getView(i, null, listView);
			row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			height += row.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// n rows have n - 1 dividers between them: 3 rows of 100 px with 2 px dividers give 304.
		// An empty adapter gives 0.
		params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}

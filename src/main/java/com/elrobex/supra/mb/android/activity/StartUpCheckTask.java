/*
 * Runs the startup check off the main thread and then replaces the startup screen with the next
 * one. doInBackground calls buildNextIntent, which reads stored user data. If there is any, it
 * posts the customer id, device id and app version code to the server and picks either the
 * download screen or LoginActivity2 from the JSON reply. onPostExecute starts that intent on the
 * UI thread and finishes StartUpActivity so it does not stay on the back stack. Any exception
 * during the check falls back to LoginActivity2.
 */
package com.elrobex.supra.mb.android.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import com.elrobex.supra.mb.android.restful.RestClient;
import com.elrobex.supra.mb.android.util.AppUtil;

final class StartUpCheckTask extends AsyncTask {

    final StartUpActivity activity;

    StartUpCheckTask(StartUpActivity activity) {
        this.activity = activity;
    }

    private Intent buildNextIntent() {
        Intent intent = null;
        try {
            PackageInfo _packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            int _version = _packageInfo.versionCode;

            HashMap<String, String> map = new HashMap<String, String>();
            // Without stored user data nothing is sent and the user goes to LoginActivity2 marked
            // inactive.
            if (AppUtil.loadUserData(activity, map)) {

                String _custId = map.get("customer_User_Id");
                String _imei = AppUtil.getDeviceId(activity);

                List<NameValuePair> parameters = new ArrayList<NameValuePair>();
                parameters.add(new BasicNameValuePair("customerId", String.valueOf(_custId)));
                parameters.add(new BasicNameValuePair("deviceId", _imei));
                parameters.add(new BasicNameValuePair("versionId", String.valueOf(_version)));
                UrlEncodedFormEntity entity = new UrlEncodedFormEntity(parameters, "UTF-8");

                StringBuilder uri = new StringBuilder();
                uri.append("https://bank.example/ib/rest/authentication/checkUserStatusPost");
                String response = RestClient.requestWithEntity(uri.toString(), 2, entity);
                JSONObject jsonObject = new JSONObject(response);

                String userStatus = jsonObject.getString("status");
                // The update URL is stored on the activity as well as put in the download intent,
                // and this write happens on the background thread.
                activity.statusText = jsonObject.getString("updateUrl");

                // the server asks for a newer version: go to the download screen
                if ("1".equals(jsonObject.getString("updateStatus"))) {
                    intent = new Intent(activity, DownloadNewVersionActivity.class);
                    intent.putExtra("updateUrl", activity.statusText);

                    // A status other than "0" or "1" leaves isUserActive unset on the download
                    // intent.
                    if ("0".equals(userStatus)) intent.putExtra("isUserActive", false);
                    else if ("1".equals(userStatus)) intent.putExtra("isUserActive", true);
                } else {

                    if ("0".equals(userStatus)) {
                        intent = new Intent(activity, LoginActivity2.class);
                        intent.putExtra("isUserActive", false);
                    } else if ("1".equals(userStatus)) {
                        intent = new Intent(activity, LoginActivity2.class);
                        intent.putExtra("isUserActive", true);
                    }
                }
                // In the no-update branch an unknown status leaves intent null, so this call
                // throws and the catch below sends the user to the login screen instead.
                intent.putExtra("origin", "startup");
            } else {
                intent = new Intent(activity, LoginActivity2.class);
                intent.putExtra("isUserActive", false);
            }

        } catch (Exception e) {
            e.printStackTrace();
            HashMap<String, String> map = new HashMap<String, String>();
            intent = new Intent(activity, LoginActivity2.class);
            // Here isUserActive is simply whether stored user data can be loaded, read again into
            // a fresh map.
            intent.putExtra("isUserActive", AppUtil.loadUserData(activity, map));
        }
        return intent;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return buildNextIntent();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Intent intent = (Intent) result;
        activity.startActivity(intent);
        activity.finish();
    }
}

/*
 * Logs out from a dialog on the login-success screen. It posts the session's customer id and
 * token, plus the device id, as a UTF-8 form to the logout endpoint through a RestTask built on
 * the activity.
 */
package com.elrobex.supra.mb.android.activity;

import android.content.DialogInterface;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.session.UserSession;
import com.elrobex.supra.mb.android.util.AppUtil;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

final class LoginSuccessLogoutListener implements DialogInterface.OnClickListener {

  final LoginSuccessActivity activity;

  LoginSuccessLogoutListener(LoginSuccessActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // The device id is fetched before the try, so it is read even if encoding later fails.
    String deviceId = AppUtil.getDeviceId(activity);
    try {
      List<NameValuePair> params = new ArrayList<NameValuePair>();
      params.add(new BasicNameValuePair("customerId", String.valueOf(UserSession.getInstance().getUserId())));
      params.add(new BasicNameValuePair("sessionId", UserSession.getInstance().getToken()));
      params.add(new BasicNameValuePair("deviceId", deviceId));
      // Only this constructor can throw UnsupportedEncodingException. If it does, the catch prints
      // the trace and the request is never executed.
      UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
      StringBuilder urlBuilder = new StringBuilder("https://bank.example/ib/rest/authentication/logoutPost");
      RestTask restTask = new RestTask(activity, activity);
      // The activity fills both RestTask constructor arguments, and the URL, the integer 2 and the
      // entity are passed to execute in that order.
      restTask.execute(urlBuilder.toString(), 2, entity);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }
}

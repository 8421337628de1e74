/*
 * Logs out from the portfolio screen. It posts the activity's own customer id and session id, plus
 * the device id, as a UTF-8 form to the logout endpoint through a RestTask built on the activity.
 */
package com.elrobex.supra.mb.android.activity;

import android.content.DialogInterface;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.util.AppUtil;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

final class PortfolioLogoutListener implements DialogInterface.OnClickListener {

  final PortfolioActivity activity;

  PortfolioLogoutListener(PortfolioActivity activity){
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    String deviceId = AppUtil.getDeviceId(activity);
    StringBuilder urlBuilder = new StringBuilder("https://bank.example/ib/rest/authentication/logoutPost");
    // pendingAction is set to "L" before the form is built, so it stays set even if encoding fails
    // and no request is sent.
    activity.pendingAction = "L";
    try {
      List<NameValuePair> params = new ArrayList<NameValuePair>();
      // The ids come from fields on the portfolio activity rather than from UserSession.
      params.add(new BasicNameValuePair("customerId", String
              .valueOf(activity.customerId)));
      params.add(new BasicNameValuePair("sessionId", activity.sessionId));
      params.add(new BasicNameValuePair("deviceId", deviceId));
      // Only this constructor can throw UnsupportedEncodingException. If it does, the catch just
      // prints the trace.
      UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
      RestTask restTask = new RestTask(activity, activity);
      restTask.execute(urlBuilder.toString(), 2, entity);
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
  }
}

/*
 * Background task behind the portfolio refresh. doInBackground posts the customer, session and
 * device ids to the portfolio summary endpoint and returns the reply text. onPostExecute parses
 * that text into the activity, stamps lastUpdated and refreshes the adapter. Any reply containing
 * "errorCode", including the defaults this task makes itself, skips the update, and the list's
 * refresh indicator is completed either way.
 */
package com.elrobex.supra.mb.android.activity;

import android.os.AsyncTask;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import com.elrobex.supra.mb.android.restful.RestClient;
import com.elrobex.supra.mb.android.util.AppUtil;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

final class PortfolioSummaryTask extends AsyncTask {
  final PortfolioActivity activity;

  PortfolioSummaryTask(PortfolioActivity activity) {
    this.activity = activity;
  }

  @Override
  protected Object doInBackground(final Object[] params) {
    return loadPortfolioSummary();
  }

  @Override
  protected void onPostExecute(final Object result) {
    final String restResult = (String) result;
    try {
      // Throwing here jumps to the catch, so an error reply leaves the list and lastUpdated
      // untouched. A null result also lands in the catch through a NullPointerException.
      if (restResult.indexOf("errorCode") >= 0) {
        throw new IllegalAccessException();
      }
      activity.parsePortfolios(restResult);
      activity.lastUpdated = System.currentTimeMillis();
      activity.adapter.notifyDataSetChanged();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // This call sits outside the try, so the refresh spinner stops on both success and failure.
    activity.listView.onRefreshComplete();
    super.onPostExecute(result);
  }

  private String loadPortfolioSummary() {
    // This default is returned whenever no request is made, so onPostExecute treats a skipped
    // refresh as an error and changes nothing.
    String result = "{\"errorCode\":\"IB-0000\"}";
    // A null lastUpdated means no request is ever made. For example, an update 30 seconds ago
    // gives 30000, which is not above 60000, so the default is returned.
    if (activity.lastUpdated != null) {
      // refresh at most once a minute
      if (System.currentTimeMillis() - activity.lastUpdated > 60000L) {
        String deviceId = AppUtil.getDeviceId(activity);
        StringBuilder urlBuilder = new StringBuilder("https://bank.example/ib/rest/account/portfolioSummaryPost");

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("customerId", String
                .valueOf(activity.customerId)));
        params.add(new BasicNameValuePair("sessionId", activity.sessionId));
        params.add(new BasicNameValuePair("deviceId", deviceId));
        try {
          UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params,
                  HTTP.UTF_8);
          result = RestClient.requestWithEntity(urlBuilder.toString(),
                  2,
                  entity);
          // A reply of "null" or "[]" is replaced by an error object, so onPostExecute skips
          // parsing it.
          if (result.equalsIgnoreCase("null")
                  || result.equalsIgnoreCase("[]"))
            result = "{\"errorCode\":\"IB-0002\"}";
        } catch (ClientProtocolException e) {
          // For these three exceptions the assignment never completed, so result keeps its IB-0000
          // default.
          e.printStackTrace();
        } catch (SocketException e) {
          e.printStackTrace();
        } catch (SocketTimeoutException e) {
          e.printStackTrace();
        } catch (ConnectTimeoutException e) {
          result = "{\"errorCode\":\"IB-0000\"}";
          e.printStackTrace();
        } catch (Exception e) {
          // Any other failure, including a null reply hitting equalsIgnoreCase, maps to IB-0600.
          result = "{\"errorCode\":\"IB-0600\"}";
          e.printStackTrace();
        }
      }

    }
    return result;
  }
}

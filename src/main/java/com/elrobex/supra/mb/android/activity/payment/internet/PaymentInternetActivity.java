/*
 * Runs the list screen for internet bill payment. Screen setup is delegated to the base class's
 * loadPaymentList. A tap on the first row posts a product-list request, and its valid response
 * reaches onResult, which opens PaymentInternetInputActivity with the raw response and the
 * portfolio. A tap on any later row maps the matching saved register straight into a Product and
 * opens the same input screen with that product and a reference number, so no request is made.
 * Both paths start the input screen with request code 1.
 */
package com.elrobex.supra.mb.android.activity.payment.internet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.menu.BasePaymentActivity;
import com.elrobex.supra.mb.android.model.CustomerRegister;
import com.elrobex.supra.mb.android.model.Product;
import com.elrobex.supra.mb.android.restful.RestTask;
import com.elrobex.supra.mb.android.restful.ResultCallback;
import com.elrobex.supra.mb.android.util.AppUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

public class PaymentInternetActivity extends BasePaymentActivity implements ResultCallback {
    /**
     * Position of the last tapped row, used to pick the entry from registers.
     */
    private int selectedIndex;

    @Override
    public final void onResult(Object... results)
    {
        // The response body arrives as the first result and is treated as a String.
        String str = (String)results[0];
        // If AppUtil.isValidResponse rejects the response, this method starts nothing.
        if (AppUtil.isValidResponse(str, this))
        {                                                                              
          Intent intent = new Intent(this, PaymentInternetInputActivity.class);
          // The input screen parses this string in loadProducts as a JSON array of products.
          intent.putExtra("rest_result", str);
          intent.putExtra("portfolio", this.portfolio);
          startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	// super.onCreate is not called here, so all layout setup happens inside loadPaymentList
    	// with these header and label resources.
    	super.loadPaymentList(savedInstanceState, R.string.header_pembayaranInternet, R.string.label_inputNomorPelanggan);
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id)
    {
      this.selectedIndex = position;
      if (this.selectedIndex == 0)
      {
        // First entry: fetch the product list for a new customer reference
    	String str = AppUtil.getDeviceId(this);
    	try {
          List<NameValuePair> pairs = new ArrayList<NameValuePair>();
          pairs.add(new BasicNameValuePair("customerId", String.valueOf(this.customerId)));
    	  pairs.add(new BasicNameValuePair("sessionId", this.sessionId));
   	      pairs.add(new BasicNameValuePair("deviceId", str));
   	      pairs.add(new BasicNameValuePair("transactionType", "88"));
   	      // The constructor can throw UnsupportedEncodingException; in that case no request is
   	      // sent and only the stack trace is printed.
   	      UrlEncodedFormEntity entity = new UrlEncodedFormEntity(pairs, "UTF-8");
          StringBuilder builder = new StringBuilder("https://bank.example/ib/rest/payment/getProductListPost");
          RestTask t = new RestTask(this, this);
          // This activity is passed as the callback, so the response comes back through onResult.
          t.execute(new Object[]{builder.toString(), Integer.valueOf(2), entity});
    	} catch (UnsupportedEncodingException e) {
		  e.printStackTrace();
		}
      }
      else
      {
    	  // Rows from 1 up read registers at the same index, so list positions and register
    	  // indices must line up.
    	  CustomerRegister register = (CustomerRegister)this.registers.get(this.selectedIndex);
    	  Product selected = new Product();
          // The register fields carry product data: email becomes the code (later sent as
          // billerCode), phone becomes the name (sent as productCode), and address becomes the
          // description shown in the spinner.
          selected.setCode(register.getEmail());
          selected.setName(register.getPhone());
          selected.setDescription(register.getAddress());
          Intent intent = new Intent(this, PaymentInternetInputActivity.class);
          intent.putExtra("portfolio", this.portfolio);
          intent.putExtra("product", selected);
          // This extra switches the input screen into its locked, single-product mode.
          intent.putExtra("referenceNumber", register.getLastName());
          startActivityForResult(intent, 1);
      }
    }

}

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

/**
 * List screen for this payment. The first row starts a fresh product lookup, and any other row
 * reuses a saved register entry. Both paths open PaymentInternetInputActivity with request code 1.
 */
public class PaymentInternetActivity extends BasePaymentActivity implements ResultCallback {
    private int selectedIndex;

    @Override
    public final void onResult(Object... paramVarArgs)
    {
        // The first result argument is the raw response text. It is forwarded unchanged as
        // "rest_result", which the input screen parses as a product array.
        String str = (String)paramVarArgs[0];
        // On a non-success response nothing further is done here.
        if (AppUtil.isValidResponse(str, this))
        {                                                                              
          Intent localIntent = new Intent(this, PaymentInternetInputActivity.class);
          localIntent.putExtra("rest_result", str);
          localIntent.putExtra("portfolio", this.portfolio);
          startActivityForResult(localIntent, 1);
        }
    }

    @Override
    protected void onCreate(Bundle paramBundle)
    {
    	super.loadPaymentList(paramBundle, R.string.header_pembayaranInternet, R.string.label_inputNomorPelanggan);
    }

    @Override
    protected void onListItemClick(ListView paramListView, View paramView, int position, long id)
    {
      // position doubles as an index into registers, so list rows and registers must stay in the
      // same order.
      this.selectedIndex = position;
      if (this.selectedIndex == 0)
      {
        // First entry: fetch the product list for a new customer reference
    	String str = AppUtil.getDeviceId(this);
    	try {
          List<NameValuePair> localList = new ArrayList<NameValuePair>();
          localList.add(new BasicNameValuePair("customerId", String.valueOf(this.customerId)));
    	  localList.add(new BasicNameValuePair("sessionId", this.sessionId));
   	      localList.add(new BasicNameValuePair("deviceId", str));
   	      localList.add(new BasicNameValuePair("transactionType", "88"));
   	      UrlEncodedFormEntity localUrlEncodedFormEntity = new UrlEncodedFormEntity(localList, "UTF-8");
          StringBuilder localStringBuilder = new StringBuilder("https://bank.example/ib/rest/payment/getProductListPost");
          RestTask t = new RestTask(this, this);
          t.execute(new Object[]{localStringBuilder.toString(), Integer.valueOf(2), localUrlEncodedFormEntity});
    	} catch (UnsupportedEncodingException e) {
		  e.printStackTrace();
		}
      }
      else
      {
    	  // Row 0 never reaches this branch, so registers entry 0 is not read here.
    	  CustomerRegister localCustomerRegister = (CustomerRegister)this.registers.get(this.selectedIndex);
    	  // The register fields go into the Product slots that the input screen sends as
    	  // billerCode (code) and productCode (name). The description is only shown in the
    	  // spinner.
    	  Product localProduct = new Product();
          localProduct.setCode(localCustomerRegister.getEmail());
          localProduct.setName(localCustomerRegister.getPhone());
          localProduct.setDescription(localCustomerRegister.getAddress());
          Intent localIntent = new Intent(this, PaymentInternetInputActivity.class);
          localIntent.putExtra("portfolio", this.portfolio);
          localIntent.putExtra("product", localProduct);
          // A non-null referenceNumber makes the input screen lock both the reference field and
          // the product choice.
          localIntent.putExtra("referenceNumber", localCustomerRegister.getLastName());
          startActivityForResult(localIntent, 1);
      }
    }

}

/*
 * Shows the transaction list returned by the statement request, together with opening and closing
 * balances. onCreate reads the raw JSON array and the period text from the intent extras, turns
 * each element into a Transaction, derives the opening balance from the first row and takes the
 * closing balance from the last. It then hands the list to StatementAdapter. The header shows the
 * account number and period, and both balance lines use the portfolio's currency prefix.
 */
package com.elrobex.supra.mb.android.activity.account;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.activity.base.BasePortfolioActivity;
import com.elrobex.supra.mb.android.adapter.StatementAdapter;
import com.elrobex.supra.mb.android.model.Transaction;
import com.elrobex.supra.mb.android.session.UserSession;
import com.elrobex.supra.mb.android.util.CurrencyFormatter;
import com.elrobex.supra.mb.android.util.TextUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MutasiRekeningSummaryActivity2 extends BasePortfolioActivity {
    /**
     * Raw list filled in response order; a row that fails partway is still added with the fields
     * that were set before the failure.
     */
    private List transactions;
    private String restResult;
    private String openingBalance;
    private String closingBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView headerText = (TextView) portfolioLayout.findViewById(R.id.headertext);
        headerText.setText(R.string.header_mutasiRekening);
        Bundle b = getIntent().getExtras();
        restResult = b.getString("rest_result");
        topText.setText(portfolio.getAccountNumber());
        bottomText.setText(b.getString("periode"));

        transactions = new ArrayList<Transaction>();
        // Parses valueDate in the same pattern MutasiRekeningActivity uses for the dates it sends.
        final SimpleDateFormat formatter = new SimpleDateFormat("dd MM yyyy HH:mm:ss");

        JSONArray jsonArray = null;
        try {
            // If the text is not a JSON array, the outer catch logs it and the list stays empty.
            jsonArray = new JSONArray(restResult);
            for (int i = 0; i < jsonArray.length(); i++) {
                final Transaction transaction = new Transaction();
                try {

                    // "D" in any case marks a debit; every other indicator counts as a credit.
                    // StatementAdapter reads the sign from merchantName, the name from reference and
                    // the value date from date.
                    if (jsonArray.getJSONObject(i).getString("transactionIndicator").equalsIgnoreCase("D"))
                        transaction.setMerchantName("-");
                    else
                        transaction.setMerchantName("+");
                    transaction.setAccountNumber(portfolio.getAccountNumber());
                    transaction.setReference(jsonArray.getJSONObject(i).getString("transactionName"));
                    transaction.setReferenceNumber(jsonArray.getJSONObject(i).getString("referenceNumber"));
                    transaction.setAmount(new BigDecimal(jsonArray.getJSONObject(i).getString("amount")));
                    try {
                        transaction.setDate(formatter.parse(jsonArray.getJSONObject(i).getString("valueDate")));
                    } catch (ParseException pe) {
                        // A date that fails to parse is logged, and the row is still listed.
                        Log.e("ParseException", pe.getMessage());
                    }
                    transaction.setBalance(new BigDecimal(jsonArray.getJSONObject(i).getString("runningBalance")));

                    // The first row's running balance is taken as the balance after its own
                    // amount, so undoing that amount gives the opening balance: a debit of 50 with
                    // running balance 950 gives 1000, and a credit of 50 with 950 gives 900.
                    if (i == 0) {
                        final BigDecimal currentRunningBalance = new BigDecimal(jsonArray.getJSONObject(i)
                                .getString("runningBalance"));
                        final BigDecimal currentAmount = new BigDecimal(jsonArray.getJSONObject(i).getString("amount"));
                        final BigDecimal openBalance = transaction.getMerchantName().equals("-") ? currentRunningBalance.add(currentAmount) : currentRunningBalance.subtract(currentAmount);
                        openingBalance = CurrencyFormatter.formatDecimal(openBalance);
                    }

                    // The closing balance is the last row's running balance; with an empty array
                    // neither this branch nor the opening one runs, so both balance strings stay
                    // unset.
                    if (i == jsonArray.length() - 1) {
                        final BigDecimal closeBalance = new BigDecimal(jsonArray.getJSONObject(jsonArray.length() - 1).getString(
                                "runningBalance"));
                        closingBalance = CurrencyFormatter.formatDecimal(closeBalance);
                    }
                } catch (JSONException e) {
                    Log.e("JSONException", e.getMessage());
                }
                // The row is added even when its inner JSONException was caught, so the list holds
                // one entry for each element reached.
                transactions.add(transaction);
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        // Each label is the string resource, a space, the currency prefix from TextUtils and the
        // formatted balance.
        bottomText2.setText(getString(R.string.label_saldoAwal) + " " + TextUtils.currencyPrefix(portfolio.getCurrencyCode()) + openingBalance);
        bottomText3.setText(getString(R.string.label_saldoAkhir) + " " + TextUtils.currencyPrefix(portfolio.getCurrencyCode()) + closingBalance);
        // Only the closing line gets the saldoText style.
        bottomText3.setTextAppearance(this, R.style.saldoText);

        final ListView listView = getListView();
        listView.setDivider(getResources().getDrawable(R.drawable.menu_list_sparator));
        listView.setDividerHeight(1);
        final StatementAdapter adapter = new StatementAdapter(transactions, this);
        setListAdapter(adapter);
        UserSession.getInstance().setVerified(true);
    }

}

/*
 * Feeds a ListView with one row per Transaction for a statement listing, built from
 * mutasi_rekening_row. Each row shows the reference, the date as dd-MMM-yyyy and the amount
 * formatted by CurrencyFormatter, and rows alternate background by position. The sign of the
 * amount comes from the merchant name field, and the row ids come from the transaction id. Every
 * element must be a Transaction, or the casts throw ClassCastException.
 */
package com.elrobex.supra.mb.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.model.Transaction;
import com.elrobex.supra.mb.android.util.CurrencyFormatter;
import com.elrobex.supra.mb.android.util.DateFormatUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 *
 * <p>
 * A base adapter to listing the statement of an account transaction.
 * </p>
 */
public final class StatementAdapter extends BaseAdapter {

    /**
     * This is the caller's list itself, so additions or removals show up in getCount directly.
     */
    private List transactions;
    private Context context;


    /**
     * Creates the adapter.
     *
     * @param transactions
     *            transactions.
     * @param context
     *            context of application.
     */
    public StatementAdapter( final List transactions, final Context context )
    {
        this.transactions = transactions;
        this.context = context;
    }


    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount()
    {
        return transactions.size();
    }


    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem( final int position )
    {
        return ( Transaction )transactions.get( position );
    }


    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId( final int position )
    {
        final Transaction transaction = ( Transaction )transactions.get( position );
        // The transaction id becomes the row id passed to item click listeners.
        return transaction.getTransactionId();
    }


    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView( final int position, final View convertView, final ViewGroup parent )
    {
        final Transaction transaction = ( Transaction )transactions.get( position );

        // A new row is inflated on every call, so nothing from a recycled view carries over. A
        // null date is shown as empty text instead of being formatted.
        LinearLayout layout = ( LinearLayout ) LayoutInflater.from( context ).inflate(
                        R.layout.mutasi_rekening_row, parent, false );

        ( ( TextView )layout.findViewById( R.id.toptext ) ).setText( transaction.getReference() );
        ( ( TextView )layout.findViewById( R.id.bottomtext ) ).setText( transaction.getDate() == null ? "" : DateFormatUtil
                .getDateFormat( "dd-MMM-yyyy" ).format( transaction.getDate() ) );
        // A merchant name of exactly "-" marks the amount as negative, so an amount of 1500 is
        // displayed as -1500. Any other name, null included, keeps the stored sign.
        final BigDecimal signedAmount = ( "-".equals( transaction.getMerchantName() ) ? transaction
                .getAmount().multiply( BigDecimal.valueOf( -1 ) ) : transaction.getAmount() );
        ( ( TextView )layout.findViewById( R.id.amounttext ) ).setText( CurrencyFormatter
                .formatDecimal( signedAmount ) );

        // Even positions get altercolor1 and odd ones get altercolor2, so position 0 takes the
        // first and position 1 the second.
        layout.setBackgroundResource( ( position % 2 == 0 ? R.drawable.altercolor1 : R.drawable.altercolor2 ) );

        return layout;
    }

}

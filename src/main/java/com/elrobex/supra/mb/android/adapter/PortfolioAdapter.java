/*
 * Feeds a ListView with one row per PortfolioView, held in a raw List supplied by the caller.
 * getView inflates a fresh portfolio_row layout on every call and ignores convertView. It then
 * picks an icon from the portfolio id and fills the name, type, balance and currency text fields.
 * getItemId returns the account id, so item click listeners receive that id rather than the
 * position. Every element must be a PortfolioView, or the casts throw ClassCastException.
 */
package com.elrobex.supra.mb.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.model.PortfolioView;

import java.util.List;

/**
 *
 * <p>
 * A base adapter to listing the portfolio.
 * </p>
 */
public final class PortfolioAdapter extends BaseAdapter {

    /**
     * This is the caller's list itself, not a copy: changes to it show in getCount at once, though
     * the ListView redraws only when it is notified.
     */
    private List portfolios;
    private Context context;


    /**
     * Creates the adapter.
     *
     * @param portfolios
     *            portfolios.
     * @param context
     *            context of application.
     */
    public PortfolioAdapter( final List portfolios, final Context context )
    {
        this.portfolios = portfolios;
        this.context = context;
    }


    /* @see android.widget.Adapter#getCount() */
    @Override
    public int getCount()
    {
        return portfolios.size();
    }


    /* @see android.widget.Adapter#getItem(int) */
    @Override
    public Object getItem( final int position )
    {
        return ( PortfolioView ) portfolios.get( position );
    }


    /* @see android.widget.Adapter#getItemId(int) */
    @Override
    public long getItemId( final int position )
    {
        final PortfolioView portfolio = ( PortfolioView ) portfolios.get( position );
        // The account id becomes the row id that the ListView hands to click listeners.
        return portfolio.getAccountId();
    }


    /* @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup) */
    @Override
    public View getView( final int position, final View convertView, final ViewGroup parent )
    {
        final PortfolioView portfolio = ( PortfolioView ) portfolios.get( position );

        // Passing parent with attach set to false gives the row layout params from the parent
        // while leaving the attaching to the ListView.
        final LinearLayout layout = ( LinearLayout ) LayoutInflater.from( context ).inflate(
                        R.layout.portfolio_row, parent, false );

        final ImageView imageIcon = ( ImageView )layout.findViewById( R.id.portfolioIcon );
        // Ids "D", "L" and "T" each select their own drawable; any other id, null included, falls
        // through to tabunganb.
        if ( "D".equals( portfolio.getPortfolioId() ) ) {
            imageIcon.setImageResource( R.drawable.deposito );
        } else if( "L".equals( portfolio.getPortfolioId() ) ) {
            imageIcon.setImageResource( R.drawable.loan );
        } else if ( "T".equals( portfolio.getPortfolioId() ) ) {
             imageIcon.setImageResource( R.drawable.tabungan );
        } else {
            imageIcon.setImageResource( R.drawable.tabunganb );
        }

        ( ( TextView )layout.findViewById( R.id.toptext ) ).setText( portfolio.getName() );
        ( ( TextView )layout.findViewById( R.id.bottomtext ) ).setText( portfolio.getType() );
        ( ( TextView )layout.findViewById( R.id.bottomtext2 ) ).setText( portfolio.getBalance() );
        ( ( TextView )layout.findViewById( R.id.bottomtext3 ) ).setText( portfolio.getCurrency() );

        return layout;
    }
}

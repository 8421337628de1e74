/*
 * Fills a grid of history vouchers from the fragment's shared item list, one row per EGift. Each
 * row shows the image, product name, voucher code and expiry date, with overlays for a selected
 * row and an expired voucher. Expiry is worked out on each bind by parsing the gift's date text
 * against the current clock. Removal goes through removeGift, which edits the same list the
 * fragment holds and then redraws.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.model.EGift;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

final class EGiftHistoryAdapter extends ArrayAdapter {

    private Context context;
    final VoucherAvailableFragment activity;
    private List items;
    /**
     * Positions marked true get the selection overlay; positions never set read as false.
     */
    private SparseBooleanArray selectedPositions = new SparseBooleanArray();

    public EGiftHistoryAdapter(VoucherAvailableFragment fragment, Context context, List items) {
        super(context, R.layout.egift_produk_row_item, items);
        this.activity = fragment;
        this.items = items;
        this.context = context;
    }
    /**
     * Returns true only when the text parses as dd/MM/yyyy HH:mm:ss in the device's default time
     * zone and that moment is before now. Text that cannot be parsed counts as not expired.
     * Example: "01/01/2000 00:00:00" is expired, "31/12/2999 23:59:59" is not.
     */
    public static boolean isExpired(String dateStr){
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        boolean exp = false;
        try {
            Date date = formatter.parse(dateStr);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            Calendar now = Calendar.getInstance();
            now.setTime(new Date());
            if(c.compareTo(now) < 0){
                exp = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return exp;
    }

    public final void removeGift(EGift gift){
        // This list is the one passed to ArrayAdapter's constructor, so the adapter and the
        // fragment both lose the gift; matching uses EGift's equals.
        items.remove(gift);
        notifyDataSetChanged();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // A recycled row is reused as is; every view in it is reset below, so no earlier gift's
        // state remains.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.egift_histori_row_item, null);
        }
        EGift gift = (EGift) items.get(position);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.imageProduct);
        TextView nameVal = (TextView) rowView.findViewById(R.id.productNameVal);
        TextView idVal = (TextView) rowView.findViewById(R.id.voucCode);
        TextView descVal = (TextView) rowView.findViewById(R.id.expDate);
        RelativeLayout selectedBack = (RelativeLayout) rowView.findViewById(R.id.selectedBack);
        RelativeLayout expBack = (RelativeLayout) rowView.findViewById(R.id.expBack);
        // The text "null" marks a gift without an image path. Cancelling the pending Picasso load
        // keeps a recycled row from later showing the earlier gift's image.
        if(!gift.getRecipient().equals("null")) {
            Picasso.with(context).load(gift.getRecipient()).into(imageView);
        } else {
            Picasso.with(context).cancelRequest(imageView);
            imageView.setImageDrawable(null);
        }
        nameVal.setText(gift.getType());
        // As filled by InquiryHistoryTask, sender holds the voucher code and message holds the
        // expiry date.
        idVal.setText(gift.getSender());
        descVal.setText(gift.getMessage());
        if(selectedPositions.get(position)){
            selectedBack.setVisibility(View.VISIBLE);
        }
        else{
            selectedBack.setVisibility(View.GONE);
        }
        // Parsed again on each bind, so a voucher can show as expired while the screen is open
        // once its row is redrawn.
        if(isExpired(gift.getMessage()) ){
            expBack.setVisibility(View.VISIBLE);
        }
        else{
            expBack.setVisibility(View.GONE);
        }
        return rowView;
    }

    @Override
    public final void remove(Object object) {
        // Routes ArrayAdapter removals through removeGift; an object that is not an EGift fails
        // the cast.
        removeGift((EGift)object);
    }
}

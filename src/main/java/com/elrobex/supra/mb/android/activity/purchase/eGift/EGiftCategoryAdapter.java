/*
 * Supplies a grid or list with one square image per entry of the owning activity's iconIds array,
 * reusing recycled views where it can. The count and each image are read from that array on every
 * call, so the adapter shows whatever the activity holds at that moment. getItem and getItemId
 * return fixed placeholders (null and 0).
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

final class EGiftCategoryAdapter extends BaseAdapter {
    final eGiftVoucherPilihKategoriActivity activity;
    private Context context;


    public EGiftCategoryAdapter(eGiftVoucherPilihKategoriActivity eGiftVoucherPilihKategoriActivity, Context c) {
        super();
        activity = eGiftVoucherPilihKategoriActivity;
        context = c;
    }

    @Override
    public final int getCount() {
        // The count reads the activity's array each time, so iconIds must be non-null before the
        // view asks for items.
        return activity.iconIds.length;
    }

    @Override
    public final Object getItem(int arg0) {
        return null;
    }

    @Override
    public final long getItemId(int arg0) {
        return 0;
    }

    @Override
    public final View getView(int position, View converView, ViewGroup parent) {
        ImageView imageView;

        // A new ImageView is built and sized only when nothing is recycled; a recycled view is
        // cast to ImageView and keeps its earlier size and padding, so only its image is reset
        // below.
        if (converView == null) {

            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(250, 250));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(20, 20, 20, 20);
        } else {
            imageView = (ImageView) converView;
        }

        imageView.setImageResource(activity.iconIds[position]);
        return imageView;
    }

}

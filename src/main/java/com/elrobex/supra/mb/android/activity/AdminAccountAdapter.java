package com.elrobex.supra.mb.android.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.elrobex.supra.mb.android.R;

import java.util.List;

/**
 * Row adapter for account_main_row. It stripes alternate rows and hides every row's icon.
 */
final class AdminAccountAdapter extends SimpleAdapter {

  final AdminActivity activity;

  /**
   * Constructor
   * 
   * @param context
   *          The context where the View associated with this SimpleAdapter is
   *          running
   * @param data
   *          A List of Maps. Each entry in the List corresponds to one row in
   *          the list. The Maps contain the data for each row, and should
   *          include all the entries specified in "from"
   * @param from
   *          A list of column names that will be added to the Map associated
   *          with each item.
   * @param to
   *          The views that should display column in the "from" parameter.
   *          These should all be TextViews. The first N views in this list are
   *          given the values of the first N columns in the from parameter.
   */
  AdminAccountAdapter(final AdminActivity activity,
                      final Context context,
                      final List data,
                      final String[] from,
                      final int[] to) {
    super(context, data, R.layout.account_main_row, from, to);
    this.activity = activity;
  }

  @Override
  public final View getView(int position, View convertView,
                            ViewGroup parent) {
    // super.getView binds the from/to columns and may reuse convertView. The background and icon
    // visibility must therefore be set on every call, or recycled rows keep stale styling.
    View view = super.getView(position, convertView, parent);
    // Even positions (0, 2, 4…) get alterselector1 and odd ones get alterselector2.
    if (position % 2 == 0) {
      view.setBackgroundResource(R.drawable.alterselector1);
    } else {
      view.setBackgroundResource(R.drawable.alterselector2);
    }
    ImageView imageView = (ImageView) view.findViewById(R.id.iconMenu);
    // The row layout must contain iconMenu, since findViewById returns null otherwise.
    imageView.setVisibility(View.GONE);
    return view;
  }
}

/*
 * Fragment with a grid and an always-visible delete bar whose button opens a confirmation dialog.
 * onViewCreated binds the views, opens a GiftDatabase and wires the delete button; refresh()
 * starts a HistoryFetchTask for this fragment. The static helpers let helper classes reach the
 * fragment: one builds and shows the confirmation dialog and hands both its buttons listeners
 * holding the fragment and dialog, the other clears the deleting flag.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.database.GiftDatabase;
import com.elrobex.supra.mb.android.model.EGift;

import java.util.ArrayList;
import java.util.List;

public class EGiftUsedFragment extends Fragment implements EGiftRefreshListener {
    protected Long voucherId;
    List vouchers = new ArrayList();
    String portfolio;
    EGift selectedGift;
    String tag = "EGIFT";
    GridView gridView;

    private GiftDatabase mydb;
    private TextView selectedInfo;
    TextView notifText;
    VoucherAdapter adapter;
    private ImageView deleteButton;

    RelativeLayout deleteLayout;

    boolean deleting = false;

    public static EGiftUsedFragment newInstance() {
        return new EGiftUsedFragment();
    }

    /**
     * The dialog is built from the fragment's activity, so the fragment must be attached when this
     * is called.
     */
    static void showDeleteConfirmDialog(EGiftUsedFragment fragment) {
        EGiftConfirmDialog dialog = new EGiftConfirmDialog(fragment.getActivity());
        // transparent window background
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
        // Each button listener receives both the fragment and the dialog it belongs to.
        dialog.yesButton.setOnClickListener(new DeleteConfirmClickListener(fragment, dialog));
        dialog.noButton.setOnClickListener(new ReloadClickListener(fragment, dialog));
    }

    /**
     * Resets the deleting flag and returns false in every case.
     */
    static boolean clearDeleting(EGiftUsedFragment fragment) {
        fragment.deleting = false;
        return false;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_voucher_digunakan, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        gridView = (GridView) view.findViewById(R.id.gridView);
        selectedInfo = (TextView) view.findViewById(R.id.selectedInfo);
        deleteButton = (ImageView) view.findViewById(R.id.btnDelete);
        deleteLayout = (RelativeLayout) view.findViewById(R.id.layDelete);
        notifText = (TextView) view.findViewById(R.id.textNotif);

        // A new database helper is created each time the view is built, tied to the fragment's
        // current context.
        mydb = new GiftDatabase(getContext());

        // With CHOICE_MODE_NONE the grid keeps no selected items, while the delete bar is made
        // visible straight away.
        gridView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        deleteLayout.setVisibility(View.VISIBLE);

        selectedInfo.setText("Hapus semua voucher yang telah digunakan");
        deleteButton.setOnClickListener(new DismissOuterClickListener(this));
    }

    @Override
    public final void refresh() {
        new HistoryFetchTask(this).execute();
    }
}

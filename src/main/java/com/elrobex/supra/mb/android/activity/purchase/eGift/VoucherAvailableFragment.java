/*
 * Shows the user's available e-gift vouchers in a grid. Tapping one opens either a detail dialog
 * or an expired dialog. An InquiryHistoryTask is started when the view is created and again on
 * every refresh() call. The click listener reads the package-private fields gridView, items and
 * historyAdapter. Each dialog's action button is wired to a listener that receives this fragment
 * and the tapped gift.
 */
package com.elrobex.supra.mb.android.activity.purchase.eGift;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elrobex.supra.mb.android.R;
import com.elrobex.supra.mb.android.database.GiftDatabase;
import com.elrobex.supra.mb.android.model.EGift;

import java.util.ArrayList;
import java.util.List;

public class VoucherAvailableFragment extends Fragment implements EGiftRefreshListener {
    private GiftDatabase giftDatabase;
    private String TAG = "EGIFT";
    GridView gridView;
    EGiftExpiredDialog deleteDialog;
    private TextView selectedInfo;
    TextView textNotif;
    EGiftDetailDialog detailDialog;
    protected Long voucherCustomerId;
    List items = new ArrayList();
    private boolean loaded = false;
    EGiftHistoryAdapter historyAdapter;
    String tag;

    /**
     * A new dialog is built on each tap and replaces the previous reference. ColorDrawable(0) is
     * fully transparent, so only the dialog's own layout is drawn. The button listener is attached
     * after show().
     */
    void showDetailDialog(EGift gift) {
        detailDialog = new EGiftDetailDialog(getActivity(), gift);
        detailDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        detailDialog.show();
        detailDialog.markButton.setOnClickListener(new EGiftUpdateClickListener(this, gift));
    }

    /**
     * Follows the same pattern as showDetailDialog, but the button gets an
     * EGiftDeleteClickListener for the tapped gift.
     */
    void showExpiredDialog(EGift gift) {
        deleteDialog = new EGiftExpiredDialog(getActivity(), gift);
        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        deleteDialog.show();
        deleteDialog.deleteButton.setOnClickListener(new EGiftDeleteClickListener(this, gift));
    }

    public static VoucherAvailableFragment newInstance() {
        VoucherAvailableFragment fragment = new VoucherAvailableFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_voucher_tersedia, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridView = view.findViewById(R.id.gridView);
        selectedInfo = view.findViewById(R.id.selectedInfo);
        textNotif = view.findViewById(R.id.textNotif);
        giftDatabase = new GiftDatabase(getContext());
        // The task runs asynchronously, so the grid is still empty when onViewCreated returns.
        new InquiryHistoryTask(this).execute(new String[0]);
        // Clicks read items and historyAdapter, so both must be set before the grid has rows.
        gridView.setOnItemClickListener(new VoucherItemClickListener(this));
    }

    /**
     * Each call starts a new task, and nothing here stops two from being queued at once.
     */
    @Override
    public void refresh(){
        new InquiryHistoryTask(this).execute(new String[0]);
    }
}

/*
 * Shows a paged list of QR family entries fetched through UserBill, and lets the user scan a new
 * code or open an existing entry. Paging is driven by the base list fragment: loadData asks for
 * the current page and hands the returned list to onDataLoaded, or calls onLoadFailed. The add
 * button opens the barcode capture screen, and its decoded text comes back through
 * onActivityResult to ScanResult. Tapping a row opens the edit screen when the user owns the entry
 * and the details screen otherwise.
 */
package com.talrarel.kalman.ui.activitys.family.qrlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.common.zxing.CaptureActivity;
import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.QrFamilyInfo;
import com.talrarel.kalman.model.bo.QrFamilyInfo.QrFamilyInfoBo;
import com.talrarel.kalman.model.logic.ScanResult;
import com.talrarel.kalman.ui.activitys.family.QrAddFamilyActivity;
import com.talrarel.kalman.ui.activitys.family.QrFamilyDetailsActivity;
import com.talrarel.kalman.ui.qrfamily.QrFamilyAdapter;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.misavan.sdk.adapter.BaseListAdapter;

import java.io.Serializable;
import java.util.List;

public class QrFamilyListFragment extends BaseListFragment implements View.OnClickListener {

    private Button btnAdd;

    /**
     * One instance serves every page request made by this fragment.
     */
    private UserBill userBill = new UserBill();

    @Override
    protected int loadLayResId() {
        return R.layout.qr_family_list_lay;
    }


    @Override
    protected BaseListAdapter createAdapter() {
        return new QrFamilyAdapter(getFragmentActivity());
    }

    @Override
    protected void buildConvertView(View lay, Bundle savedInstanceState) {
        super.buildConvertView(lay, savedInstanceState);
        btnAdd = (Button) lay.findViewById(R.id.btn_add);
    }

    @Override
    protected void buildListeners() {
        super.buildListeners();
        btnAdd.setOnClickListener(this);
    }


    /**
     * Runs for paging and again on every onStart; the base page number 1 becomes request index 0.
     */
    @Override
    protected void loadData() {
        // 页码从1开始，接口从0开始
        userBill.queryQrFamilyList(getApplicationContext(), getPageNo() - 1, getPageSize(), new ActionCallbackListener() {
            @Override
            public void onSuccess(Object data) {
                handleFamilyInfo((QrFamilyInfo) data);
            }

            // The entries of one page are passed whole to the base class, which owns adding them
            // to the adapter.
            public void handleFamilyInfo(QrFamilyInfo data) {
                List<QrFamilyInfoBo> hardInfoFamilyQueryVos = data.getList();
                QrFamilyListFragment.this.onDataLoaded((Serializable) hardInfoFamilyQueryVos);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                QrFamilyListFragment.this.onLoadFailed();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                Intent intent = new Intent();
                intent.putExtra("autoEnlarged", true);
                intent.setClass(getFragmentActivity(), CaptureActivity.class);
                // The request code is not checked on return, so any OK result that carries extras
                // is handled as a scan.
                startActivityForResult(intent, 1111);
                break;
        }
    }

    @Override
    protected void onItemClick2(Object data) {
        QrFamilyInfoBo o = (QrFamilyInfoBo) data;
        Intent intent = new Intent();
        intent.putExtra("data", o);
        // Both target screens get the entry itself plus type 1.
        intent.putExtra("type", 1);
        if (o.isOwner()) {
            startActivity(QrAddFamilyActivity.class, intent);
        } else {
            startActivity(QrFamilyDetailsActivity.class, intent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading on each start shows fresh data after returning from the add or details
        // screens.
        loadData();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and results without extras are ignored; the "result" extra holds the
        // decoded text.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String result = bundle.getString("result");
                System.out.println(result);
                new ScanResult().holdResult(getFragmentActivity(), result);
            }
        }
    }

}

/*
 * Lets the user pick from the signed-in user's cached public locks and returns the picked entries
 * to the caller. initData loads the cache into the list adapter, and the confirm button packs the
 * adapter's selected items into the result intent under the key dataList with RESULT_OK before
 * closing. LockOpenDoorActivity starts this screen with request code 9001 and reads that key back.
 */
package com.talrarel.kalman.ui.activitys.visitor;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.model.cache.KeyCache;
import com.talrarel.kalman.ui.activitys.visitor.address.AddressChooseAdapter;
import com.misavan.sdk.ui.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//选择通行区域
public class AddressChooseActivity extends BaseActivity implements View.OnClickListener{
    private ListView listView;
    private Button sureButton;
    private AddressChooseAdapter addressChooseAdapter;
    private KeyCache keyCache;
    List<HardAuthKey.HardInfoFamilyQueryVo> publicLockList;

    @Override
    protected int getLayoutId() {
        return R.layout.choose_pass_area_lay;
    }

    @Override
    protected void initViews() {
        setTitleWithIcon("选择通行区域", R.drawable.img_back, R.id.tv_title);
        listView = (ListView) findViewById(R.id.listView);
        sureButton = (Button) findViewById(R.id.btnSure);
    }

    @Override
    protected void initListeners() {
        sureButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        keyCache = new KeyCache();
        publicLockList = keyCache.getPublicLockListCache(new CacheManager(getApplicationContext()).getUserInfo().getUserId());
        // A missing cache entry becomes an empty list, so the list view shows no rows instead of
        // failing.
        if (publicLockList == null) {
            publicLockList = new ArrayList<>();
        }
        addressChooseAdapter = new AddressChooseAdapter(getApplicationContext());
        listView.setAdapter(addressChooseAdapter);
        if (publicLockList!=null&&publicLockList.size()>0){
            addressChooseAdapter.setData(publicLockList);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSure:
                // No check is made here on how many items are selected; the caller gets whatever
                // the adapter reports.
                List<HardAuthKey.HardInfoFamilyQueryVo> datas = addressChooseAdapter.getSelectedItems();
                Intent intent=new Intent();
                // The key dataList must match the one LockOpenDoorActivity reads in
                // onActivityResult.
                intent.putExtra("dataList", (Serializable) datas);
                setResult(RESULT_OK,intent);
                finish();
                break;
        }

    }
}

/*
 * Offers a fixed list of validity periods and returns the one picked to the screen that opened it.
 * initViews builds three entries whose index values are 0 for permanent, 1 for one day and 7 for
 * one week. A tap puts the entry's name under "headDayName" and its index under "headDay", sets
 * RESULT_OK and finishes.
 */
package com.talrarel.kalman.ui.activitys.community;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.StringBo;
import com.talrarel.kalman.ui.adapter.StringAdapter;
import com.misavan.sdk.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class HeadDayChooseActivity extends BaseActivity {
    private ListView listView;
    private StringAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.face_gx_select_lay;
    }

    @Override
    protected void initViews() {
        setTitleWithIcon("有效期", R.drawable.img_back, R.id.tv_title);
        // The layout is the same one HeadTypeChooseActivity uses; both look up its list_view.
        listView = (ListView) findViewById(R.id.list_view);
        List<StringBo> list = new ArrayList<>();
        StringBo stringBo0 = new StringBo();
        stringBo0.setName("永久");
        stringBo0.setIndex(0);
        list.add(stringBo0);
        StringBo stringBo1 = new StringBo();
        stringBo1.setName("1天");
        stringBo1.setIndex(1);
        list.add(stringBo1);
        StringBo stringBo2 = new StringBo();
        stringBo2.setName("1周");
        stringBo2.setIndex(7);
        list.add(stringBo2);
        adapter = new StringAdapter(HeadDayChooseActivity.this, list);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped StringBo is read back from the adapter, so the caller gets that
                // entry's index, not the row position. Leaving with the back button sets no result
                // here, so the caller receives Android's default RESULT_CANCELED.
                StringBo stringBo = (StringBo) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("headDayName", stringBo.getName());
                intent.putExtra("headDay", stringBo.getIndex());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }
}

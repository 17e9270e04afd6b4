/*
 * Offers a fixed list of relationship types and returns the one picked to the screen that opened
 * it. initViews builds five entries, each pairing a display name with a numeric code. A tap puts
 * the name under "headTypeName" and the code under "headType", sets RESULT_OK and finishes.
 * Backing out returns no data.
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

public class HeadTypeChooseActivity extends BaseActivity {
    private ListView listView;

    @Override
    protected int getLayoutId() {
        return R.layout.face_gx_select_lay;
    }

    @Override
    protected void initViews() {
        setTitleWithIcon("选择关系", R.drawable.img_back, R.id.tv_title);
        // The list order is the display order. The codes (2, 301, 302, 303, 3) are not sequential,
        // and the caller receives the code rather than the position, so reordering rows does not
        // change what a given choice returns. For example, tapping the second row returns 301.
        listView = (ListView) findViewById(R.id.list_view);
        List<StringBo> list = new ArrayList<>();
        StringBo stringBo0 = new StringBo();
        stringBo0.setName("家属");
        stringBo0.setIndex(2);
        list.add(stringBo0);
        StringBo stringBo1 = new StringBo();
        stringBo1.setName("家政");
        stringBo1.setIndex(301);
        list.add(stringBo1);
        StringBo stringBo2 = new StringBo();
        stringBo2.setName("朋友");
        stringBo2.setIndex(302);
        list.add(stringBo2);
        StringBo stringBo3 = new StringBo();
        stringBo3.setName("租客");
        stringBo3.setIndex(303);
        list.add(stringBo3);
        StringBo stringBo4 = new StringBo();
        stringBo4.setName("其他");
        stringBo4.setIndex(3);
        list.add(stringBo4);
        StringAdapter adapter = new StringAdapter(HeadTypeChooseActivity.this, list);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The entry comes from the adapter at the tapped position. Its index field is the
                // relation code set above.
                StringBo stringBo = (StringBo) parent.getItemAtPosition(position);
                Intent intent = new Intent();
                intent.putExtra("headTypeName", stringBo.getName());
                intent.putExtra("headType", stringBo.getIndex());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {

    }
}

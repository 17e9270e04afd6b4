/*
 * Shows the rooms returned for a group id passed in the launching Intent, lets the user tap rows
 * to toggle them in and out of a selection, and hands that selection back to the caller. initData
 * builds the adapter and starts an asynchronous room query. The query's success callback fills
 * roomList and the adapter, and onItemClick later reads roomList by row position. selectedRooms is
 * the only record of what is chosen, and onClick packs it into the result Intent under
 * "resultList" with RESULT_OK before finishing.
 */
package com.talrarel.kalman.ui.activitys.community;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.AgentWaitActBills;
import com.talrarel.kalman.model.bo.RoomBean;
import com.talrarel.kalman.ui.adapter.RoomAdapter;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DoorAuthorizationAreaActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView roomListView;
    private TextView confirmButton;
    /**
     * Filled only by the query callback, and row positions in onItemClick index into it, so it
     * must hold the same rows, in the same order, as the adapter.
     */
    List<RoomBean.CommunityHouseQueryVO> roomList;
    private RoomAdapter roomAdapter;

    String groupId;
    /**
     * Starts empty each time the screen is created; membership is tested with contains and remove,
     * so matching follows the equals method of the room type.
     */
    List<RoomBean.CommunityHouseQueryVO> selectedRooms = new ArrayList<>();


    @Override
    protected void initViews() {
        setTitleWithIcon("通行区域", R.drawable.img_back, R.id.tv_title);

        roomListView = (ListView) findViewById(R.id.listView);
        confirmButton = (TextView) findViewById(R.id.tv_right);
    }

    @Override
    protected void initData() {
        // Without extras, groupId stays null and is still passed to the query; with extras but no
        // "groupId" key, it becomes the default empty string.
        if(getIntent().getExtras() != null) groupId = getIntent().getExtras().getString("groupId", "");

        confirmButton.setText("确定");
        confirmButton.setVisibility(View.VISIBLE);
        roomAdapter = new RoomAdapter(this);
        roomListView.setAdapter(roomAdapter);
        roomListView.setOnItemClickListener(this);

        // agentBills is declared further down, but as an instance field it is set when the
        // activity is constructed, before initData runs.
        agentBills.queryRoomList(getApplicationContext(), groupId, new ActionCallbackListener<RoomBean>() {
            @Override
            public void onSuccess(RoomBean roomBean) {
                onRoomsLoaded(roomBean);
            }

            private void onRoomsLoaded(RoomBean roomBean) {
                roomList = roomBean.getList();
                // A null or empty list leaves the adapter as it was, so the screen shows no rows.
                if(roomList != null && roomList.size() > 0) {
                    roomAdapter.setData(roomList);
                    roomAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                StringUtils.showToast(getApplicationContext(), message);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.my_room_list_lay;
    }

    @Override
    protected void initListeners() {
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                Intent data = new Intent();
                // The cast works because selectedRooms is an ArrayList; the caller reads the list
                // back under the "resultList" key.
                data.putExtra("resultList", (Serializable) selectedRooms);
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
        }
    }

    private AgentWaitActBills agentBills = new AgentWaitActBills();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The highlight is set only on the tapped row's child views, while selectedRooms holds the
        // selection that is actually returned.
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        TextView tvCommunityName = (TextView) view.findViewById(R.id.tvCommunityName);
        LinearLayout linItem = (LinearLayout) view.findViewById(R.id.linItem);
        // toggle the selection state of the tapped room
        if (selectedRooms.contains(roomList.get(position))) {
            tvContent.setSelected(false);
            tvCommunityName.setSelected(false);
            linItem.setSelected(false);
            selectedRooms.remove(roomList.get(position));
        } else {
            tvContent.setSelected(true);
            tvCommunityName.setSelected(true);
            linItem.setSelected(true);
            selectedRooms.add(roomList.get(position));
        }
    }
}

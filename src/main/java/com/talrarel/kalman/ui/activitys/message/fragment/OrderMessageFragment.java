/*
 * Pages the current user's order messages (type 20) out of the local database through ChatBill,
 * which delivers each page to a Handler. Tapping a message marks it read by rewriting its stored
 * JSON in system_message_history and then opens the order detail screen with the message's key id.
 */
package com.talrarel.kalman.ui.activitys.message.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ChatBill;
import com.talrarel.kalman.model.bo.MessageInfo;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.model.file.DatabaseHelper;
import com.talrarel.kalman.ui.activitys.order.OrderInfoActivity;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.talrarel.kalman.ui.message.SystemMessageAdapter;
import com.google.gson.Gson;
import com.misavan.sdk.adapter.BaseListAdapter;

import java.io.Serializable;
import java.util.List;

public class OrderMessageFragment extends BaseListFragment {
    private CacheManager cacheManager;
    private ChatBill chatBill = new ChatBill();
    private String userId;

    @Override
    protected int loadLayResId() {
        return R.layout.base_frame_list_lay;
    }

    @Override
    protected BaseListAdapter createAdapter(){
        SystemMessageAdapter systemMessageAdapter = new SystemMessageAdapter(getFragmentActivity());
        return systemMessageAdapter;
    }

    @Override
    protected void buildConvertData() {
        super.buildConvertData();
        cacheManager = new CacheManager(getApplicationContext());
        // userId is filled in only for an online user. Otherwise the query runs with null.
        if(cacheManager.isOnline(getApplicationContext())) {
            userId = cacheManager.getUserInfo().getUserId();
        }
    }

    @Override
    protected void loadData() {
        loadOrderMessages();
    }

    @Override
    protected void onItemClick2(Object item) {
        MessageInfo.MessageInfoBo messageInfo =  (MessageInfo.MessageInfoBo)item;
        // The read flag is set before serializing, so the JSON written back to the database
        // records the message as read.
        messageInfo.setRead(true);
        String content = new Gson().toJson(messageInfo);
        String id = messageInfo.getId();
        // single quotes are doubled so the values stay inside their SQL literals
        String safeContent = content == null ? null : content.replace("'", "''");
        String safeId = id == null ? null : id.replace("'", "''");
        // The row's whole content column is replaced with the re-serialized message, and the row
        // is matched by the message id.
        DatabaseHelper.getInstance(getApplicationContext()).execSQL("UPDATE system_message_history SET content='"+safeContent+"' where id='" + safeId +"'");

        Intent intent = new Intent();
        // The message's key id is passed as the order id for the detail screen.
        intent.putExtra("orderId", messageInfo.getKeyId());
        startActivity(OrderInfoActivity.class, intent);
    }

    public void loadOrderMessages(){
        // The page number and page size come from the base list fragment, and results arrive on
        // the Handler.
        chatBill.getDbData(getFragmentActivity(), userId, 20, getPage(), getPageSize(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only a what value of 1 carries data. Any other value leaves the list unchanged.
                if (msg.what == 1) {
                    List<MessageInfo.MessageInfoBo> messageList = (List<MessageInfo.MessageInfoBo>) msg.getData().getSerializable("dataList");
                    onDataLoaded((Serializable) messageList);
                }
            }
        });
    }
}

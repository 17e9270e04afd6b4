/*
 * Builds a summary list with two rows, one for system messages (type 10) and one for order
 * messages (type 20), from messages stored locally for the current user. loadMessages starts a
 * fresh list, adds the system row and then the order row, and passes the list to onDataLoaded.
 * Each row shows the preview text and time of the first stored message of its type, plus the
 * number of messages not yet read. Tapping a row opens the matching detail activity based on the
 * row's type.
 */
package com.talrarel.kalman.ui.activitys.message.fragment;

import android.app.NotificationManager;
import android.app.Service;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ChatBill;
import com.talrarel.kalman.model.bo.MessageInfo;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.ui.activitys.message.OrderMessageActivity;
import com.talrarel.kalman.ui.activitys.message.SystemMessageActivity;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.talrarel.kalman.ui.message.MessageAdapter;
import com.misavan.sdk.adapter.BaseListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MessageCategoryFragment extends BaseListFragment {
    MessageInfo.MessageInfoBo systemMessageInfo;
    MessageInfo.MessageInfoBo orderMessageInfo;
    MessageAdapter adapter11;
    private ChatBill chatBill = new ChatBill();
    private CacheManager cacheManager;
    private String userId;
    List<MessageInfo.MessageInfoBo> messageList;

    @Override
    protected int loadLayResId() {
        return R.layout.base_frame_list_lay;
    }

    @Override
    protected void buildConvertData() {
        super.buildConvertData();
        cacheManager = new CacheManager(getApplicationContext());
        // userId is set only when the cache reports the user as online. Otherwise it stays null
        // and is passed to the database queries as null.
        if(cacheManager.isOnline(getApplicationContext())) {
            userId = cacheManager.getUserInfo().getUserId();
        }
    }

    @Override
    protected BaseListAdapter createAdapter() {
        adapter11 = new MessageAdapter(getFragmentActivity());
        return adapter11;
    }

    @Override
    protected void loadData() {
        loadMessages();
    }

    @Override
    protected void onItemClick2(Object item) {
        MessageInfo.MessageInfoBo messageInfo = (MessageInfo.MessageInfoBo) item;
        int type = messageInfo.getType();
        // Type 10 opens system messages and type 20 opens order messages. Any other type is
        // ignored.
        switch (type) {
            case 10:
                startActivity(SystemMessageActivity.class);
                break;
            case 20:
                startActivity(OrderMessageActivity.class);
                break;
            default:
        }
    }

    public void loadMessages(){
        // A new list is created on every reload, so repeated calls never accumulate duplicate
        // rows. Adding the system row first makes it appear at the top.
        messageList = new ArrayList<MessageInfo.MessageInfoBo>();
        loadSystemMessage();
        loadOrderMessage();
        onDataLoaded((Serializable)messageList);
    }
    public void loadOrderMessage(){
        orderMessageInfo = new MessageInfo().getMessageInfoBo();
        //获取消息列表
        orderMessageInfo.setType(20);
        // The first element of the query result supplies the row's preview text and time.
        List<MessageInfo.MessageInfoBo> list1 = chatBill.queryDbListByType(getApplicationContext(), 20, userId);
        int count1 = 0;
        // With no stored messages the row keeps an unread count of 0 and no preview, but it is
        // still added to the list.
        if(list1.size()>0){
            orderMessageInfo.setContext(list1.get(0).getContext());
            orderMessageInfo.setTime(list1.get(0).getTime());
            for(int i =0; i < list1.size();i++){
                // Counts the unread entries. For example, three stored messages of which two are
                // unread give an unread count of 2.
                if(!list1.get(i).isRead())
                    count1++;
            }
        }
        orderMessageInfo.setUnReadNum(count1);
        messageList.add(orderMessageInfo);
    }
    public void loadSystemMessage(){
        NotificationManager notificationManager = (NotificationManager) getFragmentActivity().getSystemService(Service.NOTIFICATION_SERVICE);
        systemMessageInfo = new MessageInfo().getMessageInfoBo();
        //获取消息列表
        systemMessageInfo.setType(10);
        // Uses the same steps as the order row, but for type 10 messages.
        List<MessageInfo.MessageInfoBo> list2 = chatBill.queryDbListByType(getApplicationContext(),10,userId);
        int count2 = 0;
        if(list2.size()>0){
            systemMessageInfo.setContext(list2.get(0).getContext());
            systemMessageInfo.setTime(list2.get(0).getTime());
            for(int i =0; i < list2.size();i++){
                if(!list2.get(i).isRead())
                    count2++;
            }
        }
        systemMessageInfo.setUnReadNum(count2);
        messageList.add(systemMessageInfo);
    }
}

/*
 * Pages system messages from the server through UserBill rather than from the local database.
 * Tapping a message marks it read in the local table system_message_history and opens its link in
 * a web view when it has one. A null response or a failed request shows the base class's load
 * error instead of data.
 */
package com.talrarel.kalman.ui.activitys.message.fragment;

import android.content.Intent;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.ChatBill;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.MessageInfo;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.model.file.DatabaseHelper;
import com.talrarel.kalman.ui.activitys.web.WebViewActivity;
import com.talrarel.kalman.ui.common.BaseListFragment;
import com.talrarel.kalman.ui.message.SystemMessageAdapter;
import com.google.gson.Gson;
import com.misavan.sdk.adapter.BaseListAdapter;
import com.misavan.sdk.util.StringUtils;

import java.io.Serializable;

public class SystemMessageFragment extends BaseListFragment {
    UserBill userBill = new UserBill();
    private ChatBill chatBill = new ChatBill();
    private CacheManager cacheManager;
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
        // userId is set only when the user is online. In this file it is used by none of the
        // request or update steps.
        if(cacheManager.isOnline(getApplicationContext())) {
            userId = cacheManager.getUserInfo().getUserId();
        }
    }

    @Override
    protected void loadData() {
        loadSystemMessages();
    }

    @Override
    protected void onItemClick2(Object item) {
        MessageInfo.MessageInfoBo messageInfo =  (MessageInfo.MessageInfoBo)item;
        // The message is marked read before serializing, so the stored JSON carries the read
        // state.
        messageInfo.setRead(true);
        String content = new Gson().toJson(messageInfo);
        String id = messageInfo.getId();
        // single quotes are doubled so the values stay inside their SQL literals
        String safeContent = content == null ? null : content.replace("'", "''");
        String safeId = id == null ? null : id.replace("'", "''");
        // The stored content for this id is replaced with the updated JSON of the message.
        DatabaseHelper.getInstance(getApplicationContext()).execSQL("UPDATE system_message_history SET content='"+safeContent+"' where id='" + safeId +"'");

        Intent intent = new Intent();
        intent.putExtra("url", messageInfo.getHref());
        // The web view gets a fixed title string along with the message's link.
        intent.putExtra("title", "返回");

        // A message without a link is still marked read, but no screen opens.
        if(!StringUtils.isEmpty(messageInfo.getHref()))
            startActivity(WebViewActivity.class, intent);
    }

    public void loadSystemMessages(){
        // The offset sent is one less than getStart(). For example, a start of 1 requests from 0.
        userBill.queryMessage(getFragmentActivity(), getStart() - 1, getPageSize(),
                new ActionCallbackListener() {
                    @Override
                    public void onSuccess(Object data) {
                        handleMessageInfo((MessageInfo) data);
                    }
                    public void handleMessageInfo(MessageInfo messageInfo) {
                        // A missing response or a missing list is treated as a load error, the
                        // same as onFailure.
                        if (messageInfo != null && messageInfo.getList() != null)
                            onDataLoaded((Serializable) messageInfo.getList());
                        else
                            showLoadError();
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        showLoadError();
                    }
                });
    }
}

/*
 * Handles system push messages: it parses their JSON into MessageInfoBo objects, stores them in
 * the local system_message_history table without duplicate ids, and reads them back by user, type
 * or page. A "line" timestamp in SharedPreferences marks the last message fetched;
 * querySystemMessageList sends it with a signed request and moves it forward from the reply.
 * clickSystemMessage sends a tapped notification to the message list or to the launch screen,
 * depending on whether the main activity is running. The database readers re-parse the stored
 * "content" JSON, so push, storage and display all share one format.
 */
package com.talrarel.kalman.model.bill;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talrarel.kalman.model.bo.MessageInfo;
import com.talrarel.kalman.model.bo.PageInfo;
import com.talrarel.kalman.model.call.ApiCallbackListener;
import com.talrarel.kalman.model.call.ApiResponse;
import com.talrarel.kalman.model.file.DatabaseHelper;
import com.talrarel.kalman.ui.activitys.home.MainFragmentActivity;
import com.talrarel.kalman.ui.activitys.init.InitActivity;
import com.talrarel.kalman.ui.activitys.message.MessageListActivity;
import com.google.gson.reflect.TypeToken;
import com.misavan.sdk.network.http.ApiParams;
import com.misavan.sdk.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息Bill
 */
public class ChatBill extends BaseBill {
    private List<String> messageList = new ArrayList<String>();

    /**
     * 取出系统推送消息JSON中的 MessageInfoBo
     */
    public MessageInfo.MessageInfoBo getSystemMessage(String messageContent) {
        // Malformed JSON is only logged; the method then returns the object from getMessageInfoBo
        // with none of these fields set, never null.
        JSONObject json = null;
        try {
            json = new JSONObject(messageContent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MessageInfo.MessageInfoBo bo = new MessageInfo().getMessageInfoBo();
        if (json != null) {
            // Missing keys fall back to 0, false or the inherited constant name.
            bo.setType(JsonUtil.getInt(json, "type", 0));
            bo.setMsgType(JsonUtil.getInt(json, "msgType", 0));
            bo.setTime(JsonUtil.getLong(json, "time", 0L));
            bo.setContext(JsonUtil.getString(json, "context", name));
            bo.setTitle(JsonUtil.getString(json, "title", name));
            bo.setId(JsonUtil.getString(json, "id", name));
            bo.setUserId(JsonUtil.getString(json, "userId", name));
            bo.setRead(JsonUtil.getBoolean(json, "isRead", false));
            bo.setHref(JsonUtil.getString(json, "href", name));
            bo.setKeyId(JsonUtil.getString(json, "keyId", name));
        }
        return bo;
    }

    /**
     * 保存最后一条的时间
     */
    public void saveLine(Context context, long line) {
        // Shares the "local_msg" file and "line" key with getLine; apply updates memory at once
        // and writes to disk later.
        SharedPreferences setting = context.getSharedPreferences("local_msg", Context.MODE_PRIVATE);// 存在本地的数据
        SharedPreferences.Editor editor = setting.edit();
        editor.putLong("line", line);
        editor.apply();
    }

    public long getLine(Context context) {
        SharedPreferences setting = context.getSharedPreferences("local_msg", Context.MODE_PRIVATE);// 存在本地的数据
        // Returns 0 before any save, so the first server query starts from time 0.
        return setting.getLong("line", 0);
    }

    /**
     * 添加系统未读消息
     */
    public void addSystemMessage(Context context, String content, MessageInfo.MessageInfoBo bo) {
        if (bo != null) {
            String id = bo.getId();
            String userId = bo.getUserId();
            long time = bo.getTime();
            int type = bo.getType();
            // A count above zero means this id is already stored, so a repeated push is dropped
            // rather than inserted twice.
            int repeat = DatabaseHelper.getInstance(context).getSystemMessageRepeat(id);
            if (repeat <= 0) {
                DatabaseHelper.getInstance(context).addSystemMessage(id, userId, time, type,
                        content);
            }
        }
    }
    public void getDbData(Context context, String userId, int type, int page, int pageSize, final Handler handler) {
        PageInfo pageInfo = new PageInfo(page, pageSize);
        List<MessageInfo.MessageInfoBo> list=new ArrayList<MessageInfo.MessageInfoBo>();
        // Rows come newest first because the query orders by time descending.
        PageInfo messagePage = queryDbList(context, userId, type, pageInfo);
       Cursor cursor=messagePage.getResult();
        while (cursor.moveToNext()) {
            try {
                // A row that fails to convert is logged and skipped, so a page can hold fewer
                // items than pageSize.
                MessageInfo.MessageInfoBo  messInfo = getSystemMessage(cursor.getString(cursor.getColumnIndex("content")));
                list.add(messInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The cursor is closed before posting, so the result lives only in the list.
        cursor.close();
       Message m= new Message();
        Bundle bundle = new Bundle();
        // The receiving Handler must check what 1 and read the "dataList" key.
        m.what = 1;// 添加
        // The cast holds because list was created as an ArrayList above; putSerializable needs a
        // Serializable list.
        ArrayList<MessageInfo.MessageInfoBo> myList = (ArrayList<MessageInfo.MessageInfoBo> )list;
        bundle.putSerializable("dataList", myList);
        m.setData(bundle);
        // With no handler the page is read and then discarded.
        if(handler!=null){
        handler.sendMessage(m);}
    }
    public List<MessageInfo.MessageInfoBo> getAllDbData(Context context, String userId) {
        List<MessageInfo.MessageInfoBo> list=new ArrayList<MessageInfo.MessageInfoBo>();
        Cursor cursor = queryAllDbList(context, userId);
        while (cursor.moveToNext()) {
            try {
                MessageInfo.MessageInfoBo  messInfo = getSystemMessage(cursor.getString(cursor.getColumnIndex("content")));
                list.add(messInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        cursor.close();

        return list;
    }

    /**
     * 根据分页信息和类型，查询系统消息记录
     */
    public PageInfo queryDbList(Context context, String userId, int type, PageInfo pageInfo) {
        // userId and type are bound as query arguments; getListPage applies the paging from
        // pageInfo.
        String sql = "select id,time,content from system_message_history where userId=? and type=? order by time desc";
        return DatabaseHelper.getInstance(context).getListPage(sql, new String[]{userId, String.valueOf(type)}, pageInfo);
    }
    public Cursor queryAllDbList(Context context,  String userId) {
        String sql = "select id,time,content from system_message_history where userId=? order by time desc";
        Cursor cursor=DatabaseHelper.getInstance(context).getList(sql, new String[]{userId});
        return cursor;
    }

    /**
     * 查询某个用户某种系统消息的所有消息（未读，已读）
     */
    public List<MessageInfo.MessageInfoBo> queryDbListByType(Context context, int type, String userId) {
        Cursor cursor = DatabaseHelper.getInstance(context).systemMessageQueryType(type, userId);
        List<MessageInfo.MessageInfoBo> list = new ArrayList<MessageInfo.MessageInfoBo>();
        while (cursor.moveToNext()) {
            try {
                MessageInfo.MessageInfoBo bo_message = getSystemMessage(cursor.getString(cursor.getColumnIndex("content")));
                list.add(bo_message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cursor.close();
        return list;
    }
    /**
     * 点击推送消息：主界面在运行时打开消息列表，否则从启动页进入
     */
    public void clickSystemMessage(Context context) {
        Intent i = new Intent();
        // Example: if the main screen is the base of a running task, the message list opens
        // directly; otherwise the launch screen starts.
        if (this.isActivityRunning(context, MainFragmentActivity.class.getName())) {
            i.setClass(context, MessageListActivity.class);
        } else {
            i.setClass(context, InitActivity.class);
        }
        // startActivity from a Context that is not an Activity needs a new task.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public boolean isActivityRunning(Context context, String activityName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        // Compares only the base activity of at most 100 tasks, so an activity that is not at the
        // base of its task is not found.
        List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(100);
        if (list.size() <= 0)
            return false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).baseActivity.getClassName().equals(activityName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 查询系统消息列表
     */
    public void querySystemMessageList(final Context context, int page, int pageSize, final ActionCallbackListener<MessageInfo> listener) {

        long lastTime = getLine(context);
        ApiParams apiParams = getBaseApiParams(context, true);
        apiParams.put("start", page);
        apiParams.put("limit", pageSize);
        apiParams.put("line", lastTime);//最后一条消息的时间
        callApi("http://api.example:9000/service-api/api/message/pushMessage/query_my_list", new TypeToken<ApiResponse<MessageInfo>>() {}.getType(), apiParams, new ApiCallbackListener<ApiResponse>() {
                    @Override
                    public void onCallback(ApiResponse apiResponse) {
                        if (apiResponse.getCode() == 0) {

                            MessageInfo messageInfo = (MessageInfo) apiResponse.getResult();
                            List<MessageInfo.MessageInfoBo> messageList = messageInfo.getList();
                            long lastTime = getLine(context);
                            // Keeps the time of the last list element, e.g. times 300, 200, 100
                            // save 100; an empty list keeps the stored line.
                            for (int i = 0; i < messageList.size(); i++) {
                                lastTime = messageList.get(i).getTime();
                            }
                            saveLine(context, lastTime);

                            // The line is saved before the listener runs, so a follow-up query
                            // from the listener already uses the new value.
                            listener.onSuccess((MessageInfo) apiResponse.getResult());
                        } else {
                            listener.onFailure(apiResponse.getCode(), apiResponse.getMessage());
                        }
                    }
                }
        );
    }

}

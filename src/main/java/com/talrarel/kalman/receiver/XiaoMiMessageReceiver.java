/*
 * Handles Xiaomi push callbacks for system messages and token registration. When a notification
 * arrives, its "params" extra is turned into a message object through chatBill, marked unread,
 * serialized with Gson and stored, and then an action-only broadcast is sent. Tapping a
 * notification hands off to chatBill.clickSystemMessage. When a "register" command succeeds, its
 * first argument is treated as the token: it becomes the push alias and is saved through userBill.
 */
package com.talrarel.kalman.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.talrarel.kalman.model.bill.ChatBill;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.MessageInfo;
import com.google.gson.Gson;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.misavan.sdk.util.StringUtils;

import java.util.List;

public class XiaoMiMessageReceiver extends PushMessageReceiver {
    /**
     * Both helpers are created once per receiver instance and shared by its callbacks.
     */
    private ChatBill chatBill=new ChatBill();
    private UserBill userBill=new UserBill();

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        MiPushMessage mMessage = message;
        mMessage.getContent();
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        MiPushMessage mMessage = message;
        String params=(String)mMessage.getExtra().get("params");
        chatBill.clickSystemMessage(context);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        MiPushMessage mMessage = message;
        String params=(String)mMessage.getExtra().get("params");
        MessageInfo.MessageInfoBo vo=chatBill.getSystemMessage(params);
        // The flag is set before serializing, so both the JSON string and vo passed to
        // addSystemMessage carry the unread state.
        vo.setRead(false);
        Gson gson=new Gson();
        String jsonString=gson.toJson(vo);
        chatBill.addSystemMessage(context,jsonString,vo);
        // The broadcast carries no extras; the message itself reaches only storage through
        // addSystemMessage.
        Intent intent = new Intent();
        intent.setAction("com.misavan.xjwifi.action.message");
        context.sendBroadcast(intent);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.d("XiaoMiMessageReceiver", "onCommandResult");
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Holds the first argument, or null when the list is null or empty; for "register" this is
        // the token.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // a result code of 0 means the registration succeeded
            if (message.getResultCode() == 0L) {
                String token=cmdArg1;
                // An empty token skips both the alias and the stored token update.
                if(!StringUtils.isEmpty(token)) {
                    // The token itself is used as the alias and is then saved through userBill.
                    MiPushClient.setAlias(context, token, null);
                    userBill.updateToken(context,token);
                }
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {

    }
}

/*
 * Application subclass that sets up the process. Before onCreate it installs multidex support.
 * onCreate then starts the third-party SDKs (ads, sharing, X5 web view, analytics and push, a
 * vendor push channel, Kepler, trade) and registers a lifecycle watcher. Each time an activity
 * other than InitActivity or AdGuideActivity starts, the watcher reads the clipboard through
 * getClipboardText and may trim share-style text. It builds a CopyDialog only for text longer than
 * five characters while a user is cached. Push notification clicks go to notificationClickHandler,
 * which uses the app's run state to decide how DeviceFaceManageAct is reached. nextId hands out
 * ids from a counter in a static field shared across the process.
 */
package com.talrarel.kalman.application;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.ui.activitys.devices.DeviceFaceManageAct;
import com.talrarel.kalman.ui.activitys.home.MainFragmentActivity;
import com.talrarel.kalman.ui.activitys.init.AdGuideActivity;
import com.talrarel.kalman.ui.activitys.init.InitActivity;
import com.talrarel.kalman.ui.activitys.mall.dialog.CopyDialog;
import com.talrarel.kalman.util.AdSdkHelper;
import com.talrarel.kalman.util.AppUtils;
import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.login.KeplerApiManager;
import com.mob.MobSDK;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.misavan.sdk.util.StringUtils;

import java.util.Map;
import java.util.Random;

import org.android.agoo.xiaomi.MiPushRegistar;

public class IApplication extends Application
{
    /**
     * Starts at a random value in 0..999, so the id sequence begins at a random point in each
     * process run.
     */
    public static int idSeed=new Random().nextInt(1000);

    /**
     * Increments, then wraps to 1 once the seed reaches 65535, so it returns 1..65534 after the
     * first wrap. For example, a seed of 65534 becomes 65535 and 1 is returned; a first call after
     * a seed of 999 returns 1000.
     */
    public static int nextId()
    {
        idSeed++;
        if (idSeed >= 65535) idSeed=1;
        return idSeed;
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext because MultiDex needs the base context. It also runs
        // before onCreate, so classes in secondary dex files can be loaded during the SDK setup
        // there.
        MultiDex.install(IApplication.this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        // The SDK setup below runs on the main thread at process start. The X5, Kepler and trade
        // inits report back asynchronously, and their callbacks only log.
        AdSdkHelper.init(this);
        MobSDK.init(this);

        // Only logs whether the X5 web view finished initialising; completion of the core init is
        // ignored.
        QbSdk.PreInitCallback cb=new QbSdk.PreInitCallback()
        {
            @Override
            public void onViewInitFinished(boolean arg0)
            {
                Log.d("app", " onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished()
            {
            }
        };

        QbSdk.initX5Environment(getApplicationContext(), cb);

        // Initialises analytics and push with an app key, channel "kalman", phone device type and
        // a message secret, before PushAgent is obtained and registered.
        UMConfigure.init(getApplicationContext(),"YOUR_UMENG_APP_KEY", "kalman",UMConfigure.DEVICE_TYPE_PHONE,"YOUR_UMENG_MESSAGE_SECRET");
        PushAgent mPushAgent = PushAgent.getInstance(this);
        //注册推送服务
        mPushAgent.setDisplayNotificationNumber(10);
        // Registers for push. The device token is only logged on success, and a failure is
        // silently ignored.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回 device token
                Log.d("deviceToken",deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });

        // notificationClickHandler is an instance field whose initialiser runs during
        // construction, so it is already non-null when onCreate sets it here.
        mPushAgent.setNotificationClickHandler(notificationClickHandler);
        // Registers the vendor push channel with its app id and key, alongside the generic push
        // agent.
        MiPushRegistar.register(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY"); // 初始化小米
        // Starts Kepler asynchronously. Success and failure are only logged, and nothing waits on
        // the result.
        KeplerApiManager.asyncInitSdk(this, "YOUR_KEPLER_APP_KEY",
                "YOUR_KEPLER_APP_SECRET", new AsyncInitListener() {
                    @Override
                    public void onSuccess() {
                        //初始化成功后的回调方法
                        Log.e("Kepler", "Kepler asyncInitSdk onSuccess ");
                    }

                    @Override
                    public void onFailure() {
                        //初始化失败后的回调方法
                        Log.e("Kepler", "Kepler asyncInitSdk 授权失败，请检查lib 工程资源引用；包名,签名证书是否和注册一致");
                    }
                });

        // The failure code and message are dropped; only a fixed text is logged either way.
        AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                Log.e("AlibcTradeSDK", "初始化成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.e("AlibcTradeSDK", "初始化失败");
            }
        });

        // Only onActivityStarted does any work, so the clipboard is checked each time any activity
        // becomes visible, including on returning from the background.
        this.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Compares exact classes, so subclasses of these two screens are still checked.
                if (activity.getClass().equals(InitActivity.class)
                        ||activity.getClass().equals(AdGuideActivity.class)) {
                    return;
                }
                String str=getClipboardText();
                if(str.contains("】https://"))
                {
                    int start=str.indexOf("【");
                    int end=str.lastIndexOf("】");
                    str=str.substring(start+1,end);
                }
                // Text of five characters or fewer is ignored, and a dialog is only built when a
                // user is cached.
                if(StringUtils.isEmpty(str)==false&&str.length()>5)
                {
                    CacheManager cache=new CacheManager(getApplicationContext());
                    if(cache.getUserInfo()!=null)
                    {
                        CopyDialog dialog=new CopyDialog(activity,str);
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Returns the first clip item's text. It returns "" when there is no clipboard service, no
     * primary clip or no items. String.valueOf turns a null item text into the four-character
     * string "null", which is returned as it is.
     */
    public String getClipboardText() {
        String str="";
        ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null && clipboard.hasPrimaryClip()) {
            ClipData data = clipboard.getPrimaryClip();
            if (data.getItemCount() > 0) {
                CharSequence text = data.getItemAt(0).getText();
                str = String.valueOf(text);
                if (!TextUtils.isEmpty(str))
                {
                    return str;
                }
            }
        }
        return str;
    }

    /**
     * Acts only on custom-action pushes whose extras have type "0" and subType "1". Their
     * communityId becomes the group id of the HardInfoFamilyQueryVo passed on as "data".
     */
    UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler(){
        @Override
        public void dealWithCustomAction(Context context, UMessage msg) {
            // Run state 1 opens DeviceFaceManageAct directly. State 2 starts the main screen with
            // DeviceFaceManageAct above it, so Back returns to main. Any other value goes through
            // InitActivity with the data attached.
            int runState = AppUtils.getAppRunState(context, "com.talrarel.kalman");
            Map<String, String> extraInfo=msg.extra;
            String type=extraInfo.get("type");
            String subType=extraInfo.get("subType");
            if ("0".equals(type)&&"1".equals(subType)) {
                String communityId = extraInfo.get("communityId");
                HardAuthKey.HardInfoFamilyQueryVo data = new HardAuthKey.HardInfoFamilyQueryVo();
                data.setGroupId(communityId);
                if (runState == 1) {
                    Intent intent = new Intent(context, DeviceFaceManageAct.class);
                    intent.putExtra("data", data);
                    // NEW_TASK is needed to start an activity from a non-activity context;
                    // SINGLE_TOP reuses the screen if it is already on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (runState == 2) {
                    Intent main_intent = new Intent(context, MainFragmentActivity.class);
                    main_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Intent mes_intent = new Intent(context, DeviceFaceManageAct.class);
                    mes_intent.putExtra("data", data);
                    Intent[] intents = {main_intent, mes_intent};
                    // Called on the Application rather than on context. The first intent carries
                    // NEW_TASK, and both are launched as one back stack.
                    startActivities(intents);
                } else {
                    Intent intent = new Intent(context, InitActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("data", data);
                    context.startActivity(intent);

                }
            }
        }
    };

    /**
     * Only defers to the default handling of notification messages.
     */
    UmengMessageHandler messageHandler = new UmengMessageHandler() {

        @Override
        public void dealWithNotificationMessage(Context context, UMessage uMessage) {
            super.dealWithNotificationMessage(context, uMessage);

        }
    };
}

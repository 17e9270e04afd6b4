/*
 * Shows a shared door password with its validity time, welcome text and address, and lets the user
 * copy it or send it as a WeChat mini-program card, by QQ or by SMS, with a banner ad below.
 * initViews binds the views and creates the cache and share helpers. initData starts the ad load,
 * reads the device, password and time from the intent extras, and queries the device detail. Only
 * a successful query runs showPasswordInfo, which fills the screen and sets passwordText, and
 * onViewClicked needs that value before it builds any share text. The fields welcome, address,
 * passwordText and validTime are shared between the display path and the sharing path.
 */
package com.talrarel.kalman.ui.activitys.devices;

import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.talrarel.kalman.R;
import com.talrarel.kalman.util.AdSdkHelper;
import com.talrarel.kalman.util.BitmapUtils;
import com.talrarel.kalman.util.AppEnv;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.AgentWaitActBills;
import com.talrarel.kalman.model.bo.HardAuthKey;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.ui.activitys.share.ShareDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.misavan.sdk.dialog.LoadingDialog;
import com.misavan.sdk.util.DateUtils;
import com.misavan.sdk.util.NumberUtil;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

import java.util.List;

public class DevicePwdShareResultAct extends BaseActivity  {
    @Bind(R.id.btnCopy)
    Button btnCopy;
    @Bind(R.id.btn_message)
    Button btnMessage;
    @Bind(R.id.btn_qq)
    Button btnQq;
    @Bind(R.id.btn_weChat)
    Button btnWeChat;

    String shareTitle;
    String tipText;
    String shareCode;
    HardAuthKey.HardInfoFamilyQueryVo hardInfo;
    CacheManager cacheManager;
    ShareDialog shareHelper;
    /**
     * Held as a long, so it is all digits, and it is 0 when the extra is absent. Its decimal
     * length picks both the display grouping and the WeChat card variant.
     */
    long doorPassword;
    String validTime;
    String welcome;
    String address = "";
    /**
     * Stays null until showPasswordInfo runs; onViewClicked returns early while it is null.
     */
    String passwordText;
    @Bind(R.id.tvPwdState)
    TextView tvPwdState;
    @Bind(R.id.tvPassword)
    TextView tvPassword;
    @Bind(R.id.tvTime)
    TextView tvTime;
    @Bind(R.id.tvPassword1)
    TextView tvPassword1;
    @Bind(R.id.tvTime1)
    TextView tvTime1;
    @Bind(R.id.tvWelcome)
    TextView tvWelcome;
    @Bind(R.id.tvAddress)
    TextView tvAddress;
    @Bind(R.id.tvPwdUse)
    TextView tvPwdUse;

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        setTitleWithIcon("开门密码", R.drawable.img_back, R.id.tv_title);
        cacheManager = new CacheManager(getApplicationContext());
        shareHelper = new ShareDialog(this);
    }

    @Override
    protected void initData() {
        // The ad load starts before, and independently of, the extras check, so the banner can
        // appear even when no password data was passed.
        loadBannerAd();
        if (getIntent().getExtras() != null) {
            // This intent object supplies the device id for the query and, later, the type that
            // picks the usage instructions; the query result never replaces it.
            hardInfo = (HardAuthKey.HardInfoFamilyQueryVo) getIntent().getExtras().get("data");
            doorPassword = getIntent().getExtras().getLong("password", 0);
            validTime = getIntent().getExtras().getString("time", "");

            showLoading("正在查询，请稍等。");
            // showPasswordInfo runs only on success. On failure the password views keep their
            // layout defaults and the share buttons do nothing.
            billService.queryMyFamilyDeviceDetail(getApplicationContext(), hardInfo.getId(), new ActionCallbackListener() {
                @Override
                public void onSuccess(Object result) {
                    showDetail((HardAuthKey.HardInfoFamilyQueryVo) result);

                }

                // The parameter shadows the field, so only welcome and address are copied from the
                // fetched detail.
                public void showDetail(HardAuthKey.HardInfoFamilyQueryVo hardInfo) {
                    welcome = hardInfo.getWelcome();
                    address = hardInfo.getAddress();

                    showPasswordInfo();
                    dismissLoading();
                }

                @Override
                public void onFailure(int errorEvent, String message) {
                    dismissLoading();
                    StringUtils.showToast(getApplicationContext(), message);
                }
            });
        }

        // The share title and code are built right away, before the asynchronous query answers,
        // from the cached user and validTime.
        shareTitle = cacheManager.getUserInfo(getApplicationContext()).getName() + "分享了一条动态密码信息";
        tipText = "请妥善保管，点击查看详情";
        // Built from validTime with every 至 removed, passed as both arguments; only the SMS link
        // uses it.
        shareCode = StringUtils.buildShareCode(validTime.replaceAll("至", ""), validTime.replaceAll("至", ""));
    }

    /**
     * Although it is declared after initData, this field is initialized at construction, before
     * the lifecycle calls initData.
     */
    AgentWaitActBills billService = new AgentWaitActBills();


    private void showPasswordInfo() {

        // Group the digits for display; 13-digit codes are admin passwords entered after "*999*"
        passwordText = String.valueOf(doorPassword);

        // Grouping follows the decimal length: 123456 becomes "123  456" and 12345678 becomes
        // "1234  5678". 1234567890123 becomes a "*999*" line, then "12345678", then "90123". Any
        // other length, such as 7 digits or 0, is shown as is.
        if (passwordText.length() == 6) {
            passwordText = passwordText.substring(0, 3) + "  " + passwordText.substring(3, 6);
        } else if (passwordText.length() == 8) {
            passwordText = passwordText.substring(0, 4) + "  " + passwordText.substring(4, 8);
        } else if (passwordText.length() == 13) {
            passwordText = "*999*\n" + passwordText.substring(0, 8) + "\n" + passwordText.substring(8, 13);
        }
        tvPassword.setText(passwordText);
        // This second label shows the raw number without grouping and without the *999* prefix.
        tvPassword1.setText("开门密码：" + doorPassword);
        tvTime.setText("有效期至：" + DateUtils.format(NumberUtil.parseDate(validTime), "yyyy-MM-dd HH:mm"));
        tvTime1.setText("有效期至：" + DateUtils.format(NumberUtil.parseDate(validTime), "yyyy-MM-dd HH:mm"));

        if (StringUtils.isEmpty(welcome)) {
            tvWelcome.setVisibility(View.GONE);
        } else {
            tvWelcome.setVisibility(View.VISIBLE);
            tvWelcome.setText(welcome);
        }

        if (StringUtils.isEmpty(address)) {
            tvAddress.setVisibility(View.GONE);
        } else {
            tvAddress.setVisibility(View.VISIBLE);
            tvAddress.setText("入住地址：" + address);
        }


        String useHtml = "密码使用方法:在屏底部数字键区域，输入开门密码，按#键结束。.<font color='#4876FF'><a href=\"http://service.example:9011/touch/lock/desc\">点击查看使用说明 >></a></font>";
        // Device type 15 gets keypad text that also describes the fingerprint and card add
        // commands; every other type gets the generic text.
        if (hardInfo.getType() == 15) {
            useHtml = "密码使用方法:触摸锁上数字键盘,亮键后输入密码,按\"#\"结束."
                    + "另外快捷添加指纹指令\"*8*加动态密码后，按#号进行添加\",快捷添加IC卡指令\"*9*加动态密码后，按#进行添加\".<font color='#4876FF'><a href=\"http://service.example:9011/touch/share/codedesc\">点击查看使用说明 >></a></font>";
        }
        tvPwdUse.setText(Html.fromHtml(useHtml));
        // LinkMovementMethod makes the anchor in the HTML respond to taps; without it the link
        // would render but could not be followed.
        tvPwdUse.setMovementMethod(LinkMovementMethod.getInstance());
    }


    @Override
    protected int getLayoutId() {
        return R.layout.act_devices_pwd_share_result;
    }

    @OnClick({R.id.btnCopy, R.id.tvPwdUse, R.id.btn_weChat, R.id.btn_qq, R.id.btn_message})
    public void onViewClicked(View view) {
        if (passwordText == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (!StringUtils.isEmpty(welcome)) {
            sb.append(welcome);
            sb.append("\n");
        }

        // Reassigns the field with line breaks turned into spaces, so "*999*\n12345678\n90123"
        // becomes "*999* 12345678 90123". Later clicks find no breaks left and leave it unchanged.
        passwordText = passwordText.replaceAll("\n", " ");
        sb.append("开门密码：");
        sb.append(passwordText);
        sb.append("\n");

        sb.append("有效期：");
        sb.append(DateUtils.format(NumberUtil.parseDate(validTime), "yyyy-MM-dd HH:mm"));
        sb.append("\n");

        if (!StringUtils.isEmpty(address)) {
            sb.append("入驻地址：");
            sb.append(address);
            sb.append("\n");
        }

        // The same type 15 split as the on-screen instructions, here as plain text with the link
        // written out.
        if (hardInfo.getType() == 15) {
            sb.append("密码使用方法：\n触摸锁键盘，输入密码后，按锁键盘右下角#键结束。另外用开门密码在智能锁上还可以添加指纹和IC卡，使用说明点击http://service.example:9011/touch/share/codedesc\"。\n");
        } else {
            sb.append("密码使用方法：\n密码使用方法:在屏底部数字键区域，输入开门密码，按#键结束。，使用说明点击http://service.example:9011/touch/lock/desc\"。\n");
        }
        switch (view.getId()) {
            case R.id.btnCopy:
                //copy
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                assert clipboard != null;
                clipboard.setText(sb.toString());
                StringUtils.showToast(getApplicationContext(), "已复制到剪切板");
                break;
            case R.id.btn_weChat:
                String wxTitle = "欢迎来到我的家~";
                String wxCode;
                Bitmap bmp;
                wxCode = String.valueOf(doorPassword);
                // Codes of up to 8 digits get the default title and image. Longer codes, such as
                // 13 digits, are sent with the *999* prefix and the manager title and image.
                if (wxCode.length() <= 8) {
                    bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.wxshareimage);
                } else {
                    wxTitle = "我的超管密码~";
                    wxCode = "*999*" + wxCode;
                    bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.wxshareimagemanager);
                }

                IWXAPI iwxapi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID");
                //初始化一个wxminiprogramobject
                WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
                //兼容低版本的网页链接
                miniProgramObject.webpageUrl = "http://www.qq.com";
                // 正式版:0，测试版:1，体验版:2
                miniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
                miniProgramObject.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
                // The mini-program page receives the code, the formatted time and the raw address
                // as query parameters, concatenated without encoding.
                miniProgramObject.path = "pages/misc/psdShare/index?code=" + wxCode + "&time=" + DateUtils.format(NumberUtil.parseDate(validTime), "yyyy-MM-dd HH:mm") + "&addr=" + address;          //小程序页面路径

                //用miniProgramObj初始化一个wxmediamessage工具类
                WXMediaMessage wxMediaMessage = new WXMediaMessage(miniProgramObject);
                //小程序消息title
                wxMediaMessage.title = wxTitle;
                //小程序消息封面图片
                wxMediaMessage.thumbData = BitmapUtils.toJpegBytes(bmp);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "";
                req.message = wxMediaMessage;
                // WXSceneSession sends the card to a chat rather than to moments or favorites.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                //调用api接口发送数据到微信
                iwxapi.sendReq(req);
                break;
            case R.id.btn_qq:
                // QQ receives only the plain text built above.
                ShareDialog.sendTextToQQ(this, sb.toString(), null);
                break;
            case R.id.btn_message:
                // The SMS link carries the raw password and shareCode, and the message body is the
                // same text used for copying and QQ.
                shareHelper.setShareDataWithImagePath("http://service.example:9011/touch/share/code"
                                + "?code=" + doorPassword + "&time=" + shareCode,
                        "亲，你有一条邀请来访信息", sb.toString(), "");
                shareHelper.sendSms();
                break;
        }

    }

    LoadingDialog loadingDialog;

    /**
     * Each call creates a new LoadingDialog and replaces the field, so dismissLoading acts only on
     * the latest one.
     */
    private void showLoading(String msg) {
        loadingDialog = new LoadingDialog(this, msg);
    }

    /**
     * Does nothing when no dialog was created or the current one is not showing.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    //广告部分
    @Bind(R.id.mSplashContainer)
    FrameLayout relativeLayou;

    /**
     * On an error the container is cleared. A successful load takes only the first ad, sets a 10 s
     * slide interval, attaches the interaction listener and starts rendering. The ad view is added
     * later, once rendering succeeds.
     */
    private TTAdNative.NativeExpressAdListener adListener = new TTAdNative.NativeExpressAdListener() {
        @Override
        public void onError(int code, String message) {
           relativeLayou.removeAllViews();
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
            if (ads == null || ads.size() == 0) {
                return;
            }
            relativeLayou.removeAllViews();
            TTNativeExpressAd mTTAd = ads.get(0);
            mTTAd.setSlideIntervalTime(10 * 1000);
            // adInteractionListener is initialized after this field, but it is read only when this
            // callback fires, by which time both fields are set.
            mTTAd.setExpressInteractionListener((TTNativeExpressAd.ExpressAdInteractionListener) adInteractionListener);
            mTTAd.render();
        }
    };

    private TTNativeExpressAd.ExpressAdInteractionListener adInteractionListener = new TTNativeExpressAd.ExpressAdInteractionListener() {
        @Override
        public void onAdClicked(View view, int type) {

        }

        @Override
        public void onAdShow(View view, int type) {

        }

        @Override
        public void onRenderFail(View view, String s, int i) {
            relativeLayou.removeAllViews();
        }

        // Clears the container first so that it holds at most one ad view.
        @Override
        public void onRenderSuccess(View view, float v, float v1) {
            relativeLayou.removeAllViews();
            relativeLayou.addView(view);


        }
    };

    private void loadBannerAd() {
        // The screen width in pixels goes through AppEnv.pxToDp, 10 is subtracted, and the height
        // is a quarter of the result. For example, a pxToDp value of 360 gives 350 × 87.5.
        int dpi = getResources().getDisplayMetrics().widthPixels;
        float width = AppEnv.pxToDp(getApplicationContext(), dpi) - 10;
        float height = width / 4f;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(600, 150)
                .build();
        // Requests a single ad; the results arrive on adListener.
        AdSdkHelper.getAdManager().createAdNative(getApplicationContext()).loadBannerExpressAd(adSlot, adListener);

    }


}

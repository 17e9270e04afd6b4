/*
 * Shows one product's details in a list whose header holds a square image banner, the prices, the
 * coupon, the shop and the name, and whose rows are the description images. initData first sends a
 * user who is not online to login and finishes. Otherwise it shows any goods passed in the intent,
 * asks GoodsBill for the full detail, fetches the description HTML over OkHttp to fill the image
 * rows, and refreshes the mall token before loading the collected state. The buy and share clicks
 * check an installed package and a stored account relation, then request a coupon URL. Its result
 * opens the share screen, builds a recharge prompt, or opens the trade SDK after a two-second
 * dialog. goodsInfo is written by the intent and by network callbacks and read by the click
 * handlers, so several of them return early while it is null.
 */
package com.talrarel.kalman.ui.activitys.mall.taobao;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.talrarel.kalman.R;
import com.talrarel.kalman.util.AppUtils;
import com.talrarel.kalman.util.DateUtils;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.GoodsBill;
import com.talrarel.kalman.model.bill.UserBill;
import com.talrarel.kalman.model.bo.GoodsBean;
import com.talrarel.kalman.model.bo.MallUserTokenBean;
import com.talrarel.kalman.model.bo.UserInfo;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.ui.activitys.coupons.RechargeAct;
import com.talrarel.kalman.ui.activitys.home.MainFragmentActivity;
import com.talrarel.kalman.ui.activitys.login.LoginActivity;
import com.talrarel.kalman.ui.activitys.mall.MallSearchAct;
import com.talrarel.kalman.ui.activitys.mall.MallShareAct;
import com.talrarel.kalman.ui.activitys.mall.adapter.MallDetailImageItem;
import com.talrarel.kalman.ui.activitys.mall.dialog.AuthDialog;
import com.talrarel.kalman.ui.activitys.mall.dialog.IntentDialog;
import com.talrarel.kalman.ui.activitys.web.AliWebViewActivity;
import com.talrarel.kalman.ui.activitys.web.TaoBaoShopWebViewAct;
import com.talrarel.kalman.ui.common.dialog.CustomAlertDialog;
import com.talrarel.kalman.ui.common.dialog.ProgressDialog;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.misavan.sdk.util.BannerImageLoader;
import com.misavan.sdk.util.JsonUtil;
import com.misavan.sdk.util.NumberUtil;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 淘宝、天猫商品详情
 */
public class TaobaoDetailAct extends BaseActivity implements View.OnClickListener {

    private LinearLayout couponsLayout;
    private TextView couponsText;
    private LinearLayout backHomeLayout;
    private LinearLayout shopLayout;
    private LinearLayout nameLayout;
    private LinearLayout shareLayout;
    private LinearLayout collectionLayout;
    private Button intentButton;
    private ImageView backImage;
    private TextView toShopText;
    private TextView searchText;
    private TextView priceText;
    private TextView originalPriceText;
    private TextView numText;
    private TextView timeText;
    private TextView explainText;
    private TextView nameText1;
    private TextView nameText2;
    private TextView couponsPriceText;
    private TextView shopNameText;
    private TextView pointsText;
    /**
     * The product being shown. It is null until an intent extra or the detail response supplies
     * it, and each successful detail response replaces it with a new object.
     */
    private GoodsBean.GoodsInfo goodsInfo;
    /**
     * Id used for the detail, description, collection and coupon-related requests. It is taken
     * from a string extra, then overridden by the passed-in goods object's own id when that object
     * is present.
     */
    private String goodsId;
    /**
     * Formatted discount of the first coupon, or "0" when there is none. It is handed to
     * IntentDialog before the trade page opens.
     */
    private String couponDiscount;
    private CacheManager cacheManager;
    private GoodsBill goodsBill;
    private UserBill userBill;
    /**
     * Created on the main thread in initData, so delayed runnables posted to it run on the UI
     * thread.
     */
    private Handler handler;
    private ListView listView;
    private Banner banner;
    private MallDetailImageItem adapter;
    private ImageView iconImage;
    private TextView collectionText;
    private ImageView collectionImage;
    private boolean isShare = false;//是否是来分享的
    CustomAlertDialog tipDialog;
    ProgressDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.act_taobao_detail;
    }

    @Override
    protected void initViews() {
        couponsLayout = (LinearLayout) findViewById(R.id.linCoupons);
        couponsText = (TextView) findViewById(R.id.tvCoupons);
        backHomeLayout = (LinearLayout) findViewById(R.id.linBackHome);
        shareLayout = (LinearLayout) findViewById(R.id.linShare);
        listView = (ListView) findViewById(R.id.listView);
        pointsText = (TextView) findViewById(R.id.tvJiFen);
        collectionLayout = (LinearLayout) findViewById(R.id.linCollection);
        collectionText = (TextView) findViewById(R.id.tvCollection);
        collectionImage = (ImageView) findViewById(R.id.imgCollection);

        // The header is inflated without a parent and added through addHeaderView, so it scrolls
        // together with the adapter's image rows above them.
        View headerView = View.inflate(this, R.layout.act_taobao_detail_head, null);
        banner = (Banner) headerView.findViewById(R.id.bannerHome);
        priceText = (TextView) headerView.findViewById(R.id.tvPrice);
        originalPriceText = (TextView) headerView.findViewById(R.id.tvPrice2);
        numText = (TextView) headerView.findViewById(R.id.tvNum);
        nameText1 = (TextView) headerView.findViewById(R.id.textName1);
        nameText2 = (TextView) headerView.findViewById(R.id.textName2);
        timeText = (TextView) headerView.findViewById(R.id.tvTime);
        explainText = (TextView) headerView.findViewById(R.id.tvExplain);
        intentButton = (Button) headerView.findViewById(R.id.tvIntent);
        couponsPriceText = (TextView) headerView.findViewById(R.id.tvCouponsPrice);
        nameLayout = (LinearLayout) headerView.findViewById(R.id.linName);
        backImage = (ImageView) headerView.findViewById(R.id.imgBack);
        shopNameText = (TextView) headerView.findViewById(R.id.tvShopName);
        shopLayout = (LinearLayout) headerView.findViewById(R.id.linShop);
        toShopText = (TextView) headerView.findViewById(R.id.tvToShop);
        searchText = (TextView) headerView.findViewById(R.id.tvSearch);
        iconImage = (ImageView) headerView.findViewById(R.id.imgIcon);

        // Reads the screen width so the banner can be made square; a 1080 px wide screen gives a
        // 1080 x 1080 banner.
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        android.view.ViewGroup.LayoutParams linearParams = banner.getLayoutParams();
        linearParams.width = width;
        linearParams.height = width;
        banner.setLayoutParams(linearParams);
        // 设置banner显示样式
        banner.setBannerStyle(1);
        // 设置图片加载器
        banner.setImageLoader(new BannerImageLoader());
        // 设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        banner.setIndicatorGravity(6);

        listView.addHeaderView(headerView);
    }

    @Override
    protected void initListeners() {
        intentButton.setOnClickListener(this);
        couponsLayout.setOnClickListener(this);
        searchText.setOnClickListener(this);
        backHomeLayout.setOnClickListener(this);
        shopLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);

        // A long press on the name copies the full product name to the clipboard. Returning false
        // leaves the event unconsumed.
        nameLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                // Before any goods have arrived there is no name to copy.
                if (goodsInfo == null) {
                    return false;
                }
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("Label", goodsInfo.getName()));
                Toast toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        cacheManager = new CacheManager(getApplicationContext());
        // Gate: with no cached user, or an offline one, the screen opens login with the isFinish
        // flag and closes itself. The return matters, because the bills, handler and adapter below
        // stay null on this path.
        if (cacheManager.getUserInfo() == null || !cacheManager.getUserInfo().isOnline()) {
            Intent intent = new Intent();
            intent.putExtra("isFinish", true);
            openActivityWithIntent(LoginActivity.class, intent);
            finish();
            return;
        }

        goodsBill = new GoodsBill();
        handler = new Handler();
        userBill = new UserBill();
        adapter = new MallDetailImageItem(this);
        // The adapter is attached while still empty so the description callbacks only need to set
        // its list.
        listView.setAdapter(adapter);

        if (getIntent().getExtras() != null) {
            goodsInfo = (GoodsBean.GoodsInfo) getIntent().getExtras().get("data");
            goodsId = getIntent().getExtras().getString("", "");
        }
        // The passed-in goods are drawn at once, so the header is filled before the detail request
        // returns.
        if (goodsInfo != null) {
            goodsId = goodsInfo.getgId();
            showGoodsInfo(goodsInfo);
        }

        // The detail is fetched even when goods were passed in. Success redraws with the fresh
        // object; failure only toasts, so the intent data stays on screen.
        goodsBill.queryTaobaoGoodsDetail(getApplicationContext(), goodsId,
                new ActionCallbackListener<GoodsBean.GoodsInfo>() {

                    @Override
                    public void onSuccess(GoodsBean.GoodsInfo data) {
                        goodsInfo = data;
                        showGoodsInfo(goodsInfo);
                    }

                    @Override
                    public void onFailure(int errorEvent, String message) {
                        StringUtils.showToast(getApplicationContext(), message);
                    }
                });
        // Both calls are asynchronous and independent of the detail request. refreshMallToken can
        // read the cached user here because the gate above has passed.
        loadDetailHtml();
        refreshMallToken();
    }

    private void loadDetailHtml() {
        // The goods id is spliced into the request string followed by a closing quote and brace.
        String url = "" + goodsId + "\"}";
        OkHttpClient mOkHttpClient = new OkHttpClient();

        final Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue delivers callbacks on an OkHttp worker thread, so each adapter update is posted
        // with runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure the rows fall back to the comma-separated image list of the
                // goods, if any has arrived by then.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The goods may not have arrived yet; then there are no images to show.
                        String imageUrls = goodsInfo == null ? null : goodsInfo.getImageUrl();
                        if (!StringUtils.isEmpty(imageUrls)) {
                            List<String> imageList = Arrays.asList(imageUrls.split(","));
                            adapter.setList(imageList);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and can be called only once per response.
                String responseStr = response.body().string();
                System.out.println(responseStr);
                JSONObject jsonObjectData = JsonUtil.getJSONObject(responseStr, "data", null);
                // With no data object nothing is posted, so the rows keep whatever they showed
                // before.
                if (jsonObjectData != null) {
                    final String pcDescContent = JsonUtil.getString(jsonObjectData, "pcDescContent", "");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Images found in the HTML win. Only when none match do the rows reuse
                            // the banner images.
                            List<String> imageList = parseImageUrls(pcDescContent);
                            if (imageList != null && imageList.size() > 0) {
                                adapter.setList(imageList);
                                adapter.notifyDataSetChanged();
                            }else {
                                String imageUrls = goodsInfo == null ? null : goodsInfo.getImageUrl();
                                if (!StringUtils.isEmpty(imageUrls)) {
                                    List<String> imgs = Arrays.asList(imageUrls.split(","));
                                    adapter.setList(imgs);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The parameter hides the field, but both callers pass the field itself. this.goodsInfo below
     * therefore refers to the same object.
     */
    private void showGoodsInfo(GoodsBean.GoodsInfo goodsInfo) {
        // A type of 201 selects the Tmall icon; any other value gets the Taobao icon.
        if (goodsInfo.getType() == 201) {
            iconImage.setImageResource(R.drawable.img_tmall_icon);
        } else {
            iconImage.setImageResource(R.drawable.img_taobao_icon);
        }
        // Posted so it runs after layout, when the measured width is known. The first line's worth
        // of the name goes to nameText1 and the rest to nameText2. For a 30-character name whose
        // first 12 characters fit, nameText1 gets 0..12 and nameText2 gets 12..30; an empty name
        // gives two empty texts.
        nameText1.post(new Runnable() {
            @Override
            public void run() {
                int width = nameText1.getMeasuredWidth();
                String text = goodsInfo.getName();
                int lineEnd = measureLineEnd(text, nameText1.getPaint(), width);
                nameText1.setText(text.substring(0, lineEnd));
                nameText2.setText(text.substring(lineEnd));
            }
        });

        // The main price is the after-coupon price; the original price below it is struck through.
        priceText.setText(NumberUtil.formatNumber(String.valueOf(goodsInfo.getAfterPrice())));
        originalPriceText.setText("" + NumberUtil.formatNumber(String.valueOf(goodsInfo.getPrice())));
        // The strike-through flag is ORed into the existing paint flags so anti-alias and other
        // flags set earlier are kept.
        originalPriceText.getPaint().setFlags(originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        String imageUrls = goodsInfo.getImageUrl();
        // The banner is only reset when there are images. A value of "a.jpg,b.jpg" becomes two
        // pages.
        if (!StringUtils.isEmpty(imageUrls)) {
            List<String> imgs = Arrays.asList(imageUrls.split(","));
            banner.setImages(imgs);
            banner.start();
        }
        numText.setText("" + goodsInfo.getInOrderCount30Days() + "");

        // Only the first coupon counts. A missing list, an empty list, or a first discount that is
        // not greater than zero all take the no-coupon branch.
        if (goodsInfo.getGoodsCouponList() == null || goodsInfo.getGoodsCouponList().size() <= 0 || !(goodsInfo.getGoodsCouponList().get(0).getDiscount() > 0)) {
            couponDiscount = "0";
            couponsPriceText.setText(couponDiscount);
            timeText.setText("无需抵扣金余额可直接购买");
            explainText.setText("");
            intentButton.setText("");
            couponsText.setText("");
        } else {
            couponDiscount = NumberUtil.formatNumber(String.valueOf(goodsInfo.getGoodsCouponList().get(0).getDiscount()));
            couponsPriceText.setText(couponDiscount);
            // Start and end are parsed as epoch milliseconds and formatted as yyyy-MM-dd dates,
            // joined into one range line.
            timeText.setText(
                    DateUtils.formatTime(NumberUtil.parseLong(goodsInfo.getGoodsCouponList().get(0).getUseStartTime()), "yyyy-MM-dd")
                            + "" + DateUtils.formatTime(NumberUtil.parseLong(goodsInfo.getGoodsCouponList().get(0).getUseEndTime()), "yyyy-MM-dd"));
            intentButton.setText("");
            couponsText.setText("");
            explainText.setText("优惠券使用时间");
        }
        shopNameText.setText(this.goodsInfo.getShopName());
        // Points equal the after-coupon price cut to an int, so 19.9 shows as 19.
        pointsText.setText("" + (int) goodsInfo.getAfterPrice() + "");

        // The to-shop hint is hidden without a shop URL; the linShop click repeats this check
        // before opening the shop.
        if (StringUtils.isEmpty(this.goodsInfo.getShopUrl())) {
            toShopText.setVisibility(View.GONE);
        } else {
            toShopText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.linBackHome:
                Intent intent = new Intent();
                // The isBackHome flag tells the main screen to show its home page.
                intent.putExtra("isBackHome", true);
                openActivityWithIntent(MainFragmentActivity.class, intent);
                break;
            case R.id.linCollection:
                // Toggles the collected state on the server using the cached mall token. The
                // reply, not the old local flag, decides the icon: 0 means uncollected and grey,
                // and any other value means collected in the main colour.
                goodsBill.collectionGoods(getApplicationContext(), goodsId, cacheManager.getUserInfo().getMallUserToken(), 2, new ActionCallbackListener<GoodsBean.GoodsInfo>() {
                    @Override
                    public void onSuccess(GoodsBean.GoodsInfo data) {
                        if (data == null) {
                            return;
                        }
                        // The detail response may not have arrived yet, so the flag is only copied
                        // when goods exist.
                        if (goodsInfo != null) {
                            goodsInfo.setIsCollected(data.getIsCollected());
                        }
                        if (data.getIsCollected() == 0) {
                            collectionImage.setImageResource(R.drawable.img_goods_collection_uncheck);
                            collectionText.setText("");
                            collectionText.setTextColor(getResources().getColor(R.color.text_gray));
                        } else {
                            collectionImage.setImageResource(R.drawable.img_goods_collection_check);
                            collectionText.setText("");
                            collectionText.setTextColor(getResources().getColor(R.color.app_main_style));
                        }
                    }

                    @Override
                    public void onFailure(int errorEvent, String message) {
                        StringUtils.showToast(getApplicationContext(), message);
                    }
                });
                break;
            // Both the coupon strip and the header button take the buy path (type 1). The share
            // path below is the same but with type 0 and an online check.
            case R.id.linCoupons:
            case R.id.tvIntent:
                isShare = false;
                // If the package is missing, a VIEW intent opens the given URI instead of creating
                // any coupon.
                if (AppUtils.isPackageInstalled(getApplicationContext(), "")) {
                    // Without a stored account relation, the user goes through login and
                    // authorization first; the coupon is not requested on that path.
                    if (hasTaobaoRelation()) {
                        createCouponUrl(1);
                    } else {
                        loginTaobao();
                    }
                } else {
                    Intent intent1 = new Intent();
                    intent1.setAction(Intent.ACTION_VIEW);
                    intent1.setData(Uri.parse(""));
                    startActivity(intent1);
                }
                break;
            case R.id.linShare:
                isShare = true;
                // Share re-checks the online state through CacheManager, since the session may
                // have ended while this screen was open.
                if (!cacheManager.isOnline(getApplicationContext())) {
                    Intent intentJumpLogin = new Intent();
                    intentJumpLogin.putExtra("isFinish", true);
                    openActivityWithIntent(LoginActivity.class, intentJumpLogin);
                } else {
                    if (AppUtils.isPackageInstalled(getApplicationContext(), "")) {
                        if (hasTaobaoRelation()) {
                            createCouponUrl(0);
                        } else {
                            loginTaobao();
                        }
                    } else {
                        Intent intent1 = new Intent();
                        intent1.setAction(Intent.ACTION_VIEW);
                        intent1.setData(Uri.parse(""));
                        startActivity(intent1);
                    }
                }
                break;
            case R.id.linShop:
                // Both the goods and its shop URL are needed; otherwise the click is only logged.
                if (goodsInfo != null && !StringUtils.isEmpty(goodsInfo.getShopUrl())) {
                    intent = new Intent();
                    intent.putExtra("title", "");
                    intent.putExtra("url", goodsInfo.getShopUrl());
                    openActivityWithIntent(TaoBaoShopWebViewAct.class, intent);
                } else {
                    Log.e("TaoBaoDetailAct", "未获取到商铺地址");
                }
                break;
            case R.id.tvSearch:
                // Until the goods arrive there is no name to search by.
                if (goodsInfo == null) {
                    break;
                }
                intent = new Intent();
                intent.putExtra("name", goodsInfo.getName());
                // Source 2 is passed on to the search screen with the product name as the query.
                intent.putExtra("source", 2);
                openActivityWithIntent(MallSearchAct.class, intent);
                break;
        }
    }

    /**
     * 登录
     */
    public void loginTaobao() {
        // The SDK login only starts after AuthDialog reports authorization. A successful login
        // opens AliWebViewActivity for a result with request code 9001.
        new AuthDialog(this, new AuthDialog.AuthCallback() {
            @Override
            public void onAuthorized() {
                AlibcLogin alibcLogin = AlibcLogin.getInstance();
                alibcLogin.showLogin(new AlibcLoginCallback() {
                    @Override
                    public void onSuccess(int i, String s, String s1) {
                        Log.i("AppMonitorDelegate", "获取淘宝用户信息: " + AlibcLogin.getInstance().getSession());

                        Intent intent = new Intent();
                        intent.setClass(TaobaoDetailAct.this, AliWebViewActivity.class);
                        startActivityForResult(intent, 9001);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        StringUtils.showToast(getApplicationContext(), msg);
                    }
                });
            }
        });
    }

    /**
     * Any non-zero relation value counts as linked. It relies on a cached user, which the gate in
     * initData required on entry.
     */
    private boolean hasTaobaoRelation(){
        return cacheManager.getUserInfo().getTaobaoRelation()!=0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 在线状态下，验证持久化的mallUserToken是否还有效，无效就更新
     */
    private void refreshMallToken() {

        // The token is refreshed when under five minutes (300000 ms) remain or it has already
        // expired. An expiry 200000 ms ahead triggers a refresh; one 600000 ms ahead goes straight
        // to the collection query.
        long expireTime = cacheManager.getUserInfo().getExpireTime();
        if (expireTime - System.currentTimeMillis() < 300000) {
            userBill.queryMallUserToken(getApplicationContext(),
                    cacheManager.getUserInfo().getMallUserId(),
                    cacheManager.getUserInfo().getMallUserPwd(),
                    new ActionCallbackListener<MallUserTokenBean>() {
                        @Override
                        public void onSuccess(MallUserTokenBean data) {

                            // The user is re-read, updated with the new token, lessTimes and
                            // expiry fields, and saved even when data is null.
                            UserInfo infoBean = cacheManager.getUserInfo(getApplicationContext());
                            if (data != null) {
                                infoBean.setMallUserToken(data.getExpireTimeStr());
                                infoBean.setMallUserToken(data.getToken());
                                infoBean.setLessTimes(data.getLessTimes());
                                infoBean.setExpireTime(data.getExpireTime());
                                infoBean.setExpireTimeStr(data.getExpireTimeStr());
                            }
                            // Saving must come before loadCollectionState, which reads the token
                            // back from the cache.
                            cacheManager.saveUserInfo(getApplicationContext(), infoBean);
                            loadCollectionState();
                        }

                        @Override
                        public void onFailure(int errorEvent, String message) {
                            StringUtils.showToast(getApplicationContext(), message);
                        }
                    });
        } else {
            loadCollectionState();
        }

    }

    private void loadCollectionState() {
        // Asks the server whether this goods id is collected for the cached token, and draws the
        // icon the same way as the collection click does.
        goodsBill.queryMallGoodsCollection(getApplicationContext(), goodsId, cacheManager.getUserInfo().getMallUserToken(), 2, new ActionCallbackListener<GoodsBean.GoodsInfo>() {
            @Override
            public void onSuccess(GoodsBean.GoodsInfo data) {
                // A null reply leaves both the icon and the local flag unchanged.
                if (data != null) {
                    if (goodsInfo != null) {
                        goodsInfo.setIsCollected(data.getIsCollected());
                    }
                    if (data.getIsCollected() == 0) {
                        collectionImage.setImageResource(R.drawable.img_goods_collection_uncheck);
                        collectionText.setText("");
                        collectionText.setTextColor(getResources().getColor(R.color.text_gray));
                    } else {
                        collectionImage.setImageResource(R.drawable.img_goods_collection_check);
                        collectionText.setText("");
                        collectionText.setTextColor(getResources().getColor(R.color.app_main_style));
                    }
                }
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                StringUtils.showToast(getApplicationContext(), message);
            }
        });
    }

    /**
     * 生成优惠券地址
     *
     * @param type 0 分享，1购买优惠券
     */
    private void createCouponUrl(final int type) {
        // Until the goods arrive there is nothing to share or take a coupon for.
        if (goodsInfo == null) {
            return;
        }
        // The request carries the cached mall token, the goods id and the caller's type; the reply
        // carries the short URL, the coupon URL and the allow flag used below.
        goodsBill.createCouponsURL(getApplicationContext(),
                cacheManager.getUserInfo().getMallUserToken(),
                2, "", goodsInfo.getgId(), 3, type,
                new ActionCallbackListener<GoodsBean.GoodsInfo>() {
                    @Override
                    public void onSuccess(GoodsBean.GoodsInfo data) {
                        // Calling this when no loading dialog is showing does nothing.
                        dismissLoading();
                        if (type == 0) {
                            Intent intent = new Intent();
                            // The share screen gets the whole goods object plus the short link
                            // from the reply.
                            intent.putExtra("data", goodsInfo);
                            intent.putExtra("url", data.getShortUrl());
                            openActivityWithIntent(MallShareAct.class, intent);
                        } else {
                            int isAllow = data.getIsAllow();
                            String msg = data.getMsg();
                            // An allow flag of 0 builds a prompt with the server's message. Its
                            // confirm button goes to RechargeAct; its cancel button only
                            // dismisses. Any other value opens the coupon URL.
                            if (isAllow == 0) {
                                tipDialog = new CustomAlertDialog(TaobaoDetailAct.this);
                                tipDialog.setMessage(msg);
                                tipDialog.setButton(R.id.submit_butt, "", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openActivity(RechargeAct.class);
                                        tipDialog.dismiss();
                                    }
                                }, 0);
                                tipDialog.setButton(R.id.cancel_butt, "", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        tipDialog.dismiss();
                                    }
                                }, 0);
                            } else {
                                openTaobaoUrl(data.getUrl());
                            }
                        }

                    }

                    @Override
                    public void onFailure(int errorEvent, String message) {
                        dismissLoading();
                        StringUtils.showToast(getApplicationContext(), message);
                    }
                });
    }

    /**
     * 调用淘宝地址，先弹出一个画面
     */
    private void openTaobaoUrl(final String couponsURL) {

        // The dialog is shown with the coupon discount, and the trade page opens 2000 ms later on
        // the main thread after it is dismissed.
        final IntentDialog intentDialog = new IntentDialog(this, 2, couponDiscount);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                intentDialog.dismiss();
                AlibcShowParams alibcShowParams = new AlibcShowParams();
                // Native mode opens the trade app. If that fails, the fail mode sends the user to
                // download it.
                alibcShowParams.setOpenType(OpenType.Native);// 设置页面打开方式
                alibcShowParams.setClientType("");
                alibcShowParams.setBackUrl("alisdk://");
                alibcShowParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpDOWNLOAD);
                AlibcTaokeParams taoKeParams = new AlibcTaokeParams("", "", "");
                Map<String, String> trackParams = new HashMap<>();

                AlibcTrade.openByUrl(TaobaoDetailAct.this, "", couponsURL, null, new WebViewClient(), new WebChromeClient(), alibcShowParams, taoKeParams, trackParams, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult tradeResult) {
                        AlibcLogger.i("AppMonitorDelegate", "request success");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        AlibcLogger.e("AppMonitorDelegate", "code=" + code + ", msg=" + msg);
                        // Only code -1 is shown to the user; every other failure is just logged.
                        if (code == -1) {
                            Toast.makeText(TaobaoDetailAct.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }, 2000L);
    }

    /**
     * Returns the character offset just past the first line when the text is wrapped at maxWidth.
     * If 12 characters fit, it returns 12; null or empty input returns 0. A text that fits on one
     * line returns its full length.
     */
    private int measureLineEnd(String input, TextPaint paint, int maxWidth) {
        if (input == null || "".equals(input)) {
            return 0;
        }
        StaticLayout measure = new StaticLayout(input, paint, maxWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        int lineEnd = measure.getLineEnd(0);
        return lineEnd;
    }

    /**
     * 匹配图片地址
     */
    public List<String> parseImageUrls(String html) {
        List<String> imageUrls = new ArrayList<>();
        if (StringUtils.isEmpty(html)) {
            return imageUrls;
        }
        Pattern pattern = Pattern.compile("\\/\\/img.(.*?).jpg");
        Matcher matcher = pattern.matcher(html);
        while (matcher.find()) {
            String url = matcher.group();
            url = "http:" + url;
            imageUrls.add(url);
            System.out.println(url);
        }
        return imageUrls;
    }

    /**
     * Dismisses only a dialog that exists and is showing, so it is harmless to call from both
     * coupon callbacks.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

}

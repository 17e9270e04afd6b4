/*
 * Shows one product's detail screen. A header with an image banner, prices, coupon details and a
 * shop link sits above a list of detail images. initData takes the product from the launching
 * intent and draws it at once if present. It then runs two detail queries: one fills the banner
 * and image list, the other replaces the shared goodsInfo field and redraws the header. The mall
 * user token is refreshed first when it is near expiry, so the collected-state query always runs
 * with a current token. Clicks go through onClick; the coupon and share actions need a logged-in
 * user and end in createCouponUrl, which opens a share screen or a coupon link in an external app
 * or the browser.
 */
package com.talrarel.kalman.ui.activitys.mall.pdd;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrarel.kalman.R;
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
import com.talrarel.kalman.ui.activitys.mall.dialog.IntentDialog;
import com.talrarel.kalman.ui.activitys.web.WebViewActivity;
import com.talrarel.kalman.ui.common.dialog.CustomAlertDialog;
import com.talrarel.kalman.util.DateUtils;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.misavan.sdk.util.BannerImageLoader;
import com.misavan.sdk.util.NumberUtil;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.ui.BaseActivity;

/**
 * Description:拼多多商品详情页面
 */

public class PddDetailAct extends BaseActivity implements View.OnClickListener {

    private LinearLayout collectionLayout,couponsLayout,backHomeLayout,shopLayout,nameLayout,shareLayout;
    private TextView couponsText,priceText,originalPriceText,salesText,name1Text,name2Text,timeText,explainText,couponsPriceText,toShopText,shopNameText,
            searchText,pointsText,collectionText;
    private Button intentButton;
    private ImageView backImage, collectionImage;
    private Handler handler;
    /**
     * Current product shown on screen. It is null until the intent extras or the detail query
     * supply it, so every click handler that reads it checks for null first.
     */
    private GoodsBean.GoodsInfo goodsInfo;
    private CacheManager cacheManager;
    private MallDetailImageItem detailAdapter;
    private GoodsBill goodsBill;
    private UserBill userBill;
    private ListView listView;
    /**
     * goodsId comes from the "gId" extra or from the product's own id. couponPrice is set by
     * showGoodsInfo ("0" when there is no usable coupon) and is later handed to IntentDialog.
     */
    private String goodsId,couponPrice;
    private Banner banner;
    /**
     * Set true by the share click and false by the coupon click, just before each one calls
     * createCouponUrl.
     */
    private boolean shareMode = false;
    /**
     * Kept as a field so the dialog's own button listeners can dismiss it.
     */
    CustomAlertDialog alertDialog;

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
        // The header views come from a separate layout, and the layout is added as the list's
        // header view so the product info scrolls together with the detail images.
        View headView = View.inflate(this, R.layout.act_pdd_detail_head, null);
        banner = (Banner) headView.findViewById(R.id.bannerHome);
        priceText = (TextView) headView.findViewById(R.id.tvPrice);
        originalPriceText= (TextView) headView.findViewById(R.id.tvPrice2);
        salesText = (TextView) headView.findViewById(R.id.tvNum);
        name1Text = (TextView) headView.findViewById(R.id.textName1);
        name2Text = (TextView) headView.findViewById(R.id.textName2);
        timeText = (TextView) headView.findViewById(R.id.tvTime);
        explainText = (TextView) headView.findViewById(R.id.tvExplain);
        intentButton = (Button) headView.findViewById(R.id.tvIntent);
        couponsPriceText = (TextView) headView.findViewById(R.id.tvCouponsPrice);
        nameLayout = (LinearLayout) headView.findViewById(R.id.linName);
        backImage = (ImageView) headView.findViewById(R.id.imgBack);
        shopNameText = (TextView) headView.findViewById(R.id.tvShopName);
        shopLayout = (LinearLayout) headView.findViewById(R.id.linShop);
        toShopText = (TextView) headView.findViewById(R.id.tvToShop);
        searchText = (TextView) headView.findViewById(R.id.tvSearch);
        // Sizes the banner as a square as wide as the screen; for example, a 1080 px wide display
        // gives a 1080 x 1080 banner.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int deviceWidth = dm.widthPixels;
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        params.width = deviceWidth;
        params.height = deviceWidth;
        banner.setLayoutParams(params);
        // Style and indicator gravity are passed as raw constants to the banner library.
        banner.setBannerStyle(1);
        banner.setImageLoader(new BannerImageLoader());
        banner.setBannerAnimation(Transformer.Default);
        banner.setIndicatorGravity(6);
        listView.addHeaderView(headView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_pdd_detail;
    }

    @Override
    protected void initListeners() {
      // This activity is the single click listener for every button, and onClick dispatches by
      // view id.
      intentButton.setOnClickListener(this);
      couponsLayout.setOnClickListener(this);
      searchText.setOnClickListener(this);
      backHomeLayout.setOnClickListener(this);
      shopLayout.setOnClickListener(this);
      shareLayout.setOnClickListener(this);
      backImage.setOnClickListener(this);
      collectionLayout.setOnClickListener(this);
      // A long press on the name area copies the full product name to the clipboard and shows a
      // centred toast. Returning false leaves the long-click event unconsumed.
      nameLayout.setOnLongClickListener(new View.OnLongClickListener() {
          @Override
          public boolean onLongClick(View v) {
              // Until product data arrives there is no name to copy.
              if (goodsInfo == null) {
                  return false;
              }
              ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
              ClipData clip = ClipData.newPlainText("Label", goodsInfo.getName());
              clipboard.setPrimaryClip(clip);
              Toast toast = Toast.makeText(getApplicationContext(), "复制成功", Toast.LENGTH_SHORT);
              toast.setGravity(Gravity.CENTER, 0, 0);
              toast.show();
              return false;
          }
      });
    }

    @Override
    protected void initData() {
        cacheManager = new CacheManager(getApplicationContext());
        goodsBill = new GoodsBill();
        handler = new Handler();
        userBill = new UserBill();
        detailAdapter = new MallDetailImageItem(this);
        listView.setAdapter(detailAdapter);
        // The extras may carry a whole product under "data", an id under "gId", or both.
        if (this.getIntent().getExtras() != null){
            goodsInfo = (GoodsBean.GoodsInfo) this.getIntent().getExtras().get("data");
            goodsId = this.getIntent().getExtras().getString("gId","");
        }
        // When a product object was passed, its own id replaces the "gId" extra, and the header is
        // drawn right away without waiting for the network.
        if (goodsInfo != null){
            goodsId = goodsInfo.getgId();
            showGoodsInfo(goodsInfo);
        }
        // This first query is used only for its description image list, which feeds both the list
        // adapter and the banner.
        goodsBill.queryMallGoodsDetail(getApplicationContext(), 3, goodsId, new ActionCallbackListener() {
            @Override
            public void onSuccess(Object data) {
                GoodsBean.GoodsInfo goods = (GoodsBean.GoodsInfo) data;
                handleGoodsDetail(goods);
            }

            private void handleGoodsDetail(GoodsBean.GoodsInfo goods) {
                // Nothing changes when the response has no images, so the list and banner stay
                // empty.
                if (goods != null && goods.getDesList() != null && goods.getDesList().size() > 0){
                    detailAdapter.setData(goods.getDesList());
                    detailAdapter.notifyDataSetChanged();
                    banner.setImages(goods.getDesList());
                    banner.start();
                    // The image list is copied onto the current product so that later screens
                    // receiving goodsInfo, such as the share screen, also carry the images.
                    if (goodsInfo != null) {
                        goodsInfo.setDesList(goods.getDesList());
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                StringUtils.showToast(getApplicationContext(), message);
            }
        });
        // This second query swaps goodsInfo for the server copy and redraws the header. Both
        // queries run at the same time and their callbacks may arrive in either order.
        goodsBill.queryPddGoodsDetail(getApplicationContext(), goodsId, new ActionCallbackListener() {
            @Override
            public void onSuccess(Object data) {
                GoodsBean.GoodsInfo goods = (GoodsBean.GoodsInfo) data;
                handleGoodsDetail(goods);
            }

            private void handleGoodsDetail(GoodsBean.GoodsInfo goods) {
                goodsInfo = goods;
                showGoodsInfo(goodsInfo);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                StringUtils.showToast(getApplicationContext(), message);
            }
        });
        // Refreshes the token if needed, then loads whether this product is collected.
        refreshTokenAndCollection();
    }

    private void showGoodsInfo(final GoodsBean.GoodsInfo goods) {

        // Posted so that it runs after layout, when name1Text has a measured width; measuring
        // earlier would give a width of 0.
        name1Text.post(new Runnable() {
            @Override
            public void run() {
                int width = name1Text.getMeasuredWidth();
                String nameS = goods.getName() == null ? "" : goods.getName();
                // Splits the name at the end of the first wrapped line. With a 30-character name
                // of which 12 fit on one line, end is 12: name1Text gets characters 0 to 11 and
                // name2Text gets 12 to 29.
                int end = measureLineEnd(nameS, name1Text.getPaint(), width);
                name1Text.setText(nameS.substring(0,end));
                name2Text.setText(nameS.substring(end));
            }
        });
        priceText.setText(NumberUtil.formatNumber(String.valueOf(goods.getAfterPrice())));
        originalPriceText.setText("拼多多价 ¥ "+NumberUtil.formatNumber(String.valueOf(goods.getPrice())));
        // OR-ing the flag adds a strikethrough while keeping the paint's other flags.
        originalPriceText.getPaint().setFlags(originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        salesText.setText("已售"+goods.getInOrderCount30Days()+"件");
        // Only the first coupon in the list is used, and only when its discount is above zero;
        // otherwise the screen shows the no-coupon texts and buy labels.
        if (goods.getGoodsCouponList() != null && goods.getGoodsCouponList().size() > 0 && goods.getGoodsCouponList().get(0).getDiscount() > 0){
            couponPrice = NumberUtil.formatNumber(String.valueOf(goods.getGoodsCouponList().get(0).getDiscount()));
            couponsPriceText.setText(couponPrice);
            // Start and end times are converted to milliseconds and shown as a date range in
            // yyyy-MM-dd form.
            timeText.setText(DateUtils.formatTime(NumberUtil.toMillis(goods.getGoodsCouponList().get(0).getUseStartTime()),"yyyy-MM-dd")+" 至 "
                    +DateUtils.formatTime(NumberUtil.toMillis(goods.getGoodsCouponList().get(0).getUseEndTime()),"yyyy-MM-dd"));
            intentButton.setText("立即领券");
            couponsText.setText("立即领券");
            explainText.setText("优惠券使用时间");
        }else {
            // The string "0" is stored so that IntentDialog still receives a value when there is
            // no coupon.
            couponPrice = "0";
            couponsPriceText.setText("0");
            timeText.setText("无需抵扣金余额可直接购买");
            explainText.setText("暂无优惠券");
            intentButton.setText("立即购买");
            couponsText.setText("立即购买");
        }
        shopNameText.setText(goodsInfo.getShopName());
        // The int cast truncates the after-coupon price, so 19.9 shows as 19 points.
        pointsText.setText("下单可获得"+(int)goods.getAfterPrice()+"积分");
        // The shop link text is hidden when the product has no shop URL; the shop click handler
        // checks the same condition.
        if (StringUtils.isEmpty(goodsInfo.getShopUrl())){
            toShopText.setVisibility(View.GONE);
        }else {
            toShopText.setVisibility(View.VISIBLE);
        }
    }

    /**
     *
     * 计算行尾的索引值
     * @param text :The text to measure
     * @param paint :The paint
     * @param width :The width
     * @return int
     */
    private int measureLineEnd(String text, TextPaint paint, int width) {
        // An empty or null name gives 0, so the first line is empty and the whole (empty) name
        // goes to the second view.
        if (text == null || "".equals(text)) {
            return 0;
        } else {
            // StaticLayout wraps the text at the given width, with normal alignment, a spacing
            // multiplier of 1.0, no extra spacing and no font padding. getLineEnd(0) is the offset
            // just past the first line; if the whole text fits on one line this equals its length,
            // so the second line is empty.
            StaticLayout sl = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
            return sl.getLineEnd(0);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.linBackHome:
                // The main screen is opened with isBackHome set.
                Intent intent = new Intent();
                intent.putExtra("isBackHome",true);
                openActivityWithIntent(MainFragmentActivity.class, intent);
                break;
            // The coupon bar and the header button share one path. A user who is not logged in is
            // sent to login with isFinish set, and no coupon link is requested.
            case R.id.linCoupons:
            case R.id.tvIntent:
                shareMode = false;
                if (!cacheManager.isOnline(getApplicationContext())) {
                    Intent i = new Intent();
                    i.putExtra("isFinish",true);
                    openActivityWithIntent(LoginActivity.class,i);
                } else {
                    // Type 1 asks for a purchase coupon link; the share case below passes 0.
                    createCouponUrl(1);//生成联盟优惠券地址
                }
                break;
            case R.id.linCollection://收藏
                // Toggles the collected state on the server and updates the icon and text from the
                // returned value. 0 means not collected; any other value means collected, the same
                // rule loadCollectionStatus uses.
                goodsBill.collectionGoods(getApplicationContext(), goodsId,
                        cacheManager.getUserInfo().getMallUserToken(), 3, new ActionCallbackListener() {
                    @Override
                    public void onSuccess(Object data) {
                        GoodsBean.GoodsInfo collection = (GoodsBean.GoodsInfo) data;
                        handleCollectionResult(collection);
                    }

                    private void handleCollectionResult(GoodsBean.GoodsInfo collection) {
                        if (goodsInfo != null) {
                            goodsInfo.setIsCollected(collection.getIsCollected());
                        }
                        if (collection.getIsCollected() == 0){
                            collectionImage.setImageResource(R.drawable.img_goods_collection_uncheck);
                            collectionText.setText("收藏");
                            collectionText.setTextColor(getResources().getColor(R.color.text_gray));
                        }else {
                            collectionImage.setImageResource(R.drawable.img_goods_collection_check);
                            collectionText.setText("已收藏");
                            collectionText.setTextColor(getResources().getColor(R.color.app_main_style));
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        StringUtils.showToast(getApplicationContext(), message);
                    }
                });
                break;
            case R.id.linShop:
                // Opens the shop in the in-app web view. The app-scheme prefix is rewritten to the
                // web prefix so the web view can load the page.
                if (goodsInfo != null && !StringUtils.isEmpty(goodsInfo.getShopUrl())){
                    Intent intent_ = new Intent();
                    intent_.putExtra("title", "返回");
                    intent_.putExtra("url", goodsInfo.getShopUrl().replace("pinduoduo://com.xunmeng.pinduoduo","https://mobile.yangkeduo.com"));
                    openActivityWithIntent(WebViewActivity.class, intent_);
                }

                break;
            case R.id.linShare:
                // Same login check as the coupon path, but it asks for a share link (type 0).
                shareMode = true;
                if (!cacheManager.isOnline(getApplicationContext())) {
                    Intent i = new Intent();
                    i.putExtra("isFinish",true);
                    openActivityWithIntent(LoginActivity.class,i);
                } else {
                    createCouponUrl(0);//生成分享url地址
                }
                break;
            case R.id.tvSearch://搜索相同商品
                // Searching for similar items needs the product name, so nothing happens before
                // the product is loaded.
                if (goodsInfo == null) {
                    break;
                }
                Intent i = new Intent();
                i.putExtra("name",goodsInfo.getName());
                // Source 3 is the same constant this class passes to its other mall calls.
                i.putExtra("source",3);
                openActivityWithIntent(MallSearchAct.class, i);
                break;
        }
    }

    private void refreshTokenAndCollection() {
        // Refreshes when fewer than 5 * 60 * 1000 = 300000 ms remain before expiry, and also when
        // the token has already expired. For example, 240000 ms left is below 300000, so a new
        // token is requested.
        if (cacheManager.getUserInfo().getExpireTime() - System.currentTimeMillis() < 5 * 60 * 1000) {
            userBill.queryMallUserToken(getApplicationContext(), cacheManager.getUserInfo().getMallUserId(), cacheManager.getUserInfo().getMallUserPwd(),
                    new ActionCallbackListener() {

                        @Override
                        public void onSuccess(Object data) {
                            MallUserTokenBean b = (MallUserTokenBean) data;
                            handleTokenResult(b);
                        }

                        private void handleTokenResult(MallUserTokenBean b) {
                            // The user info is read again, updated from the new token data, and
                            // saved. It is saved even when the response is null, in which case it
                            // is unchanged.
                            UserInfo userInfo = cacheManager.getUserInfo(getApplicationContext());
                            if (b != null) {
                                userInfo.setMallUserToken(b.getExpireTimeStr());
                                userInfo.setMallUserToken(b.getToken());
                                userInfo.setLessTimes(b.getLessTimes());
                                userInfo.setExpireTime(b.getExpireTime());
                                userInfo.setExpireTimeStr(b.getExpireTimeStr());
                            }
                            cacheManager.saveUserInfo(getApplicationContext(), userInfo);
                            // The collection query runs only after the save, so it reads the
                            // refreshed token.
                            loadCollectionStatus();
                        }


                        @Override
                        public void onFailure(int errorEvent, String message) {
                            // On failure only a toast is shown and the collected state is not
                            // loaded.
                            StringUtils.showToast(getApplicationContext(), message);
                        }
                    });
        } else {
            // The token is still valid for more than five minutes, so the collection state is
            // loaded directly.
            loadCollectionStatus();
        }
    }

    private void loadCollectionStatus() {
        // The token is read from the cache at call time, which is why refreshTokenAndCollection
        // calls this only after saving.
        goodsBill.queryMallGoodsCollection(getApplicationContext(), goodsId, cacheManager.getUserInfo().getMallUserToken(), 3,
                new ActionCallbackListener() {
                    @Override
                    public void onSuccess(Object data) {
                        GoodsBean.GoodsInfo collection = (GoodsBean.GoodsInfo) data;
                        handleCollectionStatus(collection);
                    }

                    private void handleCollectionStatus(GoodsBean.GoodsInfo collection) {
                        // A null response leaves the collection icon and text as they are.
                        if (collection != null){
                            if (goodsInfo != null) {
                                goodsInfo.setIsCollected(collection.getIsCollected());
                            }

                            if (collection.getIsCollected() == 0){
                                collectionImage.setImageResource(R.drawable.img_goods_collection_uncheck);
                                collectionText.setText("收藏");
                                collectionText.setTextColor(getResources().getColor(R.color.text_gray));
                            }else {
                                collectionImage.setImageResource(R.drawable.img_goods_collection_check);
                                collectionText.setText("已收藏");
                                collectionText.setTextColor(getResources().getColor(R.color.app_main_style));
                            }
                        }

                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        StringUtils.showToast(getApplicationContext(), message);
                    }
                });
    }

    /**
     * shareType 0 gets a short URL and opens the share screen. Any other value gets a purchase
     * link: if the server says it is not allowed, a recharge prompt is shown; otherwise a dialog
     * is shown and the link opens after a delay.
     */
    private void createCouponUrl(final int shareType) {
        // Without product data there is no id to request a link for.
        if (goodsInfo == null) {
            return;
        }
        goodsBill.createCouponsURL(getApplicationContext(), cacheManager.getUserInfo().getMallUserToken(),
                3, "", goodsInfo.getgId(),3, shareType, new ActionCallbackListener() {
                    @Override
                    public void onSuccess(Object data) {
                        GoodsBean.GoodsInfo couponInfo = (GoodsBean.GoodsInfo) data;
                        handleCouponUrl(couponInfo);
                    }

                    private void handleCouponUrl(final GoodsBean.GoodsInfo couponInfo) {
                        if (shareType == 0){
                            Intent intent = new Intent();
                            // The share screen gets the whole product, including the image list
                            // copied in by the detail query, together with the short URL.
                            intent.putExtra("data", goodsInfo);
                            intent.putExtra("url", couponInfo.getShortUrl());
                            openActivityWithIntent(MallShareAct.class, intent);
                        }else {
                            int isAllow = couponInfo.getIsAllow();
                            String msg = couponInfo.getMsg();
                            // When isAllow is 0, the server's message is shown with a button that
                            // opens the recharge screen and a cancel button; both buttons dismiss
                            // the dialog.
                            if (isAllow == 0) {
                                /**
                                 * 提示用户充值
                                 */
                                alertDialog = new CustomAlertDialog(PddDetailAct.this);
                                alertDialog.setMessage(msg);
                                alertDialog.setButton(R.id.submit_butt, "立即充值", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        openActivity(RechargeAct.class);
                                        alertDialog.dismiss();
                                    }
                                }, 0);
                                alertDialog.setButton(R.id.cancel_butt, "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alertDialog.dismiss();

                                    }
                                }, 0);

                            } else {
                                // The dialog gets couponPrice, which is "0" when the product has
                                // no coupon.
                                final IntentDialog intentDialog = new IntentDialog(PddDetailAct.this, 3, couponPrice);
                                // After 2000 ms the dialog is dismissed and the link is opened.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        intentDialog.dismiss();
                                        String url = couponInfo.getUrl();
                                        // If the target package is not installed, the link is
                                        // rewritten to the web prefix and opened with ACTION_VIEW
                                        // in whatever app handles it. If it is installed, the web
                                        // prefix is rewritten to the app scheme so the app itself
                                        // opens the link.
                                        if (!isAppInstalled("com.xunmeng.pinduoduo")){
                                            Intent intent2 = new Intent();
                                            intent2.setAction("android.intent.action.VIEW");
                                            //创建URI
                                            Uri uri = Uri.parse(url.replace("pinduoduo://com.xunmeng.pinduoduo","https://mobile.yangkeduo.com"));
                                            //给Intent设置Uri
                                            intent2.setData(uri);
                                            startActivity(intent2);
                                        }else {
                                            String s = url.replace("https://mobile.yangkeduo.com","pinduoduo://com.xunmeng.pinduoduo");
                                            Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse(s));
                                            //开启
                                            startActivity(intent2);
                                        }

                                    }
                                }, 2000);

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
     * 判断app是否安装
     */
    public boolean isAppInstalled(String uri) {
        // The argument is used as a package name. getPackageInfo throws NameNotFoundException when
        // the package is absent, and that and any RuntimeException both count as not installed.
        PackageManager pm = getPackageManager();
        boolean installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_GIDS);
            installed = true;
        } catch ( PackageManager.NameNotFoundException | RuntimeException e) {
            installed = false;
        }
        return installed;
    }
}

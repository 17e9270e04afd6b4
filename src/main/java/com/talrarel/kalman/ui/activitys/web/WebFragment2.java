/*
 * Shows a web page in a fragment. newInstance puts the address, title and share flag into the
 * arguments Bundle, and buildConvertView reads them back. When sharing is on, the right-hand title
 * image becomes a button that opens a ShareDialog holding the page address. buildConvertData
 * installs a client whose onOverrideUrl examines each address it receives. Some app schemes are
 * swallowed, an app-launch link becomes an Intent, and product pages of several shopping sites are
 * sent to the app's own detail screens, with the product id cut from the address.
 */
package com.talrarel.kalman.ui.activitys.web;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.mall.GoodsDetailAct;
import com.talrarel.kalman.ui.activitys.mall.pdd.PddDetailAct;
import com.talrarel.kalman.ui.activitys.mall.taobao.TaobaoDetailAct;
import com.talrarel.kalman.ui.activitys.share.ShareDialog;
import com.talrarel.kalman.ui.common.BaseWebFragment;
import com.misavan.sdk.util.StringUtils;
import com.misavan.sdk.util.ToastHelper;
import com.misavan.sdk.ui.SslWebViewClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;

public class WebFragment2 extends BaseWebFragment {

    /**
     * Created only when the share flag is set; the click listener reads it, so it stays null
     * otherwise.
     */
    ShareDialog shareUtils;
    /**
     * An empty url or title is left out of the Bundle, so getString later returns null for that
     * key rather than an empty string.
     */
    public static WebFragment2 newInstance(String url,String title,boolean isShare){
        WebFragment2 fragment=new WebFragment2();
        Bundle bundle=new Bundle();
    if(!StringUtils.isEmpty(url)) {
        bundle.putString("url", url);
    }
   if(!StringUtils.isEmpty(title)) {
    bundle.putString("title", title);
  }
    bundle.putBoolean("isShare", isShare);
        fragment.setArguments(bundle);
        return fragment;
    }
	
	@Override
    protected int loadLayResId() {
        return R.layout.webview_lay;
    }
	
	/**
	 * Read from the arguments with a false default; newInstance always stores it, so the default
	 * applies only to arguments built elsewhere.
	 */
	boolean isShare;
    @Override
    protected void buildConvertView(View view, Bundle savedInstanceState) {
        // super must run first because the base class looks up the title view there; a setTitle
        // call before it would do nothing while that view is still null.
        super.buildConvertView(view, savedInstanceState);
        url = getArguments().getString("url");
        title = getArguments().getString("title");
        isShare = getArguments().getBoolean("isShare",false);
        if (!StringUtils.isEmpty(title)) {
            setTitle(title);
        }
        if(isShare) {
            ImageView shareImage = (ImageView) view.findViewById(R.id.img_right);
            shareImage.setImageResource(R.drawable.img_share_black);
            shareImage.setVisibility(View.VISIBLE);
            // Built once with the address taken from the arguments, the app name and fixed
            // descriptive texts.
            shareUtils = new ShareDialog(getFragmentActivity());
            shareUtils.setShareData(url, getResources().getString(R.string.app_name)
                    , "短租", "", "111");
            shareImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareUtils.showDialog();
                }
            });
        }
        // Mixed content mode exists only from API 21, hence the version check; the constant from
        // android.webkit.WebSettings is passed to the com.tencent.smtt settings object.
        com.tencent.smtt.sdk.WebSettings webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
    }

    @Override
    protected void buildConvertData() {
        super.buildConvertData();
        // The boolean returned from onOverrideUrl is handed back to SslWebViewClient: true for
        // each address this listener acts on or swallows, false otherwise.
        webView.setWebViewClient(new SslWebViewClient(webView,new SslWebViewClient.WebViewListener() {
            @Override
            public boolean onOverrideUrl(String url) {
                // These app-scheme links are swallowed with no further action, and returning early
                // also skips the product-page checks below.
                if (url.contains("tbopen:")) {
                    return true;
                }
                if (url.contains("tmall:")) {
                    return true;
                }
                if(url.contains("pinduoduo://com.xunmeng.pinduoduo/")) {
                    //暂不处理
                    return true;
                }
                // The checks below are independent ifs, so an address matching several patterns
                // starts each matching screen in turn.
                boolean isintercept=false;
                if (url.contains("platformapi/startapp")) {
                    startAlipayActivity(url);
                    isintercept = true;
                }
                // Example: an address whose path ends in /product/12345.html?x=1 yields gId 12345
                // in startJDGoodsDetailAct.
                if (url.contains("https://item.m.jd.com/product")) {//京东商品详情
                    startJDGoodsDetailAct(url);
                    isintercept = true;
                }
                // Either detail page is handled the same way, using the id query parameter as the
                // product id.
                if (url.contains("https://detail.m.tmall.com/item.htm?")||url.contains("https://h5.m.taobao.com/awp/core/detail.htm?")) {//天猫
                    startTaobaoGoodsDetailAct(url);
                    isintercept = true;
                }
                // The product id comes from the goods_id query parameter.
                if (url.contains("https://mobile.yangkeduo.com/goods.html?")) {//拼多多
                    startPddGoodsDetailAct(url);
                    isintercept = true;
                }
                System.out.println(url);
                System.out.println("京东url" + url);
                // Stays false when no rule matched.
                return isintercept;
            }
            @Override
            public void onLoadError() {

            }
            @Override
            public void onSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load.
                handler.cancel();
            }

        }));

    }
	
	@Override
    protected void buildListeners() {
        super.buildListeners();
    }

   //点击支付宝超链接，则跳转到支付宝（利用url构建intent）
    private void startAlipayActivity(String url)
    {
        try
        {
            // The link is parsed as an intent: URI, and clearing its component and selector while
            // adding BROWSABLE makes it resolve like a browser link, not a named component. A
            // malformed URI or a missing handler is only printed, and onOverrideUrl still reports
            // the address as handled.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Cuts the id from the path segment before .html. Example: for .../product/100012.html?sku=1,
     * indexOf finds the dot of .html?, lastIndexOf finds the slash before it, and 100012 lies
     * between them. With neither marker, gid stays empty and only a toast is shown.
     */
    private void startJDGoodsDetailAct(String url){
        String gid="";
        if(url.contains(".html?")){
            gid=url.substring(url.lastIndexOf("/",url.indexOf(".html?"))+1,url.indexOf(".html?"));
        }else if(url.contains(".html")){
            gid=url.substring(url.lastIndexOf("/",url.indexOf(".html"))+1,url.indexOf(".html"));
        }
       if(StringUtils.isEmpty(gid)){
           ToastHelper.show(mContext,"商品id未知");
           return;
       }
        Intent intent=new Intent();
        intent.putExtra("gId",gid);
        startActivity(GoodsDetailAct.class, intent);
        // Closes the hosting activity after launching the detail screen; the other two product
        // routes leave this page open.
        getActivity().finish();
    }

    private void startTaobaoGoodsDetailAct(String url){
        // No empty check here, so a missing id is passed on as an empty string.
        String gid=getValueByName(url,"id");
        Intent intent=new Intent();
        intent.putExtra("gId",gid);
        startActivity(TaobaoDetailAct.class, intent);
    }

    private void startPddGoodsDetailAct(String url){
        String gid=getValueByName(url,"goods_id");
        Intent intent=new Intent();
        intent.putExtra("gId",gid);
        startActivity(PddDetailAct.class, intent);
    }

    /**获取商品id*/
    private String getValueByName(String url , String name) {
        String result = "";
        // Only the text after the first '?' is scanned; with no '?', indexOf gives -1 and the
        // whole address is scanned. Example: name id on ...?spm=a&id=42&x=1 matches id=42 and
        // returns 42; the '=' in the prefix keeps idx=7 from matching. No match returns empty, and
        // values are not URL-decoded.
        int index = url.indexOf("?");
        String temp = url.substring(index + 1);
        String[] temp2 = temp.split("&");
        for (String str : temp2) {
            if (str.startsWith(name + "=")) {
                result = str.substring(name.length() + 1);
                break;
            }
        }
        return result;
    }

}

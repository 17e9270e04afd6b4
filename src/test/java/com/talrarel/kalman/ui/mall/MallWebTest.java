/*
 * Checks the app's web screens under Robolectric by reaching the system WebView each one wraps,
 * then reading what it loaded or calling its WebViewClient directly to act out a tapped link. The
 * X5-based screens nest that view inside a pull-to-refresh container, which web() unwraps; the
 * Taobao sign-in, shop and mall screens hold a plain WebView found by id. Link tests check whether
 * the client took the URL over and which activity it started, with the goods id it pulled from the
 * link. Share, Taobao sign-in and upload flows are followed through dialogs, toasts, activity
 * results and the test server's records.
 */
package com.talrarel.kalman.ui.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.misavan.sdk.widget.pulltorefresh.library.PullToRefreshBase;
import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.mall.MallWebAct;
import com.talrarel.kalman.ui.activitys.mall.pdd.PddDetailAct;
import com.talrarel.kalman.ui.activitys.mall.taobao.TaobaoDetailAct;
import com.talrarel.kalman.ui.activitys.mall.GoodsDetailAct;
import com.talrarel.kalman.ui.activitys.web.AliWebViewActivity;
import com.talrarel.kalman.ui.activitys.web.TBSWebViewActivity;
import com.talrarel.kalman.ui.activitys.web.TaoBaoShopWebViewAct;
import com.talrarel.kalman.ui.activitys.web.WebViewActivity;
import com.talrarel.kalman.ui.activitys.web.shortrent.ShortRentAct;
import com.talrarel.kalman.ui.activitys.web.shortrent.ShortRentFragment;
import com.misavan.sdk.widget.imageselector.ImageSelectorActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

/** Web pages: the X5 page with share and product-link interception, plain pages, short rent, Taobao sign-in and shop. */
public class MallWebTest extends MallBase {
    /**
     * One help page URL, loaded by several screens and compared exactly against the URL the view
     * reports.
     */
    private static final String PAGE = "http://app.example:9000/service-api/api//touch/helpDesc";

    /** The system web view under a page screen's X5 view. */
    private static WebView web(Activity a) {
        // getRefreshableView yields the X5 view, and X5's getView gives the system WebView
        // underneath, which Robolectric can shadow.
        com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView) ((PullToRefreshBase<?>) a.findViewById(R.id.ref_list_view)).getRefreshableView();
        return (WebView) x5.getView();
    }

    /** Follows a link inside a web view, as the page's user does; true when the app took it over. */
    private static boolean follow(WebView v, String url) {
        // Calls the screen's installed client with the string overload; a false return leaves the
        // URL to the web view itself.
        WebViewClient c = shadowOf(v).getWebViewClient();
        return c.shouldOverrideUrlLoading(v, url);
    }

    @Test
    public void webViewActivityShowsThePageWithTitleAndShare() throws Exception {
        // isShare adds the share button to the title bar, and its copy choice puts the page URL
        // behind a short-rent label.
        WebViewActivity a = start(WebViewActivity.class, new Intent().putExtra("url", PAGE).putExtra("title", "帮助").putExtra("isShare", true));
        assertEquals(PAGE, shadowOf(web(a)).getLastLoadedUrl());
        assertEquals("帮助", text(a, R.id.tv_title));
        a.findViewById(R.id.img_right).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn_copy).performClick();
        assertEquals("短租链接地址：" + PAGE, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪切板", toast());
    }

    @Test
    public void webViewActivityOpensJdTaobaoAndPddProductLinksInTheApp() throws Exception {
        WebViewActivity a = start(WebViewActivity.class, new Intent().putExtra("url", PAGE));
        // A link on the app's own host stays in the view, while tmall, yangkeduo and jd item links
        // are taken over and open the matching detail screen with the id from the query or path.
        assertFalse(follow(web(a), "http://app.example:9000/service-api/api//touch/opGuide"));
        assertTrue(follow(web(a), "https://detail.m.tmall.com/item.htm?spm=x&id=tb1"));
        assertEquals("tb1", next(TaobaoDetailAct.class).getStringExtra("gId"));
        assertTrue(follow(web(a), "https://mobile.yangkeduo.com/goods.html?goods_id=pdd1&from=x"));
        assertEquals("pdd1", next(PddDetailAct.class).getStringExtra("gId"));
        assertTrue(follow(web(a), "https://item.m.jd.com/product/jd1.html?x=1"));
        assertEquals("jd1", next(GoodsDetailAct.class).getStringExtra("gId"));
        // Opening a product finishes the web screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void aJdLinkWithASlashInItsQueryOpensItsProduct() throws Exception {
        WebViewActivity a = start(WebViewActivity.class, new Intent().putExtra("url", PAGE));
        // The query holds a slash, yet the id is still taken from the path part before .html and
        // comes out as jd1.
        assertTrue(follow(web(a), "https://item.m.jd.com/product/jd1.html?from=m.jd.com/list"));
        assertEquals("jd1", next(GoodsDetailAct.class).getStringExtra("gId"));
    }

    @Test
    public void tbsWebViewActivityShowsAPlainPage() throws Exception {
        TBSWebViewActivity a = start(TBSWebViewActivity.class, new Intent().putExtra("url", PAGE).putExtra("title", "帮助"));
        assertEquals(PAGE, shadowOf(web(a)).getLastLoadedUrl());
        assertEquals("帮助", text(a, R.id.tv_title));
        // a WeChat pay link with no app installed to take it leaves the page as it is
        shadowOf(app).checkActivities(true);
        assertTrue(follow(web(a), "weixin://wap/pay?prepayid=wx1"));
        // The back button finishes the screen.
        a.findViewById(R.id.tv_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void shortRentSharesThePageAndUploadsAPickedImageForIt() throws Exception {
        signIn();
        ShortRentAct a = start(ShortRentAct.class, new Intent().putExtra("url", PAGE).putExtra("title", "短租"));
        assertEquals(PAGE, shadowOf(web(a)).getLastLoadedUrl());
        a.findViewById(R.id.img_right).performClick();
        // Sharing the short-rent page to QQ is expected to end with the "share cancelled" toast.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.btn_qq).performClick();
        waitFor(() -> "分享已取消".equals(toast()));

        // the page asks for a picture; the picker's choice is uploaded and handed back to the page
        frag(a, ShortRentFragment.class).exec("{\"name\":\"upload\",\"params\":{\"id\":\"pic1\"}}");
        // The upload request from the page first starts a runtime permission request, and then the
        // image picker.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        Intent pick = next(ImageSelectorActivity.class);
        File img = File.createTempFile("room", ".jpg");
        // Writes five bytes of content, so the uploaded record's size must be 5.
        Files.write(img.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(img.getPath());
        // Hands the picker's result back to the screen with the chosen path under select_result,
        // as the picker would.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        waitFor(() -> server.records("upload").size() == 1);
        Map<String, Object> up = server.records("upload").get(0);
        assertEquals(5L, ((Number) up.get("size")).longValue());
        waitFor(() -> shadowOf(web(a)).getLastLoadedUrl().startsWith("javascript:SaveImageUrl"));
        // The page gets the id it asked for and the JSON-quoted stored path through a javascript:
        // URL that calls SaveImageUrl.
        assertEquals("javascript:SaveImageUrl(\"pic1\"," + org.json.JSONObject.quote((String) up.get("path")) + ")", shadowOf(web(a)).getLastLoadedUrl());
    }

    @Test
    public void taobaoSignInPageSendsTheAuthCodeToTheMall() throws Exception {
        mallSignIn();
        AliWebViewActivity a = start(AliWebViewActivity.class, null);
        WebView v = (WebView) a.findViewById(R.id.ali_web);
        // The sign-in screen loads Taobao's authorize page, and the test then acts out the
        // redirect back by reporting a page start at the callback URL that carries code TBC42.
        assertTrue(shadowOf(v).getLastLoadedUrl().startsWith("https://oauth.taobao.com/authorize?"));
        shadowOf(v).getWebViewClient().onPageStarted(v, "https://promo.example/promotion-manage-release/api/ztest/taobao_auth_back2?code=TBC42&state=1212", null);
        waitFor(() -> "授权成功".equals(toast()));
        assertTrue(a.isFinishing());
        // The code is stored as the user's Taobao relation id, and the local user's relation flag
        // becomes 1.
        assertEquals("TBC42", server.records("user").get(0).get("taobaoRelationId"));
        assertEquals(1, user().getTaobaoRelation());
    }

    @Test
    public void taobaoShopPageOpensProductLinksInTheApp() throws Exception {
        String shop = "https://shop.m.taobao.example/shop/shop_index.htm?shop_id=1";
        TaoBaoShopWebViewAct a = start(TaoBaoShopWebViewAct.class, new Intent().putExtra("url", shop));
        WebView v = (WebView) a.findViewById(R.id.webView);
        assertEquals(shop, shadowOf(v).getLastLoadedUrl());
        // This screen's client is driven through the request overload: a goods detail link opens
        // the Taobao detail with id tb2.
        assertTrue(shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, request("https://h5.m.taobao.com/awp/core/detail.htm?id=tb2")));
        assertEquals("tb2", next(TaobaoDetailAct.class).getStringExtra("gId"));
        // Another shop page stays in the view and starts no activity.
        assertFalse(shadowOf(v).getWebViewClient().shouldOverrideUrlLoading(v, request("https://shop.m.taobao.example/shop/page2.htm")));
        assertTrue(shadowOf(app).getNextStartedActivity() == null);
    }

    private static android.webkit.WebResourceRequest request(String url) {
        // Minimal request that reports a main-frame GET with a user gesture and no headers; only
        // getUrl carries test data.
        return new android.webkit.WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }

    @Test
    public void mallWebPageLoadsTheGoodsLinkInItsWebView() throws Exception {
        MallWebAct a = start(MallWebAct.class, new Intent().putExtra("url", "https://uland.taobao.example/tb1").putExtra("title", "针织开衫"));
        // The mall web screen loads the given goods link unchanged in its own WebView.
        assertEquals("https://uland.taobao.example/tb1", shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}

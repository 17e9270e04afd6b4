package com.talrarel.kalman.u4tmp;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.talrarel.kalman.R;
import kalman.stub.StubServer;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class U4FlowTest {
    static StubServer server;
    android.content.Context ctx;

    @BeforeClass public static void up() throws Exception { server = StubServer.start(9000, 7070); System.setProperty("kalman.server", "127.0.0.1"); }
    @AfterClass public static void down() { server.stop(); System.clearProperty("kalman.server"); }

    @Before public void user() {
        ctx = org.robolectric.RuntimeEnvironment.getApplication();
        String id = server.addUser("13900000009", "pw123456");
        com.talrarel.kalman.model.bo.UserInfo u = new com.talrarel.kalman.model.bo.UserInfo();
        u.setUserId(id); u.setMobile("13900000009"); u.setPassword("pw123456"); u.setOnline(true);
        new com.talrarel.kalman.model.cache.CacheManager(ctx).saveUserInfo(ctx, u);
    }

    void waitIdle() throws Exception { for (int i = 0; i < 30; i++) { Thread.sleep(100); ShadowLooper.idleMainLooper(); } }

    @Test public void feesListAndAlipayCancel() throws Exception {
        Intent i = new Intent(ctx, com.talrarel.kalman.ui.activitys.livepay.PropertyPaymentListActivity.class);
        i.putExtra("houseId", "1101"); i.putExtra("address", "A");
        android.app.Activity a = Robolectric.buildActivity(com.talrarel.kalman.ui.activitys.livepay.PropertyPaymentListActivity.class, i).setup().get();
        waitIdle();
        System.out.println("U4FLOW manage rows=" + ((ListView) a.findViewById(R.id.listView1)).getAdapter().getCount()
            + " total=" + ((TextView) a.findViewById(R.id.tv_total)).getText() + " toast=" + ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_buy).performClick();
        waitIdle();
        Intent next = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        System.out.println("U4FLOW next=" + (next == null ? null : next.getComponent().getShortClassName() + " support=" + next.getBooleanExtra("support", false) + " ids=" + next.getStringExtra("orderId")));
        Intent p = new Intent(ctx, com.talrarel.kalman.ui.activitys.community.FaceCostPayAct.class);
        p.putExtra("price", "20.00"); p.putExtra("memberIds", "m1");
        com.talrarel.kalman.ui.activitys.community.FaceCostPayAct f = Robolectric.buildActivity(com.talrarel.kalman.ui.activitys.community.FaceCostPayAct.class, p).setup().get();
        waitIdle();
        f.findViewById(R.id.linAliPay).performClick(); ShadowLooper.idleMainLooper();
        f.findViewById(R.id.btnPay).performClick();
        waitIdle();
        Intent o = new Intent(ctx, com.talrarel.kalman.ui.activitys.livepay.PropertyOrderPayActivity.class);
        o.putExtra("orderId", "7001"); o.putExtra("payMoney", 120.5); o.putExtra("type", 3);
        android.app.Activity op = Robolectric.buildActivity(com.talrarel.kalman.ui.activitys.livepay.PropertyOrderPayActivity.class, o).setup().get();
        waitIdle();
        op.findViewById(R.id.lay_alipay).performClick(); op.findViewById(R.id.bt_order_pay).performClick();
        waitIdle();
        System.out.println("U4FLOW orderpay alipay toast=" + ShadowToast.getTextOfLatestToast() + " orders=" + server.records("payOrder"));
        System.out.println("U4FLOW alipay toast=" + ShadowToast.getTextOfLatestToast() + " finishing=" + f.isFinishing());
    }

    @Test public void qrList() throws Exception {
        android.support.v4.app.FragmentActivity h = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        com.talrarel.kalman.ui.activitys.family.qrlist.QrFamilyListFragment f = new com.talrarel.kalman.ui.activitys.family.qrlist.QrFamilyListFragment();
        h.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        waitIdle();
        System.out.println("U4FLOW qr ok toast=" + ShadowToast.getTextOfLatestToast());
    }
}

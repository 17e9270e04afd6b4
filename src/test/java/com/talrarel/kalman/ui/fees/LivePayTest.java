/*
 * Covers the life-pay grid and the property-fee path behind it. Grid cells open an Alipay link,
 * the community picker or the property-fee screens. PropertyPaymentActivity walks the building,
 * floor and room pickers and then leads to the house's fee list or to the face fees, depending on
 * state. PropertyPaymentListActivity adds the house's unpaid fees into one order for
 * PropertyOrderPayActivity. Each step is checked through the intent the screen starts and its
 * extras.
 */
package com.talrarel.kalman.ui.fees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.talrarel.kalman.R;
import com.talrarel.kalman.ui.activitys.community.FaceCostAct;
import com.talrarel.kalman.ui.activitys.community.LiveServiceActivity;
import com.talrarel.kalman.ui.activitys.community.PayChooseComunityAct;
import com.talrarel.kalman.ui.activitys.livepay.PropertyCostCommunityAct;
import com.talrarel.kalman.ui.activitys.livepay.PropertyOrderPayActivity;
import com.talrarel.kalman.ui.activitys.livepay.PropertyPaymentActivity;
import com.talrarel.kalman.ui.activitys.livepay.PropertyPaymentListActivity;

import org.junit.Test;

/** Life-pay grid, community and room choice, and the unpaid fee list of a house. */
public class LivePayTest extends FeeSteps {

    @Test
    public void gridOpensFaceAndPropertyFeesAndAsksForAlipay() throws Exception {
        signIn();
        LiveServiceActivity a = start(LiveServiceActivity.class, null);
        GridView grid = (GridView) a.findViewById(R.id.gridView);
        // The grid has seven cells, and the cells at positions 0, 1, 5 and 6 are the ones
        // exercised below.
        assertEquals(7, grid.getAdapter().getCount());
        // No activity handles alipays links yet, so cell 0 only shows the install toast and starts
        // nothing.
        grid.performItemClick(null, 0, 0);
        assertEquals(a.getString(R.string.InstallAliPay), toast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // Cell 5 opens the community picker with state 0; cell 6 opens the property-fee community
        // screen.
        grid.performItemClick(null, 5, 5);
        assertEquals(0, next(PayChooseComunityAct.class).getIntExtra("state", -1));
        grid.performItemClick(null, 6, 6);
        next(PropertyCostCommunityAct.class);
    }

    @Test
    public void waterFeeOpensTheInstalledAlipayApp() throws Exception {
        // Registers an activity that answers VIEW intents with the alipays scheme, so the package
        // manager can resolve the link the grid builds.
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addDataScheme("alipays");
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addCategory(Intent.CATEGORY_BROWSABLE);
        ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(alipay);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(alipay, f);
        LiveServiceActivity a = start(LiveServiceActivity.class, null);
        ((GridView) a.findViewById(R.id.gridView)).performItemClick(null, 1, 1);
        // Cell 1 must start the alipays link itself, with ELECTRIC as the last parameter of its
        // data.
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals("alipays", i.getScheme());
        assertTrue(i.getDataString().endsWith("subBizType=ELECTRIC"));
    }

    @Test
    public void payableCommunityOpensItsRoomChoice() throws Exception {
        signIn();
        // The state passed in here must reach the room choice unchanged, together with the
        // community's id and name.
        PayChooseComunityAct a = start(PayChooseComunityAct.class, new Intent().putExtra("state", 1));
        ListView lv = (ListView) a.findViewById(R.id.listView);
        waitItems(lv, 1);
        assertEquals("阳光花园", text(row(lv, 0), R.id.tv_name));
        pressRow(lv, 0);
        Intent i = next(PropertyPaymentActivity.class);
        assertEquals("1", i.getStringExtra("communityId"));
        assertEquals("阳光花园", i.getStringExtra("communityName"));
        assertEquals(1, i.getIntExtra("state", -1));
    }

    /**
     * Signs in and opens the room choice for community 1; state decides which screen the next
     * button leads to.
     */
    private PropertyPaymentActivity rooms(int state) throws Exception {
        signIn();
        return start(PropertyPaymentActivity.class, new Intent().putExtra("communityId", "1")
                .putExtra("communityName", "阳光花园").putExtra("state", state));
    }

    @Test
    public void buildingFloorRoomThenNextListsTheHouseFees() throws Exception {
        // Building 0, floor 0 and room option 1 give room 102, house id 1102 and an address built
        // from the community name and the three levels.
        PropertyPaymentActivity a = rooms(1);
        pick(a, R.id.lin_building, 0);
        pick(a, R.id.lin_floor, 0);
        pick(a, R.id.lin_house, 1);
        assertEquals("102", text(a, R.id.tv_house));
        clickSettle(a, R.id.btn_next);
        Intent i = next(PropertyPaymentListActivity.class);
        assertEquals("1102", i.getStringExtra("houseId"));
        assertEquals("阳光花园 1栋-1单元-102", i.getStringExtra("address"));
    }

    @Test
    public void faceFeeRoomGoesToFaceCost() throws Exception {
        // With state 0, the next button goes to the face fees instead of the fee list, here with
        // room option 0, house 1101.
        PropertyPaymentActivity a = rooms(0);
        pick(a, R.id.lin_building, 0);
        pick(a, R.id.lin_floor, 0);
        pick(a, R.id.lin_house, 0);
        clickSettle(a, R.id.btn_next);
        Intent i = next(FaceCostAct.class);
        assertEquals("1101", i.getStringExtra("houseId"));
        assertEquals("1", i.getStringExtra("communityId"));
    }

    @Test
    public void pickersGoInOrderAndANewBuildingClearsTheRoom() throws Exception {
        PropertyPaymentActivity a = rooms(1);
        // Floor and room cannot be opened before the level above them is chosen, and each such tap
        // only shows a toast asking for that level.
        clickSettle(a, R.id.lin_floor);
        assertEquals(a.getString(R.string.ChooseUnit), toast());
        clickSettle(a, R.id.lin_house);
        assertEquals(a.getString(R.string.ChooseFloor), toast());
        pick(a, R.id.lin_building, 0);
        pick(a, R.id.lin_floor, 0);
        pick(a, R.id.lin_house, 0);
        // Choosing the building again resets the room text to the placeholder, so next is refused
        // for lack of a room and starts nothing.
        pick(a, R.id.lin_building, 0);
        assertEquals(a.getString(R.string.PleaseChoose), text(a, R.id.tv_house));
        clickSettle(a, R.id.btn_next);
        assertEquals(a.getString(R.string.ChooseRoom), toast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private PropertyPaymentListActivity fees() throws Exception {
        signIn();
        PropertyPaymentListActivity a = start(PropertyPaymentListActivity.class,
                new Intent().putExtra("houseId", "1101").putExtra("address", "阳光花园 1栋-1单元-101"));
        // The list is ready once the total reaches 276.00, the sum of all three fees, which start
        // out ticked.
        waitText(a, R.id.tv_total, "￥276.00");
        return a;
    }

    @Test
    public void houseFeesAreAllChosenAndPaidTogether() throws Exception {
        PropertyPaymentListActivity a = fees();
        ListView manage = (ListView) a.findViewById(R.id.listView1), generation = (ListView) a.findViewById(R.id.listView2);
        // There are two management fees and one fee in the second section, and the first managed
        // row is 120.50.
        assertEquals(2, manage.getCount());
        assertEquals(1, generation.getCount());
        assertEquals("120.50", text(row(manage, 0), R.id.tv_money));
        clickSettle(a, R.id.tv_buy);
        Intent i = next(PropertyOrderPayActivity.class);
        // All three ids in list order, their sum, type 3 and the support flag go to the pay
        // screen.
        assertEquals("7001,7002,7003", i.getStringExtra("orderId"));
        assertEquals(276.0, i.getDoubleExtra("payMoney", 0), 0.001);
        assertEquals(3, i.getIntExtra("type", 0));
        assertTrue(i.getBooleanExtra("support", false));
    }

    @Test
    public void feeSelectionChangesTheTotalAndNothingChosenIsRefused() throws Exception {
        PropertyPaymentListActivity a = fees();
        // linCheck1 unticks the first section, which is 241.00, leaving 35.00. Ticking managed row
        // 1 back adds 120.50, giving 155.50, with ids 7002 and 7003.
        clickSettle(a, R.id.linCheck1);
        assertEquals("￥35.00", text(a, R.id.tv_total));
        ListView manage = (ListView) a.findViewById(R.id.listView1);
        row(manage, 1).findViewById(R.id.linCheck).performClick();
        assertEquals("￥155.50", text(a, R.id.tv_total));
        clickSettle(a, R.id.tv_buy);
        Intent i = next(PropertyOrderPayActivity.class);
        assertEquals("7002,7003", i.getStringExtra("orderId"));
        // Unticking the second section and managed row 1 leaves nothing chosen, so buy is refused
        // and no screen starts.
        clickSettle(a, R.id.linCheck2);
        row(manage, 1).findViewById(R.id.linCheck).performClick();
        assertEquals("￥0.00", text(a, R.id.tv_total));
        clickSettle(a, R.id.tv_buy);
        assertEquals("请选择需缴的物业费", toast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aSectionPaidMeanwhileLeavesTheTotalOnReturn() throws Exception {
        PropertyPaymentListActivity a = fees();
        // Fee 7003 is marked paid on the server, and restarting the activity must reload the fees:
        // 276.00 minus 35.00 gives 241.00.
        server.set("houseCost", "7003", "paid", 1);
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(a);
        waitText(a, R.id.tv_total, "￥241.00");
        clickSettle(a, R.id.tv_buy);
        assertEquals("7001,7002", next(PropertyOrderPayActivity.class).getStringExtra("orderId"));
    }

    @Test
    public void aHouseWithoutFeesShowsTheEmptyView() throws Exception {
        signIn();
        // House 2301 has no property fees, so the empty view shows and the bottom bar stays
        // hidden.
        PropertyPaymentListActivity a = start(PropertyPaymentListActivity.class, new Intent().putExtra("houseId", "2301"));
        waitFor(() -> a.findViewById(R.id.lin_noData).getVisibility() == View.VISIBLE);
        assertFalse(a.findViewById(R.id.linBottom).isShown());
    }
}

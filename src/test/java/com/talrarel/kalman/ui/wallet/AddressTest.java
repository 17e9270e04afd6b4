/*
 * Exercises the shipping-address screens against the test server, checking both what the screens
 * show and the records the server holds. Addresses are created either through the app's
 * AddressBill or through the add screen. The area picker runs as its own activity, and its result
 * is fed back to the screen that started it. The list's paging is triggered by calling the
 * pull-to-refresh scroll callbacks directly. Most tests sign in first; the one-field editor test
 * does not.
 */
package com.talrarel.kalman.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.talrarel.kalman.JobTest;
import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bill.ActionCallbackListener;
import com.talrarel.kalman.model.bill.AddressBill;
import com.talrarel.kalman.model.bo.AddressInfo;
import com.talrarel.kalman.ui.activitys.address.MyAddressActivity;
import com.talrarel.kalman.ui.activitys.address.MyAddressAddActivity;
import com.talrarel.kalman.ui.activitys.address.MyAddressEditActivity;
import com.talrarel.kalman.ui.activitys.address.SelectAreaActivity;
import com.misavan.sdk.widget.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** Shipping addresses: the list, adding with the area picker, editing, deleting and picking one for an order. */
public class AddressTest extends JobTest {

    /** Stores n addresses through the app's address bill, as the add screen does. */
    private void addAddresses(int n) throws Exception {
        // Each add is awaited before the next is sent, so the server receives addresses 0 to n-1
        // in order. The list shows the newest first, so Name n-1 is at the top. A failure does not
        // count, so its wait never ends.
        final AtomicInteger done = new AtomicInteger();
        for (int i = 0; i < n; i++) {
            // Every address gets the same area code. Only the last digit of the phone follows i,
            // so phones repeat every ten: i = 12 gives 13900000002.
            new AddressBill().addAddress(app, "110101", "Street " + i, "Name " + i, "1390000000" + (i % 10), new ActionCallbackListener<Void>() {
                public void onSuccess(Void data) { done.incrementAndGet(); }
                public void onFailure(int code, String msg) { }
            });
            // want is copied into a final local because the lambda can only capture effectively
            // final values, and i changes on each pass.
            final int want = i + 1;
            waitFor(() -> done.get() == want);
        }
    }

    /** Picks an area on the add/edit screen with the area picker: the rows tapped at each level. */
    private void pickArea(MyAddressAddActivity add, int... taps) throws Exception {
        // The screen starts the picker, and the test takes that intent and runs SelectAreaActivity
        // itself. It waits for the adapter, then taps one row per level. answer then hands the
        // picker's outcome back to the screen that asked.
        click(add, R.id.linCity);
        Intent areaIntent = next(SelectAreaActivity.class);
        SelectAreaActivity area = start(SelectAreaActivity.class, areaIntent);
        ListView areas = (ListView) area.findViewById(R.id.list_view);
        waitFor(() -> areas.getAdapter() != null);
        for (int t : taps) tap(areas, t);
        answer(area, add, areaIntent);
    }

    /**
     * Waits until the list shows n rows, so later row checks don't race the load.
     */
    private ListView addressList(MyAddressActivity a, int n) throws Exception {
        ListView lv = list(a);
        waitRows(lv, n);
        return lv;
    }

    @Test
    public void anAddressIsAddedWithTheAreaPickerAndListed() throws Exception {
        signIn();
        MyAddressActivity addresses = start(MyAddressActivity.class, null);
        addressList(addresses, 0);
        // The title bar's right image opens the add screen.
        click(addresses, R.id.img_right);
        Intent addIntent = next(MyAddressAddActivity.class);
        MyAddressAddActivity add = start(MyAddressAddActivity.class, addIntent);
        // On a new address the delete action tv_right stays hidden; it shows only when editing, as
        // the next test checks.
        assertFalse(add.findViewById(R.id.tv_right).isShown());
        type(add, R.id.etName, "Zhang San");
        type(add, R.id.etPhone, "13911112222");
        type(add, R.id.etAddress, "No. 8 Road");
        // Taps row 0, then 0, then 1 at the three levels. The screen shows the three names joined
        // by commas, and the server stores the id of the last level, 110102.
        pickArea(add, 0, 0, 1);
        assertEquals("北京市,北京市,西城区", text(add, R.id.tvCity));
        click(add, R.id.btnSave);
        waitFor(add::isFinishing);
        assertEquals("保存成功", toast());
        // Only one record exists, so index 0 is the address just saved.
        Map<String, Object> a = server.records("address").get(0);
        assertEquals("110102", a.get("sysAreaId"));
        assertEquals("Zhang San", a.get("name"));
        assertEquals("13911112222", a.get("mobile"));
        assertEquals("No. 8 Road", a.get("address"));

        // Once it gets the add screen's result, the list shows the new row, with area and street
        // joined by a full-width comma.
        answer(add, addresses, addIntent);
        ListView lv = addressList(addresses, 1);
        assertEquals("Zhang San", rowText(lv, 0, R.id.tv_name));
        assertEquals("13911112222", rowText(lv, 0, R.id.tv_phone));
        assertEquals("北京市,北京市,西城区，No. 8 Road", rowText(lv, 0, R.id.tv_address));
    }

    @Test
    public void tappingAnAddressOpensItForEditingAndSavesTheChange() throws Exception {
        signIn();
        addAddresses(1);
        MyAddressActivity addresses = start(MyAddressActivity.class, null);
        ListView lv = addressList(addresses, 1);
        // Tapping a row opens the same add activity in edit mode, prefilled from the stored
        // address, with delete shown.
        tap(lv, 0);
        Intent editIntent = next(MyAddressAddActivity.class);
        MyAddressAddActivity edit = start(MyAddressAddActivity.class, editIntent);
        assertEquals("Name 0", text(edit, R.id.etName));
        assertEquals("北京市,北京市,东城区", text(edit, R.id.tvCity));
        assertTrue(edit.findViewById(R.id.tv_right).isShown());
        type(edit, R.id.etName, "New Name");
        // Rows 1, 0, 1 pick another area; the stored id and shown names change while the street is
        // kept.
        pickArea(edit, 1, 0, 1);
        click(edit, R.id.btnSave);
        waitFor(edit::isFinishing);
        assertEquals("修改成功", toast());
        Map<String, Object> a = server.records("address").get(0);
        assertEquals("New Name", a.get("name"));
        assertEquals("440106", a.get("sysAreaId"));
        answer(edit, addresses, editIntent);
        // The list updates only after it gets the result, so the test waits for the new name
        // before checking the address text.
        waitFor(() -> "New Name".equals(rowText(lv, 0, R.id.tv_name)));
        assertEquals("广东省,广州市,天河区，Street 0", rowText(lv, 0, R.id.tv_address));
    }

    @Test
    public void anAddressIsDeletedAfterConfirming() throws Exception {
        signIn();
        addAddresses(1);
        MyAddressActivity addresses = start(MyAddressActivity.class, null);
        ListView lv = addressList(addresses, 1);
        tap(lv, 0);
        Intent editIntent = next(MyAddressAddActivity.class);
        MyAddressAddActivity edit = start(MyAddressAddActivity.class, editIntent);
        click(edit, R.id.tv_right);
        // Cancel in the confirmation keeps the record; settle lets pending work run before the
        // count is checked.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.cancel_butt).performClick();
        settle();
        assertEquals(1, server.records("address").size());
        click(edit, R.id.tv_right);
        // Confirming deletes on the server and finishes the editor, and the list empties once it
        // gets the result.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.submit_butt).performClick();
        waitFor(edit::isFinishing);
        assertEquals("删除成功", toast());
        assertTrue(server.records("address").isEmpty());
        answer(edit, addresses, editIntent);
        waitRows(lv, 0);
    }

    @Test
    public void fromAnOrderTheTappedAddressIsReturned() throws Exception {
        signIn();
        addAddresses(2);
        // from_order makes a row tap return that address instead of opening the editor.
        MyAddressActivity addresses = start(MyAddressActivity.class, new Intent().putExtra("from_order", true));
        ListView lv = addressList(addresses, 2);
        // Row 1 holds Name 0, because the newest address comes first.
        tap(lv, 1);
        assertTrue(addresses.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(addresses).getResultCode());
        AddressInfo.AddressInfoBo picked = (AddressInfo.AddressInfoBo) shadowOf(addresses).getResultIntent().getSerializableExtra("addr");
        assertEquals("Name 0", picked.getName());
        // No editor is started when picking for an order.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void savingNeedsNamePhoneAddressAndArea() throws Exception {
        signIn();
        MyAddressAddActivity add = start(MyAddressAddActivity.class, null);
        // Each save checks one more field, in the order name, phone, address, area. The first
        // empty one is reported by toast, and nothing reaches the server.
        click(add, R.id.btnSave);
        assertEquals("请填写收货人姓名", toast());
        type(add, R.id.etName, "Zhang San");
        click(add, R.id.btnSave);
        assertEquals("请填写手机号码", toast());
        type(add, R.id.etPhone, "13911112222");
        click(add, R.id.btnSave);
        assertEquals("请填写详细地址", toast());
        type(add, R.id.etAddress, "No. 8 Road");
        click(add, R.id.btnSave);
        assertEquals("请选择所在地区", toast());
        settle();
        assertTrue(server.records("address").isEmpty());
        assertFalse(add.isFinishing());
    }

    @Test
    public void theListLoadsTheNextPageAtItsEnd() throws Exception {
        signIn();
        // Thirteen addresses span two pages: the first load shows 10 rows, with Name 12 on top.
        addAddresses(13);
        MyAddressActivity addresses = start(MyAddressActivity.class, null);
        ListView lv = addressList(addresses, 10);
        assertEquals("Name 12", rowText(lv, 0, R.id.tv_name));
        PullToRefreshListView p = (PullToRefreshListView) addresses.findViewById(R.id.ref_list_view);
        // These calls tell the wrapper that the last row is visible and scrolling has stopped,
        // which makes it ask for the next page.
        p.onScroll(lv, 0, lv.getCount(), lv.getCount());
        p.onScrollStateChanged(lv, 0);
        waitRows(lv, 13);
        // Settling after the 13 rows appear shows no further page gets added.
        settle();
        assertEquals(13, rows(lv));
        // Row i holds Name 12-i, so the second page continues with no gap or repeat; for example,
        // row 10 is Name 2.
        for (int i = 0; i < 13; i++) assertEquals("Name " + (12 - i), rowText(lv, i, R.id.tv_name));
    }

    @Test
    public void oneFieldIsEditedAndHandedBack() throws Exception {
        // type 1 with defaultContent prefills the field, and this screen works without signing in.
        MyAddressEditActivity edit = start(MyAddressEditActivity.class, new Intent().putExtra("type", 1).putExtra("defaultContent", "139"));
        assertEquals("139", text(edit, R.id.edit));
        // Blank input is rejected, while text with spaces around it is trimmed and returned as the
        // phone extra.
        type(edit, R.id.edit, "   ");
        click(edit, R.id.btn_sure);
        assertEquals("所填内容不能为空", toast());
        assertFalse(edit.isFinishing());
        type(edit, R.id.edit, " 13911112222 ");
        click(edit, R.id.btn_sure);
        assertTrue(edit.isFinishing());
        assertEquals("13911112222", shadowOf(edit).getResultIntent().getStringExtra("phone"));
    }
}

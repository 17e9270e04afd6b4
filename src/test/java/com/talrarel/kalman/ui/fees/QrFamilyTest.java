/*
 * Covers family QR cards: listing them in QrFamilyListFragment, scanning a code through
 * CaptureActivity, editing your own card in QrAddFamilyActivity and viewing another card read-only
 * in QrFamilyDetailsActivity. Cards are seeded with card, and cards hosts the list in a bare
 * FragmentActivity. scan builds on cards and feeds a scan result back through receiveResult. A
 * card's owner flag decides which screen it opens, as the tests show.
 */
package com.talrarel.kalman.ui.fees;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.common.zxing.CaptureActivity;
import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.QrFamilyInfo;
import com.talrarel.kalman.ui.activitys.family.QrAddFamilyActivity;
import com.talrarel.kalman.ui.activitys.family.QrFamilyDetailsActivity;
import com.talrarel.kalman.ui.activitys.family.qrlist.QrFamilyListFragment;
import com.talrarel.kalman.ui.activitys.web.TBSWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/** Family QR cards: the list, scanning one, filling it in and the read-only card. */
public class QrFamilyTest extends FeeSteps {

    /**
     * Inserts a card for the signed-in user and returns the stored row with its id. The tests
     * treat owner true as editable and false as read-only. The phone set here is the one the dial
     * test expects.
     */
    private Map<String, Object> card(String name, boolean owner) {
        Map<String, Object> q = new HashMap<>();
        q.put("userId", me().get("userId"));
        q.put("owner", owner);
        q.put("userName", name);
        q.put("phone", "13900000002");
        q.put("bloodType", "A");
        return server.insert("qr", q);
    }

    /** The card list in a plain host screen (nothing in the app hosts it in this build). */
    private FragmentActivity cards(int n) throws Exception {
        // The fragment is added to android.R.id.content of a bare activity and committed
        // immediately, so its view exists before settle lets it load.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new QrFamilyListFragment()).commitNow();
        settle();
        waitItems(list(host), n);
        return host;
    }

    @Test
    public void cardsAreListedAndOpenAsEditableOrReadOnly() throws Exception {
        signIn();
        Map<String, Object> mine = card("Grandpa", true);
        card("Uncle", false);
        FragmentActivity host = cards(2);
        ListView lv = list(host);
        // The card inserted second is row 0.
        assertEquals("Uncle", text(row(lv, 0), R.id.tv_name));
        pressRow(lv, 0);
        assertEquals("Uncle", ((QrFamilyInfo.QrFamilyInfoBo) next(QrFamilyDetailsActivity.class).getSerializableExtra("data")).getUserName());
        pressRow(lv, 1);
        Intent edit = next(QrAddFamilyActivity.class);
        assertEquals(mine.get("id"), ((QrFamilyInfo.QrFamilyInfoBo) edit.getSerializableExtra("data")).getId());
        // An own card opens the form with the card under data and type 1.
        assertEquals(1, edit.getIntExtra("type", 0));
    }

    private FragmentActivity scan(String text) throws Exception {
        // Waits until every seeded card is listed before the scan reply arrives.
        FragmentActivity host = cards(server.records("qr").size());
        assertTrue(host.findViewById(R.id.btn_add).performClick());
        Intent rq = next(CaptureActivity.class);
        assertTrue(rq.getBooleanExtra("autoEnlarged", false));
        // Hands the host the scanner's reply under the result key.
        shadowOf(host).receiveResult(rq, Activity.RESULT_OK, new Intent().putExtra("result", text));
        return host;
    }

    @Test
    public void scannedOwnCardOpensItsForm() throws Exception {
        signIn();
        Map<String, Object> mine = card("Grandpa", true);
        scan("http://qr.example/family?id=" + mine.get("id"));
        Intent i = next(QrAddFamilyActivity.class);
        // The id from the scanned address is passed both as the id extra and inside the data
        // object.
        assertEquals(mine.get("id"), i.getStringExtra("id"));
        assertEquals("Grandpa", ((QrFamilyInfo.QrFamilyInfoBo) i.getSerializableExtra("data")).getUserName());
    }

    @Test
    public void scannedCardOfAnotherOwnerOpensAsAPageAndAnUnknownOneIsRefused() throws Exception {
        signIn();
        Map<String, Object> other = card("Uncle", false);
        String url = "http://qr.example/family?id=" + other.get("id");
        scan(url);
        // Another owner's card opens the scanned address unchanged in the web view. An id with no
        // card gives a "not found" toast.
        assertEquals(url, next(TBSWebViewActivity.class).getStringExtra("url"));
        scan("http://qr.example/family?id=404");
        waitToast("not found");
    }

    @Test
    public void cardFormSavesItsFields() throws Exception {
        signIn();
        Map<String, Object> mine = card("Grandpa", true);
        FragmentActivity host = cards(1);
        pressRow(list(host), 0);
        QrAddFamilyActivity a = follow(QrAddFamilyActivity.class);
        assertEquals("Grandpa", text(a, R.id.et_name));
        assertEquals("A", text(a, R.id.tv_blood));
        ((EditText) a.findViewById(R.id.et_name)).setText("Grandma");
        ((EditText) a.findViewById(R.id.et_allergic)).setText("penicillin");
        // Saving finishes with RESULT_OK and updates the same row. Changed fields are stored, the
        // untouched phone is kept, and no second card is added.
        clickSettle(a, R.id.btn_save);
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Map<String, Object> q = record("qr", "id", (String) mine.get("id"));
        assertEquals("Grandma", q.get("userName"));
        assertEquals("penicillin", q.get("allergic"));
        assertEquals("13900000002", q.get("phone"));
        assertEquals(1, server.records("qr").size());
    }

    @Test
    public void readOnlyCardCanOnlyDialItsPhone() throws Exception {
        signIn();
        card("Uncle", false);
        FragmentActivity host = cards(1);
        pressRow(list(host), 0);
        QrFamilyDetailsActivity a = follow(QrFamilyDetailsActivity.class);
        assertEquals("Uncle", text(a, R.id.et_name));
        // The read-only screen hides save and disables the fields. Tapping the phone starts a dial
        // intent.
        assertEquals(View.GONE, a.findViewById(R.id.btn_save).getVisibility());
        assertFalse(a.findViewById(R.id.et_name).isEnabled());
        clickSettle(a, R.id.et_phone);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000002", dial.getDataString());
    }
}

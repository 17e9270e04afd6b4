/*
 * Checks BaseListAdapter's view recycling and its data accessors with an adapter that counts
 * created views and holders. A non-null convertView is reused with its existing holder and only
 * rebound. A null convertView gets a new view and holder. The second test shows that addItems,
 * getItems, setList and setDataList all act on the list behind getCount and getItem.
 */
package com.misavan.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.misavan.sdk.adapter.BaseListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BaseListAdapterTest {
    /**
     * Shared by the inner adapter and the tests. JUnit makes a new test instance per method, so
     * both start at 0.
     */
    int created, holders;

    class Adapter extends BaseListAdapter<String> {
        Adapter() {
            super(RuntimeEnvironment.getApplication());
        }

        public View createView(LayoutInflater inflater, ViewGroup parent) {
            created++;
            return new TextView(context);
        }

        public Object createHolder(View v, String item) {
            holders++;
            // The holder wraps its own view so bindView can assert it got the holder made for that
            // exact view.
            return new Object[]{v};
        }

        public void bindView(View convertView, Object holder, String item, int position) {
            assertSame(convertView, ((Object[]) holder)[0]);
            ((TextView) convertView).setText(position + ":" + item);
        }
    }

    @Test
    public void recycledRowKeepsItsHolderAndShowsTheNewItem() {
        Adapter a = new Adapter();
        a.setData(new ArrayList<>(Arrays.asList("a", "b", "c")));
        ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
        TextView first = (TextView) a.getView(0, null, parent);
        // Handing first back as convertView must return the same view, rebound to position 2
        // ("2:c"). Both counters stay at 1, so no new view or holder was made.
        TextView again = (TextView) a.getView(2, first, parent);
        assertSame(first, again);
        assertEquals("2:c", again.getText().toString());
        assertEquals(1, created);
        assertEquals(1, holders);
        // A null convertView forces a second createView call.
        a.getView(1, null, parent);
        assertEquals(2, created);
    }

    @Test
    public void dataChangesShowInCountAndItems() {
        Adapter a = new Adapter();
        assertEquals(0, a.getCount());
        a.addItems(Arrays.asList("a", "b"));
        // Adding through getItems() changes getCount, so getItems returns the live backing list.
        a.getItems().add("c");
        assertEquals(3, a.getCount());
        assertEquals("c", a.getItem(2));
        // A null list is treated as empty: the count is 0.
        a.setList(null);
        assertEquals(0, a.getCount());
        a.setDataList(new ArrayList<>(Arrays.asList("x")));
        assertEquals("x", a.getDataList().get(0));
    }
}

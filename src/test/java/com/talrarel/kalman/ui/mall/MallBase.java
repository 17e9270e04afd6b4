package com.talrarel.kalman.ui.mall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talrarel.kalman.JobTest;
import com.talrarel.kalman.model.bo.UserInfo;
import com.talrarel.kalman.model.cache.CacheManager;

/** Helpers of the mall, shop and order job tests. */
abstract class MallBase extends JobTest {

    /** Binds position i of a recycler's adapter and gives back the row view. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView rv, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = rv.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(rv, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    /** The first shown fragment of a type, searched through nested fragment managers. */
    static <T extends Fragment> T frag(FragmentActivity a, Class<T> type) {
        return frag(a.getSupportFragmentManager(), type);
    }

    static <T extends Fragment> T frag(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
            T in = f.isAdded() ? frag(f.getChildFragmentManager(), type) : null;
            if (in != null) return in;
        }
        return null;
    }

    /** The address of the next page the app handed to the browser (ACTION_VIEW). */
    String browsed() throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, found[0].getAction());
        return found[0].getDataString();
    }

    /** Lets the cached mall token run out, so the next mall call must renew it first. */
    String expireToken() {
        CacheManager cache = new CacheManager(app);
        UserInfo u = cache.getUserInfo(app);
        u.setExpireTime(0);
        cache.saveUserInfo(app, u);
        return u.getMallUserToken();
    }

    /** Signs in and waits for the mall user's token that the login screen fetches. */
    void mallSignIn() throws Exception {
        signIn();
        waitFor(() -> user().getMallUserToken() != null && !user().getMallUserToken().isEmpty());
    }
}

/*
 * Drives the app's first screens under Robolectric. The launcher activity is built from the
 * package's launch intent, and each test checks which screen it starts next, depending on a cached
 * user, the ad flag and the agreement dialog. The tests also walk the intro pager to its last
 * page. They then exercise the city chooser's list, letter bar, search and recent-city grid. The
 * StartBase helpers start, next, press, dialog, waitFor, user and record carry the steps between
 * screens, and each test sets up the stored state it needs itself.
 */
package com.talrarel.kalman.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.talrarel.kalman.R;
import com.talrarel.kalman.model.bo.CityInfo;
import com.talrarel.kalman.model.bo.UserInfo;
import com.talrarel.kalman.model.cache.CacheManager;
import com.talrarel.kalman.ui.activitys.community.ChooseCommunityActivity;
import com.talrarel.kalman.ui.activitys.home.MainFragmentActivity;
import com.talrarel.kalman.ui.activitys.init.AdGuideActivity;
import com.talrarel.kalman.ui.activitys.init.CityChoiceActivity;
import com.talrarel.kalman.ui.activitys.init.GuideActivity;
import com.talrarel.kalman.ui.activitys.init.InitActivity;
import com.talrarel.kalman.ui.activitys.login.LoginActivity;
import com.talrarel.kalman.ui.common.tree.TreeNode;
import com.misavan.sdk.util.SpHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.TimeUnit;

/** Launcher (re-login, ad, agreement), splash ad, intro pages and the city chooser. */
public class StartScreensTest extends StartBase {

    /**
     * InitActivity is built from the launcher intent the package manager reports, so the
     * manifest's launch entry is what runs. setup() takes it through create, start and resume.
     * Idling the main looper for one second lets main-thread tasks the launcher posts with a delay
     * run before the test looks at what was started.
     */
    private InitActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        InitActivity init = Robolectric.buildActivity(InitActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        return init;
    }

    @Test
    public void savedUserIsLoggedInAgainSilentlyWithMallToken() throws Exception {
        // A cached online user with user id, mobile and password stands for an earlier session,
        // and launching must log in again with no input.
        UserInfo saved = new UserInfo();
        saved.setUserId("10001");
        saved.setMobile(MOBILE);
        saved.setPassword(PASSWORD);
        saved.setOnline(true);
        new CacheManager().saveUserInfo(app, saved);
        launch();
        // The launcher goes straight to the main screen, but the mall token arrives later, so the
        // test waits for a non-empty token before checking the refreshed profile.
        next(MainFragmentActivity.class);
        waitFor(() -> user().getMallUserToken() != null && !user().getMallUserToken().isEmpty());
        assertEquals("演示用户", user().getName());
        assertEquals(PASSWORD, user().getPassword());
        // The mall user id must equal the one the server keeps for this mobile, which shows the
        // re-login read it from the server record.
        assertEquals(record("user", "mobile", MOBILE).get("mallId"), user().getMallUserId());
    }

    @Test
    public void showAdFlagSendsTheLauncherThroughTheSplashAdToMain() throws Exception {
        // Only the mobile is cached here, and with isShowAd set to 1 the launcher goes to the
        // splash ad instead of the main screen.
        UserInfo saved = new UserInfo();
        saved.setMobile(MOBILE);
        new CacheManager().saveUserInfo(app, saved);
        SpHelper.getInstance(app).put("isShowAd", 1);
        launch();
        Intent ad = next(AdGuideActivity.class);
        // the ad stand-in has no ad: the splash goes on to the main screen
        AdGuideActivity guide = start(AdGuideActivity.class, ad);
        // The splash finishes itself once it has handed over to the main screen.
        next(MainFragmentActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void declinedAgreementIsAskedAgainAndAnAcceptedOneIsNot() throws Exception {
        // With nothing stored, the first launch shows the agreement dialog, and cancel closes the
        // launcher without starting anything.
        InitActivity first = launch();
        press(dialog().findViewById(R.id.bt_cancel));
        assertTrue(first.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The declined run's dialog is kept so the next assertion can show that the new launch
        // made a new dialog rather than reusing it.
        Dialog asked = dialog();
        launch();
        assertTrue(dialog() != asked && dialog().isShowing());
        // With no cached user, agreeing moves on to login. The acceptance is remembered, so the
        // third launch makes no dialog and dialog() still returns the one agreed to.
        press(dialog().findViewById(R.id.bt_agree));
        next(LoginActivity.class);
        Dialog agreed = dialog();
        launch();
        next(LoginActivity.class);
        assertTrue(dialog() == agreed);
    }

    @Test
    public void guideShowsEnterOnTheLastPageWhichOpensTheCommunityChooser() throws Exception {
        // The pager has three pages, and the enter button stays hidden until the last one (index
        // 2) is current.
        GuideActivity guide = start(GuideActivity.class, null);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
        View enter = guide.findViewById(R.id.img_into);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals(View.GONE, enter.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, enter.getVisibility());
        // Entering opens the community chooser and closes the intro.
        press(enter);
        next(ChooseCommunityActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void cityChooserSearchesReturnsTheCityAndRemembersIt() throws Exception {
        // type 1 opens the chooser as a picker that hands its choice back as a result.
        CityChoiceActivity choose = start(CityChoiceActivity.class, new Intent().putExtra("type", 1));
        ListView list = (ListView) choose.findViewById(R.id.lv_city);
        // Six cities plus the header row at position 0.
        assertEquals(6 + 1, list.getCount());
        // a tap on the header row (location and recent cities) chooses nothing
        list.performItemClick(null, 0, 0);
        assertFalse(choose.isFinishing());
        // a tap on C in the letter bar selects the first of its cities
        View letters = choose.findViewById(R.id.MyLetterListView01);
        // The bar's height is split into 27 equal slots. A y of 3.5 slots is the middle of slot
        // index 3, the letter C. The x of 1 only has to fall inside the bar.
        letters.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 3.5f * letters.getHeight() / 27, 0));
        // The letter bar only moves the list selection to the first city under that letter; it
        // does not choose it.
        assertEquals("重庆市", ((CityInfo) ((TreeNode) list.getSelectedItem()).getData()).getCityName());
        // The search leaves one matching row and no header, so row 0 is now the city itself.
        type(choose, R.id.et_search, "成");
        assertEquals(1, list.getCount());
        pressRow(list, 0);
        assertTrue(choose.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        // The chosen CityInfo travels back as a serializable extra named city.
        assertEquals("成都市", ((CityInfo) shadowOf(choose).getResultIntent().getSerializableExtra("city")).getCityName());
        // without type 1 the chosen city opens the main screen; the recent city is offered first
        CityChoiceActivity again = start(CityChoiceActivity.class, null);
        // The header's grid of recent cities now holds the city chosen above, so the choice was
        // stored.
        android.widget.AdapterView<?> recent = (android.widget.AdapterView<?>) again.findViewById(R.id.gv_nearly);
        assertEquals(1, recent.getCount());
        recent.performItemClick(null, 0, 0);
        next(MainFragmentActivity.class);
        // The result code stays other than OK because this chooser was not opened as a picker.
        assertFalse(shadowOf(again).getResultCode() == Activity.RESULT_OK);
    }
}

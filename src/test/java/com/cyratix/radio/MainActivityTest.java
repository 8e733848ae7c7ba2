package com.cyratix.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final StationRepo repo = StationRepo.get(app);
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private View root;

    @Before public void setUp() {
        Screen.resetPlayer();
    }

    /** Starts the app as a launcher does. */
    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class, Screen.launcher(app)).setup();
        activity = controller.get();
        root = activity.getWindow().getDecorView();
    }

    private List<String> texts() {
        shadowOf(activity.getMainLooper()).idle();
        return Screen.texts(root);
    }

    private void tap(String text) {
        Screen.tap(Screen.find(root, text));
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test public void launcherOpensUnderTheSplashThenShowsTheHomeTabUnderAppTheme() throws Exception {
        launch();
        assertEquals(R.style.AppTheme_Splash, app.getPackageManager().getActivityInfo(activity.getComponentName(), 0).theme);
        TypedValue bg = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, bg, true);
        assertEquals(R.color.bg, bg.resourceId);
        assertTrue(texts().containsAll(Arrays.asList("推荐频道", "中国之声", "随便听听", "首页", "分类", "地区", "我的")));
    }

    @Test public void homeShowsFeaturedThenRandomPicksThatPlay() {
        launch();
        List<String> t = texts();
        int random = t.indexOf("随便听听");
        for (Station s : repo.featured(8)) assertTrue(t.indexOf(s.name) < random);
        int picks = 0;
        for (Station s : repo.all) if (t.lastIndexOf(s.name) > random) picks++;
        assertEquals(5, picks);

        tap("经济之声");
        assertEquals(Arrays.asList("cnr_business"), Prefs.recentIds(app));
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals(RadioService.ACTION_PLAY, play.getAction());
        assertEquals("经济之声", play.getStringExtra("name"));
    }

    @Test public void searchShowsItsResultsInPlaceOfHomeAndBlankBringsHomeBack() {
        launch();
        List<String> home = texts();
        EditText q = Screen.first(root, EditText.class);
        q.setText("交通");
        List<String> t = texts();
        assertFalse(t.contains("推荐频道"));
        for (Station s : repo.search("交通")) assertTrue(t.contains(s.name));
        assertFalse(t.contains("音乐之声"));
        q.setText("  ");
        t = texts();
        t.remove("  ");
        assertEquals(home, t);
    }

    @Test public void categoriesShowCountsAndOpenTheirListOrEveryStation() {
        launch();
        tap("分类");
        assertTrue(texts().containsAll(Arrays.asList("新闻", "8 个频道", "综合", "3 个频道", "全部频道", "22 个频道")));
        tap("交通");
        Intent it = started();
        assertEquals(StationListActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("traffic", it.getStringExtra("cat"));
        assertEquals("交通", it.getStringExtra("title"));
        tap("全部频道");
        assertEquals("all", started().getStringExtra("cat"));
    }

    @Test public void regionsShowCountsAndOpenTheProvince() {
        launch();
        tap("地区");
        List<String> t = texts();
        assertEquals("6 个频道", t.get(t.indexOf("全国") + 1));
        assertFalse(t.contains("西藏"));
        tap("上海");
        assertEquals("上海", started().getStringExtra("prov"));
    }

    @Test public void mineListsFavouritesAndRecentPlaysClearsThemAndShowsTheVersion() {
        Prefs.toggleFav(app, "gone");
        Prefs.pushRecent(app, "hn_traffic");
        launch();
        // the heart on the first featured row, 中国之声
        View heart = ((ViewGroup) Screen.find(root, "中国之声").getParent().getParent()).getChildAt(2);
        heart.performClick();
        assertTrue(Prefs.isFav(app, "cnr_voice"));
        tap("我的");
        List<String> t = texts();
        assertTrue(t.indexOf("中国之声") < t.indexOf("最近收听"));
        assertTrue(t.indexOf("湖南交通广播") > t.indexOf("最近收听"));
        assertTrue(t.contains("版本 1.5.4 · 数据更新 2026-07-20"));
        tap("清空");
        assertTrue(Prefs.recentIds(app).isEmpty());
        assertFalse(texts().contains("湖南交通广播"));

        Prefs.pushRecent(app, "sc_story");
        controller.pause().resume();
        assertTrue(texts().contains("四川故事广播"));
    }

    @Test public void sleepTimerIsSetShownAndCancelled() {
        launch();
        LinearLayout head = (LinearLayout) Screen.find(root, "万象收音机").getParent();
        head.getChildAt(2).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(d).clickOnItem(1);
        long left = PlayerBus.sleepAt - System.currentTimeMillis();
        assertTrue(left > 29 * 60_000 && left <= 30 * 60_000);
        assertEquals("30 分钟后停止播放", ShadowToast.getTextOfLatestToast());
        assertTrue(texts().contains("30 分钟后停止"));

        head.getChildAt(2).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(4);
        assertEquals(0, PlayerBus.sleepAt);
        assertFalse(texts().contains("30 分钟后停止"));
    }

    @Test public void miniPlayerShowsTheStationPausesStopsAndOpensNowPlaying() {
        launch();
        PlayerBus.current = repo.getById("gd_music");
        PlayerBus.state = PlayerBus.PAUSED;
        PlayerBus.notifyChanged();
        ViewGroup bar = (ViewGroup) Screen.find(root, "已暂停 · 广东 · 音乐").getParent().getParent();
        assertTrue(Screen.texts(bar).contains("广东音乐之声"));
        bar.getChildAt(1).performClick();
        assertEquals(RadioService.ACTION_TOGGLE, shadowOf(app).getNextStartedService().getAction());
        bar.getChildAt(2).performClick();
        assertEquals(RadioService.ACTION_STOP, shadowOf(app).getNextStartedService().getAction());
        bar.performClick();
        assertEquals("gd_music", started().getStringExtra("focus_id"));

        PlayerBus.current = null;
        PlayerBus.notifyChanged();
        texts();
        assertFalse(bar.isShown());
    }
}

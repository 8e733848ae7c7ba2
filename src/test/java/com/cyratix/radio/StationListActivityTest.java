/*
 * Launches StationListActivity under Robolectric with one string extra (a category, a province or
 * a station to focus) and checks what the list adapter holds and what the screen shows, using the
 * Screen helpers. Two tests act on the screen: a tapped row must be saved as recent and must start
 * RadioService with ACTION_PLAY, and the now-playing bar must follow the PlayerBus statics and
 * send toggle and stop actions. The player statics are reset before each test.
 */
package com.cyratix.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StationListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Comes from the same application as the activity, so the expected stream url can be read from
     * it.
     */
    private final StationRepo repo = StationRepo.get(app);

    @Before public void setUp() {
        // PlayerBus and RadioService state is static and survives between tests. Without this
        // reset, a station left playing by an earlier test would show the bar and break the
        // assertions.
        Screen.resetPlayer();
    }

    private StationListActivity open(String key, String value) {
        // setup() takes the activity through create, start and resume, so its view tree exists
        // before the test reads it.
        return Robolectric.buildActivity(StationListActivity.class,
                new Intent(app, StationListActivity.class).putExtra(key, value)).setup().get();
    }

    private static List<String> ids(StationListActivity a) {
        // Ids are read from the adapter, not from row views. Rows that ListView has not built yet
        // are still counted.
        ListView lv = Screen.first(a.getWindow().getDecorView(), ListView.class);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) out.add(((Station) lv.getAdapter().getItem(i)).id);
        return out;
    }

    @Test public void listsACategoryEveryStationAProvinceAndWhatIsPlaying() {
        StationListActivity news = open("cat", "news");
        // The news category holds 8 stations, and the screen must show the same count as a text.
        assertEquals(8, ids(news).size());
        assertTrue(Screen.texts(news.getWindow().getDecorView()).containsAll(Arrays.asList("全部频道", "8 个频道")));

        assertEquals(22, ids(open("cat", "all")).size());

        StationListActivity beijing = open("prov", "北京");
        assertEquals(Arrays.asList("bj_traffic", "bj_classic", "bj_news"), ids(beijing));
        Screen.find(beijing.getWindow().getDecorView(), "北京");

        StationListActivity focus = open("focus_id", "sh_news");
        // With focus_id, the focused station moves to the top and the full list of 22 is kept.
        List<String> ids = ids(focus);
        assertEquals("sh_news", ids.get(0));
        assertEquals(22, ids.size());
        // lastIndexOf + 1 == 1 means the only sh_news entry is at index 0, so the focused station
        // is moved, not copied.
        assertEquals(1, ids.lastIndexOf("sh_news") + 1);
        Screen.find(focus.getWindow().getDecorView(), "正在播放");
    }

    @Test public void tappingARowRecordsItAndStartsPlayback() {
        StationListActivity a = open("prov", "北京");
        ListView lv = Screen.first(a.getWindow().getDecorView(), ListView.class);
        // Without populateItems the ListView builds no row views, and find could not reach a row's
        // text.
        shadowOf(lv).populateItems();
        Screen.tap(Screen.find(lv, "经典音乐广播"));
        assertEquals(Arrays.asList("bj_classic"), Prefs.recentIds(app));
        // getNextStartedService hands out started intents one at a time, in order, so each later
        // call checks the next action.
        Intent it = shadowOf(app).getNextStartedService();
        assertEquals(RadioService.ACTION_PLAY, it.getAction());
        assertEquals(repo.getById("bj_classic").url, it.getStringExtra("url"));
    }

    @Test public void theBarFollowsThePlayerAndSendsPauseAndStop() {
        StationListActivity a = open("cat", "all");
        View root = a.getWindow().getDecorView();
        PlayerBus.current = repo.getById("cnr_music");
        PlayerBus.state = PlayerBus.PLAYING;
        // Only the statics change; the screen updates only after notifyChanged and after the main
        // looper runs what was posted.
        PlayerBus.notifyChanged();
        shadowOf(a.getMainLooper()).idle();
        // The bar is the grandparent of the subtitle TextView. Its children at index 1 and 2 are
        // clicked as the toggle and stop controls.
        ViewGroup bar = (ViewGroup) Screen.find(root, "正在直播 · 全国 · 音乐").getParent().getParent();
        assertEquals("音乐之声", Screen.texts(bar).get(0));
        bar.getChildAt(1).performClick();
        assertEquals(RadioService.ACTION_TOGGLE, shadowOf(app).getNextStartedService().getAction());
        bar.getChildAt(2).performClick();
        assertEquals(RadioService.ACTION_STOP, shadowOf(app).getNextStartedService().getAction());

        PlayerBus.current = null;
        PlayerBus.notifyChanged();
        shadowOf(a.getMainLooper()).idle();
        // With no current station the bar must hide, so isShown() turns false.
        assertFalse(bar.isShown());
    }
}

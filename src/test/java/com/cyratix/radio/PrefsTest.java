package com.cyratix.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    private final Context c = RuntimeEnvironment.getApplication();

    @Test public void favouriteTogglesOnAndOff() {
        Prefs.toggleFav(c, "a");
        Prefs.toggleFav(c, "b");
        assertTrue(Prefs.isFav(c, "a"));
        Prefs.toggleFav(c, "a");
        assertFalse(Prefs.isFav(c, "a"));
        assertEquals(Arrays.asList("b"), Prefs.favIds(c));
    }

    @Test public void recentIsNewestFirstWithoutRepeatsAtMost30AndClears() {
        for (String id : new String[]{"a", "b", "c", "b"}) Prefs.pushRecent(c, id);
        assertEquals(Arrays.asList("b", "c", "a"), Prefs.recentIds(c));
        for (int i = 0; i < 40; i++) Prefs.pushRecent(c, "s" + i);
        List<String> recent = Prefs.recentIds(c);
        assertEquals(30, recent.size());
        assertEquals("s39", recent.get(0));
        assertEquals("s10", recent.get(29));
        Prefs.clearRecent(c);
        assertTrue(Prefs.recentIds(c).isEmpty());
    }
}

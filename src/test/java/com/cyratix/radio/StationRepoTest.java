/*
 * Loads the shipped catalogue through StationRepo.get on the Robolectric application and checks
 * the repo's results. The tests cover loaded counts, lookup by id, category and province
 * summaries, search ranking and blank input, and the featured list with its fill-in. Expected
 * values are tied to the exact contents and order of that asset.
 */
package com.cyratix.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** StationRepo on the shipped catalogue, assets/stations.json. */
@RunWith(RobolectricTestRunner.class)
public class StationRepoTest {

    private final StationRepo repo = StationRepo.get(RuntimeEnvironment.getApplication());

    private static List<String> names(List<Station> l) {
        List<String> out = new ArrayList<>();
        for (Station s : l) out.add(s.name);
        return out;
    }

    @Test public void loadsTheCatalogueAndSkipsAnEntryWithoutUrl() {
        assertEquals(22, repo.all.size());
        // The catalogue yields 22 stations. ha_opera returns null because an entry without a url
        // is skipped.
        assertNull(repo.getById("ha_opera"));
        assertEquals("2026-07-20", repo.updated);
        assertEquals("北京 · 交通", repo.getById("bj_traffic").subtitle());
    }

    @Test public void categoriesAreCountedAndProvincesKeepFileOrderWhereStationsAre() {
        List<String> counts = new ArrayList<>();
        for (StationRepo.Category c : repo.categories) counts.add(c.name + c.count);
        // Each entry joins a name and its count, so one list checks both category order and
        // counts.
        assertEquals(Arrays.asList("新闻8", "音乐5", "交通6", "综合3"), counts);
        assertEquals("#2FBF71", StationRepo.catColor("traffic"));
        assertEquals(Arrays.asList("全国", "北京", "上海", "广东", "浙江", "江苏", "湖南", "四川", "河南"), repo.provinces);
        assertEquals(1, repo.provCount("河南"));
        // A province with no stations gives 0 instead of failing.
        assertEquals(0, repo.provCount("西藏"));
    }

    @Test public void searchPutsNamePrefixFirstThenShorterNamesAndBlankFindsNothing() {
        assertEquals(Arrays.asList("音乐之声", "动感101", "广东音乐之声", "经典音乐广播", "浙江音乐调频"),
                names(repo.search(" 音乐 ")));
        assertEquals(Arrays.asList("动感101"), names(repo.search("101")));
        assertTrue(repo.search("  ").isEmpty());
        // A null query is handled like a blank one and returns an empty list.
        assertTrue(repo.search(null).isEmpty());
    }

    @Test public void featuredFollowsItsListThenFillsInCatalogueOrder() {
        assertEquals(Arrays.asList("中国之声", "音乐之声", "经济之声"), names(repo.featured(3)));
        List<String> f = names(repo.featured(17));
        assertEquals("河南交通广播", f.get(14));
        // Past the entries of the featured list, the remaining slots up to 17 are filled in
        // catalogue order. Indexes 14 to 16 check where that fill-in lands.
        assertEquals(Arrays.asList("北京新闻广播", "上海交通广播"), f.subList(15, 17));
    }
}

/*
 * Loads the station catalogue once from the stations.json asset and keeps it in memory as a
 * process-wide singleton. load fills the full list, indexes it by id, category and province, then
 * derives category counts and the list of provinces that actually have stations. Lookups, search,
 * featured and random selections read these structures afterwards, and no method here changes them
 * after loading. The static catName and catColor read the singleton directly and fall back to
 * fixed values when it has not been created.
 */
package com.cyratix.radio;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 启动时解析 assets/stations.json 的电台数据（可搜索/可分类/可按省分组）。 */
public class StationRepo {

    /**
     * count is zero until load sets it after all stations have been read.
     */
    public static class Category {
        public String id, name, color; public int count;
        Category(String i, String n, String c) { id = i; name = n; color = c; }
    }

    /**
     * Created lazily by get and shared by every caller in the process.
     */
    private static StationRepo inst;

    public final List<Station> all = new ArrayList<>();
    public final List<Category> categories = new ArrayList<>();
    public final List<String> provinces = new ArrayList<>();
    /**
     * Linked maps keep categories and provinces in the order they first appear in the file.
     */
    public final Map<String, Category> catById = new LinkedHashMap<>();
    public final Map<String, List<Station>> byCat = new LinkedHashMap<>();
    public final Map<String, List<Station>> byProv = new LinkedHashMap<>();
    /**
     * On duplicate ids the later station replaces the earlier one here, while all keeps both.
     */
    private final Map<String, Station> byId = new HashMap<>();
    public String updated = "";

    /**
     * synchronized so concurrent first calls create and load a single instance; the application
     * context is used so the singleton does not hold an activity.
     */
    public static synchronized StationRepo get(Context ctx) {
        if (inst == null) { inst = new StationRepo(); inst.load(ctx.getApplicationContext()); }
        return inst;
    }

    private void load(Context ctx) {
        // Any failure, such as a missing asset or invalid JSON, is only logged; whatever was added
        // before it stays, so the repository can end up partly or wholly empty.
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    ctx.getAssets().open("stations.json"), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            // Lines are joined without separators, which JSON parsing tolerates because newlines
            // between tokens are only whitespace.
            String ln; while ((ln = br.readLine()) != null) sb.append(ln);
            br.close();
            JSONObject root = new JSONObject(sb.toString());
            updated = root.optString("updated", "");

            JSONArray cs = root.optJSONArray("categories");
            if (cs != null) for (int i = 0; i < cs.length(); i++) {
                JSONObject o = cs.getJSONObject(i);
                Category c = new Category(o.optString("id"), o.optString("name"), o.optString("color", "#6C8CFF"));
                // Each declared category gets an empty list up front, so categories with no
                // stations still appear in byCat, in declared order.
                categories.add(c); catById.put(c.id, c); byCat.put(c.id, new ArrayList<Station>());
            }

            JSONArray arr = root.optJSONArray("stations");
            if (arr != null) for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                // A missing id falls back to the entry's index, so the third entry without an id
                // gets "2".
                Station s = new Station(o.optString("id", String.valueOf(i)), o.optString("name"),
                        o.optString("cat", "general"), o.optString("prov", "全国"),
                        o.optString("url"), o.optString("backup", ""), o.optString("tag", ""));
                // Entries without a name or url are skipped and appear in no index.
                if (s.name.length() == 0 || s.url.length() == 0) continue;
                all.add(s);
                byId.put(s.id, s);
                // Stations with an undeclared category or province still get a list created on
                // demand, but such a category has no Category entry and no count.
                List<Station> lc = byCat.get(s.cat); if (lc == null) { lc = new ArrayList<Station>(); byCat.put(s.cat, lc); }
                lc.add(s);
                List<Station> lp = byProv.get(s.prov); if (lp == null) { lp = new ArrayList<Station>(); byProv.put(s.prov, lp); }
                lp.add(s);
            }
            for (Category c : categories) { List<Station> l = byCat.get(c.id); c.count = l == null ? 0 : l.size(); }
            JSONArray pa = root.optJSONArray("provinces");
            // Only provinces listed in the JSON that have at least one station are kept, in file
            // order; provinces found only on stations are in byProv but not listed here.
            if (pa != null) for (int i = 0; i < pa.length(); i++) {
                String p = pa.optString(i); List<Station> l = byProv.get(p);
                if (l != null && l.size() > 0) provinces.add(p);
            }
        } catch (Exception e) { Log.e("StationRepo", "load failed", e); }
    }

    /**
     * Before the singleton exists, or for an unknown id, names come from a fixed mapping for a few
     * ids, with a generic name for the rest.
     */
    public static String catName(String id) { StationRepo r = inst; Category c = r != null ? r.catById.get(id) : null;
        if (c != null) return c.name; return "news".equals(id) ? "新闻" : "music".equals(id) ? "音乐" : "traffic".equals(id) ? "交通" : "综合"; }
    public static String catColor(String id) { StationRepo r = inst; Category c = r != null ? r.catById.get(id) : null; return c != null ? c.color : "#6C8CFF"; }

    public Station getById(String id) { return byId.get(id); }
    /**
     * A missing key yields a new empty list, while a found key returns the repository's own list
     * itself.
     */
    public List<Station> cat(String id) { List<Station> l = byCat.get(id); return l != null ? l : new ArrayList<Station>(); }
    public List<Station> prov(String p) { List<Station> l = byProv.get(p); return l != null ? l : new ArrayList<Station>(); }
    public int provCount(String p) { List<Station> l = byProv.get(p); return l == null ? 0 : l.size(); }

    /** 搜索：频道名 / 省份 / 分类名 / 标签，包含即命中；名称以关键词开头的靠前，其次名称短的靠前。 */
    public List<Station> search(String q) {
        List<Station> out = new ArrayList<>();
        if (q == null) return out;
        q = q.trim(); if (q.length() == 0) return out;
        // Matching ignores case and tests a single string made of name, province, category display
        // name and tag joined by spaces.
        String lq = q.toLowerCase();
        for (Station s : all) {
            String hay = (s.name + " " + s.prov + " " + catName(s.cat) + " " + s.tag).toLowerCase();
            if (hay.contains(lq)) out.add(s);
        }
        final String qq = q;
        // For the query 交通, 交通广播 sorts before 北京交通广播 because only its name starts with the query;
        // between two prefix matches the shorter name wins. The prefix test uses the trimmed query
        // without lowercasing, and Collections.sort is stable, so equal lengths keep catalogue
        // order.
        Collections.sort(out, new Comparator<Station>() {
            @Override public int compare(Station a, Station b) {
                boolean pa = a.name.startsWith(qq), pb = b.name.startsWith(qq);
                if (pa != pb) return pa ? -1 : 1;
                return a.name.length() - b.name.length();
            }
        });
        return out;
    }

    /** 按预设名单挑选推荐频道，不足 n 个时用其余频道补齐。 */
    public List<Station> featured(int n) {
        String[] wanted = {"中国之声", "音乐之声", "经济之声", "北京交通广播", "上海新闻广播",
            "广东音乐之声", "中国交通广播", "文艺之声", "经典音乐广播", "环球资讯",
            "浙江之声", "江苏新闻广播", "湖南交通广播", "四川交通广播", "河南交通广播"};
        List<Station> out = new ArrayList<>();
        for (String w : wanted) {
            // Each wanted name takes the first station with exactly that name unless already
            // chosen; names with no station are passed over.
            for (Station s : all) if (s.name.equals(w) && !out.contains(s)) { out.add(s); break; }
            if (out.size() >= n) return out;
        }
        // Fills up to n with the remaining stations in catalogue order, skipping those already
        // picked.
        for (Station s : all) { if (out.size() >= n) break; if (!out.contains(s)) out.add(s); }
        return out;
    }

    /** 随机取最多 n 个频道。 */
    public List<Station> random(int n) {
        // A copy is shuffled so all keeps its order, and the result is a subList view of that
        // copy.
        List<Station> l = new ArrayList<>(all);
        Collections.shuffle(l);
        return l.subList(0, Math.min(n, l.size()));
    }
}

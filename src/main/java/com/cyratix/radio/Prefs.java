/*
 * Persists favourite and recently played station ids in a private SharedPreferences file, each
 * list stored as one string of ids joined by '|'. Each read parses the stored string afresh, and
 * each change writes the whole string back with apply, so nothing is cached between calls.
 */
package com.cyratix.radio;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** 收藏 / 最近收听的轻量持久化（SharedPreferences）。 */
public final class Prefs {

    private static final String NAME = "wanxiang_radio";

    private static SharedPreferences sp(Context c) {
        return c.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean isFav(Context c, String id) {
        return favSet(c).contains(id);
    }

    private static Set<String> favSet(Context c) {
        String raw = sp(c).getString("favs", "");
        // LinkedHashSet keeps insertion order and drops duplicate ids; empty segments from split
        // are skipped.
        Set<String> set = new LinkedHashSet<>();
        if (raw.length() > 0) {
            for (String s : raw.split("\\|")) if (s.length() > 0) set.add(s);
        }
        return set;
    }

    public static void toggleFav(Context c, String id) {
        Set<String> set = favSet(c);
        // Toggling removes an existing id or appends a new one at the end, so favIds lists ids in
        // the order they were added.
        if (set.contains(id)) set.remove(id);
        else set.add(id);
        StringBuilder sb = new StringBuilder();
        for (String s : set) {
            if (sb.length() > 0) sb.append('|');
            sb.append(s);
        }
        sp(c).edit().putString("favs", sb.toString()).apply();
    }

    public static List<String> favIds(Context c) {
        return new ArrayList<>(favSet(c));
    }

    /** 记录最近收听（最新在前，最多 30 条，去重）。 */
    public static void pushRecent(Context c, String id) {
        String raw = sp(c).getString("recent", "");
        List<String> list = new ArrayList<>();
        if (raw.length() > 0) {
            // The pushed id is filtered out here and re-inserted at the head, then the tail is
            // trimmed to 30: with stored 'b|a|c' and id 'a', the result is 'a|b|c'.
            for (String s : raw.split("\\|")) if (s.length() > 0 && !s.equals(id)) list.add(s);
        }
        list.add(0, id);
        while (list.size() > 30) list.remove(list.size() - 1);
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            if (sb.length() > 0) sb.append('|');
            sb.append(s);
        }
        sp(c).edit().putString("recent", sb.toString()).apply();
    }

    public static List<String> recentIds(Context c) {
        String raw = sp(c).getString("recent", "");
        List<String> list = new ArrayList<>();
        if (raw.length() > 0) {
            for (String s : raw.split("\\|")) if (s.length() > 0) list.add(s);
        }
        return list;
    }

    public static void clearRecent(Context c) {
        sp(c).edit().remove("recent").apply();
    }
}

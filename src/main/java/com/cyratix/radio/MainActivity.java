package com.cyratix.radio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** 主界面：首页 / 分类 / 地区 / 我的 四个标签，睡眠定时与底部播放条。 */
public class MainActivity extends Activity implements PlayerBus.Listener {

    private static final String[] TAB_NAMES = {"首页", "分类", "地区", "我的"};
    private static final int[] TAB_ICONS = {R.drawable.ic_tab_home, R.drawable.ic_tab_cat,
            R.drawable.ic_tab_place, R.drawable.ic_tab_mine};
    private static final String[] SLEEP_NAMES = {"15 分钟", "30 分钟", "60 分钟", "90 分钟", "关闭"};
    private static final int[] SLEEP_MINUTES = {15, 30, 60, 90, 0};

    private StationRepo repo;
    private int tab;
    private FrameLayout page;
    private LinearLayout tabs;
    /** The adapters of the page on screen; a player change redraws their rows. */
    private final List<StationAdapter> adapters = new ArrayList<>();
    private LinearLayout bar;
    private TextView barName, barState, sleepTv;
    private ImageView barPlay;
    private final Runnable sleepTick = new Runnable() { @Override public void run() { showSleep(); } };

    /** 与 StationListActivity 相同：先记入最近收听，再播放。 */
    private final StationAdapter.OnStationAction play = new StationAdapter.OnStationAction() {
        @Override public void onPlay(Station s) { Prefs.pushRecent(MainActivity.this, s.id); RadioService.play(MainActivity.this, s); }
        @Override public void onFav(Station s) { }
    };

    @Override
    protected void onCreate(Bundle b) {
        // 清单里的启动页主题只在冷启动时显示，界面建好前换回正常主题
        setTheme(R.style.AppTheme);
        super.onCreate(b);
        repo = StationRepo.get(this);
        setContentView(build());
        PlayerBus.add(this);
        onPlayerChanged();
    }

    /** 我的 lists favourites and recent plays, which other screens change: rebuilt on return. */
    @Override protected void onResume() { super.onResume(); if (tab == 3) showTab(3); }

    @Override protected void onDestroy() { PlayerBus.remove(this); sleepTv.removeCallbacks(sleepTick); super.onDestroy(); }

    private View build() {
        LinearLayout root = Ui.col(this);
        root.setBackgroundColor(Ui.BG);

        // 顶部：标题与睡眠定时
        LinearLayout head = Ui.row(this);
        head.setBackgroundResource(R.drawable.bg_hero);
        head.setPadding(Ui.dp(this, 18), Ui.dp(this, 10), Ui.dp(this, 10), Ui.dp(this, 10));
        head.addView(Ui.text(this, getString(R.string.app_name), 19, Ui.TEXT, true),
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        sleepTv = Ui.text(this, "", 11, Ui.ACCENT, false);
        head.addView(sleepTv);
        ImageView timer = Ui.icon(this, R.drawable.ic_timer, Ui.TEXT2, 20);
        timer.setPadding(Ui.dp(this, 8), Ui.dp(this, 8), Ui.dp(this, 8), Ui.dp(this, 8));
        timer.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { pickSleep(); } });
        head.addView(timer);
        root.addView(head);

        page = new FrameLayout(this);
        root.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // 迷你播放条（播放后显示），点它看正在播放
        bar = Ui.row(this);
        bar.setBackgroundResource(R.drawable.bg_mini);
        bar.setPadding(Ui.dp(this, 12), Ui.dp(this, 9), Ui.dp(this, 12), Ui.dp(this, 9));
        barName = Ui.text(this, "", 12.5f, Ui.TEXT, true);
        barState = Ui.text(this, "", 10f, Ui.TEXT3, false);
        LinearLayout bc = Ui.col(this);
        bc.addView(barName); bc.addView(Ui.space(this, 2)); bc.addView(barState);
        bar.addView(bc, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        barPlay = Ui.icon(this, R.drawable.ic_play, Ui.BG, 14);
        barPlay.setPadding(Ui.dp(this, 9), Ui.dp(this, 9), Ui.dp(this, 9), Ui.dp(this, 9));
        barPlay.setBackground(Ui.round(Ui.ACCENT, 17, this));
        barPlay.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { RadioService.toggle(MainActivity.this); } });
        bar.addView(barPlay, new LinearLayout.LayoutParams(Ui.dp(this, 34), Ui.dp(this, 34)));
        ImageView bx = Ui.icon(this, R.drawable.ic_close, Ui.TEXT3, 14);
        bx.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { RadioService.stop(MainActivity.this); } });
        bar.addView(bx, new LinearLayout.LayoutParams(Ui.dp(this, 30), Ui.dp(this, 30)));
        bar.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            startActivity(new Intent(MainActivity.this, StationListActivity.class).putExtra("focus_id", PlayerBus.current.id));
        } });
        LinearLayout.LayoutParams bl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bl.setMargins(Ui.dp(this, 12), Ui.dp(this, 6), Ui.dp(this, 12), Ui.dp(this, 6));
        root.addView(bar, bl);

        // 底部标签
        tabs = Ui.row(this);
        tabs.setBackgroundColor(0xFF121826);
        for (int i = 0; i < TAB_NAMES.length; i++) {
            final int t = i;
            LinearLayout tb = Ui.col(this);
            tb.setPadding(0, Ui.dp(this, 7), 0, Ui.dp(this, 6));
            tb.addView(Ui.icon(this, TAB_ICONS[i], Ui.TEXT3, 20));
            TextView word = Ui.text(this, TAB_NAMES[i], 10.5f, Ui.TEXT3, false);
            word.setGravity(Gravity.CENTER);
            tb.addView(word);
            tb.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { showTab(t); } });
            tabs.addView(tb, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(tabs);
        showTab(0);
        return root;
    }

    private void showTab(int t) {
        tab = t;
        // The selected tab stands out in the accent colour.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            LinearLayout tb = (LinearLayout) tabs.getChildAt(i);
            ((ImageView) tb.getChildAt(0)).setColorFilter(i == t ? Ui.ACCENT : Ui.TEXT3);
            ((TextView) tb.getChildAt(1)).setTextColor(i == t ? Ui.ACCENT : Ui.TEXT3);
        }
        adapters.clear();
        page.removeAllViews();
        page.addView(t == 0 ? home() : t == 1 ? categories() : t == 2 ? regions() : mine());
    }

    private View home() {
        LinearLayout col = Ui.col(this);
        LinearLayout sr = Ui.row(this);
        sr.setBackgroundResource(R.drawable.bg_search);
        sr.setPadding(Ui.dp(this, 12), 0, Ui.dp(this, 12), 0);
        sr.addView(Ui.icon(this, R.drawable.ic_search, Ui.TEXT3, 16));
        EditText q = new EditText(this);
        q.setHint("搜索频道、地区、分类");
        q.setHintTextColor(Ui.TEXT3);
        q.setTextColor(Ui.TEXT);
        q.setTextSize(14);
        q.setSingleLine(true);
        q.setBackground(null);
        sr.addView(q, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout.LayoutParams sl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Ui.dp(this, 42));
        sl.setMargins(Ui.dp(this, 14), Ui.dp(this, 10), Ui.dp(this, 14), Ui.dp(this, 4));
        col.addView(sr, sl);

        LinearLayout body = Ui.col(this);
        final LinearLayout homeList = Ui.col(this);
        homeList.addView(heading("推荐频道"));
        homeList.addView(list(repo.featured(8)));
        homeList.addView(heading("随便听听"));
        homeList.addView(list(repo.random(5)));
        body.addView(homeList);
        final LinearLayout results = list(new ArrayList<Station>());
        body.addView(results);
        q.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            @Override public void onTextChanged(CharSequence s, int a, int b, int c) { }
            @Override public void afterTextChanged(Editable s) {
                // A blank query finds nothing and brings the home list back.
                ((StationAdapter) results.getTag()).setItems(repo.search(s.toString()));
                homeList.setVisibility(s.toString().trim().length() == 0 ? View.VISIBLE : View.GONE);
            }
        });
        col.addView(scroll(body), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return col;
    }

    private View categories() {
        LinearLayout col = Ui.col(this);
        for (StationRepo.Category c : repo.categories) {
            col.addView(navRow(c.name, c.count, Color.parseColor(StationRepo.catColor(c.id)),
                    new Intent(this, StationListActivity.class).putExtra("cat", c.id).putExtra("title", c.name)));
        }
        col.addView(navRow("全部频道", repo.all.size(), Ui.ACCENT,
                new Intent(this, StationListActivity.class).putExtra("cat", "all").putExtra("title", "全部频道")));
        return scroll(col);
    }

    private View regions() {
        LinearLayout col = Ui.col(this);
        for (String p : repo.provinces) {
            col.addView(navRow(p, repo.provCount(p), Ui.STROKE, new Intent(this, StationListActivity.class).putExtra("prov", p)));
        }
        return scroll(col);
    }

    private View mine() {
        LinearLayout col = Ui.col(this);
        col.addView(heading("我的收藏"));
        col.addView(list(stations(Prefs.favIds(this))));
        LinearLayout rh = Ui.row(this);
        rh.addView(heading("最近收听"), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView clear = Ui.text(this, "清空", 12, Ui.ACCENT, false);
        clear.setPadding(Ui.dp(this, 18), Ui.dp(this, 16), Ui.dp(this, 18), Ui.dp(this, 6));
        clear.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { Prefs.clearRecent(MainActivity.this); showTab(3); } });
        rh.addView(clear);
        col.addView(rh);
        col.addView(list(stations(Prefs.recentIds(this))));
        TextView about = Ui.text(this, "版本 " + BuildConfig.VERSION_NAME + " · 数据更新 " + repo.updated, 11, Ui.TEXT3, false);
        about.setGravity(Gravity.CENTER);
        about.setPadding(0, Ui.dp(this, 24), 0, Ui.dp(this, 16));
        col.addView(about);
        return scroll(col);
    }

    /** Ids no longer in the catalogue are left out. */
    private List<Station> stations(List<String> ids) {
        List<Station> out = new ArrayList<>();
        for (String id : ids) { Station s = repo.getById(id); if (s != null) out.add(s); }
        return out;
    }

    /**
     * The stations' rows, drawn by a StationAdapter and drawn again whenever it changes; the box
     * keeps the adapter as its tag.
     */
    private LinearLayout list(List<Station> items) {
        final LinearLayout box = Ui.col(this);
        box.setPadding(Ui.dp(this, 14), 0, Ui.dp(this, 14), 0);
        final StationAdapter a = new StationAdapter(this, items, play);
        a.registerDataSetObserver(new DataSetObserver() {
            @Override public void onChanged() {
                box.removeAllViews();
                for (int i = 0; i < a.getCount(); i++) box.addView(a.getView(i, null, box));
            }
        });
        a.notifyDataSetChanged();
        box.setTag(a);
        adapters.add(a);
        return box;
    }

    private TextView heading(String s) {
        TextView h = Ui.text(this, s, 15, Ui.TEXT, true);
        h.setPadding(Ui.dp(this, 18), Ui.dp(this, 16), Ui.dp(this, 18), Ui.dp(this, 6));
        return h;
    }

    /** 分类 / 地区的一行：色块、名称、频道数与箭头，点开二级列表。 */
    private View navRow(String name, int count, int color, final Intent target) {
        LinearLayout row = Ui.row(this);
        row.setPadding(Ui.dp(this, 18), Ui.dp(this, 10), Ui.dp(this, 14), Ui.dp(this, 10));
        TextView tile = Ui.text(this, name.substring(0, 1), 15, Color.WHITE, true);
        tile.setGravity(Gravity.CENTER);
        tile.setBackground(Ui.round(color, 10, this));
        row.addView(tile, new LinearLayout.LayoutParams(Ui.dp(this, 36), Ui.dp(this, 36)));
        row.addView(Ui.space(this, 12));
        row.addView(Ui.text(this, name, 15, Ui.TEXT, true), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(Ui.text(this, count + " 个频道", 11, Ui.TEXT3, false));
        row.addView(Ui.icon(this, R.drawable.ic_chevron, Ui.TEXT3, 12));
        row.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { startActivity(target); } });
        return row;
    }

    private ScrollView scroll(View content) {
        ScrollView sv = new ScrollView(this);
        sv.addView(content);
        return sv;
    }

    private void pickSleep() {
        new AlertDialog.Builder(this).setTitle("睡眠定时").setItems(SLEEP_NAMES, new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface d, int i) {
                RadioService.setSleepTimer(MainActivity.this, SLEEP_MINUTES[i]);
                RadioService.toast(MainActivity.this, SLEEP_MINUTES[i] > 0 ? SLEEP_NAMES[i] + "后停止播放" : "睡眠定时已关闭");
            }
        }).show();
    }

    /** Minutes left of the sleep timer, shown again every half minute while it is on. */
    private void showSleep() {
        sleepTv.removeCallbacks(sleepTick);
        long left = PlayerBus.sleepAt - System.currentTimeMillis();
        sleepTv.setText(left > 0 ? (left + 59999) / 60000 + " 分钟后停止" : "");
        if (left > 0) sleepTv.postDelayed(sleepTick, 30000);
    }

    @Override
    public void onPlayerChanged() {
        // Posted to the UI thread so the bus may notify from any thread.
        runOnUiThread(new Runnable() { @Override public void run() {
            for (StationAdapter a : adapters) a.notifyDataSetChanged();
            showSleep();
            bar.setVisibility(PlayerBus.current == null ? View.GONE : View.VISIBLE);
            if (PlayerBus.current != null) {
                barName.setText(PlayerBus.current.name);
                barState.setText(PlayerBus.stateText());
                barPlay.setImageResource(PlayerBus.isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play);
            }
        }});
    }
}

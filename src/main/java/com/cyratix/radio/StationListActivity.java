/*
 * Shows a second-level station list chosen by intent extras, with a header holding the title and
 * count, a scrolling list, and a bottom player bar. onCreate fills items from StationRepo, builds
 * the views, registers with PlayerBus and then calls onPlayerChanged once, so the bar matches the
 * player state from the start. After that, each PlayerBus notification refreshes the rows' play
 * icons and the bar until onDestroy unregisters. Tapping a row records the station as recent and
 * hands it to RadioService; the bar's buttons toggle or stop playback through RadioService.
 */
package com.cyratix.radio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** 二级频道列表：分类 / 省份 / 正在播放时的列表。 */
public class StationListActivity extends Activity implements PlayerBus.Listener {

    /**
     * Filled only in onCreate, before build runs; the adapter copies it, so later changes here
     * would not reach the list.
     */
    private List<Station> items = new ArrayList<>();
    private StationAdapter adapter;
    private LinearLayout bar;
    private TextView barName, barState;
    private ImageView barPlay;
    private String title = "";

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        StationRepo repo = StationRepo.get(this);
        Intent in = getIntent();
        // Extras are checked in a fixed order: a focus_id that resolves to a station wins, then
        // cat, then prov; with none of them the list stays empty.
        String cat = in.getStringExtra("cat");
        String prov = in.getStringExtra("prov");
        title = in.getStringExtra("title");
        String focus = in.getStringExtra("focus_id");

        // The focused station goes first, followed by every other station in repository order, and
        // it is skipped there so it is not listed twice; the title is forced whatever title extra
        // came in.
        if (focus != null && repo.getById(focus) != null) {
            title = "正在播放";
            items.add(repo.getById(focus));
            for (Station s : repo.all) if (!s.id.equals(focus)) items.add(s);
        } else if (cat != null) {
            // The value all selects the whole catalogue; any other value is looked up, and an
            // unknown category gives an empty list.
            if ("all".equals(cat)) items.addAll(repo.all); else items.addAll(repo.cat(cat));
            // Defaults apply only when no title extra was given.
            if (title == null) title = "全部频道";
        } else if (prov != null) {
            items.addAll(repo.prov(prov));
            if (title == null) title = prov;
        }

        // build must run before PlayerBus.add, because onPlayerChanged uses barName, barState and
        // barPlay without null checks.
        setContentView(build());
        PlayerBus.add(this);
        onPlayerChanged();
    }

    /**
     * Unregistering here stops PlayerBus from calling back into a destroyed activity.
     */
    @Override protected void onDestroy() { PlayerBus.remove(this); super.onDestroy(); }

    private View build() {
        LinearLayout root = Ui.col(this);
        root.setBackgroundColor(Ui.BG);

        // 顶部标题栏
        LinearLayout head = Ui.col(this);
        head.setBackgroundResource(R.drawable.bg_hero);
        head.setPadding(Ui.dp(this, 14), Ui.dp(this, 12), Ui.dp(this, 18), Ui.dp(this, 14));
        LinearLayout hr = Ui.row(this);
        ImageView back = Ui.icon(this, R.drawable.ic_back, Ui.TEXT, 20);
        back.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { finish(); } });
        hr.addView(back, new LinearLayout.LayoutParams(Ui.dp(this, 34), Ui.dp(this, 40)));
        hr.addView(Ui.space(this, 4));
        LinearLayout tc = Ui.col(this);
        // title is null only when no title extra came and no extra chose a list, and the header
        // then falls back to a generic label.
        tc.addView(Ui.text(this, title == null ? "频道" : title, 19, Ui.TEXT, true));
        // The count is computed once here, so it reflects items as loaded in onCreate.
        countTv = Ui.text(this, items.size() + " 个频道", 11, Ui.TEXT3, false);
        tc.addView(Ui.space(this, 3));
        tc.addView(countTv);
        hr.addView(tc, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        head.addView(hr);
        root.addView(head);

        // 列表
        ListView lv = new ListView(this);
        lv.setDivider(null); lv.setDividerHeight(0);
        lv.setPadding(Ui.dp(this, 14), Ui.dp(this, 4), Ui.dp(this, 14), Ui.dp(this, 4));
        lv.setClipToPadding(false);
        lv.setVerticalScrollBarEnabled(false);
        lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new StationAdapter(this, items, new StationAdapter.OnStationAction() {
            // The station is pushed to the recents before playback is requested.
            @Override public void onPlay(Station s) { Prefs.pushRecent(StationListActivity.this, s.id); RadioService.play(StationListActivity.this, s); }
            // Left empty because the adapter already redraws the heart itself after toggling.
            @Override public void onFav(Station s) { }
        });
        lv.setAdapter(adapter);
        // Height 0 with weight 1 makes the list fill the space between header and bar, so showing
        // the bar shrinks the list instead of pushing the bar off screen.
        root.addView(lv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // 底部播放条（播放后显示）
        bar = Ui.col(this);
        LinearLayout br = Ui.row(this);
        br.setBackground(Ui.grad("#26324E", "#1B2436", 16, this));
        br.setPadding(Ui.dp(this, 12), Ui.dp(this, 9), Ui.dp(this, 12), Ui.dp(this, 9));
        barName = Ui.text(this, "", 12.5f, Ui.TEXT, true);
        barState = Ui.text(this, "", 10f, Ui.TEXT3, false);
        LinearLayout bc = Ui.col(this);
        bc.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bc.addView(barName); bc.addView(Ui.space(this, 2)); bc.addView(barState);
        br.addView(bc);
        barPlay = Ui.icon(this, R.drawable.ic_play, Ui.BG, 14);
        barPlay.setPadding(Ui.dp(this, 9), Ui.dp(this, 9), Ui.dp(this, 9), Ui.dp(this, 9));
        barPlay.setBackground(Ui.round(Ui.ACCENT, 17, this));
        barPlay.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { RadioService.toggle(StationListActivity.this); } });
        br.addView(barPlay, new LinearLayout.LayoutParams(Ui.dp(this, 34), Ui.dp(this, 34)));
        ImageView bx = Ui.icon(this, R.drawable.ic_close, Ui.TEXT3, 14);
        bx.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { RadioService.stop(StationListActivity.this); } });
        LinearLayout.LayoutParams bxp = new LinearLayout.LayoutParams(Ui.dp(this, 30), Ui.dp(this, 30));
        bxp.leftMargin = Ui.dp(this, 2);
        br.addView(bx, bxp);
        LinearLayout barWrap = Ui.col(this);
        barWrap.setPadding(Ui.dp(this, 12), Ui.dp(this, 6), Ui.dp(this, 12), Ui.dp(this, 10));
        barWrap.addView(br);
        bar.addView(barWrap);
        // Hidden until onPlayerChanged sees a current station.
        bar.setVisibility(View.GONE);
        root.addView(bar);

        return root;
    }

    /**
     * Assigned in build and never updated afterwards.
     */
    private TextView countTv;

    @Override
    public void onPlayerChanged() {
        // The work is posted with runOnUiThread, so PlayerBus may notify from any thread; on the
        // UI thread the runnable runs at once.
        runOnUiThread(new Runnable() { @Override public void run() {
            // Rebuilding the rows moves the pause button to whichever station is now current.
            if (adapter != null) adapter.notifyDataSetChanged();
            if (PlayerBus.current == null) { if (bar != null) bar.setVisibility(View.GONE); }
            else {
                if (bar != null) bar.setVisibility(View.VISIBLE);
                barName.setText(PlayerBus.current.name);
                barState.setText(PlayerBus.stateText());
                // The bar button mirrors the player: pause while playing, play otherwise, and a
                // tap on it toggles through RadioService.
                barPlay.setImageResource(PlayerBus.isPlaying() ? R.drawable.ic_pause : R.drawable.ic_play);
            }
        }});
    }
}

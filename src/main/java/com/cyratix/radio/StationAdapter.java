/*
 * Renders each station as a row built in code: a cover, the name, a subtitle with an optional tag,
 * a favourite heart and a round play button. The adapter keeps its own list, filled by the
 * constructor or replaced through setItems, and reports taps through OnStationAction. The row and
 * the play button both call onPlay, while the heart toggles the favourite in Prefs, redraws itself
 * and then calls onFav. Favourite and playing state are read from Prefs and PlayerBus each time a
 * row is built, so a caller refreshes them with notifyDataSetChanged.
 */
package com.cyratix.radio;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** 电台列表适配器：点整行/播放按钮 → 播放；点红心 → 收藏。 */
public class StationAdapter extends BaseAdapter {

    /**
     * Callback the host implements; the adapter checks for a null action before each call, so it
     * may be created without one.
     */
    public interface OnStationAction {
        void onPlay(Station s);
        void onFav(Station s);
    }

    private final Context ctx;
    /**
     * The adapter's own list, filled with addAll, so later changes to the caller's list show up
     * only after setItems.
     */
    private final List<Station> data = new ArrayList<>();
    private final OnStationAction action;

    public StationAdapter(Context ctx, List<Station> items, OnStationAction a) {
        this.ctx = ctx; this.action = a;
        if (items != null) data.addAll(items);
    }

    /**
     * Replaces the whole list; a null list leaves the adapter empty, and notifyDataSetChanged
     * makes the ListView rebuild its rows.
     */
    public void setItems(List<Station> items) {
        data.clear();
        if (items != null) data.addAll(items);
        notifyDataSetChanged();
    }

    @Override public int getCount() { return data.size(); }
    @Override public Object getItem(int pos) { return data.get(pos); }
    /**
     * The row position doubles as the id, so ids shift whenever setItems changes the order.
     */
    @Override public long getItemId(int pos) { return pos; }

    /**
     * Builds a new row on every call and leaves conv unused, so each redraw re-reads the favourite
     * and playing state for the station at pos.
     */
    @Override
    public View getView(int pos, View conv, ViewGroup parent) {
        final Station s = data.get(pos);

        LinearLayout row = Ui.row(ctx);
        row.setPadding(Ui.dp(ctx, 4), Ui.dp(ctx, 10), Ui.dp(ctx, 4), Ui.dp(ctx, 10));
        row.setMinimumHeight(Ui.dp(ctx, 66));

        // 封面
        row.addView(Ui.avatar(ctx, s, 46));

        // 文字
        LinearLayout col = Ui.col(ctx);
        // Width 0 with weight 1 gives the text column all the space left after the cover, heart
        // and button, so a long name is ellipsized rather than pushing the buttons aside.
        LinearLayout.LayoutParams cl = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        cl.leftMargin = Ui.dp(ctx, 12);
        col.setLayoutParams(cl);
        TextView name = Ui.text(ctx, s.name, 15, Ui.TEXT, true);
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        col.addView(name);
        col.addView(Ui.space(ctx, 5));

        LinearLayout sub = Ui.row(ctx);
        TextView subName = Ui.text(ctx, s.subtitle(), 11.5f, Ui.TEXT3, false);
        subName.setSingleLine(true);
        sub.addView(subName);
        // The tag chip is added only for a non-empty tag; a null or empty tag leaves the subtitle
        // alone on its line.
        if (s.tag != null && s.tag.length() > 0) {
            sub.addView(Ui.space(ctx, 8));
            TextView tag = Ui.text(ctx, s.tag, 10, Ui.TEXT2, false);
            tag.setBackground(Ui.round(0xFF1B2436, 4, ctx));
            tag.setPadding(Ui.dp(ctx, 5), Ui.dp(ctx, 1), Ui.dp(ctx, 5), Ui.dp(ctx, 1));
            sub.addView(tag);
        }
        col.addView(sub);
        row.addView(col);

        // 收藏红心（独立点击，不触发播放）
        boolean fav = Prefs.isFav(ctx, s.id);
        final ImageView heart = Ui.icon(ctx, fav ? R.drawable.ic_heart_filled : R.drawable.ic_heart,
                fav ? Ui.ACCENT : Ui.TEXT3, 19);
        heart.setPadding(Ui.dp(ctx, 8), Ui.dp(ctx, 8), Ui.dp(ctx, 8), Ui.dp(ctx, 8));
        // The heart has its own click listener, so a tap on it is handled there and does not reach
        // the row's play listener.
        heart.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Prefs.toggleFav(ctx, s.id);
                // The state is read back after the toggle instead of being inverted locally, so
                // the icon shows whatever Prefs actually stored.
                boolean now = Prefs.isFav(ctx, s.id);
                heart.setImageResource(now ? R.drawable.ic_heart_filled : R.drawable.ic_heart);
                heart.setColorFilter(now ? Ui.ACCENT : Ui.TEXT3);
                // The heart is redrawn in place before the host is told, so the change shows
                // without a list refresh.
                if (action != null) action.onFav(s);
            }
        });
        row.addView(heart);

        // 播放按钮
        final boolean playing = PlayerBus.current != null && PlayerBus.current.id.equals(s.id) && PlayerBus.isPlaying();
        // The button shows pause on an accent fill only when this station is PlayerBus.current and
        // is playing; current is null-checked first so the id comparison never runs without a
        // station.
        FrameLayout btnWrap = new FrameLayout(ctx);
        LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(Ui.dp(ctx, 38), Ui.dp(ctx, 38));
        bp.leftMargin = Ui.dp(ctx, 4);
        btnWrap.setLayoutParams(bp);
        ImageView btn = Ui.icon(ctx, playing ? R.drawable.ic_pause : R.drawable.ic_play,
                playing ? Ui.BG : Ui.ACCENT, 14);
        btn.setPadding(Ui.dp(ctx, 11), Ui.dp(ctx, 11), Ui.dp(ctx, 11), Ui.dp(ctx, 11));
        btn.setBackground(playing ? Ui.round(Ui.ACCENT, 19, ctx) : Ui.roundStroke(0xFF1B2436, 19, Ui.STROKE, ctx));
        btnWrap.addView(btn, new FrameLayout.LayoutParams(Ui.dp(ctx, 38), Ui.dp(ctx, 38)));
        row.addView(btnWrap);

        // 点行 / 点按钮 → 播放
        View.OnClickListener playClick = new View.OnClickListener() {
            @Override public void onClick(View v) { if (action != null) action.onPlay(s); }
        };
        // Row and button frame share one listener, so a tap anywhere outside the heart plays the
        // station.
        row.setOnClickListener(playClick);
        btnWrap.setOnClickListener(playClick);

        return row;
    }
}

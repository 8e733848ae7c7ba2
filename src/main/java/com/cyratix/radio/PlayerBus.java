/*
 * Keeps playback state in static fields and tells registered listeners when it changes. A writer
 * updates current, state, message or sleepAt, then calls notifyChanged; listeners read the fields
 * back, often through stateText or isPlaying.
 */
package com.cyratix.radio;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 播放状态进程内总线（服务 -> UI）。
 * 服务在状态变化时通知各监听器。
 */
public final class PlayerBus {

    public static final int IDLE = 0;
    public static final int BUFFERING = 1;
    public static final int PLAYING = 2;
    public static final int PAUSED = 3;
    public static final int ERROR = 4;

    /** 当前已提交播放的电台；null 表示从未播放/已停止 */
    public static Station current = null;
    public static int state = IDLE;
    public static String message = "";
    /** 睡眠定时到期时间戳（毫秒）；0 表示未开启 */
    public static long sleepAt = 0;

    /**
     * Copy-on-write, so a listener can add or remove itself during notifyChanged without breaking
     * the loop.
     */
    private static final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public interface Listener {
        void onPlayerChanged();
    }

    private PlayerBus() {
    }

    public static void add(Listener l) {
        // Adding the same listener twice is ignored, so it is called once per change.
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }

    public static void remove(Listener l) {
        listeners.remove(l);
    }

    public static void notifyChanged() {
        for (Listener l : listeners) {
            // An exception from one listener is swallowed so the rest are still notified.
            try {
                l.onPlayerChanged();
            } catch (Exception ignored) {
            }
        }
    }

    /** 当前状态的一句话描述 */
    public static String stateText() {
        if (current == null) return "";
        switch (state) {
            case PLAYING:
                return "正在直播 · " + current.subtitle();
            case BUFFERING:
                return "正在缓冲…";
            case PAUSED:
                return "已暂停 · " + current.subtitle();
            case ERROR:
                return message.length() > 0 ? message : "播放失败";
            default:
                return current.subtitle();
        }
    }

    public static boolean isPlaying() {
        return state == PLAYING;
    }
}

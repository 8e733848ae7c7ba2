/*
 * Plays a station's stream URL through MediaPlayer as a started foreground service and mirrors its
 * progress into PlayerBus and a notification. play, toggle and stop send intents that
 * onStartCommand routes to startStation, pause or stopEverything. startStation builds a player and
 * prepares it asynchronously; onPrepared starts it, while onError first switches to the backup
 * URL, then schedules one delayed restart of the primary, and otherwise reports ERROR. The wake
 * lock is acquired when playback starts or resumes and released on pause, final error or stop;
 * audio focus is requested on start and resume and abandoned on stop or destroy. Delayed restarts
 * and the sleep timer run on a main-looper Handler.
 */
package com.cyratix.radio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.Toast;

/**
 * 播放服务：
 *   - 直接播放电台直播流。
 *   - 作为前台服务播放。
 *   - 失败自动切备用线路，并再重试一次。
 *   - 音频焦点与"耳机拔出自动暂停"。
 * 状态通过 PlayerBus 实时广播给前台界面。
 */
public class RadioService extends Service implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnInfoListener {

    /**
     * Intent actions handled by onStartCommand; the notification's buttons send TOGGLE and STOP.
     */
    public static final String ACTION_PLAY = "com.cyratix.radio.PLAY";
    public static final String ACTION_TOGGLE = "com.cyratix.radio.TOGGLE";
    public static final String ACTION_STOP = "com.cyratix.radio.STOP";

    private static final String CHANNEL_ID = "radio_playback";
    /**
     * One id is shared by startForeground, notify and cancel, so all three act on the same
     * notification.
     */
    private static final int NOTIF_ID = 1031;

    /**
     * Set in onCreate and cleared in onDestroy. setSleepTimer reaches the running service through
     * it; when it is null, only the timestamp is recorded, and onCreate schedules it.
     */
    public static RadioService instance;

    /**
     * Current player; a new one is built for each prepared stream, including the backup switch,
     * and releasePlayer sets it to null.
     */
    private MediaPlayer mp;
    private Station station;
    /**
     * True once onError has switched this station to its backup URL; startStation clears it, and
     * while it is set a paused toggle restarts from the primary instead of resuming.
     */
    private boolean useBackup;
    /**
     * Full delayed restarts already used for this station; onError allows one. A new play request
     * or a successful prepare resets it.
     */
    private int retry;
    private String usingUrl;
    private boolean preparing;
    /**
     * Tracks whether startForeground succeeded; updateNotification refreshes the posted
     * notification while this is true, and in ERROR regardless.
     */
    private boolean foreground;

    private PowerManager.WakeLock wakeLock;
    private AudioManager audioManager;
    private AudioFocusRequest focusRequest;
    /**
     * Set when a transient focus loss paused live playback, so a later AUDIOFOCUS_GAIN resumes it;
     * a permanent loss clears it so the user must press play.
     */
    private boolean pausedByFocus;

    private NotificationManager nm;
    private Handler handler;
    private BroadcastReceiver noisyReceiver;

    /**
     * Fires when the sleep timer expires: clears the deadline and stops playback and the service.
     */
    private final Runnable sleepRunnable = new Runnable() {
        @Override
        public void run() {
            PlayerBus.sleepAt = 0;
            stopEverything();
        }
    };

    // ------------------------------------------------------------------ //
    // 生命周期
    // ------------------------------------------------------------------ //

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Main-looper Handler for the sleep timer and delayed restarts, so they run on the same
        // thread as onStartCommand.
        handler = new Handler(Looper.getMainLooper());
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        createChannel();

        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wanxiang:radio");
        // Not reference counted, so one release frees it however many times acquire ran;
        // acquireWakeLock also skips when it is already held.
        wakeLock.setReferenceCounted(false);

        noisyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                    pause(); // 耳机拔出/蓝牙断开 -> 自动暂停
                }
            }
        };
        // Registered for the service's lifetime and unregistered in onDestroy.
        registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));

        // A sleep timer set while the service was not running is scheduled now, if still ahead.
        long left = PlayerBus.sleepAt - System.currentTimeMillis();
        // Example: a 10-minute timer set while no service ran, with the service created 3 minutes
        // later, fires after 7 minutes.
        if (left > 0) handler.postDelayed(sleepRunnable, left);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives a null action, which matches none of the branches below.
        String act = intent == null ? null : intent.getAction();
        if (ACTION_STOP.equals(act)) {
            stopEverything();
            return START_NOT_STICKY;
        } else if (ACTION_TOGGLE.equals(act)) {
            // Toggle pauses while playing or buffering; otherwise it replays the last station,
            // which startStation turns into a resume when paused on the primary URL. With no
            // station it does nothing.
            if (PlayerBus.isPlaying() || PlayerBus.state == PlayerBus.BUFFERING) {
                pause();
            } else if (station != null) {
                startStation(station);
            }
            return START_NOT_STICKY;
        } else if (ACTION_PLAY.equals(act) && intent != null) {
            // Rebuilds the Station from the extras written by play; a missing or empty url leaves
            // the request unanswered.
            Station st = new Station(
                    intent.getStringExtra("id"),
                    intent.getStringExtra("name"),
                    intent.getStringExtra("cat"),
                    intent.getStringExtra("prov"),
                    intent.getStringExtra("url"),
                    intent.getStringExtra("backup"),
                    intent.getStringExtra("tag"));
            if (st.url != null && st.url.length() > 0) startStation(st);
        }
        return START_NOT_STICKY;
    }

    // ------------------------------------------------------------------ //
    // 对外指令（同进程）
    // ------------------------------------------------------------------ //

    /** 开始收听电台。 */
    public static void play(Context ctx, Station st) {
        Intent it = new Intent(ctx, RadioService.class);
        it.setAction(ACTION_PLAY);
        it.putExtra("id", st.id);
        it.putExtra("name", st.name);
        it.putExtra("cat", st.cat);
        it.putExtra("prov", st.prov);
        it.putExtra("url", st.url);
        it.putExtra("backup", st.backup);
        it.putExtra("tag", st.tag);
        // From Android O a service started this way must call startForeground soon after;
        // startStation does that through ensureForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ctx.startForegroundService(it);
        else ctx.startService(it);
    }

    /** 播放/暂停切换。 */
    public static void toggle(Context ctx) {
        Intent it = new Intent(ctx, RadioService.class);
        it.setAction(ACTION_TOGGLE);
        ctx.startService(it);
    }

    /** 停止并关闭播放。 */
    public static void stop(Context ctx) {
        Intent it = new Intent(ctx, RadioService.class);
        it.setAction(ACTION_STOP);
        ctx.startService(it);
    }

    /** 设置/取消睡眠定时（minutes <= 0 为取消）。 */
    public static void setSleepTimer(Context ctx, int minutes) {
        if (minutes <= 0) {
            PlayerBus.sleepAt = 0;
            // Cancelling clears the deadline and any pending callback, then notifies listeners so
            // they can drop the countdown.
            if (instance != null) instance.handler.removeCallbacks(instance.sleepRunnable);
            PlayerBus.notifyChanged();
            return;
        }
        // Example: minutes = 30 stores now + 1,800,000 ms in sleepAt and, if the service runs,
        // schedules the callback 1,800,000 ms out.
        PlayerBus.sleepAt = System.currentTimeMillis() + minutes * 60000L;
        if (instance != null) {
            // Removing first keeps a single pending timer when the timer is set again.
            instance.handler.removeCallbacks(instance.sleepRunnable);
            instance.handler.postDelayed(instance.sleepRunnable, minutes * 60000L);
        }
        PlayerBus.notifyChanged();
    }

    // ------------------------------------------------------------------ //
    // 核心播放逻辑
    // ------------------------------------------------------------------ //

    private void startStation(Station st) {
        // 同一频道且已暂停 -> 直接恢复
        if (station != null && station.id != null && station.id.equals(st.id)
                && mp != null && !useBackup && PlayerBus.state == PlayerBus.PAUSED) {
            resume();
            return;
        }
        // Failover state is reset so onError starts again from the primary URL. A new play request
        // also starts the restart count again; a restart of this station keeps it, even when its
        // url fails at once, inside this call.
        if (st != station) retry = 0;
        station = st;
        useBackup = false;
        // The bus is updated before the player exists, so listeners show BUFFERING for the new
        // station at once.
        PlayerBus.current = st;
        PlayerBus.message = "";
        PlayerBus.state = PlayerBus.BUFFERING;
        PlayerBus.notifyChanged();

        // Wake lock, focus and foreground status are taken before preparing so buffering is not
        // cut off by sleep; ensureForeground also meets the startForegroundService requirement.
        acquireWakeLock();
        requestFocus();
        ensureForeground();

        // The old player is released first so one stream and one set of callbacks are live.
        releasePlayer();
        usingUrl = st.url;
        preparing = true;
        try {
            mp = new MediaPlayer();
            mp.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build());
            mp.setOnPreparedListener(this);
            mp.setOnErrorListener(this);
            mp.setOnCompletionListener(this);
            mp.setOnInfoListener(this);
            mp.setDataSource(st.url); // 把直播流地址交给 MediaPlayer
            // prepareAsync returns at once; onPrepared or onError continues the flow.
            mp.prepareAsync();
        } catch (Exception e) {
            // A synchronous failure from setDataSource or prepareAsync goes through the same
            // failover path as an asynchronous error.
            onError(mp, 0, 0);
        }
        // Refreshes the notification with the BUFFERING text, or with the error text if onError
        // already gave up.
        updateNotification();
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        preparing = false;
        // A pause while buffering holds: the prepared player waits for the next toggle.
        if (PlayerBus.state == PlayerBus.PAUSED) return;
        try {
            player.start();
            PlayerBus.state = PlayerBus.PLAYING;
            // A successful start resets retry, so a later failure gets its own delayed restart.
            retry = 0;
        } catch (Exception e) {
            // start can throw on an invalid player state; that becomes ERROR directly, without
            // failover.
            PlayerBus.state = PlayerBus.ERROR;
            PlayerBus.message = "播放失败";
        }
        PlayerBus.notifyChanged();
        updateNotification();
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        preparing = false;
        // The message is set on each call but shown by stateText only once state reaches ERROR.
        PlayerBus.message = "该频道暂时无法播放";
        // 已经主用失败 -> 试备用线路
        if (!useBackup && station != null && station.backup != null && station.backup.length() > 0) {
            // The backup is tried once per startStation, since useBackup stays true until the next
            // startStation clears it.
            useBackup = true;
            PlayerBus.state = PlayerBus.BUFFERING;
            PlayerBus.notifyChanged();
            releasePlayer();
            try {
                mp = new MediaPlayer();
                mp.setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build());
                mp.setOnPreparedListener(this);
                mp.setOnErrorListener(this);
                mp.setOnCompletionListener(this);
                mp.setOnInfoListener(this);
                mp.setDataSource(station.backup);
                usingUrl = station.backup;
                mp.prepareAsync();
                // Returning true marks the error handled, so MediaPlayer does not go on to call
                // onCompletion for it.
                return true;
            } catch (Exception ignored) {
            }
        }
        // 已经换过备用仍失败：再给一次主用重试
        if (retry < 1) {
            retry++;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // startStation 对同一频道保留已用的重试次数，死链不会无限重启
                    if (station != null) startStation(station);
                }
            }, 1200);
            return true;
        }
        // Giving up releases the player, wake lock and foreground status but keeps station, then
        // posts the ERROR notification; its play button sends TOGGLE, which restarts the kept
        // station.
        PlayerBus.state = PlayerBus.ERROR;
        PlayerBus.notifyChanged();
        releasePlayer();
        releaseWakeLock();
        stopForegroundCompat();
        updateNotification();
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // 直播流理论上不结束；结束时自动重连
        if (station != null) {
            // The Runnable re-checks station because stopEverything may have cleared it during the
            // 500 ms delay.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (station != null) startStation(station);
                }
            }, 500);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer player, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            PlayerBus.state = PlayerBus.BUFFERING;
            PlayerBus.notifyChanged();
            updateNotification();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && player.isPlaying()) {
            PlayerBus.state = PlayerBus.PLAYING;
            PlayerBus.notifyChanged();
            updateNotification();
        }
        return false;
    }

    private void pause() {
        try {
            // Pausing works while still preparing: isPlaying is false then, the state alone
            // becomes PAUSED, and onPrepared will not start playback.
            if (mp != null && mp.isPlaying()) mp.pause();
        } catch (Exception ignored) {
        }
        PlayerBus.state = PlayerBus.PAUSED;
        // Audio focus and foreground status are kept; the wake lock is the one resource dropped
        // here.
        releaseWakeLock();
        PlayerBus.notifyChanged();
        updateNotification();
    }

    private void resume() {
        // A failure of start, or a missing player, falls back to a full startStation of the same
        // station.
        try {
            if (mp != null) {
                mp.start();
                PlayerBus.state = PlayerBus.PLAYING;
                acquireWakeLock();
                requestFocus();
                PlayerBus.notifyChanged();
                updateNotification();
            } else if (station != null) {
                startStation(station);
            }
        } catch (Exception e) {
            if (station != null) startStation(station);
        }
    }

    /**
     * Clears both the bus and the service's station first, so delayed restarts that check station
     * do nothing, then tears down player, lock, focus, timer and notification and stops the
     * service.
     */
    private void stopEverything() {
        PlayerBus.state = PlayerBus.IDLE;
        PlayerBus.current = null;
        station = null;
        retry = 0;
        releasePlayer();
        releaseWakeLock();
        abandonFocus();
        PlayerBus.sleepAt = 0;
        handler.removeCallbacks(sleepRunnable);
        PlayerBus.notifyChanged();
        stopForegroundCompat();
        nm.cancel(NOTIF_ID);
        stopSelf();
    }

    /**
     * reset before release; failures are ignored so mp and preparing are cleared regardless.
     */
    private void releasePlayer() {
        try {
            if (mp != null) {
                mp.reset();
                mp.release();
            }
        } catch (Exception ignored) {
        }
        mp = null;
        preparing = false;
    }

    @Override
    public void onDestroy() {
        instance = null;
        releasePlayer();
        releaseWakeLock();
        abandonFocus();
        // Drops the sleep timer and any pending restart Runnables so none runs against a destroyed
        // service.
        handler.removeCallbacksAndMessages(null);
        try {
            unregisterReceiver(noisyReceiver);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns null; callers drive the service through intents and the static instance.
        return null;
    }

    // ------------------------------------------------------------------ //
    // 通知（前台服务）
    // ------------------------------------------------------------------ //

    private void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance with sound, vibration and badge off keeps the playback notification
            // quiet; older versions need no channel.
            NotificationChannel ch = new NotificationChannel(
                    CHANNEL_ID, "收音机播放", NotificationManager.IMPORTANCE_LOW);
            ch.setShowBadge(false);
            ch.setSound(null, null);
            ch.enableVibration(false);
            nm.createNotificationChannel(ch);
        }
    }

    /**
     * FLAG_IMMUTABLE is added from Android M; FLAG_UPDATE_CURRENT refreshes the extras of a reused
     * PendingIntent.
     */
    private static int piFlags() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0)
                | PendingIntent.FLAG_UPDATE_CURRENT;
    }

    private Notification buildNotification() {
        String title = station == null ? "万象收音机" : station.name;
        String text;
        if (PlayerBus.state == PlayerBus.BUFFERING) text = "正在缓冲…";
        else if (PlayerBus.state == PlayerBus.PAUSED) text = "已暂停";
        else if (PlayerBus.state == PlayerBus.ERROR) text = "播放失败，点击重试";
        else text = "正在直播 · " + (station == null ? "" : station.subtitle());

        Intent open = new Intent(this, MainActivity.class);
        open.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentPi = PendingIntent.getActivity(this, 0, open, piFlags());
        PendingIntent togglePi = PendingIntent.getService(this, 1,
                new Intent(this, RadioService.class).setAction(ACTION_TOGGLE), piFlags());
        PendingIntent stopPi = PendingIntent.getService(this, 2,
                new Intent(this, RadioService.class).setAction(ACTION_STOP), piFlags());

        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            b = new Notification.Builder(this, CHANNEL_ID);
        } else {
            b = new Notification.Builder(this);
        }
        // Ongoing only while playing or buffering; setOnlyAlertOnce keeps the frequent refreshes
        // silent.
        b.setSmallIcon(R.drawable.ic_notif)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentPi)
                .setOngoing(PlayerBus.state == PlayerBus.PLAYING || PlayerBus.state == PlayerBus.BUFFERING)
                .setOnlyAlertOnce(true)
                .setShowWhen(false);

        // The first action mirrors the state, pause while playing or buffering and play otherwise;
        // both send TOGGLE, which onStartCommand interprets the same way.
        if (PlayerBus.state == PlayerBus.PLAYING || PlayerBus.state == PlayerBus.BUFFERING) {
            b.addAction(new Notification.Action.Builder(
                    android.R.drawable.ic_media_pause, "暂停", togglePi).build());
        } else {
            b.addAction(new Notification.Action.Builder(
                    android.R.drawable.ic_media_play, "播放", togglePi).build());
        }
        b.addAction(new Notification.Action.Builder(
                android.R.drawable.ic_menu_close_clear_cancel, "关闭", stopPi).build());
        return b.build();
    }

    private void ensureForeground() {
        // startStation calls this for each new stream, but the service enters the foreground once;
        // if startForeground throws, foreground stays false and updateNotification skips non-error
        // refreshes.
        if (foreground) return;
        try {
            startForeground(NOTIF_ID, buildNotification());
            foreground = true;
        } catch (Exception e) {
            foreground = false;
        }
    }

    /**
     * stopForeground(true) also removes the notification; updateNotification may post it again in
     * ERROR.
     */
    private void stopForegroundCompat() {
        if (foreground) {
            try {
                stopForeground(true);
            } catch (Exception ignored) {
            }
            foreground = false;
        }
    }

    private void updateNotification() {
        // Nothing is posted without a station, so after stopEverything a late refresh cannot bring
        // the notification back.
        if (station == null) return;
        try {
            // ERROR posts even outside the foreground, so the failure notification survives
            // stopForegroundCompat.
            if (PlayerBus.state == PlayerBus.ERROR) {
                nm.notify(NOTIF_ID, buildNotification());
            } else if (foreground) {
                nm.notify(NOTIF_ID, buildNotification());
            }
        } catch (Exception ignored) {
        }
    }

    // ------------------------------------------------------------------ //
    // 音频焦点 / 唤醒锁
    // ------------------------------------------------------------------ //

    private final AudioManager.OnAudioFocusChangeListener focusListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    // A permanent loss pauses without remembering it, so regaining focus later
                    // does not restart playback on its own.
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                        pausedByFocus = false;
                        pause();
                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        // A transient loss pauses live playback and records that, so GAIN resumes
                        // just what focus took away; a buffering stream is left alone.
                        pausedByFocus = PlayerBus.state == PlayerBus.PLAYING;
                        if (pausedByFocus) pause();
                    } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                        try {
                            // Full volume again after ducking.
                            if (mp != null) mp.setVolume(1f, 1f);
                        } catch (Exception ignored) {
                        }
                        if (pausedByFocus) {
                            pausedByFocus = false;
                            resume();
                        }
                    } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
                        try {
                            // Ducking lowers the volume to a quarter instead of pausing, matching
                            // setWillPauseWhenDucked(false); GAIN restores 1.0.
                            if (mp != null) mp.setVolume(0.25f, 0.25f);
                        } catch (Exception ignored) {
                        }
                    }
                }
            };

    private void requestFocus() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The request is built once and reused, so abandonFocus can pass the same object
                // back.
                if (focusRequest == null) {
                    focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setAudioAttributes(new AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_MEDIA)
                                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                    .build())
                            .setOnAudioFocusChangeListener(focusListener)
                            .setWillPauseWhenDucked(false)
                            .build();
                }
                audioManager.requestAudioFocus(focusRequest);
            } else {
                audioManager.requestAudioFocus(focusListener,
                        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        } catch (Exception ignored) {
        }
    }

    private void abandonFocus() {
        try {
            // Pre-O, or O and later before any request was built, falls back to the listener-based
            // abandon call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && focusRequest != null) {
                audioManager.abandonAudioFocusRequest(focusRequest);
            } else {
                audioManager.abandonAudioFocus(focusListener);
            }
        } catch (Exception ignored) {
        }
    }

    private void acquireWakeLock() {
        try {
            // The 6-hour timeout (21,600,000 ms) releases the lock by itself if no release call
            // comes.
            if (!wakeLock.isHeld()) wakeLock.acquire(6 * 60 * 60 * 1000L); // 最长 6 小时兜底
        } catch (Exception ignored) {
        }
    }

    private void releaseWakeLock() {
        try {
            if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
        } catch (Exception ignored) {
        }
    }

    /** Toast 提示。 */
    public static void toast(final Context ctx, final String msg) {
        // Must run on a thread with a Looper, such as the main thread.
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }
}

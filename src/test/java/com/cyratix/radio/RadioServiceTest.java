package com.cyratix.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import java.io.IOException;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RadioServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Station voice = StationRepo.get(app).getById("cnr_voice");
    private ShadowMediaPlayer player;
    private ServiceController<RadioService> service;

    @Before public void setUp() {
        Screen.resetPlayer();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);
    }

    private static void stream(String url) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(86_400_000, 100));
    }

    private static void dead(String url) {
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("unreachable"));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Plays as a screen does: RadioService.play, then the service runs the intent it started. */
    private RadioService play(Station s) {
        RadioService.play(app, s);
        Intent it = shadowOf(app).getNextStartedService();
        assertEquals(RadioService.ACTION_PLAY, it.getAction());
        service = Robolectric.buildService(RadioService.class, it).create().startCommand(0, 1);
        return service.get();
    }

    /** The default station, once its stream has started. */
    private void playing() {
        stream(voice.url);
        play(voice);
        idle(100);
    }

    private void send(Intent it) {
        service.withIntent(it).startCommand(0, 2);
    }

    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1031);
    }

    @Test public void playBuffersThenPlaysInTheForegroundWithPauseCloseAndOpen() {
        stream(voice.url);
        RadioService svc = play(voice);
        assertEquals(PlayerBus.BUFFERING, PlayerBus.state);
        idle(100);
        assertEquals(PlayerBus.PLAYING, PlayerBus.state);
        assertEquals("中国之声", PlayerBus.current.name);
        assertTrue(player.isReallyPlaying());
        assertNotNull(shadowOf(svc).getLastForegroundNotification());
        Notification n = notification();
        assertEquals("中国之声", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("正在直播 · 全国 · 新闻", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("暂停", n.actions[0].title);
        assertEquals("关闭", n.actions[1].title);
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test public void notificationActionsPauseResumeAndStop() {
        playing();
        send(shadowOf(notification().actions[0].actionIntent).getSavedIntent());
        assertEquals(PlayerBus.PAUSED, PlayerBus.state);
        assertEquals("播放", notification().actions[0].title);
        send(shadowOf(notification().actions[0].actionIntent).getSavedIntent());
        assertEquals(PlayerBus.PLAYING, PlayerBus.state);

        send(shadowOf(notification().actions[1].actionIntent).getSavedIntent());
        assertEquals(PlayerBus.IDLE, PlayerBus.state);
        assertNull(PlayerBus.current);
        assertNull(notification());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test public void pauseWhileBufferingHoldsUntilTheNextToggle() {
        stream(voice.url);
        play(voice);
        send(new Intent(app, RadioService.class).setAction(RadioService.ACTION_TOGGLE));
        idle(100);
        assertEquals(PlayerBus.PAUSED, PlayerBus.state);
        assertFalse(player.isReallyPlaying());
        send(new Intent(app, RadioService.class).setAction(RadioService.ACTION_TOGGLE));
        assertTrue(player.isReallyPlaying());
    }

    @Test public void failingUrlFallsBackToTheBackup() {
        dead(voice.url);
        stream(voice.backup);
        play(voice);
        idle(100);
        assertEquals(PlayerBus.PLAYING, PlayerBus.state);
    }

    @Test public void deadStationRestartsOnceThenFails() {
        dead(voice.url);
        dead(voice.backup);
        play(voice);
        idle(1199);
        assertEquals(PlayerBus.BUFFERING, PlayerBus.state);
        idle(1);
        assertEquals(PlayerBus.ERROR, PlayerBus.state);
        assertEquals("该频道暂时无法播放", PlayerBus.stateText());
        assertEquals("播放失败，点击重试", notification().extras.getString(Notification.EXTRA_TEXT));
        idle(60_000);
        assertEquals(PlayerBus.ERROR, PlayerBus.state);
    }

    @Test public void sleepTimerStopsPlaybackAndZeroCancels() {
        playing();
        RadioService.setSleepTimer(app, 1);
        RadioService.setSleepTimer(app, 0);
        idle(120_000);
        assertEquals(PlayerBus.PLAYING, PlayerBus.state);
        RadioService.setSleepTimer(app, 2);
        assertTrue(PlayerBus.sleepAt > System.currentTimeMillis());
        idle(120_000);
        assertEquals(PlayerBus.IDLE, PlayerBus.state);
        assertEquals(0, PlayerBus.sleepAt);
    }

    @Test public void sleepTimerSetBeforePlaybackStopsIt() {
        RadioService.setSleepTimer(app, 1);
        playing();
        idle(60_000);
        assertEquals(PlayerBus.IDLE, PlayerBus.state);
    }

    @Test public void unpluggedHeadphonesPause() {
        playing();
        app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle(0);
        assertEquals(PlayerBus.PAUSED, PlayerBus.state);
    }

    @Test public void audioFocusLossPausesGainResumesOnlyAfterTransientLossAndDuckingLowersVolume() {
        playing();
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        assertNotNull(focus);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.25f, player.getLeftVolume(), 0f);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(PlayerBus.PAUSED, PlayerBus.state);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(PlayerBus.PLAYING, PlayerBus.state);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(PlayerBus.PAUSED, PlayerBus.state);
    }
}

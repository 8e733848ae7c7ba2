package com.cyratix.radio;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerBusTest {

    @Before public void setUp() {
        Screen.resetPlayer();
    }

    @Test public void stateTextFollowsTheState() {
        assertEquals("", PlayerBus.stateText());
        PlayerBus.current = new Station("x", "测试台", "music", "上海", "u", "", "");
        assertEquals("上海 · 音乐", PlayerBus.stateText());
        PlayerBus.state = PlayerBus.BUFFERING;
        assertEquals("正在缓冲…", PlayerBus.stateText());
        PlayerBus.state = PlayerBus.PLAYING;
        assertEquals("正在直播 · 上海 · 音乐", PlayerBus.stateText());
        PlayerBus.state = PlayerBus.PAUSED;
        assertEquals("已暂停 · 上海 · 音乐", PlayerBus.stateText());
        PlayerBus.state = PlayerBus.ERROR;
        assertEquals("播放失败", PlayerBus.stateText());
        PlayerBus.message = "该频道暂时无法播放";
        assertEquals("该频道暂时无法播放", PlayerBus.stateText());
    }

    @Test public void aThrowingListenerDoesNotStopTheOthers() {
        final AtomicInteger calls = new AtomicInteger();
        PlayerBus.Listener bad = () -> { throw new IllegalStateException("broken screen"); };
        PlayerBus.Listener good = calls::incrementAndGet;
        PlayerBus.add(bad);
        PlayerBus.add(good);
        PlayerBus.add(good);
        PlayerBus.notifyChanged();
        PlayerBus.remove(bad);
        PlayerBus.remove(good);
        assertEquals(1, calls.get());
    }
}

/*
 * Checks that GBSound and GBMusic follow GBSetting: they stay silent when their setting is off,
 * and their volume is scaled by the game volume. Each test wraps a Sound or Music in a proxy that
 * logs every call and tracks whether play or pause came last. The static settings are put back
 * after every test.
 */
package com.gartelix.audio;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.gartelix.basic.GBSetting;
import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AudioRulesTest {
    /**
     * JUnit builds a new instance for each test, so these values are the settings as they stood
     * before that test changed them.
     */
    private final boolean music = GBSetting.CAN_PLAY_MUSIC, sound = GBSetting.CAN_PLAY_SOUND;
    private final float volume = GBSetting.GAME_VOLUME;

    /** Calls made on a Music or Sound, as "name value". */
    private final List<String> calls = new ArrayList<String>();
    private boolean playing;

    @After
    public void restore() {
        GBSetting.CAN_PLAY_MUSIC = music;
        GBSetting.CAN_PLAY_SOUND = sound;
        GBSetting.GAME_VOLUME = volume;
    }

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Only the first argument is logged, so play(0.4f) becomes "play 0.4" and a call with
            // no arguments is just its name.
            calls.add(method.getName() + (args == null ? "" : " " + args[0]));
            if (method.getName().equals("play")) playing = true;
            if (method.getName().equals("pause")) playing = false;
            if (method.getName().equals("isPlaying")) return playing;
            // Methods returning long, such as Sound.play's id, get 0 because a null cannot be
            // unboxed; every other method gets null.
            return method.getReturnType() == long.class ? 0L : null;
        });
    }

    @Test
    public void soundPlaysOnlyWhenAllowedAtTheGameVolume() {
        GBSound click = new GBSound(recorder(Sound.class), 0.5f);
        GBSetting.CAN_PLAY_SOUND = false;
        click.playSound();
        assertTrue(calls.isEmpty());
        GBSetting.CAN_PLAY_SOUND = true;
        GBSetting.GAME_VOLUME = 0.8f;
        click.playSound();
        // The sound's 0.5 times the 0.8 game volume gives 0.4.
        assertEquals("play 0.4", calls.get(0));
    }

    @Test
    public void musicFollowsItsSettingAndTheGameVolumeWithinItsCap() {
        GBMusic theme = new GBMusic(recorder(Music.class), 0.6f, true);
        GBSetting.CAN_PLAY_MUSIC = false;
        theme.handleMusic();
        assertFalse(playing);
        GBSetting.CAN_PLAY_MUSIC = true;
        GBSetting.GAME_VOLUME = 0.5f;
        theme.handleMusic();
        assertTrue(playing);
        // The 0.6 cap times the 0.5 game volume gives 0.3.
        assertTrue(calls.contains("setVolume 0.3"));
        theme.setVolume(2f);
        // A request above the cap stays at 0.6, and a negative one is sent as 0.0.
        assertEquals(0.6f, theme.getVolume(), 0f);
        theme.setVolume(-1f);
        assertEquals("setVolume 0.0", calls.get(calls.size() - 1));
        GBSetting.CAN_PLAY_MUSIC = false;
        theme.handleMusic();
        assertFalse(playing);
        // Music used as an effect follows the sound setting instead.
        GBSetting.CAN_PLAY_SOUND = true;
        theme.handleMusicAsSound();
        assertTrue(playing);
    }
}

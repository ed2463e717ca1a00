/*
 * Wraps a libGDX Music track with a local volume kept between 0 and the constructor's volume, and
 * sends the player that value times GBSetting.GAME_VOLUME. handleMusic and handleMusicAsSound play
 * or pause the track from the music or sound flag. fadeIn and fadeOut change the local volume by
 * fadeSpeed per call, but only while the track plays.
 */
package com.gartelix.audio;

import com.badlogic.gdx.audio.Music;
import com.gartelix.basic.GBSetting;

public class GBMusic {
    private Music music;
    private float defaultVolume;
    private float volume;
    /**
     * Volume change applied by each fadeIn or fadeOut call.
     */
    private float fadeSpeed = 0.01f;

    public GBMusic(Music music, float volume, boolean isLooping) {
        this.music = music;
        this.defaultVolume = volume;
        this.volume = defaultVolume;
        music.setLooping(isLooping);

        try {
            // This value is not scaled by GAME_VOLUME; the scaled value applies from the first
            // setVolume call, which both handle methods make.
            music.setVolume(volume);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pauseMusic() {
        if (music.isPlaying()) {
            music.pause();
        }
    }

    public void handleMusic() {

        if (GBSetting.CAN_PLAY_MUSIC) {
            setVolume(volume);

            if (!music.isPlaying()) {
                music.play();
            }
        } else {
            if (music.isPlaying()) {
                music.pause();
            }
        }
    }

    public void handleMusicAsSound() {

        if (GBSetting.CAN_PLAY_SOUND) {
            setVolume(volume);
            if (!music.isPlaying()) {
                music.play();
            }
        } else {
            if (music.isPlaying()) {
                music.pause();
            }
        }
    }

    public boolean isPlaying() {
        return music.isPlaying();
    }

    public void fadeIn(float maxVolume) {
        if (music.isPlaying()) {
            // Steps only while the next step stays below maxVolume: with fadeSpeed 0.01, 0.50
            // becomes 0.51, but 0.795 stays put because 0.805 is not below 0.8.
            if (volume + fadeSpeed < maxVolume) {
                volume += fadeSpeed;
                setVolume(volume);
            }
        }
    }

    public void fadeOut(float minVolume) {
        if (music.isPlaying()) {
            if (volume - fadeSpeed > minVolume) {
                volume -= fadeSpeed;
                setVolume(volume);
            }
        }
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        // Clamps to [0, defaultVolume], so a fade never rises above the constructor's volume;
        // asking for 1.2 with a default of 0.7 stores 0.7.
        if (volume < 0) {
            volume = 0;
        } else if (volume > defaultVolume) {
            volume = defaultVolume;
        }

        this.volume = volume;
        try {
            music.setVolume(GBSetting.GAME_VOLUME * volume);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFadeSpeed(float fadeSpeed) {
        this.fadeSpeed = fadeSpeed;
    }
}

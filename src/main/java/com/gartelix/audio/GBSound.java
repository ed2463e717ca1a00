/*
 * Plays a libGDX Sound at its fixed volume times GBSetting.GAME_VOLUME, and plays nothing while
 * GBSetting.CAN_PLAY_SOUND is false.
 */
package com.gartelix.audio;

import com.badlogic.gdx.audio.Sound;
import com.gartelix.basic.GBSetting;

public class GBSound {
    private Sound sound;
    private float volume;

    public GBSound(Sound sound, float volume) {
        this.sound = sound;
        this.volume = volume;
    }

    public void playSound() {
        if (GBSetting.CAN_PLAY_SOUND) {
            sound.play(volume * GBSetting.GAME_VOLUME);
        }
    }
}

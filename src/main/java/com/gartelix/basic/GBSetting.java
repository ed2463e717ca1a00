package com.gartelix.basic;

/**
 * The settings in force, set from the saved preferences.
 */
public class GBSetting {
    public static boolean CAN_PLAY_SOUND = true;
    public static boolean CAN_PLAY_MUSIC = true;
    public static boolean CAN_SHOW_GHOST = true;
    /**
     * Multiplies each sound's own volume: a sound at 0.5 plays at 0.4 when this is 0.8.
     */
    public static float GAME_VOLUME = 0.5f;
}

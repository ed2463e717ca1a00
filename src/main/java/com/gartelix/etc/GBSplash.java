package com.gartelix.etc;

/**
 * The splash step that GBSplashLoader runs while assets load.
 */
public class GBSplash {
    /**
     * Holds no state, so every instance behaves alike.
     */
    public GBSplash() {
    }

    /**
     * Runs on the asset manager's loading thread; the splash has nothing of its own to load.
     */
    public void loading() {
    }
}

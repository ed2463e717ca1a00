/*
 * Root Level of the game. The constructors store the bridge in a shared static field and set
 * Config's prefix and prefsName, which GameData later uses to open its preferences. create builds
 * the shared SpriteBatch before super.create runs, and createStartScreen supplies the splash
 * screen.
 */
package com.gw.moto.racing.stunt;

import com.gamekit.core.Config;
import com.gamekit.core.Game;
import com.gamekit.core.Level;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.gw.moto.racing.stunt.platform.PlatformBridge;
import com.gw.moto.racing.stunt.platform.PlatformBridgeImpl;
import com.gw.moto.racing.stunt.screen.SplashScreen;

public final class StuntGame extends Level {

    public StuntGame() {
        this(new PlatformBridgeImpl());
    }

    public StuntGame(PlatformBridge platformBridge) {
        super(platformBridge);
        bridge = platformBridge;
        Config.prefix = "mr";
        Config.prefsName = "emsppPref";
    }

    @Override
    public final Game createStartScreen() {
        return new SplashScreen();
    }

    @Override
    public final void create() {
        Game.batch = new SpriteBatch();
        super.create();
    }

    public static PlatformBridge bridge;
}

/*
 * Combines the ad-listener and game-platform callbacks into the single type the game holds as its
 * bridge.
 */
package com.gw.moto.racing.stunt.platform;

import com.gameframe.ads.AdListener;
import com.gameframe.core.GamePlatform;

public interface PlatformBridge extends AdListener, GamePlatform {
}

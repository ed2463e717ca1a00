/*
 * Starts the desktop build in an 800x480 window titled Extreme Moto Stunt, passing null as
 * GBMain's constructor argument.
 */
package com.gw.moto.racing.stunt;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.gartelix.basic.GBMain;

public class ExtremeMotoStuntLauncher {
	public static void main(String[] args) {
		LwjglApplicationConfiguration cfg = new LwjglApplicationConfiguration();
		cfg.title = "Extreme Moto Stunt";
		cfg.width = 800;
		cfg.height = 480;

		new LwjglApplication(new GBMain(null), cfg);
	}
}

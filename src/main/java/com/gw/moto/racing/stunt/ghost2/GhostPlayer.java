/*
 * Contract for recording a rider's positions, saving them with a bike number and a time, and
 * drawing a replayed ride. Every method except draw may throw.
 */
package com.gw.moto.racing.stunt.ghost2;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * Save bike record and replay record;
 */
public interface GhostPlayer {
	void start() throws Exception;

	void playAt(int bike, float time) throws Exception;

	void play(int bike) throws Exception;

	void addPosition(HeroPosition heroPosition) throws Exception;

	void update(int bike, float time) throws Exception;

	void draw(SpriteBatch batch);
}

/*
 * Defines the record-and-replay contract: reset prepares state, addPosition feeds in a new pose,
 * render draws the replayed pose, and the saveBot variants persist the recorded poses with a bike
 * index and, optionally, a running time.
 */
package com.gw.moto.racing.stunt.filebase;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public interface FileBasedRendering {
	
	//resets the recording etc. inits any values
	public void reset() throws Exception;
	
	public void addPosition(FileBasedPosition position) throws Exception;
	
	public void render(SpriteBatch batcher);	
	
	public void saveBot(int currentBike) throws Exception;

	public void saveBot(int currentBike, float runningTime) throws Exception;

	public void saveBotExt(int currentBike, float runningTime) throws Exception;
}

/*
 * Loads a recorded ride from a JSON file and keeps the parsed parts plus a playback cursor for
 * another class to step through. The constructor only stores the path and makes one HeroPosition
 * that is reused for every frame. load must run before the frame fields hold anything. GhostRider
 * then advances frameIndex and refills currentPosition one frame at a time.
 */
package com.gw.moto.racing.stunt.ghost.recording;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.gw.moto.racing.stunt.ghost2.HeroPosition;

import java.io.IOException;

public final class BotFileReader {
	String path;

    HeroPosition currentPosition;
	int frameIndex;

	int frameCount;
	JsonValue heroBikeJson;
	JsonValue heroBikeNode;

	public BotFileReader(String newPath) {
		this.path = newPath;

		currentPosition = new HeroPosition(new Vector2(), new Vector2(),
				new Vector2(), 0, 0, 0);
	}

	/**
	 * When isAudit is true the file is read from external storage, and when false from the bundled
	 * internal files.
	 */
	public final void load(boolean isAudit) throws IOException {
		FileHandle levelFile;
		if (isAudit) {
			levelFile = Gdx.files.external(path);
		} else {
			levelFile = Gdx.files.internal(path);
		}
		if (levelFile == null)
			throw new NullPointerException("bot file is null");

		String bot = levelFile.readString();
		JsonValue jsonMap = new JsonReader().parse(bot);
		if (jsonMap == null)
			throw new NullPointerException("level file is empty");

		heroBikeNode = jsonMap.get("heroBike");
		// The bike number is written as a float, so it is rounded back here. A file without a
		// heroBike object fails here with a NullPointerException.
		frameCount = Math.round(heroBikeNode.get("bike").asFloat());
		// The besttime object is never read. heroBikeNode starts as the heroBike object and is
		// later reused to hold each frame entry.
		heroBikeJson = jsonMap.get("heroPositions");
	}
}

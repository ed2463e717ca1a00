/*
 * Collects a race's HeroPosition frames in memory and writes them, with a bike number and a time,
 * as one JSON file that BotFileReader can load. The contained reader is given the same path, so
 * recording and playback for a level use one file.
 */
package com.gw.moto.racing.stunt.ghost.recording;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonWriter;
import com.gw.moto.racing.stunt.ghost2.HeroPosition;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Records bike positions and saves them as JSON to the best race file on
 * external storage.
 */
public final class BotFileWriter {
	public String path;
	BotFileReader reader;
	ArrayList<HeroPosition> positions;

	public BotFileWriter(int level, int rmap) {
		positions = new ArrayList<>();

		// For example, level 2 with rmap 5 gives MotoRaceGW/BestRace/botfile25.mr.
		String fileName = "botfile" + level + rmap;
		path = "MotoRaceGW/BestRace/" + fileName + ".mr";
		reader = new BotFileReader(path);
	}

	/**
	 * Overwrites the file on external storage. The keys written for each frame are the ones
	 * GhostRider reads back.
	 */
	public final void save(int bike, float time) throws IOException {
		FileHandle file = Gdx.files.external(reader.path);
		// Passing false makes the writer truncate the file rather than append to it.
		JsonWriter jWrite = new JsonWriter(file.writer(false));
		jWrite.object();
		jWrite.object("heroBike");
		jWrite.set("bike", (float) bike);
		jWrite.pop();

		jWrite.object("besttime");
		jWrite.set("time", time);
		jWrite.pop();

		jWrite.array("heroPositions");
		for (HeroPosition pos : positions) {
			jWrite.object();

			jWrite.set("posX", pos.frame.x);
			jWrite.set("posY", pos.frame.y);
			jWrite.set("ang", pos.bikeAngle);

			jWrite.set("fwX", pos.frontWheel.x);
			jWrite.set("fwY", pos.frontWheel.y);
			jWrite.set("fwAng", pos.frontWheelAngle);

			jWrite.set("bwX", pos.backWheel.x);
			jWrite.set("bwY", pos.backWheel.y);
			jWrite.set("bwAng", pos.backWheelAngle);

			jWrite.pop();
		}
		// Closes the heroPositions array, then the root object. Each object or array that was
		// opened must be popped in reverse order.
		jWrite.pop();
		jWrite.pop();
		jWrite.close();
	}
}

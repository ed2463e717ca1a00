/*
 * Streams a ghost recording as JSON to an external file and holds the playback cursor and frame
 * buffers that GhostPlayer reads and fills.
 */
package com.gw.moto.racing.stunt.ghost;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.gw.moto.racing.stunt.ghost2.HeroPosition;

public final class GhostWriter {

	int bikeType;
	JsonValue positions;
	JsonValue currentEntry;
	int playIndex;
	int frameCount;
	private JsonWriter writer;
	String path;
	HeroPosition position;

	public GhostWriter(String rootDirectory, String fileName, String extension) {
		path = rootDirectory + fileName + extension;
		position = new HeroPosition(new Vector2(), new Vector2(), new Vector2(), 0, 0, 0);
	}

	public final void writeBike(float bike) throws Exception {
		// Must follow recordFrame. The first pop ends the heroPositions array, the second ends the
		// root object after adding heroBike, and close flushes the file.
		this.writer.pop();
		this.writer.object("heroBike");
		this.writer.set("bike", bike);
		this.writer.pop();
		this.writer.close();
	}

	public final void recordFrame(HeroPosition state) throws Exception {

		// Frames stop being written once 12001 have been recorded, that is frameCount 0 through
		// 12000.
		if (frameCount > 12000) {
			return;
		}
		// The first frame truncates the file, since append is false, and opens the root object and
		// its heroPositions array.
		if (frameCount == 0) {
			if (this.writer != null) {
				this.writer.close();
			}
			this.writer = new JsonWriter(Gdx.files.external(path).writer(false));
			this.writer.object();
			this.writer.array("heroPositions");
		}

		this.writer.object();
		this.writer.set("posX", state.frame.x);
		this.writer.set("posY", state.frame.y);
		this.writer.set("ang", state.bikeAngle);
		this.writer.set("fwX", state.frontWheel.x);
		this.writer.set("fwY", state.frontWheel.y);
		this.writer.set("fwAng", state.frontWheelAngle);
		this.writer.set("bwX", state.backWheel.x);
		this.writer.set("bwY", state.backWheel.y);
		this.writer.set("bwAng", state.backWheelAngle);
		this.writer.pop();

		frameCount++;
	}

}

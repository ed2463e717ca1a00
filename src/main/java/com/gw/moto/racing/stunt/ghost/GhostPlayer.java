/*
 * Replays a saved ghost run as translucent sprites while recording the current run to the same
 * external file through the shared GhostWriter. start parses the file once into memory.
 * addPosition writes the live frame and then advances playback by one stored frame, and draw
 * renders the current frame. The first recorded frame reopens the file for overwrite, so playback
 * relies on the copy parsed in start, and play or playAt closes the new recording.
 */
package com.gw.moto.racing.stunt.ghost;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.gw.moto.racing.stunt.StuntAssets;
import com.gw.moto.racing.stunt.replay.Ghost;
import com.gw.moto.racing.stunt.ghost2.HeroPosition;

public final class GhostPlayer  implements Ghost {

	private GhostStorage ghost;
	private Sprite bodySprite;
	private Sprite rearWheel;
	private Sprite frontWheel;
	private HeroPosition currentState;

	/**
	 * bikeType is still 0 here, and start reselects the body sprite once the saved type is known.
	 * The body is the shared asset sprite, so its scale change reaches every user of it, while the
	 * wheels are copies.
	 */
	public GhostPlayer(int levelIndex, int subLevelIndex) {

		ghost = new GhostStorage(levelIndex, subLevelIndex);

		bodySprite = StuntAssets.instance.bikeSprites[ghost.writer.bikeType];

		final Sprite sprite = StuntAssets.instance.wheelSprites[0];
		rearWheel = new Sprite(sprite);
		frontWheel = new Sprite(sprite);

		bodySprite.setScale(0.5f);
		rearWheel.setScale(0.5f);
		frontWheel.setScale(0.5f);
	}

	@Override
	public final void start() throws Exception {
		final GhostWriter writer = ghost.writer;
		while (true) {
			// Resetting both counters makes the next recordFrame start a fresh file and makes
			// playback begin at the first frame.
			writer.playIndex = 0;
			writer.frameCount = 0;
			// With no saved file, positions stays null on first use, so addPosition keeps
			// currentState null and nothing is drawn.
			if (!Gdx.files.external(writer.path).exists()) {
				break;
			}
			final FileHandle file = Gdx.files.external(writer.path);
			if (file == null)
				throw new NullPointerException("level file is null");
			try {
				final String rawJson = file.readString();
				final JsonValue root = new JsonReader().parse(rawJson);
				if (root == null)
					throw new NullPointerException("level file is empty");

				writer.currentEntry = root.get("heroBike");
				// The id is read as a float, so 2.0 becomes 2.
				writer.bikeType = Math.round(writer.currentEntry.get("bike").asFloat());
				writer.positions = root.get("heroPositions");
			} catch (Exception e) {
				// unreadable recording: overwrite it with a minimal valid one and read again
				writer.recordFrame(writer.position);
				writer.writeBike(writer.bikeType);
				continue;
			}
			break;
		}

		bodySprite = StuntAssets.instance.bikeSprites[ghost.writer.bikeType];
		bodySprite.setScale(0.5f);

		// Parks the ghost at (-100, -100) with zero angles until addPosition supplies a frame.
		currentState = new HeroPosition(
				new Vector2(-100, -100), 
				new Vector2(-100, -100),
				new Vector2(-100, -100), 
				0, 
				0, 
				0);

		final float x = currentState.frame.x;
		final float y = currentState.frame.y;

		bodySprite.setPosition(x, y);
		rearWheel.setPosition(x, y);
		frontWheel.setPosition(x, y);
	}

	@Override
	public final void draw(SpriteBatch spriteBatch) {
		if (currentState != null) {

			this.frontWheel.setRotation((float)Math.toDegrees(currentState.frontWheelAngle));
			this.rearWheel.setRotation((float)Math.toDegrees(currentState.backWheelAngle));

			final float rx = currentState.backWheel.x;
			final float ry = currentState.backWheel.y;
			// Both offsets use half the width to centre the wheel on its point, and 0.6 alpha
			// makes the ghost translucent.
			rearWheel.setPosition(rx - this.rearWheel.getWidth() / 2f, ry - this.rearWheel.getWidth() / 2f);
			this.rearWheel.draw(spriteBatch, 0.6f);

			final float fx = currentState.frontWheel.x;
			final float fy = currentState.frontWheel.y;
			frontWheel.setPosition(fx - this.frontWheel.getWidth() / 2f, fy - this.frontWheel.getWidth() / 2f);
			this.frontWheel.draw(spriteBatch, 0.6f);

			// The body is drawn last so it covers the wheels.
			this.bodySprite.setRotation((float)Math.toDegrees(currentState.bikeAngle));
			final float bx = currentState.frame.x;
			final float by = currentState.frame.y;
			this.bodySprite.setPosition(bx - this.bodySprite.getWidth() / 2f, by - this.bodySprite.getHeight() / 2f);

			this.bodySprite.draw(spriteBatch, 0.6f);

		}
	}

	@Override
	public final void play(int type) throws Exception  {
		// GhostStorage prints and swallows any failure of the closing bike entry.
		ghost.writeBike(type);
	}
	
	@Override
	public final void playAt(int type, float time) throws Exception {
		// time is ignored, so this matches play.
		ghost.writeBike(type);
	}

	@Override
	public final void addPosition(HeroPosition state) throws Exception {
		ghost.writer.recordFrame(state);

		// advance the recorded ghost by one frame
		final GhostWriter writer = ghost.writer;
		HeroPosition next;
		if (writer.positions == null) {
			next = null;
		} else if (writer.playIndex >= writer.positions.size) {
			next = writer.position;
		} else {
			writer.currentEntry = writer.positions.get(writer.playIndex++);
			// writer.position is mutated in place, and currentState shares that object.
			writer.position.set(
					new Vector2(writer.currentEntry.get("posX").asFloat(), writer.currentEntry.get("posY").asFloat()),
					new Vector2(writer.currentEntry.get("fwX").asFloat(), writer.currentEntry.get("fwY").asFloat()),
					new Vector2(writer.currentEntry.get("bwX").asFloat(), writer.currentEntry.get("bwY").asFloat()),
					writer.currentEntry.get("ang").asFloat(),
					writer.currentEntry.get("fwAng").asFloat(),
					writer.currentEntry.get("bwAng").asFloat());
			next = writer.position;
		}
		this.currentState = next;
	}


	@Override
	public final void update(int type, float totalTime) throws Exception {
	}

}

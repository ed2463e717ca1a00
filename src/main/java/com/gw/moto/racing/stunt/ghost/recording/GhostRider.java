/*
 * Plays back a saved ride as a ghost bike while recording the current ride so it can replace the
 * saved one. start uses the level's stars and the saved file to choose between the player's own
 * best race and the bundled bot, then loads that file and builds the sprites. After that,
 * addPosition records one frame and steps playback one frame, so the two stay in lockstep, and
 * draw renders the current playback frame. play, playAt and update write out the recorded frames;
 * update does so only when the time beats the level's best.
 */
package com.gw.moto.racing.stunt.ghost.recording;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.gameframe.core.Settings;
import com.gw.moto.racing.stunt.GameData;
import com.gw.moto.racing.stunt.StuntAssets;
import com.gw.moto.racing.stunt.ghost2.GhostPlayer;
import com.gw.moto.racing.stunt.ghost2.HeroPosition;

import java.io.IOException;

public final class GhostRider implements GhostPlayer {
	/**
	 * Owns the recorded frames and, through its reader, the playback cursor. Both use the same
	 * file path.
	 */
	private BotFileWriter recorder;
	private int levelX;
	private int levelY;
	private int botIndex;
	/**
	 * Copied from Settings.showGhost on each start. When the player's own best race is chosen,
	 * false leaves the ghost unbuilt and undrawn.
	 */
	private boolean recording;
	/**
	 * True only when the level has three stars and a saved best race exists on external storage;
	 * otherwise the bundled bot is played.
	 */
	private boolean ghostVisible;
	private Sprite rightSprite;
	private Sprite leftSprite;
	private Sprite bodySprite;
	/**
	 * Frame being drawn. It is null when no ride is loaded, and draw then skips it. It is the
	 * reader's reused object, not a copy.
	 */
	private HeroPosition currentPosition;

	public GhostRider(int levelX, int levelY, int bike) {
		this.levelX = levelX;
		this.levelY = levelY;
		this.botIndex = bike;
		this.recorder = new BotFileWriter(levelX, levelY);
	}

	@Override
	public final void start() throws IOException {
		final GameData gameData = GameData.getInstance();
		if (gameData.rmapStars[levelX][levelY] == 3)
			this.ghostVisible = true;
		else {
			this.ghostVisible = false;
		}
		if (ghostVisible) {
			final FileHandle file = Gdx.files.external(recorder.path);
			if (!file.exists()) {
				ghostVisible = false;
			}
		}
		recording = Settings.showGhost;
		// Starting again discards frames recorded in an earlier run and rewinds playback to the
		// first entry.
		recorder.positions.clear();
		BotFileReader readerBot = recorder.reader;
		readerBot.frameIndex = 0;
		if (ghostVisible) {
			final FileHandle file = Gdx.files.external(readerBot.path);
			if (file.exists())
				readerBot.load(localghostVisible);

		} else if (Gdx.files.internal(readerBot.path).exists()) {
			readerBot.load(localghostVisible);
		}
		// Returning here leaves the sprites unset; the outer check in draw skips this case.
		if (ghostVisible && !recording) {
			return;
		}
		// The sprite index comes from the bike number in the last loaded file. It stays 0 if
		// nothing has ever been loaded.
		int frameIndex = recorder.reader.frameCount;
		// The bundled bot must not ride the player's own bike
		if ((!ghostVisible) && (botIndex == recorder.reader.frameCount)) {
			// Example: a player on bike 3 with a bot file for bike 3 gets sprite 4. Bike 9 gives
			// 10, which is then set to 8.
			frameIndex = botIndex + 1;
			if (frameIndex > 9)
				frameIndex = 8;
		}
		leftSprite = StuntAssets.instance.bikeSprites[frameIndex];
		leftSprite.setScale(.5f);

		int wheelIndex = 0;
		// Both wheels use the first wheel sprite. Each wheel gets its own Sprite so that the two
		// can rotate independently.
		bodySprite = new Sprite(StuntAssets.instance.wheelSprites[wheelIndex]);
		rightSprite = new Sprite(StuntAssets.instance.wheelSprites[wheelIndex]);

		leftSprite.setScale(.5f);
		bodySprite.setScale(.5f);
		rightSprite.setScale(.5f);
		// Loads the first playback frame, so draw has a position before any frame is recorded.
		advanceFrame();

	}

	@Override
	public final void addPosition(final HeroPosition position)
			throws IOException {
		// The position is stored as given, not copied.
		this.recorder.positions.add(position);
		advanceFrame();
	}

	@Override
	public final void draw(SpriteBatch batch) {
		// A saved best race is drawn translucent, the bundled bot opaque
		if (!ghostVisible || recording) {
			if (ghostVisible) {
				if (currentPosition != null) {
					// Angles are stored in radians, while Sprite rotation takes degrees.
					rightSprite.setRotation((float) Math
							.toDegrees(currentPosition.frontWheelAngle));
					bodySprite.setRotation((float) Math
							.toDegrees(currentPosition.backWheelAngle));
					// Each sprite is centred on its point by subtracting half its size.
					bodySprite.setPosition(
	                        currentPosition.backWheel.x - bodySprite.getWidth() / 2,
	                        currentPosition.backWheel.y - bodySprite.getWidth() / 2);
					bodySprite.draw(batch, 0.6f);

					rightSprite.setPosition(
	                        currentPosition.frontWheel.x - rightSprite.getWidth() / 2,
	                        currentPosition.frontWheel.y - rightSprite.getWidth() / 2);
					rightSprite.draw(batch, 0.6f);

					leftSprite.setRotation((float) Math
							.toDegrees(currentPosition.bikeAngle));
					leftSprite.setPosition(
	                        currentPosition.frame.x - leftSprite.getWidth() / 2,
	                        currentPosition.frame.y - leftSprite.getHeight() / 2);
					leftSprite.draw(batch, 0.6f);
				}
			} else if (currentPosition != null) {
				rightSprite.setRotation((float) Math
						.toDegrees(currentPosition.frontWheelAngle));
				bodySprite.setRotation((float) Math
						.toDegrees(currentPosition.backWheelAngle));
				bodySprite.setPosition(
						currentPosition.backWheel.x - bodySprite.getWidth() / 2,
						currentPosition.backWheel.y - bodySprite.getWidth() / 2);
				bodySprite.draw(batch);

				rightSprite.setPosition(
						currentPosition.frontWheel.x - rightSprite.getWidth() / 2,
						currentPosition.frontWheel.y - rightSprite.getWidth() / 2);
				rightSprite.draw(batch);

				leftSprite.setRotation((float) Math
						.toDegrees(currentPosition.bikeAngle));
				leftSprite.setPosition(
						currentPosition.frame.x - leftSprite.getWidth() / 2,
						currentPosition.frame.y - leftSprite.getHeight() / 2);
				leftSprite.draw(batch);
			}
		}
	}

	/**
	 * Steps the playback cursor one entry through heroPositions. With no file loaded, the frame is
	 * null. Past the last entry, the last frame is held, so a ghost whose recording ends stays
	 * where it finished. Otherwise the next entry is read into the reader's reused HeroPosition.
	 */
	private void advanceFrame() {
		HeroPosition nextframe;
		BotFileReader reader = recorder.reader;
		if (reader.heroBikeJson == null)
			nextframe = null;
		else if (reader.frameIndex >= reader.heroBikeJson.size) {
			nextframe = reader.currentPosition;
		} else {
			reader.heroBikeNode = reader.heroBikeJson
					.get(reader.frameIndex++);
			// set stores new vectors built from the entry's keys, which are the same keys
			// BotFileWriter writes.
			reader.currentPosition.set(new Vector2(
							reader.heroBikeNode.get("posX").asFloat(),
							reader.heroBikeNode.get("posY").asFloat()),
                    new Vector2(
							reader.heroBikeNode.get("fwX").asFloat(),
							reader.heroBikeNode.get("fwY").asFloat()),
							new Vector2(reader.heroBikeNode.get("bwX").asFloat(),
							reader.heroBikeNode.get("bwY").asFloat()),
					reader.heroBikeNode.get("ang").asFloat(),
					reader.heroBikeNode.get("fwAng").asFloat(),
					reader.heroBikeNode.get("bwAng").asFloat());
			nextframe = reader.currentPosition;
		}
		currentPosition = nextframe;
	}

	@Override
	public final void play(int bike) throws IOException {
		// Saves the recorded frames with a time of 0.
		recorder.save(bike, 0);
	}

	@Override
	public final void playAt(int bike, float time) throws IOException {
		recorder.save(bike, time);
	}

	@Override
	public final void update(int bike, float time) throws IOException {
		// A player's own best race that is being shown is never overwritten here.
		if (ghostVisible)
			return;

		// Only a strictly faster time saves; an equal time does not.
		boolean fasterThanBest = time < GameData.getInstance().standardTimes
                .getBestTime(levelX, levelY);

		if (fasterThanBest) {
			recorder.save(bike, time);
		}
	}
}

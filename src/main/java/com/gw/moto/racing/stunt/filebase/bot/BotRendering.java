/*
 * Draws a ghost bike that replays a stored run while recording the player's run. reset decides the
 * source: the player's own external best run when the level has 3 stars and that file exists,
 * otherwise the internal bundled run. It then builds the sprites and loads the first pose. Each
 * addPosition call stores the player's pose and advances the replay by one entry, and render draws
 * the current pose. The saveBot methods write the recorded poses out.
 */
package com.gw.moto.racing.stunt.filebase.bot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.gartelix.basic.GBSetting;
import com.gw.moto.racing.stunt.Assets;
import com.gw.moto.racing.stunt.filebase.FileBasedPosition;
import com.gw.moto.racing.stunt.filebase.FileBasedRendering;
import com.gw.moto.racing.stunt.logic.GamePreferences;

import java.io.IOException;

public class BotRendering  implements FileBasedRendering {

	private BotPositionRecord record;
	private  Sprite frameSprite, backWheelSprite, frontWheelSprite;
	private FileBasedPosition heroPosition;

	/**
	 * True when replaying the player's own external run; false when replaying the bundled internal
	 * file.
	 */
	private boolean ex;

	private boolean showGhost;

	private int mapIndex, levelIndex, userBike;

	public BotRendering(int mapIndex, int levelIndex, int userBike){
		this.mapIndex = mapIndex;
		this.levelIndex = levelIndex;
		this.userBike = userBike;
		record = new BotPositionRecord(mapIndex, levelIndex);
	}

	public void reset() throws IOException {

		if(GamePreferences.getGamePrefInstance().getLevelRStar(mapIndex, levelIndex) == 3)
			ex = true;
		else
			ex = false;

		if(ex){
			if(!Gdx.files.external(this.record.fileName).exists()){
				ex = false;
			}
		}

		showGhost = GBSetting.CAN_SHOW_GHOST;
		record.initValues(ex);

		// When replaying the player's own run with ghost display off, no sprites are built, and
		// render also skips drawing for that case.
		if(!ex || showGhost) {
			int bike = record.getCurrentBike();

			// the bot must not ride the same bike as the player
			if (!ex) {
				// A clash with the stored bike moves to the next bike, or wraps back. For example,
				// with 5 bikes and userBike 4, the bike becomes 5, which exceeds 4, so it is set
				// to 3.
				if (userBike == record.getCurrentBike()) {
					bike = userBike + 1;
					if (bike > (GamePreferences.getGamePrefInstance().noOfBikes - 1))
						bike = GamePreferences.getGamePrefInstance().noOfBikes - 2;
				}
			}

			frameSprite = Assets.getAssetInstance().worldBike[bike];
			frameSprite.setScale(0.5f);

			// Both wheels share one texture but get separate Sprite objects, so each can hold its
			// own rotation and position.
			Sprite bWheelTex = Assets.getAssetInstance().worldWheel[0];
			backWheelSprite = new Sprite(bWheelTex);
			frontWheelSprite = new Sprite(bWheelTex);

			frameSprite.setScale(0.5f);
			backWheelSprite.setScale(0.5f);
			frontWheelSprite.setScale(0.5f);

			// Loads the first replay pose so something is drawn before any addPosition call.
			update();
		}

	}

	public void addPosition(FileBasedPosition heroPosition) throws IOException {

		record.addNewHeroPosition(heroPosition);

		// Advancing here keeps the replay in step with the recording, one stored pose per recorded
		// pose.
		this.update();
	}
	
	public void render(SpriteBatch batcher){

			if(!ex || showGhost) {
				// The player's own ghost is drawn at 0.6 alpha; a bundled bot is drawn opaque.
				if (ex) {
					drawBike(batcher, 0.6f);
				} else {
					drawBike(batcher);
				}
			}
	}
	
	public void update(){
		this.heroPosition = record.getCurrentHeroPosition();
	}

	/**
	 * Angles are converted from radians to degrees for Sprite.setRotation. The frame is drawn
	 * last, so it sits above both wheels.
	 */
	public void drawBike(SpriteBatch batcher, float alpha){
		if(this.heroPosition != null){

			frontWheelSprite.setRotation((float) Math.toDegrees(this.heroPosition.getfWheelAng()));
			backWheelSprite.setRotation((float) Math.toDegrees(this.heroPosition.getbWheelAng()));

			float x,y;

			x = heroPosition.getbWheel().x;
			y = heroPosition.getbWheel().y;

			backWheelSprite.setPosition(x - backWheelSprite.getWidth() / 2f, y - backWheelSprite.getWidth() / 2f);
			backWheelSprite.draw(batcher, alpha);

			x = heroPosition.getfWheel().x;
			y = heroPosition.getfWheel().y;
			frontWheelSprite.setPosition(x - frontWheelSprite.getWidth() / 2f, y - frontWheelSprite.getWidth() / 2f);
			frontWheelSprite.draw(batcher, alpha);

			frameSprite.setRotation((float) Math.toDegrees(heroPosition.getFrameAng()));

			x = heroPosition.getFrame().x;
			y = heroPosition.getFrame().y;
			frameSprite.setPosition(x - frameSprite.getWidth() / 2f, y - frameSprite.getHeight() / 2f);
			frameSprite.draw(batcher, alpha);
		}
	}
	public void drawBike(SpriteBatch batcher){
		if(this.heroPosition != null){
		
			frontWheelSprite.setRotation((float) Math.toDegrees(this.heroPosition.getfWheelAng()));
			backWheelSprite.setRotation((float) Math.toDegrees(this.heroPosition.getbWheelAng()));

			float x,y;
					
			x = heroPosition.getbWheel().x;
			y = heroPosition.getbWheel().y;
			
			backWheelSprite.setPosition(x - backWheelSprite.getWidth() / 2f, y - backWheelSprite.getWidth() / 2f);
			backWheelSprite.draw(batcher);

			x = heroPosition.getfWheel().x;
			y = heroPosition.getfWheel().y;
			frontWheelSprite.setPosition(x - frontWheelSprite.getWidth() / 2f, y - frontWheelSprite.getWidth() / 2f);
			frontWheelSprite.draw(batcher);
			
			frameSprite.setRotation((float) Math.toDegrees(heroPosition.getFrameAng()));
			
			x = heroPosition.getFrame().x;
			y = heroPosition.getFrame().y; 
			frameSprite.setPosition(x - frameSprite.getWidth() / 2f, y - frameSprite.getHeight() / 2f);
			frameSprite.draw(batcher);
		}
	}

	/**
	 * Stores a running time of 0.
	 */
	public void saveBot(int currentBike) throws IOException {
		this.record.saveBot(currentBike, 0.0f);
	}

	public void saveBot(int currentBike, float runtime) throws IOException {

		this.record.saveBot(currentBike, runtime);
	}

	/**
	 * Writes only when not already replaying the external run, and only if saveExternalRacingGhost
	 * returns true for this map, level and running time.
	 */
	public void saveBotExt(int currentBike, float runtime) throws IOException {

		if(!this.ex)
			if(GamePreferences.getGamePrefInstance().saveExternalRacingGhost(mapIndex, levelIndex, runtime)) {
				this.record.saveBot(currentBike, runtime);
			}
	}
}

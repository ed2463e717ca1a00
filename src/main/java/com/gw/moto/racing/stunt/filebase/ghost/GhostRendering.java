/*
 * Draws a translucent ghost bike that replays a stored ride while the live ride is recorded into
 * the same file. Each addPosition call writes the live hero position and then reads the next
 * stored one, so recording and playback advance one entry per call. reset loads the stored ride
 * and its bike index, and only after that does the frame sprite match the stored bike.
 */
package com.gw.moto.racing.stunt.filebase.ghost;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.gw.moto.racing.stunt.Assets;
import com.gw.moto.racing.stunt.filebase.FileBasedPosition;
import com.gw.moto.racing.stunt.filebase.FileBasedRendering;

public class GhostRendering implements FileBasedRendering {
	private HeroPositionRecord record ;
	private FileBasedPosition heroPosition ;
	private Sprite frameSprite ;
	private Sprite backWheelSprite ;
	private Sprite frontWheelSprite ;

	public GhostRendering(int map, int level) {
		record = new HeroPositionRecord(map,level);
		// Before reset no file has been read, so this picks the bike at index 0.
		frameSprite=Assets.getAssetInstance().worldBike[record.getCurrentBike()];

		// Each wheel gets its own Sprite built from the wheel asset, so the two can take different
		// positions and rotations.
		Sprite tempWheel=Assets.getAssetInstance().worldWheel[0];
		backWheelSprite = new Sprite(tempWheel);
		frontWheelSprite = new Sprite(tempWheel);
	
		frameSprite.setScale(0.5f);
		backWheelSprite.setScale(0.5f);
		frontWheelSprite.setScale(0.5f);

	}

	@Override
	public void reset() throws Exception{
		
		record.initValues();
		
		frameSprite=Assets.getAssetInstance().worldBike[record.getCurrentBike()];
		frameSprite.setScale(0.5f);
		// This non-null placeholder at (-100,-100) is drawn until addPosition fetches the first
		// stored position.
		heroPosition=new FileBasedPosition(new Vector2(-100f,-100f),new Vector2(-100f,-100f),new Vector2(-100f,-100f),0,0,0);
		float x = heroPosition.getFrame().x;
		float y = heroPosition.getFrame().y;
		frameSprite.setPosition(x, y);
		backWheelSprite.setPosition(x, y);
		frontWheelSprite.setPosition(x, y);
		
	}

	@Override
	public void addPosition(FileBasedPosition heroPosition) throws Exception {
		record.addNewFileBasedPosition(heroPosition);
		update();
	}

	@Override
	public void render(SpriteBatch renderBike) {
		// Sprite.draw's second argument is alpha modulation, so the ghost is drawn at 60% opacity.
		drawBike(renderBike,0.6f);
	}

	public void update() {
		// This is null when no stored ride was loaded, and then drawBike draws nothing.
		heroPosition = record.getCurrentFileBasedPosition();
	}

	public void drawBike(SpriteBatch renderWorld, float levelScale) {
		if (heroPosition != null) 
		{
			// Stored angles are in radians, while Sprite rotation takes degrees.
			frontWheelSprite.setRotation((float) Math.toDegrees(heroPosition.getfWheelAng()));
			backWheelSprite.setRotation((float) Math.toDegrees(heroPosition.getbWheelAng()));

			float x = heroPosition.getbWheel().x;
			float y = heroPosition.getbWheel().y;
			// Each sprite's corner is set back from the stored point by half its width, and for
			// the frame by half its height. The wheels are drawn before the frame, so the frame
			// ends up on top.
			backWheelSprite.setPosition(x - backWheelSprite.getWidth() / 2, y - backWheelSprite.getWidth() / 2);
			backWheelSprite.draw(renderWorld, levelScale);


			x = heroPosition.getfWheel().x;
			y = heroPosition.getfWheel().y;
			frontWheelSprite.setPosition(x - frontWheelSprite.getWidth() / 2, y - frontWheelSprite.getWidth() / 2);
			frontWheelSprite.draw(renderWorld, levelScale);

			frameSprite.setRotation((float) Math.toDegrees(heroPosition.getFrameAng()));
			x = heroPosition.getFrame().x;
			y = heroPosition.getFrame().y;
			frameSprite.setPosition(x - frameSprite.getWidth() / 2, y - frameSprite.getHeight() / 2);
			frameSprite.draw(renderWorld, levelScale);
		}
	}

	/**
	 * Same placement as the other overload, but drawn at the batch's own opacity.
	 */
	public void drawBike(SpriteBatch renderWorld) {
		if (heroPosition != null) 
		{
			frontWheelSprite.setRotation((float) Math.toDegrees(heroPosition.getfWheelAng()));
			backWheelSprite.setRotation((float) Math.toDegrees(heroPosition.getbWheelAng()));

			float x = heroPosition.getbWheel().x;
			float y = heroPosition.getbWheel().y;
			backWheelSprite.setPosition(x - backWheelSprite.getWidth() / 2, y - backWheelSprite.getWidth() / 2);
			backWheelSprite.draw(renderWorld);


			x = heroPosition.getfWheel().x;
			y = heroPosition.getfWheel().y;
			frontWheelSprite.setPosition(x - frontWheelSprite.getWidth() / 2, y - frontWheelSprite.getWidth() / 2);
			frontWheelSprite.draw(renderWorld);

			frameSprite.setRotation((float) Math.toDegrees(heroPosition.getFrameAng()));
			x = heroPosition.getFrame().x;
			y = heroPosition.getFrame().y;
			frameSprite.setPosition(x - frameSprite.getWidth() / 2, y - frameSprite.getHeight() / 2);
			frameSprite.draw(renderWorld);
		}
	}

	/**
	 * Writes the bike index and closes the record file.
	 */
	@Override
	public void saveBot(int currentBike) throws Exception{

		record.saveNewBike(currentBike);

	}

	/**
	 * runningTime is not stored; only the bike index is written.
	 */
	@Override
	public void saveBot(int currentBike, float runningTime) throws Exception {

		record.saveNewBike(currentBike);

	}

	@Override
	public void saveBotExt(int currentBike, float runningTime) throws Exception {

	}
}

/*
 * Shows the eight level buttons of one map for the stunt or racing mode, with each level's earned
 * stars or a lock, the map's name and its star total, plus back, store and more-games buttons. The
 * constructor builds every element once and reads star counts from the shared GamePreferences
 * instance, and present redraws them each frame through one SpriteBatch. Touches are unprojected
 * into an 800x480 virtual space and passed to each element in touchDown, touchDragged and touchUp.
 * touchUp then replaces this screen with the game, store or mode screen. The isStunt flag picks
 * the stunt or racing variant of every preference query.
 */
package com.gw.moto.racing.stunt.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.gartelix.basic.GBGame;
import com.gartelix.basic.GBMain;
import com.gartelix.basic.GBScreen;
import com.gartelix.ui.GBContainer;
import com.gartelix.ui.GBElement;
import com.gartelix.ui.GBFonting;
import com.gw.moto.racing.stunt.Assets;
import com.gw.moto.racing.stunt.logic.GamePreferences;

public class LevelScreen extends GBScreen {
	
	/**
	 * Shared preferences instance holding unlock state and star counts for both modes.
	 */
	GamePreferences gamePreferences =GamePreferences.getGamePrefInstance(); 

	/**
	 * When true the stunt queries on GamePreferences are used, otherwise the racing ones. It is
	 * also passed on to every screen opened from here.
	 */
	private boolean isStunt;

	OrthographicCamera guiCam;
	SpriteBatch batch;
	Assets assets;


	/**
	 * Reused for every unprojected touch, so no vector is allocated per event.
	 */
	private Vector3 touchPoint;

	/**
	 * Index of the shown map among the maps of the chosen mode.
	 */
	private int mapIndex;

	GBContainer levelContainer;
	private GBElement backButton;
	private GBElement moreGames;
	private GBElement storeButton;
	/**
	 * Stars earned per level, indexed by the same 0 to 7 index as the buttons in levelContainer.
	 */
	private int[] levelStars;
	private GBFonting totalStars;
	private GBFonting modeText;


	public LevelScreen(GBGame game,SpriteBatch batch,int mapIndex,boolean isStunt) {
		super(game);
		this.isStunt=isStunt;

		// Fixed 800x480 virtual viewport, centred so world coordinates run from 0 to 800 and 0 to
		// 480, matching every hard-coded position below.
		guiCam = new OrthographicCamera(800, 480);
		guiCam.position.set(800 / 2, 480 / 2, 0);


		this.batch=batch;
		assets=Assets.getAssetInstance();
		touchPoint = new Vector3();

		this.mapIndex=mapIndex;

		levelContainer=new GBContainer(0, 0);
		final int row=2;
		final int column=4;

		// Two rows of four buttons named "0" to "7" in row-major order, so the container index
		// equals the level index. For example i=1, j=2 gives "6", centred at x=490, y=200.
		for(int i=0;i<row;i++)
		{
			for(int j=0;j<column;j++)
			{
				GBElement levelElement =new GBElement(assets.levelButton, (i*4+j)+"");
				levelElement.setDownSprite(assets.levelButtonD,1);
				levelElement.setElementPosition(j*150+190, 350-i*150);
				levelContainer.addElement(levelElement);
			}
		}


		backButton=new GBElement(assets.back, "back");
		backButton.setElementPosition(50, 50);
		backButton.setDownSprite(assets.backD,1);

		moreGames=new GBElement(assets.moreGames, "moreGames");
		moreGames.setElementPosition(755, 435);
		moreGames.setDefaultDownSprite();

		storeButton=new GBElement(assets.modeStore, "back");
		storeButton.setElementPosition(750, 50);
		storeButton.setDownSprite(assets.modeStoreD,1);

		// Fetched once here, so stars earned elsewhere show only when a new LevelScreen is built.
		levelStars= isStunt?gamePreferences.getLevelSStars(mapIndex):gamePreferences.getLevelRStars(mapIndex);
		totalStars=new GBFonting(assets.comicFont, (isStunt?gamePreferences.totalStarasInSMap(mapIndex):gamePreferences.totalStarasInRMap(mapIndex))+"");
		totalStars.attachSprite(assets.modeStar);
		totalStars.setPosition(455, 455);

		String name[]={"Forest","City","Desert","Fantasy","Arctic","Historical","Sheol"};
		// The names table lists racing maps first, so a stunt map's name is offset by the number
		// of racing maps.
		modeText=new GBFonting(assets.comicFont,  name[isStunt?gamePreferences.noOfRMaps+mapIndex:mapIndex]);
		modeText.setPosition(365, 455);


		assets.themeMusic.handleMusic();

		// GBMain ad support
		if(GBMain.myCallback!=null)
		{
			// Banner ads are allowed and full-screen ads are not, as the two methods at the end of
			// this class report.
			GBMain.myCallback.adCallback(canShowBannerAd(), canShowFullScreenAd());
			GBMain.myCallback.showIcon(true);
		}


	}

	@Override
	public void fadeIn() {
		assets.themeMusic.fadeIn(1);
	}

	@Override
	public void fadeOut() {
		assets.themeMusic.fadeOut(0);
	}

	@Override
	public void update(float deltaTime) {
		// Keeps touchPoint in world coordinates every frame; Gdx.input is read directly rather
		// than taking positions from an event.
		guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
	}

	@Override
	public void present(float deltaTime) {


		GL20 gl = Gdx.gl;
		gl.glClearColor(1, 0, 0, 1);
		gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		guiCam.update();
		batch.setProjectionMatrix(guiCam.combined);
		batch.enableBlending();
		batch.begin();

		batch.draw(assets.modeBg, 0, 0,800,480);
		batch.draw(assets.label, 265, 423);
		totalStars.draw(batch);
		modeText.draw(batch);
		levelContainer.draw(batch);

		// The element index doubles as the level index for levelNo, levelStars and the unlock
		// check.
		int len=levelContainer.getNumeberOfElements();

		for(int i=0;i<len;i++)
		{
			GBElement levelButton=levelContainer.getElement(i);
			// Centres the level number image on the button's centre.
			batch.draw(assets.levelNo[i], levelButton.getElementPositionX()-assets.levelNo[i].getWidth()/2f,levelButton.getElementPositionY()-assets.levelNo[i].getHeight()/2f);
			int j=0;
			if(isStunt)
			{
				if(gamePreferences.canPlaySLevel(i, mapIndex))
				{
					// Filled stars come first, then grey placeholders up to three slots, 35 units
					// apart. With 2 stars, filled ones go at x+8 and x+43, and one 20x20 grey star
					// goes at x+83 (x+13+2*35).
					for(j=0;j<levelStars[i];j++)
					{
						batch.draw(assets.modeStar, levelButton.getBounds().x+8+(j*35), levelButton.getBounds().y);	
					}
					for(j=levelStars[i];j<3;j++)
					{
						batch.draw(assets.bStar, levelButton.getBounds().x+13+(j*35), levelButton.getBounds().y+5,20,20);
					}				
				}
				else {

					// One shared lock sprite is moved and drawn once per locked level, so a single
					// Sprite serves every button.
					assets.levelLock.setPosition(levelButton.getElementPositionX()+17,levelButton.getElementPositionY()-80);
					assets.levelLock.setRotation(20);
					assets.levelLock.draw(batch);

				}
			}
			else {
				if(gamePreferences.canPlayRLevel(i, mapIndex))
				{

					for(j=0;j<levelStars[i];j++)
					{
						batch.draw(assets.modeStar, levelButton.getBounds().x+8+(j*35), levelButton.getBounds().y);	
					}
					for(j=levelStars[i];j<3;j++)
					{
						batch.draw(assets.bStar, levelButton.getBounds().x+13+(j*35), levelButton.getBounds().y+5,20,20);
					}				
				}
				else {
					assets.levelLock.setPosition(levelButton.getElementPositionX()+17,levelButton.getElementPositionY()-80);
					assets.levelLock.setRotation(20);
					assets.levelLock.draw(batch);

				}
			}

		}



		backButton.draw(batch);
		moreGames.draw(batch);
		storeButton.draw(batch);

		batch.end();
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {
	}



	@Override
	public void backKeyPressed() {
		game.setTransitionScreen(new ModeScreen(game, batch, isStunt));
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {

		// Each element is tested on its own. A hit plays the click sound but does not stop the
		// remaining elements from being tested.
		guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
		if(levelContainer.touchDown(touchPoint.x, touchPoint.y, pointer))
		{
			assets.clickSound.playSound();
		}
		if(backButton.touchDown(touchPoint.x, touchPoint.y, pointer))
		{
			assets.clickSound.playSound();
		}
		if(moreGames.touchDown(touchPoint.x, touchPoint.y, pointer))
		{
			assets.clickSound.playSound();
		}
		if(storeButton.touchDown(touchPoint.x, touchPoint.y, pointer))
		{
			assets.clickSound.playSound();
		}
		// Returning false reports the event as unhandled.
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {

		guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
		// selectedElementIndex is the level index. A release on a locked level does nothing, so
		// locks are enforced here as well as drawn.
		if(levelContainer.touchUp(touchPoint.x, touchPoint.y, pointer))
		{
			if(isStunt)
			{
				if(gamePreferences.canPlaySLevel(levelContainer.selectedElementIndex, mapIndex))
				{
					game.setTransitionScreen(new GameScreen(game,batch,mapIndex,levelContainer.selectedElementIndex,isStunt));
				}
			}
			else 
			{
				if(gamePreferences.canPlayRLevel(levelContainer.selectedElementIndex, mapIndex))
				{
					game.setTransitionScreen(new GameScreen(game,batch,mapIndex,levelContainer.selectedElementIndex,isStunt));
				}
			}
		}

		if(backButton.touchUp(touchPoint.x, touchPoint.y, pointer))
		{
			backKeyPressed();
		}

		if(moreGames.touchUp(touchPoint.x, touchPoint.y, pointer) )
		{
			if(GBMain.myCallback!=null)
			{
				GBMain.myCallback.openMoreGames();
			}

		}
		if(storeButton.touchUp(touchPoint.x, touchPoint.y, pointer))
		{
			// The store receives the current map index and mode.
			game.setTransitionScreen(new StoreScreen(game,batch,mapIndex,isStunt));
		}

		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {

		guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

		levelContainer.touchDragged(touchPoint.x, touchPoint.y, pointer);
		backButton.touchDragged(touchPoint.x, touchPoint.y, pointer);
		moreGames.touchDragged(touchPoint.x, touchPoint.y, pointer);
		storeButton.touchDragged(touchPoint.x, touchPoint.y, pointer);
		return false;
	}

	// GBMain ad support


	@Override
	public boolean canShowBannerAd() {
		return true;
	}

	@Override
	public boolean canShowFullScreenAd() {
		return false;
	}

}

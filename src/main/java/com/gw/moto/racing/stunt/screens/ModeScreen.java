/*
 * Lets the player pick a map for the stunt or racing mode from a horizontally scrolling cover
 * flow, where the playable maps are followed by two promotional entries. Taps and pans reach the
 * cover flow through a gesture controller that init registers. touchDown, touchDragged and touchUp
 * drive the back, store and more-games buttons and the OK button of a modal alert. Tapping an
 * unlocked map saves its index in preferences and opens LevelScreen. Tapping a locked one shows
 * the alert with the required and current star counts, and while the alert is visible only its OK
 * button reacts. The cover flow reopens at the map saved last for the mode.
 */
package com.gw.moto.racing.stunt.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.gartelix.basic.GBGame;
import com.gartelix.basic.GBMain;
import com.gartelix.basic.GBPrefrenceToolKit;
import com.gartelix.basic.GBScreen;
import com.gartelix.io.GBGestureController;
import com.gartelix.ui.GBContainer;
import com.gartelix.ui.GBCoverFlow;
import com.gartelix.ui.GBElement;
import com.gw.moto.racing.stunt.Assets;
import com.gw.moto.racing.stunt.logic.GamePreferences;

public class ModeScreen extends GBScreen {

	/**
	 * True while the locked-map alert is visible. It blocks cover-flow panning and tapping and the
	 * other buttons.
	 */
	private boolean alert;
	private String alertString;
	/** Measures the alert's text each frame without a new object. */
	private final GlyphLayout textLayout = new GlyphLayout();
	/**
	 * Starts true because alert starts false, so tap ignores input until touchDown on this screen
	 * clears it. Closing the alert sets it true again, so tap waits for a fresh touchDown.
	 */
	private boolean alertRestrict=!alert;
	private  GamePreferences gamePreferences =GamePreferences.getGamePrefInstance();
	/**
	 * Entries appended after the playable maps that open external links instead of levels. present
	 * draws no lock on them.
	 */
	private final int noOfPromo=2;

	private OrthographicCamera guiCam;
	private SpriteBatch batch;
	private boolean isStunt;
	/**
	 * Number of playable maps in the chosen mode; element indices at or above it are promo
	 * entries.
	 */
	private final int noOfBg;

	private ShapeRenderer shapeRenderer;

	private Assets assets;
	private Vector3 touchPoint;
	/**
	 * One lock element reused for every locked map, repositioned and rescaled before each draw.
	 */
	private GBElement lockElement;


	private GBContainer mapContainer;
	private GBContainer alertContainer;
	private GBElement backButton;
	private GBElement moreGames;
	private GBElement storeButton;
	private GBCoverFlow mapCoverFlow;
	private GBGestureController gestureController;

	public ModeScreen(GBGame game, SpriteBatch batch,boolean isStunt) {
		super(game);

		guiCam = new OrthographicCamera(800, 480);
		guiCam.position.set(800 / 2, 480 / 2, 0);


		this.batch=batch;
		this.isStunt=isStunt;
		noOfBg=isStunt?gamePreferences.noOfSMaps:gamePreferences.noOfRMaps;
		shapeRenderer = new ShapeRenderer();
		shapeRenderer.setColor(Color.GREEN);
		assets=Assets.getAssetInstance();
		touchPoint = new Vector3();

		lockElement=new GBElement(assets.modeLock, "levelLock");
		mapContainer=new GBContainer(0, 0);
		// The map asset array lists racing maps first, then stunt maps, then promo images, so
		// stunt maps start at offset noOfRMaps. Buttons sit 300 units apart starting at x=150, so
		// index 2 is at x=750.
		for(int i=0;i<noOfBg;i++)
		{
			GBElement mapButton=new GBElement((isStunt?assets.map[i+gamePreferences.noOfRMaps]:assets.map[i]), i+"");
			mapButton.setElementPosition(300*i+150, 260);
			mapContainer.addElement(mapButton);
		}

		// promo entries follow the playable maps
		for(int i=0;i<noOfPromo;i++)
		{
	
			// Promo images come after both modes' maps in the asset array, while their element
			// index continues from noOfBg.
			GBElement mapButton=new GBElement(assets.map[gamePreferences.noOfRMaps+gamePreferences.noOfSMaps+i], (noOfBg+i)+"");
			mapButton.setElementPosition(300*(noOfBg+i)+150, 260);
			mapContainer.addElement(mapButton);
		}
		

		alertContainer=new GBContainer(0, 0);
		GBElement alertOkButton=new GBElement(assets.ok, "ok");
		alertOkButton.setElementPosition(400, 180);
		alertOkButton.setDefaultDownSprite();
		alertContainer.addElement(alertOkButton);

		backButton=new GBElement(assets.back, "back");
		backButton.setElementPosition(50, 50);
		backButton.setDownSprite(assets.backD,1);

		moreGames=new GBElement(assets.moreGames, "moreGames");
		moreGames.setElementPosition(755, 435);
		moreGames.setDefaultDownSprite();

		storeButton=new GBElement(assets.modeStore, "back");
		storeButton.setElementPosition(750, 50);
		storeButton.setDownSprite(assets.modeStoreD,1);

		// Reopens the cover flow at the last map selected in this mode, or at index 0 when none
		// was saved.
		int mapIndex=isStunt? GBPrefrenceToolKit.getIntegerPreferences("SMAP", 0):GBPrefrenceToolKit.getIntegerPreferences("RMAP", 0);
		mapCoverFlow=new GBCoverFlow(mapContainer, new Rectangle(0, 0,800,480),mapIndex , true);
		gestureController=new GBGestureController()
		{

			@Override
			public boolean touchDown(int x, int y, int pointer) {
				
				return super.touchDown(x, y, pointer);
			}
			@Override
			public boolean fling(float velocityX, float velocityY) {

				return super.fling(velocityX, velocityY);
			}

			@Override
			public boolean pan(int x, int y, int deltaX, int deltaY) {
				if(!alert)
				{
					// deltaX is negated before it reaches the cover flow; deltaY passes unchanged.
					mapCoverFlow.pan(-deltaX, deltaY);
				}
				return super.pan(x, y, deltaX, deltaY);
			}

			@Override
			public boolean tap(int x, int y, int count) {
				if(alert || alertRestrict)
				{
					return super.tap(x, y, count);
				}

				// Adjusts the cover flow before testing. touchPoint here is the value last written
				// by update or a touch handler, not the tap's own x and y.
				mapCoverFlow.autoAdjust();
				if(mapCoverFlow.overlapped(touchPoint.x, touchPoint.y))
				{
					// Indexes playable maps first, then promo entries, matching the element names
					// set in the constructor.
					int mapIndex=mapContainer.selectedElementIndex;
					if(isStunt)
					{
						if(gamePreferences.canPlaySMap(mapIndex))
						{
							// Saved so the next ModeScreen for this mode starts at this map.
							GBPrefrenceToolKit.setIntegerPreferences("SMAP", mapIndex);
							game.setTransitionScreen(new LevelScreen(game, batch, mapIndex, isStunt));
							return true;
						}
						else if(mapIndex<noOfBg)
						{
							// Reports this map's threshold against the star total of the map
							// before it.
							alertString="Min Star required is "+gamePreferences.minStarsSRequired(mapIndex)+" \n            current is "+gamePreferences.totalStarasInSMap(mapIndex-1);
							alert=true;
							alertRestrict=!alert;
						}
						else
						{
							// Only indices 4 and 5 open a link here, and each does so only when a
							// platform callback exists. Any other index past the playable maps
							// does nothing.
							switch (mapIndex) {							
							case 4:
								if(GBMain.myCallback!=null) GBMain.myCallback.openUri("com.gw.monster.truck.stunt.lite", "mapselection");
								break;
							case 5:
								if(GBMain.myCallback!=null) GBMain.myCallback.openUri("com.gw.studioz.unblock.my.car", "mapselection");
								break;

							default:
								break;
							}
						}
					}
					else
					{
						if(gamePreferences.canPlayRMap(mapIndex))
						{
							GBPrefrenceToolKit.setIntegerPreferences("RMAP", mapIndex);
							game.setTransitionScreen(new LevelScreen(game, batch, mapIndex, isStunt));
							return true;
						}
						else if(mapIndex<noOfBg)
						{
							alertString="Min Star required is "+gamePreferences.minStarsRRequired(mapIndex)+" \n            current is "+gamePreferences.totalStarasInRMap(mapIndex-1);
							alert=true;
							alertRestrict=!alert;
						}
						else
						{
							// Racing mode uses indices 3 and 4 for the same two links.
							switch (mapIndex) {							

							case 3:
								if(GBMain.myCallback!=null) GBMain.myCallback.openUri("com.gw.monster.truck.stunt.lite", "mapselection");
								break;
							case 4:
								if(GBMain.myCallback!=null) GBMain.myCallback.openUri("com.gw.studioz.unblock.my.car", "mapselection");
								break;

							default:
								break;
							}
						}
					}
				}
				return super.tap(x, y, count);
			}

		};

		assets.themeMusic.handleMusic();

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
		guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
		// Advances the cover flow's motion each frame.
		mapCoverFlow.update();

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

		//-----------------------------Draw----------------------------------------

		batch.draw(assets.modeBg, 0, 0);
		// The cover flow draws the map elements. Locks are then layered on top at each element's
		// current position and scale.
		mapCoverFlow.draw(batch, guiCam);

		int i=0;
		int len=mapContainer.getNumeberOfElements();

		for(;i<len;i++)
		{
			GBElement mapElement=mapContainer.getElement(i);
			lockElement.setElementPosition(mapElement.getElementPositionX(), mapElement.getElementPositionY()+15);

			// Only playable maps can show a lock; the last noOfPromo elements are skipped.
			if(i<len-noOfPromo)
			{

				if(isStunt)
				{
					if(!gamePreferences.canPlaySMap(i))
					{
						lockElement.setRotation(15);
						lockElement.setScale(mapElement.getScaleXY());
						lockElement.draw(batch);					
					}
				}
				else
				{
					if(!gamePreferences.canPlayRMap(i))
					{
						lockElement.setRotation(15);
						lockElement.setScale(mapElement.getScaleXY());
						lockElement.draw(batch);					
					}

				}
			}

		}

		backButton.draw(batch);
		moreGames.draw(batch);
		storeButton.draw(batch);
		if(alert)
		{
			batch.draw(assets.popBg, 200, 120);
			alertContainer.draw(batch);
			textLayout.setText(assets.comicFont, alertString);
			// Centres the text on x=560. A text 200 units wide starts at 460 (400-100+160).
			assets.comicFont.draw(batch, alertString, 400-textLayout.width/2+160,305);

		}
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
		shapeRenderer.dispose();
	}


	@Override
	public void backKeyPressed() {
		// Both the back key and the back button lead to TasteScreen.
		game.setTransitionScreen(new TasteScreen(game, batch));
	}
	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

		// Any press clears the tap restriction, allowing the gesture tap that may follow.
		alertRestrict=false;
		// While the alert is shown, presses go only to its OK button.
		if(!alert)
		{
			if(mapCoverFlow.touchDown(touchPoint.x, touchPoint.y, pointer))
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
		}
		else
		{
			if(alertContainer.touchDown(touchPoint.x, touchPoint.y, pointer))
			{
				assets.clickSound.playSound();
			}
		}


		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
		if(!alert)
		{
			// autoAdjust runs on every release outside the alert, as it also does at the start of
			// tap.
			mapCoverFlow.autoAdjust();
			if(backButton.touchUp(touchPoint.x, touchPoint.y, pointer))
			{
				backKeyPressed();
			}
			if(moreGames.touchUp(touchPoint.x, touchPoint.y, pointer))
			{
				if(GBMain.myCallback!=null)
				{
					GBMain.myCallback.openMoreGames();
				}
			}
			if(storeButton.touchUp(touchPoint.x, touchPoint.y, pointer))
			{
				// -1 is passed in place of a map index.
				game.setTransitionScreen(new StoreScreen(game,batch,-1,isStunt));
			}
		}
		else
		{
			if(alertContainer.touchUp(touchPoint.x, touchPoint.y, pointer ))
			{
				// Releasing on OK closes the alert and sets alertRestrict, so tap stays inactive
				// until the next touchDown.
				alert=false;
				alertRestrict=!alert;
			}
		}
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		guiCam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
		if(!alert)
		{
			backButton.touchDragged(touchPoint.x, touchPoint.y, pointer);
			moreGames.touchDragged(touchPoint.x, touchPoint.y, pointer);
			storeButton.touchDragged(touchPoint.x, touchPoint.y, pointer);
		}
		else
		{
			alertContainer.touchDragged(touchPoint.x, touchPoint.y, pointer);
		}
		return false;
	}

	@Override
	public void init() {
		super.init();
		// Without this registration, pan and tap never reach the cover flow.
		gestureController.registerGestureController(game);
	}
	// GBMain ad support


	@Override
	public boolean canShowBannerAd() {
		// Banner ads are allowed on this screen and full-screen ads are not.
		return true;
	}

	@Override
	public boolean canShowFullScreenAd() {
		return false;
	}

}

/*
 * Shows the eight levels of one map as a 2-by-4 grid of buttons, each marked with its earned stars
 * or a lock, plus back, more-games and store buttons. The constructor builds every widget once for
 * a given map index and bonus flag, and that flag decides whether star counts, star totals and
 * unlock checks come from the smap or the rmap data in GameData. Each update converts the pointer
 * into UI coordinates, and render draws the grid and buttons in a single batch pass. A press only
 * plays a click in touchDown, and the action happens on the matching release in touchUp, so a
 * locked level clicks but never opens.
 */
package com.gw.moto.racing.stunt.screen;

import com.badlogic.gdx.Gdx;
import com.gamekit.app.AppState;
import com.gamekit.core.Engine;
import com.gamekit.core.Game;
import com.game.ui.ElementList;
import com.game.ui.TextLabel;
import com.game.ui.TouchSprite;
import com.gw.moto.racing.stunt.GameData;
import com.gw.moto.racing.stunt.StuntAssets;
import com.gw.moto.racing.stunt.platform.PlatformAds;

/**
 * Screen used to select level.
 */
public final class LevelSelectScreen extends Game {

	/** Game assets. */
	StuntAssets				assets	= StuntAssets.instance;
	/** Game settings. */
	GameData				settings	= GameData.getInstance();

	/** Level grid. */
	ElementList		levelGrid;

	private TouchSprite		backButton;
	private TouchSprite		moreGamesButton;
	private TouchSprite		storeButton;

	private int				mapIndex;
	private boolean			bonusMode;

	private int[]			starCounts;
	private TextLabel		titleLabel;
	private TextLabel		nameLabel;

	/**
	 * Item index is yi * 4 + xi and its label is that number as text, so the top row holds 0 to 3
	 * and the bottom row 4 to 7. Buttons sit 150 px apart: index 5 (yi 1, xi 1) lands at (340,
	 * 200).
	 */
	public LevelSelectScreen(final int mapIndex, final boolean bonusMode) {
		this.bonusMode = bonusMode;
		this.mapIndex = mapIndex;
		this.levelGrid = new ElementList(0, 0);
		for (int yi = 0; yi < 2; ++yi) {
			for (int xi = 0; xi < 4; ++xi) {
				final TouchSprite item = new TouchSprite(this.assets.modeButton, "" + (yi *4 + xi));
				item.setPressedSprite(this.assets.modeButtonDown);
				item.setPosition(190 + xi * 150, 350 - yi * 150);
				this.levelGrid.addItem(item);
			}
		}
		
		this.backButton = new TouchSprite(this.assets.modeBack, "back");
		this.backButton.setPosition(50, 50);
		this.backButton.setPressedSprite(this.assets.modeBackDown);
		this.moreGamesButton = new TouchSprite(this.assets.logo, "moreGames");
		this.moreGamesButton.setPosition(755, 435);
		this.moreGamesButton.createPressedSprite();
		this.storeButton = new TouchSprite(this.assets.modeStoreButton, "back");
		this.storeButton.setPosition(750, 50);
		this.storeButton.setPressedSprite(this.assets.modeStoreButtonDown);

		// This keeps the array reference, not a copy, so render reads star counts straight from
		// settings each frame, indexed by grid position 0 to 7.
		this.starCounts = bonusMode ? this.settings.smapStars[mapIndex] : this.settings.rmapStars[mapIndex];
		// Bonus mode reads smap totals here, as it checks smap unlocks when drawing and starting
		// levels.
		this.titleLabel = new TextLabel(this.assets.font, "" + (bonusMode ? this.settings.getSmapStarTotal(mapIndex) : this.settings.getRmapStarTotal(mapIndex)));
		this.titleLabel.setIcon(this.assets.modeStar);
		this.titleLabel.setPosition(455, 455);
		// Bonus maps follow the regular maps in the name list
		this.nameLabel = new TextLabel(this.assets.font, new String[] {
				"Forest", "City", "Desert", "Fantasy", "Arctic", "Historical", "Sheol"
		}[bonusMode ? this.mapIndex + 3 : this.mapIndex]);
		this.nameLabel.setPosition(365, 455);
		
		this.assets.musicSound.play();
	}

	@Override
	public final void pause() {
		this.assets.musicSound.pause();
	}

	@Override
	public final void resume() {
		this.assets.musicSound.resume();
	}

	@Override
	public final void update(final float deltaTime) {
		// Stores the pointer position, converted from screen pixels into UI camera coordinates, in
		// touchPoint; nothing else changes per frame.
		this.uiCamera.unproject(this.touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
	}

	@Override
	public final void render(final float deltaTime) {
		this.clearScreen();
		this.uiCamera.update();
		this.batch.setProjectionMatrix(this.uiCamera.combined);
		this.batch.begin();
		// The whole screen is drawn in one batch under the UI camera, on an 800x480 layout.
		this.batch.draw(this.assets.menuBackground, 0, 0, 800, 480);
		this.batch.draw(this.assets.modeLabel, 265, 423);
		this.titleLabel.draw();
		this.nameLabel.draw();

		// Grid
		this.levelGrid.refresh();
		// Level buttons
		for (int i = 0, ii = this.levelGrid.count; i < ii; ++i) {
			// Each number image is centred on the item position by subtracting half its width and
			// height.
			final TouchSprite item = this.levelGrid.getItem(i);
			this.batch.draw(this.assets.modeNumbers[i], item.getX() - this.assets.modeNumbers[i].getWidth() / 2f, item.getY() - this.assets.modeNumbers[i].getHeight() / 2f);
			if (this.bonusMode) {
				if (this.settings.isSmapUnlocked(i, this.mapIndex)) {
					// An unlocked level shows its earned stars in full and fills the rest of three
					// with smaller 20x20 blue stars, one slot every 35 px. With 2 stars, full
					// stars go at x+8 and x+43 and one blue star at x+13+70 = x+83.
					for (int s = 0; s < this.starCounts[i]; ++s) {
						this.batch.draw(this.assets.modeStar, item.getBounds().x + 8f + s * 35, item.getBounds().y);
					}
					for (int s = this.starCounts[i]; s < 3; ++s) {
						this.batch.draw(this.assets.blueStar, item.getBounds().x + 13f + s * 35, item.getBounds().y + 5f, 20f, 20f);
					}
				} else {
					// One shared lock sprite serves every locked item, so its position and
					// 20-degree tilt are set again before each draw.
					this.assets.modeLockIcon.setPosition(item.getX() + 17f, item.getY() - 80f);
					this.assets.modeLockIcon.setRotation(20f);
					this.assets.modeLockIcon.draw(this.batch);
				}
			} else {
				if (this.settings.isRmapUnlocked(i, this.mapIndex)) {
					for (int s = 0; s < this.starCounts[i]; ++s) {
						this.batch.draw(this.assets.modeStar, item.getBounds().x + 8f + s * 35, item.getBounds().y);
					}
					for (int s = this.starCounts[i]; s < 3; ++s) {
						this.batch.draw(this.assets.blueStar, item.getBounds().x + 13f + s * 35, item.getBounds().y + 5f, 20f, 20f);
					}
				} else {
					this.assets.modeLockIcon.setPosition(item.getX() + 17f, item.getY() - 80f);
					this.assets.modeLockIcon.setRotation(20f);
					this.assets.modeLockIcon.draw(this.batch);
				}
			}
		}

		// The three buttons draw after the grid so they appear on top of it.
		this.backButton.updateAndDraw();
		this.moreGamesButton.updateAndDraw();
		this.storeButton.updateAndDraw();

		this.batch.end();
	}

	@Override
	public final boolean onBack() {
		final MapSelectScreen screen = new MapSelectScreen(this.bonusMode);
		Engine.instance.setScreen(screen);
		return false;
	}

	@Override
	public final boolean touchDown(final int pointer) {
		// The else-if chain lets at most one control take a press, with the grid tested first.
		if (this.levelGrid.hitTestDown()) {
			this.assets.clickSound.play();
		} else if (this.backButton.touchDownNow()) {
			this.assets.clickSound.play();
		} else if (this.moreGamesButton.touchDownNow()) {
			this.assets.clickSound.play();
		} else if (this.storeButton.touchDownNow()) {
			this.assets.clickSound.play();
		}
		return false;
	}

	@Override
	public final boolean touchUp(final int pointer) {
		// The selected index from hitTestUp becomes the level number passed to LevelScreen, but
		// only once the unlock check for the current mode passes; a release on a locked level does
		// nothing.
		if (this.levelGrid.hitTestUp()) {
			if (this.bonusMode) {
				if (this.settings.isSmapUnlocked(this.levelGrid.selectedIndex, this.mapIndex)) {
					final LevelScreen screen = new LevelScreen(this.mapIndex, this.levelGrid.selectedIndex, this.bonusMode);
					Engine.instance.setScreen(screen);
				}
			} else {
				if (this.settings.isRmapUnlocked(this.levelGrid.selectedIndex, this.mapIndex)) {
					final LevelScreen screen = new LevelScreen(this.mapIndex, this.levelGrid.selectedIndex, this.bonusMode);
					Engine.instance.setScreen(screen);
				}
			}
		} else if (this.backButton.touchUpNow()) {
			this.onBack();
		} else if (this.moreGamesButton.touchUpNow()) {
			PlatformAds.setupLayout();
		} else if (this.storeButton.touchUpNow()) {
			// This button is labelled "back" but opens the bike store for the current map.
			final BikeSelectScreen screen = new BikeSelectScreen(this.mapIndex, this.bonusMode);
			Engine.instance.setScreen(screen);
		}
		return false;
	}

	@Override
	public final boolean touchHold(final int pointer) {
		// Holding has no action; the calls only update the items' hold state.
		if (this.levelGrid.hitTestHold()) {
		} else if (this.backButton.holdNow()) {
		} else if (this.moreGamesButton.holdNow()) {
		} else if (this.storeButton.holdNow()) {
		}
		return false;
	}

	@Override
	public final void setupViewport() {
	}

	@Override
	public final boolean showMenuButton() {
		// The on-screen menu button is shown only on devices without a hardware menu key.
		return !AppState.getInstance().device.hasMenuKey;
	}

	@Override
	public final boolean showPlatform() {
		return true;
	}
}

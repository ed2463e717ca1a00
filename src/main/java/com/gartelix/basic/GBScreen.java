/*
 * Base for game screens: the game drives update and present each frame and calls init when a
 * screen becomes current, while subclasses answer the input and ad hooks.
 */
package com.gartelix.basic;

public abstract class GBScreen {
	protected GBGame game;

	public GBScreen(GBGame game) {
		this.game = game;
	}

	/**
	 * Keeps only processor 0, removing the others from the last one down.
	 */
	public void init() {


		// Going downward keeps each lower index valid as the list shrinks; index 0 is the
		// GBTouchController that GBGame adds first.
		for (int i = game.multiplexerSize() - 1; i >= 1; i--) {
			game.removeTouchProcessor(i);
		}
	}

	public abstract boolean canShowBannerAd();

	public abstract boolean canShowFullScreenAd();

	public abstract void update(float deltaTime);

	public abstract void present(float deltaTime);

	public abstract void pause();

	public abstract void resume();

	public abstract void dispose();

	public abstract void backKeyPressed();


	public void fadeIn() {
	};

	public void fadeOut() {
	};

	public abstract boolean touchDown(int x, int y, int pointer, int button);

	public abstract boolean touchUp(int x, int y, int pointer, int button);

	public abstract boolean touchDragged(int x, int y, int pointer);
}

/*
 * Slides two screens' cameras together by one viewport along x or y at SPEED units per second,
 * drawing the old screen and then the new one each frame. setUpCamera fixes each camera's start,
 * end and sign once. update moves both cameras, and when one passes its end it is snapped there
 * and the game switches to the new screen.
 */
package com.gartelix.etc;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.gartelix.basic.GBGame;
import com.gartelix.basic.GBScreen;

public class GBTCall extends GBScreen {
	public enum FX {
		BACKWARD, FORWARD, UPWARD, DOWNWARD, FADEIN, FADEOUT
	};

	public static final float SPEED = 700;
	private OrthographicCamera oldCamera, newCamera;
	private GBScreen oldScreen, newScreen;
	private FX fx;
	/**
	 * Index 0 is the old camera and index 1 the new; beginning also holds the current position as
	 * the camera moves.
	 */
	private float[] destination = new float[2];
	private float add;
	private float[] beginning = new float[2];
	private int[] direction = new int[2];

	public GBTCall(GBGame game, GBScreen oldScreen, OrthographicCamera oldCam, GBScreen newScreen,
			OrthographicCamera newCam, FX fx) {
		super(game);
		this.oldScreen = oldScreen;
		this.oldCamera = oldCam;
		this.newScreen = newScreen;
		this.newCamera = newCam;
		this.fx = fx;
		setUpCamera(0);
		setUpCamera(1);
	}

	public void setUpCamera(int i) {
		// Example: FORWARD with both cameras at x 400 and width 800 moves the new camera from 1200
		// to 400 and the old one from 400 to -400, both with direction -1. FADEIN and FADEOUT set
		// nothing, so both entries stay 0 and direction becomes -1.
		switch (fx) {
		case BACKWARD:
			if (i == 1) {
				beginning[i] = newCamera.position.x
						- newCamera.viewportWidth;
				destination[i] = beginning[i] + newCamera.viewportWidth;
			} else {
				beginning[i] = oldCamera.position.x;
				destination[i] = beginning[i] + oldCamera.viewportWidth;
			}
			break;
		case FORWARD:
			if (i == 1) {
				beginning[i] = newCamera.position.x
						+ newCamera.viewportWidth;
				destination[i] = beginning[i] - newCamera.viewportWidth;
			} else {
				beginning[i] = oldCamera.position.x;
				destination[i] = beginning[i] - oldCamera.viewportWidth;
			}
			break;
		case UPWARD:
			if (i == 1) {
				beginning[i] = newCamera.position.y
						+ newCamera.viewportHeight;
				destination[i] = beginning[i] - newCamera.viewportHeight;
			} else {
				beginning[i] = oldCamera.position.y;
				destination[i] = beginning[i] - oldCamera.viewportHeight;
			}
			break;
		case DOWNWARD:
			if (i == 1) {
				beginning[i] = newCamera.position.y
						- newCamera.viewportHeight;
				destination[i] = beginning[i] + newCamera.viewportHeight;
			} else {
				beginning[i] = oldCamera.position.y;
				destination[i] = beginning[i] + oldCamera.viewportHeight;
			}
			break;
		default:
			break;
		}

		if (beginning[i] < destination[i]) {
			direction[i] = 1;
		} else {
			direction[i] = -1;
		}
	}

	public void fxCompleted() {
		System.out.println("complted");
		// setScreen pauses and disposes this screen, both empty here, then inits the new one.
		game.setScreen(newScreen);
	}

	@Override
	public boolean canShowBannerAd() {
		return false;
	}
	
	@Override
	public void update(float deltaTime) {
		effect(oldCamera, deltaTime, 0);
		effect(newCamera, deltaTime, 1);
	}

	public void effect(OrthographicCamera cam, float deltaTime, int i) {
		// At 60 frames per second deltaTime is about 0.0167, so each step is about 11.7 units and
		// an 800-unit slide takes about 1.14 seconds.
		add = (SPEED * deltaTime) * direction[i];
		beginning[i] += add;
		setCamPosition(cam, i, beginning[i]);
		if (direction[i] > 0) {
			// The check is strictly past the end, so landing exactly on it waits one more frame
			// before completing.
			if (beginning[i] > destination[i]) {
				fxCompleted();
				setCamPosition(cam, i, destination[i]);
			}
		} else {
			if (beginning[i] < destination[i]) {
				fxCompleted();
				setCamPosition(cam, i, destination[i]);
			}
		}
	}

	private void setCamPosition(OrthographicCamera cam, int i, float value) {
		// Horizontal slides move x; every other effect moves y.
		if (fx == FX.BACKWARD || fx == FX.FORWARD) {
			cam.position.x = value;
		} else {
			cam.position.y = value;
		}
	}

	@Override
	public void present(float deltaTime) {
		oldScreen.present(deltaTime);
		newScreen.present(deltaTime);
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
		// The back key goes to the incoming screen during the slide.
		newScreen.backKeyPressed();
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		return false;
	}

	@Override
	public boolean canShowFullScreenAd() {
		return false;
	}

}

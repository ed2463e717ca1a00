/*
 * Opens and closes a GBContainer by animating its scale between minScale and maxScale.
 * startScaling picks the direction from where the scale rests: growing from the minimum, shrinking
 * from the maximum. update then advances the scale each frame. Reaching the maximum ends the
 * animation with the popup still shown; reaching the minimum also hides it, since draw only runs
 * while focused.
 */
package com.gartelix.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class GBPopup {
    public GBContainer container;

    private boolean scalingInP;

    /**
     * currentScale starts at 0, equal to the default minScale, so the first startScaling opens.
     */
    private float minScale = 0;
    private float maxScale = 1;
    private float currentScale;
    public boolean canScale = true;

    private float scalingSpeed = 3;
    private int direction = 1;

    public boolean isFocused;

    public GBPopup(GBContainer container) {
        this.container = container;
    }

    public void setMinScale(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
    }

    public void update(float deltaTime) {
        if (this.canScale && isFocused && scalingInP) {
            scale(deltaTime);
            container.scale(currentScale);
        }
    }

    public void draw(SpriteBatch batch) {
        if (isFocused) {
            container.draw(batch);
        }
    }

    public void startScaling() {
        this.canScale = true;
        this.scalingInP = true;
        this.isFocused = true;

        // If the scale sits between the limits, the direction is kept and the animation continues
        // its current way.
        if (currentScale == minScale) {
            direction = 1;
        } else if (currentScale == maxScale) {
            direction = -1;
        }
    }


    private void scale(float deltaTime) {
        // At the default speed of 3, going from 0 to 1 takes about a third of a second.
        currentScale += direction * deltaTime * scalingSpeed;


        if (currentScale < minScale) {
            currentScale = minScale;
            direction = 1;
            this.scalingInP = false;
            // A closed popup hides.
            this.isFocused = false;

        } else if (currentScale > maxScale) {
            currentScale = maxScale;
            direction = -1;
            // An opened popup stays focused.
            this.scalingInP = false;
        }
    }

    public boolean scalingInProgress() {
        return scalingInP;
    }

    /**
     * Default scale speed is 3
     */
    public void setScaleSpeed(float scalingSpeed) {
        this.scalingSpeed = scalingSpeed;
    }
}

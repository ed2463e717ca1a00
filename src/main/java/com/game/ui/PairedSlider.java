/*
 * Places an end sprite along the width of a start sprite in proportion to value, like a knob on a
 * track. The constructor positions both sprites and records the track's left edge in startX.
 * setValue then moves the end sprite to startX plus width × value plus offset.x, and clampAndApply
 * first limits value to [minValue, maxValue].
 */
package com.game.ui;

import com.game.ui.widgets.ProgressBar;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public final class PairedSlider {
    public ProgressBar progressBar;
    public float sensitivity = 0.05f;
    public float minValue = 0;
    public float maxValue = 1;
    public TouchSprite startSprite;
    public TouchSprite endSprite;
    public float value;
    private float travel;
    private float startX;
    private Vector2 offset;

    public PairedSlider(TextureRegion startRegion, String startName,
                        TextureRegion endRegion, String endName, float value) {
        this.startSprite = new TouchSprite(startRegion, startName);
        this.endSprite = new TouchSprite(endRegion, endName);
        this.startSprite.setOrigin(520, 340);
        this.endSprite.setOrigin(520, 340);
        // Stretches the start sprite's bounds down to the lower of the two sprites and up to the
        // taller height, so one rectangle covers both; TouchSprite rebuilds these bounds on its
        // next move or resize.
        this.startSprite.setBounds(this.startSprite.bounds.x,
                this.startSprite.bounds.y < this.endSprite.bounds.y
                        ? this.startSprite.bounds.y : this.endSprite.bounds.y,
                this.startSprite.getBounds().width, this.startSprite.getBounds().height
                        > this.endSprite.getBounds().height
                        ? this.startSprite.getBounds().height : this.endSprite.getBounds().height);
        this.value = value;
        this.travel = this.startSprite.getBounds().width * value;
        this.endSprite.setOrigin(this.startSprite
                .getBounds().x + this.travel, this.endSprite.getY());
        this.startX = this.startSprite.getBounds().x;
        this.offset = new Vector2();
    }

    public final void clampAndApply() {
        // Example: with the default 0–1 range, 1.3 becomes 1 and −0.2 becomes 0.
        this.value = this.value > this.minValue
                ? this.value : this.minValue;
        this.value = this.value < this.maxValue
                ? this.value : this.maxValue;
        this.setValue(this.value);
    }

    public final void setValue(float value) {
        this.value = value;
        // Example: width 200, value 0.25 and zero offset give travel 50, so the end sprite sits 50
        // right of startX at its anchor Y.
        this.travel = this.startSprite.getBounds().width
                * value + this.offset.x;
        this.endSprite.setOrigin(this.startX + this.travel,
                this.endSprite.getAnchorY());
    }
}

/*
 * Draws a bar as a background sprite plus a fill sprite cut to a fraction of its texture. The
 * constructor copies both sprites, records the fill's full size and UV corners, and centres the
 * fill inside the background. setPosition stores the corner, and setProgress both records the
 * fraction and draws, choosing the fill's layout from clipping, vertical and reversed.
 */
package com.game.ui.widgets;

import com.game.core.Engine;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;

public final class ProgressBar {
    public boolean reversed;
    private float fraction;
    private float x;
    private float y;
    public Vector2 offset = new Vector2();
    private float baseScale = 1;
    public boolean clipping = true;
    public Sprite fillSprite;
    public float fullWidth;
    public float fullHeight;
    private float regionU;
    private float regionV;
    private float regionU2;
    private float regionV2;
    public Sprite background;
    float offsetX;
    float offsetY;
    public boolean vertical;

    public ProgressBar(Sprite background, Sprite fill) {
        if (fill != null) {
            this.fillSprite = new Sprite(fill);
            this.fullWidth = this.fillSprite.getWidth();
            this.fullHeight = this.fillSprite.getHeight();
            this.regionU = fill.getU();
            this.regionV = fill.getV();
            this.regionU2 = fill.getU2();
            this.regionV2 = fill.getV2();
        }
        if (background != null) {
            this.background = new Sprite(background);
            // Example: background 300×40 and fill 200×20 give offsets 50 and 10; with no fill both
            // sizes are 0 and the offsets are half the background.
            this.offsetX = this.background.getWidth()
                    / 2 - this.fullWidth / 2;
            this.offsetY = this.background.getHeight()
                    / 2 - this.fullHeight / 2;
        }
        this.vertical = true;
    }

    public final void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * progress is used as a 0–1 fraction, and the bar is drawn only by this call, so it runs each
     * frame with the latest value. The fill sits at the stored corner plus offset and the centring
     * offsets.
     */
    public final void setProgress(float progress) {
        this.fraction = progress;
        if (this.background != null) {
            this.background.setPosition(this.x, this.y);
            this.background.draw(Engine.batch);
        }
        if (this.fillSprite != null) {
            if (this.clipping) {
                if (!this.vertical) {
                    if (!this.reversed) {
                        // Width and U span both equal 1 − progress of the full fill, taken from
                        // the right end of the texture, so the image is cut rather than squeezed.
                        this.fillSprite.setBounds(
                                this.x + this.offset.x
                                        + this.offsetX, this.y
                                        + this.offset.y + this.offsetY,
                                this.fullWidth * (1 - progress),
                                this.fullHeight);
                        this.fillSprite.setRegion((1 - progress) * this.regionU
                                + this.regionU2 * progress, this.regionV,
                                this.regionU2, this.regionV2);
                    } else {
                        // Shows the rightmost progress share of the texture at that share of the
                        // width. Example: progress 0.25, U 0–1 and width 200 give width 50 and U
                        // 0.75–1.
                        this.fillSprite.setBounds(this.x + this.offset.x
                                        + this.offsetX, this.y + this.offset.y
                                        + this.offsetY, this.fullWidth * progress,
                                this.fullHeight);
                        this.fillSprite.setRegion(progress * this.regionU
                                + this.regionU2 * (1 - progress), this.regionV,
                                this.regionU2, this.regionV2);
                    }
                    this.fillSprite.draw(Engine.batch);
                } else {
                    if (!this.reversed) {
                        // Width grows with progress and the region runs from U to the same share
                        // of the texture, so the left part shows. Example: progress 0.25, U 0–1
                        // and width 200 give width 50 and U 0–0.25.
                        this.fillSprite.setBounds(this.x + this.offset.x + this.offsetX,
                                this.y + this.offset.y + this.offsetY,
                                this.fullWidth * progress, this.fullHeight);
                        this.fillSprite.setRegion(this.regionU, this.regionV,
                                (1 - progress) * this.regionU + this.regionU2 * progress,
                                this.regionV2);
                    } else {
                        this.fillSprite.setBounds(this.x + this.offset.x + this.offsetX,
                                this.y + this.offset.y + this.offsetY,
                                this.fullWidth * (1 - progress), this.fullHeight);
                        this.fillSprite.setRegion(this.regionU, this.regionV,
                                progress * this.regionU + this.regionU2
                                        * (1 - progress), this.regionV2);
                    }
                    this.fillSprite.draw(Engine.batch);
                }
            } else if (!this.vertical) {
                // Without clipping the fill keeps its full width and the height changes instead.
                // The V start moves from V toward V2 by progress, so the region is the last 1 −
                // progress of the texture.
                this.fillSprite.setBounds(this.x + this.offset.x + this.offsetX,
                        this.y + this.offset.y + this.offsetY,
                        this.fullWidth, 
						this.reversed ? this.fullHeight * progress : this.fullHeight * (1 - progress));
                this.fillSprite.setRegion(this.regionU, (1 - progress) * this.regionV
                        + this.regionV2 * progress, this.regionU2, this.regionV2);
                this.fillSprite.draw(Engine.batch);
            } else {
                // Height is progress of the full height unless reversed, and the region runs from
                // V2 − progress × (V2 − V) to V2.
                this.fillSprite.setBounds(this.x + this.offset.x + this.offsetX,
                        this.y + this.offset.y + this.offsetY, this.fullWidth,
                        !this.reversed ? this.fullHeight * progress : this.fullHeight
                                * (1 - progress));
                this.fillSprite.setRegion(this.regionU, progress * this.regionV
                        + this.regionV2 * (1 - progress), this.regionU2, this.regionV2);
                this.fillSprite.draw(Engine.batch);
            }
        }
    }
}

package com.gartelix.ui.animation;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * A sprite whose image scrolls round along its length, like a belt.
 */
public final class GBProgressAnimationCircular {
    public float offsetX;
    public float offsetY;
    public float rotation;
    public Sprite[] frames = new Sprite[2];
    public float width;
    public float height;
    public float regionU;
    public float regionV;
    public float regionU2;
    public float regionV2;
    public float scroll;

    /**
     * Both frames are separate copies of the same sprite: one draws the image from the scroll point
     * to its end, the other the part that has wrapped round. The size and texture coordinates come
     * from the source sprite.
     */
    public GBProgressAnimationCircular(Sprite sprite) {
        // Copies, so setRegion and setBounds in drawPart never change the caller's sprite.
        this.frames[0] = new Sprite(sprite);
        this.frames[1] = new Sprite(sprite);
        this.width = this.frames[0].getWidth();
        this.height = this.frames[0].getHeight();
        this.regionU = sprite.getU();
        this.regionV = sprite.getV();
        this.regionU2 = sprite.getU2();
        this.regionV2 = sprite.getV2();
    }

    public final void setPosition(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public final void setRotation(float degrees) {
        this.rotation = degrees;
    }

    /**
     * Advances the scroll by step (a fraction of the image; negative runs backwards) and draws the
     * image tiled over drawWidth, each tile split at the scroll point, all turned about the centre.
     */
    public void drawFancyProgressNewMulti(SpriteBatch batch, float step, float drawWidth) {
        // Java's % keeps the dividend's sign, so a negative result is shifted up to keep scroll in
        // [0, 1): -0.25 becomes 0.75.
        scroll = (scroll + step) % 1f;
        if (scroll < 0) {
            scroll += 1;
        }
        // The U where the image is cut: with U from 0.2 to 0.6 and scroll 0.25, split is 0.3.
        float split = regionU + (regionU2 - regionU) * scroll;
        // Width of the part from split to the end: scroll 0.25 on width 100 gives 75.
        float headWidth = width * (1 - scroll);
        // Each pass covers one image width, the head first and the wrapped start right after it,
        // both clipped at drawWidth.
        for (float x = 0; x < drawWidth; x += width) {
            drawPart(batch, frames[0], split, regionU2, x, Math.min(headWidth, drawWidth - x), drawWidth);
            drawPart(batch, frames[1], regionU, split, x + headWidth, Math.min(width - headWidth, drawWidth - x - headWidth), drawWidth);
        }
    }

    private void drawPart(SpriteBatch batch, Sprite part, float u, float u2, float x, float partWidth, float drawWidth) {
        // Skips a part with no width, such as the wrapped part at scroll 0 or anything past
        // drawWidth.
        if (partWidth <= 0) {
            return;
        }
        // Shortens the region end so a clipped part shows only its share of the texture instead of
        // the whole part squeezed in; the share is partWidth over the part's full width, at most
        // 1.
        part.setRegion(u, regionV, u + (u2 - u) * Math.min(1, partWidth / (width * (u2 - u) / (regionU2 - regionU))), regionV2);
        part.setBounds(offsetX + x, offsetY, partWidth, height);
        // The origin is relative to each part, so every piece turns about the same point, the
        // middle of the whole strip.
        part.setOrigin(drawWidth / 2 - x, height / 2);
        part.setRotation(rotation);
        part.draw(batch);
    }
}

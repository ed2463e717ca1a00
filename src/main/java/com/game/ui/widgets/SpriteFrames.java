package com.game.ui.widgets;

import com.badlogic.gdx.graphics.g2d.Sprite;

public final class SpriteFrames {
    public float offsetX;
    public float offsetY;
    public float pivotX;
    public float pivotY;
    public Sprite[] frames = new Sprite[2];
    boolean[] ready = new boolean[2];
    public float width;
    public float height;
    public float regionU;
    public float regionV;
    public float regionU2;
    public float regionV2;
    public float extentX;
    public float extentY;

    /**
     * Both frames are separate copies of the same sprite; only frame 0 is marked ready. The size
     * and texture coordinates come from the source sprite.
     */
    public SpriteFrames(Sprite sprite) {
        this.frames[0] = new Sprite(sprite);
        this.frames[1] = new Sprite(sprite);
        this.ready[0] = true;
        this.width = this.frames[0].getWidth();
        this.height = this.frames[0].getHeight();
        this.regionU = sprite.getU();
        this.regionV = sprite.getV();
        this.regionU2 = sprite.getU2();
        this.regionV2 = sprite.getV2();
    }

    public final void setOffset(float offsetX, float offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}

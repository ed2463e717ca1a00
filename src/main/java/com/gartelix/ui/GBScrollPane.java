/*
 * Draws a GBContainer clipped to a rectangle by pushing a scissor area around the container's draw
 * call. update forwards frame time to the container's lerp.
 */
package com.gartelix.ui;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

public class GBScrollPane {
    private GBContainer container;
    private Rectangle clipBound;
    private Rectangle scissors = new Rectangle();

    public GBScrollPane(GBContainer container, Rectangle clipBound) {
        this.container = container;
        this.clipBound = clipBound;
    }

    public void draw(SpriteBatch batch, OrthographicCamera guiCam) {
        batch.setProjectionMatrix(guiCam.combined);

        // clipBound is given in the camera's world coordinates and is converted here to a
        // screen-space scissor rectangle.
        ScissorStack.calculateScissors(guiCam, batch.getTransformMatrix(), clipBound, scissors);
        ScissorStack.pushScissors(scissors);

        container.draw(batch);

        //necessary to be inbetween
        //start and end
        batch.flush();

        // The flush above sends the queued sprites while the scissor is still active; without it
        // they would be drawn after the pop, unclipped.
        ScissorStack.popScissors();
    }

    public void drawBounds(ShapeRenderer r) {
        container.drawBounds(r);
        // Also outlines the clip area itself.
        r.rect(clipBound.x, clipBound.y, clipBound.width, clipBound.height);
    }

    public void update(float deltaTime) {
        // Forwards elapsed time to the container's lerp.
        container.lerp(deltaTime);
    }


}

/*
 * Scrolls an ElementList along one axis so that a chosen item settles at a fixed anchor point,
 * scales items by their distance from that anchor, and clips drawing to a view rectangle. minPos
 * and maxPos track the coordinates of the first and last items, and scroll applies a step only if
 * it keeps the anchor between them. snapToSelected or snapToNearest set a distance and a
 * direction, and update then spends that distance over successive calls. A selection made through
 * hitTest or the list's own hit tests is picked up by the next update and snapped to.
 */
package com.game.ui;

import com.game.core.Bounds;
import com.game.core.Engine;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public final class ScrollController {
    public ElementList elementList;

    private boolean animating;
    /**
     * Once a snap starts, this holds the distance to travel, and update divides it to get the step
     * size for each call.
     */
    private float maxSpeed = 10000;
    /**
     * Distance still to cover in the current animation; each update subtracts one step.
     */
    private float momentum;
    private int selectedIndex;

    private Rectangle viewRect;
    private Rectangle clipRect;
    private int scissorX;
    private int scissorY;
    private int scissorWidth;
    private int scissorHeight;
    private boolean snapping;
    private boolean horizontal;
    /**
     * Coordinates of the first and last items along the scroll axis, kept in order and shifted
     * with every applied scroll.
     */
    private float minPos;
    private float maxPos;
    private Vector2 anchor;
    /**
     * Distance from the anchor at which an item's scale reaches 0 in updateItemScales.
     */
    public float referenceWidth = 800;
    private float speedFactor = 1;
    private float friction = 2;
    /**
     * Set to -1 or 1 when a snap starts and multiplied into each step.
     */
    private short direction = 0;

    public ScrollController(ElementList elementList, Rectangle viewRect, int selectedIndex) {
        this.elementList = elementList;
        this.viewRect = viewRect;
        this.clipRect = new Rectangle(this.viewRect);

        // Scale factors from the 800x480 layout space to the actual window; a 1600x960 window
        // gives 2 on both axes, so a view x of 100 becomes a scissor x of 200.
        float wf = (float) Gdx.graphics.getWidth() / 800;
        float hf = (float) Gdx.graphics.getHeight() / 480;

        this.scissorX = (int) (this.viewRect.x * wf);
        this.scissorY = (int) (this.viewRect.y * hf);
        this.scissorWidth = (int) (this.viewRect.width * wf);
        this.scissorHeight = (int) (this.viewRect.height * hf);
        this.horizontal = true;
        this.snapping = true;
        if (elementList.count > 0) {
            if (this.horizontal) {
                this.minPos = (float) elementList.getItem(0).getX();
                this.maxPos = (float) elementList.getItem(elementList.count - 1).getX();
            } else {
                this.minPos = (float) elementList.getItem(0).getY();
                this.maxPos = (float) elementList.getItem(elementList.count - 1).getY();
            }
            // Swapped so that minPos <= maxPos even when the items are laid out in decreasing
            // order.
            if (this.minPos > this.maxPos) {
                float t = this.minPos;
                this.minPos = this.maxPos;
                this.maxPos = t;
            }
        }
        // Clamped only from above: an index past the end becomes the last item, and with an empty
        // list any index of 0 or more becomes -1.
        this.selectedIndex = (selectedIndex > this.elementList.count - 1) ? this.elementList.count - 1 : selectedIndex;
        // Centre of the 800x480 layout space.
        this.anchor = new Vector2(400, 240);
        // Scrolls once so the selected item starts at the anchor.
        setAnchor(this.anchor);
    }

    public final void beginClip(Matrix4 combined) {
        Engine.batch.setProjectionMatrix(combined);
        Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
        // glScissor takes window pixels, which is why the constructor scales the rectangle from
        // layout units.
        Gdx.gl.glScissor(this.scissorX, this.scissorY, this.scissorWidth, this.scissorHeight);
    }

    public static void endClip() {
        // Flushing before disabling the scissor test makes sprites batched since beginClip draw
        // while the clip is still on; calls must pair beginClip, then drawing, then endClip.
        Engine.batch.flush();
        Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
    }

    public final void update() {
        // Adopts a new selection from the list only when it differs and is not -1, so clearing the
        // list's selection does not cancel a snap.
        if (this.selectedIndex != this.elementList.selectedIndex && this.elementList.selectedIndex != -1) {
            this.selectedIndex = this.elementList.selectedIndex;
            snapToSelected();
        }
        if (this.animating) {
            if (momentum > 0) {
                // With friction 2 the step is maxSpeed / 50, clamped to at least 1. Example: a 200
                // unit snap moves 4 per call, and momentum 200 runs out after 50 calls, a total of
                // 200.
                speedFactor = maxSpeed / (25 * friction);
                speedFactor = (speedFactor < 1) ? 1 : speedFactor;
                // Both axes get the same step, and scroll uses only the one that matches the
                // orientation.
                scroll(speedFactor * direction, speedFactor * direction);
                // Momentum falls even when scroll rejects the step at a bound, so the animation
                // still ends.
                momentum = momentum - speedFactor;
            } else {
                this.animating = false;
            }
        }
    }

    public final void setAnchor(Vector2 pos) {
        this.anchor = pos;
        if (selectedIndex != -1) {
            // Scrolls by the item's offset from the anchor, which scroll negates: an item at x 600
            // with the anchor at 400 moves by -200 and lands on 400.
            scroll((float) elementList.getItem(selectedIndex).getX() - pos.x, (float) elementList.getItem(selectedIndex).getY() - pos.y);
        }
    }

    public final void scroll(float dx, float dy) {
        if (this.horizontal) {
            // A step is applied whole or not at all; it must leave the anchor between the shifted
            // first and last positions, otherwise nothing moves and the scales stay as they were.
            if ((this.minPos - dx <= this.anchor.x) && (this.maxPos - dx >= this.anchor.x)) {
                this.minPos = this.minPos - dx;
                this.maxPos = this.maxPos - dx;
                this.elementList.slide(this.horizontal, dx, dy);
                updateItemScales();
            }
        } else {
            if ((this.minPos - dy <= this.anchor.y) && (this.maxPos - dy >= this.anchor.y)) {
                this.minPos = this.minPos - dy;
                this.maxPos = this.maxPos - dy;
                this.elementList.slide(this.horizontal, dx, dy);
                updateItemScales();
            }
        }
    }

    public final boolean containsPoint(float screenX, float screenY) {
        return Bounds.contains(this.clipRect, screenX, screenY);
    }

    private void updateItemScales() {
        if (this.snapping) {
            int count = this.elementList.count;
            for (int i = 0; i < count; i++) {
                TouchSprite item = this.elementList.getItem(i);
                // Scale falls linearly with distance from the anchor: an item 200 away with
                // referenceWidth 800 gets 1 - 200 / 800 = 0.75, and the item on the anchor gets 1.
                item.setScale(this.horizontal ? 1 - (Math.abs(item.getX() - this.anchor.x) / this.referenceWidth) : 1 - (Math.abs(item.getY() - this.anchor.y) / this.referenceWidth));
            }
        }
    }

    public final int findItemAtAnchor() {
        int result = -1;
        float tolerance = 10;
        if (this.elementList.count > 1) {
            // Tolerance is half the spacing between the first two items, so items 230 apart give
            // 115; with fewer than two items it stays 10.
            tolerance = this.horizontal ? Math.abs(this.elementList.getItem(0).getX() -
                    this.elementList.getItem(1).getX()) / 2 :
                    Math.abs(this.elementList.getItem(0).getY() - this.elementList.getItem(1).getY()) / 2;
        }
        for (int i = 0; i < this.elementList.count; i++) {
            final TouchSprite item = this.elementList.getItem(i);
            if (this.horizontal) {
                // The distance is truncated to an int before the comparison, and the first item
                // within tolerance is returned.
                if ((int) Math.abs(item.getX() - this.anchor.x) < tolerance) {
                    result = i;
                    break;
                }
            } else {
                if ((int) Math.abs(item.getY() - this.anchor.y) < tolerance) {
                    result = i;
                    break;
                }
            }
        }
        return result;
    }

    /* Проверка попадания */
    public final boolean hitTest(float sx, float sy) {
        for (int i = 0; i < elementList.count; i++) {
            TouchSprite tsp = elementList.items.get(i);
            // Tests containment only, without the pointer; update picks up the index stored here
            // and starts a snap to it.
            if (tsp.contains(sx, sy)) {
                elementList.selectedIndex = i;
                return true;
            }
        }
        elementList.selectedIndex = -1;
        return false;
    }

    public final void snapToSelected() {
        this.animating = true;
        this.maxSpeed = 100000;
        int elementIndex = this.selectedIndex;
        if (this.selectedIndex != -1) {
            final TouchSprite element = elementList.getItem(elementIndex);
            float oldmax = maxSpeed;
            if (this.horizontal) {
                // maxSpeed becomes the absolute distance from the selected item to the anchor,
                // capped at 100000.
                this.maxSpeed = Math.min(Math.abs(element.getX() - this.anchor.x), this.maxSpeed);
            } else {
                this.maxSpeed = Math.min(Math.abs(element.getY() - this.anchor.y), this.maxSpeed);
            }

            // Расстояние не уменьшилось — направление берём по первому элементу
            elementIndex = (oldmax == this.maxSpeed) ? 0 : elementIndex;

            if (this.horizontal) {
                // Direction is -1 when the item lies before the anchor; update then passes a
                // negative step to scroll, which slide negates, so the strip moves forward toward
                // the anchor.
                direction = (elementList.getItem(elementIndex).getX() < anchor.x) ? (short) -1 : (short) 1;
            } else {
                direction = (elementList.getItem(elementIndex).getY() < anchor.y) ? (short) -1 : (short) 1;
            }

            // The whole distance becomes the momentum that update spends.
            momentum = this.maxSpeed;
        }
    }

    public final void snapToNearest() {
        this.animating = true;
        this.maxSpeed = 100000;
        int elementIndex = 0;

        for (int i = 0; i < elementList.count; i++) {
            final TouchSprite element = elementList.getItem(i);
            float oldmax = maxSpeed;
            if (this.horizontal) {
                // Running minimum of the distances; the strict change test keeps the earliest item
                // on a tie. Example: items at x 150, 380 and 610 with the anchor at 400 give
                // distances 250, 20 and 210, so index 1 is chosen with momentum 20, and update
                // moves it in 20 steps of 1.
                this.maxSpeed = Math.min(Math.abs(element.getX() - this.anchor.x), this.maxSpeed);
            } else {
                this.maxSpeed = Math.min(Math.abs(element.getY() - this.anchor.y), this.maxSpeed);
            }

            // Запоминаем элемент, ближайший к якорю
            elementIndex = (oldmax != this.maxSpeed) ? i : elementIndex;
        }

        if (this.horizontal) {
            direction = (elementList.getItem(elementIndex).getX() < anchor.x) ? (short) -1 : (short) 1;
        } else {
            direction = (elementList.getItem(elementIndex).getY() < anchor.y) ? (short) -1 : (short) 1;
        }

        momentum = this.maxSpeed;
    }
}

/*
 * Grows and shrinks a group of sprites together. update moves progress between 0 and 1 by speed ×
 * delta per call and scales each sprite's anchor offset and size by it, but only while running,
 * active and moving are all true. start sets those flags and turns the direction around when
 * progress sits at an end.
 */
package com.game.ui;

public final class PulseAnimator {
    public boolean active;
    public boolean moving;
    private Listener listener;
    private float progress;
    private float speed = 3;
    private float minValue = 0;
    private float maxValue = 1;
    private int direction = 1;
    public boolean running = true;
    public ElementList group;

    public interface Listener {
    }

    public PulseAnimator(ElementList group) {
        this.group = group;
    }

    public final void update(float delta) {
        if (!this.running || !this.active || !this.moving) {
            return;
        }
        this.progress += this.direction * delta * this.speed;
        // Reaching 0 stops and deactivates the animator and resets the direction to grow. Reaching
        // 1 stops movement but stays active, so drawGroup keeps refreshing the group and the next
        // start shrinks it.
        if (this.progress < this.minValue) {
            this.progress = this.minValue;
            this.direction = 1;
            this.moving = false;
            this.active = false;
            if (this.listener != null) {
            }
        } else if (this.progress > this.maxValue) {
            this.progress = this.maxValue;
            this.direction = -1;
            this.moving = false;
        }
        // Place and scale every sprite of the group by the current progress
        for (int index = 0; index < this.group.count; index++) {
            TouchSprite touchSprite = this.group.items.get(index);
            // cpy keeps the stored anchor unscaled. Example: anchor (40, 20) at progress 0.5 puts
            // the sprite at (20, 10) plus the group position, at half size.
            touchSprite.setPosition(touchSprite.getAnchor().cpy().scl(this.progress));
            touchSprite.moveBy(this.group.position);
            touchSprite.setScale(this.progress);
        }
    }

    public final void drawGroup() {
        if (this.active) {
            this.group.refresh();
        }
    }

    public final void start() {
        this.running = true;
        this.moving = true;
        this.active = true;
        if (this.progress == this.minValue) 
            this.direction = 1;
        else if (this.progress == this.maxValue)
            this.direction = -1;
    }
}

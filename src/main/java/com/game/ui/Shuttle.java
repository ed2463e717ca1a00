/*
 * Moves a group, and a linked group with it, back and forth between minBound and maxBound, one
 * speed-sized step per update. Each update reads the group's coordinate on its axis (y, since the
 * constructor leaves horizontal false), reverses the direction at a bound, then steps both groups
 * and clamps the group's own position. start marks the shuttle started and runs one update.
 */
package com.game.ui;

public final class Shuttle {
    public TouchSprite target;
    public float minBound;
    public float maxBound;
    public boolean moving;
    public boolean started;
    private float coordinate;
    public final float baseSpeed = 4;
    public float speed = 4;
    public int direction = 1;
    private boolean horizontal;
    public boolean[] bounceFlags = new boolean[2];
    public ElementList linkedGroup;
    public ElementList group;

    public Shuttle(ElementList linkedGroup, ElementList group) {
        this.linkedGroup = linkedGroup;
        this.group = group;
        this.horizontal = false;
    }

    public final void start() {
        this.started = true;
        this.update();
    }

    public final void update() {
        this.readCoordinate();
        this.checkBounds();
        this.move();
    }

    public final void readCoordinate() {
        if (this.horizontal) {
            this.coordinate = this.group.position.x;
        } else {
            this.coordinate = this.group.position.y;
        }
    }

    public final void checkBounds() {
        // moving is set again on every call, so a stop at a bound lasts only until the next
        // update, which turns the direction around.
        this.moving = true;
        if (this.coordinate <= this.minBound) {
            this.direction = 1;
        } else if (this.coordinate >= this.maxBound) {
            this.direction = -1;
        }
    }

    public final void move() {
        if (this.moving) {
            if (this.horizontal) {
                this.moveBy(this.direction * this.speed, 0f);
                this.coordinate = this.group.position.x;
            } else {
                this.moveBy(0f, this.direction * this.speed);
                this.coordinate = this.group.position.y;
            }
            // Example: bounds 0–10, y at 8, speed 4, direction 1: the step reaches 12, is clamped
            // to 10 and stops; the next update reverses and moves to 6.
            if (this.coordinate <= this.minBound) {
                this.moving = false;
            } else if (this.coordinate >= this.maxBound) {
                this.moving = false;
            }
        }
    }

    private void moveBy(float x, float y) {
        this.group.move(x, y);
        if (this.linkedGroup != null) {
            this.linkedGroup.move(x, y);
        }
        // Only the group's own position is clamped here; the linked group keeps the full step.
        if (this.horizontal) {
            if (this.group.position.x > this.maxBound) {
                this.group.position.x = this.maxBound;
            } else if (this.group.position.x < this.minBound) {
                this.group.position.x = this.minBound;
            }
        } else if (this.group.position.y > this.maxBound) {
            this.group.position.y = this.maxBound;
        } else if (this.group.position.y < this.minBound) {
            this.group.position.y = this.minBound;
        }
    }
}

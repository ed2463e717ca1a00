/*
 * Holds a platform's kind and an ice timer. After construction or init, reduceTime counts down one
 * second of frame time and then sets autoReduceAlpha.
 */
package com.gw.moto.racing.stunt.logic;

import com.badlogic.gdx.Gdx;

public class PlatUserData {
    public PlatformType type;
    private float iceTime;

    public boolean blast = true;
    public boolean autoReduceAlpha;
    public float platAngle;

    public PlatUserData(PlatformType type) {
        this.type = type;
        init();
    }

    public void init() {
        iceTime = 1f;
        autoReduceAlpha = false;
    }

    public void reduceTime() {

        if (iceTime != 0) {
            iceTime -= Gdx.graphics.getDeltaTime();
            if (iceTime <= 0) {
                iceTime = 0;
                autoReduceAlpha = true;
            }
        }
    }
}

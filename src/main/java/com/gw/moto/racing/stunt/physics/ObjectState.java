/*
 * Marks a world body's kind for Bike's contact callbacks; reset starts a one-second countdown, and
 * each update call subtracts the frame delta until it hits zero and sets expired.
 */
package com.gw.moto.racing.stunt.physics;

import com.badlogic.gdx.Gdx;

public final class ObjectState {

   public ObjectType type;

   public float multiplier;

   public boolean expired;

   public boolean active = true;

   private float timer;

   public ObjectState(ObjectType t) {
      type = t;
      reset();
   }

   public void reset() {
      timer = 1f;
      expired = false;
   }

   public void update() {
      if (timer == 0) return;
      timer -= Gdx.graphics.getDeltaTime();
      if (timer <= 0) {
         timer = 0;
         expired = true;
      }
   }

}

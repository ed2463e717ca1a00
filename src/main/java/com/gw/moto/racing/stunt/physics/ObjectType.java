/*
 * Kinds of world objects; of these, Bike's contact callbacks react only to ice and accel.
 */
package com.gw.moto.racing.stunt.physics;

public enum ObjectType {
    bike, bottom, flagRod,

    plat, // platforms
    bridge, // puentes
    ice, accel,
    movingV, movingH, rot, saw,
    base, blob, chain, ring0, ring1, wheel
}

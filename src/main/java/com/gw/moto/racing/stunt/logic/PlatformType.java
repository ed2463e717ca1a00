/*
 * Level element kinds; GameWorld matches each JSON elementType string to these names exactly.
 */
package com.gw.moto.racing.stunt.logic;

public enum PlatformType {
    bike,
    bottom,
    flagRod,
    plat,
    bridge,
    ice,
    accel,
    movingV,
    movingH,
    rot,
    saw,
    base,
    blob,
    chain,
    ring0,
    ring1,wheel
}

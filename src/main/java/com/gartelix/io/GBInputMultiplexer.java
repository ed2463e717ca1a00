package com.gartelix.io;

import com.badlogic.gdx.InputMultiplexer;

/**
 * The game's input multiplexer: libGDX's InputMultiplexer already has the add, remove and size
 * calls GBGame makes.
 */
public class GBInputMultiplexer extends InputMultiplexer {
}

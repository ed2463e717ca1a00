/*
 * Fans each libGDX input event out to an ordered list of processors and stops at the first
 * processor that reports the event handled. Processors are tried from index 0 upward, so earlier
 * entries take priority, and an empty list makes every method return false. Each method passes its
 * arguments through unchanged.
 */
package com.game.io;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.Array;

public final class InputMultiplexer implements InputProcessor {
    /**
     * Public and mutable: callers add processors here, and insertion order sets dispatch priority.
     * The capacity of 4 only presizes the backing array.
     */
    public Array<InputProcessor> processors = new Array<InputProcessor>(4);

    @Override
    public final boolean keyDown(int keycode) {
        boolean result = false;
        // Breaks on the first true, so a processor at index 1 never sees a key that index 0
        // consumed.
        for (int i = 0; i < processors.size; i++) {
            if (processors.get(i).keyDown(keycode)) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public final boolean keyUp(int keycode) {
        boolean result = false;
        for (int i = 0; i < processors.size; i++) {
            if (processors.get(i).keyUp(keycode)) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public final boolean keyTyped(char character) {
        boolean result = false;
        for (int i = 0; i < processors.size; i++) {
            if (processors.get(i).keyTyped(character)) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public final boolean touchDown(int screenX, int screenY, int pointer, int button) {
        boolean result = false;
        for (int i = 0; i < processors.size; i++) {
            // Coordinates, pointer and button are forwarded as received; a processor that handles
            // the touch hides it from every later processor.
            if (processors.get(i).touchDown(screenX, screenY, pointer, button)) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public final boolean touchUp(int screenX, int screenY, int pointer, int button) {
        boolean result = false;
        for (int i = 0; i < processors.size; i++) {
            if (processors.get(i).touchUp(screenX, screenY, pointer, button)) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public final boolean touchDragged(int screenX, int screenY, int pointer) {
        boolean result = false;
        for (int i = 0; i < processors.size; i++) {
            if (processors.get(i).touchDragged(screenX, screenY, pointer)) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public final boolean mouseMoved(int screenX, int screenY) {
        boolean result = false;
        for (int i = 0; i < processors.size; i++) {
            if (processors.get(i).mouseMoved(screenX, screenY)) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public final boolean scrolled(float amountX, float amountY) {
        boolean result = false;
        for (int i = 0; i < processors.size; i++) {
            // Both scroll axes are passed on together; if every processor returns false, result
            // stays false.
            if (processors.get(i).scrolled(amountX, amountY)) {
                result = true;
                break;
            }
        }
        return result;
    }

}

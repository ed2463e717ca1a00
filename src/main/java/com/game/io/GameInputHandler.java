/*
 * Receives libGDX input events and routes them through the current level, trying its element stack
 * first and then the level root or the static Game and LevelEvents hooks. Back/Escape and touch
 * events walk the stack from the last element to the first and stop at the first element that
 * reports the event handled. Key, typed, mouse-move and scroll events instead call LevelEvents
 * once per stack element and then Game. Touch handlers first store the pointer and its world
 * position in Engine, so the elements they call can read them. When the level's debug flag is on,
 * the F key cycles the window through fixed sizes.
 */
package com.game.io;

import com.game.core.ElementStack;
import com.game.core.Engine;
import com.game.core.Game;
import com.game.core.LevelEvents;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;

/**
 *
 * Обработка ввода:
 *  мышь
 *  клавиатура
 */
public final class GameInputHandler implements InputProcessor {
    /**
     * Window presets cycled by the F key in declaration order; each windowed preset maps to fixed
     * sizes in keyDown.
     */
    public enum DisplayMode {
        FULLSCREEN,
        DM133,
        DM15,
        DM177
    }

    /**
     * Starts at the last constant, so the first F press wraps around to FULLSCREEN.
     */
    private DisplayMode displayMode = DisplayMode.DM177;
    /**
     * Computed once, from the window size when the handler is constructed; later mode changes do
     * not update it, so the starting orientation keeps choosing between the portrait and landscape
     * sizes.
     */
    private boolean portrait = (Gdx.graphics.getWidth() < Gdx.graphics.getHeight());

    @Override
    public final boolean keyDown(int keycode) {
        // Only the back branch and the debug F branch can set this to true; every other key
        // reports unhandled, even when Game handles it.
        boolean result = false;
        switch (keycode) {
            // Кнопка «назад»
            case Input.Keys.ESCAPE:
            case Input.Keys.BACK:
                // Сначала проверяем стэк, начиная с верхнего элемента
                if (Game.level.stack != null) {
                    ElementStack stack = Game.level.stack;
                    for (int i = stack.count - 1; i >= 0; i--) {
                        if (stack.elements.get(i).onBack()) {
                            // Returns at once, so lower stack elements and the root never see this
                            // back press.
                            return true;
                        }
                    }
                }
                // Если стэк не обработал, то проверяем корень
                if (Game.level.getRoot().onBack()) {
                    result = true;
                }
                break;

            case Input.Keys.F:
                if (Game.level.debugEnabled) {
                    // Advances to the next constant and wraps with modulo: from DM177 (ordinal 3),
                    // (3 + 1) % 4 = 0 selects FULLSCREEN.
                    int index = (displayMode.ordinal() + 1) % DisplayMode.values().length;
                    displayMode = DisplayMode.values()[index];
                    switch (displayMode) {
                        case FULLSCREEN:
                            // Switches to fullscreen at the monitor's current display mode.
                            Gdx.graphics.setFullscreenMode(Gdx.graphics.getDisplayMode());
                            break;
                        // Portrait sizes keep a height of 700 and landscape sizes a height of 480,
                        // so the width sets the ratio: 640 / 480 ≈ 1.33, 720 / 480 = 1.5, 854 /
                        // 480 ≈ 1.78.
                        case DM133:
                            if (portrait) {
                                Gdx.graphics.setWindowedMode(525, 700);
                            } else {
                                Gdx.graphics.setWindowedMode(640, 480);
                            }
                            break;
                        case DM15:
                            if (portrait) {
                                Gdx.graphics.setWindowedMode(466, 700);
                            } else {
                                Gdx.graphics.setWindowedMode(720, 480);
                            }
                            break;
                        case DM177:
                            if (portrait) {
                                Gdx.graphics.setWindowedMode(395, 700);
                            } else {
                                Gdx.graphics.setWindowedMode(854, 480);
                            }
                            break;
                    }
                    // Reported as consumed, so whoever dispatched the event treats the F press as
                    // handled.
                    result = true;
                } else {
                    // Without debug mode, F takes the same path as the default branch.
                    if (Game.level.stack != null) {
                        ElementStack stack = Game.level.stack;
                        for (int i = 0; i < stack.count; i++) {
                            stack.elements.get(i);
                            LevelEvents.onKeyDown();
                        }
                    }
                    Game.onKeyDown();
                }
                break;

            default:
                if (Game.level.stack != null) {
                    ElementStack stack = Game.level.stack;
                    for (int i = 0; i < stack.count; i++) {
                        // LevelEvents.onKeyDown takes no argument, so each stack element adds one
                        // call; with three elements it runs three times before Game.onKeyDown.
                        stack.elements.get(i);
                        LevelEvents.onKeyDown();
                    }
                }
                // The return value is ignored here, so this branch always leaves result false.
                Game.onKeyDown();
                break;
        }

        return result;
    }

    @Override
    public final boolean keyUp(int keycode) {
        // Key releases trigger one LevelEvents.onKeyUp call per stack element, and Game's answer
        // becomes the result.
        if (Game.level.stack != null) {
            ElementStack stack = Game.level.stack;
            for (int i = 0; i < stack.count; i++) {
                stack.elements.get(i);
                LevelEvents.onKeyUp();
            }
        }
        return Game.onKeyUp();
    }

    @Override
    public final boolean keyTyped(char character) {
        if (Game.level.stack != null) {
            ElementStack stack = Game.level.stack;
            for (int i = 0; i < stack.count; i++) {
                stack.elements.get(i);
                LevelEvents.onKeyTyped();
            }
        }
        return Game.onKeyTyped();
    }

    @Override
    public final boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Shared state is set before dispatch: elements read Engine.activePointer and
        // Engine.touchPoint instead of receiving coordinates.
        Engine.activePointer = pointer;
        // Reads this pointer's position from Gdx.input rather than from the screenX/screenY
        // arguments and converts it to world coordinates with the game camera.
        Game.camera.unproject(Engine.touchPoint.set(Gdx.input.getX(pointer), Gdx.input.getY(pointer), 0));

        if (Game.level.stack != null) {
            ElementStack stack = Game.level.stack;
            // Topmost element first; the first element that handles the touch consumes it.
            for (int i = stack.count - 1; i >= 0; i--) {
                if (stack.elements.get(i).onTouchDown(pointer)) {
                    return true;
                }
            }
        }

        Game root = Game.level.getRoot();
        // Reached only when the stack is null or empty, or when no element handled the touch.
        return root.onTouchDown(pointer);
    }

    @Override
    public final boolean touchUp(int screenX, int screenY, int pointer, int button) {
        Engine.activePointer = pointer;
        Game.camera.unproject(Engine.touchPoint.set(Gdx.input.getX(pointer), Gdx.input.getY(pointer), 0));

        if (Game.level.stack != null) {
            ElementStack stack = Game.level.stack;
            for (int i = stack.count - 1; i >= 0; i--) {
                if (stack.elements.get(i).onTouchUp(pointer)) {
                    return true;
                }
            }
        }

        Game root = Game.level.getRoot();
        return root.onTouchUp(pointer);
    }

    @Override
    public final boolean touchDragged(int screenX, int screenY, int pointer) {
        Engine.activePointer = pointer;
        // Same pointer setup as touchDown, so drag handlers see the current world position.
        Game.camera.unproject(Engine.touchPoint.set(Gdx.input.getX(pointer), Gdx.input.getY(pointer), 0));


        if (Game.level.stack != null) {
            ElementStack stack = Game.level.stack;
            for (int i = stack.count - 1; i >= 0; i--) {
                if (stack.elements.get(i).onTouchDragged(pointer)) {
                    return true;
                }
            }
        }

        Game root = Game.level.getRoot();
        return root.onTouchDragged(pointer);
    }

    @Override
    public final boolean mouseMoved(int screenX, int screenY) {
        // Mouse moves do not refresh Engine.touchPoint; only the three touch handlers do.
        if (Game.level.stack != null) {
            ElementStack stack = Game.level.stack;
            for (int i = 0; i < stack.count; i++) {
                stack.elements.get(i);
                LevelEvents.onMouseMoved();
            }
        }
        return Game.onMouseMoved();
    }

    @Override
    public final boolean scrolled(int amount) {
        if (Game.level.stack != null) {
            ElementStack stack = Game.level.stack;
            for (int i = 0; i < stack.count; i++) {
                stack.elements.get(i);
                LevelEvents.onScrolled();
            }
        }
        // The scroll amount is not forwarded; only Game.onScrolled's answer is returned.
        return Game.onScrolled();
    }


}

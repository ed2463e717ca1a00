/*
 * Runs one playable level and its on-screen controls as a per-frame state machine driven by the
 * int field state. The constructor builds the HUD sprites, picks the backdrop, and stores this
 * level's reference time into the shared ParamTable. It then starts the music, creates the
 * LevelWorld and attaches a gesture handler that lets the player pan, pinch and fling the camera
 * before the ride. update moves the bike, camera and physics while running, then detects a crash,
 * a fall or the finish by writing the same state codes into world.status and reading them back
 * with world.hasStatus after the physics step. On finishing it saves stars, unlocks, best times
 * and coins through Prefs. render draws the world through the world camera and then the panel for
 * the current state through the screen camera, while touchDown, touchUp and hold route button
 * presses by state.
 */
package com.gw.moto.racing.stunt.screen;

import com.engine.assets.Fonts;
import com.engine.core.Engine;
import com.engine.core.Game;
import com.engine.core.Prefs;
import com.engine.core.Timing;
import com.engine.input.GestureListener;
import com.game.ui.TextLabel;
import com.game.ui.TouchSprite;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.gw.moto.racing.stunt.GameData;
import com.gw.moto.racing.stunt.StuntAssets;
import com.gw.moto.racing.stunt.StuntGame;
import com.gw.moto.racing.stunt.platform.PlatformAds;
import com.gw.moto.racing.stunt.physics.Bike;
import com.gw.moto.racing.stunt.physics.LevelWorld;
import com.gw.moto.racing.stunt.physics.ParamTable;
import com.gw.moto.racing.stunt.physics.TrackBuilder;

/**
 * Level screen. Handles levels for both modes, career and free ride. Holds a world object and display overlay (HUD). This
 * is a central screen containing user interface for most of the game, at least gameplay.
 */
public final class LevelScreen extends Game {

    /**
     * Current state (playing, paused etc.)
     */
    private int state;

    /**
     * Min completion time to get the next star
     */
    private float minTimeForNextStar;

    /**
     * Shared singleton; the constructor writes standardTime into it, and the finish branch of
     * update reads it back to grade the run.
     */
    private ParamTable levelInfo = ParamTable.instance;
    private StuntAssets assets = StuntAssets.instance;
    private GameData playerData = GameData.getInstance();
    /**
     * Coins earned by the last finished run, computed once on entering the outro.
     */
    private int score = 0;
    /**
     * Stars earned by the last finished run, from 0 to 3. render uses it for the star row and the
     * next-star hint.
     */
    private int stars = 0;

    /**
     * State codes. Besides this.state, setState copies them into world.status, and update writes
     * STATE_FAILED and STATE_OUTRO straight into world.status, so these numbers must match what
     * world.hasStatus is asked about.
     */
    private final int STATE_READY = 0;
    private final int STATE_RUNNING = 1;
    private final int STATE_PAUSED = 2;
    private final int STATE_OUTRO = 3;
    private final int STATE_FAILED = 4;
    private final int STATE_TAP_TO_START = 5;
    /**
     * Career flag and the two 0 based indices select the backdrop row, the reference time table,
     * the star and unlock arrays and the Prefs keys that this screen writes.
     */
    private boolean career;
    private int mapIndex;
    private int levelIndex;
    /**
     * Shows the player's total coins on the outro panel; its text is set only when a run finishes.
     */
    private TextLabel counterLabel;
    private Sprite backdrop;
    /**
     * Touch hint drawn at half alpha while in STATE_READY.
     */
    private Sprite panel;
    /**
     * Each button is polled through touchDownNow, touchUpNow and holdNow by the input methods,
     * only in the states where render draws it.
     */
    private TouchSprite readyButton;
    private TouchSprite pauseButton;
    private TouchSprite resumeButton;
    private TouchSprite restartButton;
    private TouchSprite menuButton;
    private TouchSprite nextButton;
    private TouchSprite rateButton;
    private TouchSprite moreButton;

    /**
     * Time for which bike has been running
     */
    private float elapsedTime;

    /**
     * Physics world, bike, track, cameras and shared run flags; it is built once in the
     * constructor and rebuilt in place by resetLevel.
     */
    private LevelWorld world;
    /**
     * Camera gesture handler; it only acts in STATE_READY, and its update method is driven from
     * update's STATE_READY case.
     */
    private GestureListener inputHandler;

    /**
     * Constructor
     *
     * @param mapIndex   0 based index of terrain
     * @param levelIndex 0 based index of level
     * @param career     whether we are in career mode
     */
    public LevelScreen(int mapIndex, int levelIndex, boolean career) {
        // The three arguments are stored before anything else because the backdrop choice, the
        // reference time lookup, the first-level check and the LevelWorld all read them.
        super();
        this.career = career;
        this.mapIndex = mapIndex;
        this.levelIndex = levelIndex;
        // Coin counter with a coin icon scaled to 60 percent, shifted 20 units left and placed
        // near the top centre of the 800 by 480 screen layout.
        this.counterLabel = new TextLabel(assets.font, "");
        Sprite coinIcon = new Sprite(assets.coin);
        coinIcon.setScale(0.6F);
        counterLabel.setIcon(coinIcon);
        counterLabel.setOffset(-20, 0F);
        counterLabel.setPosition(390F, 445F);

        //Choose the appropriate backdrop for this level
        if (career) {
            // Career maps use background rows offset by 3, so career map 0 draws row 3 while free
            // ride map 0 draws row 0.
            backdrop = assets.backgroundLayers[mapIndex + 3][0];
        } else {
            backdrop = assets.backgroundLayers[mapIndex][0];
        }
        panel = new Sprite(assets.touchHint);
        // The hint panel is pinned to the bottom-left corner at 384 by 107 units.
        panel.setBounds(0, 0, 384F, 107F);


        //Set up touch and non-touch/dynamic controls
        readyButton = new TouchSprite(assets.readyFirst, "ready");
        readyButton.setPosition(700F, 40F);
        readyButton.setPressedSprite(assets.readySecond);

        pauseButton = new TouchSprite(assets.pauseButtons[0], "pause");
        pauseButton.setPosition(740F, 430F);
        pauseButton.setPressedSprite(assets.pauseButtons[1]);

        resumeButton = new TouchSprite(assets.startButtons[0], "resume");
        resumeButton.setPosition(400F, 275F);
        resumeButton.setPressedSprite(assets.startButtons[1]);

        restartButton = new TouchSprite(assets.restartButtons[0], "restart");
        restartButton.setPosition(280F, 180F);
        restartButton.setPressedSprite(assets.restartButtons[1]);


        menuButton = new TouchSprite(assets.menuButtons[0], "menu");
        menuButton.setPosition(400F, 180F);
        menuButton.setPressedSprite(assets.menuButtons[1]);

        nextButton = new TouchSprite(assets.nextButtons[0], "next");
        nextButton.setPosition(520F, 180F);
        nextButton.setPressedSprite(assets.nextButtons[1]);

        // The rate button's picture depends on GameData.isTruckInstalled. Only the installed case
        // has a dedicated pressed sprite; otherwise createPressedSprite is used.
        rateButton = new TouchSprite(GameData.isTruckInstalled() ? assets.rateFirst : assets.truck, "rate");
        rateButton.setPosition(120F, 240F);
        if (GameData.isTruckInstalled()) {
            rateButton.setPressedSprite(assets.rateSecond);
        } else {
            rateButton.createPressedSprite();
        }

        moreButton = new TouchSprite(assets.moreFirst, "more");
        moreButton.setPosition(680F, 240F);
        moreButton.setPressedSprite(assets.moreSecond);

        // Career levels read standardSTime and free ride levels read standardRTime. The value is
        // kept in the shared table so that update's star, hint and coin calculations all use this
        // level's time.
        levelInfo.standardTime = career ? levelInfo.standardSTime[mapIndex][levelIndex]
                : levelInfo.standardRTime[mapIndex][levelIndex];

        assets.musicSound.play();

        // Only map 0, level 0 opens on the full-screen help picture; every other level goes
        // straight to the ready panel. setState runs here before world exists, which is why
        // setState checks world for null.
        if (this.mapIndex == 0 && this.levelIndex == 0) {
            setState(STATE_TAP_TO_START);
        } else {
            setState(STATE_READY);
        }

        elapsedTime = 0F;
        world = new LevelWorld(this.mapIndex, this.levelIndex, this.career);

        // Pan, pinch and fling move or zoom the camera only in STATE_READY, letting the player
        // survey the track before starting. Every handler still returns the base class result.
        inputHandler = new GestureListener() {

            // Divisor turning screen pixels into world units for pans and flings.
            float factor = 60f;

            OrthographicCamera camera = world.camera;
            // True after a fling and false after a touch-down; while true, update keeps drifting
            // the camera with the decaying fling speed.
            boolean reverse = false;
            // Zoom captured at touch-down, used as the base that the pinch ratio multiplies.
            float startZoom = 1f;

            float flingX, flingY;

            @Override
            public final boolean fling(float velocityX, float velocityY, int button) {
                if (state == STATE_READY) {
                    reverse = true;
                    // Fling speed is scaled by the current zoom, halved and divided by the factor.
                    // Example: 1200 px/s at zoom 1 becomes 1200 × 0.5 / 60 = 10 units per second.
                    flingX = (velocityX * camera.zoom) * 0.5f / factor;
                    flingY = (velocityY * camera.zoom) * 0.5f / factor;
                }
                return super.fling(velocityX, velocityY, button);
            }

            @Override
            public final boolean tap(float x, float y, int count, int button) {
                return super.tap(x, y, count, button);
            }

            @Override
            public final boolean touchDown(float x, float y, int pointer, int button) {
                if (state == STATE_READY) {
                    reverse = false;
                    startZoom = camera.zoom;
                }
                return super.touchDown(x, y, pointer, button);
            }

            @Override
            public final boolean pan(float x, float y, float deltaX, float deltaY) {
                if (state == STATE_READY) {
                    // X is negated so the track follows the finger. Y is not negated because
                    // screen Y grows downward while world Y grows upward. Example: deltaX 30 at
                    // zoom 2 moves the camera by -1 unit.
                    moveCamera(-deltaX * camera.zoom / factor, deltaY * camera.zoom / factor);
                }
                return super.pan(x, y, deltaX, deltaY);
            }

            @Override
            public final boolean zoom(float originalDistance, float currentDistance) {
                if (state == STATE_READY) {
                    // The ratio of original to current finger distance means spreading the fingers
                    // lowers the zoom value, which zooms in. Example: start zoom 1, 200 to 400 px
                    // gives 0.5. That falls outside the open range 0.6 to 4.0, so the zoom stays
                    // as it was instead of being clamped.
                    float ratio = originalDistance / currentDistance;
                    float tempZoom = ratio * startZoom;
                    if (tempZoom > 0.6 && tempZoom < 4.0f) {
                        camera.zoom = tempZoom;
                    }
                }
                return super.zoom(originalDistance, currentDistance);
            }

            @Override
            public final void update() {
                // Each frame the fling speed shrinks to 98 percent and is applied scaled by frame
                // time. A speed of 10 drops under the 0.01 cutoff after about 342 frames, when it
                // is snapped to 0.
                if (reverse) {
                    flingX *= 0.98f;
                    flingY *= 0.98f;
                    moveCamera(-flingX * Gdx.graphics.getDeltaTime(), flingY * Gdx.graphics.getDeltaTime());
                    if (Math.abs(flingX) < 0.01f) {
                        flingX = 0;
                    }
                    if (Math.abs(flingY) < 0.01f) {
                        flingY = 0;
                    }
                }
            }

            private void moveCamera(float xMove, float yMove) {
                // A move that would leave the range is dropped whole rather than clamped. X must
                // stay strictly between 0 and the finish flag, and the parallax camera moves with
                // it so the layers stay aligned. Y is limited to -30..30 and moves only the main
                // camera.
                if (camera.position.x + xMove > 0 && camera.position.x + xMove < world.flagX) {
                    camera.position.x += xMove;
                    world.parallax.camera.position.x += xMove;
                }
                if (camera.position.y + yMove > -30 && camera.position.y + yMove < 30) {
                    camera.position.y += yMove;
                }
            }
        };
    }

    @Override
    public final void onPause() {
        // Music is stopped when the app is paused and resumed on return; the running state also
        // calls play every frame.
        assets.musicSound.stop();
    }

    @Override
    public final void onResume() {
        assets.musicSound.resume();
    }


    /**
     * Rebuild the world from start and put up user interface.
     */
    private void resetLevel() {
        // Setting the state first puts the help or ready panel back up and, through setState,
        // counts another play. The world is then cleared, the timer zeroed and the old bike
        // disposed before createWorld rebuilds the track and bike. This is used by restart and by
        // every failed run.
        if (mapIndex == 0 && levelIndex == 0) {
            setState(STATE_TAP_TO_START);
        } else {
            setState(STATE_READY);
        }
        world.clearWorld();
        elapsedTime = 0F;
        world.bike.dispose();
        world.createWorld();
    }

    /**
     * Advances one frame for the current state. Physics always steps a fixed 1/60 s and
     * elapsedTime a fixed 0.02 per call; delta only drives the crash delay.
     */
    @SuppressWarnings("SuspiciousNameCombination")
    @Override
    public final void update(float delta) {

        //Update and handle physics
        switch (state) {
            // Waits for any new touch anywhere to leave the help picture.
            case STATE_TAP_TO_START:
                world.releaseResources();
                if (Gdx.input.justTouched()) {
                    setState(STATE_READY);
                }
                break;
            case STATE_READY:
                world.releaseResources();
                // Only this state drives the gesture handler's fling drift.
                inputHandler.update();
                break;
            case STATE_RUNNING: {
                // In this state the bike is being ridden.
                assets.musicSound.play();

                // Camera and background follow the bike
                if (world.bike.chassis != null) {
                    // The camera keeps the bike 3 units left of centre and 2 units below centre.
                    // It follows downward only while chassis y + 2 stays above world.minY, so it
                    // does not sink past the bottom limit.
                    float x = world.bike.chassis.getPosition().x;
                    float y = world.bike.chassis.getPosition().y;
                    float velocityX = world.bike.chassis.getLinearVelocity().x;
                    float velocityY = world.bike.chassis.getLinearVelocity().y;
                    if (2.0F + y > world.minY) {
                        world.camera.position.y = 2.0F + y;
                    }
                    world.camera.position.x = x + 3.0F;
                    // Background layers scroll vertically at twice the bike's vertical speed, but
                    // only while the parallax camera's y plus the bike's y is at least 2;
                    // otherwise they stop vertically.
                    if (world.parallax.camera.position.y + y >= 2.0F) {
                        world.parallax.speed.y = velocityY * 2.0F;
                    } else {
                        world.parallax.speed.y = 0.0F;
                    }
                    // Zoom follows height as |y| / 20 + 0.8, so y = 4 gives 1.0. The formula never
                    // goes below 0.8, and once zoom equals exactly 0.8 the guard fails and zoom
                    // stays at 0.8.
                    if (world.camera.zoom > 0.8F) {
                        world.camera.zoom = Math.abs(y) / 20.0F + 0.8F;
                    }
                    world.parallax.speed.x = 10.0F * velocityX;
                } else {
                    // With no chassis the background stops scrolling in both directions.
                    world.parallax.speed.set(0.0F, 0.0F);
                }
                world.bike.update();

                // First frame after the rider crashed
                if (world.bike.crashed && !world.crashed) {
                    world.crashX = world.bike.crashPosition.x;
                    world.crashY = world.bike.crashPosition.y;
                    world.crashed = true;
                    world.releaseResources();
                    world.assets.crashSound.play();
                    world.bike.onCrash();
                }
                // After a crash the real frame time counts down crashTimer, and the run fails only
                // when it reaches 0, which leaves the wreck on screen for that delay.
                if (world.crashed) {
                    world.crashTimer -= delta;
                    if (world.crashTimer <= 0.0F) {
                        world.status = STATE_FAILED;
                    }
                }
                // Dropping below world.minY fails the run at once. Without a chassis the test uses
                // 10, so it fails only if minY is above 10.
                if ((world.bike.chassis != null ? world.bike.chassis.getPosition().y : 10.0F) < world.minY) {
                    world.status = STATE_FAILED;
                }
                // Reaching the flag writes the outro code last, so in a frame where a crash or
                // fall also set the failed code, the finish is what hasStatus sees.
                if (world.bike.getDistance() >= world.flagX) {
                    world.status = STATE_OUTRO;
                    world.assets.finishSound.play();
                }

                if (world.bike.chassis != null) {
                    // Automatic driving raises motorSpeed by eight times the bike's acceleration
                    // each frame until it reaches its top speed plus 150. Each motor gets half of
                    // π × motorSpeed × 4. Example: motorSpeed 10 gives about 125.66, so each motor
                    // gets about 62.83.
                    if (world.bike.autoDrive) {
                        Bike bike = world.bike;
                        if (!bike.crashed) {
                            bike.rearMotor.enableMotor(true);
                            bike.frontMotor.enableMotor(true);
                            if (bike.motorSpeed < bike.maxSpeeds[bike.bikeIndex] + 150.0F) {
                                bike.motorSpeed += bike.accelerations[bike.bikeIndex] * 8.0F;
                            }
                            float speed = (float) (Math.PI * bike.motorSpeed * 4.0);
                            bike.rearMotor.setMotorSpeed(0.5F * speed);
                            bike.frontMotor.setMotorSpeed(speed * 0.5F);
                        }
                    } else {
                        // Right half of the screen accelerates, left half brakes
                        float touchX0 = 800.0F * ((float) Gdx.input.getX(0) / Gdx.graphics.getWidth());
                        float touchX1 = 800.0F * ((float) Gdx.input.getX(1) / Gdx.graphics.getWidth());
                        world.accelerating = Gdx.input.isTouched(0) && touchX0 >= 400.0F
                                || Gdx.input.isTouched(1) && touchX1 >= 400.0F;
                        // Full throttle plays the engine sound at the global sound volume;
                        // releasing the throttle side calls releaseResources instead.
                        if (world.accelerating) {
                            world.bike.setThrottle(1.0F);
                            world.assets.engineSound.play(Timing.soundVolume);
                        } else {
                            world.releaseResources();
                        }
                        world.braking = Gdx.input.isTouched(0) && touchX0 < 400.0F
                                || Gdx.input.isTouched(1) && touchX1 < 400.0F;
                        // Braking zeroes both wheels' spin and holds the rear motor at speed 0
                        // with motorSpeed reset. This needs a rear motor to exist, and it still
                        // applies when the throttle side is also pressed.
                        if (world.braking && world.bike.rearMotor != null) {
                            Bike bike = world.bike;
                            bike.rearWheel.setAngularVelocity(0.0F);
                            bike.frontWheel.setAngularVelocity(0.0F);
                            bike.rearMotor.enableMotor(true);
                            bike.motorSpeed = 0.0F;
                            bike.rearMotor.setMotorSpeed(bike.motorSpeed);
                        }
                        // Throttle is cut only when neither half of the screen is touched.
                        if (!world.accelerating && !world.braking) {
                            world.bike.setThrottle(0.0F);
                        }

                        // Off Android the keys tilt the bike with a fixed torque; in Box2D
                        // positive torque turns counterclockwise. A wins when both keys are held,
                        // and no torque is applied when neither is held.
                        if (Gdx.app.getType() != Application.ApplicationType.Android) {
                            // Keyboard tilt
                            float torque;
                            if (Gdx.input.isKeyPressed(Input.Keys.A)) {
                                torque = 200.0F;
                            } else if (Gdx.input.isKeyPressed(Input.Keys.D)) {
                                torque = -200.0F;
                            } else {
                                torque = 0.0F;
                            }
                            if (torque != 0.0F) {
                                world.bike.chassis.applyTorque(torque, true);
                            }
                        } else {
                            // Accelerometer tilt: steer the chassis toward the device angle
                            float tilt = Gdx.input.getAccelerometerY() / -world.tiltSensitivity;
                            world.bike.angle = world.bike.chassis.getAngle();
                            if (world.lastTilt != tilt) {
                                world.tiltDelta = tilt - world.lastTilt;
                                if (world.tiltDelta > 0.0F) {
                                    if (world.tiltDelta >= 0.01F) {
                                        world.tiltDelta = 0.01F;
                                    }
                                } else if (world.tiltDelta < 0.0F && world.tiltDelta <= -0.01F) {
                                    world.tiltDelta = -0.01F;
                                }
                                world.lastTilt = tilt;
                                world.targetAngle = world.lastTilt + world.bike.angle;
                            }
                            world.targetAngle += world.tiltDelta;
                            // The error is measured against a look-ahead angle, the current angle
                            // plus angular velocity / tiltResponse, which damps overshoot. It is
                            // then wrapped into -π..π, so an error of 4.0 becomes about -2.283.
                            float predictedAngle = world.bike.angle
                                    + world.bike.chassis.getAngularVelocity() / world.tiltResponse;
                            float angleError = world.targetAngle - predictedAngle;
                            while (angleError < -3.1415927F) {
                                angleError += 6.2831855F;
                            }
                            while (angleError > 3.1415927F) {
                                angleError -= 6.2831855F;
                            }
                            // Dividing by 1 / tiltResponse multiplies by it, so the torque is
                            // error × inertia × 60 × tiltResponse.
                            float torque = angleError * world.bike.chassis.getInertia() * 60.0F
                                    / (1.0F / world.tiltResponse);
                            world.bike.chassis.applyTorque(torque, true);
                        }
                    }
                }
                // Box2D step of a fixed 1/60 s with 4 velocity and 4 position iterations,
                // independent of the frame's delta.
                world.physicsWorld.step(1 / 60F, 4, 4);

                // Failure is checked before finish; only the code last written into world.status
                // by this frame's checks takes effect.
                if (world.hasStatus(STATE_FAILED)) {
                    setState(STATE_FAILED);
                } else if (world.hasStatus(STATE_OUTRO)) {
                    setState(STATE_OUTRO);
                    // Each branch records a completion; which extra call runs depends on the frame
                    // counter modulo 5. Example: frame 11 shows the popup if ads.game is ready,
                    // frame 10 calls setupLayout, and frame 12 calls showAd and advances
                    // ads.levelIndex.
                    PlatformAds ads = playerData.smapProgress;
                    if (ads.game.isReady() && Timing.frameCount % 5 == 1) {
                        GameData.incrementCompletion();
                        StuntAssets.instance.truckPopup.show(true);
                    } else if (Timing.frameCount > 3 && Timing.frameCount % 5 == 0) {
                        GameData.incrementCompletion();
                        PlatformAds.setupLayout();
                    } else {
                        GameData.incrementCompletion();
                        ads.bridge.showAd(ads.levelIndex);
                        ads.levelIndex = ads.levelIndex + 1;
                    }

                    //Set star for current player record and total stars etc.
                    if (elapsedTime <= levelInfo.standardTime) {
                        stars = 3;
                    } else if (elapsedTime <= levelInfo.standardTime * 1.2F) {
                        stars = 2;
                    } else if (elapsedTime <= levelInfo.standardTime * 1.5F) {
                        stars = 1;
                    } else {
                        stars = 0;
                    }
                    if (career) {
                        // Only an improvement is stored and saved, under a key built from the map
                        // and level indices.
                        if (stars > playerData.smapStars[mapIndex][levelIndex]) {
                            playerData.smapStars[mapIndex][levelIndex] = stars;
                            Prefs.save("STAR_SM" + mapIndex + "_L" + levelIndex,
                                    playerData.smapStars[mapIndex][levelIndex]);
                        }
                        // When the map's total stars meet the next map's requirement, the next map
                        // is unlocked. The value only rises, is capped at 3 and is saved.
                        if (playerData.getSmapStars(mapIndex) >= playerData.getSmapStarsRequired(mapIndex + 1)) {
                            int nextMap = mapIndex + 1;
                            if (playerData.maxUnlockedSmap < nextMap) {
                                playerData.maxUnlockedSmap = nextMap;
                                if (playerData.maxUnlockedSmap > 3) {
                                    playerData.maxUnlockedSmap = 3;
                                }
                                Prefs.save("MAX_UN_SMAP", playerData.maxUnlockedSmap);
                            }
                        }
                        // Unlocks one more level when the finished level is within two of the
                        // unlocked count, regardless of stars, capped at 7. Example: with 3
                        // unlocked, finishing level 1 (1 + 2 = 3) raises it to 4, while finishing
                        // level 0 does not.
                        if (levelIndex + 2 >= playerData.smapUnlockedLevels[mapIndex]) {
                            playerData.smapUnlockedLevels[mapIndex]++;
                            if (playerData.smapUnlockedLevels[mapIndex] > 7) {
                                playerData.smapUnlockedLevels[mapIndex] = 7;
                            }
                            Prefs.save("SMAP_" + mapIndex + "_MAX_UN_LEVEL", playerData.smapUnlockedLevels[mapIndex]);
                        }
                    } else {
                        if (stars > playerData.rmapStars[mapIndex][levelIndex]) {
                            playerData.rmapStars[mapIndex][levelIndex] = stars;
                            Prefs.save("STAR_RM" + mapIndex + "_L" + levelIndex,
                                    playerData.rmapStars[mapIndex][levelIndex]);
                        }
                        if (playerData.getRmapStars(mapIndex) >= playerData.getRmapStarsRequired(mapIndex + 1)) {
                            int nextMap = mapIndex + 1;
                            if (playerData.maxUnlockedRmap < nextMap) {
                                playerData.maxUnlockedRmap = nextMap;
                                // Free ride caps the unlocked map index at 2, where career caps it
                                // at 3.
                                if (playerData.maxUnlockedRmap > 2) {
                                    playerData.maxUnlockedRmap = 2;
                                }
                                Prefs.save("MAX_UN_RMAP", playerData.maxUnlockedRmap);
                            }
                        }
                        if (levelIndex + 2 >= playerData.rmapUnlockedLevels[mapIndex]) {
                            playerData.rmapUnlockedLevels[mapIndex]++;
                            if (playerData.rmapUnlockedLevels[mapIndex] > 7) {
                                playerData.rmapUnlockedLevels[mapIndex] = 7;
                            }
                            Prefs.save("RMAP_" + mapIndex + "_MAX_UN_LEVEL", playerData.rmapUnlockedLevels[mapIndex]);
                        }
                        boolean newRecord;
                        // Only free ride keeps a best time; a strictly faster time is stored and
                        // saved, and finishRun receives false for a new record and true otherwise.
                        if (elapsedTime < playerData.rmapBestTimes[mapIndex][levelIndex]) {
                            playerData.rmapBestTimes[mapIndex][levelIndex] = elapsedTime;
                            Prefs.save("TIME_RM" + mapIndex + "_L" + levelIndex,
                                    playerData.rmapBestTimes[mapIndex][levelIndex]);
                            newRecord = true;
                        } else {
                            newRecord = false;
                        }
                        if (newRecord) {
                            world.finishRun(elapsedTime, false);
                        } else {
                            world.finishRun(elapsedTime, true);
                        }
                    }

                    // Sets the time limit for the next better star, which the outro panel shows; 0
                    // means all 3 stars were earned and hides the hint. Example: T = 20 and a time
                    // of 23 gives 20.
                    if (elapsedTime > levelInfo.standardTime * 1.5F) {
                        minTimeForNextStar = levelInfo.standardTime * 1.5F;
                    } else if (elapsedTime > levelInfo.standardTime * 1.2F) {
                        minTimeForNextStar = levelInfo.standardTime * 1.2F;
                    } else if (elapsedTime > levelInfo.standardTime) {
                        minTimeForNextStar = levelInfo.standardTime;
                    } else {
                        minTimeForNextStar = 0F;
                    }

                    // Coins come to 2T² divided by the time, truncated. Example: T = 20 and a time
                    // of 23 gives 800 / 23 = 34.78, so 34 coins.
                    float completionScore = 2F * levelInfo.standardTime;
                    score = (int) ((levelInfo.standardTime / elapsedTime) * completionScore);
                    playerData.addCoins(score);
                    counterLabel.setText("" + playerData.coins);
                }
                // The timer advances by a fixed 0.02 per running update, including the finishing
                // frame after scoring, so at 60 updates per second one real second adds 1.2.
                elapsedTime += 0.02F;
                break;
            }
            // A failed run is reset on the next frame, with no failure panel; render draws nothing
            // for this state.
            case STATE_FAILED:
                world.releaseResources();
                resetLevel();
                break;
            case STATE_OUTRO:
                world.releaseResources();
                world.recordFrame();
                break;
            case STATE_PAUSED:
                // Pausing also pauses the music every frame; onResume or the running state's play
                // call restarts it.
                world.recordFrame();
                assets.musicSound.pause();
                world.releaseResources();
                break;
        }
    }

    /**
     * Draws in two passes: the world through world.camera and the parallax camera, then the GUI
     * through the screen camera. Both cameras are updated here, after update has moved them.
     */
    @Override
    public final void render(float delta) {
        clearScreen();
        //Draw background
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        // The backdrop fills the whole 800 by 480 screen layout behind everything else.
        batch.draw(backdrop, 0F, 0F, 800F, 480F);
        batch.end();

        world.camera.update();
        world.parallax.camera.update();

        // Parallax background layers; the background camera drifts by the speed set from the
        // chassis each update.
        world.parallax.render(delta);

        // Track, ghost and bike
        batch.setProjectionMatrix(world.camera.combined);
        batch.enableBlending();
        batch.begin();
        TrackBuilder track = world.track;
        int tileCount = track.tiles.size();
        for (int i = 0; i < tileCount; i++) {
            track.tiles.get(i).draw(batch);
        }
        // Items and the ghost animate only during live riding (STATE_RUNNING), so the pause menu
        // freezes them.
        boolean animate = world.status == STATE_RUNNING;
        int itemCount = world.track.items.size();
        for (int i = 0; i < itemCount; i++) {
            TrackBuilder.TrackItem item = world.track.items.get(i);
            if (animate) {
                item.animate();
            }
            item.draw(batch);
        }
        // With hasGhost set, the ghost is drawn only while ghostVisible; without it, the ghost is
        // always drawn. In both cases it is advanced only during a live ride.
        if (world.hasGhost) {
            if (world.ghostVisible) {
                if (world.status == STATE_RUNNING) {
                    world.updateGhost();
                }
                world.ghost.draw(batch);
            }
        } else {
            if (world.status == STATE_RUNNING) {
                world.updateGhost();
            }
            world.ghost.draw(batch);
        }
        // After a crash the wreck and the crash sprite at the recorded crash point replace the
        // normal bike drawing.
        if (world.crashed) {
            Bike bike = world.bike;
            TextureAtlas.AtlasSprite sprite = world.crashSprites.getSprite(1);
            float crashX = world.crashX;
            float crashY = world.crashY;
            bike.drawWreck(batch);
            Bike.drawSprite(sprite, batch, crashX, crashY);
        } else {
            world.bike.draw(batch, delta);
        }
        batch.end();

        //Render all GUI elements
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        switch (state) {
            case STATE_TAP_TO_START://How to play panel
                // Full-screen help picture shown until the first touch.
                batch.draw(assets.helpButton, 0F, 0F, 800F, 480F);
                break;
            case STATE_READY:
                //Start panel
                panel.draw(batch, 0.5F);
                readyButton.updateAndDraw();
                break;
            case STATE_RUNNING:
                //In-game HUD
                assets.font.draw(batch, String.format("%.1f", elapsedTime), 610, 446);
                pauseButton.updateAndDraw();
                break;
            case STATE_PAUSED:
                //Pause menu
                batch.draw(assets.popUp, 200, 120);
                batch.draw(assets.pausedBanner, 330, 320);
                rateButton.updateAndDraw();
                moreButton.updateAndDraw();
                resumeButton.updateAndDraw();
                restartButton.updateAndDraw();
                menuButton.updateAndDraw();
                nextButton.updateAndDraw();
                break;
            case STATE_OUTRO:
                //Finish game panel and stats
                batch.draw(assets.popUp, 160, 70, 480, 340);
                batch.draw(assets.levelClearedBanner, 225, 355);
                // Centres each line on x = 400 by measuring its width with the shared glyph
                // layout.
                String s = "Completion Time is " + String.format("%.1f", elapsedTime);
                Fonts.layout.setText(assets.font, s);
                assets.font.draw(batch, s, 400F - Fonts.layout.width / 2F, 330F);
                if (minTimeForNextStar != 0) {
                    // The hint names the next star count, using the singular only when going from
                    // 0 to 1. Example: 1 star and a limit of 20 gives "Min Time For 2 Stars is
                    // 20.0".
                    s = "Min Time For " + (stars + 1) + " Stars is " + String.format("%.1f", minTimeForNextStar);
                    if (stars <= 0) {
                        s = "Min Time For " + (stars + 1) + " Star is " + String.format("%.1f", minTimeForNextStar);
                    }
                    Fonts.layout.setText(assets.font, s);
                    assets.font.draw(batch, s, 400F - Fonts.layout.width / 2F, 140F);
                }
                rateButton.updateAndDraw();
                moreButton.updateAndDraw();
                restartButton.updateAndDraw();
                menuButton.updateAndDraw();
                nextButton.updateAndDraw();

                // Earned stars are yellow and the rest blue, in three fixed slots at x = 300, 380
                // and 460.
                for (int i = 0; i < stars; i++) {
                    batch.draw(assets.yellowStar, 300 + i * 80, 230F);
                }
                for (int i = stars; i < 3; i++) {
                    batch.draw(assets.blueStar, 300 + i * 80, 230F);
                }
                batch.draw(assets.popBorder, 267F, 410F, 265F, 70F);
                counterLabel.draw();
                break;
            case STATE_FAILED:
                break;
        }
        batch.end();
    }

    /**
     * Leaving the screen mid-ride switches to the pause menu, so the player returns paused.
     */
    @Override
    public final void hide() {
        if (state == STATE_RUNNING) {
            setState(STATE_PAUSED);
        }
    }

    /**
     * Returns false in every case. Back does nothing on the help picture, the outro or a failed
     * run.
     */
    @Override
    public final boolean onBack() {
        //Pause level on back key press.
        if (state == STATE_RUNNING) {
            setState(STATE_PAUSED);
        }
        //If the pause menu is open, resume the level.
        else if (state == STATE_PAUSED) {
            setState(STATE_RUNNING);
        }
        //Before the ride starts, go back to level selection.
        else if (state == STATE_READY) {
            LevelSelectScreen screen = new LevelSelectScreen(mapIndex, career);
            Engine.manager.setScreen(screen);
        }
        return false;
    }

    /**
     * Presses only play a click sound, and the rate and more buttons play none; actions happen on
     * release in touchUp. The else-if chain stops at the first button that reports a touch.
     */
    @Override
    public final boolean touchDown(int pointer) {
        switch (state) {
            case STATE_READY:
                if (readyButton.touchDownNow()) {
                    assets.clickSound.play();
                }
                break;
            case STATE_RUNNING:
                if (pauseButton.touchDownNow()) {
                    assets.clickSound.play();
                }
                break;
            case STATE_PAUSED:
                if (rateButton.touchDownNow()) {

                } else if (moreButton.touchDownNow()) {

                } else if (resumeButton.touchDownNow()) {
                    assets.clickSound.play();
                } else if (restartButton.touchDownNow()) {
                    assets.clickSound.play();
                } else if (menuButton.touchDownNow()) {
                    assets.clickSound.play();
                } else if (nextButton.touchDownNow()) {
                    assets.clickSound.play();
                }
                break;
            case STATE_OUTRO:
                if (rateButton.touchDownNow()) {

                } else if (moreButton.touchDownNow()) {

                } else if (restartButton.touchDownNow()) {
                    assets.clickSound.play();
                } else if (menuButton.touchDownNow()) {
                    assets.clickSound.play();
                } else if (nextButton.touchDownNow()) {
                    assets.clickSound.play();
                }
                break;
        }
        return false;
    }

    @Override
    public final boolean touchUp(int pointer) {
        switch (state) {
            case STATE_READY:
                if (readyButton.touchUpNow()) {
                    setState(STATE_RUNNING);
                    // Starting the ride resets any zoom the player set while surveying the track.
                    world.camera.zoom = 1.0F;
                }
                break;
            case STATE_RUNNING:
                if (pauseButton.touchUpNow()) {
                    setState(STATE_PAUSED);
                }
                break;
            case STATE_PAUSED:
                if (rateButton.touchUpNow()) {
                    // Depending on GameData.isTruckInstalled, this either shows the popup or opens
                    // a link through the platform layer.
                    if (GameData.isTruckInstalled()) {
                        assets.truckPopup.show(true);
                    } else {
                        StuntGame.platform.openLink("com.gw.monster.truck.stunt.lite", "mapselection");
                    }
                } else if (moreButton.touchUpNow()) {
                    PlatformAds.setupLayout();
                } else if (resumeButton.touchUpNow()) {
                    setState(STATE_RUNNING);
                } else if (restartButton.touchUpNow()) {
                    resetLevel();
                } else if (menuButton.touchUpNow()) {
                    // The world is cleared and the banner hidden before this screen is replaced by
                    // level selection for the same map and mode.
                    world.clearWorld();
                    playerData.smapProgress.hideBanner();
                    LevelSelectScreen screen = new LevelSelectScreen(mapIndex, career);
                    Engine.manager.setScreen(screen);
                } else if (nextButton.touchUpNow()) {
                    // Goes to the next level when it is unlocked for the current mode, otherwise
                    // back to level selection.
                    world.clearWorld();
                    if (career) {
                        if (playerData.isSmapUnlocked(levelIndex + 1, mapIndex)) {
                            // Pre-incrementing levelIndex changes this screen's field too, though
                            // the screen is being replaced. Career checks the smap lookup and free
                            // ride the rmap one, where progress is saved above.
                            LevelScreen screen = new LevelScreen(mapIndex, ++levelIndex, career);
                            Engine.manager.setScreen(screen);
                        } else {
                            LevelSelectScreen screen = new LevelSelectScreen(mapIndex, career);
                            Engine.manager.setScreen(screen);
                        }
                    } else {
                        if (playerData.isRmapUnlocked(levelIndex + 1, mapIndex)) {
                            LevelScreen screen = new LevelScreen(mapIndex, ++levelIndex, career);
                            Engine.manager.setScreen(screen);
                        } else {
                            LevelSelectScreen screen = new LevelSelectScreen(mapIndex, career);
                            Engine.manager.setScreen(screen);
                        }
                    }
                }
                break;
            case STATE_OUTRO:
                if (rateButton.touchUpNow()) {
                    if (GameData.isTruckInstalled()) {
                        assets.truckPopup.show(true);
                    } else {
                        StuntGame.platform.openLink("com.gw.monster.truck.stunt.lite", "mapselection");
                    }
                } else if (moreButton.touchUpNow()) {
                    PlatformAds.setupLayout();
                }

                else if (restartButton.touchUpNow()) {
                    resetLevel();
                } else if (menuButton.touchUpNow()) {
                    world.clearWorld();
                    playerData.smapProgress.hideBanner();
                    LevelSelectScreen screen = new LevelSelectScreen(mapIndex, career);
                    Engine.manager.setScreen(screen);
                } else if (nextButton.touchUpNow()) {
                    world.clearWorld();
                    if (career) {
                        if (playerData.isSmapUnlocked(levelIndex + 1, mapIndex)) {
                            LevelScreen screen = new LevelScreen(mapIndex, ++levelIndex, career);
                            Engine.manager.setScreen(screen);
                        } else {
                            LevelSelectScreen screen = new LevelSelectScreen(mapIndex, career);
                            Engine.manager.setScreen(screen);
                        }
                    } else {
                        if (playerData.isRmapUnlocked(levelIndex + 1, mapIndex)) {
                            LevelScreen screen = new LevelScreen(mapIndex, ++levelIndex, career);
                            Engine.manager.setScreen(screen);
                        } else {
                            LevelSelectScreen screen = new LevelSelectScreen(mapIndex, career);
                            Engine.manager.setScreen(screen);
                        }
                    }
                }
                break;
        }
        return false;
    }

    /**
     * Every branch is empty, so only the holdNow calls themselves run, and the chain stops at the
     * first button that reports a hold.
     */
    @Override
    public final boolean hold(int pointer) {
        switch (state) {
            case STATE_READY:
                if (readyButton.holdNow()) {

                }
                break;
            case STATE_RUNNING:
                if (pauseButton.holdNow()) {

                }
                break;
            case STATE_PAUSED:
                if (rateButton.holdNow()) {

                } else if (moreButton.holdNow()) {

                } else if (resumeButton.holdNow()) {

                } else if (restartButton.holdNow()) {

                } else if (menuButton.holdNow()) {

                } else if (nextButton.holdNow()) {

                }
                break;
            case STATE_OUTRO:
                if (rateButton.holdNow()) {

                } else if (moreButton.holdNow()) {

                } else if (restartButton.holdNow()) {

                } else if (menuButton.holdNow()) {

                } else if (nextButton.holdNow()) {

                }
                break;
        }
        return false;
    }

    /**
     * The base setup runs first, then the gestures are registered on the base class's input, so
     * camera gestures work whenever this screen is shown.
     */
    @Override
    public final void show() {
        super.show();
        inputHandler.register(input);
    }

    /**
     * Set new state and notify world.
     *
     * @param state new state
     */
    private void setState(int state) {
        // The state is stored before setStateRef runs. world is null only during the constructor's
        // own call. Every entry into STATE_READY, from the constructor, resetLevel or the help
        // picture, counts and saves one more play.
        this.state = state;
        setStateRef();
        if (world != null) {
            world.status = this.state;
        }
        if (this.state == STATE_READY) {
            playerData.playCount++;
            Prefs.save("NO_OF_PLAY", playerData.playCount);
        }
    }

    /**
     * True only in the paused, outro and failed states.
     */
    @Override
    public final boolean canPause() {
        return state != STATE_READY && state != STATE_TAP_TO_START && state != STATE_RUNNING;
    }

    /**
     * False only during a live ride.
     */
    @Override
    public final boolean isInteractive() {
        return state != STATE_RUNNING;
    }

    /**
     * Nothing is released here; the menu and next paths call world.clearWorld before switching
     * screens.
     */
    @Override
    public final void dispose() {

    }
}

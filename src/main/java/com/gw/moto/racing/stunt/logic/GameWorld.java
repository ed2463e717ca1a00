/*
 * Builds and runs one level of a Box2D motorbike game. The constructor reads level elements from a
 * JSON file into physics platforms and drawable elements, picks the parallax background, and sets
 * up a ghost (stunt) or bot (race) replay; createGameWorld then spawns the bike and places the
 * camera, and can be called again to restart. updateRunning moves the camera and background with
 * the bike, reads touch and tilt input, checks the crash, fall and finish conditions and advances
 * the physics by one fixed step. present draws the platforms, the replay and the bike, and records
 * replay positions only while state is RUNNING.
 */
package com.gw.moto.racing.stunt.logic;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.gartelix.basic.GBGame;
import com.gartelix.basic.GBMain;
import com.gartelix.basic.GBSetting;
import com.gartelix.io.GBFileMappedElement;
import com.gartelix.io.GBFileOperations;
import com.gartelix.ui.animation.GBGenericAnimation;
import com.gw.moto.racing.stunt.Assets;
import com.gw.moto.racing.stunt.etc.ParallaxBackground;
import com.gw.moto.racing.stunt.etc.ParallaxLayer;
import com.gw.moto.racing.stunt.filebase.FileBasedPosition;
import com.gw.moto.racing.stunt.filebase.FileBasedRendering;
import com.gw.moto.racing.stunt.filebase.bot.BotRendering;
import com.gw.moto.racing.stunt.filebase.ghost.GhostRendering;

public class GameWorld {

    /**
     * bikeInitX and bikeInitY keep level-file units and are divided by 40 only for the camera,
     * while bottomY is already divided by 40; all three stay 0 if the file has no bike or bottom
     * element.
     */
    float bikeInitX, bikeInitY, bottomY;
    /**
     * World-unit finish position; the level completes once the bike's x reaches flagX.
     */
    public float flagX, flagY;
    private Moto bike;
    private GamePreferences gamePreferences;
    private Assets assets;
    private OrthographicCamera cam;
    GBGame game;
    ShapeRenderer shapeRenderer;

    /**
     * Width and height of the main camera's view in world units.
     */
    public static float scn_W = 20f;
    public static float scn_H = 12f;

    ParallaxBackground parallaxBackground;
    float parallaxMinY = 10;

    private int mapIndex;

    private World world;
    private MotoPlatforms motoPlatforms;

    /**
     * Holds one of READY, RUNNING, COMPLETED or FAIL; it is public, but setState is the only
     * writer in this class.
     */
    public int state;

    private final int READY = 0;
    private final int RUNNING = 1;
    private final int COMPLETED = 3;
    private final  int FAIL = 4;

    private GBFileOperations fileOperations;
    private boolean showGhost;

    private FileBasedRendering fileBasedRendering;
    private boolean isStunt;

    /**
     * Order matters here: gravity must be set before the World is made, motoPlatforms must exist
     * before initialFileReading calls into it, and initialFileReading must run before
     * createGameWorld, which spawns the bike at bikeInitX and bikeInitY.
     */
    public GameWorld(int mapNo, int levelNo, boolean isStunt) {

        gamePreferences = GamePreferences.getGamePrefInstance();
        assets = Assets.getAssetInstance();

        gravity = new Vector2(0, -9.8f);
        cam = new OrthographicCamera(scn_W, scn_H);

        fileOperations = new GBFileOperations();

        float intXParal = 800, intYParal = 0;
        this.isStunt = isStunt;
        // stunt backgrounds come after the three race maps
        int parMap = this.isStunt ? mapNo + 3 : mapNo;
        // The far layer scrolls at 0.2 of the background speed and the near layer at 0.5, so the
        // two layers appear at different depths.
        parallaxBackground = new ParallaxBackground(new ParallaxLayer[]{
                new ParallaxLayer(assets.bg[parMap][1], new Vector2(0.2f, 0),
                        new Vector2(0, 20), new Vector2(0, 2000)),
                new ParallaxLayer(assets.bg[parMap][2], new Vector2(0.5f, 0),
                        new Vector2(0, 0), new Vector2(0, 2000)),

        }, 800, 480, new Vector2(0, 0), intXParal, intYParal);

        this.mapIndex = mapNo;
        world = new World(gravity, true);
        motoPlatforms = new MotoPlatforms(world, mapNo, levelNo);

        // In stunt mode fileBasedRendering stays null when ghosts are off, which is why every
        // later use in stunt mode also checks showGhost.
        showGhost = GBSetting.CAN_SHOW_GHOST;
        if (this.isStunt) {
            if (showGhost) {
                fileBasedRendering = new GhostRendering(mapNo, levelNo);
            }
        } else {
            fileBasedRendering = new BotRendering(mapNo, levelNo, gamePreferences.getCurrentBike());
        }

        // Clearing first means elements from an earlier read are not built again. The file name
        // joins the two numbers as digits, so map 1 level 2 gives mr12.json; if no file exists, no
        // platforms are built and the bike spawns at 0,0.
        fileOperations.elements.clear();
        if (this.isStunt) {
            if (Gdx.files.internal("data/slevels/mr" + mapNo + levelNo + ".json").exists()) {
                fileOperations.readFromJson("data/slevels/mr" + mapNo + levelNo + ".json");
            }
        } else {
            if (Gdx.files.internal("data/rlevels/rmr" + mapNo + levelNo + ".json").exists()) {
                fileOperations.readFromJson("data/rlevels/rmr" + mapNo + levelNo + ".json");
            }
        }

        initialFileReading();

        // moto setup
        createGameWorld();
    }

    /**
     * Resets the balance smoothing, the touch flags and the three-second crash countdown, then
     * makes a new Moto in the existing world.
     */
    public void createGameWorld() {
        setState(READY);

        desiredAngle = 0.0f;
        changeInc = 0.0f;
        goTouched = false;
        goBackTouched = false;
        bike = new Moto(world, bikeInitX, bikeInitY, gamePreferences.getCurrentBike(), gamePreferences.getCurrentWheel());
        bike.setParticleEffect("data/smokeP.p", 40);
        bike.update();
        eligibleForGO = false;
        eligibleGOTime = 3f;

        // The zoom changes only when it is already above 0.8. With bikeInitY = 400 it becomes 0.8
        // + 10 / 20 = 1.3.
        if (cam.zoom > 0.8f)
            cam.zoom = 0.8f + Math.abs(bikeInitY / 40) / 20f;

        // Uses the same offset as manageParallax, 3 units ahead of the bike and 2 units above it,
        // so the view does not jump once running starts.
        cam.position.set(bikeInitX / 40 + 3, bikeInitY / 40 + 2, 0);
        cam.update();

        parallaxBackground.speed.set(0, 0);
        parallaxBackground.camera.update();

        blastAnimation = new GBGenericAnimation<TextureAtlas.AtlasSprite>(assets.blastAnimation);
        motoPlatforms.initPlat();

        // If the replay fails to reset, ghosts are turned off for the rest of play instead of
        // letting the error propagate.
        try {
            if (this.isStunt) {
                if (showGhost)
                fileBasedRendering.reset();
            } else {
                fileBasedRendering.reset();
            }

        } catch (Exception e) {
            e.printStackTrace();
            setShowGhost(false);
        }
    }

    /**
     * Saves the recorded ghost only in stunt mode with ghosts on, because only then does a
     * recorder exist.
     */
    public void saveStuntGhostRecords() {
        if (this.isStunt && showGhost) {
            try {
                fileBasedRendering.saveBot(bike.getCurrentBike());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * extSave selects saveBotExt instead of saveBot; both receive the bike and the finish time.
     */
    public void saveRaceGhostRecords(float time, boolean extSave) {
        try {
            if (!extSave)
            fileBasedRendering.saveBot(bike.getCurrentBike(), time);
            else
                fileBasedRendering.saveBotExt(bike.getCurrentBike(), time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each element's type string is turned into a PlatformType by exact name, and an unknown name
     * makes valueOf throw. Elements are passed on in file units, except bottom and flagRod, which
     * are divided by 40 for comparison with bike positions. The chain type has no case and is
     * skipped.
     */
    private void initialFileReading() {
        int len = fileOperations.elements.size();

        if (len != 0) {

            for (int i = 0; i < len; i++) {
                GBFileOperations.ElementDefinition tempD = fileOperations.elements.get(i);
                switch (PlatformType.valueOf(tempD.elementType)) {
                    case bike:
                        bikeInitX = tempD.x;
                        bikeInitY = tempD.y;
                        break;
                    case base:
                        motoPlatforms.createBasePlatform(tempD.x, tempD.y, tempD.width, tempD.height);
                        break;
                    case blob:
                        motoPlatforms.createBlobPlatform(tempD.x, tempD.y, tempD.height);
                        break;
                    case bottom:
                        bottomY = tempD.y / 40;
                        break;
                    case flagRod:
                        flagX = tempD.x / 40;
                        flagY = tempD.y / 40;
                        // The flag sprite sits 40 units right of the rod and 140 units up. The rod
                        // sprite is shifted by half its height from the element's bottom edge, so
                        // its base lines up with that edge.
                        motoPlatforms.drawMappedElements.add(new GBFileMappedElement(assets.flag, tempD.x + 40, tempD.y + 140));
                        motoPlatforms.drawMappedElements.add(new GBFileMappedElement(assets.flagRod, tempD.x, tempD.y - tempD.height / 2 + assets.flagRod.getHeight() / 2, assets.flagRod.getWidth(), assets.flagRod.getHeight(), 0));
                        break;
                    case plat:
                        motoPlatforms.addPlats(tempD.x, tempD.y, tempD.width, tempD.height, tempD.roation, false);
                        // Stunt maps use the platform texture three slots further on, matching the
                        // background offset chosen in the constructor.
                        motoPlatforms.drawMappedElements.add(new GBFileMappedElement(isStunt ? assets.platform[mapIndex + 3] : assets.platform[mapIndex], tempD.x, tempD.y, tempD.width, 0.18f, tempD.roation, 0.02f));

                        break;
                    case bridge:
                        motoPlatforms.createBridge(tempD.x, tempD.y, tempD.width);
                        break;
                    case ice:
                        motoPlatforms.createIcePlat(tempD.x, tempD.y, tempD.width, tempD.height, tempD.roation);
                        break;
                    case accel:
                        motoPlatforms.createAccelPlat(tempD.x, tempD.y, tempD.width, tempD.height, tempD.roation);
                        break;
                    case ring0:
                        motoPlatforms.createRing0Platform(tempD.x, tempD.y, tempD.width);
                        break;
                    case ring1:
                        // The pulley is anchored 200 units above the element's bottom edge.
                        motoPlatforms.createPulleyPlatform(tempD.x, tempD.y - tempD.height / 2 + 200, tempD.height);
                        break;
                    case rot:
                        // The mode number and the trailing three values differ for each moving
                        // kind: rot passes mode 2 and -3 in the last slot, movingH passes mode 0
                        // and 6 in the first slot, and movingV passes mode 1 and 4 in the second.
                        motoPlatforms.createMovingPlat(2, tempD.x, tempD.y, tempD.width, tempD.height, tempD.roation, 0, 0, -3);
                        break;
                    case saw:
                        motoPlatforms.createSeeSawPlatform(tempD.x, tempD.y, tempD.width);
                        break;
                    case movingH:
                        motoPlatforms.createMovingPlat(0, tempD.x, tempD.y, tempD.width, tempD.height, tempD.roation, 6, 0, 0);
                        break;
                    case movingV:
                        motoPlatforms.createMovingPlat(1, tempD.x, tempD.y, tempD.width, tempD.height, tempD.roation, 0, 4, 0);
                        break;
                    case wheel:
                        motoPlatforms.createWheelPlatform(tempD.x, tempD.y, tempD.width);
                        break;
                }
            }

        }
    }

    /**
     * Both cameras are updated before drawing, and the background is drawn before batch.begin.
     * Replay positions are added here while RUNNING, so there is one sample for each drawn frame.
     */
    public void present(SpriteBatch batch, float deltaTime) {
        cam.update();
        parallaxBackground.camera.update();

        parallaxBackground.render(deltaTime);
        batch.setProjectionMatrix(cam.combined);

        batch.enableBlending();
        batch.begin();

        motoPlatforms.render(batch);
        motoPlatforms.renderDynamic(deltaTime, batch, state == RUNNING);
        if (isStunt) {
            if (showGhost) {
                if (state == RUNNING)
                    addGhostPosition();
                fileBasedRendering.render(batch);
            }
        } else {
            if (state == RUNNING)
                addGhostPosition();
            fileBasedRendering.render(batch);
        }

        // After a crash the bike is drawn with a blast frame at the place it died, instead of with
        // exhaust smoke.
        if (eligibleForGO) {

            bike.drawBikeBlastAndWheels(blastAnimation.getKeyFrame(1), batch, dieX, dieY);
        } else
            bike.drawBikeWithSmoke(batch, deltaTime);
        batch.end();
    }

    /**
     * Shows the alert whenever a callback exists, whatever value is passed in. The field is then
     * read back from the global setting instead of being taken from the argument.
     */
    public void setShowGhost(boolean showGhost) {

        if (GBMain.myCallback != null) {
            GBMain.myCallback.showAlertDialog("Ghost Setting is not available for your device. We are Sorry");
        }
        gamePreferences.setCanShowGhost(showGhost);
        this.showGhost = GBSetting.CAN_SHOW_GHOST;
    }
    /**
     * Takes a snapshot of the body and both wheels (positions and angles). Any failure turns
     * ghosts off.
     */
    public void addGhostPosition() {
        try {
            fileBasedRendering.addPosition(new FileBasedPosition(bike.getBikePosition(), bike.getFrontWheelPosition(), bike.getBackWheelPosition(), bike.getBikeAngle(), bike.getFrontWheelAngle(), bike.getBackWheelAngle()));

        } catch (Exception e) {

            e.printStackTrace();
            setShowGhost(false);
        }
    }

    public OrthographicCamera camera() {
        return cam;
    }

    public OrthographicCamera parCamera() {
        return parallaxBackground.camera;
    }


    /**
     * The step by which the smoothed tilt moves in one maintainBalance call, limited to plus or
     * minus 0.01.
     */
    float changeInc;

    /**
     * The camera follows the bike 3 units ahead, but follows it vertically only while bike y + 2
     * stays above bottomY. The background scrolls horizontally at 10 times the bike's x velocity.
     * Zoom grows with height: at y = 10, zoom is 0.8 + 0.5 = 1.3.
     */
    private void manageParallax() {
        float x = bike.frame.getPosition().x;
        float y = bike.frame.getPosition().y;
        float velX = bike.frame.getLinearVelocity().x;
        float velY = bike.frame.getLinearVelocity().y;
        if (y + 2 > bottomY) {
            cam.position.y = y + 2;

        }
        cam.position.x = x + 3;
        if (y + parallaxBackground.camera.position.y < 2) {
            parallaxBackground.speed.y = 0;
        } else {
            parallaxBackground.speed.y = velY * 2;
        }
        if (cam.zoom > 0.8f)
            cam.zoom = 0.8f + Math.abs(y) / 20f;
        parallaxBackground.speed.x = 10 * velX;
    }

    /**
     * Set once when the bike is destroyed. FAIL follows after eligibleGOTime seconds (3) have
     * counted down.
     */
    boolean eligibleForGO;
    float eligibleGOTime = 3;

    /**
     * If falling below bottomY and reaching the flag happen in the same call, COMPLETED is set
     * last and wins. The physics advances one fixed step per call, whatever deltaTime is.
     */
    public void updateRunning(float deltaTime) {
        if (bike.frame != null) {
            manageParallax();
        } else {
            parallaxBackground.speed.set(0, 0);
        }

        bike.update();
        // The !eligibleForGO guard ensures the crash position, explosion sound and joint removal
        // happen only once.
        if (bike.remove && !eligibleForGO) {
            dieX = bike.diePosition.x;
            dieY = bike.diePosition.y;
            eligibleForGO = true;

            pauseMusic();
            assets.explodeSound.playSound();
            bike.destroyJoints();

        }

        if (eligibleForGO) {
            eligibleGOTime-=deltaTime;
            if (eligibleGOTime <= 0)
                setState(FAIL);
        }
        if (bike.getBikeY() < bottomY) {
            setState(FAIL);
        }
        if (bike.getBikeX() >= flagX) {
            setState(COMPLETED);
            assets.victorySound.playSound();
        }
        if (bike.frame != null) {
            // On an accelerator platform, player input and balancing are skipped and the bike is
            // driven with a value of 4.
            if (bike.onAccelPlat) {
                bike.moveByAccel(4);

            } else {
                processKey();
                balanceBike();
            }

        }
        world.step(TIME_STEP, 4, 4);
    }


    float dieX, dieY;

    public void pauseParallax() {
        parallaxBackground.speed.x = 0;
        parallaxBackground.speed.y = 0;
    }

    public void pauseMusic() {
        assets.bikeRun0Music.pauseMusic();
    }

    private boolean goTouched, goBackTouched;

    /**
     * Checks touch pointers 0 and 1, scaling x to an 800-wide virtual screen, so on a 1920-pixel
     * screen a touch at 1000 maps to about 417. The right half (400 and above) sets goTouched and
     * the left half sets goBackTouched. Two fingers can set both flags.
     */
    public void processKey() {

        float x1=(float)Gdx.input.getX(0)/(float)Gdx.graphics.getWidth()*800;
        float x2=(float)Gdx.input.getX(1)/(float)Gdx.graphics.getWidth()*800;
        goTouched = (Gdx.input.isTouched(0) && x1 >= 400) ||
                (Gdx.input.isTouched(1) && x2 >= 400);

        if (goTouched) {
            bike.move(1);
            assets.bikeRun0Music.handleMusicAsSound();
        } else {
           pauseMusic();
        }
        goBackTouched = (Gdx.input.isTouched(0) && x1 < 400) ||
                (Gdx.input.isTouched(1) && x2 < 400);
        if (goBackTouched) {
            // Reverse is applied only if the bike has a back motor.
            if (bike.backMotor != null) {
                bike.onBack();
            }
        }
        if (!goTouched && !goBackTouched) {
            bike.move(0);
        }
    }

    float desiredAngle;

    final float initTor = 0;
    float changeTor = 2;
    float accel_Sensitivity = 2f;

    /**
     * On desktop, the A and D keys apply a fixed torque of +200 or -200. Elsewhere, the
     * accelerometer's Y reading is negated and halved to give a target tilt.
     */
    private void balanceBike() {

        if (Gdx.app.getType() != Application.ApplicationType.Android) {
            float tV = 0;
            if (Gdx.input.isKeyPressed(Input.Keys.A)) {
                tV = 200;
            } else if (Gdx.input.isKeyPressed(Input.Keys.D)) {
                tV = -200;
            }
            if (tV != 0)
                bike.frame.applyTorque(tV, true);
        } else {
            float measuredTilt = (float) -Gdx.input.getAccelerometerY() / accel_Sensitivity;
            float tV = maintainBalance(measuredTilt);
            bike.frame.applyTorque(tV, true);
        }
    }

    float progressSlider;

    private float maintainBalance(float tilt) {
        float degTorque;
        bike.norAngle = (bike.frame.getAngle());

        if (progressSlider != tilt) {
            changeInc = (tilt - progressSlider);
            if (changeInc > 0) {
                if (changeInc >= 0.01f) {
                    changeInc = 0.01f;
                }
            } else if (changeInc < 0) {
                if (changeInc <= -0.01f) {
                    changeInc = -0.01f;
                }
            }

            progressSlider += changeInc;
            desiredAngle = progressSlider + bike.norAngle;

        } else {
            changeInc = 0;
        }

        desiredAngle += changeInc;

        float nextAngle = bike.norAngle + bike.frame.getAngularVelocity() / changeTor;

        float totalRotation = desiredAngle - nextAngle;
        totalRotation += initTor;

        while (totalRotation < -180 * DEGTORAD) totalRotation += 360 * DEGTORAD;

        while (totalRotation > 180 * DEGTORAD) totalRotation -= 360 * DEGTORAD;


        // Dividing by 1 / changeTor multiplies by changeTor, so with changeTor = 2 the torque is
        // inertia × error × 120.
        degTorque = bike.frame.getInertia() * totalRotation * 60 / (1f / changeTor);
        return degTorque;
    }

    public void destroyMoto() {
        bike.destroyPhysics();
    }

    /**
     * The fixed physics step of 1/60 s used by updateRunning.
     */
    private static final float TIME_STEP = 1 / 60f;
    private GBGenericAnimation<TextureAtlas.AtlasSprite> blastAnimation;
    /**
     * π/180, used to convert degrees to radians.
     */
    public static final float DEGTORAD = 0.0174532925199432957f;
    Vector2 gravity;

    public void setState(int state) {
        this.state = state;
    }

    public boolean isState(int state) {
        return this.state == state;
    }
}

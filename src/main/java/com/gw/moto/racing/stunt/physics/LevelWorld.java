/*
 * Builds the Box2D world for one level, turns the level's JSON elements into bodies, sprites and
 * track objects, creates the bike, and connects a ghost replay. The constructor loads elements
 * before createWorld, because the bike element sets the start point createWorld uses. In ghost
 * mode a GhostPlayer exists only when the device supports it; otherwise replay stays null. Outside
 * ghost mode a GhostRider is created. Failures in the replay's start or in captureState turn the
 * ghost setting off.
 */
package com.gw.moto.racing.stunt.physics;

import com.gamekit.device.DeviceInfo;
import com.game.ui.widgets.Animation;
import com.game.io.LevelLoader;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.gw.moto.racing.stunt.GameData;
import com.gw.moto.racing.stunt.StuntAssets;
import com.gw.moto.racing.stunt.StuntGame;
import com.gw.moto.racing.stunt.etc.ParallaxLayer;
import com.gw.moto.racing.stunt.etc.ParallaxBackground;
import com.gw.moto.racing.stunt.replay.Ghost;
import com.gw.moto.racing.stunt.ghost2.HeroPosition;
import com.gw.moto.racing.stunt.ghost.recording.GhostRider;
import com.gw.moto.racing.stunt.ghost.GhostPlayer;
import com.gw.moto.racing.stunt.render2.PhysicsSprite;

public final class LevelWorld {

    /**
     * Degrees-to-radians factor, π/180.
     */
    public static final float DEGTORAD = 0.0174532925199432957f;

    private static final float TIME_STEP = 1f / 60f;

    public OrthographicCamera camera;
    public ParallaxBackground parallax;
    public World world;
    public TrackBuilder worldBuilder;
    public Bike bike;
    public float slowFactor;

    public float elapsedTime;
    public float frameTime;
    public boolean finished;

    public boolean crashed;
    public int status;
    public boolean paused;
    public Animation<TextureAtlas.AtlasSprite> blastAnimation;

	public Ghost replay;
    
    public float flagX, flagY;

    float bikeX;
    float bikeY;
    final float baseOffset = 0;

    public float offsetX;
    public float offsetY;

    public float bottomY;

    /**
     * At 40 level pixels per world unit, 20 by 12 units matches the 800 by 480 pixel size given to
     * the parallax background.
     */
    public static float viewWidth = 20f;

    public static float viewHeight = 12f;

    public float maxSpeed = 2f;
    public float minSpeed = 2f;
    float turnSpeed = 10f;
    private final int typeFlat = 0;
    private final int typeRamp = 1;
    private final int typeCount = 3;
    private final int typeSmall = 4;

    public float timeLimit = 3f;
    private GameData settings;
    public StuntAssets assets;
    Vector2 gravity;
    private LevelLoader levelData;
	public boolean ghostMode;
	private int levelIndex;
	public boolean ghostSupported;
    
    public LevelWorld(int levelIndex, int subLevelIndex, boolean ghostMode) {
		super();
		
    	this.settings = GameData.getInstance();
        assets = StuntAssets.instance;
        
        gravity = new Vector2(0, -9.8f);
        camera = new OrthographicCamera(viewWidth, viewHeight);

        levelData = new LevelLoader();

        this.ghostMode = ghostMode;
		// stunt levels come after the race levels in the asset tables
		final int lId = ghostMode ? levelIndex + 3 : levelIndex;
		// Uses layers 1 and 2 of the chosen background row with parallax factors 0.2 and 0.5. For
		// example, level 1 in ghost mode reads row 4.
		this.parallax = new ParallaxBackground(
        		new ParallaxLayer[] {
        				new ParallaxLayer(this.assets.backgroundLayers[lId][1], new Vector2(0.2f, 0f), new Vector2(0, 20), new Vector2(0, 2000)),
        				new ParallaxLayer(this.assets.backgroundLayers[lId][2], new Vector2(0.5f, 0f), new Vector2(0, 0), new Vector2(0, 2000))
        		},
        		800, 480, new Vector2(0, 0), 800, 0);
        this.levelIndex = levelIndex;
        world = new World(gravity, true);	
        worldBuilder = new TrackBuilder(world, levelIndex, subLevelIndex);
        
        ghostSupported = DeviceInfo.ghostSupported;
        
        if(ghostMode) {
        	if (ghostSupported) {
        		replay = new GhostPlayer(levelIndex, subLevelIndex);	
        	}
        } else {
        	replay = new GhostRider(levelIndex, subLevelIndex, settings.currentBike);
        }
        
		// Clearing first means a missing level file leaves no elements, so loadLevelObjects
		// returns at once and the bike starts at (0, 0).
		levelData.elements.clear();

		if(ghostMode) {
			// File names join the two indices. For example, level 2, sub-level 1 loads
			// data/slevels/mr21.json in ghost mode or data/rlevels/rmr21.json otherwise.
			if(Gdx.files.internal("data/slevels/mr" + levelIndex + subLevelIndex + ".json").exists()) {
			    levelData.load("data/slevels/mr" +  levelIndex + subLevelIndex + ".json");
			}
		} else {
			if(Gdx.files.internal("data/rlevels/rmr" + levelIndex + subLevelIndex + ".json").exists()) {
			    levelData.load("data/rlevels/rmr" + levelIndex + subLevelIndex + ".json");
			}
		}

        loadLevelObjects();
        createWorld();
    }

    public final void createWorld() {
        System.out.println("createGameWorld");
        status = 0;
        elapsedTime = 0;
        frameTime = 0;
        finished = false;
        crashed = false;

        bike = new Bike(world, bikeX, bikeY, settings.currentBike,
				settings.currentWheel);
        bike.loadEffect("data/smokeP.p");
        bike.updateSuspensionMotors();
        paused = false;
        timeLimit = 3f;

        // A new camera has zoom 1, so the first call sets zoom from the start height: bikeY 400
        // gives 400 / 40 / 20 + 0.8 = 1.3. Once zoom is 0.8 or less, it is kept.
        if (camera.zoom > 0.8f) {
            camera.zoom = Math.abs(bikeY / 40f) / 20f + 0.8f;
        }
        // Starts the view 3 units right of and 2 units above the bike.
        camera.position.set(bikeX / 40f + 3f, bikeY / 40f + 2f, 0);
        camera.update();

        parallax.speed.set(0, 0);
        parallax.camera.update();

        blastAnimation = new Animation<TextureAtlas.AtlasSprite>(assets.blastAnimation);
        // Calls reset on every track object, including both halves of each big ring.
        final int objectCount = worldBuilder.objects.size();
        for (int i = 0; i < objectCount; i++) {
            worldBuilder.objects.get(i).reset();
        }
        
        // The flags mirror the constructor, where replay exists in ghost mode only when supported.
        try {
        	if(ghostMode) {
        		if (ghostSupported) {
        			replay.start();
        		}
        	} else {
        		replay.start();
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        	disableGhost();
        }

    }

	/**
	 * Sends the bike type to replay.play. For a GhostPlayer, that writes the heroBike entry and
	 * closes the recording file.
	 */
	public final void recordFrame() {
		if (ghostMode && ghostSupported) {
			try {
				replay.play(bike.type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A false play goes to playAt and a true one to update. With a GhostPlayer, playAt finalizes
	 * the file and update does nothing. Failures are only printed.
	 */
	public final void stepReplay(final float dt, boolean play) {
		try {
			if (!play) {
				replay.playAt(bike.type, dt);
			} else {
				replay.update(bike.type, dt);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    private void loadLevelObjects() {

        final int size = levelData.elements.size();
        if (size == 0)
            return;
        LevelLoader.LevelElement obj;
		ObjectType et;
		for (int i = 0; i < size; i++) {
            obj = levelData.elements.get(i);
            // Enum.valueOf throws IllegalArgumentException for a name ObjectType lacks, and it
            // propagates out of the constructor.
            et = ObjectType.valueOf(obj.elementType);
            switch (et) {
                case bike:
                    bikeX = obj.x;
                    bikeY = obj.y;
                    break;
                case plat: {
                    final BodyDef bodyDef = new BodyDef();
                    bodyDef.type = BodyDef.BodyType.StaticBody;
                    final Body body = worldBuilder.world.createBody(bodyDef);
                    final PolygonShape shape = new PolygonShape();
                    // These are box halves: a 400 px wide platform extends 5 units each side of
                    // centre, and the thickness is fixed at 0.15 units.
                    shape.setAsBox(obj.width / 40f / 2f, 0.075f);
                    final FixtureDef fixtureDef = new FixtureDef();
                    // Very high friction and zero restitution give grip without bounce. The mask
                    // lets platforms touch each other and the bike, wheel and rider categories.
                    fixtureDef.friction = 10000f;
                    fixtureDef.restitution = 0f;
                    fixtureDef.density = 1f;
                    fixtureDef.filter.categoryBits = worldBuilder.platformCategory;
                    fixtureDef.filter.maskBits = (short) (worldBuilder.platformCategory
                            | (worldBuilder.bikeCategory | worldBuilder.wheelCategory | worldBuilder.riderCategory));
                    fixtureDef.shape = shape;
                    body.createFixture(fixtureDef);
                    shape.dispose();
                    // Position is converted to world units and rotation from degrees to radians
                    // after the fixture is attached.
                    body.setTransform(obj.x / 40f, obj.y / 40f, (float) Math.toRadians(obj.rotation));
                    TrackBuilder.tagBody(body, ObjectType.plat);
                    Sprite sprite;
					// Applies the same plus-3 row offset as the background in ghost mode.
					if (ghostMode) {
						sprite = assets.platforms[levelIndex + 3];
					} else {
						sprite = assets.platforms[levelIndex];
                    }
                    worldBuilder.actors.add(new PhysicsSprite(sprite, obj.x, obj.y, obj.width, obj.rotation, (byte) 0));
                    break;
                }
                case bottom:
                    // bottomY is kept in world units, unlike bikeX and bikeY, which stay in level
                    // pixels.
                    bottomY = obj.y / 40f;
                    break;
                case accel:
                    worldBuilder.objects.add(worldBuilder.new Accelerator(obj.x / 40f, obj.y / 40f, obj.width / 40f, obj.height / 40f, obj.rotation));
                    break;
                case wheel:
                    worldBuilder.objects.add(worldBuilder.new Wheel(obj.x / 40f, obj.y / 40f, obj.width / 40f));
                    break;
                case base:
                    worldBuilder.objects.add(worldBuilder.new Base(obj.x / 40f, obj.y / 40f, obj.width / 40f));
                    break;
                case blob:
                    worldBuilder.objects.add(worldBuilder.new Blob(obj.x / 40f, obj.y / 40f, obj.height / 40f));
                    break;
                case bridge:
                    worldBuilder.objects.add(worldBuilder.new Bridge(obj.x / 40f, obj.y / 40f, obj.width / 40f));
                    break;
                case ring0:
                    worldBuilder.objects.add(worldBuilder.new Ring(obj.x / 40f, obj.y / 40f, obj.width / 40f));
                    break;
                case ring1: {
                    final TrackBuilder.BigRing ring = worldBuilder.new BigRing(obj.x / 40f,
                            (obj.y - obj.height / 2f + 200f) / 40f, obj.height / 40f);
                    worldBuilder.objects.add(ring);
                    worldBuilder.objects.add(ring.frontHalf);
                    worldBuilder.objects.add(ring.backHalf);
                    break;
                }
                case movingH:
                    // Moving platforms receive level pixels unconverted. The three kinds differ
                    // only in type code 0, 1 or 2 and in which of the last three values is
                    // non-zero.
                    worldBuilder.addMovingPlatform(typeFlat, obj.x, obj.y, obj.width, obj.height, obj.rotation, 6f, 0f, 0f);
                    break;
                case movingV:
                    worldBuilder.addMovingPlatform(typeRamp, obj.x, obj.y, obj.width, obj.height, obj.rotation, 0f, 4f, 0f);
                    break;
                case rot:
                    worldBuilder.addMovingPlatform(2, obj.x, obj.y, obj.width, obj.height, obj.rotation, 0f, 0f, -3f);
                    break;
                case ice:
                    worldBuilder.objects.add(worldBuilder.new IcePlatform(obj.x / 40f, obj.y / 40f, obj.width / 40f, obj.height / 40f, obj.rotation));
                    break;
                case flagRod:
                    flagX = obj.x / 40f;
                    flagY = obj.y / 40f;
                    // The flag graphic sits 40 px right of and 140 px above the rod element.
                    worldBuilder.actors.add(new PhysicsSprite(assets.flagSprites,
                    		obj.x + 40, obj.y + 140));
                    // Rests the rod on the element's bottom edge. With y 300, height 200 and a 160
                    // px rod, the centre is 300 - 100 + 80 = 280, so its base lands at 200.
                    worldBuilder.actors.add(new PhysicsSprite(assets.flagRod,
                            obj.x, obj.y - obj.height / 2 + assets.flagRod.getHeight() / 2, assets.flagRod.getWidth(), assets.flagRod.getHeight()));
                    break;
                case saw:
                    worldBuilder.objects.add(worldBuilder.new Saw(obj.x / 40f, obj.y / 40f, obj.width / 40f, BodyDef.BodyType.StaticBody));
                    break;
                default:
                    break;
            }
        }
    }

	private void disableGhost() {
		// ghostSupported is read again from DeviceInfo rather than set to false, so later checks
		// follow the device flag.
		StuntGame.platform.showMessage("Ghost Setting is not available for your device. We are Sorry");
		GameData.setShowGhost(false);
		ghostSupported = DeviceInfo.ghostSupported;
	}

	public final void captureState() {
		try {
			// When the frame body is null, startOffset and angle 0 are sent instead.
			replay.addPosition(new HeroPosition(
					bike.frame != null ? bike.frame.getPosition() : bike.startOffset,
					bike.frontWheel.getPosition(),
					bike.rearWheel.getPosition(),
					bike.frame != null ? bike.frame.getAngle() : 0,
					bike.frontWheel.getAngle(),
					bike.rearWheel.getAngle()
			));
		} catch (Exception e) {
			e.printStackTrace();
			disableGhost();
		}
	}

	public final void resetBikePosition() {
		// Only the parallax scroll is stopped; no body is moved.
		parallax.speed.x = 0;
		parallax.speed.y = 0;
	}

	public final void releaseResources() {
		assets.bikeRunSound.stop();
	}

	public final boolean hasStatus(int level) {
		return status == level;
	}

}

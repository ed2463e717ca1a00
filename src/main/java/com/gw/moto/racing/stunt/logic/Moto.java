/*
 * Builds and drives a Box2D motorbike: a box frame carrying head fixtures, two axle bodies hung
 * from it on prismatic suspension joints, and two circular wheels turned by revolute motors on
 * those axles. The instance registers itself as the world's contact listener, so beginContact and
 * endContact keep per-wheel ground counters and the accelerator-platform flag in step with
 * platform contacts, and mark `remove` when the head fixture strikes a blast platform. Per step,
 * callers use move or moveByAccel for drive, update for suspension springing and updateLean for
 * tilt, then one of the draw methods. explode detaches the suspension, and teleportTo tears the
 * physics down and rebuilds it at new pixel coordinates.
 */
package com.gw.moto.racing.stunt.logic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.gw.moto.racing.stunt.Assets;

/**
 * A Box2D world holds one contact listener, so another setContactListener call on the same world
 * would stop these callbacks and freeze the ground counters and accel flag.
 */
public class Moto implements ContactListener {
	public static final float DEGTORAD = 0.0174532925199432957f;
	/**
	 * Per-bike cap on motorSpeed in move, indexed by currentBike, so the bike index must lie in
	 * 0..9; moveByAccel raises this cap by 150.
	 */
	private float[] WHEEL_MAX_VEL = new float[] { 30, 33, 36, 39, 42, 45, 48,
			51, 55, 57 };
	private float FRAME_DENSITY = 2.5f;
	private float LEAN_MULTIPLYER = 7.0f;
	/**
	 * Per-bike maximum torque given to both wheel motors when they are created; the six-argument
	 * constructor can overwrite this instance's entry for the chosen bike.
	 */
	private float[] MAX_MOTOR_TORQUE = new float[] { 20.0f, 20.3f, 20.6f,
			20.9f, 21.2f, 21.5f, 21.8f, 22.1f, 22.4f, 22.6f };
	/**
	 * Per-bike step added to motorSpeed on each driving call of move; coasting subtracts a third
	 * of it and moveByAccel adds eight times it.
	 */
	private float[] ACCEL_VAL = new float[] { 11.7f, 11.8f, 11.9f, 12.0f,
			12.1f, 12.2f, 12.3f, 12.4f, 12.4f, 12.4f };
	private float BACK_WHEEL_DENSITY = 3.0f;
	private float FRONT_WHEEL_DENSITY = 3.0f;
	private float BIKE_WHEEL_RADIUS = 17.0f;
	private float FRAME_DAMPING = 15.0f;
	private float WHEEL_RESTITUTION = 0.0f;
	float changeTor = 2.0f;



	public Body frame; // This is the frame of the bike
	/**
	 * Vertical wheel velocity below -2 (falling faster than 2 units per second) while moving right
	 * counts as a hard landing on ice in beginContact.
	 */
	private final float crushSpeedLimit = -2.0f;
	private Body backAxel; // The axel the back wheel revolves on
	public RevoluteJoint backMotor; // The motor on the back axel
	private Body backWheel; // The back wheel
	/**
	 * Returned by getBikePosition once the frame has been destroyed.
	 */
	Vector2 invBikePosition = new Vector2(-300f, 0f);

	/**
	 * FRAME, HEAD and WHEEL are collision category bits; the fixtures built in makeCircleBody and
	 * makeBike mask against PLAT only.
	 */
	short FRAME = (1); // 1
	short HEAD = (2); // 2
	short WHEEL = (4); // 4
	short PLAT = (8); // 8
    short SENSOR = (22);  // 22

	/**
	 * Set when either wheel begins touching an accel platform and cleared when either wheel ends
	 * such a contact; while set, the wheels' gravity scales are raised.
	 */
	public boolean onAccelPlat = false;
	public float accelPlatAngle = 0;

	public float norAngle;
	/**
	 * Set when the head fixture touches a blast platform; move, moveByAccel and drawBikeFrame stop
	 * acting once it is true.
	 */
	public boolean remove;

	private PrismaticJoint frontJoint; // Shock absorber footrests
	private PrismaticJoint backJoint; // Shock absorber footrests

	private RevoluteJoint frontMotor;
	private Body frontWheel; // The front wheel

	private int currentBike = 0; // The bike the user has
	private int currentWheel = 0; // The Wheel the user has

	private float motorSpeed = 0; // The current target speed of the motor

	/**
	 * Number of current contacts with platforms whose blast flag is set, raised in beginContact
	 * and lowered in endContact; the ground getters test these for zero or positive.
	 */
	private int frontWheelOnGround = 0;
	private int backWheelOnGround = 0;

	private Body frontAxel;// The axel the front wheel revolves on

	private World world; // The box2D world the bike lives in

	private Sprite frameSprite; // The sprite showing the bike frame
	private Sprite frontWheelSprite; // The sprite showing the front wheel
	private Sprite backWheelSprite; // The sprite showing the back wheel

	private Fixture headSensor;

	private ParticleEffect particleEffect;
	private Vector2 smokePosition;

	/**
	 * Suspension travel limits in pixel units, divided by 40 when the joints are built: lower -10
	 * becomes -0.25, upper 5 becomes 0.125.
	 */
	private float backSuspensionUpper = 5;
	private float backSuspensionLower = -10;
	private float frontSuspensionUpper = 5;
	private float frontSuspensionLower = -10;

	/**
	 * First world-manifold point of the head contact that set remove.
	 */
	public Vector2 diePosition;

	public Moto(World inWorld, float initPosX, float initPosY, int attBike,
			int attWheel) {
		// Passes -1 so the torque table entry for the bike is left unchanged.
		this(inWorld, initPosX, initPosY, attBike, attWheel, -1);
	}

	// Called when this object is instantiated, needs to have the config
	// information
	public Moto(World inWorld, float initPosX, float initPosY, int attBike,
			int attWheel, float MAX_MOTOR_TORQUE) {

		// currentBike must be set before setUpSmoke, which chooses the exhaust offset from it, and
		// before createPhysics, which reads the torque table through it.
		currentBike = attBike;
		setUpSmoke();

		currentWheel = attWheel;
		// -1 is the "keep the table value" marker, so a torque of exactly -1 cannot be requested.
		if (MAX_MOTOR_TORQUE != -1)
			this.MAX_MOTOR_TORQUE[currentBike] = MAX_MOTOR_TORQUE;
        motorSpeed = 0;

		frontWheelOnGround = 0;
		backWheelOnGround = 0;

		backSuspensionUpper = 5;
		backSuspensionLower = -10;
		frontSuspensionUpper = 5;
		frontSuspensionLower = -10;

		world = inWorld;
		// Registered before the bodies exist, so contacts from the very first world step reach
		// this instance.
		world.setContactListener(this);
		createPhysics(initPosX, initPosY);


        // The frame sprite is the asset's own instance, so the setScale below changes that shared
        // object; each wheel gets its own Sprite copy so they can rotate independently.
        frameSprite = Assets.getAssetInstance().worldBike[currentBike];

        Sprite wheel = Assets.getAssetInstance().worldWheel[currentWheel];
        backWheelSprite = new Sprite(wheel);
        frontWheelSprite = new Sprite(wheel);



		frameSprite.setScale(0.5f);
		backWheelSprite.setScale(0.5f);
		frontWheelSprite.setScale(0.5f);

	}

	public void setParticleEffect(String particlePath, float val) {
		// Bikes 1, 3 and 9 get no effect here, so particleEffect stays null for them and
		// drawBikeWithSmoke draws no smoke.
		if (currentBike != 1 &&  currentBike != 3  &&  currentBike != 9 ) {
		if (particleEffect != null)
			particleEffect.dispose();
		particleEffect = new ParticleEffect();
		particleEffect.load(Gdx.files.internal(particlePath),
				Gdx.files.internal("data"));
		// Factor applied to the first emitter's x-scale and velocity ranges; for example, val 2
		// turns a high x-scale of 10 into 5, and a val of 0 gives an infinite factor.
		float pScale = 1.0f / val;

		float scaling = particleEffect.getEmitters().get(0).getXScale()
				.getHighMax();
		particleEffect.getEmitters().get(0).getXScale()
				.setHigh(scaling * pScale);
		scaling = particleEffect.getEmitters().get(0).getXScale().getLowMax();
		particleEffect.getEmitters().get(0).getXScale().setLow(scaling * pScale);
		scaling = particleEffect.getEmitters().get(0).getVelocity()
				.getHighMax();
		particleEffect.getEmitters().get(0).getVelocity()
				.setHigh(scaling * pScale);
		scaling = particleEffect.getEmitters().get(0).getVelocity().getLowMax();
		particleEffect.getEmitters().get(0).getVelocity()
				.setLow(scaling * pScale);

		// Recomputes the exhaust offset so the effect is placed for the current bike.
		setUpSmoke();
		}
	}

	private void setUpSmoke() {

		float smX = 0, smY = 0;
		// Per-bike exhaust offset in pixels from the frame centre, divided by 40 into body-local
		// units; bike 0's (-45, 25) becomes (-1.125, 0.625). Bikes 1, 3 and 9 fall to the default
		// and get (0, 0), the frame centre.
		switch (currentBike) {
        case 0 : smX = -45;smY = 25;break;
		case 2 : smX = -45;smY = -16;break;

		case 4 :
		case 5 :
		case 6 : smX = -40;smY = -20;break;

		case 7 :
		case 8 : smX = -38;smY = -10;break;

		default : break;
		}
		smokePosition = new Vector2(smX / 40f, smY / 40f);

	}

	public int getCurrentBike() {
		return currentBike;
	}

	// This method actually defines the physical characts of the bike
	private void createPhysics(float initX, float initY) {
		// Frame
		Rectangle rect = new Rectangle(initX, initY, 45, 10);
		// The rectangle's width and height are used as half-extents by setAsBox, so the frame box
		// is 90 by 20 pixels, or 2.25 by 0.5 world units.
		frame = makeBike(world, rect, FRAME_DENSITY, 0.0f, 1.0f, false);
		frame.setUserData("Frame");
		frame.setAngularDamping(FRAME_DAMPING);

		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		def.position.set(new Vector2(initX / 40f, initY / 40f));

		world.createBody(def);

		// Back wheel stuff
		float fX = (initX - 34);
		float fY = (initY - 19);
		// The back axle sits 34 pixels behind and 19 below the start point; it is a sensor with
		// group index -1, so it carries the joints without colliding.
		Rectangle rectX = new Rectangle(fX, fY, 8, 3.35f);
		backAxel = makeRectBody(world, rectX, 10, 0.2f, 0.5f, true);
		backAxel.setUserData("Bike");

		// The axle centre is passed as the joint anchor and (-3, -10) normalized as the sliding
		// axis, so the back shock travels down and back; its motor force and speed are set each
		// step in update.
		backJoint = makeSuspension(world, frame, backAxel,
				backAxel.getWorldCenter(), new Vector2(-3, -10).nor(), true,
				true, backSuspensionLower / 40f, backSuspensionUpper / 40f,
				false);

		// The wheel is centred on the axle, with radius 17/40 = 0.425 units, very high friction
		// for grip and group index -1, which stops it from colliding with the axles sharing that
		// group.
		backWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS, BACK_WHEEL_DENSITY,
				WHEEL_RESTITUTION, 100000, fX, fY, -1, false);
		backWheel.setUserData("Bike");
		backWheel.setAngularDamping(1f);

		// The motor starts at speed 0 and is capped by the bike's torque entry; move and
		// moveByAccel set its speed later.
		backMotor = makeRevoluteJoint(world, backAxel, backWheel, true, 0,
				MAX_MOTOR_TORQUE[currentBike], false);

		// Front wheel stuff
		fX = (initX + 34);
		// The front side mirrors the back: the axle sits 34 pixels ahead, and the shock axis (3,
		// -10) leans forward.
		fY = (initY - 19);

		Rectangle rect2 = new Rectangle(fX, fY, 8, 3.35f);
		frontAxel = makeRectBody(world, rect2, 10, 0.2f, 0.5f, true);
		frontAxel.setUserData("Bike");
		frontJoint = makeSuspension(world, frame, frontAxel,
				frontAxel.getWorldCenter(), new Vector2(3, -10).nor(), true,
				true, frontSuspensionLower / 40f, frontSuspensionUpper / 40f,
				false);

		frontWheel =  makeCircleBody(world, BIKE_WHEEL_RADIUS, FRONT_WHEEL_DENSITY,
				WHEEL_RESTITUTION, 100000, fX, fY, -1, false);
		frontWheel.setUserData("Bike");
		frontWheel.setAngularDamping(1f);

		frontMotor = makeRevoluteJoint(world, frontAxel, frontWheel, true, 0,
				MAX_MOTOR_TORQUE[currentBike], false);
	}

	/**
	 * Removes only the suspension joints, so the frame separates from the axles while the motors
	 * keep each wheel on its axle. Nulling the fields makes update and destroyJoints skip them
	 * afterwards.
	 */
	public void explode() {
		world.destroyJoint(backJoint);
		world.destroyJoint(frontJoint);
		backJoint = null;
		frontJoint = null;

		// Fixed upward push on the frame; the wheels get random pushes of up to 1000 in x and y,
		// the back one rightward and the front one leftward, so they fly apart.
		frame.applyForce(new Vector2(0, 1750), frame.getWorldCenter(), true);
		backWheel.applyForce(new Vector2(((float)(1000 * Math.random())), ((float)(1000 * Math.random()))),
				backWheel.getWorldCenter(), true);
		frontWheel.applyForce(new Vector2(((float)(-1000 * Math.random())), ((float)(1000 * Math.random()))),
				frontWheel.getWorldCenter(), true);

	}

	/**
	 * Rebuilds every body and joint at new pixel coordinates from the current suspension fields;
	 * makeBike also replaces headSensor. The motorSpeed field keeps its value, while the new
	 * motors start at speed 0.
	 */
	public void teleportTo(float x, float y) {
		destroyPhysics();
		createPhysics(x, y);
	}

	/**
	 * destroyJoints removes the joints, axles and frame; the wheels are destroyed here afterwards.
	 */
	public void destroyPhysics() {
		destroyJoints();
		world.destroyBody(frontWheel);
		world.destroyBody(backWheel);
	}

	/**
	 * Guarded by backMotor, so after the first call, which nulls it, further calls do nothing.
	 * Nulling frame makes the position getters return their fallbacks and makes postSolve return
	 * early.
	 */
	public void destroyJoints() {

		if (backMotor != null) {
			world.destroyJoint(backMotor);
			world.destroyJoint(frontMotor);
			backMotor = null;
			frontMotor = null;

			// explode() has already destroyed the suspension joints and nulled them.
			if (frontJoint != null)
				world.destroyJoint(frontJoint);
			world.destroyBody(frontAxel);

			if (backJoint != null)
				world.destroyJoint(backJoint);
			world.destroyBody(backAxel);

			world.destroyBody(frame);
			frame = null;
		}

	}

	public void updateLean(float deltaTime) {
		// Rotates the up vector (0, 1) by the frame angle, so the lean force stays perpendicular
		// to the frame.
		Vector2 lean = rotatePoint(new Vector2(0, 1), frame.getAngle());
		lean = lean.nor();
		lean.scl(-1.2f);
		// The constant factor is 0.4*7 - 0.2 + 1 = 3.6, so after the two scalings an upright frame
		// has lean (0, -4.32).
		lean.scl((0.4f * LEAN_MULTIPLYER) - 0.2f + 1);
		// lean.y here is already scaled, so upright at a delta of 1/60 the factor is 11*(-0.48 -
		// 0.6*4.32)/60 ≈ -0.563, turning (0, -4.32) into about (0, 2.43).
		lean.scl(11 * ((-0.48f + 0.6f * -Math.abs(lean.y)) * deltaTime));

		Vector2 oppositeLean = lean.cpy().scl(-1);

		// Equal and opposite forces on the two wheels form a torque; upright, the front wheel is
		// pushed up and the back one down, rotating the bike nose-up.
		frontWheel.applyForce(lean, frontWheel.getWorldCenter(), true);
		backWheel.applyForce(oppositeLean, backWheel.getWorldCenter(), true);

	}

	private Vector2 rotatePoint(Vector2 point, float angle) {
		// Rotates about the origin; the point is rotated anticlockwise by angle radians.
		return rotatePoint(point, new Vector2(0, 0), angle);
	}

	private Vector2 rotatePoint(Vector2 point, Vector2 pivot, float angle) {
		double cosAngle = Math.cos(angle);
		double sinAngle = Math.sin(angle);
		Vector2 result = new Vector2();

		// Subtracts the pivot from the caller's vector in place, so the point argument is changed
		// whenever the pivot is non-zero.
		point.x += -pivot.x;
		point.y += -pivot.y;
		result.x = (float) (point.x * cosAngle - point.y * sinAngle);
		result.y = (float) (point.x * sinAngle + point.y * cosAngle);
		result.x += pivot.x;
		result.y += pivot.y;

		return result;
	}

	@Override
	public void beginContact(Contact contact) {

		// Each wheel test checks the user data of both bodies; the wheel's own user data is the
		// "Bike" string, so only the platform side passes the instanceof checks.
		Body aBody = contact.getFixtureA().getBody(), bBody = contact
				.getFixtureB().getBody();
		if (aBody == backWheel || bBody == backWheel) {

			if (aBody.getUserData() instanceof PlatUserData) {
				if (((PlatUserData) aBody.getUserData()).blast)
					backWheelOnGround++;
				if (((PlatUserData) aBody.getUserData()).type == PlatformType.accel) {
					onAccelPlat = true;
					accelPlatAngle = ((PlatUserData) aBody.getUserData()).platAngle;

				}
				// A back wheel landing on ice while falling faster than crushSpeedLimit and moving
				// right marks the platform to fade.
				if (((PlatUserData) aBody.getUserData()).type == PlatformType.ice
						&& backWheel.getLinearVelocity().y < crushSpeedLimit && backWheel.getLinearVelocity().x > 0)
					((PlatUserData) aBody.getUserData()).autoReduceAlpha = true;
			}
			if (bBody.getUserData() instanceof PlatUserData) {
				if (((PlatUserData) bBody.getUserData()).blast)
					backWheelOnGround++;
				if (((PlatUserData) bBody.getUserData()).type == PlatformType.accel) {
					onAccelPlat = true;
					accelPlatAngle = ((PlatUserData) bBody.getUserData()).platAngle;
				}

				if (((PlatUserData) bBody.getUserData()).type == PlatformType.ice
						&& backWheel.getLinearVelocity().y < crushSpeedLimit && backWheel.getLinearVelocity().x > 0)
					((PlatUserData) bBody.getUserData()).autoReduceAlpha = true;
			}
		}
		if (aBody == frontWheel || bBody == frontWheel) {

			if (aBody.getUserData() instanceof PlatUserData) {

				if (((PlatUserData) aBody.getUserData()).type == PlatformType.ice) {
					// The front wheel also marks an ice platform whose body angle exceeds 1.4
					// radians, a near-vertical face, when it hits it at more than 6 units per
					// second forward.
					if (Math.abs(aBody.getAngle()) > 1.4f && frontWheel.getLinearVelocity().x > 6)
						((PlatUserData) aBody.getUserData()).autoReduceAlpha = true;
					else if (frontWheel.getLinearVelocity().y < crushSpeedLimit && frontWheel.getLinearVelocity().x > 0)
						((PlatUserData) aBody.getUserData()).autoReduceAlpha = true;
				}

				if (((PlatUserData) aBody.getUserData()).blast)
					frontWheelOnGround++;
				if (((PlatUserData) aBody.getUserData()).type == PlatformType.accel) {
					onAccelPlat = true;
					accelPlatAngle = ((PlatUserData) aBody.getUserData()).platAngle;
				}
			}

			if (bBody.getUserData() instanceof PlatUserData) {

				if (((PlatUserData) bBody.getUserData()).type == PlatformType.ice) {
					if (Math.abs(bBody.getAngle()) > 1.4f && frontWheel.getLinearVelocity().x > 6)
						((PlatUserData) bBody.getUserData()).autoReduceAlpha = true;
					else if (frontWheel.getLinearVelocity().y < crushSpeedLimit && frontWheel.getLinearVelocity().x > 0)
						((PlatUserData) bBody.getUserData()).autoReduceAlpha = true;
				}

				if (((PlatUserData) bBody.getUserData()).blast)
					frontWheelOnGround++;

				if (((PlatUserData) bBody.getUserData()).type == PlatformType.accel) {
					onAccelPlat = true;
					accelPlatAngle = ((PlatUserData) bBody.getUserData()).platAngle;
				}

			}

		}

		// Runs on every contact while the flag is set, pulling the wheels down harder: 1.8 times
		// gravity on the front and 1.5 times on the back.
		if (onAccelPlat) {
			backWheel.setGravityScale(1.5f);
			frontWheel.setGravityScale(1.8f);
		}

		// Only the head fixture stored by makeBike is tested, not the frame box or the base box,
		// so only that fixture touching a blast platform ends the ride.
		if (contact.getFixtureA() == headSensor
				|| contact.getFixtureB() == headSensor) {

			if (aBody.getUserData() instanceof PlatUserData)
				if (((PlatUserData) aBody.getUserData()).blast) {
					remove = true;
					// Records where the head struck, taken from the first contact point.
					diePosition = contact.getWorldManifold().getPoints()[0];
				}

			if (bBody.getUserData() instanceof PlatUserData)
				if (((PlatUserData) bBody.getUserData()).blast) {
					remove = true;
					diePosition = contact.getWorldManifold().getPoints()[0];
				}

		}

	}

	@Override
	public void endContact(Contact contact) {

		Body aBody = contact.getFixtureA().getBody(), bBody = contact
				.getFixtureB().getBody();

		if (aBody == backWheel || bBody == backWheel) {

			if (aBody.getUserData() instanceof PlatUserData) {
				if (((PlatUserData) aBody.getUserData()).blast)
					backWheelOnGround--;
				if (((PlatUserData) aBody.getUserData()).type == PlatformType.accel) {
					onAccelPlat = false;

				}

				// An ice platform the back wheel leaves without a hard landing is reset through
				// init; a marked one keeps fading.
				if (((PlatUserData) aBody.getUserData()).type == PlatformType.ice
						&& !((PlatUserData) aBody.getUserData()).autoReduceAlpha)
					((PlatUserData) aBody.getUserData()).init();
			}
			if (bBody.getUserData() instanceof PlatUserData) {
				if (((PlatUserData) bBody.getUserData()).blast)
					backWheelOnGround--;
				if (((PlatUserData) bBody.getUserData()).type == PlatformType.accel) {
					onAccelPlat = false;
				}

				if (((PlatUserData) bBody.getUserData()).type == PlatformType.ice
						&& !((PlatUserData) bBody.getUserData()).autoReduceAlpha)
					((PlatUserData) bBody.getUserData()).init();
			}
		}
		if (aBody == frontWheel || bBody == frontWheel) {
			if (aBody.getUserData() instanceof PlatUserData) {
				if (((PlatUserData) aBody.getUserData()).blast)
					frontWheelOnGround--;
				if (((PlatUserData) aBody.getUserData()).type == PlatformType.accel)
					onAccelPlat = false;
			}
			if (bBody.getUserData() instanceof PlatUserData) {
				if (((PlatUserData) bBody.getUserData()).blast)
					frontWheelOnGround--;
				if (((PlatUserData) bBody.getUserData()).type == PlatformType.accel)
					onAccelPlat = false;
			}

		}

		// Restores normal gravity whenever no accel contact remains flagged, including after
		// ordinary contacts end.
		if (!onAccelPlat) {
			backWheel.setGravityScale(1f);
			frontWheel.setGravityScale(1f);
		}

	}

	/**
	 * Runs for touching contacts after each solver step, so an ice platform under either wheel has
	 * reduceTime called on it every step; the frame check skips this once destroyJoints has run.
	 */
	public void postSolve(Contact contact, ContactImpulse contactimpulse) {

		if (frame == null)
			return;

		Body aBody = contact.getFixtureA().getBody(), bBody = contact
				.getFixtureB().getBody();
		if (aBody == backWheel || bBody == backWheel) {

			if (aBody.getUserData() instanceof PlatUserData
					&& ((PlatUserData) aBody.getUserData()).type == PlatformType.ice) {
				((PlatUserData) aBody.getUserData()).reduceTime();
			}

			if (bBody.getUserData() instanceof PlatUserData
					&& ((PlatUserData) bBody.getUserData()).type == PlatformType.ice)
				((PlatUserData) bBody.getUserData()).reduceTime();

		}
		if (aBody == frontWheel || bBody == frontWheel) {
			if (aBody.getUserData() instanceof PlatUserData
					&& ((PlatUserData) aBody.getUserData()).type == PlatformType.ice)
				((PlatUserData) aBody.getUserData()).reduceTime();

			if (bBody.getUserData() instanceof PlatUserData
					&& ((PlatUserData) bBody.getUserData()).type == PlatformType.ice)
				((PlatUserData) bBody.getUserData()).reduceTime();
		}

	}

	/**
	 * Empty; required by ContactListener.
	 */
	public void preSolve(Contact contact, Manifold m) {
	}

	// Getter Methods
	public float getBikeX() {

		// Falls back to 0 for x, and getBikeY to 10 for y, once the frame is destroyed.
		return frame != null ? frame.getPosition().x : 0;

	}

	public float getBikeY() {
		return frame != null ? frame.getPosition().y : 10;
	}

	public Vector2 getWorldPosOfPoint() {
		// Converts the frame-local exhaust offset to world coordinates; returns null once the
		// frame is destroyed.
		return frame != null ? frame.getWorldPoint(smokePosition) : null;
	}

	public Vector2 getBikePosition() {
		return frame != null ? frame.getPosition() : invBikePosition;
	}

	public Vector2 getBackWheelPosition() {

		return backWheel.getPosition();
	}

	public Vector2 getFrontWheelPosition() {
		return frontWheel.getPosition();
	}

	public float getBikeAngle() {
		return frame != null ? frame.getAngle() : 0;
	}

	public float getBackWheelAngle() {
		return backWheel.getAngle();
	}

	public float getFrontWheelAngle() {
		return frontWheel.getAngle();
	}

	// Return true if both wheels on the ground
	public boolean bothWheelsOnGround() {
		// Only contacts with blast-flagged platforms are counted, so touching other platforms does
		// not count as being on the ground.
		return (frontWheelOnGround > 0 && backWheelOnGround > 0);
	}

	// Return true if no wheels on the ground
	public boolean noWheelsOnGround() {
		return (frontWheelOnGround == 0 && backWheelOnGround == 0);
	}

	public boolean backWheelOnGround() {
		return backWheelOnGround > 0;
	}

	public boolean frontWheelOnGround() {
		return frontWheelOnGround > 0;
	}

	// Creates a physical circle in the world
	public Body makeCircleBody(World inWorld, float inRadius, float inDensity,
			float inRestitution, float inFriction, float inPosX,
			float inPosY, int inGroupIndex, boolean isSensor) {
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		def.position.set(new Vector2(inPosX / 40f, inPosY / 40f));

		Body b = inWorld.createBody(def);

		FixtureDef f = new FixtureDef();

		f.density = inDensity;
		f.friction = inFriction;
		f.restitution = inRestitution;
		f.isSensor = isSensor;
		f.filter.groupIndex = (short) inGroupIndex;

		CircleShape circleShape = new CircleShape();
		circleShape.setRadius(inRadius / 40f);
		f.shape = circleShape;
		// Wheels collide only with platform-category fixtures.
		f.filter.categoryBits = WHEEL;
		f.filter.maskBits = PLAT;
		b.createFixture(f);
		// Box2D copies the shape into the fixture, so it can be disposed right after
		// createFixture.
		circleShape.dispose();

		return b;
	}

	// Creates a physical rect in the world
	public Body makeRectBody(World inWorld, Rectangle rect, float inDensity,
			float inRestitution, float inFriction, boolean isSensor) {
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		def.position.set(new Vector2(rect.getX() / 40f, rect.getY() / 40f));

		Body b = inWorld.createBody(def);

		FixtureDef f = new FixtureDef();

		PolygonShape shape = new PolygonShape();
		shape.setAsBox(rect.getWidth() / 40f, rect.getHeight() / 40f);

		f.shape = shape;

		f.density = inDensity;
		f.restitution = inRestitution;
		f.friction = inFriction;
		f.isSensor = isSensor;

		f.filter.groupIndex = -1;

		b.createFixture(f);
		shape.dispose();

		return b;

	}

	// Creates a physical frame in the world
	public Body makeBike(World inWorld, Rectangle rect, float inDensity,
			float inRestitution, float inFriction, boolean isSensor) {
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		def.position.set(new Vector2(rect.getX() / 40f, rect.getY() / 40f));

		Body b = inWorld.createBody(def);

		FixtureDef f = new FixtureDef();
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(rect.getWidth() / 40f, rect.getHeight() / 40f);

		f.shape = shape;
		f.density = inDensity;
		f.restitution = inRestitution;
		f.friction = inFriction;
		f.isSensor = isSensor;

		f.filter.categoryBits = FRAME;
		f.filter.maskBits = PLAT;

		b.createFixture(f);

		FixtureDef f2 = new FixtureDef();
		f2.density = inDensity / 5f;
		f2.friction = inFriction;
		f2.restitution = 0;
		f2.isSensor = false;

		PolygonShape shape2 = new PolygonShape();
		shape2.setAsBox(0.75f, 0.15f, new Vector2(-0.17f, 0.7f),
				(float) Math.toRadians(70));

		f2.shape = shape2;

		f2.filter.categoryBits = HEAD;
		f2.filter.maskBits = PLAT;

		// Kept so beginContact can recognise this fixture by identity; the third fixture shares
		// its category but does not trigger remove.
		headSensor = b.createFixture(f2);

		FixtureDef f3 = new FixtureDef();
		f3.density = 0f;
		f3.friction = inFriction;
		f3.restitution = 0;
		f3.isSensor = false;

		PolygonShape shape3 = new PolygonShape();
		shape3.setAsBox(0.65f, 0.15f, new Vector2(0, -0.15f), 0);

		f3.shape = shape3;

		f3.filter.categoryBits = HEAD;
		f3.filter.maskBits = PLAT;

		b.createFixture(f3);
		shape.dispose();
		shape2.dispose();
		shape3.dispose();

		return b;
	}

	public RevoluteJoint makeRevoluteJoint(World inWorld, Body inBodyA,
			Body inBodyB, boolean inMotorOn, float inMotorSpeed,
			float inMaxMotorTorque, boolean inCollideConnected) {
		RevoluteJointDef def = new RevoluteJointDef();

		// The arguments are swapped, so the joint's first body is the wheel and its second the
		// axle, anchored at the wheel centre; the motor speed sign is measured in that body order.
		def.initialize(inBodyB, inBodyA, inBodyB.getWorldCenter());
		def.enableMotor = inMotorOn;
		def.motorSpeed = inMotorSpeed;
		def.maxMotorTorque = inMaxMotorTorque;
		def.collideConnected = inCollideConnected;

		return (RevoluteJoint) inWorld.createJoint(def);

	}

	/**
	 * The parameter named worldAxis is passed as the anchor point and localAxisA as the sliding
	 * axis; createPhysics passes the axle centre and a direction in that order.
	 */
	public PrismaticJoint makeSuspension(World inWorld, Body inBodyA,
			Body inBodyB, Vector2 worldAxis, Vector2 localAxisA,
			boolean inEnableLimit, boolean inMotorOn, float inLowerTranslation,
			float inUpperTranslation, boolean inCollideConnected) {
		PrismaticJointDef def = new PrismaticJointDef();

		def.initialize(inBodyA, inBodyB, worldAxis, localAxisA);
		def.enableLimit = inEnableLimit;
		def.enableMotor = inMotorOn;
		def.lowerTranslation = inLowerTranslation;
		def.upperTranslation = inUpperTranslation;
		def.collideConnected = inCollideConnected;

		return (PrismaticJoint) inWorld.createJoint(def);

	}

	public void move(float moveX) {

		if (remove) return;
		
		// Any non-zero input drives; its sign and size scale the target speed.
		if (moveX != 0) {


			backMotor.enableMotor(true);
			frontMotor.enableMotor(true);
			
			// The speed ramps up until it reaches the cap and may overshoot by one step: for bike
			// 0 it goes 0, 11.7, 23.4, 35.1 and then stops rising past 30.
			if (motorSpeed < (WHEEL_MAX_VEL[currentBike])) {
				motorSpeed += ACCEL_VAL[currentBike];
			}

			// The ramp value becomes angular speed through π, and each motor gets half: motorSpeed
			// 35.1 with input 1 gives about 110.3, or 55.1 per wheel.
			float tmpTargetSpeed = (float) (Math.PI * motorSpeed * moveX);
			backMotor.setMotorSpeed(tmpTargetSpeed * 0.5f);
			frontMotor.setMotorSpeed(tmpTargetSpeed * 0.5f);
        } else {
            // Coasting takes off a third of a step per call and can end slightly below zero, for
            // example 3.0 becoming -0.9; the motors are then disabled so the wheels roll freely.
            if (motorSpeed > 0) {
                motorSpeed -= ACCEL_VAL[currentBike]/3f;
            }
				backMotor.enableMotor(false);
				frontMotor.enableMotor(false);
			}

	}

	/**
	 * Drives with no input check, a cap 150 higher and eight-fold steps: bike 0 goes 0, 93.6,
	 * 187.2 against a cap of 180.
	 */
	public void moveByAccel(float moveX) {
		
		if (remove) return;

		backMotor.enableMotor(true);
		frontMotor.enableMotor(true);
			
		if (motorSpeed < (WHEEL_MAX_VEL[currentBike]+150)) {
			motorSpeed += ACCEL_VAL[currentBike] * 8;
		}

		float tmpTargetSpeed = (float) (Math.PI * motorSpeed * moveX);

		backMotor.setMotorSpeed(tmpTargetSpeed * 0.5f);
		frontMotor.setMotorSpeed(tmpTargetSpeed * 0.5f);

	}
	
	
	
	/**
	 * Disables both motors so the wheels spin freely; motorSpeed is left unchanged.
	 */
	public void freeWheels() {
		
		backMotor.enableMotor(false);
		frontMotor.enableMotor(false);

	}
	
	public void onBack() {
		
		// Stops both wheels spinning before endMotors holds the back wheel.
		backWheel.setAngularVelocity(0);;
		frontWheel.setAngularVelocity(0);
		
		endMotors();
		
	}

	/**
	 * Re-enables only the back motor at speed 0, which holds the back wheel against its axle as a
	 * brake, and resets the ramp.
	 */
	private void endMotors() {
		
		backMotor.enableMotor(true);
		motorSpeed = 0;
		backMotor.setMotorSpeed(motorSpeed);
		
	}

	/**
	 * The scale is applied to the given sprite itself.
	 */
	public void setBikeSprite(Sprite alternativeFrameAsset) {
		frameSprite = alternativeFrameAsset;
		frameSprite.setScale(0.5f);
	}

	/**
	 * The front wheel uses the given sprite and the back wheel a copy, so the two rotations don't
	 * overwrite each other.
	 */
	public void setTyreSprite(Sprite alternativeFrontWheelAsset) {
		frontWheelSprite = alternativeFrontWheelAsset;
		frontWheelSprite.setScale(0.5f);
		backWheelSprite = new Sprite(alternativeFrontWheelAsset);
		backWheelSprite.setScale(0.5f);
	}

	/**
	 * Call once per step; each shock acts as a spring toward zero translation, with a motor speed
	 * of -4 times the offset and a force limit of 1000*t²+70. At the lower limit t = -0.25 this
	 * gives speed 1.0 and force 132.5.
	 */
	public void update() {
		// Tweak tyre foot rest
		if (frontJoint != null) {
			frontJoint.setMaxMotorForce((float) (Math.pow(
					frontJoint.getJointTranslation(), 2) * 1000 + 70));
			frontJoint.setMotorSpeed(frontJoint.getJointTranslation() * -4);
		}
		if (backJoint != null) {
			backJoint.setMaxMotorForce((float) (Math.pow(
					backJoint.getJointTranslation(), 2) * 1000 + 70));
			backJoint.setMotorSpeed(backJoint.getJointTranslation() * -4);
		}

	}

	/**
	 * Draws the wheels and a blast sprite centred on (x, y) but not the frame, for use after the
	 * bike has been destroyed.
	 */
	public void drawBikeBlastAndWheels(TextureAtlas.AtlasSprite blastSprite, SpriteBatch spriteBatch, float x, float y) {
		drawWheels(spriteBatch);
		drawBikeBlast(blastSprite, spriteBatch, x, y);
	}
	
	public void drawBikeBlast(TextureAtlas.AtlasSprite blastSprite , SpriteBatch spriteBatch, float x, float y) {

		blastSprite.setPosition(x - blastSprite.getWidth() / 2, y - blastSprite.getHeight() / 2);
		blastSprite.draw(spriteBatch);
	}
	
	
	
	
	/**
	 * The wheels are drawn first so the frame overlaps them.
	 */
	public void drawBike(SpriteBatch spriteBatch) {
		drawWheels(spriteBatch);
		drawBikeFrame(spriteBatch);
	}

	public void drawBikeWithSmoke(SpriteBatch spriteBatch, float deltaTime) {
		// The smoke is drawn before the bike so the bike covers it; this needs the frame, since
		// getWorldPosOfPoint returns null after destroyJoints.
		if (particleEffect != null) {
			particleEffect.setPosition(getWorldPosOfPoint().x,
					getWorldPosOfPoint().y);
			particleEffect.draw(spriteBatch, deltaTime);
		}

		drawBike(spriteBatch);
	}

	public void drawWheels(SpriteBatch spriteBatch) {
		// Draw the tyres
		frontWheelSprite.setRotation((float) Math.toDegrees(frontWheel
				.getAngle()));
		backWheelSprite.setRotation((float) Math.toDegrees(backWheel
				.getAngle()));

		float x = backWheel.getPosition().x;
		float y = backWheel.getPosition().y;
		// The width is used for both offsets, which centres the sprite when it is square; the
		// positions are in world units, matching the 0.5-scaled sprites.
		backWheelSprite.setPosition(x - backWheelSprite.getWidth() / 2, y
				- backWheelSprite.getWidth() / 2);
		backWheelSprite.draw(spriteBatch);

		x = frontWheel.getPosition().x;
		y = frontWheel.getPosition().y;

		frontWheelSprite.setPosition(x - frontWheelSprite.getWidth() / 2, y
				- frontWheelSprite.getWidth() / 2);
		frontWheelSprite.draw(spriteBatch);

	}

	public void drawBikeFrame(SpriteBatch spriteBatch) {

		// Skipped once remove is set, so after a head strike only the wheels and the blast are
		// drawn.
		if (!remove) {
		frameSprite.setRotation((float) Math.toDegrees(frame.getAngle()));
		frameSprite.setPosition(frame.getPosition().x
				- frameSprite.getWidth() / 2,
				frame.getPosition().y - frameSprite.getHeight() / 2);

		frameSprite.draw(spriteBatch);
	}
	}
}

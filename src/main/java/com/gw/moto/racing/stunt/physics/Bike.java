/*
 * Builds a Box2D motorbike from a dynamic frame with three box fixtures, two sensor legs joined to
 * it by prismatic suspension joints, and two wheels on motor-driven revolute joints. The
 * constructor makes the bike the world's contact listener, then createBodies reads the per-type
 * torque and the suspension limits, so those are set first. Contact callbacks act only on bodies
 * whose user data is an ObjectState: accel objects raise wheel gravity, ice objects count down and
 * expire, and an active object touching the tilted frame box sets crashed.
 */
package com.gw.moto.racing.stunt.physics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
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
import com.gw.moto.racing.stunt.StuntAssets;

// clase que construye la moto y controla sus acciones
public final class Bike implements ContactListener {

   // cuerpo de la moto
   public Body frame;

   // cuerpos y joints que conforman las ruedas
   public Body rearWheel;
   /**
    * Motorized hinge between rearBody and rearWheel; applyThrottle sets its speed, and its torque
    * cap is maxTorques[type].
    */
   public RevoluteJoint rearWheelJoint;
   /**
    * Slider from frame to rearBody along the normalized (-3, -10) axis, kept within the rear
    * limits and sprung by updateSuspensionMotors.
    */
   private PrismaticJoint rearSuspension;
   public Body frontWheel;
   public RevoluteJoint frontWheelJoint;
   private PrismaticJoint frontSuspension;
   /**
    * The sensor legs; each carries one wheel hinge and slides against frame on its suspension
    * joint.
    */
   private Body frontBody;
   private Body rearBody;

   // la moto choco
   public boolean crashed;

   public float multiplier_f_w_m;

   /**
    * The tilted frame box; beginContact compares contact fixtures with it to detect a crash.
    */
   private Fixture sensorFixture;

   /**
    * First world manifold point of the contact that set crashed.
    */
   public Vector2 contactPoint;

   // efecto de particulas de la moto
   private ParticleEffect effect;


   // maxima velocidad del motor para cada tipo de moto
   public float[] maxMotorSpeeds = { 30, 33, 36, 39, 42, 45, 48, 51, 55, 57 };

   // densidad del cuerpo de la moto
   private float density = 2.5f;

   private float unusedSpeed = 7f;

   // torque maximo del motor de las ruedas para cada tipo de moto

   private float[] maxTorques = { 20f, 20.3f, 20.6f, 20.9f, 21.2f, 21.5f, 21.8f, 22.1f, 22.4f, 22.6f };

   // velocidad a incrementar para el motor de la moto

   public float[] motorSpeedSteps = { 11.7f, 11.8f, 11.9f, 12f, 12.1f, 12.2f, 12.3f, 12.4f, 12.4f, 12.4f };


   // densidad de las ruedas

   private float rearWheelDensity = 3.0f;

   private float frontWheelDensity = 3.0f;

   // radio de las ruedas

   private float wheelRadius = 17f;


   // amortiguacion angular, aumenta la resistencia rotacional

   private float angularDamping = 15f;

   // elasticidad de las ruedas

   private float wheelRestitution = 0f;

   float unusedLength = 2f;

   private final float unusedOffset = -2f;

   Vector2 startOffset = new Vector2(-300, 0);

   /**
    * Categories 1, 2 and 4 go to the frame box, the extra frame boxes and the wheels; each of
    * these uses maskBits 8, so none of them collides with another.
    */
   short chassisCategory = 1;

   short partCategory = 2;

   short wheelCategory = 4;

   /**
    * These fixtures collide only with fixtures whose category has bit value 8 and whose own mask
    * accepts theirs.
    */
   short maskBits = 8;

   short unusedBits = 4 | 2 | 16;

   /**
    * Set when a wheel begins touching an accel object and cleared when either wheel leaves one; it
    * drives the wheels' gravity scale.
    */
   public boolean accelerating = false;

   /**
    * Multiplier of the accel object last touched; kept after contact ends.
    */
   public float accelBoost = 0;

   /**
    * Model index into the three ten-entry tables here and the asset bike sprites; a type outside 0
    * to 9 throws while building.
    */
   public int type;

   private int wheelIndex;

   /**
    * Motor target that applyThrottle ramps up toward maxMotorSpeeds[type] and decays on release.
    */
   public float motorSpeed;

   /**
    * Counts of active ObjectState bodies touching each wheel, kept by beginContact and endContact.
    */
   private int frontWheelContacts;

   private int rearWheelContacts;

   /**
    * Suspension limits, set in the constructor before createBodies divides them by 40, so each
    * slider travels from -0.25 to 0.125.
    */
   private float rearUpperLimit;

   private float rearLowerLimit;

   private float frontUpperLimit;

   private float frontLowerLimit;

   private World world;

   private Sprite frameSprite;

   private Sprite rearWheelSprite;

   private Sprite frontWheelSprite;

   private Vector2 localPoint;

   public static final float DEGTORAD = 0.0174532925199432957f;

   // constructor de la moto
   public Bike(World world, float x, float y, int type, int wheelType, float torque) {
      this.type = type;
      initLocalPoint();
      wheelIndex = wheelType;
      // A torque of -1 keeps the table value; otherwise this bike's own copy of maxTorques[type]
      // is replaced, e.g. type 2 with 25 uses 25 instead of 20.6.
      if (torque != -1) maxTorques[this.type] = torque;

      motorSpeed = 0;

      frontWheelContacts = 0;

      rearWheelContacts = 0;

      rearUpperLimit = 5f;
      rearLowerLimit = -10f;

      frontUpperLimit = 5f;
      frontLowerLimit = -10f;

      this.world = world;
      // A Box2D world holds one contact listener, so each new bike replaces whatever listener was
      // set before.
      world.setContactListener(this);
      createBodies(x, y);

      // The frame sprite is the asset's own object, so the scale below changes that asset entry,
      // while each wheel gets its own Sprite copy.
      frameSprite = StuntAssets.instance.bikeSprites[type];

      Sprite wheel = StuntAssets.instance.wheelSprites[wheelType];
      rearWheelSprite = new Sprite(wheel);
      frontWheelSprite = new Sprite(wheel);

      frameSprite.setScale(0.5f);
      rearWheelSprite.setScale(0.5f);
      frontWheelSprite.setScale(0.5f);
   }

   public Bike(World world, float x, float y, int type, int wheelType) {
      this(world, x, y, type, wheelType, -1);
   }

   // inicializa el punto donde saldran las chispitas en la moto
   private void initLocalPoint() {
      float x = 0;
      float y = 0;
      // Types 1, 3 and 9 (through default) get (0, 0), the same types loadEffect skips.
      switch (type) {
         case 0:
            x = -45;
            y = 25;
            break;

         case 1:
            x = 0;
            y = 0;
            break;

         case 2:
            x = -45;
            y = -16;
            break;

         case 3:
            x = 0;
            y = 0;
            break;

         case 4:
         case 5:
         case 6:
            x = -40;
            y = -20;
            break;

         case 7:
         case 8:
            x = -38;
            y = -10;
            break;

         default:
            x = 0;
            y = 0;
      }
      // Divided into world units: type 0 gives (-1.125, 0.625).
      localPoint = new Vector2(x / 40.0f, y / 40.0f);
   }

   public void loadEffect(String effectName) {
      // These types never get an effect, so effect stays null and render skips it.
      if (type == 1 || type == 3 || type == 9) return;

      effect = new ParticleEffect();
      effect.load(Gdx.files.internal(effectName), Gdx.files.internal("data"));

      // Only the first emitter is rescaled: its size and velocity ranges are multiplied by 0.025,
      // which is 1/40, the body size factor.
      float highMax = effect.getEmitters().get(0).getScale().getHighMax();
      effect.getEmitters().get(0).getScale().setHigh(highMax * 0.025f);
      float lowMax = effect.getEmitters().get(0).getScale().getLowMax();
      effect.getEmitters().get(0).getScale().setLow(lowMax * 0.025f);

      highMax = effect.getEmitters().get(0).getVelocity().getHighMax();
      effect.getEmitters().get(0).getVelocity().setHigh(highMax * 0.025f);
      lowMax = effect.getEmitters().get(0).getVelocity().getLowMax();
      effect.getEmitters().get(0).getVelocity().setLow(lowMax * 0.025f);

      initLocalPoint();
   }

   // crea la moto
   public void createBodies(float x, float y) {
      float chX = x;
      float chY = y;

      // crear el cuerpo (una caja pequena)

      float bodyWidth = 45f;
      float bodyHeight = 10f;

      Rectangle frameRect = new Rectangle(x, y, bodyWidth, bodyHeight);

      // create body
      BodyDef bd = new BodyDef();
      bd.type = BodyDef.BodyType.DynamicBody;
      bd.position.set(new Vector2(frameRect.getX() / 40.0f, frameRect.getY() / 40.0f));

      Body frameBody = world.createBody(bd);

      // anadir la forma principal del cuerpo
      FixtureDef fixture = new FixtureDef();
      PolygonShape polygon = new PolygonShape();

      // setAsBox takes half sizes, so 45 by 10 gives a box 2.25 wide and 0.5 high in world units.
      polygon.setAsBox(frameRect.getWidth() / 40.0f, frameRect.getHeight() / 40.0f);
      fixture.shape = polygon;
      fixture.density = density;
      fixture.restitution = 0.0f;
      fixture.friction = 1.0f;
      fixture.isSensor = false;
      fixture.filter.categoryBits = chassisCategory;
      fixture.filter.maskBits = maskBits;
      frameBody.createFixture(fixture);


      // forma inclinada cuyo contacto indica un choque
      fixture = new FixtureDef();
      fixture.density = density / 5;
      fixture.friction = 1.0f;
      fixture.restitution = 0.0f;
      fixture.isSensor = false;
      polygon = new PolygonShape();
      // Half sizes 0.75 by 0.15, centred at local (-0.17, 0.7), turned 70 degrees, at a fifth of
      // the frame density.
      polygon.setAsBox(.75f, .15f, new Vector2(-.17f, .7f), (float)Math.toRadians(70.0));
      fixture.shape = polygon;
      fixture.filter.categoryBits = partCategory;
      fixture.filter.maskBits = maskBits;
      // Not a Box2D sensor, so it collides normally while beginContact watches it.
      sensorFixture = frameBody.createFixture(fixture);

      fixture = new FixtureDef();
      // Zero density: this box collides but adds no mass.
      fixture.density = 0;
      fixture.friction = 1.0f;
      fixture.restitution = 0.0f;
      fixture.isSensor = false;
      polygon = new PolygonShape();
      polygon.setAsBox(.65f, .15f, new Vector2(0, -0.15f), 0);
      fixture.shape = polygon;
      fixture.filter.categoryBits = partCategory;
      fixture.filter.maskBits = maskBits;
      frameBody.createFixture(fixture);



      frame = frameBody;
      frame.setUserData("Frame");
      frame.setAngularDamping(angularDamping);


      // cuerpo adicional en la posicion inicial, no se guarda
      bd = new BodyDef();
      bd.type = BodyDef.BodyType.DynamicBody;
      bd.position.set(new Vector2(x / 40f, y / 40f));
      world.createBody(bd);

      // Rear leg and wheel sit 34 left of and 19 below the start, e.g. (400, 200) gives (366,
      // 181), or (9.15, 4.525) in world units.
      float bX = chX - 34f;
      float bY = chY - 19f;

      // crear la parte trasera del chasis y la rueda trasera

      bodyWidth = 8f;
      bodyHeight = 3.35f;
      rearBody = createChassis(world, new Rectangle(bX, bY, bodyWidth, bodyHeight));
      // String user data keeps contact callbacks from taking bike bodies for ObjectState; the axis
      // (-3, -10) normalizes to about (-0.287, -0.958).
      rearBody.setUserData("Bike");
      // crear la suspension trasera

      rearSuspension = createSuspension(world, frame, rearBody, rearBody.getWorldCenter(),
         new Vector2(-3, -10).nor(), rearLowerLimit / 40f, rearUpperLimit / 40f);

      // Centred exactly on the leg, so the hinge anchor at the wheel centre is the leg position
      // too.
      rearWheel = createWheel(world, wheelRadius, rearWheelDensity, wheelRestitution, bX, bY);
      rearWheel.setUserData("Bike");
      rearWheel.setAngularDamping(1);
      rearWheelJoint = createWheelJoint(world, rearBody, rearWheel, maxTorques[this.type]);

      // crear la parte delantera del chasis y la rueda
      bX = chX + 34f;
      // The front side mirrors the rear: 34 to the right, with the axis (3, -10).
      bY = chY - 19f;

      bodyWidth = 8f;
      bodyHeight = 3.35f;
      frontBody = createChassis(world, new Rectangle(bX, bY, bodyWidth, bodyHeight));
      frontBody.setUserData("Bike");
      frontSuspension = createSuspension(world, frame, frontBody, frontBody.getWorldCenter(),
         new Vector2(3, -10).nor(), frontLowerLimit / 40f, frontUpperLimit / 40f);

      frontWheel = createWheel(world, wheelRadius, frontWheelDensity, wheelRestitution, bX, bY);
      frontWheel.setUserData("Bike");
      frontWheel.setAngularDamping(1);
      frontWheelJoint = createWheelJoint(world, frontBody, frontWheel, maxTorques[this.type]);
   }

   /**
    * Joints, legs and frame go first, and the wheels last, once no joint links them.
    */
   public void dispose() {
      destroyBodies();
      world.destroyBody(frontWheel);
      world.destroyBody(rearWheel);
   }

   public void destroyBodies() {
      // rearWheelJoint marks whether parts still exist, so a repeat call does nothing; the wheels
      // are left in the world.
      if (rearWheelJoint != null) {
         world.destroyJoint(rearWheelJoint);
         world.destroyJoint(frontWheelJoint);
         rearWheelJoint = null;
         frontWheelJoint = null;
         // Each suspension joint goes before any body it links, and the frame goes last since both
         // suspensions attach to it.
         world.destroyJoint(frontSuspension);
         world.destroyBody(frontBody);
         world.destroyJoint(rearSuspension);
         world.destroyBody(rearBody);
         frontSuspension = null;
         frontBody = null;
         rearSuspension = null;
         rearBody = null;
         world.destroyBody(frame);
         this.frame = null;
      }
   }

   @Override
   public void beginContact(Contact contact) {
      Body bodyA = contact.getFixtureA().getBody();
      Body bodyB = contact.getFixtureB().getBody();

      // The wheel's own user data is the string "Bike", so only the other body of the contact can
      // pass the ObjectState test.
      if (bodyA == rearWheel || bodyB == rearWheel) {
         if (contact.getFixtureA().getBody().getUserData() instanceof ObjectState) {
            if (((ObjectState)bodyA.getUserData()).active == true) { rearWheelContacts++; }

            if ( ((ObjectState)bodyA.getUserData()).type == ObjectType.accel) {
               accelerating = true;
               accelBoost = ((ObjectState)bodyA.getUserData()).multiplier;
            }

            if ( ((ObjectState)bodyA.getUserData()).type == ObjectType.ice) {
               // Ice expires at once when the rear wheel lands moving down faster than 2 and
               // rightward: velocity (3, -2.5) expires it, (3, -1) does not.
               if (rearWheel.getLinearVelocity().y < -2f && rearWheel.getLinearVelocity().x > 0f) {
                  ((ObjectState)bodyA.getUserData()).expired = true;
               }
            }
         }
         if (contact.getFixtureB().getBody().getUserData() instanceof ObjectState) {
            if ( ((ObjectState)bodyB.getUserData()).active == true) { rearWheelContacts++; }

            if ( ((ObjectState)bodyB.getUserData()).type == ObjectType.accel) {
               accelerating = true;
               accelBoost = ((ObjectState)bodyB.getUserData()).multiplier;
            }

            if (((ObjectState)bodyB.getUserData()).type == ObjectType.ice) {
               if (rearWheel.getLinearVelocity().y < -2f && rearWheel.getLinearVelocity().x > 0f) {
                  ((ObjectState)bodyB.getUserData()).expired = true;
               }
            }
         }
      }

      if (bodyA == frontWheel || bodyB == frontWheel) {
         if (bodyA.getUserData() instanceof ObjectState) {
            if (((ObjectState) bodyA.getUserData()).type == ObjectType.ice) {
               // The front wheel also expires ice tilted past 1.4 radians, about 80 degrees, when
               // moving right faster than 6; otherwise the landing test applies.
               if ( Math.abs(bodyA.getAngle()) > 1.4f && frontWheel.getLinearVelocity().x > 6f) {
                  ((ObjectState)bodyA.getUserData()).expired = true;
               }
               else if (frontWheel.getLinearVelocity().y < -2f && frontWheel.getLinearVelocity().x > 0f) {
                  ((ObjectState)bodyA.getUserData()).expired = true;
               }
            }
            if ( ((ObjectState)bodyA.getUserData()).active == true) { frontWheelContacts++; }

            if ( ((ObjectState)bodyA.getUserData()).type == ObjectType.accel) {
               accelerating = true;
               accelBoost = ((ObjectState)bodyA.getUserData()).multiplier;
            }

         }
         if (bodyB.getUserData() instanceof ObjectState) {
            if (((ObjectState)bodyB.getUserData()).type == ObjectType.ice) {
               if ( Math.abs(bodyB.getAngle()) > 1.4f && frontWheel.getLinearVelocity().x > 6f) {
                  ((ObjectState)bodyB.getUserData()).expired = true;
               }
               else if (frontWheel.getLinearVelocity().y < -2f && frontWheel.getLinearVelocity().x > 0f) {
                  ((ObjectState)bodyB.getUserData()).expired = true;
               }
            }
            if ( ((ObjectState)bodyB.getUserData()).active == true) { frontWheelContacts++; }

            if ( ((ObjectState)bodyB.getUserData()).type == ObjectType.accel) {
               accelerating = true;
               accelBoost = ((ObjectState)bodyB.getUserData()).multiplier;
            }
         }
      }

      // While boosting, rear gravity is 1.5 and front gravity 1.8 times normal until endContact
      // restores 1.
      if (accelerating) {
         rearWheel.setGravityScale(1.5f);
         frontWheel.setGravityScale(1.8f);
      }

      // The tilted box touching any active ObjectState body crashes the bike, which stops throttle
      // and hides the frame sprite.
      if (contact.getFixtureA() == sensorFixture || contact.getFixtureB() == sensorFixture) {
         if (bodyA.getUserData() instanceof ObjectState) {
            if (  ((ObjectState)bodyA.getUserData()).active == true  ) {
               crashed = true;
               contactPoint = contact.getWorldManifold().getPoints()[0];
            }
         }
         if (bodyB.getUserData() instanceof ObjectState) {
            if (  ((ObjectState)bodyB.getUserData()).active == true  ) {
               crashed = true;
               contactPoint = contact.getWorldManifold().getPoints()[0];
            }
         }
      }
   }

   @Override
   public void endContact(Contact contact) {
      Body bodyA = contact.getFixtureA().getBody();
      Body bodyB = contact.getFixtureB().getBody();

      // Counters drop under the same active test as in beginContact, and leaving any accel object
      // clears boosting for both wheels.
      if (bodyA == rearWheel || bodyB == rearWheel) {
         if (contact.getFixtureA().getBody().getUserData() instanceof ObjectState) {
            if ( ((ObjectState)bodyA.getUserData()).active == true) { rearWheelContacts--; }

            if ( ((ObjectState)bodyA.getUserData()).type == ObjectType.accel) {
               accelerating = false;
            }
            // An unexpired ice object restarts its one-second countdown when the rear wheel leaves
            // it; the front wheel branch below does not reset it.
            if ( ((ObjectState)bodyA.getUserData()).type == ObjectType.ice) {
               if (! ((ObjectState)bodyA.getUserData()).expired) {
                  ((ObjectState)bodyA.getUserData()).reset();
               }
            }
         }
         if (contact.getFixtureB().getBody().getUserData() instanceof ObjectState) {
            if ( ((ObjectState)bodyB.getUserData()).active == true) { rearWheelContacts--; }

            if ( ((ObjectState)bodyB.getUserData()).type == ObjectType.accel) {
               accelerating = false;
            }
            if ( ((ObjectState)bodyB.getUserData()).type == ObjectType.ice) {
               if (! ((ObjectState)bodyB.getUserData()).expired) {
                  ((ObjectState)bodyB.getUserData()).reset();
               }
            }
         }
      }

      if (bodyA == frontWheel || bodyB == frontWheel ) {
         if (bodyA.getUserData() instanceof ObjectState) {
            if ( ((ObjectState)bodyA.getUserData()).active == true) { frontWheelContacts--; }
            if ( ((ObjectState)bodyA.getUserData()).type == ObjectType.accel) { accelerating = false; }
         }
         if (bodyB.getUserData() instanceof ObjectState) {
            if ( ((ObjectState)bodyB.getUserData()).active == true) { frontWheelContacts--; }
            if ( ((ObjectState)bodyB.getUserData()).type == ObjectType.accel) { accelerating = false; }
         }
      }

      if (!accelerating) {
         rearWheel.setGravityScale(1.0f);
         frontWheel.setGravityScale(1.0f);
      }
   }

   @Override
   public void preSolve(Contact contact, Manifold oldManifold) {

   }

   @Override
   public void postSolve(Contact contact, ContactImpulse impulse) {
      // After destroyBodies the frame is null and contacts are ignored here.
      if (frame == null) return;

      Body bodyA = contact.getFixtureA().getBody();
      Body bodyB = contact.getFixtureB().getBody();

      // Each solved wheel contact with an ice object advances its countdown by one frame delta, so
      // both wheels on the same ice run it twice as fast.
      if (bodyA == rearWheel || bodyB == rearWheel) {
         if (bodyA.getUserData() instanceof ObjectState) {
            if (((ObjectState)bodyA.getUserData()).type == ObjectType.ice) {
               ((ObjectState)bodyA.getUserData()).update();
            }
         }
         if (bodyB.getUserData() instanceof ObjectState) {
            if (((ObjectState)bodyB.getUserData()).type == ObjectType.ice) {
               ((ObjectState)bodyB.getUserData()).update();
            }
         }
      }

      if (bodyA == frontWheel || bodyB == frontWheel ) {
         if (bodyA.getUserData() instanceof ObjectState) {
            if (((ObjectState)bodyA.getUserData()).type == ObjectType.ice) {
               ((ObjectState)bodyA.getUserData()).update();
            }
         }
         if (bodyB.getUserData() instanceof ObjectState) {
            if (((ObjectState)bodyB.getUserData()).type == ObjectType.ice) {
               ((ObjectState)bodyB.getUserData()).update();
            }
         }
      }

   }

   public float getFrameX() {
      // retorno la posicion del cuerpo en el eje x
      return (frame != null) ? frame.getPosition().x : 0;
   }

   /**
    * Puts the spark offset in world coordinates; null after the frame is destroyed.
    */
   private Vector2 getSeatPoint() {
      return (frame != null) ? frame.getWorldPoint(localPoint) : null;
   }

   // crear una rueda
   private Body createWheel (World world, float radius, float density, float restitution, float px, float py) {

      BodyDef bd = new BodyDef();
      bd.type = BodyDef.BodyType.DynamicBody;
      bd.position.set(new Vector2(px/40.0f, py/40.0f));

      Body wheelBody = world.createBody(bd);

      FixtureDef fd = new FixtureDef();
      fd.density = density;
      // Friction 100000 keeps tyres from slipping; Box2D mixes it with the other fixture's
      // friction by geometric mean.
      fd.friction = 100000.f;
      fd.restitution = restitution;
      fd.isSensor = false;

      // Group -1 is shared with the legs, and fixtures in the same negative group never collide,
      // so wheels ignore each other and the legs.
      fd.filter.groupIndex = -1;

      CircleShape cs = new CircleShape();
      cs.setRadius(radius/40.0f);
      fd.shape = cs;
      fd.filter.categoryBits = wheelCategory;
      fd.filter.maskBits = maskBits;
      wheelBody.createFixture(fd);
      return (wheelBody);
   }

   // crea una pierna del chasis de la moto
   private static Body createChassis(World world, Rectangle spec) {

      BodyDef bd = new BodyDef();
      bd.type = BodyDef.BodyType.DynamicBody;
      bd.position.set(new Vector2(spec.getX()/40.0f, spec.getY()/40.0f));
      Body body = world.createBody(bd);
      FixtureDef fixture = new FixtureDef();

      // anadir una pequena pierna superior del chasis

      PolygonShape polygon = new PolygonShape();
      polygon.setAsBox(spec.getWidth() / 40.0f, spec.getHeight() / 40.0f);
      fixture.shape = polygon;
      fixture.density = 10;
      fixture.restitution = 0.2f;
      fixture.friction = 0.5f;
      // A sensor gives no collision response; the leg only carries the wheel hinge and the
      // suspension.
      fixture.isSensor = true;

      fixture.filter.groupIndex = -1;

      body.createFixture(fixture);
      return (body);
   }

   // crear joints de la rueda
   private static RevoluteJoint createWheelJoint( World world, Body car, Body wheel, float maxMotorTorque ) {
      RevoluteJointDef def = new RevoluteJointDef();
      def.initialize(wheel, car, wheel.getWorldCenter());
      // An enabled motor at speed 0 holds the wheel against the leg like a brake until
      // applyThrottle sets a speed or disables it.
      def.enableMotor = true;
      def.motorSpeed = 0f;
      def.maxMotorTorque = maxMotorTorque;
      def.collideConnected = false;
      return (RevoluteJoint)world.createJoint(def);
   }

   // anade la suspension a la moto
   private static PrismaticJoint createSuspension ( World world, Body frame, Body chassis, Vector2 p, Vector2 ax, float lo, float hi) {
      PrismaticJointDef def = new PrismaticJointDef();
      // Translation is measured along the axis in frame's space; the motor starts with no force
      // until updateSuspensionMotors sets one.
      def.initialize(frame, chassis, p, ax);
      def.enableLimit = true;
      def.enableMotor = true;
      def.lowerTranslation = lo;
      def.upperTranslation = hi;
      def.collideConnected = false;
      return (PrismaticJoint)world.createJoint(def);
   }


   // modificar la velocidad del motor de la moto
   public void applyThrottle(float t) {
      // After a crash, throttle is ignored and the motors keep their state.
      if (crashed) return;

      if (t != 0) {
         rearWheelJoint.enableMotor(true);
         frontWheelJoint.enableMotor(true);
         // Grows one step per call while under the cap and may pass it: type 0 goes 11.7, 23.4,
         // 35.1 and then stops.
         if (motorSpeed < maxMotorSpeeds[this.type]) { motorSpeed += motorSpeedSteps[this.type]; }
         // Scaled by pi and throttle, then halved per wheel: type 0 at 35.1 with t = 1 gives each
         // motor about 55.1.
         float v = (float)(Math.PI * motorSpeed * t);
         rearWheelJoint.setMotorSpeed(v * .5f);
         frontWheelJoint.setMotorSpeed(v * .5f);
      }
      else {
         // Release decays speed by a third of a step per call and frees the wheels to roll; type 0
         // needs about nine releases from 35.1.
         if (motorSpeed > 0) motorSpeed -= motorSpeedSteps[this.type] / 3f;
         rearWheelJoint.enableMotor(false);
         frontWheelJoint.enableMotor(false);
      }
   }

   // sprite de las ruedas

   public void setSprites(Sprite wheelSprite) {
      // Both wheel fields then point at this one sprite object.
      frontWheelSprite = wheelSprite;
      frontWheelSprite.setScale(.5f);
      rearWheelSprite = wheelSprite;
      rearWheelSprite.setScale(.5f);
   }

   // actualizar la velocidad de la suspencion
   public void updateSuspensionMotors() {
      if (frontSuspension != null) {
         // The suspension acts as a spring: the force cap is the slide squared times 1000 plus 70,
         // and the target speed is -4 times the slide, e.g. a slide of -0.2 gives cap 110 and
         // speed 0.8.
         frontSuspension.setMaxMotorForce((float)(Math.pow(frontSuspension.getJointTranslation(), 2) * 1000.0 + 70.0));
         frontSuspension.setMotorSpeed(frontSuspension.getJointTranslation() * -4f);
      }
      if (rearSuspension != null) {
         rearSuspension.setMaxMotorForce((float)(Math.pow(rearSuspension.getJointTranslation(), 2) * 1000.0 + 70.0));
         rearSuspension.setMotorSpeed(rearSuspension.getJointTranslation() * -4f);
      }
   }


   public static void drawCentered (TextureAtlas.AtlasSprite obj, SpriteBatch batch, float x, float y) {
      // Centres on (x, y) using the unscaled size.
      obj.setPosition(x - obj.getWidth() / 2f, y - obj.getHeight() / 2f);
      obj.draw(batch);
   }

   public void render (SpriteBatch batch, float deltaTime) {
      // Drawn first so that wheels and frame cover the effect.
      if (effect != null) {
         effect.setPosition(getSeatPoint().x, getSeatPoint().y);
         effect.draw(batch, deltaTime);
      }

      renderWheels(batch);

      if (!crashed) {
         frameSprite.setRotation((float)Math.toDegrees(frame.getAngle()));
         frameSprite.setPosition(
            frame.getPosition().x - frameSprite.getWidth() / 2f,
            frame.getPosition().y - frameSprite.getHeight() / 2f);
         frameSprite.draw(batch);
      }
   }

   public void renderWheels (SpriteBatch batch) {
      frontWheelSprite.setRotation((float)Math.toDegrees(frontWheel.getAngle()));
      rearWheelSprite.setRotation((float)Math.toDegrees(rearWheel.getAngle()));

      float rx = rearWheel.getPosition().x;
      float ry = rearWheel.getPosition().y;
      // Both axes subtract half the sprite width to centre it on the wheel.
      rearWheelSprite.setPosition(rx - rearWheelSprite.getWidth() / 2f, ry - rearWheelSprite.getWidth() / 2f);
      rearWheelSprite.draw(batch);

      float fx = frontWheel.getPosition().x;
      float fy = frontWheel.getPosition().y;
      frontWheelSprite.setPosition(fx - frontWheelSprite.getWidth() / 2f, fy - frontWheelSprite.getWidth() / 2f);
      frontWheelSprite.draw(batch);
   }

}

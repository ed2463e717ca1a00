/*
 * Builds the moving and jointed obstacles of a Box2D track and keeps them as elements that a level
 * can step, draw and reset as a group. The outer class holds the world, the level number, the
 * style and the shared StuntAssets. Its helpers create ball, box, disc and edge bodies with
 * collision filter bits, and two static helpers weld or hinge a pair of bodies. Each inner element
 * builds its bodies, joints and PhysicsSprite views in its constructor through those helpers, so
 * the world and assets must exist before any element is made. Callers then drive each element
 * through step, draw and reset; most elements leave step empty and let the physics move them.
 */
package com.gw.moto.racing.stunt.physics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJoint;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.engine.display.Renderer;
import com.game.ui.widgets.SpriteFrames;
import com.gw.moto.racing.stunt.StuntAssets;
import com.gw.moto.racing.stunt.render2.PhysicsSprite;

import java.util.ArrayList;

/**
 * Owns the world reference and the element list. Every element is an inner-class instance, so it
 * reads world, level and assets from the builder that created it.
 */
public final class TrackBuilder {
    /**
     * Collision category bits, one distinct bit each so they can be ORed into masks. Box2D lets
     * two fixtures touch only when each one's category bit is set in the other's mask, so adding a
     * category to one mask has no effect unless the other side's mask holds the matching bit.
     */
    short            categoryCar     = 0x0001;

    short            categoryWheel   = 0x0002;

    short            categoryRider   = 0x0004;

    short            categoryTerrain = 0x0008;

    short            categoryHazard  = 0x0010;

    short            categorySaw     = 0x0020;

    /**
     * The world that every body and joint is created in. It must stay the same world for the
     * builder's lifetime, because some reset methods also step it.
     */
    World            world;

    /**
     * Level number; MovingPlatform picks movingParts[1] when it is 1 and movingParts[0] otherwise.
     */
    int              level;

    /**
     * Holds the constructor's theme argument.
     */
    int              style;

    StuntAssets      assets;

    public ArrayList<PhysicsSprite> actors;

    /**
     * Track elements, each of which answers step, draw and reset; addMovingPlatform appends to
     * this list.
     */
    public ArrayList<TrackElement>  elements;

    /**
     * Only stores its arguments and allocates empty lists; no bodies exist until elements are
     * built. StuntAssets.instance is read here and every element constructor takes textures from
     * it, so it must already be set.
     */
    public TrackBuilder(World world, int level, int theme) {
        this.world = world;
        this.level = level;
        this.style = theme;
        assets = StuntAssets.instance;
        actors = new ArrayList<PhysicsSprite>();
        elements = new ArrayList<TrackElement>();
    }

    /**
     * Divides position and size by 40 before building, while angle and velocities pass through
     * unchanged, so an x of 400 becomes 10 but a velocity of 3 stays 3. The width goes into the
     * constructor's height parameter and the height into its length parameter.
     */
    public final void addMovingPlatform(final int axis, final float x,
            final float y, final float width, final float height,
            final float angle, final float velocityX, final float velocityY,
            final float angularVelocity) {
        elements.add(new MovingPlatform(axis, x / 40f, y
                / 40f, width / 40f, height
                / 40f, angle, velocityX, velocityY,
                angularVelocity));
    }

    /**
     * Replaces any user data on the body with a fresh ObjectState of the given type. IceTile later
     * casts the user data back to ObjectState, so its body needs this call first.
     */
    static void setMaterial(final Body body, final ObjectType type) {
        body.setUserData(new ObjectState(type));
    }

    /**
     * Builds one circle fixture of density 1 at the given position. This is the only helper whose
     * mask includes categorySaw, so balls also collide with saw axles. The shape is disposed after
     * createFixture because Box2D copies the shape into the fixture, and the native shape is no
     * longer needed.
     */
    public final Body createBall(final BodyType type, final float posX,
            final float posY, final float radius, final float friction) {
        CircleShape cs = new CircleShape();
        Body body = null;
        cs.setRadius(radius);
        BodyDef bd = new BodyDef();
        bd.type = type;
        bd.position.set(posX, posY);
        body = world.createBody(bd);
        FixtureDef fdef = new FixtureDef();
        fdef.shape = cs;
        fdef.friction = friction;
        fdef.density = 1;
        fdef.isSensor = false;
        fdef.filter.categoryBits = categoryTerrain;
        fdef.filter.maskBits = (short) (categoryRider | categoryWheel
                | categoryHazard | categoryTerrain | categorySaw);
        body.createFixture(fdef);
        cs.dispose();
        return body;
    }

    /**
     * Makes a one-box body at the origin with angle zero, so every caller follows with
     * setTransform. setAsBox takes half extents, hence w / 2 and h / 2: w and h are the full width
     * and height. The friction of 10000 is far above the usual 0 to 1 range; Box2D mixes two
     * fixtures' friction as the square root of their product.
     */
    final Body createBox(final BodyType type, final float w, final float h) {
        final BodyDef bd = new BodyDef();
        bd.type = type;
        final Body mBody = world.createBody(bd);
        final PolygonShape mPolygon = new PolygonShape();
        mPolygon.setAsBox(w / 2, h / 2);
        final FixtureDef fdef = new FixtureDef();
        fdef.friction = 10000f;
        fdef.density = 1f;
        fdef.filter.categoryBits = categoryTerrain;
        fdef.filter.maskBits = (short) (categoryRider | categoryWheel
                | categoryHazard | categoryTerrain);
        fdef.shape = mPolygon;
        mBody.createFixture(fdef);
        mPolygon.dispose();
        return mBody;
    }

    /**
     * Follows the same pattern as createBall, but with a fixed friction of 10000, a density chosen
     * by the caller, and a mask without categorySaw.
     */
    public final Body createDisc(final BodyType type, final float posX,
            final float posY, final float radius, final float density) {
        CircleShape cs = new CircleShape();
        Body body = null;
        cs.setRadius(radius);
        BodyDef bd = new BodyDef();
        bd.type = type;
        bd.position.set(posX, posY);
        body = world.createBody(bd);
        FixtureDef fdef = new FixtureDef();
        fdef.shape = cs;
        fdef.friction = 10000f;
        fdef.density = density;
        fdef.isSensor = false;
        fdef.filter.categoryBits = categoryTerrain;
        fdef.filter.maskBits = (short) (categoryRider | categoryWheel
                | categoryHazard | categoryTerrain);
        body.createFixture(fdef);
        cs.dispose();
        return body;
    }

    /**
     * The two points are local to a body that sits at the origin, so a later setTransform moves
     * the whole segment. No filter is set, so the fixture keeps Box2D's default filter: category
     * 0x0001 and a mask of all bits. Density stays at its default of zero.
     */
    public final Body createEdge(final BodyType type, final float posX1,
            final float posY1, final float posX2, final float posY2) {
        Body body = null;
        EdgeShape eshape = new EdgeShape();
        eshape.set(new Vector2(posX1, posY1), new Vector2(posX2, posY2));
        FixtureDef fdef = new FixtureDef();
        fdef.shape = eshape;
        fdef.friction = 1;
        fdef.isSensor = false;
        BodyDef bdef = new BodyDef();
        bdef.type = type;
        body = world.createBody(bdef);
        body.createFixture(fdef);
        eshape.dispose();
        return body;
    }

    /**
     * Fixes body2 rigidly to body1 at body1's world center, keeping their current relative
     * position and angle. The two bodies do not collide with each other.
     */
    public static WeldJoint weldBodies(final World world, final Body body1,
            final Body body2) {
        final WeldJointDef jointDef = new WeldJointDef();
        jointDef.initialize(body1, body2, body1.getWorldCenter());
        jointDef.collideConnected = false;
        return (WeldJoint) world.createJoint(jointDef);
    }

    /**
     * The arguments are swapped: body2 becomes bodyA and the pivot is body2's world center, so
     * body1 turns about the second argument. The motor speed and torque take effect only if a
     * caller enables the motor later. The joint is returned so that callers such as Seesaw can add
     * limits.
     */
    public static RevoluteJoint hingeBodies(final World world, final Body body1,
            final Body body2) {
        final RevoluteJointDef jointDef = new RevoluteJointDef();
        jointDef.initialize(body2, body1, body2.getWorldCenter());
        jointDef.enableMotor = false;
        jointDef.motorSpeed = 4;
        jointDef.maxMotorTorque = 30;
        jointDef.collideConnected = false;
        return (RevoluteJoint) world.createJoint(jointDef);
    }

    /**
     * Logs a line when the builder is garbage collected, then runs the inherited finalizer.
     */
    @Override
    protected final void finalize() throws Throwable {
        Gdx.app.log("GC", "in level");
        super.finalize();
    }

    /**
     * Shared contract for every track piece: step runs once per game tick, draw renders with the
     * given batch, and reset returns the piece to its build-time state. It is a non-static inner
     * class, so subclasses can call the builder's body helpers.
     */
    public abstract class TrackElement {

        TrackElement() {
        }

        public abstract void step();

        public abstract void draw(SpriteBatch batch);

        abstract void reset();
    }

    /**
     * A kinematic disc that spins at a fixed rate whatever hits it. The sign of diameter picks the
     * spin direction. A diameter of 4 gives an angular velocity of -3, which is clockwise in
     * Box2D's counterclockwise-positive convention; -4 becomes diameter 4 with +3.
     */
    final class SpinningWheel extends TrackElement {
        PhysicsSprite view;

        public SpinningWheel(final float x, final float y, float diameter) {
            int sign = 1;
            if (diameter < 0) sign = -1;
            diameter *= sign;
            Body body = createDisc(BodyType.KinematicBody, x, y, diameter / 2,
                    2f);
            body.setTransform(x, y, 0);
            body.setAngularVelocity(sign * -3f);
            // Gives the body wheel material; the view is sized to the full diameter on both axes.
            setMaterial(body, ObjectType.wheel);
            view = new PhysicsSprite(body, assets.wheel, body.getPosition().x,
                    body.getPosition().y, diameter, diameter);
        }

        @Override
        public final void draw(SpriteBatch batch) {
            view.drawWithBody(batch);
        }

        @Override
        public final void step() {
        }

        @Override
        final void reset() {
        }
    }

    /**
     * A kinematic box that shuttles along x (axis 0) or y (axis 1); for any other axis it keeps
     * the y logic with zero bounds and may spin. step drives it at a constant speed until a bound
     * is passed, then holds it still for about 1.2 seconds of ticks before it moves back the other
     * way.
     */
    final class MovingPlatform extends TrackElement {
        /**
         * Seconds spent in the current pause, counted in steps of 0.02.
         */
        float            timer;

        /**
         * True while the platform waits at one end of its run.
         */
        boolean          reversing;

        final Vector2    speed   = new Vector2();

        /**
         * Signed distance moved, summed from speed times 0.02 per tick; reset sets it back to
         * zero.
         */
        float            travel  = 0;

        /**
         * Either +1 or -1, the sign applied to speed on the active axis.
         */
        int              direction = 1;

        int              axis;

        float            startX;

        float            startY;

        float            startAngle;

        float            length;

        /**
         * Travel bounds on the active axis, in world units; both are zero when axis is neither 0
         * nor 1.
         */
        final float      maxPos;

        final float      minPos;

        Body             body;

        PhysicsSprite view;

        public MovingPlatform(final int axis, final float positionX,
                float positionY, float height, float length,
                final float angle, final float velocityX,
                final float velocityY, final float angularVelocity) {
            this.axis = axis;
            startX = positionX;
            startY = positionY;
            startAngle = angle;
            this.length = length;

            // Defaults that the branches below may override: a half-length of 2.5 and a thickness
            // of 0.3.
            float lengthOffset = 2.5f;
            float thikness = 0.3f;

            // For axis 0 the bounds come from positionX, lengthOffset and half of height. Height
            // is then replaced by 5, so a horizontal platform is always 5 wide whatever size was
            // passed.
            if (this.axis == 0) {
                // horizontal
                maxPos = positionX - lengthOffset + (height / 2f);
                minPos = positionX + lengthOffset - (height / 2f);
                height = lengthOffset * 2;
            } else if (this.axis == 1) {
                // For axis 1 the body moves down by half of length, so it starts at the lower
                // bound. The upper bound sits 0.175 below the old top, and the box becomes 0.35
                // thick. With positionY 10 and length 4, the body starts at 8 with minPos 8 and
                // maxPos 11.825.
                lengthOffset = 0.175f;
                maxPos = positionY + (length / 2f) - lengthOffset;
                positionY -= length / 2f;
                minPos = positionY;
                thikness = lengthOffset * 2;
                length = thikness;
            } else {
                // Other axes build a box 0.3 thick.
                maxPos = minPos = 0;
                length = thikness;
            }

            // The arguments are full width then full height, so after the branches above, height
            // is the box width and length its height.
            body = createBox(BodyType.KinematicBody, height, length);
            body.setTransform(positionX, positionY, (float) Math.toRadians(
                    angle));
            speed.x = velocityX;
            speed.y = velocityY;
            // The texture region is centred on column 250: it starts at 250 minus 20 times height
            // and is 40 times height wide. A height of 5 gives a region from 150 to 350 that is 14
            // high.
            final int tip = level == 1 ? 1 : 0;
            Sprite sprite = new Sprite(assets.movingParts[tip], 250
                    - ((int) (20f * height)), 0, (int) (40f * height), (int) (3.5f * 4));

            // Only axis 2 applies the angular velocity. A nonzero value also swaps the picture for
            // a rotator region centred on column 280 and 12 high.
            if (this.axis == 2) {
                body.setAngularVelocity(angularVelocity);
                if (angularVelocity != 0) {
                    sprite = new Sprite(assets.rotator, 280 - ((int)(20f*height)), 0,
                            (int)(40f*height),
                            (int)( 3f*4f ) );
                }
            }

            // Every platform gets movingH material, whatever its axis.
            setMaterial(body, ObjectType.movingH);
            view = new PhysicsSprite(body, sprite, body.getPosition().x,
                    body.getPosition().y, height, length);
        }

        @Override
        public final void draw(SpriteBatch batch) {
            view.drawWithBody(batch);
        }

        /**
         * Called once per tick; it assumes a tick of 0.02 seconds for both travel and the pause
         * timer. The bound is tested against the position from the last world step, before the new
         * velocity is set, so the body can pass a bound by up to one tick's movement before it
         * stops.
         */
        @Override
        public final void step() {
            if (!reversing) {
                // Axis 0 moves only in x; every other axis, including 2, runs the y branch against
                // its own bounds.
                if (axis == 0) {
                    travel += speed.x * 0.02f * direction;
                    if (body.getPosition().x > maxPos) {
                        direction = -1;
                        reversing = true;
                    } else if (body.getPosition().x < minPos) {
                        direction = 1;
                        reversing = true;
                    }
                    body.setLinearVelocity(direction * speed.x, 0);
                } else {
                    travel += speed.y * 0.02f * direction;
                    if (body.getPosition().y > maxPos) {
                        direction = -1;
                        reversing = true;
                    } else if (body.getPosition().y < minPos) {
                        direction = 1;
                        reversing = true;
                    }
                    body.setLinearVelocity(0, direction * speed.y);
                }
            } else {
                // In the pause branch, velocity is held at zero and timer grows by 0.02 per call.
                // After about 60 calls it passes 1.2, and movement resumes in the direction chosen
                // when the bound was hit.
                body.setLinearVelocity(0, 0);
                timer += 0.02f;
                if (timer > 1.2f) {
                    timer = 0;
                    reversing = false;
                }
            }
        }

        @Override
        final void reset() {
            // Bodies return to their stored start position and angle. Axis 1 subtracts half of
            // length, because the constructor shifted positionY by that amount before placing the
            // body.
            body.setTransform(startX, axis == 1 ? startY - length / 2f : startY,
                    (float) Math.toRadians(startAngle));
            travel = 0;
            // An axis-0 platform restarts toward negative x and every other axis toward positive.
            // The pause state is cleared, so the next step moves at once.
            if (axis == 0) direction = -1;
            else
            direction = 1;
            timer = 0;
            reversing = false;
        }
    }

    /**
     * A chain hanging from a static edge: linkCount thin box links joined end to end by revolute
     * joints, with a dynamic disc (the blob) hinged below the last link. step does nothing, since
     * gravity and contacts move the chain. reset puts every link and the blob back at its build
     * position with zero velocity.
     */
    final class BlobChain extends TrackElement {
        /**
         * Length of one link, which is also the spacing between link centres.
         */
        float                     linkLength    = 0.95555556f;

        ArrayList<Body>           linkBodies    = new ArrayList<Body>();

        /**
         * Build inputs kept so that reset can recompute the same positions.
         */
        float                     x;
        float                     baseY;
        float                     chainHeight;
        int                       linkCount;

        Body                      head;
        PhysicsSprite view;
        ArrayList<PhysicsSprite> links;

        public BlobChain(final float x, final float top, final float length) {
            this.x = x;
            baseY = top;
            // The chain height is the given length less 2.925, the same value used as the blob's
            // drawn height.
            chainHeight = length - 2.925f;
            // A 10-wide edge at local height chainHeight / 2; the transform that follows moves it
            // to world height top + chainHeight / 2.
            Body anchor = createEdge(BodyType.StaticBody, -5, chainHeight / 2,
                    5, chainHeight / 2);
            // Edge vertices are local to the body, so this transform places the edge at (x, top)
            // plus the coordinates given above.
            anchor.setTransform(x, top, 0);
            // Centre of the first link. Link i is centred at y1 - linkLength * i and pinned at its
            // top end, y1 + linkLength / 2 - linkLength * i.
            float y1 = top + (chainHeight / 2 + linkLength / 2);
            // Truncated to whole links: a length of 10 gives chainHeight 7.075, and 7.075 / 0.9556
            // is about 7.4, so there are 7 links.
            linkCount = (int) (chainHeight / linkLength);
            // The blob's centre sits 1.4625, half its drawn height, below the bottom end of the
            // last link. Its radius is 1.2875, and the view width of 2.575 is twice that.
            head = createDisc(BodyType.DynamicBody, x, linkLength / 2 + y1
                    - linkLength * linkCount - 1.4625f, 1.2875f, 1);
            setMaterial(head, ObjectType.blob);
            view = new PhysicsSprite(head, assets.blob, x, linkLength / 2 + y1
                    - linkLength * linkCount - 1.4625f, 2.575f, 2.925f);
            links = new ArrayList<PhysicsSprite>();
            final PolygonShape shape = new PolygonShape();
            shape.setAsBox(0.2f, linkLength / 2f);
            final FixtureDef def = new FixtureDef();
            def.shape = shape;
            def.density = 1f;
            def.friction = 0.2f;
            // Links are in the terrain category but their mask leaves terrain out. They pass
            // through ground and through each other, and only touch riders, wheels and hazards.
            def.filter.categoryBits = categoryTerrain;
            def.filter.maskBits = (short) (categoryRider | categoryWheel
                    | categoryHazard);

            Body prevBody = anchor;
            // One joint definition serves every joint, because initialize overwrites both bodies
            // and the anchor each time and createJoint reads the definition at once.
            final RevoluteJointDef jd = new RevoluteJointDef();
            for (int i = 0; i < linkCount; ++i) {
                final BodyDef bdef = new BodyDef();
                bdef.type = BodyType.DynamicBody;
                bdef.position.set(x, y1 - linkLength * i);
                final Body body = world.createBody(bdef);
                body.createFixture(def);
                // The anchor is the top end of link i, which is also the bottom end of the
                // previous link, so consecutive links share a pivot. For i = 0 the previous body
                // is the static edge.
                jd.initialize(prevBody, body, new Vector2(x, linkLength / 2
                        + y1 - linkLength * i));
                world.createJoint(jd);
                prevBody = body;
                setMaterial(prevBody, ObjectType.blob);
                links.add(new PhysicsSprite(prevBody, assets.chain,
                        prevBody.getPosition().x, prevBody.getPosition().y,
                        0.4f, linkLength));
                linkBodies.add(prevBody);
            }

            // The bottom end of the last link, where the blob is hinged. With linkCount 0 the blob
            // is hinged straight to the static edge.
            Vector2 pos = new Vector2(x, linkLength / 2f + y1 - linkLength
                    * linkCount);
            jd.initialize(prevBody, head, pos);
            world.createJoint(jd);

            shape.dispose();
        }

        @Override
        public final void draw(final SpriteBatch batch) {
            // Links are drawn first so that the blob appears over them.
            int num = links.size();
            for (int i = 0; i < num; i++)
                links.get(i).drawWithBody(batch);
            view.drawWithBody(batch);

        }

        @Override
        public final void step() {
        }

        /**
         * Recomputes y1 from baseY with the constructor's formula, so the bodies return to the
         * exact build layout. The joints are left alone and simply hold the restored bodies.
         */
        @Override
        final void reset() {
            int count = linkBodies.size();
            float y1 = baseY + chainHeight / 2 + linkLength / 2;
            for (int i = 0; i < count; i++) {
                Body body = linkBodies.get(i);
                body.setTransform(x, y1 - linkLength * i, 0);
                body.setAngularVelocity(0);
                body.setLinearVelocity(0, 0);
            }
            head.setTransform(x, linkLength / 2 + y1 - linkLength * linkCount
                    - 1.4625f, 0);
            head.setAngularVelocity(0);
            head.setLinearVelocity(0, 0);
        }
    }

    /**
     * A rope bridge of planks hinged end to end. The first and the last plank are both hinged to
     * the same static body, so the span hangs between two fixed pivots. reset is empty, so planks
     * stay where the physics left them.
     */
    final class Bridge extends TrackElement {
        float                     plankWidth  = 2f;

        float                     plankHeight = 0.25f;

        ArrayList<PhysicsSprite> plankViews = new ArrayList<PhysicsSprite>();

        public Bridge(final float x, final float y, final float width) {
            // Centre of the first plank, chosen so the planks span from x - width / 2 to x + width
            // / 2. With x 10 and width 8: startX is 7, four planks are centred at 7, 9, 11 and 13,
            // and the pivots fall at 6, 8, 10, 12 and 14.
            float startX = x - (width / 2 - plankWidth / 2);

            // Truncated: a width of 9 still gives four planks, so the span is 8 rather than 9.
            int numPlanks = (int) (width / plankWidth);
            PolygonShape shape = new PolygonShape();
            shape.setAsBox(plankWidth / 2, plankHeight / 2);

            FixtureDef def = new FixtureDef();
            def.shape = shape;
            def.density = 2f;
            def.friction = 0.2f;
            def.filter.categoryBits = categoryTerrain;
            def.filter.maskBits = (short) (categoryRider | categoryWheel
                    | categoryHazard);
            // A tiny static edge used as the fixed body. Revolute anchors are world points, so the
            // pivot at the far end is fixed even though the edge sits at the near end.
            Body anchor = createEdge(BodyType.StaticBody, -0.1f, 0, 0.1f, 0);
            anchor.setTransform(startX, y, 0);
            Body prevBody = anchor;
            RevoluteJointDef jd = new RevoluteJointDef();

            for (int i = 0; i < numPlanks; i++) {
                BodyDef bdef = new BodyDef();
                bdef.type = BodyType.DynamicBody;
                bdef.position.set(plankWidth * i + startX, y);
                final Body body = world.createBody(bdef);
                body.createFixture(def);
                jd.initialize(prevBody, body, new Vector2(startX - plankWidth
                        / 2 + plankWidth * i, y));
                world.createJoint(jd);
                prevBody = body;
                setMaterial(prevBody, ObjectType.bridge);
                plankViews.add(new PhysicsSprite(prevBody,
                        assets.bridgeSegment0, prevBody.getPosition().x,
                        prevBody.getPosition().y, plankWidth, plankHeight));
            }
            // Closes the span by hinging the last plank to the same static body at the right end
            // of the row.
            jd.initialize(prevBody, anchor, new Vector2(startX - plankWidth
                    / 2 + plankWidth * numPlanks, y));
            world.createJoint(jd);
            shape.dispose();
        }

        @Override
        public final void draw(SpriteBatch batch) {
            int num = plankViews.size();
            for (int i = 0; i < num; i++) {
                plankViews.get(i).drawWithBody(batch);
            }
        }

        @Override
        public final void step() {
        }

        @Override
        final void reset() {
        }
    }

    /**
     * A static, possibly tilted box. It carries an accel ObjectState whose multiplier is the tilt
     * in radians, and it is drawn as a texture that scrolls along its length like a conveyor belt.
     */
    final class Accelerator extends TrackElement {
        Body              body;

        float             length;

        float             width;

        SpriteFrames view;

        public Accelerator(final float x, final float y, final float length,
                final float width, final float angle) {
            body = createBox(BodyType.StaticBody, length, width);
            body.setTransform(x, y, (float) Math.toRadians(angle));
            ObjectState data = new ObjectState(ObjectType.accel);
            // The tilt, in radians, is stored on the body's state for code that reads the user
            // data.
            data.multiplier = (float) Math.toRadians(angle);
            body.setUserData(data);
            this.length = length;
            this.width = width;
            // The texture width is rounded down to a whole multiple of 119/10. A length of 5 gives
            // 40 * 5 / 11.9 = 16.8, so w is 16 and the region is (int)(16 * 11.9) = 190 wide and
            // 15 high.
            int w = (int) (40f * length / (119f / 10f));
            Sprite sprite = new Sprite(assets.accel, 0, 0, (int) (w * (119f / 10f)), (int)(3.75f * 4));
            // The origin sits at the box centre and the bounds are centred on x, y, so setRotation
            // turns the sprite about the body's centre. Sprite rotation is in degrees, while the
            // body uses radians.
            sprite.setOrigin(length / 2f, width / 2f);
            sprite.setBounds(x - length / 2f, y - width / 2f, length, width);
            sprite.setRotation(angle);
            view = new SpriteFrames(sprite);
        }

        /**
         * Each call tiles the belt texture along the box. The scroll offset shifts the texture
         * window, and the loop draws successive pieces of width view.tileWidth, the first possibly
         * cut short, until the length is covered. Because scroll changes on every draw, the
         * picture appears to move.
         */
        @Override
        public final void draw(SpriteBatch batch) {
            float tile = 0;
            view.setOffset(body.getPosition().x - length / 2f,
                    body.getPosition().y - width / 2f);
            // Both sprites are turned to the body's angle, converted from radians to degrees.
            float angle = (float) Math.toDegrees(body.getAngle());
            for (int i = 0; i < 2; i++) {
                view.sprites[i].setRotation(angle);
            }
            // scroll the texture region along the belt
            view.scroll += -0.002f;
            // Scroll changes by 0.002 per draw, so a full cycle takes 500 draws. Java's % keeps
            // the dividend's sign and a magnitude below 1, so a negative scroll stays in (-1, 0].
            view.scroll %= 1f;
            // The texture start moves by the same fraction of the region width. u2 is the region
            // end scaled by length over the tile width, plus that offset. Both are then clamped to
            // regionU2.
            view.u = view.regionU + (view.regionU2 - view.regionU) * view.scroll;
            view.u2 = view.regionU2 / view.tileWidth * length
                    + (view.regionU2 - view.regionU) * view.scroll;
            if (view.u2 > view.regionU2) {
                view.u2 = view.regionU2;
            }
            if (view.u > view.regionU2) {
                view.u = view.regionU2;
            }
            // Number of whole tiles in the length. The do-while below runs tiles + 1 passes and
            // always at least one: a length of 5 with tileWidth 2 gives 2 tiles and three passes.
            int tiles = (int) (length / view.tileWidth);
            float offsetX = 0;
            do {
                // Only sprites[0] is drawn here. Each pass gives it the current texture window and
                // a draw width proportional to that window's share of the full region.
                view.sprites[0].setRegion(view.u, view.regionV, view.u2,
                        view.regionV2);
                view.drawWidth = (view.u2 - view.u) * view.tileWidth
                        / (view.regionU2 - view.regionU);
                view.sprites[0].setBounds(view.x + offsetX, view.y,
                        view.drawWidth, view.height);
                view.sprites[0].draw(Renderer.batch);
                // Advances the draw position by the tile width minus the width of the piece just
                // drawn.
                offsetX += view.tileWidth - view.drawWidth;
                // On pass tiles - 1, u takes the window end just drawn; after that, u2 is reset to
                // the region end for every later pass.
                if (tile == tiles - 1) {
                    view.u = view.u2;
                }
                view.u2 = view.regionU2;
                if (view.u2 > view.regionU2) {
                    view.u2 = view.regionU2;
                }
                if (view.u > view.regionU2) {
                    view.u = view.regionU2;
                }
                tile += 1;
            } while (tile <= tiles);
        }

        @Override
        public final void step() {
        }

        @Override
        final void reset() {
        }
    }

    /**
     * A static box that fades out once its state is marked expired, then stops colliding. This
     * class never sets expired; step only reacts to it.
     */
    final class IceTile extends TrackElement {
        /**
         * Draw opacity, running from 1 down to 0.
         */
        float           alpha = 1;

        PhysicsSprite view;

        Body            body;

        public IceTile(final float x, final float y, final float width,
                final float height, final float angle) {
            body = createBox(BodyType.StaticBody, width, height);
            body.setTransform(x, y, (float) Math.toRadians(angle));

            setMaterial(body, ObjectType.ice);

            view = new PhysicsSprite(body, assets.ice, body.getPosition().x,
                    body.getPosition().y, width, height);
        }

        /**
         * Restores full opacity, clears the body's ObjectState through its reset, and reactivates
         * the body so that it collides again.
         */
        @Override
        public final void reset() {
            alpha = 1;
            final ObjectState state = (ObjectState) body.getUserData();
            state.reset();
            body.setActive( true );
        }

        @Override
        public final void draw(SpriteBatch batch) {
            // Places the sprite at the body centre less half the view size, turns it to the body
            // angle in degrees, and draws it with the current alpha.
            view.sprite.setPosition(view.body.getPosition().x - view.width / 2f,
                    view.body.getPosition().y - view.height / 2f);
            view.sprite.setRotation((float) Math.toDegrees(view.body.getAngle()));
            view.sprite.draw(batch, alpha);
        }

        @Override
        public final void step() {
            // After expiry each tick takes 0.1 off alpha, about ten ticks from 1 to 0. Once alpha
            // reaches zero this check is skipped, so the body is deactivated only once per fade.
            // An inactive body takes no part in collisions.
            if (alpha != 0f) {
                ObjectState state = (ObjectState) body.getUserData();
                if (state.expired) {
                    alpha -= 0.1f;
                    if (alpha <= 0f) {
                        alpha = 0f;
                        body.setActive( false );
                    }
                }
            }
        }
    }

    /**
     * A swinging blade: a dynamic box hinged below an axle circle. Two thin sensor arms, welded to
     * the blade, run from its ends up to the axle and are drawn as threads. The axle's body type
     * comes from the caller; Carousel passes dynamic so the axle can hang from a chain.
     */
    final class Saw extends TrackElement {
        /**
         * Vertical distance from the blade centre up to the axle centre.
         */
        float             armLength = 5f;

        float             startX;

        float             startY;

        float             width;

        float             height;

        Body              bladeBody;

        PhysicsSprite bladeView;

        /**
         * Public so that other elements can attach joints to it; Carousel hinges its chain here.
         */
        public Body       axleBody;

        PhysicsSprite axleView;

        Body              armLeftBody;

        float             armLeftAngle;

        PhysicsSprite armLeftView;

        float             armRightAngle;

        Body              armRightBody;

        PhysicsSprite armRightView;

        public Saw(final float x, final float y, final float width,
                final BodyType type) {
            this.startX = x;
            startY = y;
            this.width = width;
            // The blade height is the saw region's height divided by 40, the same factor used for
            // its drawn height below.
            height = assets.saw.getRegionHeight() / 40f;
            armLength = 5f;
            // The axle sits armLength above the blade centre.
            final float axleY = y + armLength;

            bladeBody = createBox(BodyType.DynamicBody, width, height);
            bladeBody.setTransform(x, y, 0);
            setMaterial(bladeBody, ObjectType.saw);
            // The saw texture region is centred on column 400 and spans 40 per unit of width.
            final Sprite sprite = new Sprite(assets.saw, 400
                    - ((int) (width / 2 * 40)), 0, (int) width * 40,
                    assets.saw.getRegionHeight());

            bladeView = new PhysicsSprite(bladeBody, sprite,
                    bladeBody.getPosition().x, bladeBody.getPosition().y,
                    width, assets.saw.getRegionHeight() / 40f);

            // The axle is in categorySaw and its mask leaves categorySaw out, so two axles never
            // collide with each other. Bodies made by createBox and createDisc leave categorySaw
            // out of their masks, so they do not touch it either.
            final CircleShape cs = new CircleShape();
            cs.setRadius(0.5f);
            final BodyDef bd = new BodyDef();
            bd.type = type;
            bd.position.set(x, axleY);
            final Body body = world.createBody(bd);
            final FixtureDef fdef = new FixtureDef();
            fdef.shape = cs;
            fdef.friction = 1;
            fdef.density = 1;
            fdef.isSensor = false;
            fdef.filter.categoryBits = categorySaw;
            fdef.filter.maskBits = (short) (categoryRider | categoryWheel
                    | categoryHazard | categoryTerrain);
            body.createFixture(fdef);
            cs.dispose();
            axleBody = body;
            axleView = new PhysicsSprite(axleBody, assets.dynKnob,
                    axleBody.getPosition().x, axleBody.getPosition().y,
                    assets.dynKnob.getWidth() / 40f,
                    assets.dynKnob.getHeight() / 40f);
            // hingeBodies pivots about its second argument's centre, so the blade swings around
            // the axle.
            hingeBodies(world, bladeBody, axleBody);

            // arm length: hypotenuse of half the blade width and the arm height
            float c = (float) Math.sqrt((width * width / 4) + (armLength * armLength));
            // a / b equals armLength / (width / 2), the slope of the line from the blade's left
            // end to the axle. With width 5 and armLength 5, c = sqrt(6.25 + 25) = 5.59 and the
            // left arm's angle is atan(2) = 63.4 degrees.
            float a = armLength * 2;
            float b = width;

            armLeftBody = createArm(BodyType.DynamicBody, c);
            armLeftAngle = (float) Math.toDegrees(Math.atan(a / b));
            // The centre is the midpoint between the blade's left end (x - width / 2, y) and the
            // axle (x, y + armLength), so the arm lies exactly along that line.
            armLeftBody.setTransform(x - width / 4, armLength / 2 + y,
                    (float) Math.toRadians(armLeftAngle));

            // One sprite is shared by both arm views.
            Sprite armSprite = new Sprite(assets.thread, 10, 0, (int) width * 40,
                    assets.thread.getRegionHeight());
            armLeftView = new PhysicsSprite(armLeftBody, armSprite,
                    armLeftBody.getPosition().x, armLeftBody.getPosition().y, c,
                    assets.thread.getRegionHeight() / 40f);

            a = armLength * 2;
            // Negating b mirrors the slope, so for the same example the right arm's angle is
            // atan(-2) = -63.4 degrees.
            b = -width;

            armRightAngle = (float) Math.toDegrees(Math.atan(a / b));
            armRightBody = createArm(BodyType.DynamicBody, c);
            armRightBody.setTransform(width / 4 + x, armLength / 2 + y,
                    (float) Math.toRadians(armRightAngle));
            armRightView = new PhysicsSprite(armRightBody, armSprite,
                    armRightBody.getPosition().x, armRightBody.getPosition().y,
                    c, assets.thread.getRegionHeight() / 40f);

            // Both arms are welded at the blade's centre, so they move with it and keep their V
            // shape as the blade swings.
            weldBodies(world, bladeBody, armLeftBody);
            weldBodies(world, bladeBody, armRightBody);
        }

        /**
         * A thin box of the given length and 0.1 thick, built at the origin; callers set its
         * transform. It is a sensor with the default filter, so it reports overlaps but pushes
         * nothing.
         */
        private Body createArm(BodyType type, final float length) {
            final BodyDef bd = new BodyDef();
            bd.type = type;
            final Body arm = world.createBody(bd);
            final PolygonShape shape = new PolygonShape();
            shape.setAsBox(length / 2, 0.05f);
            final FixtureDef fdef = new FixtureDef();
            fdef.friction = 1;
            fdef.density = 1;
            fdef.isSensor = true;
            fdef.shape = shape;
            arm.createFixture(fdef);
            shape.dispose();
            return arm;
        }

        /**
         * Returns the axle, blade and arms to the build layout from startX and startY, using the
         * stored arm angles. It zeroes the blade's velocities and the arms' spin.
         */
        @Override
        public final void reset() {
            axleBody.setTransform(startX, startY + armLength, 0);
            bladeBody.setTransform(startX, startY, 0);
            bladeBody.setAngularVelocity(0);
            bladeBody.setLinearVelocity(0, 0);

            armLeftBody.setTransform(startX - width / 4, startY + armLength / 2,
                    (float) Math.toRadians(armLeftAngle));
            armLeftBody.setAngularVelocity(0);
            armRightBody.setTransform(startX + width / 4, startY + armLength / 2,
                    (float) Math.toRadians(armRightAngle));
            armRightBody.setAngularVelocity(0);
        }

        /**
         * Drawn back to front: arms, then blade, then the axle knob on top.
         */
        @Override
        public final void draw(SpriteBatch batch) {
            armLeftView.drawWithBody(batch);
            armRightView.drawWithBody(batch);
            bladeView.drawWithBody(batch);
            axleView.drawWithBody(batch);
        }

        @Override
        public final void step() {
        }
    }

    /**
     * A dynamic plank balanced on a static base by a hinge at the base's centre, limited to 15
     * degrees either way. The base is 0.575 by 1.125 and centred 0.5625 below y, so its top edge
     * is level with the plank's centre.
     */
    final class Seesaw extends TrackElement {
        PhysicsSprite baseView;

        PhysicsSprite plankView;

        Body              plankBody;

        float             startX;

        float             startY;

        public Seesaw(final float x, final float y, final float width) {
            startX = x;
            startY = y;
            // 7 / 20 = 0.35 is the plank thickness, used again for its view.
            plankBody = createBox(BodyType.DynamicBody, width, 7f / 20);

            plankBody.setTransform(x, y, 0);
            setMaterial(plankBody, ObjectType.base);
            // The plank picture reuses the saw texture region centred on column 400.
            final Sprite sprite = new Sprite(assets.saw, 400
                    - ((int) (width / 2 * 40)), 0, (int) width * 40,
                    assets.saw.getRegionHeight());
            plankView = new PhysicsSprite(plankBody, sprite,
                    plankBody.getPosition().x, plankBody.getPosition().y, width,
                    7f / 20);
            final Body body = createBox(BodyType.StaticBody, 23f / 40f,
                    45f / 40f);

            body.setTransform(x, y - (45f / 40 / 2f), (float) 0);
            baseView = new PhysicsSprite(body, assets.base, body.getPosition().x,
                    body.getPosition().y, 23f / 40, 45f / 40);
            // bodyA is the base, so the limits bound the plank's angle relative to the base, from
            // -15 to 15 degrees converted to radians.
            RevoluteJoint joint = hingeBodies(world, plankBody, body);
            joint.enableLimit(true);
            joint.setLimits((float) Math.toRadians(-15), (float) Math
                    .toRadians(15));
        }

        /**
         * The base is static, so only the plank needs restoring.
         */
        @Override
        public final void reset() {
            plankBody.setTransform(startX, startY, 0);
            plankBody.setAngularVelocity(0);
            plankBody.setLinearVelocity(0, 0);
        }

        @Override
        public final void draw(SpriteBatch batch) {
            plankView.drawWithBody(batch);
            // The base is drawn with draw rather than drawWithBody.
            baseView.draw(batch);
        }

        @Override
        public final void step() {
        }

    }

    /**
     * Two kinematic rollers turning the same way inside a closed loop of hinged planks. The loop
     * runs as a top row going right, a right column going down, a bottom row going left and a left
     * column coming up, with the last plank joined to the first. A negative diameter flips the
     * roller spin.
     */
    final class RingRoller extends TrackElement {

        float                     plankLength = 0.75f;

        float                     thickness   = 0.25f;

        /**
         * Roller diameter in world units: the ring texture width divided by 40.
         */
        float                     ringSize;

        private PhysicsSprite leftRollerView;

        private PhysicsSprite rightRollerView;

        ArrayList<PhysicsSprite> links;

        /**
         * Height of the most recently built horizontal row: first the top row, then the bottom
         * row.
         */
        float                     dy;

        public RingRoller(float x, float y, float diameter) {
            int sign = 1;
            if (diameter < 0) sign = -1;
            diameter *= sign;
            ringSize = assets.ringFirst.getWidth() / 40f;
            // Each roller is created just inside the loop's ends and then moved 0.5 outward. With
            // x 0, diameter 10 and ringSize 2, the rollers end up at -4.5 and 4.5.
            Body body = createBall(BodyType.KinematicBody, (x - diameter / 2)
                    + (ringSize / 2), y, ringSize / 2, 1000);
            body.setTransform(x - diameter / 2 + ringSize / 2 - 0.5f, y, 0);
            // Both rollers get the same angular velocity, 2 times the sign, so they turn together.
            body.setAngularVelocity(sign * 2);
            setMaterial(body, ObjectType.ring0);
            leftRollerView = new PhysicsSprite(body, assets.ringFirst,
                    body.getPosition().x, body.getPosition().y, ringSize,
                    ringSize);

            Body body2 = createBall(BodyType.KinematicBody, diameter / 2 + x
                    - ringSize / 2, y, ringSize / 2, 1000);
            body2.setTransform(diameter / 2 + x - ringSize / 2 + 0.5f, y, 0);
            body2.setAngularVelocity(sign * 2);
            setMaterial(body2, ObjectType.ring0);
            rightRollerView = new PhysicsSprite(body2, assets.ringFirst,
                    body.getPosition().x, body.getPosition().y, ringSize,
                    ringSize);

            links = new ArrayList<PhysicsSprite>();

            // Top row height: y plus half the ring's height (texture height divided by 40 and by
            // 2), less a quarter of a plank.
            float startingPoint = y
                    + assets.ringFirst.getHeight() / 80f - plankLength / 4;
            dy = startingPoint;
            // Centre of the first top plank, half a plank in from the left end at x - diameter /
            // 2. Both counts truncate: diameter 10 gives 13 horizontal planks, and ringSize 2
            // gives 2 vertical ones.
            float startX = (x - diameter / 2) + plankLength / 2;
            int horizontalN = (int) (diameter / plankLength);
            int verticalN = (int) (ringSize / plankLength);

            // Two fixture definitions: def for horizontal planks, 0.75 long and 0.25 thick, and
            // def1 for vertical ones with the same sizes turned. Both masks include terrain, so
            // the planks touch the rollers, which are terrain bodies.
            PolygonShape shape = new PolygonShape();
            shape.setAsBox(plankLength / 2, thickness / 2);
            FixtureDef def = new FixtureDef();
            def.shape = shape;
            def.density = 10f;
            def.friction = 10000f;
            def.filter.categoryBits = categoryTerrain;
            def.filter.maskBits = (short) (categoryRider | categoryWheel
                    | categoryHazard | categoryTerrain);

            PolygonShape shape1 = new PolygonShape();
            shape1.setAsBox(thickness / 2, plankLength / 2);
            FixtureDef def1 = new FixtureDef();
            def1.shape = shape1;
            def1.density = 10f;
            def1.friction = 10000f;
            def1.filter.categoryBits = categoryTerrain;
            def1.filter.maskBits = (short) (categoryRider | categoryWheel
                    | categoryHazard | categoryTerrain);

            RevoluteJointDef jd = new RevoluteJointDef();
            // HORIZONTAL
            BodyDef bdef = new BodyDef();
            // The first plank gets no joint yet; the loop is closed onto it at the end.
            bdef.type = BodyType.DynamicBody;
            bdef.position.set(startX, startingPoint);
            final Body body1 = world.createBody(bdef);
            body1.createFixture(def);
            Body prevBody = body1;
            links.add(new PhysicsSprite(prevBody, assets.bridgeSegment0,
                    prevBody.getPosition().x, prevBody.getPosition().y,
                    plankLength, thickness));
            for (int i = 1; i < horizontalN; i++) {
                bdef = new BodyDef();
                bdef.type = BodyType.DynamicBody;
                bdef.position.set(plankLength * i + startX, startingPoint);
                final Body link = world.createBody(bdef);
                link.createFixture(def);
                // Pivot at the left end of plank i, shared with the right end of the plank before
                // it.
                jd.initialize(prevBody, link, new Vector2((startX - plankLength
                        / 2) + plankLength * i, startingPoint));
                world.createJoint(jd);
                prevBody = link;
                setMaterial(prevBody, ObjectType.ring0);
                links.add(new PhysicsSprite(prevBody, assets.bridgeSegment0,
                        prevBody.getPosition().x, prevBody.getPosition().y,
                        plankLength, thickness));
            }
            // VERTICAL DOWN
            float newX = (startX - plankLength / 2) + plankLength * horizontalN;
            // newX is the right end of the top row: with x 0 and diameter 10, startX is -4.625 and
            // newX is -5 + 0.75 * 13 = 4.75. The vertical planks hang down from that point, each
            // pinned at its top end.
            for (int i = 0; i < verticalN; i++) {
                bdef = new BodyDef();
                bdef.type = BodyType.DynamicBody;
                bdef.position.set(newX, startingPoint - plankLength / 2
                        - plankLength * i);
                final Body link = world.createBody(bdef);
                link.createFixture(def1);
                jd.initialize(prevBody, link, new Vector2(newX,
                        startingPoint - plankLength * i));
                world.createJoint(jd);
                prevBody = link;
                setMaterial(prevBody, ObjectType.ring0);
                links.add(new PhysicsSprite(prevBody, assets.bridgeSegment1,
                        prevBody.getPosition().x, prevBody.getPosition().y,
                        thickness, plankLength));
            }
            // BOTTOM SIDE
            startingPoint -= plankLength * verticalN;
            // The bottom row sits verticalN planks below the top row. It runs leftward from newX,
            // with each plank pinned at its right end.
            dy = startingPoint;
            for (int i = 0; i < horizontalN; i++) {
                bdef = new BodyDef();
                bdef.type = BodyType.DynamicBody;
                bdef.position.set(newX - plankLength / 2 - plankLength * i,
                        startingPoint);
                final Body link = world.createBody(bdef);
                link.createFixture(def);
                jd.initialize(prevBody, link, new Vector2(newX - plankLength
                        * i, startingPoint));
                world.createJoint(jd);
                prevBody = link;
                setMaterial(prevBody, ObjectType.ring0);
                links.add(new PhysicsSprite(prevBody, assets.bridgeSegment3,
                        prevBody.getPosition().x, prevBody.getPosition().y,
                        plankLength, thickness));
            }

            // Back to the left end of the top row, x - diameter / 2 (-5 in the example), for the
            // column that climbs back up.
            newX -= plankLength * horizontalN;
            // Vertical UP
            for (int i = 0; i < verticalN; i++) {
                bdef = new BodyDef();
                bdef.type = BodyType.DynamicBody;
                bdef.position.set(newX, startingPoint + plankLength / 2
                        + plankLength * i);
                final Body link = world.createBody(bdef);
                link.createFixture(def1);
                jd.initialize(prevBody, link, new Vector2(newX, startingPoint
                        + plankLength * i));
                world.createJoint(jd);
                prevBody = link;
                setMaterial(prevBody, ObjectType.ring0);
                links.add(new PhysicsSprite(prevBody, assets.bridgeSegment2,
                        prevBody.getPosition().x, prevBody.getPosition().y,
                        thickness, plankLength));
            }

            // ENGAGE TO FIRST JOINT
            jd.initialize(prevBody, body1, new Vector2(newX, startingPoint
                    + plankLength * verticalN));
            // The closing pivot is at newX and the original top height, which is the left end of
            // the first plank, so the loop closes where it began.
            world.createJoint(jd);
            shape.dispose();
            shape1.dispose();
        }

        @Override
        public final void draw(SpriteBatch batch) {
            int num = links.size();
            for (int i = 0; i < num; i++)
                links.get(i).drawWithBody(batch);
            leftRollerView.drawWithBody(batch);
            rightRollerView.drawWithBody(batch);

        }

        @Override
        public final void step() {
        }

        /**
         * Moves no body directly. It advances the whole world five steps of 1/60 s, with 4
         * velocity and 4 position iterations, so the entire simulation moves, not only this
         * element.
         */
        @Override
        final void reset() {
            for (int i = 0; i < 5; i++) {
                world.step(0.016666668f, 4, 4);
            }

        }
    }

    /**
     * A chain of hinged planks near a static bar that has a kinematic ball at each end. The chain
     * runs up from a saw's axle on the left, across the top, and down to a second saw's axle on
     * the right. No joint ties the chain or the saws to a static body. reset rebuilds the layout
     * and steps the world so that it settles.
     */
    final class Carousel extends TrackElement {
        float             plankLength   = 0.75f;

        float             thickness     = 0.25f;

        /**
         * Span of the top run and, with ringSize added, the length of the bar.
         */
        float             radius        = 10;

        /**
         * Chain link bodies in creation order: left column, top row, right column. reset depends
         * on that order.
         */
        private ArrayList<Body> bodies = new ArrayList<Body>();

        float             centerX;

        float             centerY;

        float             ringSize;

        private PhysicsSprite barView;

        private PhysicsSprite leftRollerView;

        private PhysicsSprite rightRollerView;

        ArrayList<PhysicsSprite> links;

        Saw               leftSaw;

        int               verticalN;

        int               horizontalN;

        Saw               rightSaw;

        public Carousel(final float x, final float y, final float height) {
            centerX = x;
            centerY = y;
            ringSize = assets.ringFirst.getWidth() / 40f;
            // The bar is radius + ringSize long and 0.1 thick, centred on x at y + height / 2 + 1.
            Body body = createBox(BodyType.StaticBody, radius + ringSize, 0.1f);
            body.setTransform(x, height / 2 + y + 1, 0);
            setMaterial(body, ObjectType.ring1);
            final Sprite sprite = new Sprite(assets.saw,
                    400 - ((int) ((radius + ringSize) / 2 * 40)), 0,
                    (int) (radius + ringSize) * 40, assets.saw.getRegionHeight());
            barView = new PhysicsSprite(body, sprite, body.getPosition().x,
                    body.getPosition().y, radius + ringSize,
                    assets.saw.getRegionHeight() / 40f);

            // Left end of the span. The two balls are made at the origin, then moved to x1 +
            // ringSize / 2 and x1 + radius - ringSize / 2, at height y + height / 2 - ringSize / 2
            // + 0.5. No angular velocity is set, so these kinematic balls stay still.
            float x1 = x - radius / 2;
            Body body2 = createBall(BodyType.KinematicBody, 0, 0, ringSize / 2,
                    0.05f);
            body2.setTransform(ringSize / 2 + x1, (height / 2 + y) - ringSize
                    / 2 + 0.5f, 0);
            setMaterial(body2, ObjectType.ring1);
            leftRollerView = new PhysicsSprite(body2, assets.ringFirst,
                    body2.getPosition().x, body2.getPosition().y, ringSize,
                    ringSize);

            Body body3 = createBall(BodyType.KinematicBody, 0, 0, ringSize / 2,
                    0.05f);
            body3.setTransform(radius + x1 - ringSize / 2,
                    (height / 2 + y) - ringSize / 2 + 0.5f, 0);
            setMaterial(body3, ObjectType.ring1);
            rightRollerView = new PhysicsSprite(body3, assets.ringFirst,
                    body3.getPosition().x, body3.getPosition().y, ringSize,
                    ringSize);

            links = new ArrayList<PhysicsSprite>();
            // A saw's axle sits 5 above its blade, so this axle lands at height y. The left column
            // starts there, and its first joint is at the axle's centre.
            leftSaw = new Saw(x1 + plankLength / 2, y - 5, 5, BodyType.DynamicBody);
            Body prevBody = leftSaw.axleBody;
            float startX = x1 + plankLength / 2;
            // verticalN is half the height in planks plus one. A height of 6 gives 5.
            verticalN = (int) (height / plankLength / 2) + 1;
            // Top-row plank count, truncated: 10 / 0.75 gives 13.
            horizontalN = (int) (radius / plankLength);

            PolygonShape shape = new PolygonShape();
            shape.setAsBox(plankLength / 2, thickness / 2);
            // These planks use density 5 and friction 0.05, against 10 and 10000 in RingRoller.
            FixtureDef def = new FixtureDef();
            def.shape = shape;
            def.density = 5f;
            def.friction = 0.05f;
            def.filter.categoryBits = categoryTerrain;
            def.filter.maskBits = (short) (categoryRider | categoryWheel
                    | categoryHazard | categoryTerrain);

            PolygonShape shape1 = new PolygonShape();
            shape1.setAsBox(thickness / 2, plankLength / 2);
            FixtureDef def1 = new FixtureDef();
            def1.shape = shape1;
            def1.density = 5f;
            def1.friction = 0.05f;
            def1.filter.categoryBits = categoryTerrain;
            def1.filter.maskBits = (short) (categoryRider | categoryWheel
                    | categoryHazard | categoryTerrain);
            RevoluteJointDef jd = new RevoluteJointDef();
            BodyDef bdef;

            // VERTICAL
            for (int i = 0; i < verticalN; i++) {
                // Left column planks climb from y, each pinned at its bottom end.
                bdef = new BodyDef();
                bdef.type = BodyType.DynamicBody;
                bdef.position.set(startX, plankLength / 2 + y + plankLength * i);
                final Body body1 = world.createBody(bdef);
                body1.createFixture(def1);
                jd.initialize(prevBody, body1, new Vector2(startX, plankLength
                        * i + y));
                world.createJoint(jd);
                prevBody = body1;
                setMaterial(prevBody, ObjectType.ring1);
                bodies.add(prevBody);
                links.add(new PhysicsSprite(prevBody, assets.bridgeSegment2,
                        prevBody.getPosition().x, prevBody.getPosition().y,
                        thickness, plankLength));
            }

            // HORIZONTAL
            float y1 = y + (plankLength * verticalN);
            // y1 is the top row height, y + 3.75 when verticalN is 5. Moving startX right by half
            // a plank puts the first top plank's left end on the column line.
            startX += plankLength / 2;
            for (int i = 0; i < horizontalN; i++) {
                bdef = new BodyDef();
                bdef.type = BodyType.DynamicBody;
                bdef.position.set(plankLength * i + startX, y1);
                final Body body1 = world.createBody(bdef);
                body1.createFixture(def);
                jd.initialize(prevBody, body1, new Vector2((startX
                        - plankLength / 2 + plankLength * i), y1));
                world.createJoint(jd);
                prevBody = body1;
                setMaterial(prevBody, ObjectType.ring1);
                bodies.add(prevBody);
                links.add(new PhysicsSprite(prevBody, assets.bridgeSegment0,
                        prevBody.getPosition().x, prevBody.getPosition().y,
                        plankLength, thickness));

            }

            // VERTICAL
            startX = (startX - plankLength / 2) + plankLength * horizontalN;
            // startX moves to the right end of the top row. With x 0 the left column is at -4.625
            // and the right column at -4.625 + 0.75 * 13 = 5.125. These planks go down from y1,
            // each pinned at its top end.
            for (int i = 0; i < verticalN; i++) {
                bdef = new BodyDef();
                bdef.type = BodyType.DynamicBody;
                bdef.position.set(startX, y1 - plankLength / 2 - plankLength
                        * i);
                final Body body1 = world.createBody(bdef);
                body1.createFixture(def1);
                jd.initialize(prevBody, body1, new Vector2(startX, y1
                        - plankLength * i));
                world.createJoint(jd);
                prevBody = body1;
                setMaterial(prevBody, ObjectType.ring1);
                bodies.add(prevBody);
                links.add(new PhysicsSprite(prevBody, assets.bridgeSegment1,
                        prevBody.getPosition().x, prevBody.getPosition().y,
                        thickness, plankLength));

            }

            // Placed 5 below the bottom of the right column, so its axle lands on that point,
            // which becomes the last pivot. In the example the axle is at height y again.
            rightSaw = new Saw(startX, y1 - plankLength * verticalN - 5, 5,
                    BodyType.DynamicBody);
            jd.initialize(prevBody, rightSaw.axleBody, new Vector2(startX, y1
                    - plankLength * verticalN));
            world.createJoint(jd);
            shape.dispose();
            shape1.dispose();
        }

        /**
         * The bar view uses draw while links and balls use drawWithBody; each saw draws its own
         * parts.
         */
        @Override
        public final void draw(SpriteBatch batch) {
            barView.draw(batch);
            int num = links.size();

            for (int i = 0; i < num; i++) {
                links.get(i).drawWithBody(batch);
            }

            leftRollerView.drawWithBody(batch);
            rightRollerView.drawWithBody(batch);
            leftSaw.draw(batch);
            rightSaw.draw(batch);
        }

        /**
         * Re-applies the constructor's layout from centerX and centerY with zero velocities, then
         * resets both saws. Finally it advances the whole world six steps of 1/60 s, with 1
         * velocity and 4 position iterations, which moves every body in the simulation.
         */
        @Override
        final void reset() {
            float y = centerY;
            float x = centerX;
            float startX = x - radius / 2 + plankLength / 2;
            for (int i = 0; i < verticalN; i++) {
                Body body1 = bodies.get(i);
                body1.setTransform(startX, plankLength / 2 + y + plankLength
                        * i, 0);
                body1.setAngularVelocity(0);
                body1.setLinearVelocity(0, 0);
            }
            float y1 = y + (plankLength * verticalN);
            startX += plankLength / 2;
            for (int i = 0; i < horizontalN; i++) {
                // Indexing relies on the constructor's insertion order: first verticalN bodies
                // for the left column, then horizontalN for the top, then verticalN for the right
                // column.
                Body body1 = bodies.get(i + verticalN);
                // Top-row planks start half a plank further right, matching the constructor.
                body1.setTransform(plankLength * i + startX, y1, 0);
                body1.setAngularVelocity(0);
                body1.setLinearVelocity(0, 0);

            }
            startX = (startX - plankLength / 2) + plankLength * horizontalN;
            for (int i = 0; i < verticalN; i++) {
                // The right column follows the top row in the list, so its index is offset by
                // verticalN + horizontalN.
                Body body1 = bodies.get(i + verticalN + horizontalN);
                body1.setTransform(startX, y1 - plankLength / 2 - plankLength
                        * i, 0);
                body1.setAngularVelocity(0);
                body1.setLinearVelocity(0, 0);

            }
            leftSaw.reset();
            rightSaw.reset();
            for (int i = 0; i < 6; i++) {
                world.step(0.016666668f, 1, 4);
            }
        }

        @Override
        public final void step() {
        }
    }
}

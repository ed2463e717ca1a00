package com.gw.moto.racing.stunt.logic;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.gw.moto.racing.stunt.Desktop;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The bike in a Box2D world of its own, on the program's GL thread (the bike's sprites need it). */
public class MotoTest {
    @BeforeClass
    public static void start() throws Exception {
        Desktop.start();
    }

    /** A front wheel that lands on an accelerator and leaves it gets its normal gravity back. */
    @Test
    public void leavingAnAcceleratorWithTheFrontWheelEndsItsPull() throws Exception {
        Desktop.onGl(() -> {
            World world = new World(new Vector2(0, -10), true);
            // Here 400 in teleportTo lands the frame near x 10 in the world, within 1.
            Moto moto = new Moto(world, 200, 200, 0, 0);
            Body front = (Body) Desktop.field(moto, "frontWheel");
            BodyDef def = new BodyDef();
            // The pad starts one unit below the front wheel, which gravity brings onto it.
            def.position.set(front.getPosition().x, front.getPosition().y - 1f);
            Body pad = world.createBody(def);
            PolygonShape box = new PolygonShape();
            box.setAsBox(0.1f, 0.1f);
            FixtureDef fixture = new FixtureDef();
            fixture.shape = box;
            // The pad is a PLAT fixture that collides only with WHEEL fixtures.
            fixture.filter.categoryBits = moto.PLAT;
            fixture.filter.maskBits = moto.WHEEL;
            pad.createFixture(fixture);
            // Box2D copies the shape into the fixture, so it can be freed here.
            box.dispose();
            // This user data marks the pad as an accelerator.
            pad.setUserData(new PlatUserData(PlatformType.accel));
            // At most 120 steps, two seconds at 1/60 s. The loop stops as soon as the flag is set.
            for (int i = 0; i < 120 && !moto.onAccelPlat; i++) {
                world.step(1 / 60f, 4, 4);
            }
            assertTrue(moto.onAccelPlat);
            // While on the pad, the front wheel's gravity scale is 1.8.
            assertEquals(1.8f, front.getGravityScale(), 0);
            // The pad is moved 20 units away, so the next step ends the contact.
            pad.setTransform(front.getPosition().x + 20, front.getPosition().y, 0);
            world.step(1 / 60f, 4, 4);
            assertFalse(moto.onAccelPlat);
            assertEquals(1f, front.getGravityScale(), 0);
            // World memory is native and is freed only by dispose.
            world.dispose();
            return null;
        });
    }

    /** A bike blown apart can still be taken down and built again, as a reset or teleport does. */
    @Test
    public void anExplodedBikeCanBeTeleported() throws Exception {
        Desktop.onGl(() -> {
            World world = new World(new Vector2(0, -10), true);
            Moto moto = new Moto(world, 200, 200, 0, 0);
            moto.explode();
            // One step passes between the explosion and the teleport.
            world.step(1 / 60f, 4, 4);
            moto.teleportTo(400, 200);
            assertEquals(10f, moto.frame.getPosition().x, 1f);
            world.dispose();
            return null;
        });
    }
}

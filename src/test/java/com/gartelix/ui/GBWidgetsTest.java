/*
 * Exercises GBContainer, GBCoverFlow, GBProgressAnimation and GBSplashLoader inside the running
 * program. Desktop.start runs once for the class, and each test does its GL work inside
 * Desktop.onGl, which hands back the lambda's result.
 */
package com.gartelix.ui;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.gartelix.etc.GBSplash;
import com.gartelix.etc.GBSplashLoader;
import com.gartelix.ui.animation.GBProgressAnimation;
import com.gw.moto.racing.stunt.Assets;
import com.gw.moto.racing.stunt.Desktop;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** The framework's containers, progress animation and splash loader, on the program's GL thread. */
public class GBWidgetsTest {
    @BeforeClass
    public static void start() throws Exception {
        Desktop.start();
    }

    /** Elements keep their offset from the parent through a fling, a move of the parent and the lerp. */
    @Test
    public void theContainersElementsFollowTheParent() throws Exception {
        Desktop.onGl(() -> {
            GBContainer container = new GBContainer(100, 0);
            GBElement element = new GBElement((TextureRegion) Assets.getAssetInstance().ssBtn, "e");
            element.setElementInitPosition(10, 0);
            container.addElement(element);
            // After the fling, the parent still reads (100, 0), the position it was built with.
            container.fling(true, -100, 0);
            assertEquals(new Vector2(100, 0), container.getParentPosition());
            container.updateParentPosition(new Vector2(130, 0));
            // Moving the parent to 130 puts the element at its offset of 10, which is 140.
            assertEquals(140, element.getElementPositionX(), 0);
            container.lerp(0.5f);
            // Two lerps at 0.5 must leave the parent at 134.5, with the element still 10 ahead of
            // it.
            container.lerp(0.5f);
            assertEquals(10, element.getElementPositionX() - container.getParentPosition().x, 1e-4);
            assertEquals(134.5f, container.getParentPosition().x, 1e-3);
            // A cover flow with no elements has nothing to centre.
            new GBCoverFlow(new GBContainer(0, 0), new Rectangle(0, 0, 800, 480), 0, true).autoAdjust();
            return null;
        });
    }

    /** A timed fill without a base takes the given duration, whatever the mask's width (50 here). */
    @Test
    public void aTimedProgressFillsInItsDuration() throws Exception {
        float progress = Desktop.onGl(() -> {
            GBProgressAnimation animation = new GBProgressAnimation(null, Assets.getAssetInstance().ssBtn, 2f, true, true);
            SpriteBatch batch = Desktop.batch();
            batch.begin();
            // One second of a two-second fill, followed by a step of zero, must leave the progress
            // at one half.
            animation.drawProgress(batch, 1f);
            animation.drawProgress(batch, 0f);
            batch.end();
            return animation.getCurrentProgress();
        });
        assertEquals(0.5f, progress, 1e-4);
    }

    @Test
    public void theSplashLoaderHandsTheSplashToTheManager() throws Exception {
        GBSplash splash = Desktop.onGl(() -> {
            AssetManager manager = new AssetManager();
            // With the loader registered, the manager can build a GBSplash for the path.
            // finishLoading blocks until that is done, so get can then return it.
            manager.setLoader(GBSplash.class, new GBSplashLoader(new InternalFileHandleResolver()));
            manager.load("data/splash", GBSplash.class);
            manager.finishLoading();
            return manager.get("data/splash", GBSplash.class);
        });
        assertNotNull(splash);
    }
}

/*
 * Checks that the launcher's program leaves every public instance field of Assets filled, down to
 * the items of arrays and of arrays of arrays. It also checks that the home screen's bike moves.
 * Desktop starts the shared program once, and the bike's position is read on the render thread.
 */
package com.gw.moto.racing.stunt;

import com.gw.moto.racing.stunt.logic.Moto;
import com.gw.moto.racing.stunt.screens.HomeScreen;
import org.junit.Test;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LauncherTest {

    @Test
    public void launcherLoadsEveryAssetAndShowsHome() throws Exception {
        // start() waits until the launcher's program shows its home screen.
        Desktop.start();
        Assets assets = Assets.getAssetInstance();
        // createSprite answers null for a region an atlas lacks: every public image must be there.
        for (Field f : Assets.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            Object value = f.get(assets);
            assertNotNull(f.getName(), value);
            if (value.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(value); i++) {
                    Object item = Array.get(value, i);
                    assertNotNull(f.getName() + "[" + i + "]", item);
                    // An item that is itself an array is walked one more level, so a table of
                    // sprites is checked cell by cell.
                    if (item.getClass().isArray()) {
                        for (int j = 0; j < Array.getLength(item); j++) {
                            assertNotNull(f.getName() + "[" + i + "][" + j + "]", Array.get(item, j));
                        }
                    }
                }
            }
        }
        assertTrue(assets.themeMusic != null && assets.clickSound != null);
        // The bike rides on the ground of data/ems.pbe.
        Field bikeField = HomeScreen.class.getDeclaredField("bike");
        bikeField.setAccessible(true);
        // The current screen is reused when it is already a HomeScreen, so an earlier screen
        // change does no harm; otherwise home() puts up a fresh one. Each Desktop.screen() call is
        // a separate round trip to the render thread.
        Moto bike = (Moto) bikeField.get(Desktop.screen() instanceof HomeScreen ? Desktop.screen() : Desktop.home());
        float x0 = Desktop.onGl(bike::getBikeX);
        Thread.sleep(1000);
        // Over one second the bike must move more than half a unit in x, in either direction.
        assertTrue(Math.abs(Desktop.onGl(bike::getBikeX) - x0) > 0.5f);
        assertTrue(!bike.remove);
    }
}

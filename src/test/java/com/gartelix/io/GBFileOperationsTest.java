/*
 * Reads the shipped level files through GBFileOperations and checks what they contain. It also
 * checks that a level element missing a field is refused. Each test calls Desktop.start before
 * reading any file.
 */
package com.gartelix.io;

import com.gw.moto.racing.stunt.Desktop;
import com.gw.moto.racing.stunt.logic.PlatformType;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class GBFileOperationsTest {

    @Test
    public void everyShippedLevelReadsInFileOrderWithTheGamesTypes() throws Exception {
        Desktop.start();
        // Each path joins the prefix, the map and the level, so map 2, level 5 of the first set
        // reads data/slevels/mr25.json. The first set has 4 maps and the second 3, each with 8
        // levels.
        for (String name : new String[]{"data/slevels/mr", "data/rlevels/rmr"}) {
            for (int map = 0; map < (name.contains("slevels") ? 4 : 3); map++) {
                for (int level = 0; level < 8; level++) {
                    GBFileOperations file = new GBFileOperations();
                    file.readFromJson(name + map + level + ".json");
                    // The first element must be the bike at x 160. Every element type must name a
                    // PlatformType constant, or valueOf throws. At least one flagRod must appear.
                    GBFileOperations.ElementDefinition bike = file.elements.get(0);
                    assertEquals("bike", bike.elementType);
                    assertEquals(160f, bike.x, 0f);
                    boolean flag = false;
                    for (GBFileOperations.ElementDefinition e : file.elements) {
                        assertNotNull(PlatformType.valueOf(e.elementType));
                        flag |= e.elementType.equals("flagRod");
                    }
                    assertTrue(flag);
                }
            }
        }
    }

    @Test
    public void anElementWithoutAKeyIsRefused() throws Exception {
        Desktop.start();
        File level = File.createTempFile("level", ".json");
        Files.write(level.toPath(), "{\"elements\":[{\"x\":1,\"y\":2,\"width\":3,\"height\":4,\"elementType\":\"plat\"}]}".getBytes());
        try {
            new GBFileOperations().readFromJson(level.getAbsolutePath());
            fail();
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("rotation"));
        } finally {
            level.delete();
        }
    }
}

/*
 * Round-trips both recording formats through external storage. FileOperations appends poses one at
 * a time and then a bike index, and a second instance reads them back in order. BotFileOperations
 * writes a whole run with writeJson and reads it back. Desktop.start comes first so that Gdx.files
 * exists.
 */
package com.gw.moto.racing.stunt.filebase;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.gw.moto.racing.stunt.Desktop;
import com.gw.moto.racing.stunt.filebase.bot.BotFileOperations;
import com.gw.moto.racing.stunt.filebase.ghost.FileOperations;
import org.junit.Test;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class GhostAndBotFilesTest {

    /**
     * pose(x) puts the frame at (x, 1), the next vector at (x + 1, 0.5) and the third at (x - 1,
     * 0.5), with the angles 0.1, 2 and 3. So pose(5) reads back with a front wheel x of 6 and a
     * back wheel angle of 3.
     */
    private static FileBasedPosition pose(float x) {
        return new FileBasedPosition(new Vector2(x, 1), new Vector2(x + 1, 0.5f), new Vector2(x - 1, 0.5f), 0.1f, 2f, 3f);
    }

    @Test
    public void aGhostIsStreamedToItsFileAndReadBackPoseByPose() throws Exception {
        Desktop.start();
        // Deleting the file first makes it hold only this test's poses. A read before any write
        // gives null.
        Gdx.files.external("test/ghost.mr").delete();
        FileOperations writer = new FileOperations("test/", "ghost", ".mr");
        writer.reset();
        assertNull(writer.readCurrentPosition());
        writer.writeCurrentPosition(pose(4));
        writer.writeCurrentPosition(pose(5));
        // The bike index is written after the poses, yet the reader gets it from getHeroBike right
        // after its reset.
        writer.writeCurrentBike(7);

        FileOperations reader = new FileOperations("test/", "ghost", ".mr");
        reader.reset();
        assertEquals(7, reader.getHeroBike());
        assertEquals(4f, reader.readCurrentPosition().getFrame().x, 0f);
        FileBasedPosition last = reader.readCurrentPosition();
        assertEquals(5f, last.getFrame().x, 0f);
        assertEquals(6f, last.getfWheel().x, 0f);
        assertEquals(3f, last.getbWheelAng(), 0f);
        // Past the end the last pose stays.
        assertEquals(5f, reader.readCurrentPosition().getFrame().x, 0f);
    }

    @Test
    public void aBotIsWrittenWholeAndReadBack() throws Exception {
        Desktop.start();
        ArrayList<FileBasedPosition> run = new ArrayList<FileBasedPosition>();
        run.add(pose(4));
        run.add(pose(9));
        // The bike is passed as the float 2 and read back as the int 2.
        new BotFileOperations("test/bot.mr").writeJson(2f, run, 8.5f);
        BotFileOperations reader = new BotFileOperations("test/bot.mr");
        reader.reset(true);
        assertEquals(2, reader.getHeroBike());
        assertEquals(4f, reader.readCurrentPosition().getFrame().x, 0f);
        // The second read gives pose(9), whose frame angle is 0.1 like that of every pose built
        // here.
        assertEquals(0.1f, reader.readCurrentPosition().getFrameAng(), 0f);
    }
}

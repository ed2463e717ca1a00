/*
 * Builds the ghost file path from the level pair and writes the bike entry, printing and
 * swallowing failures. For example, level 1, sub-level 2 gives MotoRaceGW/Stunt/file12.mr.
 */
package com.gw.moto.racing.stunt.ghost;

public final class GhostStorage {
	
	GhostWriter writer;
	String fileName;
	String folder = "MotoRaceGW/Stunt/";
	String extension = ".mr";

	
	public GhostStorage(int levelIndex, int subLevelIndex) {
			super();
			fileName = "file" + levelIndex + subLevelIndex;
		    writer = new GhostWriter(folder, fileName, extension);
	}
	
	public final void writeBike(int currentBike) {
		try {
			writer.writeBike(currentBike);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

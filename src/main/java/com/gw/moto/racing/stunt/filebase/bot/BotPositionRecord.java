/*
 * Buffers the player's poses for saving while replaying a stored run from a per-map, per-level
 * file through BotFileOperations. initValues clears the buffer and reloads the stored run, and
 * saveBot writes out everything added since then.
 */
package com.gw.moto.racing.stunt.filebase.bot;

import com.gw.moto.racing.stunt.filebase.FileBasedPosition;

import java.io.IOException;
import java.util.ArrayList;

public class BotPositionRecord {

	private ArrayList<FileBasedPosition> newPositions = new ArrayList<FileBasedPosition>();
	private BotFileOperations botFileOperations;
	
	public String fileName;
	
	public BotPositionRecord(int mapIndex, int levelIndex){
		
			String loadDir = "MotoRaceGW/BestRace/";
			String fileType = ".mr";
			String fileName = "botfile";

			// The indices are appended as digits, so map 2 and level 5 give
			// MotoRaceGW/BestRace/botfile25.mr.
			fileName = fileName+mapIndex+levelIndex;

			fileName = loadDir + fileName + fileType;
		
			this.fileName = fileName;
		
		
			this.botFileOperations = new BotFileOperations(fileName);
	}
	
	public void addNewHeroPosition(FileBasedPosition heroPosition){
		newPositions.add(heroPosition);
	}

	public FileBasedPosition getCurrentHeroPosition() { return botFileOperations.readCurrentPosition(); }

	public int getCurrentBike(){
		return this.botFileOperations.getHeroBike();
	}

	/**
	 * fileState selects external (true) or internal storage for the run being replayed.
	 */
	public void initValues(boolean fileState) throws IOException {
		newPositions.clear();
		botFileOperations.reset(fileState);
	}

	public void saveBot(int currentBike, float runtime) throws IOException {

		botFileOperations.writeJson((float)currentBike, newPositions, runtime);
		
	}	
}

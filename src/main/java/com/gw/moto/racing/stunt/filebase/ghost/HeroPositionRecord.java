/*
 * Maps a map and level to a ride file, e.g. map 2, level 3 gives MotoRaceGW/Stunt/file23.mr, and
 * forwards every call to one FileOperations for that path.
 */
package com.gw.moto.racing.stunt.filebase.ghost;

import com.gw.moto.racing.stunt.filebase.FileBasedPosition;

public class HeroPositionRecord {

	String defaultDirectory = "MotoRaceGW/Stunt/";

    String saveFileName ;
    String extension = ".mr";

    FileOperations fileOperations;

	public HeroPositionRecord(int map,int level) {
		saveFileName=("file"+map+level);
		fileOperations= new FileOperations(defaultDirectory, saveFileName, extension);
	}

	public void addNewFileBasedPosition(FileBasedPosition nPostion) throws Exception {
		fileOperations.writeCurrentPosition(nPostion);
	}

	public FileBasedPosition getCurrentFileBasedPosition() {
		return fileOperations.readCurrentPosition();
	}

	public int getCurrentBike() 
	{
		return fileOperations.getHeroBike();
	}

	public void initValues() throws Exception{
		 fileOperations.reset();
	}
	
	/**
	 * Write failures are printed and swallowed here, unlike in addNewFileBasedPosition, which
	 * passes them to the caller.
	 */
	public void saveNewBike(int curBike){
		try{
			fileOperations.writeCurrentBike(curBike);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}

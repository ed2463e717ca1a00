/*
 * Records a hero ride to a JSON file on external storage and replays the ride stored earlier.
 * Positions stream into a heroPositions array, and writeCurrentBike then adds a heroBike object
 * and closes the writer. Reading parses the whole file into memory, so playback continues while
 * the same file is truncated and rewritten. Separate read and write indices advance independently,
 * and reset sets both back to zero.
 */
package com.gw.moto.racing.stunt.filebase.ghost;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.JsonValue;
import com.gw.moto.racing.stunt.filebase.FileBasedPosition;

public class FileOperations {
	private JsonValue element;
	private JsonValue elements;
	/**
	 * Reused for every read: readCurrentPosition overwrites this one instance and returns it.
	 */
	private FileBasedPosition heroPos;
	private int heroBike;
	private int currentReadIndex;
	private int currentWriteIndex;
	private String fileName;
	private JsonWriter writer;
	
	public FileOperations(String defaultDirectory, String saveFileName, String extension) {
		fileName=defaultDirectory+saveFileName+extension;
		heroPos=new FileBasedPosition(new Vector2(),new Vector2(),new Vector2(),0,0,0);
	}

	public void readFromJson() throws Exception {
		FileHandle file=Gdx.files.external(fileName);
		if(file==null) {
			throw new NullPointerException("level file is null");
		}
		try {
			readJson(file.readString());
		} catch (Exception e) {
			// Unreadable record: rewrite it with a default entry and read it again
			writeCurrentPosition(heroPos);
			// This closes the writer, so the rewritten file is complete before reset reads it.
			writeCurrentBike(getHeroBike());
			reset();
		}
	}
	
	public void reset() throws Exception {
		currentReadIndex=0;
		currentWriteIndex=0;
		if(Gdx.files.external(fileName).exists()) readFromJson();
		
	}
	
	@SuppressWarnings("unchecked")
	private void readJson(String json) {
		JsonReader reader = new JsonReader();
		JsonValue rootElem = reader.parse(json);
		if (rootElem==null) {
			throw new NullPointerException("level file is empty");
		}
		// A missing heroBike object or bike field throws here, and readFromJson's catch handles
		// it.
		element=rootElem.get("heroBike");
		// The bike index is read as a float and rounded back to an int.
		setHeroBike(element.getFloat("bike"));
		elements=rootElem.get("heroPositions");
	}
	
	@SuppressWarnings("unchecked")
	public FileBasedPosition readCurrentPosition() {
		if(elements==null){
			return null;
		}else{
		// Past the last entry the last values are returned again, so playback holds the final
		// pose.
		if(currentReadIndex>=elements.size) return heroPos;
		element=elements.get(currentReadIndex++);
		heroPos.setValues(
				new Vector2(element.getFloat("posX"),element.getFloat("posY")),
				new Vector2(element.getFloat("fwX"),element.getFloat("fwY")),
				new Vector2(element.getFloat("bwX"),element.getFloat("bwY")),
				element.getFloat("ang"), element.getFloat("fwAng"), element.getFloat("bwAng"));
		return heroPos;
		}
	}
	
    public void writeCurrentBike(float curBike) throws Exception {
 	   // This first pop closes the heroPositions array, so heroBike sits beside it in the root
 	   // object, which the second pop closes.
 	   writer.pop();
	   writer.object("heroBike");
	   writer.set("bike", curBike);
	   writer.pop();
	  writer.close();
     }
	
	public void writeCurrentPosition(FileBasedPosition writePos) throws Exception {
		// Indices 0 to 12000 are written, so at most 12001 positions; later calls return without
		// writing.
		if(currentWriteIndex>12000) return;
		if(currentWriteIndex==0) {
			// The first position truncates the file and opens the root object and the
			// heroPositions array. A writer left open by a restart is closed first.
			if(writer!=null) writer.close();
			writer=new JsonWriter(Gdx.files.external(fileName).writer(false));
			writer.object();
			writer.array("heroPositions");
		}
		   writer.object();
		   writer.set("posX", writePos.getFrame().x);
		   writer.set("posY", writePos.getFrame().y);
		   writer.set("ang", writePos.getFrameAng());
		   writer.set("fwX", writePos.getfWheel().x);
		   writer.set("fwY", writePos.getfWheel().y);
		   writer.set("fwAng", writePos.getfWheelAng());
		   writer.set("bwX", writePos.getbWheel().x);
		   writer.set("bwY", writePos.getbWheel().y);
		   writer.set("bwAng", writePos.getbWheelAng());
		   writer.pop();
		   currentWriteIndex++;
	}

	public int getHeroBike() {
		return heroBike;
	}

	/**
	 * Rounds to the nearest index, e.g. 1.6 becomes 2.
	 */
	public void setHeroBike(float heroBike) {
		this.heroBike = Math.round(heroBike);
	}
	
}

/*
 * Loads a recorded run from a JSON file and writes one back. readFromJson or reset parses the file
 * into the bike index and the heroPositions array. Each readCurrentPosition call then steps one
 * entry forward through that array. writeJson always writes to external storage, overwriting the
 * named file with the bike, a best time and every pose.
 */
package com.gw.moto.racing.stunt.filebase.bot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.JsonValue;
import com.gw.moto.racing.stunt.filebase.FileBasedPosition;

import java.io.IOException;
import java.util.ArrayList;

public class BotFileOperations {
	
	/**
	 * Holds the heroPositions array from the last parse and stays null until a file is read, in
	 * which case readCurrentPosition returns null.
	 */
	private JsonValue elements;
	
	private JsonValue element;
	/**
	 * Reused for every read, so a caller holding a returned pose sees it change on the next
	 * readCurrentPosition call.
	 */
	private FileBasedPosition heroPos;
	
	private int currentReadIndex;
	private int heroBike;
	private String fileName;
	
	public BotFileOperations(String fileName){
		this.fileName = fileName;
		this.heroPos = new FileBasedPosition(new Vector2(),new Vector2(),new Vector2(),0,0,0);
	}
	
	public void readFromJson(boolean useExternalStorage) throws IOException{
		
		FileHandle fileHandle = null;
		
		if(useExternalStorage){
			fileHandle = Gdx.files.external(fileName);
		}else{
			fileHandle = Gdx.files.internal(fileName);
		}

		if(fileHandle == null ){
			throw new NullPointerException("bot file is null");
		}
		
		this.readJson(fileHandle.readString());
	}
	
	/**
	 * Rewinds replay to the first entry and rereads the file only if it exists. Without the file,
	 * any previously loaded array stays in place and replays from its start.
	 */
	public void reset(boolean useExternalStorage) throws IOException{
		currentReadIndex = 0;
		
		if(useExternalStorage){
			if(Gdx.files.external(fileName).exists()){
				this.readFromJson(useExternalStorage);
			}
			
		}else{
			if(Gdx.files.internal(fileName).exists()){
				this.readFromJson(useExternalStorage);
			}
		}
	}

	private void readJson(String string) {
		
		// Every field is read as a float.
		JsonValue rootElem = new JsonReader().parse(string);
		if(rootElem == null ){
			throw new NullPointerException("level file is empty");
		}
		
		//read the bike..
		this.element = rootElem.get("heroBike");
		// The bike is stored as a float and rounded to an int by setHeroBike.
		this.setHeroBike(this.element.getFloat("bike"));
		
		//read the recorded positions
		this.elements = rootElem.get("heroPositions");//posX posY ang fwX fwY fwAng bwX bwY bwAng
	}
	
	public FileBasedPosition readCurrentPosition(){
		
		FileBasedPosition pos = null;
		
		if(this.elements == null){
		}else{
			// Past the end, the last pose is returned again, so the replay holds its final frame.
			// With an empty array, it returns the all-zero pose built in the constructor.
			if(currentReadIndex >= elements.size){
				pos = this.heroPos;
			}else{
				
			// The post-increment consumes exactly one entry per call.
			element = this.elements.get(currentReadIndex++);
			heroPos.setValues(new Vector2(element.getFloat("posX"),element.getFloat("posY")),
					new Vector2(element.getFloat("fwX"),element.getFloat("fwY")),
					new Vector2(element.getFloat("bwX"),element.getFloat("bwY")),
					element.getFloat("ang"),element.getFloat("fwAng"),element.getFloat("bwAng"));
			pos = this.heroPos;
			}

		}
		
		return pos;		
	}
	
	
	/**
	 * writer(false) replaces the file instead of appending to it. The besttime object is written
	 * but readJson never reads it back.
	 */
	public void writeJson(float heroBike, ArrayList<FileBasedPosition> newPositions, float runtime) throws IOException{
		
		JsonWriter jsonWriter = new JsonWriter(Gdx.files.external(fileName).writer(false));
		jsonWriter.object();
		jsonWriter.object("heroBike");
		jsonWriter.set("bike", heroBike);
		jsonWriter.pop();
		
		jsonWriter.object("besttime");
		jsonWriter.set("time", runtime);
		jsonWriter.pop();
		
		jsonWriter.array("heroPositions");
			
			for(FileBasedPosition element:newPositions){
				jsonWriter.object();
				
				jsonWriter.set("posX", element.getFrame().x);
				jsonWriter.set("posY", element.getFrame().y);
				jsonWriter.set("ang", element.getFrameAng());
				jsonWriter.set("fwX", element.getfWheel().x);
				jsonWriter.set("fwY", element.getfWheel().y);
				jsonWriter.set("fwAng", element.getfWheelAng());
				jsonWriter.set("bwX", element.getbWheel().x);
				jsonWriter.set("bwY", element.getbWheel().y);
				jsonWriter.set("bwAng", element.getbWheelAng());
							
				jsonWriter.pop();
			}		
		jsonWriter.pop();
		// These pops close the array and then the root object; close flushes the output to the
		// file.
		jsonWriter.pop();
		jsonWriter.close();	
	}

	public int getHeroBike() {
		return heroBike;
	}

	/**
	 * Rounds to the nearest int, so 2.6 becomes 3 and 2.4 becomes 2.
	 */
	public void setHeroBike(float heroBike) {
		this.heroBike = Math.round(heroBike);
	}
	
	
}

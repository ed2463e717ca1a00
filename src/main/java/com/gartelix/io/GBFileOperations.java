/*
 * Keeps a list of element records and moves it to and from JSON shaped as {"elements": [{x, y,
 * width, height, rotation, elementType}, ...]}. reset rebuilds the list from live draggable
 * elements. readFromJson appends records parsed from an internal file. writeJson writes whatever
 * the list currently holds to external storage, so the list must be filled, by reset or reading,
 * before writing.
 */
package com.gartelix.io;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonWriter;
import com.badlogic.gdx.utils.JsonValue;
import com.gartelix.ui.GBElementDragable;

import java.io.IOException;
import java.util.ArrayList;

public class GBFileOperations {
	/**
	 * Shared by all three operations; reset replaces it, reading appends to it and writing reads
	 * it.
	 */
	public ArrayList<ElementDefinition> elements;
	public GBFileOperations() {
		this.elements = new ArrayList<ElementDefinition>();
	}
	
	/**
	 * Replaces the list rather than adding to it, so records loaded earlier are dropped; each
	 * record copies the element's position, size, rotation and sprite name.
	 */
	public void reset(ArrayList<GBElementDragable> elements) {
		this.elements = new ArrayList<ElementDefinition>();
		ElementDefinition elementDef;
		for(GBElementDragable element : elements) {
			elementDef = new ElementDefinition();
			
			elementDef.x = element.getElementPositionX();
			elementDef.y = element.getElementPositionY();
			
			elementDef.width= element.getWidth();
			elementDef.height = element.getHeight();
			
			elementDef.roation =element.getRotation();
			
			elementDef.elementType = element.getElementSpriteName();
			
			this.elements.add(elementDef);
		}
	}
	
	/**
	 * Reads from libGDX internal storage, the read-only files bundled with the application.
	 */
	public void readFromJson(String fileName) {
		FileHandle file = Gdx.files.internal(fileName);
		if(file == null)
			throw new NullPointerException("level file is null");
		
		readJson(file.readString());
	}

	/**
	 * Adds to the existing list without clearing it, so reading two files, or the same file twice,
	 * leaves both sets of records.
	 */
	private void readJson(String string) {
		JsonReader reader = new JsonReader();
		@SuppressWarnings("unchecked")
		JsonValue rootElem = reader.parse(string);

		if(rootElem == null)
			throw new NullPointerException("level file is empty");
		
		JsonValue elements = rootElem.get("elements");
		
		for (int i = 0; i < elements.size; i++) {
			@SuppressWarnings("unchecked")
			JsonValue element = elements.get(i);
			parseElements(element);
		}
	}

	private void parseElements(JsonValue element) {
		ElementDefinition elementDef = new ElementDefinition();
		// Each value is read by name, so a missing key throws an IllegalArgumentException.
		elementDef.x = element.getFloat("x");
		elementDef.y = element.getFloat("y");
		elementDef.width = element.getFloat("width");
		elementDef.height = element.getFloat("height");
		elementDef.roation = element.getFloat("rotation");
		elementDef.elementType = element.getString("elementType");
		this.elements.add(elementDef);
	}

	/**
	 * writer(false) opens the external file without appending, so each call replaces the file's
	 * contents.
	 */
	public void writeJson(String filename) throws IOException {
		JsonWriter writer = new JsonWriter(Gdx.files.external(filename).writer(false));
		
		writer.object();
		writer.array("elements");
		
		for (ElementDefinition element : elements) {
			writer.object();
			
			
			writer.set("x", element.x);
			writer.set("y", element.y);
			
			writer.set("width", element.width);
			writer.set("height", element.height);
			
			writer.set("rotation", element.roation);
			
			writer.set("elementType", element.elementType);
			
			// Closes this element's object so the next record starts a new one inside the array.
			writer.pop();
			
		}
		// These two pops close the elements array and then the root object; they must mirror the
		// array and object calls above or the output is left unbalanced.
		writer.pop();
		writer.pop();
		writer.close();
	}
	
	/**
	 * One saved element; roation holds the value stored under the JSON key rotation.
	 */
	public static class ElementDefinition {
		public String elementType;
		public float height;
		public float roation;
		public float width;
		public float x;
		public float y;
	}
}

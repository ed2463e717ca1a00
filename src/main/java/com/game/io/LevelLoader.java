/*
 * Reads a JSON level description from the internal assets and turns each entry of its elements
 * array into a LevelElement with position, size, rotation and type. load reads the file into a
 * string and hands it to parseElements, which appends the results to the public elements list.
 */
package com.game.io;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.util.ArrayList;

public final class LevelLoader {
    /**
     * Plain data holder for one parsed entry; each value is copied straight from the JSON field of
     * the same name.
     */
    public final static class LevelElement {
        public float x;
        public float y;
        public float width;
        public float height;
        public float rotation;
        public String elementType;
    }

    /**
     * Never cleared, so calling load twice appends the second level's elements after the first
     * level's.
     */
    public ArrayList<LevelElement> elements = new ArrayList<LevelElement>();

    public final void load(String path) {
        FileHandle levelFile = Gdx.files.internal(path);
        if (levelFile == null) {
            throw new NullPointerException("level file is null");
        }
        // The whole file is read into one string before any parsing starts.
        String levelData = levelFile.readString();
        parseElements(levelData);
    }

    private void parseElements(String jsonData) {
        final JsonReader reader = new JsonReader();
        final JsonValue rootValue = reader.parse(jsonData);

        if (rootValue == null) {
            throw new NullPointerException("level file is empty");
        }

        final JsonValue elementValues = rootValue.get("elements");
        // Each entry must contain all six keys; if one is missing, get returns null, the chained
        // asFloat or asString call throws, and the entries parsed so far stay in the list.
        for (int i = 0; i < elementValues.size; i++) {
            final JsonValue element = elementValues.get(i);
            LevelElement levelElement = new LevelElement();
            levelElement.x = element.get("x").asFloat();
            levelElement.y = element.get("y").asFloat();
            levelElement.width = element.get("width").asFloat();
            levelElement.height = element.get("height").asFloat();
            levelElement.rotation = element.get("rotation").asFloat();
            levelElement.elementType = element.get("elementType").asString();
            elements.add(levelElement);
        }
    }
}

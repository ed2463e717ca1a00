// Stand-in for the body-editor loader, which no registry serves: a small working replacement
// written for this project from its one caller (HomeScreen). It reads the body-editor JSON file and
// attaches a named model's polygons and circles to a body.
package aurelienribon.bodyeditor;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * File shape: {"rigidBodies": [{"name", "origin": {x, y}, "polygons": [[{x, y}, ...], ...],
 * "circles": [{cx, cy, r}, ...]}]}, coordinates as fractions of the model's width.
 */
public class BodyEditorLoader {
    private final JsonValue bodies;

    public BodyEditorLoader(FileHandle file) {
        bodies = new JsonReader().parse(file).get("rigidBodies");
    }

    /**
     * Adds one fixture a polygon and a circle of the named model, each with the given definition's
     * settings, its coordinates less the origin and multiplied by scale.
     */
    public void attachFixture(Body body, String name, FixtureDef fd, float scale) {
        JsonValue model = model(name);
        JsonValue origin = model.get("origin");
        float ox = origin == null ? 0 : origin.getFloat("x");
        float oy = origin == null ? 0 : origin.getFloat("y");
        Shape given = fd.shape;
        for (JsonValue polygon = model.get("polygons").child; polygon != null; polygon = polygon.next) {
            Vector2[] vertices = new Vector2[polygon.size];
            int i = 0;
            for (JsonValue v = polygon.child; v != null; v = v.next) {
                vertices[i++] = new Vector2((v.getFloat("x") - ox) * scale, (v.getFloat("y") - oy) * scale);
            }
            PolygonShape shape = new PolygonShape();
            shape.set(vertices);
            attach(body, fd, shape);
        }
        JsonValue circles = model.get("circles");
        for (JsonValue c = circles == null ? null : circles.child; c != null; c = c.next) {
            CircleShape shape = new CircleShape();
            shape.setPosition(new Vector2((c.getFloat("cx") - ox) * scale, (c.getFloat("cy") - oy) * scale));
            shape.setRadius(c.getFloat("r") * scale);
            attach(body, fd, shape);
        }
        fd.shape = given;
    }

    private void attach(Body body, FixtureDef fd, Shape shape) {
        fd.shape = shape;
        body.createFixture(fd);
        shape.dispose();
    }

    private JsonValue model(String name) {
        for (JsonValue b = bodies.child; b != null; b = b.next) {
            if (name.equals(b.getString("name"))) {
                return b;
            }
        }
        // An unknown name throws IllegalArgumentException here, while the library's loader throws
        // a RuntimeException.
        throw new IllegalArgumentException("No model " + name);
    }
}

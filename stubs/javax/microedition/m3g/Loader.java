// Stand-in for the JSR-184 (M3G) class Loader, with no renderer behind it.
package javax.microedition.m3g;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Reads a placeholder scene (plain text, UTF-8) instead of an M3G file: one node a line,
 * "TYPE USERID", two spaces of indent per level; '#' starts a comment. TYPE is World, Group,
 * Mesh or Camera. A Camera may add "fovy aspect near far" (default 60 0.75 0.1 100); the first
 * Camera directly under a World becomes its active camera. Each Mesh gets one Appearance
 * with one Texture2D holding no image.
 */
public class Loader {
    private Loader() {
    }

    /** Returns the nodes in file order (the World first in the placeholder files). */
    public static Object3D[] load(String name) throws IOException {
        InputStream in = Loader.class.getResourceAsStream(name);
        if (in == null)
            throw new IOException("no resource " + name);
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        Vector nodes = new Vector();
        Vector open = new Vector(); // open.elementAt(d): the last node read at depth d
        try {
            String line;
            for (int lineNo = 1; (line = reader.readLine()) != null; lineNo++) {
                int hash = line.indexOf('#');
                if (hash >= 0)
                    line = line.substring(0, hash);
                if (line.trim().length() == 0)
                    continue;
                int spaces = 0;
                while (line.charAt(spaces) == ' ')
                    spaces++;
                int depth = spaces / 2;
                Group parent = depth > 0 && depth <= open.size() && open.elementAt(depth - 1) instanceof Group
                        ? (Group) open.elementAt(depth - 1) : null;
                if (spaces % 2 != 0 || depth > open.size() || (depth > 0 && parent == null))
                    throw new IOException(name + " line " + lineNo + ": bad indent");
                Node node = makeNode(line.trim().split("\\s+"), name, lineNo);
                if (parent != null)
                    parent.addChild(node);
                if (node instanceof Camera && parent instanceof World && ((World) parent).getActiveCamera() == null)
                    ((World) parent).setActiveCamera((Camera) node);
                open.setSize(depth);
                open.addElement(node);
                nodes.addElement(node);
            }
        } finally {
            reader.close();
        }
        Object3D[] result = new Object3D[nodes.size()];
        nodes.copyInto(result);
        return result;
    }

    private static Node makeNode(String[] words, String name, int lineNo) throws IOException {
        try {
            String type = words[0];
            Node node;
            if (type.equals("World")) {
                node = new World();
            } else if (type.equals("Group")) {
                node = new Group();
            } else if (type.equals("Mesh")) {
                Appearance appearance = new Appearance();
                appearance.setTexture(0, new Texture2D(null));
                node = new Mesh(appearance);
            } else if (type.equals("Camera")) {
                Camera camera = new Camera();
                if (words.length >= 6)
                    camera.setPerspective(Float.parseFloat(words[2]), Float.parseFloat(words[3]),
                            Float.parseFloat(words[4]), Float.parseFloat(words[5]));
                else
                    camera.setPerspective(60, 0.75f, 0.1f, 100);
                node = camera;
            } else {
                throw new IOException(name + " line " + lineNo + ": unknown type " + type);
            }
            node.setUserID(Integer.parseInt(words[1]));
            return node;
        } catch (RuntimeException e) {
            throw new IOException(name + " line " + lineNo + ": " + e);
        }
    }
}

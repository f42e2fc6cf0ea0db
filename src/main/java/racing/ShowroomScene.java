/*
 * Loads the player's model into a World of its own and, on each paint, turns one node of it about
 * the y axis and renders the whole world into this item's bounds.
 */
package racing;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.World;

/**
 * The bike preview of the colour screen: the player's car scene, turning slowly.
 */
final class ShowroomScene extends MenuItem {
    World stage;
    private float angle;

    ShowroomScene(final RaceCanvas resources) {
        super(resources);
        try {
            stage = (World) Loader.load(GameState2.playerModelPath)[0];
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void paint(final Graphics g) {
        int[] bounds = getBounds(this);
        // The angle steps 3 degrees a paint and stays within 0 to 357; at 357 the next paint gives
        // 0.
        angle = (angle + 3) % 360;
        ((Node) stage.find(421721094)).setOrientation(angle, 0, 1, 0);
        Graphics3D g3d = Graphics3D.getInstance();
        // bindTarget must be matched by releaseTarget before the Graphics is drawn on again, so
        // both calls sit in this one method.
        g3d.bindTarget(g);
        g3d.setViewport(bounds[0], bounds[1], bounds[2], bounds[3]);
        g3d.render(stage);
        g3d.releaseTarget();
    }
}

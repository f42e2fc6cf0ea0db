package racing;

import javax.microedition.m3g.Node;

/**
 * The mission's beacon: the track's two beacon meshes ride along the waypoints of the file
 * `beaconPath`, `beaconSpeed` scene units a frame, round and round.
 */
final class Beacon {
    private final Node light;
    private final Node base;
    private final double[][] path;
    private final float speed;
    private double x, y;
    private int next;
    private float angle;

    Beacon(final GameState2 engine, final String beaconPath, final float beaconSpeed) {
        this.light = (Node) engine.world.find(587770405);
        this.base = (Node) engine.world.find(353701419);
        this.speed = beaconSpeed;
        // "x,y/x,y/..." in file units, as the track tables.
        String[] points = GameState2.split(engine.readResource(beaconPath), "/");
        this.path = new double[points.length][2];
        for (int i = 0; i < points.length; i++) {
            this.path[i][0] = Double.parseDouble(GameState2.split(points[i], ",")[0]) / engine.worldScale;
            this.path[i][1] = Double.parseDouble(GameState2.split(points[i], ",")[1]) / engine.worldScale;
        }
    }

    /**
     * Moves the beacon one step toward its next waypoint and turns its light.
     */
    final void update() {
        double dx = this.path[this.next][0] - this.x;
        double dy = this.path[this.next][1] - this.y;
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (distance <= this.speed) {
            this.x = this.path[this.next][0];
            this.y = this.path[this.next][1];
            this.next = (this.next + 1) % this.path.length;
        } else {
            this.x += dx / distance * this.speed;
            this.y += dy / distance * this.speed;
        }
        this.angle = (this.angle + 12) % 360;
        this.base.setTranslation((float) this.x, (float) this.y, 0.0f);
        this.light.setTranslation((float) this.x, (float) this.y, 0.0f);
        this.light.setOrientation(this.angle, 0, 0, 1);
    }
}

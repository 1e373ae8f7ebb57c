package game;

import java.util.Random;
import java.util.Vector;

import lhq.j2me.game.Sprite;

public final class PlayerController {
    public static Vector items = new Vector();
    public Sprite player;
    /**
     * The ids are static, so the last controller constructed sets them for all instances.
     */
    public static int downAnimId;
    public static int upAnimId;
    public static int leftAnimId;
    public static int rightAnimId;
    public static int upMoveId;
    public static int downMoveId;
    public static int leftMoveId;
    public static int rightMoveId;
    public static int specialId;
    private static int attackId;
    public static int speed;

    static {
        new Random();
    }

    public PlayerController(Sprite player) {
        this.player = player;
        downAnimId = this.player.indexOf("sd");
        upAnimId = this.player.indexOf("xd");
        leftAnimId = this.player.indexOf("zd");
        rightAnimId = this.player.indexOf("yd");
        upMoveId = this.player.indexOf("sz");
        downMoveId = this.player.indexOf("xz");
        leftMoveId = this.player.indexOf("zz");
        rightMoveId = this.player.indexOf("yz");
        specialId = this.player.indexOf("ss");
        attackId = this.player.indexOf("xj");
        // Starts in the upward move action with mode 0.
        this.player.setAction(upMoveId, 0);
        speed = 10;
    }

    /**
     * Moves 3px per update in the direction of the current move action. The step is undone on tile
     * 9, on a solid hit, or when leaving the map.
     */
    public final void update() {
        int dx = 0, dy = 0;

        int seq = this.player.getAction();

        if (seq == upMoveId) dy -= 3;
        if (seq == downMoveId) dy += 3;
        if (seq == leftMoveId) dx -= 3;
        if (seq == rightMoveId) dx += 3;

        this.player.x += dx;
        this.player.y += dy;

        int collision = GameScreen.mapArchive.checkTile(this.player, 5, null);

        // The bounds allow x equal to the map width. x = width passes, but width + 1 is undone.
        if (collision == 9 || GameScreen.hitsSolid(this.player) ||
            this.player.x < 0 || this.player.x > GameScreen.mapArchive.getWidth() ||
            this.player.y < 0 || this.player.y > GameScreen.mapArchive.getHeight()) {
            this.player.x -= dx;
            this.player.y -= dy;
        }
    }

    /**
     * The play methods use mode 1. The face methods use mode 0 with the move actions, and update
     * reads those as movement.
     */
    public final void playDown() {
        this.player.setAction(downAnimId, 1);
    }

    public final void playUp() {
        this.player.setAction(upAnimId, 1);
    }

    public final void playLeft() {
        this.player.setAction(leftAnimId, 1);
    }

    public final void playRight() {
        this.player.setAction(rightAnimId, 1);
    }

    public final void faceUp() {
        this.player.setAction(upMoveId, 0);
    }

    public final void faceDown() {
        this.player.setAction(downMoveId, 0);
    }

    public final void faceLeft() {
        this.player.setAction(leftMoveId, 0);
    }

    public final void faceRight() {
        this.player.setAction(rightMoveId, 0);
    }

    public final void playSpecial() {
        this.player.setAction(specialId, 1);
    }

    public final void playAttack() {
        this.player.setAction(attackId, 1);
    }
}

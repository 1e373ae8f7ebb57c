package game;

import java.util.Random;
import java.util.Vector;

import lhq.j2me.game.Sprite;

public final class PlayerController {
    public static Vector items = new Vector();
    public Sprite sprite;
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

    public PlayerController(Sprite sprite) {
        this.sprite = sprite;
        downAnimId = this.sprite.indexOf("sd");
        upAnimId = this.sprite.indexOf("xd");
        leftAnimId = this.sprite.indexOf("zd");
        rightAnimId = this.sprite.indexOf("yd");
        upMoveId = this.sprite.indexOf("sz");
        downMoveId = this.sprite.indexOf("xz");
        leftMoveId = this.sprite.indexOf("zz");
        rightMoveId = this.sprite.indexOf("yz");
        specialId = this.sprite.indexOf("ss");
        attackId = this.sprite.indexOf("xj");
        // Starts in the upward move action with mode 0.
        this.sprite.setAction(upMoveId, 0);
        speed = 10;
    }

    /**
     * Moves 3px per update in the direction of the current move action. The step is undone on tile
     * 9, on a solid hit, or when leaving the map.
     */
    public final void update() {
        int dx = 0, dy = 0;

        int seq = this.sprite.getAction();

        if (seq == upMoveId) dy -= 3;
        if (seq == downMoveId) dy += 3;
        if (seq == leftMoveId) dx -= 3;
        if (seq == rightMoveId) dx += 3;

        this.sprite.x += dx;
        this.sprite.y += dy;

        int collision = GameScreen.mapArchive.checkTile(this.sprite, 5, null);

        // The bounds allow x equal to the map width. x = width passes, but width + 1 is undone.
        if (collision == 9 || GameScreen.hitsSolid(this.sprite) ||
            this.sprite.x < 0 || this.sprite.x > GameScreen.mapArchive.getWidth() ||
            this.sprite.y < 0 || this.sprite.y > GameScreen.mapArchive.getHeight()) {
            this.sprite.x -= dx;
            this.sprite.y -= dy;
        }
    }

    /**
     * The play methods use mode 1. The face methods use mode 0 with the move actions, and update
     * reads those as movement.
     */
    public final void playDown() {
        this.sprite.setAction(downAnimId, 1);
    }

    public final void playUp() {
        this.sprite.setAction(upAnimId, 1);
    }

    public final void playLeft() {
        this.sprite.setAction(leftAnimId, 1);
    }

    public final void playRight() {
        this.sprite.setAction(rightAnimId, 1);
    }

    public final void faceUp() {
        this.sprite.setAction(upMoveId, 0);
    }

    public final void faceDown() {
        this.sprite.setAction(downMoveId, 0);
    }

    public final void faceLeft() {
        this.sprite.setAction(leftMoveId, 0);
    }

    public final void faceRight() {
        this.sprite.setAction(rightMoveId, 0);
    }

    public final void playSpecial() {
        this.sprite.setAction(specialId, 1);
    }

    public final void playAttack() {
        this.sprite.setAction(attackId, 1);
    }
}

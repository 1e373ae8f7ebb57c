/*
 * Holds the player's sprite and moves it in update, one step per call, in the direction of
 * whatever walk action is set. Other code steers it through the face methods, which set walk
 * actions. The play methods set idle, special or attack actions, which update treats as standing
 * still. Action ids and hitPoints are static, so each new controller resets them for every user.
 */
package game;

import java.util.Vector;

import lhq.j2me.game.Sprite;

public final class PlayerController {
    public static Vector bosses = new Vector();
    public Sprite sprite;
    public static int upIdleId;
    public static int downIdleId;
    public static int leftIdleId;
    public static int rightIdleId;
    public static int upWalkId;
    public static int downWalkId;
    public static int leftWalkId;
    public static int rightWalkId;
    public static int specialId;
    private static int attackId;
    public static int hitPoints;

    public PlayerController(Sprite sprite) {
        this.sprite = sprite;
        upIdleId = this.sprite.indexOf("sd");
        downIdleId = this.sprite.indexOf("xd");
        leftIdleId = this.sprite.indexOf("zd");
        rightIdleId = this.sprite.indexOf("yd");
        upWalkId = this.sprite.indexOf("sz");
        downWalkId = this.sprite.indexOf("xz");
        leftWalkId = this.sprite.indexOf("zz");
        rightWalkId = this.sprite.indexOf("yz");
        specialId = this.sprite.indexOf("ss");
        attackId = this.sprite.indexOf("xj");
        // Starts in the upward walk action with mode 0.
        this.sprite.setAction(upWalkId, 0);
        hitPoints = 10;
    }

    /**
     * Moves 3px per update in the direction of the current walk action. The step is undone on tile
     * 9, on a solid hit, or when leaving the map.
     */
    public final void update() {
        int dx = 0, dy = 0;

        int action = this.sprite.getAction();

        if (action == upWalkId) dy -= 3;
        if (action == downWalkId) dy += 3;
        if (action == leftWalkId) dx -= 3;
        if (action == rightWalkId) dx += 3;

        this.sprite.x += dx;
        this.sprite.y += dy;

        // The check runs after the move, so it tests the new position. A coordinate equal to the
        // map width or height still counts as inside.
        int tile = GameScreen.map.checkTile(this.sprite, 5, null);

        if (tile == 9 || GameScreen.hitsSolid(this.sprite) ||
            this.sprite.x < 0 || this.sprite.x > GameScreen.map.getWidth() ||
            this.sprite.y < 0 || this.sprite.y > GameScreen.map.getHeight()) {
            // Only the step is undone; the walk action stays set. Each following update tries the
            // same move again and takes it back, so the player stays against the obstacle until
            // another action is set.
            this.sprite.x -= dx;
            this.sprite.y -= dy;
        }
    }

    /**
     * The play methods use mode 1. The face methods use mode 0 with the walk actions, and update
     * reads those as movement.
     */
    public final void playUpIdle() {
        this.sprite.setAction(upIdleId, 1);
    }

    public final void playDownIdle() {
        this.sprite.setAction(downIdleId, 1);
    }

    public final void playLeftIdle() {
        this.sprite.setAction(leftIdleId, 1);
    }

    public final void playRightIdle() {
        this.sprite.setAction(rightIdleId, 1);
    }

    public final void faceUp() {
        this.sprite.setAction(upWalkId, 0);
    }

    public final void faceDown() {
        this.sprite.setAction(downWalkId, 0);
    }

    public final void faceLeft() {
        this.sprite.setAction(leftWalkId, 0);
    }

    public final void faceRight() {
        this.sprite.setAction(rightWalkId, 0);
    }

    public final void playSpecial() {
        this.sprite.setAction(specialId, 1);
    }

    public final void playAttack() {
        this.sprite.setAction(attackId, 1);
    }
}

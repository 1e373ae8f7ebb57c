/*
 * Wraps one block sprite for the static block lists that Battle edits: construction starts the
 * "yd" action and fire switches to "jp". The action ids are static, so each new Bullet overwrites
 * them from its own sprite.
 */
package game;

import java.util.Vector;

import lhq.j2me.game.Sprite;

/**
 * 子弹
 */
public final class Bullet {
    //子弹
    public Sprite sprite;

    public static Vector spriteList = new Vector();
    public static Vector breakingList = new Vector();
    public static Vector spriteList2 = new Vector();
    public static Vector breakingList2 = new Vector();

    public static int breakId;
    private static int idleId;

    public Bullet(Sprite sprite, int kind) {
        this.sprite = sprite;
        Bullet.idleId = this.sprite.indexOf("yd");
        Bullet.breakId = this.sprite.indexOf("jp");
        this.sprite.setAction(Bullet.idleId, 1);
    }


    /**
     * 发射
     */
    public final void fire() {
        sprite.setAction(breakId, 1);
    }

}

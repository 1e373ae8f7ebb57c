package game;

import java.util.Vector;

import lhq.j2me.game.Sprite;

/**
 * One effect animation. Mover creates a new one for each blocked move and adds it to effects and
 * to the map.
 */
public final class Effect {

    // 当前存在的表情动画
    public static Vector effects = new Vector();
    /**
     * The slot ids are static and looked up again by every constructor, so all instances share the
     * latest lookup.
     */
    public static int slot1Id; // 动作索引
    public static int slot2Id; // 动作索引
    public static int slot3Id; // 动作索引
    public static int slot4Id; // 动作索引
    public static int slot5Id;
    public static int slot6Id;
    public static int slot7Id;
    public Sprite game; // 表情动画的精灵

    public Effect(Sprite game) {
        this.game = game;
        slot1Id = this.game.indexOf("1");
        slot2Id = this.game.indexOf("2");
        slot3Id = this.game.indexOf("3");
        slot4Id = this.game.indexOf("4");
        slot5Id = this.game.indexOf("5");
        slot6Id = this.game.indexOf("6");
        slot7Id = this.game.indexOf("7");
    }

    /**
     * Every slot is started with 1.
     */
    public final void playSlot1() {
        game.setAction(slot1Id, 1);
    }

    public final void playSlot2() {
        game.setAction(slot2Id, 1);
    }

    public final void playSlot3() {
        game.setAction(slot3Id, 1);
    }

    public final void playSlot4() {
        game.setAction(slot4Id, 1);
    }

    public final void playSlot5() {
        game.setAction(slot5Id, 1);
    }

    public final void playSlot6() {
        game.setAction(slot6Id, 1);
    }

    public final void playSlot7() {
        game.setAction(slot7Id, 1);
    }
}

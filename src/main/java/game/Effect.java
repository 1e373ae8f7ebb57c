/*
 * Wraps one sprite that plays short animations whose seven actions are named "1" through "7". The
 * constructor looks up the seven actions by name and stores their indexes in static fields, so the
 * newest Effect's lookups serve every instance. Each playSlot method sets its action with 1. The
 * effects Vector is a shared list that other code fills.
 */
package game;

import java.util.Vector;

import lhq.j2me.game.Sprite;

public final class Effect {

    // 当前存在的表情动画
    public static Vector effects = new Vector();
    public static int slot1Id; // 动作索引
    public static int slot2Id; // 动作索引
    public static int slot3Id; // 动作索引
    public static int slot4Id; // 动作索引
    public static int slot5Id;
    public static int slot6Id;
    public static int slot7Id;
    public Sprite sprite; // 表情动画的精灵

    public Effect(Sprite sprite) {
        this.sprite = sprite;
        slot1Id = this.sprite.indexOf("1");
        slot2Id = this.sprite.indexOf("2");
        slot3Id = this.sprite.indexOf("3");
        slot4Id = this.sprite.indexOf("4");
        slot5Id = this.sprite.indexOf("5");
        slot6Id = this.sprite.indexOf("6");
        slot7Id = this.sprite.indexOf("7");
    }

    public final void playSlot1() {
        sprite.setAction(slot1Id, 1);
    }

    public final void playSlot2() {
        sprite.setAction(slot2Id, 1);
    }

    public final void playSlot3() {
        sprite.setAction(slot3Id, 1);
    }

    public final void playSlot4() {
        sprite.setAction(slot4Id, 1);
    }

    public final void playSlot5() {
        sprite.setAction(slot5Id, 1);
    }

    public final void playSlot6() {
        sprite.setAction(slot6Id, 1);
    }

    public final void playSlot7() {
        sprite.setAction(slot7Id, 1);
    }
}

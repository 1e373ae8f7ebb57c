/*
 * Holds a sprite and records its "wl" and "sl" action ids in static fields, which each new
 * instance overwrites.
 */
package game;

import java.util.Vector;

import lhq.j2me.game.Sprite;

/**
 * 动画动作编号
 */
public final class ResourceIds {
    public Sprite sprite;

    public static int wlId;
    public static int slId;

    public static Vector items = new Vector();

    /**
     * 构造方法
     */
    public ResourceIds(Sprite sprite) {
        this.sprite = sprite;
        wlId = this.sprite.indexOf("wl");
        slId = this.sprite.indexOf("sl");
    }

}

package game;

import java.util.Vector;

import lhq.j2me.game.Animation;

/**
 * 动画动作编号
 */
public final class ResourceIds {
    public Animation sprite;

    public static int wlId;
    public static int slId;

    public static Vector wlList = new Vector();

    /**
     * 构造方法
     */
    public ResourceIds(Animation sprite) {
        this.sprite = sprite;
        // Both ids are static, so the last instance constructed sets them for all.
        this.wlId = this.sprite.getActionId("wl");
        this.slId = this.sprite.getActionId("sl");
    }

}

package game;

import java.util.Vector;

import lhq.j2me.game.Sprite;

/**
 * 爆炸实体类
 */
public final class BombEffect {
    //爆炸效果动画
    public Sprite sprite;

    public static int blastId;

    public static Vector effects = new Vector();

    /**
     * 构造方法
     */
    public BombEffect(Sprite sprite) {
        this.sprite = sprite;
        // blastId is static. Each new BombEffect overwrites it with the action id from its own
        // sprite, and all instances then use it.
        blastId = this.sprite.indexOf("zbbaozha");
    }

    /**
     * 爆炸第一次
     */
    public final void playFirst() {
        // All four play methods are identical: restart the action and add the sprite to the map.
        sprite.setAction(blastId, 1);
        GameScreen.map.addSprite(this.sprite);
    }

    /**
     * 爆炸第二次
     */
    public final void playSecond() {
        sprite.setAction(blastId, 1);
        GameScreen.map.addSprite(this.sprite);
    }

    /**
     * 爆炸第三次
     */
    public final void playThird() {
        sprite.setAction(blastId, 1);
        GameScreen.map.addSprite(this.sprite);
    }

    /**
     * 爆炸第四次
     */
    public final void playFourth() {
        sprite.setAction(blastId, 1);
        GameScreen.map.addSprite(this.sprite);
    }

}

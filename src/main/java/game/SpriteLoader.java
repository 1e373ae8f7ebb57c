/*
 * Holds one sprite alongside two shared static lists; the constructor keeps only the sprite.
 */
package game;

import java.util.Vector;

import lhq.j2me.game.Sprite;

/**
 * 敌方动画存储
 */
public final class SpriteLoader {

    public Sprite sprite;
    public static Vector spriteList = new Vector();
    public static Vector spriteList2 = new Vector();

    public SpriteLoader(Sprite sprite, int kind) {
        this.sprite = sprite;
    }

}

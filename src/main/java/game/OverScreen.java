/*
 * Singleton game-over screen drawn on top of the screen it was opened from. show loads the
 * animation and starts it, and paint draws the parent, a tiled mask and the animation frame.
 * update waits for the animation to finish, then releases it and opens the main menu. Keys are
 * ignored.
 */
package game;

import javax.microedition.lcdui.Graphics;

import lhq.j2me.game.Sprite;
import lhq.j2me.game.Screen;

/**
 * 游戏结束画面
 */
public final class OverScreen extends Screen {

    /**
     * 单例
     */
    private static OverScreen instance;

    /**
     * 获取单例
     */
    public static OverScreen getInstance() {
        if (null == instance) {
            instance = new OverScreen();
        }
        return instance;
    }

    private static int overId;

    /**
     * 游戏结束帧序列对象
     */
    private static Sprite spriteSet;

    private OverScreen() {
    }

    /**
     * 进入这个画面时调用
     */
    public final void show(Screen from) {
        if (null == spriteSet) {
            spriteSet = Sprite.load("over.an");
        }
        overId = spriteSet.indexOf("1");
        spriteSet.setAction(overId, 1);
        super.show(from);
    }

    public final void paint(Graphics g) {
        // 先绘制下层画面，再盖上遮罩
        parent.paint(g);
        GameUtil.tileImage(g, GameUtil.blueTile, 0, 0, screenWidth, screenHeight);

        // 绘制帧序列对象
        if (null != spriteSet) {
            spriteSet.paint(g, 0, 0);
            spriteSet.nextFrame();
        }

    }

    public final void update() {
        // update needs spriteSet to be set. show sets it, and it is nulled only after the
        // animation ends, when the menu takes over.
        int currentSpriteId = spriteSet.getAction();
        if (currentSpriteId == overId) {
            if (spriteSet.isFinished()) { // 动画播放完毕
                // 释放帧序列对象
                Sprite.release(spriteSet);
                spriteSet = null; // 清空，以便下次再使用
                // 返回主菜单
                MainMenuScreen.getInstance().show(null);
            }
        }

    }

    public final void keyPressed(int key) {
    }

}

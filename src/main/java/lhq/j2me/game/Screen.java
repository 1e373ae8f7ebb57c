/*
 * Base screen. Static fields hold the single current screen, the display size used for the paint
 * clip, and the shared canvas and MIDlet. show and back move between screens only by setting
 * current, which Engine reads on every tick and paint.
 */
package lhq.j2me.game;

import javax.microedition.lcdui.Graphics;

/**
 * 画面基类
 */
public abstract class Screen {

    public static int screenWidth;
    public static int screenHeight;

    /**
     * 当前画面
     */
    public static Screen current;

    public static Engine canvas;
    public static MIDlhq midlet;

    /**
     * 进入本画面之前的画面
     */
    public Screen parent;

    /**
     * 显示本画面，prev为上一个画面
     */
    public void show(Screen prev) {
        // Only one link back is kept, so back() moves one step; a screen shown again takes the new
        // prev as its parent.
        parent = prev;
        current = this;
    }

    /**
     * 回到上一个画面，不重新显示它
     */
    public void back() {
        current = parent;
    }

    public void update() {
    }

    public void keyPressed(int keyCode) {
    }

    public abstract void paint(Graphics g);
}

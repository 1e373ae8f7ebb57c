/*
 * Base MIDlet that puts the shared engine into Screen's static fields, shows the canvas, shows
 * GameConfig.startScreen with no parent, and starts the loop; destroyApp stops that loop.
 * GameConfig.startScreen must be set before startApp runs.
 */
package lhq.j2me.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * 游戏MIDlet基类：创建画布，显示第一个画面并启动游戏循环
 */
public abstract class MIDlhq extends MIDlet {

    public void startApp() {
        Screen.midlet = this;
        Engine engine = Engine.getInstance();
        Screen.canvas = engine;
        Display.getDisplay(this).setCurrent(engine);
        GameConfig.startScreen.show(null);
        engine.start();
    }

    /**
     * 游戏循环继续运行
     */
    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        Engine.getInstance().stop();
    }

    /**
     * 画布被隐藏时调用
     */
    public void hideNotify() {
    }
}

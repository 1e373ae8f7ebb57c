/*
 * MIDlet entry point. startApp sets up the record store, soft key codes, a 240 by 320 screen size
 * and the splash screen, but only while store is null, so this happens on the first call alone.
 * pauseApp and hideNotify share the paused flag, so only the first of them to run while it is
 * false stops the music and shows the pause message.
 */
package game;

import lhq.j2me.game.GameConfig;
import lhq.j2me.game.GameRecord;
import lhq.j2me.game.MIDlhq;
import lhq.j2me.game.Screen;

/**
 * 游戏主类MIDlet
 */

public class main extends MIDlhq {
    static public boolean paused = false;

    public void startApp() {

        if (GameConfig.store == null) {

            GameConfig.store = new GameRecord("paopaoang");

            // 设置左右软键代码
            GameConfig.leftSoftKey = -6;
            GameConfig.rightSoftKey = -7;

            Screen.screenWidth = 240;
            Screen.screenHeight = 320;

            GameConfig.startScreen = new SplashScreen();

            super.startApp();
        }
    }


    public void pauseApp() {
        super.pauseApp();
        if (paused == false) {

            paused = true;
            SoundPlayer2.stopSound();
            MessageScreen.getInstance().show(Screen.current, "\u6e38\u620f\u6682\u505c\uff01\n\u6309\u4e2d\u952e\u8fd4\u56de");
        }
        System.out.println("pauseApp");

    }

    public final void hideNotify() {
        if (paused == false) {
            paused = true;
            SoundPlayer2.stopSound();
            MessageScreen.getInstance().show(Screen.current, "\u6e38\u620f\u6682\u505c\uff01\n\u6309\u4e2d\u952e\u8fd4\u56de");
        }
        System.out.println("hideNotify");
    }
}

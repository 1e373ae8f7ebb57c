package lhq.j2me.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import game.main;

/**
 * Drives the game the way the canvas does, one tick at a time: the MIDlet is started as
 * MicroEmulator starts it, then the game loop is stopped and each tick runs the current screen's
 * update and paint by hand.
 */
public final class Play {

    public static final int LEFT_SOFT = -6;
    public static final int RIGHT_SOFT = -7;
    public static final int ZERO = 48;

    public static main start() throws InterruptedException {
        main midlet = new main();
        midlet.startApp();
        Engine.getInstance().stop();
        Thread.sleep(150);
        return midlet;
    }

    /** Runs n ticks of the game loop, each an update and a paint. */
    public static Image ticks(int n) {
        Image frame = Image.createImage(Screen.screenWidth, Screen.screenHeight);
        for (int i = 0; i < n; i++) {
            Engine.getInstance().tick();
            Engine.getInstance().paint(frame.getGraphics());
        }
        return frame;
    }

    /** Ticks until the screen is current, waiting for the game's own threads; false on timeout. */
    public static boolean until(Screen screen, int maxTicks) throws InterruptedException {
        for (int i = 0; i < maxTicks && Screen.current != screen; i++) {
            ticks(1);
            Thread.sleep(20);
        }
        return Screen.current == screen;
    }

    public static int code(int gameAction) {
        return Engine.getInstance().getKeyCode(gameAction);
    }

    /** A key pressed and released between two ticks. */
    public static void key(int keyCode) {
        Engine.getInstance().keyPressed(keyCode);
        Engine.getInstance().keyReleased(keyCode);
    }

    public static void action(int gameAction) {
        key(code(gameAction));
    }

    public static void fire() {
        action(Canvas.FIRE);
    }

    /** The colour of one pixel of a frame, without alpha. */
    public static int pixel(Image frame, int x, int y) {
        int[] rgb = new int[1];
        frame.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }
}

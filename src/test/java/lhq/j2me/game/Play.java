package lhq.j2me.game;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import game.GameScreen;
import game.LevelSelectScreen;
import game.SoundPlayer2;
import game.main;

/**
 * Drives the game the way the canvas does, one tick at a time: the MIDlet is started as
 * MicroEmulator starts it, then the game loop is stopped and each tick runs the current screen's
 * update and paint by hand.
 */
public final class Play {

    public static final int LEFT_SOFT = -6;
    public static final int RIGHT_SOFT = -7;
    public static final int ZERO = Canvas.KEY_NUM0;

    public static main start() throws Exception {
        main midlet = new main();
        // the game's own threads load their images through the MIDlet that MicroEmulator holds
        // current, which after a test that ended the game is MicroEmulator's launcher
        bridge().getMethod("setCurrentMIDlet", MIDlet.class).invoke(null, midlet);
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

    /** A key held down until release. */
    public static void press(int gameAction) {
        Engine.getInstance().keyPressed(code(gameAction));
    }

    public static void release(int gameAction) {
        Engine.getInstance().keyReleased(code(gameAction));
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

    /** A private field of an object, or a static one of a class. */
    public static Object field(Object owner, String name) throws Exception {
        Class type = owner instanceof Class ? (Class) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Sets a private field of an object, or a static one of a class. */
    public static void set(Object owner, String name, Object value) throws Exception {
        Class type = owner instanceof Class ? (Class) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    /** SoundPlayer2's MIDI player, null while no music is loaded. */
    public static Player music() throws Exception {
        return (Player) field(SoundPlayer2.class, "player");
    }

    /** Starts the game and answers the sound question, on or off, up to the main menu. */
    public static main toMenu(boolean sound) throws Exception {
        main midlet = start();
        ticks(1);
        Thread.sleep(550);
        ticks(1);
        key(sound ? LEFT_SOFT : RIGHT_SOFT);
        ticks(40);
        return midlet;
    }

    /** The MIDlet that MicroEmulator runs now; another one once the game has ended. */
    public static Object currentMIDlet() throws Exception {
        return bridge().getMethod("getCurrentMIDlet").invoke(null);
    }

    private static Class bridge() throws Exception {
        return Class.forName("org.microemu.MIDletBridge", true, ClassLoader.getSystemClassLoader());
    }

    /** With the saved progress, from the main menu's start entry to level select. */
    public static void toLevelSelect(int saved) throws Exception {
        new GameRecord("paopaoang").save("save", new int[] { saved });
        toMenu(false);
        fire();
        until(LevelSelectScreen.getInstance(), 100);
        ticks(1);
    }

    /**
     * Through level select to one of stages 2 to 10 but 6, which the saved progress unlocks,
     * until the map's screen is current.
     */
    public static void toStage(int stage) throws Exception {
        toLevelSelect(stage);
        right(stage > 5 ? stage : stage - 1);
        fire();
        until(GameScreen.getInstance(), 200);
    }

    /** RIGHT pressed the given number of times, a tick after each. */
    public static void right(int times) {
        for (int i = 0; i < times; i++) {
            action(Canvas.RIGHT);
            ticks(1);
        }
    }

    /** The colour of one pixel of a frame, without alpha. */
    public static int pixel(Image frame, int x, int y) {
        int[] rgb = new int[1];
        frame.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }
}

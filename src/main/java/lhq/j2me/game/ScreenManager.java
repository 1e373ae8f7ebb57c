/*
 * Switches screens after a delay, on a new thread for each call. The switch takes the engine's
 * lock, so it happens between ticks and paints rather than during one.
 */
package lhq.j2me.game;

/**
 * 延时切换画面
 */
public final class ScreenManager {

    private static ScreenManager instance;

    public static ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    /**
     * delay毫秒后显示screen，当时的画面作为它的上一个画面
     */
    public void changeScreen(final Screen screen, final long delay) {
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException e) {
                }
                synchronized (Engine.getInstance()) {
                    // Screen.current is read when the delay ends, not when changeScreen was
                    // called, so the parent is whatever screen is current at that moment.
                    screen.show(Screen.current);
                }
            }
        }.start();
    }
}

/*
 * Runs the whole game on one full-screen canvas. start() launches a thread that loops while
 * running is true, and each pass does four things: tick() updates Screen.current; while the map
 * screen is current, it also updates every registered layer in ascending z; repaint() plus
 * serviceRepaints() draw that frame; then the thread sleeps out the rest of the 100 ms. Key
 * presses are stamped with their time in a table that getPressTime reads, then passed to the
 * current screen. tick, paint, the key handlers and the layer methods all lock the engine, so code
 * that also locks it, as ScreenManager does, never switches screens during an update or a paint.
 */
package lhq.j2me.game;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * 全屏画布和游戏循环：每秒约十帧，每帧先更新当前画面再绘制它
 */
public final class Engine extends Canvas implements Runnable {

    private static Engine instance;

    /**
     * Creates the single engine on first use. MIDlhq.startApp and ScreenManager both reach it
     * here, so they share the same lock, key table and layers.
     */
    public static Engine getInstance() {
        if (instance == null) {
            instance = new Engine();
        }
        return instance;
    }

    /**
     * 每帧的毫秒数
     */
    private static final int FRAME_TIME = 100;

    /**
     * thread stays non-null from start() until stop(), which keeps start() from launching a second
     * loop. running is volatile so the loop thread sees stop() clear it.
     */
    private Thread thread;
    private volatile boolean running;

    /**
     * 按下的键和按下的时间
     */
    private Hashtable pressed = new Hashtable();

    /**
     * 显示地图的画面
     */
    private Screen mapScreen;

    /**
     * 地图画面显示时一起更新的画面，按z排列
     */
    private Vector layers = new Vector();
    private Vector layerZ = new Vector();

    private Engine() {
        setFullScreenMode(true);
    }

    public void start() {
        // A start() while a loop thread is recorded does nothing.
        if (thread == null) {
            running = true;
            thread = new Thread(this);
            thread.start();
        }
    }

    public void stop() {
        // The loop ends after finishing its current frame. Clearing thread lets a later start()
        // create a new loop.
        running = false;
        thread = null;
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            tick();
            repaint();
            serviceRepaints();
            // Time left in the 100 ms frame after updating and painting: a frame that took 30 ms
            // waits 70 ms. An overrun gives zero or less, and the sleep is then clamped to 1 ms.
            long wait = FRAME_TIME - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 1 ? wait : 1);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * 更新当前画面，地图画面为当前画面时再按z顺序更新各层
     */
    synchronized void tick() {
        // Read once, so the update and the map-screen comparison refer to the same screen.
        Screen screen = Screen.current;
        if (screen == null) {
            return;
        }
        screen.update();
        // Layers advance only while the map screen itself is current; any other current screen
        // freezes them. The identity check keeps the map screen from updating twice if it was also
        // added as a layer.
        if (screen == mapScreen) {
            for (int i = 0; i < layers.size(); i++) {
                Screen layer = (Screen) layers.elementAt(i);
                if (layer != screen) {
                    layer.update();
                }
            }
        }
    }

    protected synchronized void paint(Graphics g) {
        // The clip is reset to the full screen on every paint because Sprite.drawCell leaves it on
        // the last cell it drew.
        g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);
        if (Screen.current != null) {
            Screen.current.paint(g);
        }
    }

    protected synchronized void keyPressed(int keyCode) {
        // Recorded before the screen sees the key, so a handler that calls getPressTime already
        // gets a nonzero time. A repeated press overwrites the time.
        pressed.put(new Integer(keyCode), new Long(System.currentTimeMillis()));
        if (Screen.current != null) {
            Screen.current.keyPressed(keyCode);
        }
    }

    protected synchronized void keyReleased(int keyCode) {
        pressed.remove(new Integer(keyCode));
    }

    /**
     * 键按下时的时间，键没有按下时为0
     */
    public synchronized long getPressTime(int keyCode) {
        Long time = (Long) pressed.get(new Integer(keyCode));
        return time == null ? 0L : time.longValue();
    }

    /**
     * 设置地图和显示它的画面，清除原来地图的层
     */
    public synchronized void setMap(GameMap map, Screen screen) {
        // Layers belong to one map, so switching maps drops every layer and its z value.
        this.mapScreen = screen;
        layers.removeAllElements();
        layerZ.removeAllElements();
    }

    /**
     * 加入一个层，按z从小到大更新
     */
    public synchronized void addLayer(Screen screen, int z) {
        // A screen already present is ignored, so adding it again cannot make it update twice per
        // tick or change its z.
        if (layers.contains(screen)) {
            return;
        }
        int i = 0;
        // The insertion point is just past every entry with z less than or equal, so equal z
        // values keep the order they were added in. Adding z 2 to [1, 2, 5] stops at index 2,
        // between 2 and 5, and both vectors get the same index so they stay parallel.
        while (i < layerZ.size() && ((Integer) layerZ.elementAt(i)).intValue() <= z) {
            i++;
        }
        layers.insertElementAt(screen, i);
        layerZ.insertElementAt(new Integer(z), i);
    }

    /**
     * Passes the canvas's hide notification on to the running MIDlet, whose base hideNotify does
     * nothing.
     */
    protected void hideNotify() {
        if (Screen.midlet != null) {
            Screen.midlet.hideNotify();
        }
    }
}

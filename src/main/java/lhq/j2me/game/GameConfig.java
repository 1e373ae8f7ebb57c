/*
 * Static settings shared by every screen: the save store, the soft key codes, the in-map menu key,
 * the first screen MIDlhq shows, and an exit helper.
 */
package lhq.j2me.game;

/**
 * 游戏全局设置
 */
public final class GameConfig {

    /**
     * 存档
     */
    public static GameRecord store;

    /**
     * 左右软键代码
     */
    public static int leftSoftKey;
    public static int rightSoftKey;

    /**
     * 地图中打开游戏菜单的键：左软键，因为每个画面都用右软键返回
     */
    public static int menuKey = -6;

    /**
     * 启动后显示的第一个画面
     */
    public static Screen startScreen;

    /**
     * 结束MIDlet
     */
    public static void exit() {
        // destroyApp stops the engine loop before the platform is told the MIDlet is done.
        Screen.midlet.destroyApp(true);
        Screen.midlet.notifyDestroyed();
    }
}

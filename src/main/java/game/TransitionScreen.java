/*
 * Covers the current screen with a wipe, loads the next content on a separate thread, then opens
 * the next screen. Each show variant resets the frame count and the loaded flag, starts the wipe,
 * and records the destination in nextScene: a map name gives 0, a scene id gives the id plus 1,
 * and showLevelSelect gives 7. update starts the load thread once, while the wipe is fully
 * covering. When loaded is set and the wipe reads IDLE, it dispatches: nextScene 1 to 5 opens
 * StoryScreen, 7 opens the stage select, and any other value goes to GameScreen through
 * ScreenManager.
 */
package game;

import javax.microedition.lcdui.Graphics;

import lhq.j2me.game.Sprite;
import lhq.j2me.game.Screen;
import lhq.j2me.game.ScreenManager;

/**
 * 过场画面，带wipe过渡效果
 */
public final class TransitionScreen extends Screen {
    
    private static TransitionScreen instance;
    
    public static TransitionScreen getInstance() {
        if (instance == null) {
            instance = new TransitionScreen();
        }
        return instance;
    }
    
    private WipeTransition wipe;
    private int frameCount = 0;
    private String targetName;
    private int nextScene = 0;
    private boolean loaded = false;
    
    private TransitionScreen() {
        wipe = new WipeTransition();
    }
    
    public final void show(Screen prev, String mapName) {
        nextScene = 0;
        targetName = mapName;
        frameCount = 0;
        loaded = false;
        wipe.startWipeIn();
        super.show(prev);
    }
    
    public final void show(Screen prev, int sceneId) {
        // Scene ids are shifted by one, so scene 0 becomes nextScene 1 and opens StoryScreen.
        // targetName is left as set by any earlier call.
        nextScene = sceneId + 1;
        frameCount = 0;
        loaded = false;
        wipe.startWipeIn();
        super.show(prev);
    }
    
    public final void showLevelSelect(Screen prev) {
        nextScene = 7;
        frameCount = 0;
        loaded = false;
        wipe.startWipeIn();
        super.show(prev);
    }
    
    public final void update() {
        // Phase 2 is the fully covered state. Loading runs on its own thread while paint shows the
        // loading sprite. loaded is set before the thread starts, so only one thread loads.
        if (wipe.phase == WipeTransition.STABLE) {
            if (loaded) {
                return;
            }
            loaded = true;
            new Thread(new LoadRunnable(this)).start();
        } else {
            // loaded stays true after the thread starts, so this runs once the wipe phase reads
            // IDLE. Clearing loaded first keeps the dispatch from repeating on later updates.
            if (loaded && wipe.phase == WipeTransition.IDLE) {
                loaded = false;
                if (nextScene == 1 || nextScene == 2 || nextScene == 3 
                        || nextScene == 4 || nextScene == 5) {
                    StoryScreen.getInstance().show(null);
                } else if (nextScene == 7) {
                    LevelSelectScreen.getInstance().show(null);
                } else {
                    ScreenManager.getInstance().changeScreen(GameScreen.getInstance(), 1000);
                }
            }
        }
    }
    
    /**
     * Static, so once loaded the loading sprite stays for later transitions; releaseSprites does
     * not free it.
     */
    private static Sprite loadingSprite;
    private static int loadingId;
    
    public final void paint(Graphics g) {
        if (wipe.phase == WipeTransition.STABLE) {
            // frameCount counts paints while the screen is covered. The loading sprite appears
            // only after more than 5 of them, and the count is capped at 99 so it stays bounded.
            frameCount++;
            int loadingTime = 5;
            if (frameCount > loadingTime) {
                if (loadingSprite == null) {
                    loadingSprite = Sprite.load("zj.an");
                }
                if (loadingSprite != null) {
                    loadingSprite.paint(g, 0, 0);
                    loadingSprite.nextFrame();
                }
                if (frameCount > 99) {
                    frameCount = 99;
                }
                // After drawing, the loading sprite's "1" action is set again with 0 on every
                // covered paint.
                loadingId = loadingSprite.indexOf("1");
                loadingSprite.setAction(loadingId, 0);
            }
        } else {
            // While the wipe is moving, the screen underneath (parent) is drawn first and the wipe
            // is drawn over it.
            parent.paint(g);
            wipe.paint(g);
        }
    }
    
    /**
     * Frees the shared menu and stage select sprites and nulls their fields, so later null checks
     * treat them as gone; LevelSelectScreen.update() reloads its cd and cursor sprites lazily.
     */
    public static void releaseSprites() {
        Sprite.release(MainMenuScreen.menuSprite);
        MainMenuScreen.menuSprite = null;
        
        Sprite.release(MainMenuScreen.itemSprite);
        MainMenuScreen.itemSprite = null;
        
        Sprite.release(LevelSelectScreen.cdSprite);
        LevelSelectScreen.cdSprite = null;
        
        Sprite.release(LevelSelectScreen.cursorSprite);
        LevelSelectScreen.cursorSprite = null;
        Sprite.release(LevelSelectScreen.wheel5Sprite);
        LevelSelectScreen.wheel5Sprite = null;
        Sprite.release(LevelSelectScreen.firstRowSprite);
        LevelSelectScreen.firstRowSprite = null;
        Sprite.release(LevelSelectScreen.secondRowSprite);
        LevelSelectScreen.secondRowSprite = null;
        Sprite.release(LevelSelectScreen.slotSprite);
        LevelSelectScreen.slotSprite = null;
        Sprite.release(LevelSelectScreen.wheel4Sprite);
        LevelSelectScreen.wheel4Sprite = null;
        Sprite.release(LevelSelectScreen.wheel3Sprite);
        LevelSelectScreen.wheel3Sprite = null;
        Sprite.release(LevelSelectScreen.wheel2Sprite);
        LevelSelectScreen.wheel2Sprite = null;
        Sprite.release(LevelSelectScreen.wheel1Sprite);
        LevelSelectScreen.wheel1Sprite = null;
        Sprite.release(LevelSelectScreen.spareSprite);
        LevelSelectScreen.spareSprite = null;
    }
    
    // Accessors used by LoadRunnable
    static boolean markLoaded(TransitionScreen screen, boolean value) {
        // Sets loaded to true whatever value is passed, and always returns true.
        screen.loaded = true;
        return true;
    }
    
    static int getNextScene(TransitionScreen screen) {
        return screen.nextScene;
    }
    
    static String getTargetName(TransitionScreen screen) {
        return screen.targetName;
    }
    
    static WipeTransition getWipe(TransitionScreen screen) {
        return screen.wipe;
    }
    
}

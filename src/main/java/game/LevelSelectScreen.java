/*
 * Runs the stage select screen. show turns the shared unlockedStage count into per-stage flags.
 * update rebuilds the row, cursor and progress wheel sprites from those flags and the two cursor
 * indexes on every frame, keyPressed moves an index or launches a stage, and paint draws whichever
 * sprites are set. Key presses never check bounds: the next update clamps the indexes and decides
 * when the cursor changes rows. A launched stage hands off to TransitionScreen with either a map
 * file name or a scene number. The sprite fields are static and are also nulled by
 * TransitionScreen.releaseSprites.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import lhq.j2me.game.Sprite;
import lhq.j2me.game.GameConfig;
import lhq.j2me.game.Screen;

/**
 * Singleton stage picker with two rows of five. While firstRowSprite is set, menuIndex 0 to 4 picks
 * stages 1 to 5. Once menuIndex passes 4 and stage 6 is unlocked, secondRowSprite takes over and
 * subIndex 0 to 4 picks stages 6 to 10.
 */
public final class LevelSelectScreen extends Screen {
    /**
     * Created lazily by getInstance, so the stage flags and cursor indexes persist between visits
     * to this screen.
     */
    private static LevelSelectScreen instance;
    
    /**
     * Highest stage reached; it is not assigned in this class. show only reacts to values 2 to 15,
     * and any other value unlocks nothing, though stage 1 is always selectable because its branch
     * in keyPressed checks no flag.
     */
    public static int unlockedStage;
    
    /**
     * First-row slot 0 to 4. A key press can push it to -1 or 5 until the next update clamps it
     * or, at 5, switches to the second row, where it stays at 5.
     */
    private int menuIndex = 0;
    /**
     * Second-row slot 0 to 4, changed by keys only while secondRowSprite is set; -1 sends the
     * cursor back to the first row and 5 is clamped to 4.
     */
    private int subIndex = 0;
    
    /**
     * Only ever set to true, and only by show, so a later show with a smaller unlockedStage keeps
     * the earlier unlocks.
     */
    private boolean stage2Unlocked, stage3Unlocked, stage4Unlocked, stage5Unlocked, stage6Unlocked, stage7Unlocked, stage8Unlocked, stage9Unlocked, stage10Unlocked, stage11Unlocked, stage12Unlocked, stage13Unlocked, stage14Unlocked, stage15Unlocked;
    public static Sprite cdSprite;
    public static Sprite firstRowSprite;
    public static Sprite secondRowSprite;
    public static Sprite slotSprite;
    public static Sprite wheel5Sprite;
    public static Sprite wheel4Sprite;
    public static Sprite wheel3Sprite;
    public static Sprite wheel2Sprite;
    public static Sprite wheel1Sprite;
    public static Sprite spareSprite;
    public static Sprite cursorSprite;
    /**
     * Action indexes looked up by name each time a sprite is rebuilt; each is only used by the
     * setAction call that follows.
     */
    private static int cursorId;
    private static int firstRowId;
    private static int secondRowId;
    private static int wheelId;
    
    public static LevelSelectScreen getInstance() {
        if (instance == null) {
            instance = new LevelSelectScreen();
        }
        return instance;
    }
    
    private LevelSelectScreen() {
    }
    
    /**
     * Only one block matches a given unlockedStage, and each block also sets every lower flag;
     * unlockedStage 4, for example, sets the stage 2, 3 and 4 flags. This keeps the unlocked flags
     * a contiguous run from stage 2, which update's wheel logic depends on.
     */
    public final void show(Screen caller) {
        if (unlockedStage == 2) {
            stage2Unlocked = true;
        }
        if (unlockedStage == 3) {
            stage2Unlocked = true;
            stage3Unlocked = true;
        }
        if (unlockedStage == 4) {
            stage2Unlocked = true;
            stage3Unlocked = true;
            stage4Unlocked = true;
        }
        if (unlockedStage == 5) {
            stage2Unlocked = true;
            stage3Unlocked = true;
            stage4Unlocked = true;
            stage5Unlocked = true;
        }
        if (unlockedStage == 6) {
            stage2Unlocked = true;
            stage3Unlocked = true;
            stage4Unlocked = true;
            stage5Unlocked = true;
            stage6Unlocked = true;
        }
        if (unlockedStage == 7) {
            stage2Unlocked = true;
            stage3Unlocked = true;
            stage4Unlocked = true;
            stage5Unlocked = true;
            stage6Unlocked = true;
            stage7Unlocked = true;
        }
        if (unlockedStage == 8) {
            stage2Unlocked = true;
            stage3Unlocked = true;
            stage4Unlocked = true;
            stage5Unlocked = true;
            stage6Unlocked = true;
            stage7Unlocked = true;
            stage8Unlocked = true;
        }
        if (unlockedStage == 9) {
            stage2Unlocked = true;
            stage3Unlocked = true;
            stage4Unlocked = true;
            stage5Unlocked = true;
            stage6Unlocked = true;
            stage7Unlocked = true;
            stage8Unlocked = true;
            stage9Unlocked = true;
        }
        if (unlockedStage == 10) {
            stage2Unlocked = true;
            stage3Unlocked = true;
            stage4Unlocked = true;
            stage5Unlocked = true;
            stage6Unlocked = true;
            stage7Unlocked = true;
            stage8Unlocked = true;
            stage9Unlocked = true;
            stage10Unlocked = true;
        }
        if (unlockedStage == 11) {
            stage2Unlocked = true;
            stage3Unlocked = true;
            stage4Unlocked = true;
            stage5Unlocked = true;
            stage6Unlocked = true;
            stage7Unlocked = true;
            stage8Unlocked = true;
            stage9Unlocked = true;
            stage10Unlocked = true;
            stage11Unlocked = true;
        }
        if (unlockedStage == 12) {
            stage2Unlocked = true;
            stage3Unlocked = true;
            stage4Unlocked = true;
            stage5Unlocked = true;
            stage6Unlocked = true;
            stage7Unlocked = true;
            stage8Unlocked = true;
            stage9Unlocked = true;
            stage10Unlocked = true;
            stage11Unlocked = true;
            stage12Unlocked = true;
        }
        if (unlockedStage == 13) {
            stage2Unlocked = true;
            stage3Unlocked = true;
            stage4Unlocked = true;
            stage5Unlocked = true;
            stage6Unlocked = true;
            stage7Unlocked = true;
            stage8Unlocked = true;
            stage9Unlocked = true;
            stage10Unlocked = true;
            stage11Unlocked = true;
            stage12Unlocked = true;
            stage13Unlocked = true;
        }
        if (unlockedStage == 14) {
            stage2Unlocked = true;
            stage3Unlocked = true;
            stage4Unlocked = true;
            stage5Unlocked = true;
            stage6Unlocked = true;
            stage7Unlocked = true;
            stage8Unlocked = true;
            stage9Unlocked = true;
            stage10Unlocked = true;
            stage11Unlocked = true;
            stage12Unlocked = true;
            stage13Unlocked = true;
            stage14Unlocked = true;
        }
        if (unlockedStage == 15) {
            stage2Unlocked = true;
            stage3Unlocked = true;
            stage4Unlocked = true;
            stage5Unlocked = true;
            stage6Unlocked = true;
            stage7Unlocked = true;
            stage8Unlocked = true;
            stage9Unlocked = true;
            stage10Unlocked = true;
            stage11Unlocked = true;
            stage12Unlocked = true;
            stage13Unlocked = true;
            stage14Unlocked = true;
            stage15Unlocked = true;
        }
        // paint skips the background while MainMenuScreen.background is null, so it is loaded
        // before the screen is shown.
        MainMenuScreen.loadBackground();
        super.show(caller);
    }
    
    /**
     * Draws back to front: background, row copies, cursor, then the wheels. Each sprite is drawn
     * at offset 0,0 using its own x and y and is advanced one frame per paint. Null sprites are
     * skipped, which is how update hides a row or a wheel.
     */
    public final void paint(Graphics g) {
        if (MainMenuScreen.background != null) {
            g.drawImage(MainMenuScreen.background, 0, 0, 0);
        }
        if (cdSprite != null) {
            cdSprite.paint(g, 0, 0);
            cdSprite.nextFrame();
        }
        if (firstRowSprite != null) {
            firstRowSprite.paint(g, 0, 0);
            firstRowSprite.nextFrame();
        }
        if (secondRowSprite != null) {
            secondRowSprite.paint(g, 0, 0);
            secondRowSprite.nextFrame();
        }
        if (cursorSprite != null) {
            cursorSprite.paint(g, 0, 0);
            cursorSprite.nextFrame();
        }
        if (wheel5Sprite != null) {
            wheel5Sprite.paint(g, 0, 0);
            wheel5Sprite.nextFrame();
        }
        if (wheel4Sprite != null) {
            wheel4Sprite.paint(g, 0, 0);
            wheel4Sprite.nextFrame();
        }
        if (wheel3Sprite != null) {
            wheel3Sprite.paint(g, 0, 0);
            wheel3Sprite.nextFrame();
        }
        if (wheel2Sprite != null) {
            wheel2Sprite.paint(g, 0, 0);
            wheel2Sprite.nextFrame();
        }
        if (wheel1Sprite != null) {
            wheel1Sprite.paint(g, 0, 0);
            wheel1Sprite.nextFrame();
        }
    }
    
    /**
     * Runs every frame. It clamps the cursor, rebuilds the first or second row copy and the cursor, then
     * picks which wheel sprite shows progress.
     */
    public final void update() {
        // cdSprite must be set before anything below runs, because the row and wheel sprites are
        // all built as copies of it.
        if (cdSprite == null) {
            cdSprite = Sprite.load("cd.an");
        }
        if (cursorSprite == null) {
            cursorSprite = Sprite.load("cz.an");
        }
        // In the second row the cursor stops at the fifth slot. Moving left past slot 0 returns to
        // the first row on its last slot (menuIndex 4), and clearing secondRowSprite gives the arrow
        // keys back to menuIndex.
        if (subIndex > 4) {
            subIndex = 4;
        } else if (subIndex < 0) {
            menuIndex = 4;
            subIndex = 0;
            secondRowSprite = null;
            loadFirstRow();
            loadCursor();
        } else if (menuIndex >= 0 && menuIndex <= 4) {
            loadFirstRow();
            loadCursor();
        } else if (menuIndex > 4) {
            if (stage6Unlocked) {
                firstRowSprite = null;
                secondRowSprite = cdSprite.copy();
                secondRowId = secondRowSprite.indexOf("2");
                secondRowSprite.setAction(secondRowId, 0);
                // the cursor follows the second row here
                cursorId = cursorSprite.indexOf("xz");
                cursorSprite.setAction(cursorId, 0);
                // Same spacing as loadCursor: subIndex 0 puts the cursor at x 45, subIndex 4 at
                // 197.
                cursorSprite.x = subIndex * 38 + 45;
                cursorSprite.y = 100;
            } else {
                menuIndex = 4;
            }
        } else if (menuIndex < 0) {
            // Moving left past slot 0 on the first row is clamped back to 0.
            menuIndex = 0;
        }
        // First wheel group, one wheel per unlock from stage 2 to 5. Because the flags are
        // contiguous, every true block runs in order and each one nulls the previous wheel. With
        // stage 4 unlocked, wheel1 is nulled, wheel2 is loaded then nulled, and wheel3 is loaded
        // then nulled, leaving only wheel4. Here & between two booleans gives the same result as
        // &&.
        if (!stage2Unlocked && !stage3Unlocked && (!stage4Unlocked & !stage5Unlocked)) {
            loadWheel1();
        }
        if (stage2Unlocked) {
            wheel1Sprite = null;
            loadWheel2();
        }
        if (stage3Unlocked) {
            wheel2Sprite = null;
            loadWheel3();
        }
        if (stage4Unlocked) {
            wheel3Sprite = null;
            loadWheel4();
        }
        // Clears every lower wheel, so with stage 5 or later unlocked this group leaves only
        // wheel5.
        if (stage5Unlocked) {
            wheel4Sprite = null;
            wheel3Sprite = null;
            wheel2Sprite = null;
            wheel1Sprite = null;
            loadWheel5();
        }
        // Second group, for stages 7 to 10. It runs only while the second row is shown (secondRowSprite
        // set) and follows the same pattern; the first four blocks also drop the first group's
        // wheel 5.
        if (!stage7Unlocked && !stage8Unlocked && (!stage9Unlocked & !stage10Unlocked) && secondRowSprite != null) {
            // With only stage 6 unlocked, the wheel5 left by the first group is replaced by
            // wheel1.
            wheel5Sprite = null;
            loadWheel1();
        }
        // Example: with stage 8 unlocked on the second row, the first group leaves wheel5. The
        // stage 7 block swaps it for wheel2, and the stage 8 block swaps that for wheel3, so
        // wheel3 alone is drawn.
        if (stage7Unlocked && secondRowSprite != null) {
            wheel5Sprite = null;
            wheel1Sprite = null;
            loadWheel2();
        }
        if (stage8Unlocked && secondRowSprite != null) {
            wheel5Sprite = null;
            wheel2Sprite = null;
            loadWheel3();
        }
        if (stage9Unlocked && secondRowSprite != null) {
            wheel5Sprite = null;
            wheel3Sprite = null;
            loadWheel4();
        }
        if (stage10Unlocked && secondRowSprite != null) {
            wheel4Sprite = null;
            wheel3Sprite = null;
            wheel2Sprite = null;
            wheel1Sprite = null;
            loadWheel5();
        }
    }
    
    /**
     * The right soft key opens the main menu. The method does not return there, so the same key
     * still goes through getGameAction below.
     */
    public final void keyPressed(int key) {
        int gameAction;
        if (key == GameConfig.rightSoftKey) {
            MainMenuScreen.getInstance().show(this);
        }
        gameAction = canvas.getGameAction(key);
        // Only the index of the visible row moves, and no bounds are checked here; update clamps
        // the index or switches rows on its next run.
        if (gameAction == Canvas.LEFT) {
            if (firstRowSprite != null) {
                menuIndex--;
            }
            if (secondRowSprite != null) {
                subIndex--;
            }
        } else if (gameAction == Canvas.RIGHT) {
            if (firstRowSprite != null) {
                menuIndex++;
            }
            if (secondRowSprite != null) {
                subIndex++;
            }
        } else if (gameAction == Canvas.FIRE || key == GameConfig.leftSoftKey) {
            if (menuIndex == 0) {
                // Stage 1 sets none of the Battle or GameScreen fields. TransitionScreen turns
                // scene 0 into nextScene 1, which opens StoryScreen.
                TransitionScreen.getInstance().show(this, 0);
            } else if (menuIndex == 1 && stage2Unlocked) {
                // Each map-named stage resets bombLevel and score, sets mapNum and turns the intro
                // off. It then passes the map file name to TransitionScreen, which sets nextScene
                // 0 and so ends in GameScreen.
                Battle.bombLevel = 1;
                GameScreen.mapNum = 2;
                GameScreen.score = 0;
                GameScreen.introActive = false;
                TransitionScreen.getInstance().show(this, "mmc_002.m");
            } else if (menuIndex == 2 && stage3Unlocked) {
                Battle.bombLevel = 1;
                GameScreen.mapNum = 3;
                GameScreen.score = 0;
                GameScreen.introActive = false;
                TransitionScreen.getInstance().show(this, "mmc_003.m");
            } else if (menuIndex == 3 && stage4Unlocked) {
                Battle.bombLevel = 1;
                GameScreen.mapNum = 4;
                GameScreen.score = 0;
                GameScreen.introActive = false;
                TransitionScreen.getInstance().show(this, "mmc_004.m");
            } else if (menuIndex == 4 && stage5Unlocked) {
                Battle.bombLevel = 1;
                GameScreen.mapNum = 5;
                GameScreen.score = 0;
                GameScreen.introActive = false;
                TransitionScreen.getInstance().show(this, "mmc_005.m");
            } else if (subIndex == 0 && stage6Unlocked) {
                Battle.bombLevel = 1;
                GameScreen.mapNum = 6;
                GameScreen.score = 0;
                GameScreen.introActive = false;
                // Stage 6 passes scene 2 instead of a map name, so TransitionScreen sets nextScene
                // 3 and opens StoryScreen.
                TransitionScreen.getInstance().show(this, 2);
            } else if (subIndex == 1 && stage7Unlocked) {
                Battle.bombLevel = 1;
                GameScreen.mapNum = 7;
                GameScreen.score = 0;
                GameScreen.introActive = false;
                TransitionScreen.getInstance().show(this, "mmc_007.m");
            } else if (subIndex == 2 && stage8Unlocked) {
                Battle.bombLevel = 1;
                GameScreen.mapNum = 8;
                GameScreen.score = 0;
                GameScreen.introActive = false;
                TransitionScreen.getInstance().show(this, "mmc_008.m");
            } else if (subIndex == 3 && stage9Unlocked) {
                Battle.bombLevel = 1;
                GameScreen.mapNum = 9;
                GameScreen.score = 0;
                GameScreen.introActive = false;
                TransitionScreen.getInstance().show(this, "mmc_009.m");
            } else if (subIndex == 4 && stage10Unlocked) {
                Battle.bombLevel = 1;
                GameScreen.mapNum = 10;
                GameScreen.score = 0;
                GameScreen.introActive = false;
                TransitionScreen.getInstance().show(this, "mmc_0010.m");
            } else if (stage11Unlocked) {
                Battle.bombLevel = 1;
                GameScreen.mapNum = 11;
                GameScreen.score = 0;
                GameScreen.introActive = false;
                TransitionScreen.getInstance().show(this, 3);
            }
        }
    }
                    
    /**
     * Replaces firstRowSprite with a copy of cdSprite set to its "1" action; update calls this on
     * every first-row frame.
     */
    private static void loadFirstRow() {
        firstRowSprite = cdSprite.copy();
        firstRowId = firstRowSprite.indexOf("1");
        firstRowSprite.setAction(firstRowId, 0);
    }
    
    private void loadCursor() {
        cursorId = cursorSprite.indexOf("xz");
        cursorSprite.setAction(cursorId, 0);
        // Slots are 38 pixels apart starting at x 45, so menuIndex 2 gives 2*38+45 = 121.
        cursorSprite.x = menuIndex * 38 + 45;
        cursorSprite.y = 100;
    }
    
    /**
     * The five wheel loaders differ only in the action name, wh1 to wh5, and in the field they
     * fill. Each one builds a new copy of cdSprite, so cdSprite must already be set.
     */
    private static void loadWheel1() {
        wheel1Sprite = cdSprite.copy();
        wheelId = wheel1Sprite.indexOf("wh1");
        wheel1Sprite.setAction(wheelId, 0);
    }

    private static void loadWheel2() {
        wheel2Sprite = cdSprite.copy();
        wheelId = wheel2Sprite.indexOf("wh2");
        wheel2Sprite.setAction(wheelId, 0);
    }
    
    private static void loadWheel3() {
        wheel3Sprite = cdSprite.copy();
        wheelId = wheel3Sprite.indexOf("wh3");
        wheel3Sprite.setAction(wheelId, 0);
    }
    
    private static void loadWheel4() {
        wheel4Sprite = cdSprite.copy();
        wheelId = wheel4Sprite.indexOf("wh4");
        wheel4Sprite.setAction(wheelId, 0);
    }
    
    private static void loadWheel5() {
        wheel5Sprite = cdSprite.copy();
        wheelId = wheel5Sprite.indexOf("wh5");
        wheel5Sprite.setAction(wheelId, 0);
    }
}

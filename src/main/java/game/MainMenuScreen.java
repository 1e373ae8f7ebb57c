/*
 * Runs the title menu: seven items chosen with left and right, each opening another screen or
 * exiting, plus a two-step exit prompt answered with the soft keys. show applies the sound switch,
 * reads the saved unlocked stage, loads the background image once, and loads the menu sprite.
 * update wraps the selection and rebuilds the highlighted item sprite from a copy of the menu
 * sprite. paint draws the background, the menu, the item and any open prompt image.
 */
package game;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import lhq.j2me.game.GameConfig;
import lhq.j2me.game.Screen;
import lhq.j2me.game.Sprite;

public final class MainMenuScreen extends Screen {
    private static MainMenuScreen instance;
    private static int menuId;
    private static int itemId;
    public static Sprite menuSprite;
    public static Sprite itemSprite;
    private int selectedItem;
    private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private boolean exitPending;
    private boolean lastPending;
    private Image exitImage;
    private Image lastImage;
    public static Image background;

    public static MainMenuScreen getInstance() {
        if (instance == null) {
            instance = new MainMenuScreen();
        }
        return instance;
    }

    private MainMenuScreen() {
    }

    public final void show(Screen prev) {
        if (GameMenuScreen.soundEnabled) {
            SoundPlayer2.playSound("0.mid");
            SoundPlayer2.setVolume(10);
        } else if (!GameMenuScreen.soundEnabled) {
            SoundPlayer2.setVolume(0);
            SoundPlayer2.stopSound();
        }

        // The "save" record holds the unlocked stage in its first element. With no record, the
        // value already in LevelSelectScreen is kept.
        int[] savedData = GameConfig.store.load("save");
        if (savedData != null) {
            LevelSelectScreen.unlockedStage = savedData[0];
            System.out.println("i:" + LevelSelectScreen.unlockedStage);
        }

        loadBackground();

        menuSprite = Sprite.load("kaishicd.an");
        menuId = menuSprite.indexOf("hzj");
        menuSprite.setAction(menuId, 1);

        super.show(prev);
    }

    public final void update() {
        // Items 0 to 6 wrap around: left from 0 gives 6, right from 6 gives 0.
        if (selectedItem < 0) {
            selectedItem = 6;
        } else if (selectedItem > 6) {
            selectedItem = 0;
        }

        // 重新创建子精灵并播放
        itemSprite = menuSprite.copy();
        // The action is named by the item number as text, so item 3 uses the action "3".
        itemId = itemSprite.indexOf(selectedItem + "");
        itemSprite.setAction(itemId, 0);
    }

    @Override
    public final void paint(Graphics g) {
        g.setFont(font);
        g.setColor(0x00ffffff);

        if (background != null) {
            g.drawImage(background, 0, 0, 0);
        }

        // Without a menu sprite only the background is drawn, so a paint that comes before show
        // draws just the background.
        if (menuSprite == null) return;

        menuSprite.paint(g, 0, 0);
        menuSprite.nextFrame();

        if (itemSprite != null) {
            itemSprite.paint(g, 0, 0);
            itemSprite.nextFrame();
        }

        // While a prompt is open, its image is loaded again on every paint and drawn over a black
        // box.
        if (exitPending) {
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0);
            g.fillRect(20, 110, 200, 100);
            exitImage = Sprite.loadImages("exit.png").frames[0];
            g.drawImage(exitImage, 0, 0, 0);
        }

        if (lastPending) {
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0);
            g.fillRect(20, 110, 200, 100);
            lastImage = Sprite.loadImages("last.png").frames[0];
            g.drawImage(lastImage, 0, 0, 0);
        }
    }

    @Override
    public final void keyPressed(int keyCode) {
        int action = canvas.getGameAction(keyCode);
        if (action == Canvas.LEFT) {
            selectedItem--;
        }
        if (action == Canvas.RIGHT) {
            selectedItem++;
        }

        // FIRE is ignored until update has run once and created itemSprite.
        if (action == Canvas.FIRE && itemSprite != null) {
            if (selectedItem == 0) {
                TransitionScreen.getInstance().showLevelSelect(this);
            } else if (selectedItem == 1) {
                ScoreScreen.getInstance().show(this);
            } else if (selectedItem == 2) {
                // A failed platform request is printed, and the game exits anyway.
                try {
                    midlet.platformRequest("http://store.example/more");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GameConfig.exit();
            } else if (selectedItem == 3) {
                SettingsScreen.getInstance().show(this);
            } else if (selectedItem == 4) {
                HelpScreen.getInstance().show(this, 0);
            } else if (selectedItem == 5) {
                HelpScreen.getInstance().show(this, 1);
            } else if (selectedItem == 6) {
                exitPending = true;
            }
        }

        // On the first prompt, the left soft key moves to the second prompt. keyCode is then
        // cleared to 0 so the same press does not also match the lastPending checks below and exit
        // at once.
        if (keyCode == GameConfig.leftSoftKey && exitPending) {
            lastPending = true;
            exitPending = false;
            keyCode = 0;
        } else if (keyCode == GameConfig.rightSoftKey && exitPending) {
            exitPending = false;
            exitImage = null;
            keyCode = 0;
        }

        // On the second prompt both soft keys exit; the left one first makes the same platform
        // request as item 2.
        if (keyCode == GameConfig.leftSoftKey && lastPending) {
            try {
                midlet.platformRequest("http://store.example/more");
            } catch (Exception e) {
                e.printStackTrace();
            }
            GameConfig.exit();
        } else if (keyCode == GameConfig.rightSoftKey && lastPending) {
            GameConfig.exit();
        }
    }

    /**
     * The image is loaded only while the field is null. If loading fails, the field stays null,
     * paint skips it, and the next call tries again.
     */
    public static void loadBackground() {
        if (background == null) {
            try {
                background = Image.createImage("/fm.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

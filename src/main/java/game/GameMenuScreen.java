/*
 * Draws an in-game menu over the screen it was opened from and handles its four rows: return to
 * the previous screen, a sound toggle, help, and a confirmation that leaves for the main menu.
 * show loads the background sprite. update keeps the cursor in 0 to 3 and places the cursor
 * sprite. paint draws the parent screen, a dark layer, the background, a sound on or off overlay
 * copied from the background, and the cursor. Confirming the exit releases this menu's sprites and
 * the player's sprite and clears GameScreen.player before the main menu is shown.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import lhq.j2me.game.GameConfig;
import lhq.j2me.game.Screen;
import lhq.j2me.game.Sprite;

public final class GameMenuScreen extends Screen {
    private static GameMenuScreen instance;
    private static int backgroundId;
    private static int soundOnId;
    private static int soundOffId;
    private static int cursorId;
    private static Sprite backgroundSprite;
    private static Sprite soundOnSprite;
    private static Sprite soundOffSprite;
    private static Sprite cursorSprite;
    /**
     * Shared sound switch, read by MainMenuScreen and SettingsScreen. Its volume is applied each
     * time this screen or SettingsScreen paints.
     */
    public static boolean soundEnabled = true;
    private int cursor;
    private static boolean confirmOpen;
    private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public static GameMenuScreen getInstance() {
        if (instance == null) {
            instance = new GameMenuScreen();
        }
        return instance;
    }

    private GameMenuScreen() {
    }

    /**
     * The background is reloaded on every show, because confirming the exit releases it and sets
     * the field to null.
     */
    public final void show(Screen prev) {
        backgroundSprite = Sprite.load("cd2.an");
        backgroundId = backgroundSprite.indexOf("1");
        backgroundSprite.setAction(backgroundId, 0);

        super.show(prev);
    }

    public final void update() {
        // Key handling only changes the cursor, and the wrap happens here. Moving up from 0 gives
        // 3, and moving down from 3 gives 0.
        if (cursor < 0) {
            cursor = 3;
        } else if (cursor > 3) {
            cursor = 0;
        }

        if (cursorSprite == null) {
            cursorSprite = Sprite.load("cz.an");
        }

        cursorId = cursorSprite.indexOf("xz");
        cursorSprite.setAction(cursorId, 0);
        cursorSprite.x = 81;
        // Rows are 32 pixels apart: cursor 2 puts the cursor sprite at y 120 + 64 = 184.
        cursorSprite.y = 120 + (cursor << 5);
    }

    @Override
    public final void paint(Graphics g) {
        parent.paint(g);
        GameUtil.tileImage(g, GameUtil.darkTile, 0, 0, screenWidth, screenHeight);

        // Volume and overlay follow soundEnabled on every paint, so a toggle takes effect on the
        // next frame. The overlay is a new copy of the background, and the other overlay is
        // dropped.
        if (soundEnabled) {
            SoundPlayer2.setVolume(10);
            g.setClip(0, 0, screenWidth, screenHeight);
            soundOnSprite = backgroundSprite.copy();
            soundOnId = soundOnSprite.indexOf("zdcd1");
            soundOnSprite.setAction(soundOnId, 0);
            soundOffSprite = null;
        } else if (!soundEnabled) {
            SoundPlayer2.setVolume(0);
            SoundPlayer2.stopSound();
            g.setClip(0, 0, screenWidth, screenHeight);
            soundOffSprite = backgroundSprite.copy();
            soundOffId = soundOffSprite.indexOf("zdcd2");
            soundOffSprite.setAction(soundOffId, 0);
            soundOnSprite = null;
        }

        if (backgroundSprite != null) {
            backgroundSprite.paint(g, 0, 0);
            backgroundSprite.nextFrame();
        }
        if (soundOffSprite != null) {
            soundOffSprite.paint(g, 0, 0);
            soundOffSprite.nextFrame();
        }
        if (soundOnSprite != null) {
            soundOnSprite.paint(g, 0, 0);
            soundOnSprite.nextFrame();
        }
        if (cursorSprite != null) {
            cursorSprite.paint(g, 0, 0);
            cursorSprite.nextFrame();
        }

        // The confirmation covers the screen in black. Its two labels sit in the bottom-left and
        // bottom-right corners, matching the left and right soft keys handled in keyPressed.
        if (confirmOpen) {
            g.setFont(font);
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(255, 255, 255);
            g.drawString("返回菜单?", screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
            g.drawString("是", 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString("否", screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    @Override
    public final void keyPressed(int keyCode) {
        // Confirming releases this menu's sprites, the intro sprite and the player's sprite, and
        // clears their fields before switching to the main menu.
        if (keyCode == GameConfig.leftSoftKey && confirmOpen) {
            Sprite.release(GameScreen.introSprite);
            GameScreen.introSprite = null;
            Sprite.release(backgroundSprite);
            backgroundSprite = null;
            Sprite.release(soundOffSprite);
            soundOffSprite = null;
            Sprite.release(soundOnSprite);
            soundOnSprite = null;
            Sprite.release(cursorSprite);
            cursorSprite = null;
            Sprite.release(GameScreen.player.sprite);
            GameScreen.player = null;
            confirmOpen = false;
            MainMenuScreen.getInstance().show(this);
        } else if (keyCode == GameConfig.rightSoftKey && confirmOpen) {
            back();
            confirmOpen = false;
            return;
        }

        // Without the confirmation open, the left soft key does nothing and the right soft key
        // returns to the previous screen. After the confirming branch above, the left soft key
        // also stops here.
        if (keyCode == GameConfig.leftSoftKey) {
            return;
        } else if (keyCode == GameConfig.rightSoftKey && !confirmOpen) {
            back();
            return;
        }

        int action = canvas.getGameAction(keyCode);
        if (action == Canvas.UP) {
            cursor--;
        } else if (action == Canvas.DOWN) {
            cursor++;
        } else if (action == Canvas.FIRE) {
            // FIRE acts on the row under the cursor: 0 returns, 1 flips the sound switch, 2 opens
            // help page 0, and 3 opens the confirmation.
            if (cursor == 0) {
                back();
            }
            if (cursor == 1) {
                soundEnabled = !soundEnabled;
            }
            if (cursor == 2) {
                HelpScreen.getInstance().show(this, 0);
            }
            if (cursor == 3) {
                confirmOpen = true;
            }
        }
    }
}

/*
 * Shows the sound setting. show loads a background sprite, and paint draws it with a back label, a
 * title and an on or off label. FIRE flips GameMenuScreen.soundEnabled. paint applies the switch
 * to the volume every frame, stopping sound when it is off, so a toggle is heard from the next
 * paint. The right soft key releases the background and returns to the previous screen.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import lhq.j2me.game.GameConfig;
import lhq.j2me.game.Screen;
import lhq.j2me.game.Sprite;

public final class SettingsScreen extends Screen {
    private static SettingsScreen instance;
    private static Sprite backgroundSprite;
    private static int backgroundId;
    private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public static SettingsScreen getInstance() {
        if (instance == null) {
            instance = new SettingsScreen();
        }
        return instance;
    }

    private SettingsScreen() {
    }

    public final void show(Screen prev) {
        backgroundSprite = Sprite.load("bangzhu.an");
        backgroundId = backgroundSprite.indexOf("1");
        backgroundSprite.setAction(backgroundId, 0);
        super.show(prev);
    }

    @Override
    public final void paint(Graphics g) {
        // backgroundSprite is null after leaving, so a later paint skips it.
        if (backgroundSprite != null) {
            backgroundSprite.paint(g, 0, 0);
            backgroundSprite.nextFrame();
        }

        g.setFont(font);
        g.setClip(0, 0, screenWidth, screenHeight);

        // 底部：返回
        g.setColor(0x00ffff00);
        // Kept 2 pixels from the right and bottom edges, over the right soft key that keyPressed
        // uses to leave.
        g.drawString("返回", screenWidth - font.stringWidth("返回") - 2,
                     screenHeight - font.getHeight() - 2, 0);

        // 标题：游戏设置
        g.setColor(255, 0, 0);
        g.drawString("游戏设置", screenWidth / 2, 50, Graphics.TOP | Graphics.HCENTER);

        if (GameMenuScreen.soundEnabled) {
            SoundPlayer2.setVolume(10);
            g.setColor(0x00ffffff);   // 白色
            g.drawString("开", screenWidth / 2, 100, Graphics.TOP | Graphics.HCENTER);
        } else {
            SoundPlayer2.setVolume(0);
            SoundPlayer2.stopSound();
            g.setColor(0);
            g.drawString("关", screenWidth / 2, 100, Graphics.TOP | Graphics.HCENTER);
        }
    }

    @Override
    public final void keyPressed(int keyCode) {
        if (keyCode == GameConfig.rightSoftKey) {
            // The background is released before leaving, and show loads it again on the next
            // visit.
            Sprite.release(backgroundSprite);
            backgroundSprite = null;
            back();
            return;
        }

        int action = canvas.getGameAction(keyCode);
        if (action == Canvas.FIRE) {
            GameMenuScreen.soundEnabled = !GameMenuScreen.soundEnabled;
        }
    }
}

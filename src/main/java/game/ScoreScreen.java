/*
 * Singleton screen that shows the stored high score over a background sprite. show loads the
 * sprite and reads the "jifen" record, and paint draws the background, the return label and the
 * score. Only the right soft key does anything: it releases the sprite and goes back. highScore is
 * public and static, so Battle compares running scores against it.
 */
package game;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import lhq.j2me.game.Sprite;
import lhq.j2me.game.GameConfig;
import lhq.j2me.game.Screen;

/**
 * 分数画面
 */
public final class ScoreScreen extends Screen {

    /**
     * 默认字体
     */
    private static Font font = Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * 单例
     */
    private static ScoreScreen instance;

    /**
     * Last loaded record; paint checks whether it is null to choose between showing highScore and
     * showing zero.
     */
    private static int[] scores;

    public static int highScore;

    /**
     * 获取单例
     */
    public static ScoreScreen getInstance() {
        if (null == instance) {
            instance = new ScoreScreen();
        }

        return instance;
    }

    private static int backgroundId;

    /**
     * 帧序列对象
     */
    private static Sprite sprite;

    /**
     * 私有构造方法
     */
    private ScoreScreen() {
    }

    /**
     * 进入这个画面时调用
     *
     */
    public final void show(Screen from) {
        // Loaded on every show with no null check. keyPressed releases it on return.
        sprite = Sprite.load("bangzhu.an");
        backgroundId = sprite.indexOf("1");
        sprite.setAction(backgroundId, 0);

        // The "jifen" record holds one int, the high score, at index 0. When it is null, highScore
        // keeps its old static value but paint shows "0".
        scores = GameConfig.store.load("jifen");
        if (scores != null) {

            highScore = scores[0];
        }

        super.show(from);
    }

    public final void update() {
    }

    /**
     * The null check skips the background once keyPressed has released the sprite.
     */
    public final void paint(Graphics g) {
        if (null != sprite) {
            sprite.paint(g, 0, 0);
            sprite.nextFrame();
        }

        g.setFont(font);
        // 设裁剪区
        g.setClip(0, 0, screenWidth, screenHeight);

        g.setColor(0xffff00);
        // 绘制返回
        g.drawString("\u8fd4\u56de", screenWidth - font.stringWidth("\u8fd4\u56de") - 2, screenHeight - font.getHeight() - 2,
                0);

        // Both lines are centred on the screen's horizontal midpoint, at 40 and 70 pixels down.
        // Example: on a 240-wide screen both are centred at x 120.
        if (scores != null) {
            g.setColor(255, 0, 0);
            g.drawString("\u6700\u9ad8\u5206;", screenWidth / 2, 40, Graphics.HCENTER | Graphics.TOP);
            g.drawString(highScore + "", screenWidth / 2, 70, Graphics.HCENTER | Graphics.TOP);
        } else {
            System.out.println("null");
            g.setColor(255, 0, 0);
            g.drawString("\u6700\u9ad8\u5206;", screenWidth / 2, 40, Graphics.HCENTER | Graphics.TOP);
            g.drawString("0", screenWidth / 2, 70, Graphics.HCENTER | Graphics.TOP);
        }

    }

    public final void keyPressed(int keyCode) {
        if (keyCode == GameConfig.rightSoftKey) {
            Sprite.release(sprite);  //清空，以便下次再使用
            sprite = null;
            back();
            return;
        }

    }
}

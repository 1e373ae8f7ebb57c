/*
 * Singleton screen that shows either help or about text over a looping background sprite. show
 * loads the sprite if needed, loads each text file once, builds a new ScrollText for the chosen
 * type and then passes control to Screen.show. paint draws the background, the return label and
 * the text each frame, and keyPressed scrolls the text or releases the sprite and goes back.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import lhq.j2me.game.Sprite;
import lhq.j2me.game.GameConfig;
import lhq.j2me.game.Screen;

/**
 * 帮助画面
 */
public final class HelpScreen extends Screen {

    /**
     * 默认字体
     */
    private static Font font = Font.getFont(Font.FACE_SYSTEM,
            Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * 单例
     */
    private static HelpScreen instance;

    private static ScrollText textView;

    private static String helpText;

    private static String aboutText;

    /**
     * 获取单例
     */
    public static HelpScreen getInstance() {
        if (null == instance) {
            instance = new HelpScreen();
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
    private HelpScreen() {
    }

    /**
     * 进入这个画面时调用
     *
     * @param type 0-游戏帮助 1-软件信息
     */
    public final void show(Screen from, int type) {
        // keyPressed releases the sprite and sets it to null on return, so each visit reloads it.
        if (null == sprite) {
            sprite = Sprite.load("bangzhu.an");

        }
        backgroundId = sprite.indexOf("1");
        sprite.setAction(backgroundId, 0);

        if (null == helpText) {
            // Each text is cached in a static field after its first load, so later visits reuse
            // it.
            helpText = GameUtil.loadText("/help.txt", "utf-8", "help");
        }

        if (null == aboutText) {
            aboutText = GameUtil.loadText("/about.txt", "utf-8", "about");
        }

        // Only types 0 and 1 build a view; any other type keeps the ScrollText from the previous
        // visit, and textView stays null if none has been built yet.
        if (0 == type) {
            // A 160 by 240 area with 4 pixels between lines and no auto scroll, so UP and DOWN
            // move the text one line at a time.
            textView = new ScrollText(helpText, 160, 240, 4,
                    null, false);
        }

        if (1 == type) {
            textView = new ScrollText(aboutText, 160, 240, 4,
                    null, false);
        }

        textView.setColor(0xffffff);
        super.show(from);
    }

    public final void paint(Graphics g) {
        g.setFont(font);
        //绘制帧的图片
        if (null != sprite) {
            sprite.paint(g, 0, 0);
            sprite.nextFrame();
        }

        // 设裁剪区
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0xffff00);
        // 绘制返回
        g.drawString("\u8fd4\u56de", screenWidth - font.stringWidth("\u8fd4\u56de") - 2, screenHeight - font.getHeight() - 2,
                0);

        // Runs every frame, so the colour set in show is replaced on the first paint.
        textView.setColor(0x141715);

        // ScrollText narrows the clip to its own area, so the return label must be drawn before
        // this call.
        textView.paint(g, 45, 40);

    }


    public final void keyPressed(int keyCode) {
        if (keyCode == GameConfig.rightSoftKey) {
            Sprite.release(sprite);  //清空，以便下次再使用
            sprite = null;
            back();
            return;
        }

        // Other keys are mapped to game actions; only UP and DOWN have any effect.
        int action = canvas.getGameAction(keyCode);

        if (action == Canvas.UP) {
            textView.scrollUp();
        } else if (action == Canvas.DOWN) {
            textView.scrollDown();
        }
    }

}

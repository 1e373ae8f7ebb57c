/*
 * Wraps text into lines that fit a fixed width and draws them in one of two modes. In static mode,
 * paint shows visibleLines lines starting at scrollIndex, which scrollUp and scrollDown move. In
 * auto mode, every paint call shifts the block up by scrollStep from scrollY and sets finished
 * once the text has passed the top. The constructor derives line height, visible lines and total
 * height, which paint uses together with the graphics clip.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScrollText
{


    /**
     * 默认字体
     */
    private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
            Font.SIZE_SMALL);

    private Vector lines; // 文字行数据集合

    private int width; // 显示区域宽度

    private int height; // 显示区域高度

    private int visibleLines; // 可见行数

    private int lineHeight; // 一行的高度（含行间距）

    private int scrollIndex = 0; // 开始显示的行数（只用于静滚字幕）

    private int color = 0;

    private boolean autoScroll = false; // 是否动态滚动（只用于滚动字幕）

    private boolean started = false; // 是否已经开始滚动（只用于滚动字幕）

    private boolean finished = false; // 是否结束滚动（只用于滚动字幕）

    private int scrollY; // 上次滚动完成后文字的Y位置

    private int totalHeight; // 文字高度

    private int scrollStep = 2; // 滚动步长

    /**
     * 构造方法
     *
     * @param text         要显示的文字
     * @param width        显示区域宽度
     * @param height       显示区域高度
     * @param lineInterval 行间距
     * @param font         指定字体，为null则使用默认字体
     * @param autoScroll   是否动态滚动
     */
    public ScrollText(String text, int width, int height, int lineInterval,
                      Font font, boolean autoScroll) {
        this.width = width;
        this.height = height;
        if (font != null) {
            this.font = font;
        }
        // Wraps to width - 2 pixels; a null result becomes an empty list, so size checks and
        // painting need no null test.
        lines = GameUtil.wrapText(text, this.font, this.width - 2);
        if (lines == null) {
            lines = new Vector();
        }
        // Example: a 12-pixel font with lineInterval 4 gives lineHeight 16, so a height of 240
        // shows 15 lines.
        lineHeight = this.font.getHeight() + lineInterval;

        // A positive height, or no lines at all, keeps the given height. Otherwise the height is
        // fitted to the text minus the gap after the last line, and every line is visible.
        // Example: 3 lines of 16 with interval 4 give a height of 44.
        if (this.height > 0 || lines.size() <= 0) {
            // 指定了区域高度
            visibleLines = this.height / lineHeight;
        } else {
            // 未指定高度，按文字行数计算
            this.height = lines.size() * lineHeight;
            if (lines.size() > 1) {
                this.height -= (lineInterval);
            }
            // full visible
            visibleLines = lines.size();
        }

        this.autoScroll = autoScroll;
        totalHeight = lines.size() * lineHeight;
        // Auto scrolling starts with the text halfway down the area.
        scrollY = this.height / 2;
    }

    /**
     * 开始动态滚动
     */
    public final void start() {
        started = true;
        autoScroll = true;
    }

    /**
     * 设置颜色<br>
     * color值定义：0xrrggbb
     */
    public final void setColor(int color) {
        this.color = color;
    }

    /**
     * 设置动态滚动的初始Y位置（只对动态滚动有效）
     */
    public final void setScrollY(int scrollY) {
        this.scrollY = scrollY;
    }

    /**
     * 获得显示区域宽度
     */
    public final int getWidth() {
        return width;
    }

    /**
     * 设置动态滚动步长，数值越大滚动速度越快
     */
    public final void setScrollStep(int scrollStep) {
        this.scrollStep = scrollStep;
    }

    /**
     * 获得显示区域高度
     */
    public final int getHeight() {
        return height;
    }

    /**
     * 静滚字幕往上滚动一行
     */
    public final void scrollUp() {
        if (scrollIndex > 0) {
            scrollIndex--;
        }
    }

    /**
     * 静滚字幕往下滚动一行
     */
    public final void scrollDown() {
        // scrollIndex stops where the last line becomes the bottom visible line. Example: 20 lines
        // with 15 visible allow scrollIndex up to 5.
        if ((scrollIndex + visibleLines) < lines.size()) {
            scrollIndex++;
        }
    }

    /**
     * 静滚字幕是否可以往下滚动
     */
    public final boolean canScrollDown() {
        if ((scrollIndex + visibleLines) < lines.size()) {
            return true;
        }

        return false;
    }

    /**
     * 是否结束滚动
     */
    public final boolean isFinished() {
        return finished;
    }

    /**
     * 绘制
     *
     */
    public final void paint(Graphics g, int x, int y) {
        g.setFont(font);
        // 剪切区域检查
        int x1 = x;
        int y1 = y;
        int x2 = x + width;
        // The drawing area is intersected with the current clip and then widened by one pixel on
        // each side. The clip is left set this way after paint returns.
        int y2 = y + height;

        if (x < g.getClipX()) {
            x1 = g.getClipX();
        }
        if (y < g.getClipY()) {
            y1 = g.getClipY();
        }
        if (x2 > g.getClipX() + g.getClipWidth()) {
            x2 = g.getClipX() + g.getClipWidth();
        }
        if (y2 > g.getClipY() + g.getClipHeight()) {
            y2 = g.getClipY() + g.getClipHeight();
        }

        g.setClip(x1 - 1, y1 - 1, x2 - x1 + 2, y2 - y1 + 2);

        if (this.autoScroll) { // 滚动字幕
            int startY = y;

            // Scrolling runs only when the text is taller than the area or start has been called;
            // otherwise the lines are drawn from y without moving.
            if (this.totalHeight > this.height || this.started) { // 开始滚动
                startY += scrollY;

                scrollY -= scrollStep;
                // Once the bottom of the text has moved above the area's top, it restarts from the
                // bottom edge and finished is set, and scrolling continues after that. Example:
                // with totalHeight 160, this happens when scrollY drops below -160.
                if (scrollY + totalHeight < 0) { // 结束滚动
                    scrollY = this.height;
                    finished = true;
                }
            }

            // Every line is drawn in auto mode, and the clip hides lines outside the area.
            for (int i = 0; i < lines.size(); i++) {
                char[] chs = (char[]) lines.elementAt(i);
                g.setColor(color);
                g.drawChars(chs, 0, chs.length, x, startY, 0);
                startY += lineHeight;
            }
        } else { // 静滚字幕
            // endIndex is capped at the line count for a last page that is not full.
            int endIndex = scrollIndex + visibleLines;
            if (endIndex > lines.size()) {
                endIndex = lines.size();
            }

            int startY = y;
            for (int i = scrollIndex; i < endIndex; i++) {
                char[] chs = (char[]) lines.elementAt(i);
                g.setColor(color);
                g.drawChars(chs, 0, chs.length, x, startY, 0);
                startY += lineHeight;
            }
        }
    }
}

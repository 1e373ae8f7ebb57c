/*
 * Loads text resources, wraps text into lines and fills screen areas with translucent tiles.
 * loadText reads a whole resource into a String and can cut out the part between <name> and
 * </name>. wrapText splits text into char arrays that fit a Font width, and tileImage repeats an
 * image across a clipped region. createTile builds the two 40x40 half-transparent tiles kept in
 * darkTile and blueTile, which the static block fills once when the class loads.
 */
package game;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameUtil {

    public static Image darkTile;
    public static Image blueTile;

    static {
        // Alpha 125 out of 255 makes each tile just under half opaque.
        if (darkTile == null) {
            darkTile = createTile(40, 40, 0x000000, 125);
        }
        if (blueTile == null) {
            blueTile = createTile(40, 40, 0x0075A9, 125);
        }
    }

    /* 读取文本资源，可只截取指定标签之间的内容 */
    public static String loadText(String filename, String charsetName, String clipName) {
        DataInputStream dis = null;
        try {
            System.out.println("loadtxt:" + filename);
            // Any exception while opening, reading or decoding, including a resource that is not
            // found, ends in the catch below, prints the filename and makes the method return
            // null.
            dis = new DataInputStream(filename.getClass().getResourceAsStream(filename));
            byte[] buf = new byte[1024]; // 每次读取的数据的最大量
            ByteArrayOutputStream baos = new ByteArrayOutputStream(buf.length);
            int numRead = dis.read(buf); // 读取的实际长度
            while (numRead != -1) { // 文件尚未读取完毕
                baos.write(buf, 0, numRead);
                numRead = dis.read(buf);
            }
            byte[] textBytes = baos.toByteArray();
            String text = null;
            if (charsetName == null) {
                text = new String(textBytes);
            } else {
                text = new String(textBytes, charsetName);
            }
            if (clipName != null) { // 需要截取其中某一段数据
                int startIndex = text.indexOf("<" + clipName + ">");
                if (startIndex != -1) {
                    int endIndex = text.indexOf("</" + clipName + ">");
                    if (endIndex != -1) {
                        // Skips the opening tag, whose length is the name plus 2 for the angle
                        // brackets. Example: clipName "a" in "x<a>hi</a>" gives startIndex 1,
                        // content start 4 and endIndex 6, so the result is "hi". If either tag is
                        // missing, the whole text is returned.
                        text = text.substring(startIndex + clipName.length() + 2, endIndex);
                    }
                }
            }
            return text;
        } catch (Exception e) {
            System.out.println(filename + " load error");
        } finally {
            try {
                dis.close(); // releases
            } catch (Exception e2) {
            }
        }
        return null;
    }

    /*
     * 分段处理字符串：把超出显示宽度的文本分为多行进行显示
     * 1. text: 待处理的字符串
     * 2. font: 字符串的显示方案，即字号大小
     * 3. maxWidth: 显示的最大宽度
     * 4. 返回处理之后的Vector对象，每个元素是一行的字符数组
     */
    public static Vector wrapText(String text, Font font, int maxWidth) {
        Vector wrappedText = new Vector();
        StringBuffer lineBuilder = new StringBuffer();
        // One CJK character's width is kept as a margin: a line breaks once its width exceeds
        // maxWidth minus that width.
        int cjkCharWidth = font.charWidth('\u56fd');
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '\n' || ch == '&') { // 换行符
                wrappedText.addElement(lineBuilder.toString().toCharArray());
                lineBuilder.setLength(0);
            } else if (ch != '\r' && ch != '\t') { // 跳过回车和制表符
                lineBuilder.append(ch);
                if (font.stringWidth(lineBuilder.toString()) > maxWidth - cjkCharWidth) {
                    // When the next character is punctuation, the last character is taken back and
                    // i is decreased. It is then read again as the first character of the next
                    // line, so the punctuation follows it instead of opening a line.
                    if (i + 1 < text.length()) {
                        char nextChar = text.charAt(i + 1);
                        if (nextChar == '，' || nextChar == '；' || nextChar == '。' || nextChar == '！' || nextChar == '？' || nextChar == '、' || nextChar == '：'|| nextChar == ','
                                || nextChar == ';' || nextChar == '.' || nextChar == '!' || nextChar == '?' || nextChar == ':') {
                            lineBuilder.deleteCharAt(lineBuilder.length() - 1);
                            i--;
                        }
                    }
                    wrappedText.addElement(lineBuilder.toString().toCharArray());
                    lineBuilder.setLength(0);
                }
            }
            // Keeps a final line that has no terminator. If the last character has just caused a
            // wrap, this adds an empty line, which the check below removes.
            if (i == text.length() - 1) { // 最后一个字符，收尾剩下的一行
                wrappedText.addElement(lineBuilder.toString().toCharArray());
            }
        }
        if (wrappedText.size() > 0) {
            char[] lastLine = (char[]) wrappedText.lastElement();
            if (lastLine.length <= 0) {
                wrappedText.removeElementAt(wrappedText.size() - 1);
            }
        }
        return wrappedText;
    }

    /*
     * 以某一图片为基准，平铺指定的区域
     * 1. gc: 绘图上下文
     * 2. tile: 平铺用的图片
     * 3. yy: 未使用
     * 4. topY: 平铺区域的起始纵坐标
     * 5. screenWidth: 平铺区域的宽度
     * 6. screenHeight: 平铺区域的高度
     */
    public static void tileImage(Graphics gc, Image tile, int yy, int topY, int screenWidth, int screenHeight) {
        gc.setClip(0, topY, screenWidth, screenHeight);
        // Draws left to right along a row, then moves down one tile height, until a row would
        // start at or below topY + screenHeight. At least one tile is always drawn.
        for (int xx = 0, yInc = topY;;) {
            gc.drawImage(tile, xx, yInc, 0);
            if ((xx += tile.getWidth()) >= screenWidth) {
                xx = 0;
                if ((yInc += tile.getHeight()) >= topY + screenHeight) {
                    break;
                }
            }
        }
    }

    /*
     * 生成一张填充了指定颜色和透明度的图片
     * 1. width: 未使用，图片固定为 40x40
     * 2. height: 未使用，图片固定为 40x40
     * 3. fillColor: RGB格式的颜色
     * 4. alpha: 透明度信息
     */
    private static Image createTile(int width, int height, int fillColor, int alpha) {
        Image image = Image.createImage(40, 40);
        Graphics graphics = image.getGraphics();
        graphics.setColor(fillColor);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        int iconWidth = image.getWidth();
        int iconHeight = image.getHeight();
        int[] pixels = new int[iconWidth * iconHeight];
        image.getRGB(pixels, 0, iconWidth, 0, 0, iconWidth, iconHeight);
        for (int i = 0; i < pixels.length; i++) {
            int pixelAlpha = pixels[i] >> 24;
            if (pixelAlpha != 0) {
                // Keeps the RGB bits and puts alpha in the top byte. With alpha 125 and color
                // 0x0075A9, the pixel becomes 0x7D0075A9.
                pixels[i] = pixels[i] & 0xffffff | alpha << 24;
            }
        }
        return Image.createRGBImage(pixels, iconWidth, iconHeight, true);
    }
}

/*
 * Loads animated sprites from text descriptions, then plays and draws them. load parses image, box
 * and action lines into parallel arrays per action: names, frame sequences, and boxes indexed by
 * box number. setAction and nextFrame move a play position through the chosen sequence, paint
 * draws the current cell through drawCell, and getBox feeds collides and GameMap.checkTile.
 * readLines and split are the text readers GameMap also uses. copy shares every loaded array and
 * duplicates only position and playback state.
 */
package lhq.j2me.game;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 精灵：一张切成等大帧的图片，若干动作（帧序列）和每个动作的碰撞框。
 * 精灵文件(.an)每行一项：
 * image 图片 帧宽 帧高 锚点x 锚点y
 * box 编号 x y 宽 高（相对锚点；在第一个动作之前对所有动作有效，在动作行之后只对该动作有效）
 * action 名称 帧 帧 ...（按播放顺序，重复一帧即停留一帧）
 */
public final class Sprite {

    /**
     * 锚点坐标
     */
    public int x;
    public int y;

    /**
     * 图片，frames[0]为切帧用的整张图
     */
    public Image frames[];

    /**
     * 当前动作的碰撞框，boxes[编号] = {x, y, 宽, 高}，没有该编号时为null
     */
    public int boxes[][];

    /**
     * Cell size used to slice frames[0], and the anchor's offset inside a cell. With anchor (12,
     * 20), paint puts the cell's top-left at (x - 12, y - 20).
     */
    private int frameWidth;
    private int frameHeight;
    private int anchorX;
    private int anchorY;
    /**
     * Parallel arrays indexed by action number: actionFrames[i] is the cell sequence of action i,
     * and actionBoxes[i][n] is box n of that action, or null.
     */
    private String actionNames[];
    private int actionFrames[][];
    private int actionBoxes[][][];

    // 播放状态
    private int action;
    /**
     * frameIndex points into actionFrames[action], played counts completed passes, times 0 means
     * loop forever, and finished freezes the index on the last frame.
     */
    private int frameIndex;
    private int times;
    private int played;
    private boolean finished;

    private Sprite() {
    }

    /**
     * 读取资源"/" + file描述的精灵
     */
    public static Sprite load(String file) {
        Sprite sprite = new Sprite();
        Vector names = new Vector();
        Vector frameLists = new Vector();
        Vector boxLists = new Vector();
        // Boxes read before the first action line. Each action line copies this list into its own,
        // and later box lines add only to the newest action.
        Vector common = new Vector();
        Vector lines = readLines(file);
        try {
            for (int i = 0; i < lines.size(); i++) {
                String w[] = split((String) lines.elementAt(i));
                if (w[0].equals("image")) {
                    sprite.frames = new Image[] { Image.createImage("/" + w[1]) };
                    sprite.frameWidth = Integer.parseInt(w[2]);
                    sprite.frameHeight = Integer.parseInt(w[3]);
                    sprite.anchorX = Integer.parseInt(w[4]);
                    sprite.anchorY = Integer.parseInt(w[5]);
                } else if (w[0].equals("box")) {
                    // Holds number, x, y, width, height; the number later becomes the box's index
                    // in the action's array.
                    int box[] = new int[5];
                    for (int j = 0; j < 5; j++) {
                        box[j] = Integer.parseInt(w[j + 1]);
                    }
                    if (names.size() == 0) {
                        common.addElement(box);
                    } else {
                        ((Vector) boxLists.lastElement()).addElement(box);
                    }
                } else if (w[0].equals("action")) {
                    names.addElement(w[1]);
                    // Every word after the name is a cell index. An action line with no numbers
                    // gives an empty sequence, which paint skips.
                    int seq[] = new int[w.length - 2];
                    for (int j = 0; j < seq.length; j++) {
                        seq[j] = Integer.parseInt(w[j + 2]);
                    }
                    frameLists.addElement(seq);
                    Vector boxes = new Vector();
                    // The list is copied so boxes added for one action do not appear in the
                    // others.
                    for (int j = 0; j < common.size(); j++) {
                        boxes.addElement(common.elementAt(j));
                    }
                    boxLists.addElement(boxes);
                }
            }
        } catch (Exception e) {
            // A parse error is printed rather than thrown.
            System.out.println("load sprite error:" + file);
            e.printStackTrace();
        }
        int count = names.size();
        sprite.actionNames = new String[count];
        sprite.actionFrames = new int[count][];
        sprite.actionBoxes = new int[count][][];
        for (int i = 0; i < count; i++) {
            sprite.actionNames[i] = (String) names.elementAt(i);
            sprite.actionFrames[i] = (int[]) frameLists.elementAt(i);
            Vector list = (Vector) boxLists.elementAt(i);
            int size = 0;
            // The array is one longer than the highest box number, so numbers may leave gaps:
            // boxes 0 and 3 give length 4, with slots 1 and 2 null, which getBox reports as
            // absent.
            for (int j = 0; j < list.size(); j++) {
                size = Math.max(size, ((int[]) list.elementAt(j))[0] + 1);
            }
            sprite.actionBoxes[i] = new int[size][];
            for (int j = 0; j < list.size(); j++) {
                int box[] = (int[]) list.elementAt(j);
                // Stored without the number as {x, y, width, height} relative to the anchor. A
                // later box with the same number replaces an earlier one, so a box given after the
                // action line overrides a common box.
                sprite.actionBoxes[i][box[0]] = new int[] { box[1], box[2], box[3], box[4] };
            }
        }
        // Begins on action 0, looping. With no actions, boxes stays null, and paint and nextFrame
        // return at once because actionFrames is empty.
        sprite.start(0, 0);
        return sprite;
    }

    /**
     * frames[0]为图片"/" + file的精灵
     */
    public static Sprite loadImages(String file) {
        Sprite sprite = new Sprite();
        try {
            // A missing image is printed and leaves frames null.
            sprite.frames = new Image[] { Image.createImage("/" + file) };
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sprite;
    }

    /**
     * 动作编号，没有该动作时为-1
     */
    public int indexOf(String name) {
        // The null check lets a sprite from loadImages, which has no action names, return -1.
        for (int i = 0; actionNames != null && i < actionNames.length; i++) {
            if (actionNames[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 播放动作：times为播放次数，0为无限循环。已有的动作以同样次数再设时不改播放状态，
     * 不论是否已播放完；次数不同时从头播放
     */
    public void setAction(int id, int times) {
        // An id out of range, including -1 from an unknown name, leaves the current action
        // untouched.
        if (id < 0 || id >= actionFrames.length || id == action && times == this.times) {
            return;
        }
        start(id, times);
    }

    public void setActionByName(String name, int times) {
        setAction(indexOf(name), times);
    }

    private void start(int id, int times) {
        action = id;
        this.times = times;
        frameIndex = 0;
        played = 0;
        finished = false;
        // Collision checks use the new action's boxes from here on.
        boxes = actionBoxes.length > 0 ? actionBoxes[id] : null;
    }

    public int getAction() {
        return action;
    }

    /**
     * 动作是否已播放完指定次数
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * 下一帧：最后一帧之后重新开始，播放够次数后停在最后一帧
     */
    public void nextFrame() {
        if (finished || actionFrames.length == 0) {
            return;
        }
        // For sequence {3, 3, 4} with times 2, the index wraps to 0 after the third frame with
        // played 1. On the second wrap, played reaches 2, finished is set, and the index steps
        // back to 2 so cell 4 stays drawn.
        if (++frameIndex >= actionFrames[action].length) {
            played++;
            if (times > 0 && played >= times) {
                finished = true;
                frameIndex--;
            } else {
                frameIndex = 0;
            }
        }
    }

    /**
     * 绘制当前帧，锚点在(x + dx, y + dy)
     */
    public void paint(Graphics g, int dx, int dy) {
        if (frames == null || actionFrames.length == 0 || actionFrames[action].length == 0) {
            return;
        }
        // nextFrame keeps frameIndex inside the current sequence, so this lookup stays in range.
        drawCell(g, frames[0], frameWidth, frameHeight, actionFrames[action][frameIndex],
                x + dx - anchorX, y + dy - anchorY);
    }

    /**
     * 画出图片中第index格（从左到右，从上到下），裁剪区留在这一格
     */
    static void drawCell(Graphics g, Image image, int w, int h, int index, int px, int py) {
        // Cells count left to right, then top to bottom. A 96-pixel-wide image with 24-pixel cells
        // has 4 columns, so index 6 is row 1, column 2, and the image is drawn shifted by (-48,
        // -24) so that cell lands at (px, py).
        int columns = image.getWidth() / w;
        // A negative index, an index past the last whole cell, an image narrower than w, or h
        // taller than the image (zero rows) all draw nothing.
        if (columns <= 0 || index < 0 || index >= columns * (image.getHeight() / h)) {
            return;
        }
        g.setClip(px, py, w, h);
        g.drawImage(image, px - index % columns * w, py - index / columns * h, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * 同样的帧和动作，自己的位置和播放状态
     */
    public Sprite copy() {
        Sprite sprite = new Sprite();
        sprite.x = x;
        sprite.y = y;
        // The image and action arrays are shared with the original; release on either sprite
        // clears only that sprite's reference.
        sprite.frames = frames;
        sprite.boxes = boxes;
        sprite.frameWidth = frameWidth;
        sprite.frameHeight = frameHeight;
        sprite.anchorX = anchorX;
        sprite.anchorY = anchorY;
        sprite.actionNames = actionNames;
        sprite.actionFrames = actionFrames;
        sprite.actionBoxes = actionBoxes;
        sprite.action = action;
        sprite.frameIndex = frameIndex;
        sprite.times = times;
        sprite.played = played;
        sprite.finished = finished;
        return sprite;
    }

    /**
     * 释放精灵的图片
     */
    public static void release(Sprite sprite) {
        if (sprite != null) {
            // Copies keep their own reference to the image. This sprite's paint then returns at
            // once because frames is null.
            sprite.frames = null;
        }
    }

    /**
     * a的boxA号框与b的boxB号框是否重叠，任一方没有该框时为false。最后一个参数不用
     */
    public static boolean collides(Sprite a, int boxA, Sprite b, int boxB, Object unused) {
        int ra[] = a.getBox(boxA);
        int rb[] = b.getBox(boxB);
        if (ra == null || rb == null) {
            return false;
        }
        // The boxes are treated as half-open, so edges that only touch do not count: a box
        // spanning x 60 to 84 and one starting at 84 give 84 < 84, which is false.
        return a.x + ra[0] < b.x + rb[0] + rb[2] && b.x + rb[0] < a.x + ra[0] + ra[2]
                && a.y + ra[1] < b.y + rb[1] + rb[3] && b.y + rb[1] < a.y + ra[1] + ra[3];
    }

    int[] getBox(int index) {
        // An out-of-range number and a gap slot both give null, which callers treat as no box.
        return boxes != null && index >= 0 && index < boxes.length ? boxes[index] : null;
    }

    /**
     * 读取文本资源"/" + file的非空行
     */
    static Vector readLines(String file) {
        Vector lines = new Vector();
        try {
            // Class.getResourceAsStream returns null for a missing resource. The read then throws,
            // the catch prints the file, and an empty list is returned.
            InputStream in = Sprite.class.getResourceAsStream("/" + file);
            StringBuffer line = new StringBuffer();
            int c;
            while (true) {
                c = in.read();
                // End of stream flushes the last line even without a final newline. Carriage
                // returns are dropped so CRLF text works, and each byte becomes one char, so
                // multi-byte characters split into several chars.
                if (c == -1 || c == '\n') {
                    // Lines are trimmed and blank ones dropped, so GameMap's line positions count
                    // only non-blank lines.
                    if (line.toString().trim().length() > 0) {
                        lines.addElement(line.toString().trim());
                    }
                    line.setLength(0);
                    if (c == -1) {
                        break;
                    }
                } else if (c != '\r') {
                    line.append((char) c);
                }
            }
            in.close();
        } catch (Exception e) {
            System.out.println("load error:" + file);
        }
        return lines;
    }

    /**
     * 按空格切分一行
     */
    static String[] split(String line) {
        Vector words = new Vector();
        int start = 0;
        while (start < line.length()) {
            int end = line.indexOf(' ', start);
            if (end < 0) {
                end = line.length();
            }
            // A run of spaces yields no empty words, because end equals start there: "a  b" gives
            // [a, b]. Tabs are not separators.
            if (end > start) {
                words.addElement(line.substring(start, end));
            }
            start = end + 1;
        }
        String w[] = new String[words.size()];
        words.copyInto(w);
        return w;
    }
}

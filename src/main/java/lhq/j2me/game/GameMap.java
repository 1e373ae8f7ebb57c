/*
 * Loads a tile map and its sprites from a text resource and draws them. The constructor reads the
 * header and one digit per tile, then builds a Sprite for each placement line and keeps that
 * line's key=value pairs. Placed sprites stay reachable by number, while a separate draw list can
 * gain or lose sprites through addSprite and removeSprite. refresh sorts the draw list by y, and
 * paint draws every tile, then each listed sprite, advancing its animation. checkTile turns a
 * sprite's collision box into the highest tile value under it.
 */
package lhq.j2me.game;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 地图。地图文件(.m)：
 * tiles 图片 格子大小 列数 行数
 * 然后每行一行格子的数字（格子值，9为墙），
 * 然后每行一个精灵：anfile=精灵文件 x=横坐标 y=纵坐标 [action=起始动作]
 */
public final class GameMap {

    private Image tileImage;
    private int tileSize;
    private int columns;
    private int rows;
    /**
     * Indexed tiles[row][column]. A cell that its text line does not reach stays 0.
     */
    private int tiles[][];

    /**
     * 地图文件放置的精灵的属性和精灵
     */
    private Vector properties = new Vector();
    private Vector placed = new Vector();

    /**
     * 绘制的精灵
     */
    private Vector sprites = new Vector();

    public GameMap(String file) {
        Vector lines = Sprite.readLines(file);
        try {
            String w[] = Sprite.split((String) lines.elementAt(0));
            tileImage = Image.createImage("/" + w[1]);
            tileSize = Integer.parseInt(w[2]);
            columns = Integer.parseInt(w[3]);
            rows = Integer.parseInt(w[4]);
            // Each character becomes its digit value, so '9' gives 9. A line shorter than the
            // column count leaves the rest of its row at 0.
            tiles = new int[rows][columns];
            for (int r = 0; r < rows; r++) {
                String line = (String) lines.elementAt(r + 1);
                for (int c = 0; c < columns && c < line.length(); c++) {
                    tiles[r][c] = line.charAt(c) - '0';
                }
            }
            // Every line after the tile rows is a placement. A word without '=' makes indexOf
            // return -1, substring then throws, and the catch ends loading with the sprites read
            // so far kept.
            for (int i = rows + 1; i < lines.size(); i++) {
                Hashtable props = new Hashtable();
                w = Sprite.split((String) lines.elementAt(i));
                for (int j = 0; j < w.length; j++) {
                    int eq = w[j].indexOf('=');
                    props.put(w[j].substring(0, eq), w[j].substring(eq + 1));
                }
                Sprite sprite = Sprite.load((String) props.get("anfile"));
                sprite.x = Integer.parseInt((String) props.get("x"));
                sprite.y = Integer.parseInt((String) props.get("y"));
                if (props.get("action") != null) {
                    // A named start action loops (times 0). An unknown name gives index -1, which
                    // setAction ignores.
                    sprite.setActionByName((String) props.get("action"), 0);
                }
                // The same sprite goes into both lists, so properties and placed stay aligned by
                // index. Removing a sprite from the draw list leaves getSprite(i) and
                // getProperty(i, ...) working.
                properties.addElement(props);
                placed.addElement(sprite);
                sprites.addElement(sprite);
            }
        } catch (Exception e) {
            System.out.println("load map error:" + file);
            e.printStackTrace();
        }
    }

    public int getSpriteCount() {
        return placed.size();
    }

    public String getProperty(int i, String key) {
        return (String) ((Hashtable) properties.elementAt(i)).get(key);
    }

    public Sprite getSprite(int i) {
        return (Sprite) placed.elementAt(i);
    }

    public Vector getSprites() {
        return sprites;
    }

    public void addSprite(Sprite sprite) {
        sprites.addElement(sprite);
    }

    public void removeSprite(Sprite sprite) {
        sprites.removeElement(sprite);
    }

    /**
     * 按y排序，下面的精灵画在上面的之上
     */
    public void refresh() {
        // A stable insertion sort: sprites with equal y keep their order, and a list already
        // sorted from the last frame is passed over with one comparison per sprite. Larger y ends
        // up later in the list and is painted over smaller y.
        for (int i = 1; i < sprites.size(); i++) {
            Sprite sprite = (Sprite) sprites.elementAt(i);
            int j = i;
            while (j > 0 && ((Sprite) sprites.elementAt(j - 1)).y > sprite.y) {
                sprites.setElementAt(sprites.elementAt(j - 1), j);
                j--;
            }
            sprites.setElementAt(sprite, j);
        }
    }

    /**
     * 画格子，再画每个精灵并前进一帧
     */
    public void paint(Graphics g) {
        // Each tile value is used as the cell index in the tile image, so value 9 draws the tenth
        // cell.
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                Sprite.drawCell(g, tileImage, tileSize, tileSize, tiles[r][c], c * tileSize, r * tileSize);
            }
        }
        for (int i = 0; i < sprites.size(); i++) {
            Sprite sprite = (Sprite) sprites.elementAt(i);
            // Offsets of 0 mean map coordinates are used as screen coordinates.
            sprite.paint(g, 0, 0);
            // Animation advances only when a sprite is painted, so a sprite taken off the draw
            // list stops on its current frame.
            sprite.nextFrame();
        }
    }

    /**
     * 精灵的box号框覆盖的格子中最大的格子值，最后一个参数不用
     */
    public int checkTile(Sprite sprite, int box, Object unused) {
        int r[] = sprite.getBox(box);
        if (r == null) {
            return 0;
        }
        int max = 0;
        // The box edges become tile indices, clamped to the map. With tileSize 24, x 60 and a box
        // at -10 of width 20, left is 50/24 = 2 and right is 69/24 = 2. The -1 keeps a box ending
        // exactly on a tile boundary out of the next tile: a box from 48 of width 24 gives right
        // 71/24 = 2, not 3.
        int left = Math.max(0, (sprite.x + r[0]) / tileSize);
        int right = Math.min(columns - 1, (sprite.x + r[0] + r[2] - 1) / tileSize);
        int top = Math.max(0, (sprite.y + r[1]) / tileSize);
        int bottom = Math.min(rows - 1, (sprite.y + r[1] + r[3] - 1) / tileSize);
        for (int row = top; row <= bottom; row++) {
            for (int c = left; c <= right; c++) {
                // Taking the maximum means a box over both a 0 tile and a 9 tile reports 9.
                max = Math.max(max, tiles[row][c]);
            }
        }
        return max;
    }

    public int getWidth() {
        return columns * tileSize;
    }

    public int getHeight() {
        return rows * tileSize;
    }
}

package game;

import java.util.Random;
import java.util.Vector;

import lhq.j2me.game.Sprite;

/**
 * Wanders on its own in steps of 6 and turns to a random stop key whenever a move is blocked.
 * Instances are kept in the shared movers Vector, which KeyController scans.
 */
public final class Mover {

    /**
     * Holds Mover instances. KeyController casts each element to Mover.
     */
    public static Vector movers = new Vector(); // 移动控制器
    /**
     * The key ids are static, so every Mover shares the ids looked up by the most recently
     * constructed one.
     */
    private static int sdKeyId; // 朝上停顿的动作索引
    private static int xdKeyId; // 朝下停顿的动作索引
    private static int zdKeyId; // 朝左停顿的动作索引
    private static int ydKeyId; // 朝右停顿的动作索引
    private static int szKeyId; // 向上行走的动作索引
    private static int xzKeyId; // 向下行走的动作索引
    private static int zzKeyId; // 向左行走的动作索引
    private static int yzKeyId; // 向右行走的动作索引
    public Sprite sprite; // 对应的精灵
    private static Random rng = new Random(); // 随机数生成器
    private int pendingAction; // 待播放的表情动画编号，0 表示没有

    /**
     * Looks up the eight key ids by name through indexOf(), then starts on xzKeyId with 5.
     */
    public Mover(Sprite sprite) { // 移动器实例化和构造
        this.sprite = sprite;
        sdKeyId = this.sprite.indexOf("sd");
        xdKeyId = this.sprite.indexOf("xd");
        zdKeyId = this.sprite.indexOf("zd");
        ydKeyId = this.sprite.indexOf("yd");
        szKeyId = this.sprite.indexOf("sz");
        xzKeyId = this.sprite.indexOf("xz");
        zzKeyId = this.sprite.indexOf("zz");
        yzKeyId = this.sprite.indexOf("yz");
        this.sprite.setAction(xzKeyId, 5);
    }

    /**
     * Order matters: move first, then consume any pending effect from last frame, then test the
     * new position and undo the step if it is blocked.
     */
    public final void update() { // 每帧按当前动作移动，并处理碰撞
        int key = sprite.getAction(); // 当前的动作索引
        int xx = 0; // 本帧的横向位移
        int yy = 0; // 本帧的纵向位移
        // Only the four walk keys move, 6 per frame. Stop keys leave xx and yy at 0, so undoing a
        // blocked step does nothing for them.
        if (key == xzKeyId) {
            yy += 6;
        }
        if (key == szKeyId) {
            yy -= 6;
        }
        if (key == zzKeyId) {
            xx -= 6;
        }
        if (key == yzKeyId) {
            xx += 6;
        }
        // A stop key switches back to its matching walk key once isFinished() is true.
        if (key == sdKeyId && sprite.isFinished()) {
            sprite.setAction(szKeyId, 0);
        }
        if (key == xdKeyId && sprite.isFinished()) {
            sprite.setAction(xzKeyId, 0);
        }
        if (key == zdKeyId && sprite.isFinished()) {
            sprite.setAction(zzKeyId, 0);
        }
        if (key == ydKeyId && sprite.isFinished()) {
            sprite.setAction(yzKeyId, 0);
        }
        // Moves before any collision test. Blocked cases subtract the same xx and yy again.
        sprite.x += xx;
        sprite.y += yy;
        // Set by a collision in an earlier frame, so the effect appears at the position after this
        // frame's move. Values 1 to 4 pick both the effect slot and the new stop key: 1 sd, 2 xd,
        // 3 zd, 4 yd.
        if (pendingAction == 1) { // 碰到障碍物之后，绘制碰到障碍物的动画效果
            Effect bqEffect = new Effect(Sprite.load("biaoqing.an")); // 表情动画
            bqEffect.playSlot1(); // 召唤碰到障碍物动画渲染
            bqEffect.sprite.x = sprite.x; // 渲染的横向坐标
            bqEffect.sprite.y = sprite.y; // 渲染的纵向坐标
            GameScreen.mapArchive.addSprite(bqEffect.sprite); // 加入地图进行渲染
            Effect.effects.addElement(bqEffect);
            // The second argument depends on mapNum: 1 to 5 gives 5, 6 to 10 gives 3, 11 to 15
            // gives 2. Any other mapNum leaves the key unchanged.
            if (GameScreen.mapNum > 0 && GameScreen.mapNum <= 5) {
                sprite.setAction(sdKeyId, 5);
            } else if (GameScreen.mapNum >= 6 && GameScreen.mapNum <= 10) {
                sprite.setAction(sdKeyId, 3);
            } else if (GameScreen.mapNum >= 11 && GameScreen.mapNum <= 15) {
                sprite.setAction(sdKeyId, 2);
            }
            // Reset so that each collision spawns only one effect.
            pendingAction = 0;
        }
        if (pendingAction == 2) { // 碰到障碍物之后，绘制碰到障碍物的动画效果
            Effect bqEffect = new Effect(Sprite.load("biaoqing.an"));
            bqEffect.playSlot2();
            bqEffect.sprite.x = sprite.x;
            bqEffect.sprite.y = sprite.y;
            GameScreen.mapArchive.addSprite(bqEffect.sprite);
            Effect.effects.addElement(bqEffect);
            if (GameScreen.mapNum > 0 && GameScreen.mapNum <= 5) {
                sprite.setAction(xdKeyId, 5);
            } else if (GameScreen.mapNum >= 6 && GameScreen.mapNum <= 10) {
                sprite.setAction(xdKeyId, 3);
            } else if (GameScreen.mapNum >= 11 && GameScreen.mapNum <= 15) {
                sprite.setAction(xdKeyId, 2);
            }
            pendingAction = 0;
        }
        if (pendingAction == 3) {
            Effect bqEffect = new Effect(Sprite.load("biaoqing.an"));
            bqEffect.playSlot3();
            bqEffect.sprite.x = sprite.x;
            bqEffect.sprite.y = sprite.y;
            GameScreen.mapArchive.addSprite(bqEffect.sprite);
            Effect.effects.addElement(bqEffect);
            if (GameScreen.mapNum > 0 && GameScreen.mapNum <= 5) {
                sprite.setAction(zdKeyId, 5);
            } else if (GameScreen.mapNum >= 6 && GameScreen.mapNum <= 10) {
                sprite.setAction(zdKeyId, 3);
            } else if (GameScreen.mapNum >= 11 && GameScreen.mapNum <= 15) {
                sprite.setAction(zdKeyId, 2);
            }
            pendingAction = 0;
        }
        if (pendingAction == 4) {
            Effect bqEffect = new Effect(Sprite.load("biaoqing.an"));
            bqEffect.playSlot4();
            bqEffect.sprite.x = sprite.x;
            bqEffect.sprite.y = sprite.y;
            GameScreen.mapArchive.addSprite(bqEffect.sprite);
            Effect.effects.addElement(bqEffect);
            if (GameScreen.mapNum > 0 && GameScreen.mapNum <= 5) {
                sprite.setAction(ydKeyId, 5);
            } else if (GameScreen.mapNum >= 6 && GameScreen.mapNum <= 10) {
                sprite.setAction(ydKeyId, 3);
            } else if (GameScreen.mapNum >= 11 && GameScreen.mapNum <= 15) {
                sprite.setAction(ydKeyId, 2);
            }
            pendingAction = 0;
        }
        // A tile result of 9, hitsSolid, or a position outside 0..getWidth() or 0..getHeight() of mapArchive all
        // count as blocked.
        int tileType = GameScreen.mapArchive.checkTile(sprite, 5, null); // 碰撞检测
        if (tileType == 9 || GameScreen.hitsSolid(sprite)
                || sprite.x < 0 || sprite.x > GameScreen.mapArchive.getWidth() // 地图横向边界检测
                || sprite.y < 0 || sprite.y > GameScreen.mapArchive.getHeight()) { // 地图纵向边界检测
            // Only a walk key is undone. It keeps its own facing as a stop key and queues a random
            // effect for the next frame.
            if (key == xzKeyId) { // 碰到障碍物返回
                pendingAction = randomOneToFour(1, 4);
                sprite.x -= xx;
                sprite.y -= yy;
                if (GameScreen.mapNum > 0 && GameScreen.mapNum <= 5) {
                    sprite.setAction(xdKeyId, 5);
                } else if (GameScreen.mapNum >= 6 && GameScreen.mapNum <= 10) {
                    sprite.setAction(xdKeyId, 3);
                } else if (GameScreen.mapNum >= 11 && GameScreen.mapNum <= 15) {
                    sprite.setAction(xdKeyId, 2);
                }
            }
            if (key == szKeyId) { // 碰到障碍物返回
                pendingAction = randomOneToFour(1, 4);
                sprite.x -= xx;
                sprite.y -= yy;
                if (GameScreen.mapNum > 0 && GameScreen.mapNum <= 5) {
                    sprite.setAction(sdKeyId, 5);
                } else if (GameScreen.mapNum >= 6 && GameScreen.mapNum <= 10) {
                    sprite.setAction(sdKeyId, 3);
                } else if (GameScreen.mapNum >= 11 && GameScreen.mapNum <= 15) {
                    sprite.setAction(sdKeyId, 2);
                }
            }
            if (key == zzKeyId) { // 碰到障碍物返回
                pendingAction = randomOneToFour(1, 4);
                sprite.x -= xx;
                sprite.y -= yy;
                if (GameScreen.mapNum > 0 && GameScreen.mapNum <= 5) {
                    sprite.setAction(zdKeyId, 5);
                } else if (GameScreen.mapNum >= 6 && GameScreen.mapNum <= 10) {
                    sprite.setAction(zdKeyId, 3);
                } else if (GameScreen.mapNum >= 11 && GameScreen.mapNum <= 15) {
                    sprite.setAction(zdKeyId, 2);
                }
            }
            if (key == yzKeyId) { // 碰到障碍物返回
                pendingAction = randomOneToFour(1, 4);
                sprite.x -= xx;
                sprite.y -= yy;
                if (GameScreen.mapNum > 0 && GameScreen.mapNum <= 5) {
                    sprite.setAction(ydKeyId, 5);
                } else if (GameScreen.mapNum >= 6 && GameScreen.mapNum <= 10) {
                    sprite.setAction(ydKeyId, 3);
                } else if (GameScreen.mapNum >= 11 && GameScreen.mapNum <= 15) {
                    sprite.setAction(ydKeyId, 2);
                }
            }
        }
        // Sprites in these lists block the same way the map does, with 5 against 6 for loader
        // sprites and 10 for bullets and battle sprites.
        for (int i = 0; i < SpriteLoader.spriteList.size(); i++) {
            SpriteLoader item = (SpriteLoader) SpriteLoader.spriteList.elementAt(i);
            boolean collision = Sprite.collides(sprite, 5, item.sprite, 6, null);
            applyCollision(collision, key, xx, yy);
        }
        for (int i = 0; i < SpriteLoader.spriteList2.size(); i++) {
            SpriteLoader item = (SpriteLoader) SpriteLoader.spriteList2.elementAt(i);
            boolean collision = Sprite.collides(sprite, 5, item.sprite, 6, null);
            applyCollision(collision, key, xx, yy);
        }
        for (int i = 0; i < Bullet.enemyList.size(); i++) {
            Bullet enemy = (Bullet) Bullet.enemyList.elementAt(i);
            boolean collision = Sprite.collides(sprite, 5, enemy.sprite, 10, null);
            applyCollision(collision, key, xx, yy);
        }
        for (int i = 0; i < Bullet.rocketList.size(); i++) {
            Bullet rocket = (Bullet) Bullet.rocketList.elementAt(i);
            boolean collision = Sprite.collides(sprite, 5, rocket.sprite, 10, null);
            applyCollision(collision, key, xx, yy);
        }
        for (int i = 0; i < Battle.effects.size(); i++) {
            Battle battle = (Battle) Battle.effects.elementAt(i);
            if (battle.sprite != null) {
                boolean collision = Sprite.collides(sprite, 5, battle.sprite, 10, null);
                if (collision) {
                    applyCollision(collision, key, xx, yy);
                }
            }
        }
    }

    /**
     * Same undo as the map case: step back, queue an effect for the next frame, and stop facing
     * the same way.
     */
    private void applyCollision(boolean collision, int key, int xx, int yy) { // 碰到障碍物返回
        if (collision && key == xzKeyId) {
            pendingAction = randomOneToFour(1, 4);
            sprite.x -= xx;
            sprite.y -= yy;
            if (GameScreen.mapNum > 0 && GameScreen.mapNum <= 5) {
                sprite.setAction(xdKeyId, 5);
            } else if (GameScreen.mapNum >= 6 && GameScreen.mapNum <= 10) {
                sprite.setAction(xdKeyId, 3);
            } else if (GameScreen.mapNum >= 11 && GameScreen.mapNum <= 15) {
                sprite.setAction(xdKeyId, 2);
            }
        }
        if (collision && key == szKeyId) { // 碰到障碍物返回
            pendingAction = randomOneToFour(1, 4);
            sprite.x -= xx;
            sprite.y -= yy;
            if (GameScreen.mapNum > 0 && GameScreen.mapNum <= 5) {
                sprite.setAction(sdKeyId, 5);
            } else if (GameScreen.mapNum >= 6 && GameScreen.mapNum <= 10) {
                sprite.setAction(sdKeyId, 3);
            } else if (GameScreen.mapNum >= 11 && GameScreen.mapNum <= 15) {
                sprite.setAction(sdKeyId, 2);
            }
        }
        if (collision && key == zzKeyId) { // 碰到障碍物返回
            pendingAction = randomOneToFour(1, 4);
            sprite.x -= xx;
            sprite.y -= yy;
            if (GameScreen.mapNum > 0 && GameScreen.mapNum <= 5) {
                sprite.setAction(zdKeyId, 5);
            } else if (GameScreen.mapNum >= 6 && GameScreen.mapNum <= 10) {
                sprite.setAction(zdKeyId, 3);
            } else if (GameScreen.mapNum >= 11 && GameScreen.mapNum <= 15) {
                sprite.setAction(zdKeyId, 2);
            }
        }
        if (collision && key == yzKeyId) { // 碰到障碍物返回
            pendingAction = randomOneToFour(1, 4);
            sprite.x -= xx;
            sprite.y -= yy;
            if (GameScreen.mapNum > 0 && GameScreen.mapNum <= 5) {
                sprite.setAction(ydKeyId, 5);
            } else if (GameScreen.mapNum >= 6 && GameScreen.mapNum <= 10) {
                sprite.setAction(ydKeyId, 3);
            } else if (GameScreen.mapNum >= 11 && GameScreen.mapNum <= 15) {
                sprite.setAction(ydKeyId, 2);
            }
        }
    }

    /**
     * Always returns 1 to 4. Even for Integer.MIN_VALUE, where Math.abs stays negative, the
     * remainder is 0, so the result is 1.
     */
    private static int randomOneToFour(int min, int max) {
        return Math.abs(rng.nextInt()) % 4 + 1;
    }

    /**
     * Switches to xdKeyId with 5. KeyController calls this on every Mover when an slId resource is
     * collected.
     */
    public final void playIdle() {
        sprite.setAction(xdKeyId, 5);
    }
}

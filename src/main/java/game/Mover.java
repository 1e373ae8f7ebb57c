package game;

import java.util.Random;
import java.util.Vector;

import lhq.j2me.game.Sprite;

/**
 * Wanders on its own in steps of 6 and turns to a random idle action whenever a move is blocked.
 * Instances are kept in the shared movers Vector, which KeyController scans.
 */
public final class Mover {

    /**
     * Holds Mover instances. KeyController casts each element to Mover.
     */
    public static Vector movers = new Vector(); // 移动控制器
    /**
     * The action ids are static, so every Mover shares the ids looked up by the most recently
     * constructed one.
     */
    private static int upIdleId; // 朝上停顿的动作索引
    private static int downIdleId; // 朝下停顿的动作索引
    private static int leftIdleId; // 朝左停顿的动作索引
    private static int rightIdleId; // 朝右停顿的动作索引
    private static int upWalkId; // 向上行走的动作索引
    private static int downWalkId; // 向下行走的动作索引
    private static int leftWalkId; // 向左行走的动作索引
    private static int rightWalkId; // 向右行走的动作索引
    public Sprite sprite; // 对应的精灵
    private static Random rng = new Random(); // 随机数生成器
    private int pendingAction; // 待播放的表情动画编号，0 表示没有

    /**
     * Looks up the eight action ids by name through indexOf(), then starts on downWalkId with 5.
     */
    public Mover(Sprite sprite) { // 移动器实例化和构造
        this.sprite = sprite;
        upIdleId = this.sprite.indexOf("sd");
        downIdleId = this.sprite.indexOf("xd");
        leftIdleId = this.sprite.indexOf("zd");
        rightIdleId = this.sprite.indexOf("yd");
        upWalkId = this.sprite.indexOf("sz");
        downWalkId = this.sprite.indexOf("xz");
        leftWalkId = this.sprite.indexOf("zz");
        rightWalkId = this.sprite.indexOf("yz");
        this.sprite.setAction(downWalkId, 5);
    }

    /**
     * Order matters: move first, then consume any pending effect from last frame, then test the
     * new position and undo the step if it is blocked.
     */
    public final void update() { // 每帧按当前动作移动，并处理碰撞
        int action = sprite.getAction(); // 当前的动作索引
        int xx = 0; // 本帧的横向位移
        int yy = 0; // 本帧的纵向位移
        // Only the four walk actions move, 6 per frame. Idle actions leave xx and yy at 0, so undoing a
        // blocked step does nothing for them.
        if (action == downWalkId) {
            yy += 6;
        }
        if (action == upWalkId) {
            yy -= 6;
        }
        if (action == leftWalkId) {
            xx -= 6;
        }
        if (action == rightWalkId) {
            xx += 6;
        }
        // An idle action switches back to its matching walk action once isFinished() is true.
        if (action == upIdleId && sprite.isFinished()) {
            sprite.setAction(upWalkId, 0);
        }
        if (action == downIdleId && sprite.isFinished()) {
            sprite.setAction(downWalkId, 0);
        }
        if (action == leftIdleId && sprite.isFinished()) {
            sprite.setAction(leftWalkId, 0);
        }
        if (action == rightIdleId && sprite.isFinished()) {
            sprite.setAction(rightWalkId, 0);
        }
        // Moves before any collision test. Blocked cases subtract the same xx and yy again.
        sprite.x += xx;
        sprite.y += yy;
        // Set by a collision in an earlier frame, so the effect appears at the position after this
        // frame's move. Values 1 to 4 pick both the effect slot and the new idle action: 1 sd, 2 xd,
        // 3 zd, 4 yd.
        if (pendingAction == 1) { // 碰到障碍物之后，绘制碰到障碍物的动画效果
            Effect emote = new Effect(Sprite.load("biaoqing.an")); // 表情动画
            emote.playSlot1(); // 召唤碰到障碍物动画渲染
            emote.sprite.x = sprite.x; // 渲染的横向坐标
            emote.sprite.y = sprite.y; // 渲染的纵向坐标
            GameScreen.map.addSprite(emote.sprite); // 加入地图进行渲染
            Effect.effects.addElement(emote);
            // The second argument depends on mapNum: 1 to 5 gives 5, 6 to 10 gives 3, 11 to 15
            // gives 2. Any other mapNum leaves the action unchanged.
            if (GameScreen.mapNum > 0 && GameScreen.mapNum <= 5) {
                sprite.setAction(upIdleId, 5);
            } else if (GameScreen.mapNum >= 6 && GameScreen.mapNum <= 10) {
                sprite.setAction(upIdleId, 3);
            } else if (GameScreen.mapNum >= 11 && GameScreen.mapNum <= 15) {
                sprite.setAction(upIdleId, 2);
            }
            // Reset so that each collision spawns only one effect.
            pendingAction = 0;
        }
        if (pendingAction == 2) { // 碰到障碍物之后，绘制碰到障碍物的动画效果
            Effect emote = new Effect(Sprite.load("biaoqing.an"));
            emote.playSlot2();
            emote.sprite.x = sprite.x;
            emote.sprite.y = sprite.y;
            GameScreen.map.addSprite(emote.sprite);
            Effect.effects.addElement(emote);
            if (GameScreen.mapNum > 0 && GameScreen.mapNum <= 5) {
                sprite.setAction(downIdleId, 5);
            } else if (GameScreen.mapNum >= 6 && GameScreen.mapNum <= 10) {
                sprite.setAction(downIdleId, 3);
            } else if (GameScreen.mapNum >= 11 && GameScreen.mapNum <= 15) {
                sprite.setAction(downIdleId, 2);
            }
            pendingAction = 0;
        }
        if (pendingAction == 3) {
            Effect emote = new Effect(Sprite.load("biaoqing.an"));
            emote.playSlot3();
            emote.sprite.x = sprite.x;
            emote.sprite.y = sprite.y;
            GameScreen.map.addSprite(emote.sprite);
            Effect.effects.addElement(emote);
            if (GameScreen.mapNum > 0 && GameScreen.mapNum <= 5) {
                sprite.setAction(leftIdleId, 5);
            } else if (GameScreen.mapNum >= 6 && GameScreen.mapNum <= 10) {
                sprite.setAction(leftIdleId, 3);
            } else if (GameScreen.mapNum >= 11 && GameScreen.mapNum <= 15) {
                sprite.setAction(leftIdleId, 2);
            }
            pendingAction = 0;
        }
        if (pendingAction == 4) {
            Effect emote = new Effect(Sprite.load("biaoqing.an"));
            emote.playSlot4();
            emote.sprite.x = sprite.x;
            emote.sprite.y = sprite.y;
            GameScreen.map.addSprite(emote.sprite);
            Effect.effects.addElement(emote);
            if (GameScreen.mapNum > 0 && GameScreen.mapNum <= 5) {
                sprite.setAction(rightIdleId, 5);
            } else if (GameScreen.mapNum >= 6 && GameScreen.mapNum <= 10) {
                sprite.setAction(rightIdleId, 3);
            } else if (GameScreen.mapNum >= 11 && GameScreen.mapNum <= 15) {
                sprite.setAction(rightIdleId, 2);
            }
            pendingAction = 0;
        }
        // A tile result of 9, hitsSolid, or a position outside 0..getWidth() or 0..getHeight() of map all
        // count as blocked.
        int tileType = GameScreen.map.checkTile(sprite, 5, null); // 碰撞检测
        if (tileType == 9 || GameScreen.hitsSolid(sprite)
                || sprite.x < 0 || sprite.x > GameScreen.map.getWidth() // 地图横向边界检测
                || sprite.y < 0 || sprite.y > GameScreen.map.getHeight()) { // 地图纵向边界检测
            // Only a walk action is undone. It keeps its own facing as an idle action and queues a random
            // effect for the next frame.
            if (action == downWalkId) { // 碰到障碍物返回
                pendingAction = randomOneToFour(1, 4);
                sprite.x -= xx;
                sprite.y -= yy;
                if (GameScreen.mapNum > 0 && GameScreen.mapNum <= 5) {
                    sprite.setAction(downIdleId, 5);
                } else if (GameScreen.mapNum >= 6 && GameScreen.mapNum <= 10) {
                    sprite.setAction(downIdleId, 3);
                } else if (GameScreen.mapNum >= 11 && GameScreen.mapNum <= 15) {
                    sprite.setAction(downIdleId, 2);
                }
            }
            if (action == upWalkId) { // 碰到障碍物返回
                pendingAction = randomOneToFour(1, 4);
                sprite.x -= xx;
                sprite.y -= yy;
                if (GameScreen.mapNum > 0 && GameScreen.mapNum <= 5) {
                    sprite.setAction(upIdleId, 5);
                } else if (GameScreen.mapNum >= 6 && GameScreen.mapNum <= 10) {
                    sprite.setAction(upIdleId, 3);
                } else if (GameScreen.mapNum >= 11 && GameScreen.mapNum <= 15) {
                    sprite.setAction(upIdleId, 2);
                }
            }
            if (action == leftWalkId) { // 碰到障碍物返回
                pendingAction = randomOneToFour(1, 4);
                sprite.x -= xx;
                sprite.y -= yy;
                if (GameScreen.mapNum > 0 && GameScreen.mapNum <= 5) {
                    sprite.setAction(leftIdleId, 5);
                } else if (GameScreen.mapNum >= 6 && GameScreen.mapNum <= 10) {
                    sprite.setAction(leftIdleId, 3);
                } else if (GameScreen.mapNum >= 11 && GameScreen.mapNum <= 15) {
                    sprite.setAction(leftIdleId, 2);
                }
            }
            if (action == rightWalkId) { // 碰到障碍物返回
                pendingAction = randomOneToFour(1, 4);
                sprite.x -= xx;
                sprite.y -= yy;
                if (GameScreen.mapNum > 0 && GameScreen.mapNum <= 5) {
                    sprite.setAction(rightIdleId, 5);
                } else if (GameScreen.mapNum >= 6 && GameScreen.mapNum <= 10) {
                    sprite.setAction(rightIdleId, 3);
                } else if (GameScreen.mapNum >= 11 && GameScreen.mapNum <= 15) {
                    sprite.setAction(rightIdleId, 2);
                }
            }
        }
        // Sprites in these lists block the same way the map does, with 5 against 6 for loader
        // sprites and 10 for bullets and battle sprites.
        for (int i = 0; i < SpriteLoader.spriteList.size(); i++) {
            SpriteLoader item = (SpriteLoader) SpriteLoader.spriteList.elementAt(i);
            boolean collision = Sprite.collides(sprite, 5, item.sprite, 6, null);
            applyCollision(collision, action, xx, yy);
        }
        for (int i = 0; i < SpriteLoader.spriteList2.size(); i++) {
            SpriteLoader item = (SpriteLoader) SpriteLoader.spriteList2.elementAt(i);
            boolean collision = Sprite.collides(sprite, 5, item.sprite, 6, null);
            applyCollision(collision, action, xx, yy);
        }
        for (int i = 0; i < Bullet.spriteList.size(); i++) {
            Bullet enemy = (Bullet) Bullet.spriteList.elementAt(i);
            boolean collision = Sprite.collides(sprite, 5, enemy.sprite, 10, null);
            applyCollision(collision, action, xx, yy);
        }
        for (int i = 0; i < Bullet.spriteList2.size(); i++) {
            Bullet rocket = (Bullet) Bullet.spriteList2.elementAt(i);
            boolean collision = Sprite.collides(sprite, 5, rocket.sprite, 10, null);
            applyCollision(collision, action, xx, yy);
        }
        for (int i = 0; i < Battle.bombs.size(); i++) {
            Battle battle = (Battle) Battle.bombs.elementAt(i);
            if (battle.sprite != null) {
                boolean collision = Sprite.collides(sprite, 5, battle.sprite, 10, null);
                if (collision) {
                    applyCollision(collision, action, xx, yy);
                }
            }
        }
    }

    /**
     * Same undo as the map case: step back, queue an effect for the next frame, and stop facing
     * the same way.
     */
    private void applyCollision(boolean collision, int action, int xx, int yy) { // 碰到障碍物返回
        if (collision && action == downWalkId) {
            pendingAction = randomOneToFour(1, 4);
            sprite.x -= xx;
            sprite.y -= yy;
            if (GameScreen.mapNum > 0 && GameScreen.mapNum <= 5) {
                sprite.setAction(downIdleId, 5);
            } else if (GameScreen.mapNum >= 6 && GameScreen.mapNum <= 10) {
                sprite.setAction(downIdleId, 3);
            } else if (GameScreen.mapNum >= 11 && GameScreen.mapNum <= 15) {
                sprite.setAction(downIdleId, 2);
            }
        }
        if (collision && action == upWalkId) { // 碰到障碍物返回
            pendingAction = randomOneToFour(1, 4);
            sprite.x -= xx;
            sprite.y -= yy;
            if (GameScreen.mapNum > 0 && GameScreen.mapNum <= 5) {
                sprite.setAction(upIdleId, 5);
            } else if (GameScreen.mapNum >= 6 && GameScreen.mapNum <= 10) {
                sprite.setAction(upIdleId, 3);
            } else if (GameScreen.mapNum >= 11 && GameScreen.mapNum <= 15) {
                sprite.setAction(upIdleId, 2);
            }
        }
        if (collision && action == leftWalkId) { // 碰到障碍物返回
            pendingAction = randomOneToFour(1, 4);
            sprite.x -= xx;
            sprite.y -= yy;
            if (GameScreen.mapNum > 0 && GameScreen.mapNum <= 5) {
                sprite.setAction(leftIdleId, 5);
            } else if (GameScreen.mapNum >= 6 && GameScreen.mapNum <= 10) {
                sprite.setAction(leftIdleId, 3);
            } else if (GameScreen.mapNum >= 11 && GameScreen.mapNum <= 15) {
                sprite.setAction(leftIdleId, 2);
            }
        }
        if (collision && action == rightWalkId) { // 碰到障碍物返回
            pendingAction = randomOneToFour(1, 4);
            sprite.x -= xx;
            sprite.y -= yy;
            if (GameScreen.mapNum > 0 && GameScreen.mapNum <= 5) {
                sprite.setAction(rightIdleId, 5);
            } else if (GameScreen.mapNum >= 6 && GameScreen.mapNum <= 10) {
                sprite.setAction(rightIdleId, 3);
            } else if (GameScreen.mapNum >= 11 && GameScreen.mapNum <= 15) {
                sprite.setAction(rightIdleId, 2);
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
     * Switches to downIdleId with 5. KeyController calls this on every Mover when an slId resource is
     * collected.
     */
    public final void playIdle() {
        sprite.setAction(downIdleId, 5);
    }
}

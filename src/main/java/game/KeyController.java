/*
 * Moves the sprite bound by bindSprite 12 units per update in the direction whose key press value
 * is strictly the largest, switching between walk, idle and death actions. Each step is applied,
 * then undone when the tile test, hitsSolid, the map bounds, an obstacle, a bullet or a wlId item
 * blocks it. Obstacle and bullet hits also call avoidObstacle. Contact with a mover, enemy, boss
 * or bomb effect starts the death action, and once that finishes, update shows OverScreen. The
 * action ids are static and shared by all instances.
 */
package game;

import javax.microedition.lcdui.Canvas;

import lhq.j2me.game.Engine;
import lhq.j2me.game.Sprite;

public final class KeyController {

    public Sprite sprite; // 受控的精灵
    public static int upWalkId;
    public static int downWalkId;
    public static int rightWalkId;
    public static int leftWalkId;
    public static int upIdleId;
    public static int downIdleId;
    public static int leftIdleId;
    public static int rightIdleId;
    public static int deathId;
    /**
     * Press values for the four directions, refreshed at the start of each update and read only
     * there.
     */
    private long pressLeft;
    private long pressRight;
    private long pressUp;
    private long pressDown;

    /**
     * A null sprite leaves the controller unbound. bindSprite must run before update.
     */
    public KeyController(Sprite sprite) {
        if (sprite != null) {
            bindSprite(sprite);
        }
    }

    /**
     * Looks up nine actions by name through indexOf and starts the sprite on the downward idle
     * action.
     */
    public final void bindSprite(Sprite sprite) {
        this.sprite = sprite;
        upWalkId = this.sprite.indexOf("sz");
        downWalkId = this.sprite.indexOf("xz");
        leftWalkId = this.sprite.indexOf("zz");
        rightWalkId = this.sprite.indexOf("yz");
        upIdleId = this.sprite.indexOf("sd");
        downIdleId = this.sprite.indexOf("xd");
        leftIdleId = this.sprite.indexOf("zd");
        rightIdleId = this.sprite.indexOf("yd");
        deathId = this.sprite.indexOf("sw");
        this.sprite.setAction(downIdleId, 0);
    }

    public final void update() {
        int xx = 0;
        int yy = 0;
        // Read once before any setAction, so every branch below compares against the action the
        // frame started with.
        int action = sprite.getAction();
        pressLeft = Engine.getInstance().getPressTime(Engine.getInstance().getKeyCode(Canvas.LEFT));
        pressRight = Engine.getInstance().getPressTime(Engine.getInstance().getKeyCode(Canvas.RIGHT));
        pressUp = Engine.getInstance().getPressTime(Engine.getInstance().getKeyCode(Canvas.UP));
        pressDown = Engine.getInstance().getPressTime(Engine.getInstance().getKeyCode(Canvas.DOWN));
        // The direction with the largest positive press value wins. Ties and zero values move
        // nothing, and no direction applies while the sw (death) action plays.
        if (action != deathId && pressUp > 0L && pressUp > pressDown && pressUp > pressRight && pressUp > pressLeft) {
            // Example: pressUp 8 with the other three at 3 starts upWalkId and moves y by -12. If
            // pressUp and pressLeft are both 8, they tie and no walk branch runs.
            sprite.setAction(upWalkId, 0);
            yy = -12; // 这里是-
        } else if (action != deathId && pressDown > 0L && pressDown > pressUp && pressDown > pressLeft && pressDown > pressRight) {
            sprite.setAction(downWalkId, 0);
            yy = 12; // 这里是+
        } else if (action != deathId && pressLeft > 0L && pressLeft > pressUp && pressLeft > pressDown && pressLeft > pressRight) {
            sprite.setAction(leftWalkId, 0);
            xx = -12;
        } else if (action != deathId && pressRight > 0L && pressRight > pressUp && pressRight > pressDown && pressRight > pressLeft) {
            sprite.setAction(rightWalkId, 0);
            xx = 12;
        } else if (action == upWalkId) {
            sprite.setAction(upIdleId, 0);
        } else if (action == downWalkId) {
            sprite.setAction(downIdleId, 0);
        } else if (action == leftWalkId) {
            sprite.setAction(leftIdleId, 0);
        } else if (action == rightWalkId) {
            sprite.setAction(rightIdleId, 0);
        }
        // The death action, once finished, leaves for OverScreen. It is set by the contact loops below
        // in an earlier frame.
        if (action == deathId && sprite.isFinished()) {
            OverScreen.getInstance().show(GameScreen.getInstance());
        }
        // The step is applied first and then tested, so every check below works on the moved
        // position and undoes it by subtracting xx and yy.
        sprite.x += xx;
        sprite.y += yy;
        // A tile result of 9, hitsSolid, or a position outside 0..getWidth() or 0..getHeight() of map
        // undoes the step. An undone step is cleared, so a later contact does not undo it again.
        int tileType = GameScreen.map.checkTile(sprite, 5, null);
        if (tileType == 9 || GameScreen.hitsSolid(sprite)
                || sprite.x < 0 || sprite.x > GameScreen.map.getWidth()
                || sprite.y < 0 || sprite.y > GameScreen.map.getHeight()) {
            sprite.x -= xx;
            sprite.y -= yy;
            xx = yy = 0;
        }
        // Each hit in the obstacle and bullet loops undoes the step and then calls avoidObstacle.
        // That shift runs on every hit, so it moves the sprite even when it was standing still.
        for (int i = 0; i < SpriteLoader.spriteList.size(); i++) {
            SpriteLoader block = (SpriteLoader) SpriteLoader.spriteList.elementAt(i);
            boolean collision = Sprite.collides(sprite, 5, block.sprite, 6, null);
            if (collision) {
                sprite.x -= xx;
                sprite.y -= yy;
                xx = yy = 0;
                avoidObstacle(block.sprite);
            }
        }
        for (int i = 0; i < SpriteLoader.spriteList2.size(); i++) {
            SpriteLoader block = (SpriteLoader) SpriteLoader.spriteList2.elementAt(i);
            boolean collision = Sprite.collides(sprite, 5, block.sprite, 6, null);
            if (collision) {
                sprite.x -= xx;
                sprite.y -= yy;
                xx = yy = 0;
                avoidObstacle(block.sprite);
            }
        }
        for (int i = 0; i < Bullet.spriteList.size(); i++) {
            Bullet block = (Bullet) Bullet.spriteList.elementAt(i);
            boolean collision = Sprite.collides(sprite, 5, block.sprite, 10, null);
            if (collision) {
                sprite.x -= xx;
                sprite.y -= yy;
                xx = yy = 0;
                avoidObstacle(block.sprite);
            }
        }
        for (int i = 0; i < Bullet.spriteList2.size(); i++) {
            Bullet block = (Bullet) Bullet.spriteList2.elementAt(i);
            boolean collision = Sprite.collides(sprite, 5, block.sprite, 10, null);
            if (collision) {
                sprite.x -= xx;
                sprite.y -= yy;
                xx = yy = 0;
                avoidObstacle(block.sprite);
            }
        }
        for (int i = 0; i < Mover.movers.size(); i++) { // 移动控制器碰撞事件
            Mover mover = (Mover) Mover.movers.elementAt(i);
            // Touching an actor or a bomb sprite does not block. It only starts deathId with 1.
            boolean collision = Sprite.collides(sprite, 0, mover.sprite, 2, null);
            if (collision) {
                // 切换到 sw 动作
                sprite.setAction(deathId, 1);
            }
        }
        for (int i = 0; i < EnemyController.list.size(); i++) { // 敌人控制器碰撞事件
            EnemyController enemyController = (EnemyController) EnemyController.list.elementAt(i);
            boolean collision = Sprite.collides(sprite, 0, enemyController.sprite, 2, null);
            if (collision) {
                // 切换到 sw 动作
                sprite.setAction(deathId, 1);
            }
        }
        for (int i = 0; i < PlayerController.bosses.size(); i++) { // 玩家控制器碰撞事件
            PlayerController boss = (PlayerController) PlayerController.bosses.elementAt(i);
            boolean collision = Sprite.collides(sprite, 0, boss.sprite, 2, null);
            if (collision) {
                // 切换到 sw 动作
                sprite.setAction(deathId, 1);
            }
        }
        for (int i = 0; i < BombEffect.effects.size(); i++) { // 炸弹效果碰撞
            BombEffect enemyBomb = (BombEffect) BombEffect.effects.elementAt(i);
            boolean collision = Sprite.collides(sprite, 0, enemyBomb.sprite, 2, null);
            if (collision) {
                // 切换到 sw 动作
                sprite.setAction(deathId, 1);
            }
        }
        for (int i = 0; i < ResourceIds.items.size(); i++) {
            ResourceIds item = (ResourceIds) ResourceIds.items.elementAt(i);
            int type = item.sprite.getAction();
            boolean collision = Sprite.collides(sprite, 5, item.sprite, 11, null);
            // An item with wlId blocks the step and adds 1 to bombLevel. An item with slId is
            // taken without blocking and calls playIdle and stopAnim on every mover and enemy.
            if (collision && type == ResourceIds.wlId) {
                // The item leaves both the map's sprite list and items, so later frames no longer
                // test it.
                GameScreen.map.getSprites().removeElement(item.sprite);
                ResourceIds.items.removeElement(item);
                // The element after a removed item shifts into index i, so i is decreased to avoid
                // skipping it.
                i--;
                sprite.x -= xx;
                sprite.y -= yy;
                xx = yy = 0;
                // bombLevel rises by 1 for each wlId item touched, and removing the item keeps it
                // from counting twice.
                Battle.bombLevel++;
            }
            if (collision && type == ResourceIds.slId) {
                GameScreen.map.getSprites().removeElement(item.sprite);
                ResourceIds.items.removeElement(item);
                i--;
                for (int j = 0; j < Mover.movers.size(); j++) {
                    Mover mover;
                    mover = (Mover) Mover.movers.elementAt(j);
                    mover.playIdle();
                }
                for (int j = 0; j < EnemyController.list.size(); j++) {
                    EnemyController enemyController = (EnemyController) EnemyController.list.elementAt(j);
                    enemyController.stopAnim();
                }
            }
        }
    }

    /**
     * Chooses a shift from the vertical offset between sprite and obstacle. If the obstacle is 12
     * lower or the sprite is 36 lower, the sprite moves 12 further to its own side. Equal y moves
     * it up 12 on either side. If the sprite is 24 lower, it moves 12 toward the obstacle's x and
     * 12 down. Equal x or any other offset changes nothing. Example: a sprite at (0, 24) and an
     * obstacle at (12, 0) end with the sprite at (12, 36).
     */
    private void avoidObstacle(Sprite obstacle) { // 碰到障碍物后按相对位置侧移绕开
        if (sprite.x < obstacle.x && obstacle.y - sprite.y == 12) {
            sprite.x -= 12;
        }
        if (sprite.x > obstacle.x && obstacle.y - sprite.y == 12) {
            sprite.x += 12;
        }
        if (sprite.x < obstacle.x && sprite.y - obstacle.y == 36) {
            sprite.x -= 12;
        }
        if (sprite.x > obstacle.x && sprite.y - obstacle.y == 36) {
            sprite.x += 12;
        }
        if (sprite.x < obstacle.x && sprite.y == obstacle.y) {
            sprite.y -= 12;
        }
        if (sprite.x > obstacle.x && sprite.y == obstacle.y) {
            sprite.y -= 12;
        }
        if (sprite.x < obstacle.x && sprite.y - obstacle.y == 24) {
            sprite.x += 12;
            sprite.y += 12;
        }
        if (sprite.x > obstacle.x && sprite.y - obstacle.y == 24) {
            sprite.x -= 12;
            sprite.y += 12;
        }
    }
}

package game;

import lhq.j2me.game.f;
import lhq.j2me.game.g;

/**
 * Moves the bound sprite 12 per frame from key input, undoes blocked steps, and reacts to touching
 * other actors and resources.
 */
public final class KeyController {

    public g game; // 受控的精灵
    public static int leftKeyId;
    public static int rightKeyId;
    public static int downKeyId;
    public static int upKeyId;
    public static int actLeftId;
    public static int actRightId;
    public static int actUpId;
    public static int actDownId;
    public static int swapIdA;
    public static int swapIdB;
    private long pressLeft;
    private long pressRight;
    private long pressUp;
    private long pressDown;

    /**
     * A null game leaves the controller unbound. bindGame must run before update.
     */
    public KeyController(g game) {
        if (game != null) {
            bindGame(game);
        }
    }

    public final void bindGame(g game) {
        this.game = game;
        leftKeyId = this.game.e("sz");
        rightKeyId = this.game.e("xz");
        upKeyId = this.game.e("zz");
        downKeyId = this.game.e("yz");
        actLeftId = this.game.e("sd");
        actRightId = this.game.e("xd");
        actUpId = this.game.e("zd");
        actDownId = this.game.e("yd");
        // Both ids are looked up with "sw", so every check that tests either id treats them the
        // same.
        swapIdA = this.game.e("sw");
        swapIdB = this.game.e("sw");
        this.game.a(actRightId, 0);
    }

    public final void update() {
        int xx = 0;
        int yy = 0;
        int key = game.d();
        pressLeft = f.p_2.a(f.p_2.getKeyCode(2));
        pressRight = f.p_2.a(f.p_2.getKeyCode(5));
        pressUp = f.p_2.a(f.p_2.getKeyCode(1));
        pressDown = f.p_2.a(f.p_2.getKeyCode(6));
        // The direction with the largest positive press value wins. Ties and zero values move
        // nothing, and no direction applies while an sw key plays.
        if (key != swapIdA && key != swapIdB && pressUp > 0L && pressUp > pressDown && pressUp > pressRight && pressUp > pressLeft) {
            game.a(leftKeyId, 0);
            yy = -12; // 这里是-
        } else if (key != swapIdA && key != swapIdB && pressDown > 0L && pressDown > pressUp && pressDown > pressLeft && pressDown > pressRight) {
            game.a(rightKeyId, 0);
            yy = 12; // 这里是+
        } else if (key != swapIdA && key != swapIdB && pressLeft > 0L && pressLeft > pressUp && pressLeft > pressDown && pressLeft > pressRight) {
            game.a(upKeyId, 0);
            xx = -12;
        } else if (key != swapIdA && key != swapIdB && pressRight > 0L && pressRight > pressUp && pressRight > pressDown && pressRight > pressLeft) {
            game.a(downKeyId, 0);
            xx = 12;
        } else if (key == leftKeyId) {
            game.a(actLeftId, 0);
        } else if (key == rightKeyId) {
            game.a(actRightId, 0);
        } else if (key == upKeyId) {
            game.a(actUpId, 0);
        } else if (key == downKeyId) {
            game.a(actDownId, 0);
        }
        // An sw key that reaches f() true leaves for OverScreen. The key is set by the contact
        // loops below in an earlier frame.
        if ((key == swapIdA || key == swapIdB) && game.f()) {
            OverScreen.getInstance().enter(GameScreen.getInstance());
        }
        game.d += xx;
        game.e += yy;
        // A tile result of 9, hitsSolid, or a position outside 0..d() or 0..e() of mapArchive
        // undoes the step.
        int tileType = GameScreen.mapArchive.a(game, 5, null);
        if (tileType == 9 || GameScreen.hitsSolid(game)
                || game.d < 0 || game.d > GameScreen.mapArchive.d()
                || game.e < 0 || game.e > GameScreen.mapArchive.e()) {
            game.d -= xx;
            game.e -= yy;
        }
        for (int i = 0; i < SpriteLoader.primaryList.size(); i++) {
            SpriteLoader item = (SpriteLoader) SpriteLoader.primaryList.elementAt(i);
            boolean collision = g.a(game, 5, item.sprite, 6, null);
            if (collision) {
                game.d -= xx;
                game.e -= yy;
                // After stepping back, avoidObstacle may shift the sprite a further 12.
                avoidObstacle(item.sprite);
            }
        }
        for (int i = 0; i < SpriteLoader.secondaryList.size(); i++) {
            SpriteLoader item = (SpriteLoader) SpriteLoader.secondaryList.elementAt(i);
            boolean collision = g.a(game, 5, item.sprite, 6, null);
            if (collision) {
                game.d -= xx;
                game.e -= yy;
                avoidObstacle(item.sprite);
            }
        }
        for (int i = 0; i < Bullet.enemyList.size(); i++) {
            Bullet enemy = (Bullet) Bullet.enemyList.elementAt(i);
            boolean collision = g.a(game, 5, enemy.sprite, 10, null);
            if (collision) {
                game.d -= xx;
                game.e -= yy;
                avoidObstacle(enemy.sprite);
            }
        }
        for (int i = 0; i < Bullet.rocketList.size(); i++) {
            Bullet rocket = (Bullet) Bullet.rocketList.elementAt(i);
            boolean collision = g.a(game, 5, rocket.sprite, 10, null);
            if (collision) {
                game.d -= xx;
                game.e -= yy;
                avoidObstacle(rocket.sprite);
            }
        }
        for (int i = 0; i < Mover.movers.size(); i++) { // 移动控制器碰撞事件
            Mover mover = (Mover) Mover.movers.elementAt(i);
            // Touching an actor or a bomb sprite does not block. It only starts swapIdA with 1.
            boolean collision = g.a(game, 0, mover.game, 2, null);
            if (collision) {
                // 切换到 sw 动作
                game.a(swapIdA, 1);
            }
        }
        for (int i = 0; i < EnemyController.list.size(); i++) { // 敌人控制器碰撞事件
            EnemyController enemyController = (EnemyController) EnemyController.list.elementAt(i);
            boolean collision = g.a(game, 0, enemyController.player, 2, null);
            if (collision) {
                // 切换到 sw 动作
                game.a(swapIdA, 1);
            }
        }
        for (int i = 0; i < PlayerController.items.size(); i++) { // 玩家控制器碰撞事件
            PlayerController controller = (PlayerController) PlayerController.items.elementAt(i);
            boolean collision = g.a(game, 0, controller.player, 2, null);
            if (collision) {
                // 切换到 sw 动作
                game.a(swapIdA, 1);
            }
        }
        for (int i = 0; i < BombEffect.effects.size(); i++) { // 炸弹效果碰撞
            BombEffect effect = (BombEffect) BombEffect.effects.elementAt(i);
            boolean collision = g.a(game, 0, effect.sprite, 2, null);
            if (collision) {
                // 切换到 sw 动作
                game.a(swapIdA, 1);
            }
        }
        for (int i = 0; i < ResourceIds.wlList.size(); i++) {
            ResourceIds resource = (ResourceIds) ResourceIds.wlList.elementAt(i);
            int type = resource.sprite.d();
            boolean collision = g.a(game, 5, resource.sprite, 11, null);
            // An item with wlId blocks the step and adds 1 to baseScore. An item with slId is
            // taken without blocking and calls playIdle and stopAnim on every mover and enemy.
            if (collision && type == ResourceIds.wlId) {
                GameScreen.mapArchive.h().removeElement(resource.sprite);
                ResourceIds.wlList.removeElement(resource);
                game.d -= xx;
                game.e -= yy;
                Battle.baseScore++;
            }
            if (collision && type == ResourceIds.slId) {
                GameScreen.mapArchive.h().removeElement(resource.sprite);
                ResourceIds.wlList.removeElement(resource);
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
     * The offsets are multiples of the 12 step. Each test sees the changes made by earlier ones,
     * and the order lets only one shift apply. For example, after e -= 12 from the equal-e case,
     * the 12-gap tests have already run. Equal d values never shift.
     */
    private void avoidObstacle(g sprite) { // 碰到障碍物后按相对位置侧移绕开
        if (game.d < sprite.d && sprite.e - game.e == 12) {
            game.d -= 12;
        }
        if (game.d > sprite.d && sprite.e - game.e == 12) {
            game.d += 12;
        }
        if (game.d < sprite.d && game.e - sprite.e == 36) {
            game.d -= 12;
        }
        if (game.d > sprite.d && game.e - sprite.e == 36) {
            game.d += 12;
        }
        if (game.d < sprite.d && game.e == sprite.e) {
            game.e -= 12;
        }
        if (game.d > sprite.d && game.e == sprite.e) {
            game.e -= 12;
        }
        if (game.d < sprite.d && game.e - sprite.e == 24) {
            game.d += 12;
            game.e += 12;
        }
        if (game.d > sprite.d && game.e - sprite.e == 24) {
            game.d -= 12;
            game.e += 12;
        }
    }
}

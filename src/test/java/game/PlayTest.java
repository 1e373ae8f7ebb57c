/*
 * Plays the game through the Play helper under MIDletRunner. Each test loads a stage, trims or
 * places movers, enemies and the boss by setting sprite coordinates directly, then presses keys,
 * runs ticks, and checks positions, bomb counts, action names, score, the saved high score and the
 * screens that follow. quietMap and bossAlone build repeatable boards, walk holds a direction for
 * a number of ticks, and explode ticks until the newest bomb has an effect sprite. Random
 * behaviour is fixed by replacing GameScreen's random and bossRoll fields through Play.set.
 */
package game;

import static org.junit.Assert.*;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

import lhq.j2me.game.GameConfig;
import lhq.j2me.game.MIDletRunner;
import lhq.j2me.game.Play;
import lhq.j2me.game.Screen;
import lhq.j2me.game.Sprite;

/** Playing a map, the in-game menu and game over. */
@RunWith(MIDletRunner.class)
public class PlayTest {

    private static Sprite player() {
        return GameScreen.player.sprite;
    }

    /**
     * Sets the anchor directly; the next tick works from the new place.
     */
    private static void put(Sprite sprite, int x, int y) {
        sprite.x = x;
        sprite.y = y;
    }

    /** Map 2 with only the first wanderer and the enemy left, both resting far from the player. */
    private static void quietMap() throws Exception {
        Play.toStage(2);
        // Truncates the list to the first mover.
        Mover.movers.setSize(1);
        Mover wanderer = (Mover) Mover.movers.elementAt(0);
        wanderer.playIdle();
        put(wanderer.sprite, 204, 46);
        EnemyController enemy = (EnemyController) EnemyController.list.elementAt(0);
        enemy.stopAnim();
        put(enemy.sprite, 36, 286);
        put(player(), 60, 118);
    }

    /** Map 5 with only its boss left. */
    private static void bossAlone() throws Exception {
        Play.toStage(5);
        // Clearing both lists leaves the boss in PlayerController.bosses as the only opponent.
        Mover.movers.removeAllElements();
        EnemyController.list.removeAllElements();
        // the boss's rolls, the same on every run
        Play.set(GameScreen.class, "random", new Random(2));
    }

    /** A direction key held for the given number of steps. */
    private static void walk(int gameAction, int steps) {
        Play.press(gameAction);
        Play.ticks(steps);
        Play.release(gameAction);
    }

    private static Battle explode() {
        Battle bomb = (Battle) Battle.bombs.lastElement();
        // Waits at most 30 ticks and returns the bomb either way. Callers that read effectSprite
        // rely on it having appeared by then.
        for (int i = 0; i < 30 && bomb.effectSprite == null; i++) {
            Play.ticks(1);
        }
        return bomb;
    }

    @Test
    public void playerStepsTwelveAndWallsAndBlocksStopIt() throws Exception {
        quietMap();
        Play.press(Canvas.RIGHT);
        Play.ticks(1);
        // A held right key moves 12 per tick: 60, 72, 84. The third step is refused, so x holds at
        // 84.
        assertEquals(72, player().x);
        Play.ticks(1);
        assertEquals(84, player().x);
        Play.ticks(1);
        assertEquals("the block at x 108 stops it", 84, player().x);
        Play.release(Canvas.RIGHT);
        // From 36, the wall on the left refuses both steps.
        put(player(), 36, 118);
        walk(Canvas.LEFT, 2);
        assertEquals("the wall stops it", 36, player().x);
        // blocks at 118 and 166 of column 108: stepping up from half a cell left of the gap
        // between them, the first block undoes the step and sidesteps the player down-right, where
        // the second touches it
        put(((Bullet) Bullet.spriteList.elementAt(1)).sprite, 108, 166);
        // From 142 the step up is undone and the sidestep moves down, so the result is one
        // 12-pixel step below the start, 154.
        put(player(), 96, 142);
        walk(Canvas.UP, 1);
        assertEquals("the step is undone once", 154, player().y);
    }

    @Test
    public void bombsAreSixUpdatesApartAndAtMostFive() throws Exception {
        quietMap();
        Play.fire();
        assertEquals(1, Battle.bombs.size());
        // The bomb takes the player's x of 60.
        assertEquals(60, ((Battle) Battle.bombs.elementAt(0)).sprite.x);
        put(player(), 180, 118);
        // Only five ticks after the first drop, the second fire adds nothing. One more tick (six
        // in all) allows it, and each later drop waits six.
        Play.ticks(5);
        Play.fire();
        assertEquals("five updates are too few", 1, Battle.bombs.size());
        for (int i = 2; i <= 5; i++) {
            Play.ticks(i == 2 ? 1 : 6);
            Play.fire();
            assertEquals(i, Battle.bombs.size());
        }
        // The final fire comes 30 ticks after the first drop (5 + 1 + 6 + 6 + 6 + 6). The first
        // bomb is gone by then, so the count stays at five.
        put(player(), 180, 262);
        Play.ticks(6);
        Play.fire();
        assertEquals("the first has burst by the next drop", 5, Battle.bombs.size());
    }

    @Test
    public void blastKillsWandererAndEnemyScoresAndSavesTheHighScore() throws Exception {
        quietMap();
        Play.fire();
        // The player leaves the blast before it goes off.
        put(player(), 180, 118);
        explode();
        Mover wanderer = (Mover) Mover.movers.elementAt(0);
        EnemyController enemy = (EnemyController) EnemyController.list.elementAt(0);
        // The wanderer and the enemy go 24 pixels right of the bomb at (60, 118) and 24 pixels
        // below it, and one tick removes both.
        put(wanderer.sprite, 84, 118);
        put(enemy.sprite, 60, 142);
        Play.ticks(1);
        assertEquals(0, Mover.movers.size());
        assertEquals(0, EnemyController.list.size());
        assertEquals(6, GameScreen.score);
        // The high score is saved under jifen, the key the menu's score screen reads.
        assertEquals(6, GameConfig.store.load("jifen")[0]);
        Image frame = Play.ticks(1);
        // The score digits are checked by the colour of one pixel each.
        assertEquals("0 is black", 0, Play.pixel(frame, 38, 18));
        assertEquals("6 is blue", 0x0000ff, Play.pixel(frame, 58, 18));
    }

    @Test
    public void bossRisesLandsOnThePlayerWalksAgainAndFallsToTwoBlastsForTen() throws Exception {
        bossAlone();
        Sprite boss = ((PlayerController) PlayerController.bosses.elementAt(0)).sprite;
        put(player(), 180, 286);
        // what a roll of 1 leaves: the special move
        Play.set(GameScreen.class, "bossRoll", new Integer(1));
        // Waits up to 30 ticks for the boss to reach action xj.
        for (int i = 0; i < 30 && boss.getAction() != boss.indexOf("xj"); i++) {
            Play.ticks(1);
        }
        assertEquals("ss plays to its end, then xj", boss.indexOf("xj"), boss.getAction());
        // It lands on the player's (180, 286).
        assertEquals("on the player", 180, boss.x);
        assertEquals(286, boss.y);
        // Eight steps up make the boss switch to sz and follow.
        walk(Canvas.UP, 8);
        assertEquals("walks after the player", boss.indexOf("sz"), boss.getAction());
        // Ticks until the boss is within 60 pixels below the player, or 40 ticks pass.
        for (int i = 0; i < 40 && boss.y - player().y > 60; i++) {
            Play.ticks(1);
        }
        // Two bombs with two steps up and four ticks between them, so they lie at different
        // heights.
        Play.fire();
        walk(Canvas.UP, 2);
        Play.ticks(4);
        Play.fire();
        walk(Canvas.UP, 4);
        // Waits up to 40 ticks for the boss to be removed. The score must be 10.
        for (int i = 0; i < 40 && PlayerController.bosses.size() > 0; i++) {
            Play.ticks(1);
        }
        assertEquals(0, PlayerController.bosses.size());
        assertEquals(10, GameScreen.score);
    }

    @Test
    public void bossWornDownWhileTwoBlastsBurnFallsOnceForTen() throws Exception {
        bossAlone();
        // Roll 0 and two bombs at (60, 46) and (180, 46) with no tick between them.
        Play.set(GameScreen.class, "bossRoll", new Integer(0));
        put(player(), 60, 46);
        Play.fire();
        put(player(), 180, 46);
        // The six-update gap would refuse the second fire, so dropWait is reset first.
        Play.set(GameScreen.getInstance(), "dropWait", new Integer(0));
        Play.fire();
        put(player(), 180, 190);
        Battle first = (Battle) Battle.bombs.elementAt(0);
        explode();
        PlayerController boss = (PlayerController) PlayerController.bosses.elementAt(0);
        // The boss is moved onto the first blast, turned up, and left with one hit point.
        put(boss.sprite, first.effectSprite.x, first.effectSprite.y);
        boss.faceUp();
        PlayerController.hitPoints = 1;
        Play.ticks(1);
        // One tick removes it. The score is 10 rather than 20 while the second blast also burns,
        // and one sound is pooled.
        assertEquals(0, PlayerController.bosses.size());
        assertEquals(10, GameScreen.score);
        assertEquals(1, SoundPlayer.pool.size());
    }

    @Test
    public void bossOnMapFifteenRollsItsNextMoveWhenTheChaseIsDiagonal() throws Exception {
        Play.toStage(2);
        // Map 15 is loaded over stage 2's board.
        GameScreen.mapNum = 15;
        GameScreen.getInstance().loadMap("mmc_0015.m");
        Play.set(GameScreen.class, "bossRoll", new Integer(0));
        // The boss at (108, 190) is 48 across and 72 down from the player at (60, 118), so the
        // chase is diagonal.
        put(((PlayerController) PlayerController.bosses.elementAt(0)).sprite, 108, 190);
        put(player(), 60, 118);
        Play.ticks(1);
        // After one tick the roll has moved off 0.
        assertTrue(((Integer) Play.field(GameScreen.class, "bossRoll")).intValue() > 0);
    }

    @Test
    public void itemsRaiseTheBlastAndFreezeTheWanderers() throws Exception {
        quietMap();
        Mover wanderer = (Mover) Mover.movers.elementAt(0);
        wanderer.sprite.setAction(wanderer.sprite.indexOf("yz"), 0);
        put(wanderer.sprite, 108, 166);
        put(player(), 180, 286);
        // One step right from (180, 286) raises Battle.bombLevel to 2.
        walk(Canvas.RIGHT, 1);
        assertEquals(2, Battle.bombLevel);
        put(player(), 60, 46);
        // One step left from (60, 46) switches the wanderer to xd.
        walk(Canvas.LEFT, 1);
        assertEquals("frozen", wanderer.sprite.indexOf("xd"), wanderer.sprite.getAction());
        put(player(), 108, 190);
        Play.fire();
        put(player(), 180, 118);
        Battle bomb = explode();
        // At bomb level 2 the blast plays the 2baozha action.
        assertEquals(bomb.effectSprite.indexOf("2baozha"), bomb.effectSprite.getAction());
    }

    @Test
    public void enemyBombsThePlayerTwoCellsAwayAndTheGameEnds() throws Exception {
        quietMap();
        EnemyController enemy = (EnemyController) EnemyController.list.elementAt(0);
        enemy.sprite.setAction(enemy.sprite.indexOf("xz"), 0);
        // The enemy goes to (60, 64), 54 pixels above the player at (60, 118), holding pose xz.
        put(enemy.sprite, 60, 118 - 48 - 6);
        Play.ticks(4);
        // Four ticks produce exactly one bomb, placed at the player's (60, 118), and the player
        // plays sw.
        assertEquals("one bomb while the enemy holds its pose", 1, BombEffect.effects.size());
        BombEffect bomb = (BombEffect) BombEffect.effects.elementAt(0);
        assertEquals(60, bomb.sprite.x);
        assertEquals(118, bomb.sprite.y);
        assertEquals("dying", player().indexOf("sw"), player().getAction());

        // game over: the over animation plays over the darkened game, then the main menu opens
        assertTrue(Play.until(OverScreen.getInstance(), 20));
        // The over screen keeps the game screen as its parent; the pixels then check a colour from
        // over.an and the tinted wall.
        assertSame(GameScreen.getInstance(), OverScreen.getInstance().parent);
        Image frame = Play.ticks(1);
        assertEquals("over.an", 0xa01414, Play.pixel(frame, 120, 160));
        assertEquals("the wall tinted", 0x1f5877, Play.pixel(frame, 5, 200));
        // The main menu follows within 12 ticks.
        assertTrue(Play.until(MainMenuScreen.getInstance(), 12));
    }

    @Test
    public void touchingAWandererKills() throws Exception {
        quietMap();
        // Moving the wanderer onto the player is enough to start sw.
        put(((Mover) Mover.movers.elementAt(0)).sprite, 60, 118);
        Play.ticks(1);
        assertEquals(player().indexOf("sw"), player().getAction());
        assertTrue(Play.until(OverScreen.getInstance(), 20));
    }

    @Test
    public void gameMenuResumesTogglesSoundHelpsAndLeavesAfterAPrompt() throws Exception {
        quietMap();
        // The menu key opens the in-game menu, and the right soft key returns straight to the
        // game.
        Play.key(GameConfig.menuKey);
        GameMenuScreen menu = GameMenuScreen.getInstance();
        assertSame(menu, Screen.current);
        Play.key(Play.RIGHT_SOFT);
        assertSame(GameScreen.getInstance(), Screen.current);
        Play.key(GameConfig.menuKey);
        Play.ticks(1);
        // Fire on the first entry resumes the game.
        Play.fire();
        assertSame("resume", GameScreen.getInstance(), Screen.current);
        Play.key(GameConfig.menuKey);
        Play.action(Canvas.DOWN);
        Play.ticks(1);
        // The second entry toggles sound, which then reads as enabled.
        Play.fire();
        assertTrue(GameMenuScreen.soundEnabled);
        Play.action(Canvas.DOWN);
        Play.ticks(1);
        // The third entry opens help. Its parent is the in-game menu, so the right soft key
        // returns there, not to the game.
        Play.fire();
        assertSame(HelpScreen.getInstance(), Screen.current);
        Play.key(Play.RIGHT_SOFT);
        assertSame(menu, Screen.current);
        Play.action(Canvas.DOWN);
        Play.ticks(1);
        // The fourth entry prompts, and the right soft key answers no, back to the game.
        Play.fire();
        Play.key(Play.RIGHT_SOFT);
        assertSame("no", GameScreen.getInstance(), Screen.current);
        Play.key(GameConfig.menuKey);
        // The reopened menu still selects the fourth entry, so fire alone prompts again. The left
        // soft key answers yes, which reaches the main menu and clears GameScreen.player.
        Play.fire();
        Play.key(Play.LEFT_SOFT);
        assertSame("yes", MainMenuScreen.getInstance(), Screen.current);
        assertNull(GameScreen.player);
    }
}

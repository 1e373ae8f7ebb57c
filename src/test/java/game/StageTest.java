/*
 * Walks level select, the stories, the wipe transition and map loading, from a saved progress
 * value set through Play. Tests tick the game by hand and wait with Play.until while the game's
 * own threads load. Story numbers come from StoryScreen's private stage field. A cleared map is
 * simulated by emptying the static lists of movers, enemies and bosses, after which the game
 * screen moves on by itself.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

import lhq.j2me.game.GameConfig;
import lhq.j2me.game.MIDletRunner;
import lhq.j2me.game.Play;
import lhq.j2me.game.Screen;

/** Level select, stories, transitions, the map 1 help and the next map. */
@RunWith(MIDletRunner.class)
public class StageTest {

    /**
     * The stage field is a boxed Integer read by reflection.
     */
    private static int storyStage() throws Exception {
        return ((Integer) Play.field(StoryScreen.class, "stage")).intValue();
    }

    /** 0 skips the story at once, long before it would end. */
    private static void skip() {
        // Key 0 is pressed and released between ticks, and the transition takes over at once.
        Play.key(Play.ZERO);
        assertSame("0 skips the story", TransitionScreen.getInstance(), Screen.current);
    }

    /**
     * With these three static lists empty, GameScreen's next ticks find nothing left on the map
     * and treat it as cleared.
     */
    private static void clearMap() {
        Mover.movers.removeAllElements();
        EnemyController.list.removeAllElements();
        PlayerController.bosses.removeAllElements();
    }

    @Test
    public void lockedStageDoesNothingAndTheRightSoftKeyReturns() throws Exception {
        // Progress 1 unlocks only stage 1, so one RIGHT puts the cursor on a locked stage.
        Play.toLevelSelect(1);
        Play.right(1);
        Play.fire();
        // Three ticks give the screen time to react; fire on a locked stage must leave it current.
        Play.ticks(3);
        assertSame(LevelSelectScreen.getInstance(), Screen.current);
        Play.key(Play.RIGHT_SOFT);
        assertSame(MainMenuScreen.getInstance(), Screen.current);
    }

    @Test
    public void stageOneTellsTwoStoriesThenOpensMapOneWithItsHelp() throws Exception {
        Play.toLevelSelect(1);
        Play.fire();
        // The first story has stage 0 and comes up within 100 ticks.
        assertTrue(Play.until(StoryScreen.getInstance(), 100));
        assertEquals(0, storyStage());
        Play.action(Canvas.DOWN);
        // Without DOWN the story would run longer than 35 ticks before the transition.
        assertTrue("DOWN speeds the story up", Play.until(TransitionScreen.getInstance(), 35));
        assertTrue(Play.until(StoryScreen.getInstance(), 100));
        assertEquals(1, storyStage());
        skip();
        assertTrue(Play.until(GameScreen.getInstance(), 200));
        assertEquals(1, GameScreen.mapNum);
        // The map name is mmc_00 followed by the map number. Map 1 gives mmc_001.m, and map 11
        // gives mmc_0011.m.
        assertEquals("mmc_001.m", Play.field(GameScreen.class, "mapName"));

        // the help scrolls in red over the map and holds the player until 0 skips it
        assertTrue(GameScreen.introActive);
        // RIGHT is held from here on and never released. While the help is active, the player's x
        // must not change.
        int x = GameScreen.player.sprite.x;
        Play.press(Canvas.RIGHT);
        Play.ticks(1);
        // The help sprite exists after the first tick; later ticks must not load it again.
        Object intro = GameScreen.introSprite;
        Image frame = Play.ticks(29);
        assertSame("the intro is loaded once", intro, GameScreen.introSprite);
        boolean red = false;
        // Scans a 120 by 60 pixel area of the frame after 30 ticks for pure red, where the
        // scrolling help text should be.
        for (int y = 235; y < 295; y += 1) {
            for (int i = 65; i < 185; i++) {
                red |= Play.pixel(frame, i, y) == 0xff0000;
            }
        }
        assertTrue(red);
        assertEquals(x, GameScreen.player.sprite.x);
        Play.key(Play.ZERO);
        assertFalse(GameScreen.introActive);
        Play.ticks(1);
        // RIGHT is still held, so the first tick after the help ends moves the player 12 pixels.
        assertEquals(x + 12, GameScreen.player.sprite.x);
    }

    @Test
    public void secondRowShowsOnlyItsOwnWheel() throws Exception {
        // Progress 6 unlocks stage 6, which five RIGHT presses reach.
        Play.toLevelSelect(6);
        Play.right(5);
        assertNotNull(LevelSelectScreen.wheel1Sprite);
        // Once the cursor is on the second row, the first row's wheel 5 sprite is null while wheel
        // 1 is loaded.
        assertNull("the first row's wheel 5", LevelSelectScreen.wheel5Sprite);
    }

    @Test
    public void stagesSixAndElevenTellTheirStoriesFirst() throws Exception {
        // Progress 11 unlocks both stage 6 and stage 11, so one test can enter each.
        Play.toLevelSelect(11);
        Play.right(5);
        Play.fire();
        assertTrue(Play.until(StoryScreen.getInstance(), 100));
        assertEquals("cg3", 2, storyStage());
        skip();
        assertTrue(Play.until(GameScreen.getInstance(), 200));
        assertEquals(6, GameScreen.mapNum);

        // Level select is shown again with no parent, and a tick runs before the cursor moves.
        LevelSelectScreen.getInstance().show(null);
        Play.ticks(1);
        Play.right(5);
        // A sixth RIGHT, this time without a tick after it, moves from stage 6 to stage 11 before
        // fire.
        Play.action(Canvas.RIGHT);
        Play.fire();
        assertTrue(Play.until(StoryScreen.getInstance(), 100));
        assertEquals("cg4", 3, storyStage());
        skip();
        assertTrue(Play.until(GameScreen.getInstance(), 200));
        assertEquals(11, GameScreen.mapNum);
        assertEquals("mmc_0011.m", Play.field(GameScreen.class, "mapName"));
    }

    @Test
    public void transitionWipesOverTheOldScreenLoadsAndWipesOverTheNewOne() throws Exception {
        // Progress 2 with one RIGHT selects stage 2, which has no story, so the transition is
        // current right after fire.
        Play.toLevelSelect(2);
        Play.right(1);
        Play.fire();
        TransitionScreen transition = TransitionScreen.getInstance();
        assertSame(transition, Screen.current);
        Image frame = Play.ticks(1);
        // After one tick, column 0 is already covered by a black bar while column 8 still shows
        // level select.
        assertEquals("a bar", 0, Play.pixel(frame, 0, 200));
        assertEquals("the level select beneath", 0x1e503c, Play.pixel(frame, 8, 200));
        WipeTransition wipe = (WipeTransition) Play.field(transition, "wipe");
        // Waits up to 20 ticks for the wipe to reach STABLE, the fully covered phase.
        for (int i = 0; i < 20 && wipe.phase != WipeTransition.STABLE; i++) {
            Play.ticks(1);
        }
        // Nothing has been loaded before an update in the stable phase.
        assertEquals(Boolean.FALSE, Play.field(transition, "loaded"));
        // update is called directly, not through a tick, so the flag is seen changing in exactly
        // one step.
        transition.update();
        assertEquals("marked as it starts the one loader", Boolean.TRUE, Play.field(transition, "loaded"));
        // The loader runs on its own thread. This ticks and sleeps until it has put GameScreen
        // beneath the transition, up to 200 rounds.
        for (int i = 0; i < 200 && !(transition.parent instanceof GameScreen); i++) {
            Play.ticks(1);
            Thread.sleep(10);
        }
        assertEquals("mmc_002.m", Play.field(GameScreen.class, "mapName"));
        // Nine more ticks open the bars far enough that column 10 shows the new map.
        frame = Play.ticks(9);
        assertEquals("the new map's wall beneath the bars", 0x3c3c46, Play.pixel(frame, 10, 200));
        assertTrue(Play.until(GameScreen.getInstance(), 200));
        // The game screen, once current, has the transition as its parent.
        assertSame(transition, GameScreen.getInstance().parent);
    }

    @Test
    public void clearedMapLeadsToTheNextAndSavesProgress() throws Exception {
        Play.toStage(2);
        clearMap();
        // With the map cleared, the game screen stays for 19 ticks and switches to the transition
        // on the 20th.
        Play.ticks(19);
        assertSame(GameScreen.getInstance(), Screen.current);
        Play.ticks(1);
        assertSame(TransitionScreen.getInstance(), Screen.current);
        assertTrue(Play.until(GameScreen.getInstance(), 200));
        assertEquals(3, GameScreen.mapNum);
        assertEquals("mmc_003.m", Play.field(GameScreen.class, "mapName"));
        // The "save" record's first int becomes the new map number, 3.
        assertEquals(3, GameConfig.store.load("save")[0]);
        assertEquals("the items of the map before are gone", 2, ResourceIds.items.size());
    }

    @Test
    public void mapFiveLeadsToStoryThreeAndMapSix() throws Exception {
        Play.toStage(5);
        clearMap();
        // After map 5, the story with stage 2 comes up before map 6.
        assertTrue(Play.until(StoryScreen.getInstance(), 200));
        assertEquals(2, storyStage());
        skip();
        assertTrue(Play.until(GameScreen.getInstance(), 200));
        assertEquals("mmc_006.m", Play.field(GameScreen.class, "mapName"));
    }

    @Test
    public void mapTenLeadsToTheLastStoryAndTheMainMenu() throws Exception {
        Play.toStage(10);
        assertEquals("mmc_0010.m", Play.field(GameScreen.class, "mapName"));
        clearMap();
        assertTrue(Play.until(StoryScreen.getInstance(), 200));
        assertEquals(4, storyStage());
        // The last story is not skipped; it runs to its end within 200 ticks and then returns to
        // the main menu.
        assertTrue("cg5 scrolls to its end", Play.until(MainMenuScreen.getInstance(), 200));
    }
}

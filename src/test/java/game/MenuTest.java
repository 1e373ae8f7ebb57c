/*
 * Drives the main menu through the Play helper under MIDletRunner. It checks which entry the menu
 * sprite shows, which screen each entry opens, and how the exit prompts, high score, sound setting
 * and help texts behave. shows compares the menu sprite's current action with the action named by
 * the entry number. open moves right by a given count, fires, and runs one tick so the chosen
 * screen appears.
 */
package game;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;

import lhq.j2me.game.GameConfig;
import lhq.j2me.game.GameRecord;
import lhq.j2me.game.MIDletRunner;
import lhq.j2me.game.Play;
import lhq.j2me.game.Screen;

/** The main menu and the screens that it opens. */
@RunWith(MIDletRunner.class)
public class MenuTest {

    /**
     * An entry number with no action of that name gives -1, which never equals a played action.
     */
    private static boolean shows(int entry) {
        return MainMenuScreen.itemSprite.getAction() == MainMenuScreen.itemSprite.indexOf("" + entry);
    }

    private static void open(int entry) {
        // Movement is relative to the current entry. In the help test, open(4) reaches help, and
        // after returning, open(1) moves on to entry 5.
        Play.right(entry);
        Play.fire();
        Play.ticks(1);
    }

    @Test
    public void sevenEntriesWrapAndStartWipesToLevelSelectWithSavedProgress() throws Exception {
        // Progress is stored under key save before the menu is reached, and the level select reads
        // 4 from it.
        new GameRecord("paopaoang").save("save", new int[] { 4 });
        Play.toMenu(false);
        assertEquals(4, LevelSelectScreen.unlockedStage);
        assertTrue(shows(0));
        // Left from entry 0 wraps to entry 6, and one step right wraps back to 0, so there are
        // seven entries.
        Play.action(Canvas.LEFT);
        Play.ticks(1);
        assertTrue(shows(6));
        Play.right(1);
        assertTrue(shows(0));
        open(0);
        assertSame(TransitionScreen.getInstance(), Screen.current);
        assertTrue(Play.until(LevelSelectScreen.getInstance(), 100));
    }

    @Test
    public void exitAsksTwiceAndTheRightSoftKeyCancelsTheFirstPrompt() throws Exception {
        main midlet = Play.toMenu(false);
        Play.action(Canvas.LEFT);
        Play.ticks(1);
        Play.fire();
        // Each prompt is identified by the colour of one pixel at (120, 160).
        assertEquals("exit.png", 0x786e1e, Play.pixel(Play.ticks(1), 120, 160));
        // The right soft key on the first prompt returns to the menu. Fire then the left soft key
        // reach a second prompt while the MIDlet is still alive, and the right soft key there ends
        // it.
        Play.key(Play.RIGHT_SOFT);
        assertEquals(0x1e503c, Play.pixel(Play.ticks(1), 120, 160));
        Play.fire();
        Play.key(Play.LEFT_SOFT);
        assertEquals("last.png", 0x1e6e3c, Play.pixel(Play.ticks(1), 120, 160));
        assertSame(midlet, Play.currentMIDlet());
        Play.key(Play.RIGHT_SOFT);
        assertNotSame("the MIDlet has ended", midlet, Play.currentMIDlet());
    }

    @Test
    public void moreGamesExits() throws Exception {
        main midlet = Play.toMenu(false);
        // Entry 2 ends the MIDlet as soon as it is opened.
        open(2);
        assertNotSame(midlet, Play.currentMIDlet());
    }

    @Test
    public void highScoreShowsTheSavedScoreAndTheRightSoftKeyReturns() throws Exception {
        Play.toMenu(false);
        open(1);
        assertSame(ScoreScreen.getInstance(), Screen.current);
        // With nothing saved the score reads 0. After 57 is saved under jifen and entry 1 is fired
        // again, the screen reads 57, so the score is loaded each time the screen opens.
        assertEquals(0, ScoreScreen.highScore);
        Play.key(Play.RIGHT_SOFT);
        assertSame(MainMenuScreen.getInstance(), Screen.current);
        GameConfig.store.save("jifen", new int[] { 57 });
        Play.fire();
        Play.ticks(1);
        assertEquals(57, ScoreScreen.highScore);
    }

    @Test
    public void settingsToggleTheMusic() throws Exception {
        Play.toMenu(true);
        open(3);
        assertSame(SettingsScreen.getInstance(), Screen.current);
        // The first fire turns sound off and leaves no music player. The second starts a player
        // again.
        Play.fire();
        Play.ticks(1);
        assertFalse(GameMenuScreen.soundEnabled);
        assertNull(Play.music());
        Play.fire();
        Play.ticks(1);
        assertEquals(Player.STARTED, Play.music().getState());
        Play.key(Play.RIGHT_SOFT);
        assertSame(MainMenuScreen.getInstance(), Screen.current);
    }

    @Test
    public void helpAndAboutPageTheirTexts() throws Exception {
        Play.toMenu(false);
        open(4);
        assertSame(HelpScreen.getInstance(), Screen.current);
        // The help text and its scroll position are private, so they are read by reflection. lines
        // holds char arrays, one per line.
        Object text = Play.field(HelpScreen.class, "textView");
        assertEquals("【按键】", new String((char[]) ((Vector) Play.field(text, "lines")).elementAt(0)));
        // Two downs scroll to 2 and one up returns to 1.
        Play.action(Canvas.DOWN);
        Play.action(Canvas.DOWN);
        assertEquals(2, Play.field(text, "scrollIndex"));
        Play.action(Canvas.UP);
        assertEquals(1, Play.field(text, "scrollIndex"));
        Play.key(Play.RIGHT_SOFT);
        assertSame(MainMenuScreen.getInstance(), Screen.current);
        // The menu is still on entry 4, so open(1) reaches entry 5, whose text starts differently.
        open(1);
        text = Play.field(HelpScreen.class, "textView");
        assertEquals("迷宫炸弹", new String((char[]) ((Vector) Play.field(text, "lines")).elementAt(0)));
    }
}

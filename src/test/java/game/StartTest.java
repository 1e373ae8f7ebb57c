/*
 * Follows start-up from the splash screen. The sound question is answered with a soft key, then
 * the logo animation plays with logo.mid, and the main menu switches to 0.mid. A second test
 * checks that the right soft key leaves sound off and no player loaded.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;

import lhq.j2me.game.MIDletRunner;
import lhq.j2me.game.Play;
import lhq.j2me.game.Screen;

/** The splash screen, the sound question, the logo and the main menu. */
@RunWith(MIDletRunner.class)
public class StartTest {

    @Test
    public void logoThenSoundQuestionThenLogoAnimationThenMenuMusic() throws Exception {
        Play.start();
        assertTrue(Screen.current instanceof SplashScreen);
        // After three ticks the left soft key is ignored, because the question takes keys only
        // after the splash has been up 500 ms.
        Play.ticks(3);
        Play.key(Play.LEFT_SOFT);
        assertNull("the question waits for the logo's 500 ms", Play.music());
        // Sleeping 550 ms passes that 500 ms, so the next left soft key is taken.
        Thread.sleep(550);
        Play.ticks(1);
        Play.key(Play.LEFT_SOFT);
        assertEquals(Player.STARTED, Play.music().getState());
        assertEquals("logo.mid", Play.field(SoundPlayer2.class, "currentName"));
        // Turning sound on sets the volume to 6.
        assertEquals(6, Play.field(SoundPlayer2.class, "volume"));
        assertTrue(GameMenuScreen.soundEnabled);
        Play.ticks(5);
        assertTrue("the logo animation plays before the menu", Screen.current instanceof SplashScreen);
        // Thirty more ticks, 35 after the answer, reach the main menu.
        Play.ticks(30);
        assertSame(MainMenuScreen.getInstance(), Screen.current);
        assertEquals(Player.STARTED, Play.music().getState());
        assertEquals("0.mid", Play.field(SoundPlayer2.class, "currentName"));
    }

    @Test
    public void rightSoftKeyTurnsSoundOff() throws Exception {
        // Play.toMenu(false) answers the question with the right soft key.
        Play.toMenu(false);
        assertSame(MainMenuScreen.getInstance(), Screen.current);
        assertFalse(GameMenuScreen.soundEnabled);
        assertNull(Play.music());
    }
}

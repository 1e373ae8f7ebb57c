/*
 * Checks that hiding the game's canvas pauses the game, and how SoundPlayer2 handles tracks and
 * volume. Hiding closes the music player and puts up a two-line message, and fire on it brings
 * back the main menu with its music. The second test drives SoundPlayer2 directly. A new track
 * closes the old player, the stored volume tops out at 10, and volume 0 drops the player. The next
 * nonzero volume starts again the last track named, even one named while muted.
 */
package game;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;

import lhq.j2me.game.Engine;
import lhq.j2me.game.MIDletRunner;
import lhq.j2me.game.Play;
import lhq.j2me.game.Screen;

/** Pausing, and the music player. */
@RunWith(MIDletRunner.class)
public class SoundTest {

    /** MicroEmulator's volume control keeps no level, so SoundPlayer2's own is read. */
    private static int volume() throws Exception {
        // The static field holds a boxed Integer, so it is cast and unboxed here.
        return ((Integer) Play.field(SoundPlayer2.class, "volume")).intValue();
    }

    /** Hides the game's canvas behind another screen, as MicroEmulator does, and shows it again. */
    private static void hideCanvas(main midlet) throws Exception {
        Display display = Display.getDisplay(midlet);
        display.setCurrent(new Form(""));
        // The emulator notices the hidden canvas on its own side. This polls up to 50 times at 20
        // ms, about a second, for the message screen to become current. If it never does, the loop
        // simply ends and the caller's assertions fail.
        for (int i = 0; i < 50 && Screen.current != MessageScreen.getInstance(); i++) {
            Thread.sleep(20);
        }
        // The canvas must be current again, or later ticks and key events would not reach the
        // engine.
        display.setCurrent(Engine.getInstance());
    }

    @Test
    public void pauseStopsTheMusicShowsItsMessageAndFireResumes() throws Exception {
        // Answering the sound question with the left soft key leaves the menu music playing.
        main midlet = Play.toMenu(true);
        assertEquals(Player.STARTED, Play.music().getState());
        hideCanvas(midlet);
        // Pausing drops the player altogether rather than only stopping it, so the field reads
        // null.
        assertNull(Play.music());
        assertSame(MessageScreen.getInstance(), Screen.current);
        // The message's text box keeps its wrapped lines as char arrays in a Vector; the first two
        // are compared as Strings.
        Vector lines = (Vector) Play.field(Play.field(MessageScreen.class, "textBox"), "lines");
        assertEquals("\u6e38\u620f\u6682\u505c\uff01", new String((char[]) lines.elementAt(0)));
        assertEquals("\u6309\u4e2d\u952e\u8fd4\u56de", new String((char[]) lines.elementAt(1)));
        // A MIDlet pause while the message is already up must not stack a second message, so the
        // message's parent stays the main menu.
        midlet.pauseApp();
        assertSame("one message for the canvas and the MIDlet", MainMenuScreen.getInstance(), Screen.current.parent);
        Play.ticks(1);
        Play.fire();
        assertSame(MainMenuScreen.getInstance(), Screen.current);
        assertEquals(Player.STARTED, Play.music().getState());
        // After resuming, a further hide must show the message again.
        hideCanvas(midlet);
        assertSame("the next pause shows it again", MessageScreen.getInstance(), Screen.current);
    }

    @Test
    public void oneLoopingTrackWhoseVolumeRestartsItFromZero() throws Exception {
        // With sound off, nothing plays until the test calls SoundPlayer2 itself.
        Play.toMenu(false);
        SoundPlayer2.setVolume(3);
        SoundPlayer2.playSound("0.mid");
        Player first = Play.music();
        assertEquals(Player.STARTED, first.getState());
        // A loop count of -1 on the player means it repeats without end.
        assertEquals(-1, Play.field(first, "iLoopCount"));
        assertEquals(3, volume());
        SoundPlayer2.playSound("logo.mid");
        // Naming a new track closes the previous player rather than only stopping it.
        assertEquals(Player.CLOSED, first.getState());
        assertEquals(Player.STARTED, Play.music().getState());
        SoundPlayer2.setVolume(15);
        // 15 is above the range, and the stored level is 10.
        assertEquals(10, volume());
        SoundPlayer2.setVolume(0);
        assertNull(Play.music());
        SoundPlayer2.playSound("0.mid");
        assertNull("nothing plays at volume 0", Play.music());
        // The track last named was 0.mid, asked for while muted. Raising the volume from 0 starts
        // it, so the name must have been kept at volume 0.
        SoundPlayer2.setVolume(4);
        assertEquals(Player.STARTED, Play.music().getState());
        assertEquals(4, volume());
        assertEquals("0.mid", Play.field(SoundPlayer2.class, "currentName"));
    }
}

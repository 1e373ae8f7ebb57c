package game;

import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;
import org.junit.runner.RunWith;

import lhq.j2me.game.MIDletRunner;
import lhq.j2me.game.Play;
import lhq.j2me.game.Screen;

/** Jobs 14 and 15: pausing, and the music player. */
@RunWith(MIDletRunner.class)
public class SoundTest {

    /** MicroEmulator's volume control keeps no level, so SoundPlayer2's own is read. */
    private static int volume() throws Exception {
        return ((Integer) Play.field(SoundPlayer2.class, "volume")).intValue();
    }

    @Test
    public void pauseStopsTheMusicAndFireResumesIt() throws Exception {
        main midlet = Play.toMenu(true);
        assertEquals(Player.STARTED, Play.music().getState());
        midlet.pauseApp();
        midlet.hideNotify();
        assertNull(Play.music());
        assertSame(MessageScreen.getInstance(), Screen.current);
        assertSame("one message for both calls", MainMenuScreen.getInstance(), Screen.current.parent);
        Play.ticks(1);
        Play.fire();
        assertSame(MainMenuScreen.getInstance(), Screen.current);
        assertEquals(Player.STARTED, Play.music().getState());
        midlet.hideNotify();
        assertSame("the next pause shows it again", MessageScreen.getInstance(), Screen.current);
    }

    @Test
    public void oneLoopingTrackWhoseVolumeRestartsItFromZero() throws Exception {
        Play.toMenu(false);
        SoundPlayer2.setVolume(3);
        SoundPlayer2.playSound("0.mid");
        Player first = Play.music();
        assertEquals(Player.STARTED, first.getState());
        assertEquals(-1, Play.field(first, "iLoopCount"));
        assertEquals(3, volume());
        SoundPlayer2.playSound("logo.mid");
        assertEquals(Player.CLOSED, first.getState());
        assertEquals(Player.STARTED, Play.music().getState());
        SoundPlayer2.setVolume(15);
        assertEquals(10, volume());
        SoundPlayer2.setVolume(0);
        assertNull(Play.music());
        SoundPlayer2.playSound("0.mid");
        assertNull("nothing plays at volume 0", Play.music());
        SoundPlayer2.setVolume(4);
        assertEquals(Player.STARTED, Play.music().getState());
        assertEquals(4, volume());
        assertEquals("0.mid", Play.field(SoundPlayer2.class, "currentName"));
    }
}

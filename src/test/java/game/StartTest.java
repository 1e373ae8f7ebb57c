package game;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import lhq.j2me.game.MIDletRunner;
import lhq.j2me.game.Play;
import lhq.j2me.game.Screen;

@RunWith(MIDletRunner.class)
public class StartTest {

    @Test
    public void splashAsksForSoundThenPlaysLogoAndOpensMenu() throws Exception {
        Play.start();
        assertTrue(Screen.current instanceof SplashScreen);
        Play.ticks(2);
        Thread.sleep(550);
        Play.ticks(1);
        Play.key(Play.LEFT_SOFT);
        assertTrue(GameMenuScreen.soundEnabled);
        Play.ticks(40);
        assertSame(MainMenuScreen.getInstance(), Screen.current);
    }
}

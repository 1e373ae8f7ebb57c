/*
 * Tests the engine parts the game builds on: Sprite actions, copies and box collisions, GameMap
 * tiles and sprite order, GameRecord storage, and Engine layers and keys. It also tests Screen
 * back and delayed screen changes. Probe is a Screen that counts its show calls and appends its
 * name to the shared updates Vector when updated. The order the engine ticks screens can then be
 * read as a string. Each test runs in a fresh copy under MIDletRunner, so updates starts empty.
 */
package lhq.j2me.game;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The engine's rules that the screens, controllers and maps rest on. */
@RunWith(MIDletRunner.class)
public class EngineTest {

    /** Records the order in which the loop updates screens. */
    static final Vector updates = new Vector();

    /**
     * A bare Screen whose paint draws nothing, so it is used for navigation and update order only.
     */
    static class Probe extends Screen {
        final String name;
        int shows;

        Probe(String name) {
            this.name = name;
        }

        public void show(Screen prev) {
            // show is counted so a test can prove back returns without calling it again.
            shows++;
            super.show(prev);
        }

        public void update() {
            updates.addElement(name);
        }

        public void paint(Graphics g) {
        }
    }

    @Test
    public void actionPlaysItsTimesThenHoldsAndZeroLoopsForEver() {
        Sprite over = Sprite.load("over.an");
        int id = over.indexOf("1");
        // With a count of 2, the action is unfinished after 19 frames and finished on the 20th. A
        // count of 0 keeps it running past 100 frames, and an unknown name gives index -1.
        over.setAction(id, 2);
        for (int i = 0; i < 19; i++) {
            over.nextFrame();
        }
        assertFalse(over.isFinished());
        over.nextFrame();
        assertTrue(over.isFinished());
        over.setAction(id, 0);
        assertFalse("another count starts a finished action again", over.isFinished());
        for (int i = 0; i < 100; i++) {
            over.nextFrame();
        }
        assertFalse(over.isFinished());
        assertEquals(-1, over.indexOf("none"));
    }

    @Test
    public void settingTheSameActionAgainKeepsItsPlayStateEvenWhenFinished() {
        Sprite bomb = Sprite.load("zhadan1.an");
        int fuse = bomb.indexOf("baozha1");
        bomb.setAction(fuse, 1);
        for (int i = 0; i < 19; i++) {
            bomb.nextFrame();
            // Setting the same action with the same count each frame does not restart it. It still
            // finishes on frame 20, and it stays finished when set once more.
            bomb.setAction(fuse, 1);
        }
        bomb.nextFrame();
        assertTrue(bomb.isFinished());
        bomb.setAction(fuse, 1);
        assertTrue("a finished action stays finished", bomb.isFinished());
    }

    @Test
    public void copyHasItsOwnPositionAndPlayState() {
        Sprite bomb = Sprite.load("zhadan1.an");
        bomb.setActionByName("baozha1", 1);
        bomb.x = 60;
        // The copy is moved and set to another action. Its five frames finish baozha2 while the
        // original keeps baozha1, unfinished, at x 60.
        Sprite blast = bomb.copy();
        blast.setActionByName("baozha2", 1);
        blast.x = 100;
        for (int i = 0; i < 5; i++) {
            blast.nextFrame();
        }
        assertTrue(blast.isFinished());
        assertFalse(bomb.isFinished());
        assertEquals(bomb.indexOf("baozha1"), bomb.getAction());
        assertEquals(60, bomb.x);
    }

    @Test
    public void collidesNeedsBothBoxesAndTheirOverlap() {
        Sprite player = Sprite.load("cz.an");
        Sprite bomb = Sprite.load("zhadan1.an");
        // Both sprites share a position, so only their boxes decide a hit. collides takes a box
        // index for each sprite: box 1 of the bomb, box 0 of the player.
        player.x = bomb.x = 60;
        player.y = bomb.y = 118;
        bomb.setActionByName("baozha1", 1);
        assertFalse("the fuse has no blast box", Sprite.collides(bomb, 1, player, 0, null));
        bomb.setActionByName("baozha2", 1);
        assertTrue(Sprite.collides(bomb, 1, player, 0, null));
        assertFalse("the player has no box 3", Sprite.collides(bomb, 1, player, 3, null));
        // 48 pixels is the two cells the assertion names, so a cell here is 24 pixels.
        player.x = 60 + 48;
        assertFalse("two cells away", Sprite.collides(bomb, 1, player, 0, null));
        bomb.setActionByName("2baozha", 1);
        assertTrue("the level 2 blast reaches further", Sprite.collides(bomb, 1, player, 0, null));
    }

    @Test
    public void checkTileGivesTheWallUnderABox() {
        GameMap map = new GameMap("mmc_001.m");
        // Map 1 is 240 by 312 pixels.
        assertEquals(240, map.getWidth());
        assertEquals(312, map.getHeight());
        Sprite player = Sprite.load("cz.an");
        player.x = 60;
        player.y = 118;
        // checkTile reads the tile under the player's box 5. It gives 0 on open ground and 0 for a
        // box the sprite lacks.
        assertEquals(0, map.checkTile(player, 5, null));
        player.x = 24;
        assertEquals("half a step into the left wall", 9, map.checkTile(player, 5, null));
        assertEquals("no such box", 0, map.checkTile(player, 4, null));
    }

    @Test
    public void mapSpritesAreReadOnceAndRefreshDrawsLowerOnesLast() {
        GameMap map = new GameMap("mmc_001.m");
        assertTrue(map.getSpriteCount() > 0);
        assertEquals("dj.an", map.getProperty(6, "anfile"));
        Sprite item = map.getSprite(6);
        // The map's sprite 6 is created once and returned again on later calls, and it is the same
        // object held in getSprites.
        assertSame(item, map.getSprite(6));
        assertTrue(map.getSprites().contains(item));
        assertEquals(item.indexOf("wl"), item.getAction());
        Sprite low = Sprite.load("cz.an");
        low.y = 300;
        Sprite high = Sprite.load("cz.an");
        high.y = 5;
        map.addSprite(low);
        map.addSprite(high);
        // refresh sorts the sprites by ascending y. The sprite at y 5 comes first and the one at y
        // 300 last, which lower on screen is drawn over the rest.
        map.refresh();
        Vector sprites = map.getSprites();
        for (int i = 1; i < sprites.size(); i++) {
            assertTrue(((Sprite) sprites.elementAt(i - 1)).y <= ((Sprite) sprites.elementAt(i)).y);
        }
        assertSame(high, sprites.firstElement());
        // getSprites returns the map's own Vector, so removeSprite shows in the reference taken
        // earlier.
        map.removeSprite(low);
        assertFalse(sprites.contains(low));
    }

    @Test
    public void recordKeepsEachKeyAcrossInstances() {
        // The record store of this name is deleted by MIDletRunner before each test, so nothing is
        // saved yet.
        GameRecord record = new GameRecord("paopaoang");
        assertNull(record.load("jifen"));
        record.save("jifen", new int[] { 12 });
        record.save("save", new int[] { 3 });
        record.save("jifen", new int[] { 40 });
        GameRecord again = new GameRecord("paopaoang");
        // A second instance reads what the first saved. A repeated key keeps only its last value,
        // and other keys are untouched.
        assertEquals(40, again.load("jifen")[0]);
        assertEquals(1, again.load("jifen").length);
        assertEquals(3, again.load("save")[0]);
    }

    @Test
    public void layersUpdateInZOrderOnlyWhileTheMapScreenIsCurrent() {
        Engine engine = Engine.getInstance();
        Probe map = new Probe("map");
        Probe top = new Probe("top");
        Probe low = new Probe("low");
        Probe other = new Probe("other");
        // The map screen is updated first, then the other layers from lowest z to highest. map is
        // also a layer at z 5, yet it is updated only once per tick.
        engine.setMap(null, map);
        engine.addLayer(top, 999);
        engine.addLayer(low, 1);
        engine.addLayer(map, 5);
        map.show(null);
        engine.tick();
        assertEquals("[map, low, top]", updates.toString());
        updates.removeAllElements();
        // Once another screen is shown over the map, the layers stop and only the current screen
        // is updated.
        other.show(map);
        engine.tick();
        assertEquals("[other]", updates.toString());
        updates.removeAllElements();
        // A new map screen drops the layers added for the previous one.
        engine.setMap(null, other);
        engine.tick();
        assertEquals("the new map drops the old layers", "[other]", updates.toString());
    }

    @Test
    public void keysGoToTheCurrentScreenAndKnowWhenTheyWentDown() {
        final Vector keys = new Vector();
        // This Probe records key codes and becomes current with no parent.
        new Probe("keys") {
            public void keyPressed(int keyCode) {
                keys.addElement(new Integer(keyCode));
            }
        }.show(null);
        Engine engine = Engine.getInstance();
        long before = System.currentTimeMillis();
        // The engine passes keys to the current screen and records when each went down.
        // getPressTime gives 0 for a key never pressed or since released.
        engine.keyPressed(-3);
        assertEquals("[-3]", keys.toString());
        assertTrue(engine.getPressTime(-3) >= before);
        assertEquals(0, engine.getPressTime(-4));
        engine.keyReleased(-3);
        assertEquals(0, engine.getPressTime(-3));
    }

    @Test
    public void backReturnsWithoutShowingAgainAndChangeScreenWaits() throws Exception {
        Probe first = new Probe("first");
        Probe second = new Probe("second");
        first.show(null);
        second.show(first);
        // back makes the parent current without a second show, so shows stays 1.
        second.back();
        assertSame(first, Screen.current);
        assertEquals(1, first.shows);
        // The change waits 300 ms. At 100 ms the first screen is still current, and by 500 ms the
        // second is, with the first as its parent.
        ScreenManager.getInstance().changeScreen(second, 300);
        Thread.sleep(100);
        assertSame(first, Screen.current);
        Thread.sleep(400);
        assertSame(second, Screen.current);
        assertSame(first, second.parent);
    }
}

package game;

import java.util.Vector;

import lhq.j2me.game.Sprite;

public final class SoundPlayer {
    public static Vector pool = new Vector();
    /**
     * Static, so each new SoundPlayer overwrites the id that every instance plays.
     */
    public static int soundId;
    public Sprite player;

    public SoundPlayer(Sprite sprite) {
        this.player = sprite;
        soundId = this.player.indexOf("ssi");
    }

    public final void play() {
        this.player.setAction(soundId, 1);
    }
}

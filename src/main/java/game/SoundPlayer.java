package game;

import java.util.Vector;

import lhq.j2me.game.Sprite;

public final class SoundPlayer {
    public static Vector pool = new Vector();
    /**
     * The id of "ssi" in this player's own sprite.
     */
    public int soundId;
    public Sprite player;

    public SoundPlayer(Sprite sprite) {
        this.player = sprite;
        soundId = this.player.indexOf("ssi");
    }

    public final void play() {
        this.player.setAction(soundId, 1);
    }
}

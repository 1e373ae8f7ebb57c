package game;

import java.util.Vector;

import lhq.j2me.game.Sprite;

public final class SoundPlayer {
    public static Vector pool = new Vector();
    /**
     * The id of "ssi" in this player's own sprite.
     */
    public int deathId;
    public Sprite sprite;

    public SoundPlayer(Sprite sprite) {
        this.sprite = sprite;
        deathId = this.sprite.indexOf("ssi");
    }

    public final void play() {
        this.sprite.setAction(deathId, 1);
    }
}

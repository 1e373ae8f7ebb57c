/*
 * Drives one bomb from its fuse animation to its blast and applies that blast to the level. A
 * Battle takes the shared bombLevel when it is built, playBoom starts the fuse action, and update
 * is called each frame. When the fuse ends, the bomb sprite leaves the map and a copy plays the
 * blast chosen by level. While that copy exists, it is tested against soft blocks, movers and
 * enemies held in static lists of other classes. Hits swap blocks for breaking animations, replace
 * movers and enemies with a puff, add score and may save it, and a finished blast removes the
 * battle from bombs.
 */
package game;

import java.util.Vector;

import lhq.j2me.game.Sprite;
import lhq.j2me.game.GameConfig;

/**
 * 战斗效果
 */
public final class Battle {
    //爆炸效果
    public Sprite sprite;

    /**
     * Copy of sprite made when the fuse ends; it plays the blast and does all collision tests. It
     * is null until then.
     */
    public Sprite effectSprite;

    /**
     * Level taken at construction; level is clamped back to it at the start of each update.
     */
    private int startLevel;

    /**
     * Working blast level; it is clamped to at most 3 before the blast action is chosen.
     */
    private int level;

    /**
     * Shared level read by each new Battle; update never reads it.
     */
    public static int bombLevel;

    /**
     * Each battle keeps its own ids. update overwrites blastId for levels 2 and 3.
     */
    private int fuseId;
    /**
     * Action id used to recognise the blast animation; for level 1 it stays the "baozha2" id found
     * in the constructor.
     */
    private int blastId;

    /**
     * Shared list of battles; update removes this battle from it once the blast copy's animation
     * has finished.
     */
    public static Vector bombs = new Vector();

    /**
     * 构造方法
     */
    public Battle(Sprite sprite) {
        // With a null sprite, all ids and levels stay 0 and update skips the fuse step, because
        // sprite stays null.
        if (sprite != null) {
            this.sprite = sprite;
            this.fuseId = this.sprite.indexOf("baozha1");
            this.blastId = this.sprite.indexOf("baozha2");

            // bombLevel is read once here. Later changes to it do not affect this battle.
            this.startLevel = this.level = bombLevel;
        }
    }

    /**
     * 每帧更新爆炸及碰撞
     */
    public final void update() {
        //爆炸等级取较小值
        if (startLevel < level) {
            // Example: startLevel 2 and level 3 gives level 2, so level never goes above the value
            // taken at construction.
            level = startLevel;
        }

        //炸弹瞬间效果
        if (sprite != null) {
            // The fuse ends only when the sprite is playing fuseId, as set by playBoom, and that
            // animation has finished; any other action is left alone.
            int currentSpriteId = sprite.getAction();

            if (currentSpriteId == fuseId) {
                if (sprite.isFinished()) { // 动画播放完
                    // Removed before the copy is added, so the bomb and its blast are not both on
                    // the map.
                    GameScreen.map.removeSprite(this.sprite);
                    if (level > 3) {
                        // Example: a bombLevel of 5 is played as level 3 and so looks up the
                        // "3baozha" action.
                        level = 3;
                    }

                    //爆炸效果图
                    effectSprite = sprite.copy();

                    // A level of 0 or less matches no case. The copy gets no action and is not
                    // added to the map, but it is still used for the collisions below.
                    switch (level) {
                        case 1:

                            effectSprite.setAction(blastId, 1);
                            effectSprite.x = sprite.x;
                            effectSprite.y = sprite.y;

                            GameScreen.map.addSprite(effectSprite);

                            break;

                        case 2:case 3:
                            // Builds the action name from the level, so level 2 looks up
                            // "2baozha"; blastId then matches the copy's action in the checks
                            // below.
                            blastId = sprite.indexOf(level + "baozha");

                            effectSprite.setAction(blastId, 1);
                            effectSprite.x = sprite.x;
                            effectSprite.y = sprite.y;

                            GameScreen.map.addSprite(effectSprite);

                            break;
                    }


                    // Clearing sprite makes this fuse branch run once; playBoom uses sprite, so it
                    // must not be called after this point.
                    sprite = null;
                }
            }
        }

        //爆炸效果
        if (effectSprite != null) {
            int id = effectSprite.getAction();

            // Whichever action the copy plays, once it finishes it leaves the map and this battle
            // leaves bombs. effectSprite itself stays set, so the collision passes below still run
            // in this call.
            if (id == blastId) {
                if (effectSprite.isFinished()) { // 动画播放完
                    GameScreen.map.removeSprite(effectSprite);
                    bombs.removeElement(this);
                }
            } else {
                if (effectSprite.isFinished()) { // 动画播放完
                    GameScreen.map.removeSprite(effectSprite);
                    bombs.removeElement(this);
                }
            }
        }

        if (effectSprite != null) {
            // Index loop over a shared Vector with removals during the pass. Each removal steps i
            // back, so the element that slid into the freed slot is still tested.
            for (int i = 0; i < Bullet.spriteList.size(); i++) {
                Bullet block = (Bullet) Bullet.spriteList.elementAt(i);
                if (Sprite.collides(effectSprite, 1, block.sprite, 10, null)) {
                    // The map-number bands 1-5, 6-10 and 11-15 each pick one asset. They do not
                    // overlap, so at most one branch runs per hit and i drops by one. Outside
                    // 1-15, a hit leaves the block in place.
                    if (GameScreen.mapNum > 0 && GameScreen.mapNum <= 5) {
                        // The hit soft block is replaced at the same spot by a new one playing
                        // "jp". It moves from spriteList to breakingList.
                        Bullet breaking = new Bullet(Sprite.load("mck_1.anim.an"), 1);
                        // fire switches the new block from the "yd" action set by its constructor
                        // to "jp"; the static ids were just read from this same sprite.
                        breaking.fire();
                        breaking.sprite.x = block.sprite.x;
                        breaking.sprite.y = block.sprite.y;

                        GameScreen.map.addSprite(breaking.sprite);
                        // The old block's sprite is taken straight out of the map's sprite list
                        // and the block out of spriteList, so later passes no longer test it.
                        GameScreen.map.getSprites().removeElement(block.sprite);
                        Bullet.spriteList.removeElement(block);
                        Bullet.breakingList.addElement(breaking);
                        i--;
                    }

                    if (GameScreen.mapNum >= 6 && GameScreen.mapNum <= 10) {
                        Bullet breaking = new Bullet(Sprite.load("qek_1.an.an"), 1);
                        breaking.fire();
                        breaking.sprite.x = block.sprite.x;
                        breaking.sprite.y = block.sprite.y;

                        GameScreen.map.addSprite(breaking.sprite);
                        GameScreen.map.getSprites().removeElement(block.sprite);
                        Bullet.spriteList.removeElement(block);
                        Bullet.breakingList.addElement(breaking);
                        i--;
                    }

                    if (GameScreen.mapNum >= 11 && GameScreen.mapNum <= 15) {
                        Bullet breaking = new Bullet(Sprite.load("xmk_1.an"), 1);
                        breaking.fire();
                        breaking.sprite.x = block.sprite.x;
                        breaking.sprite.y = block.sprite.y;

                        GameScreen.map.addSprite(breaking.sprite);
                        GameScreen.map.getSprites().removeElement(block.sprite);
                        Bullet.spriteList.removeElement(block);
                        Bullet.breakingList.addElement(breaking);
                        i--;
                    }

                }
            }
        }

        if (effectSprite != null) {
            // Same as above for the second kind of soft block, using the second asset of each set
            // and moving them from spriteList2 to breakingList2.
            for (int i = 0; i < Bullet.spriteList2.size(); i++) {
                Bullet block = (Bullet) Bullet.spriteList2.elementAt(i);
                if (Sprite.collides(effectSprite, 1, block.sprite, 10, null)) {
                    if (GameScreen.mapNum > 0 && GameScreen.mapNum <= 5) {
                        Bullet breaking = new Bullet(Sprite.load("mck_2.anim.an"), 2);
                        breaking.fire();
                        breaking.sprite.x = block.sprite.x;
                        breaking.sprite.y = block.sprite.y;

                        GameScreen.map.addSprite(breaking.sprite);
                        GameScreen.map.getSprites().removeElement(block.sprite);
                        Bullet.spriteList2.removeElement(block);
                        Bullet.breakingList2.addElement(breaking);
                        i--;
                    }

                    if (GameScreen.mapNum >= 6 && GameScreen.mapNum <= 10) {
                        Bullet breaking = new Bullet(Sprite.load("qek_2.an.an"), 2);
                        breaking.fire();
                        breaking.sprite.x = block.sprite.x;
                        breaking.sprite.y = block.sprite.y;

                        GameScreen.map.addSprite(breaking.sprite);
                        GameScreen.map.getSprites().removeElement(block.sprite);
                        Bullet.spriteList2.removeElement(block);
                        Bullet.breakingList2.addElement(breaking);
                        i--;
                    }

                    if (GameScreen.mapNum >= 11 && GameScreen.mapNum <= 15) {
                        Bullet breaking = new Bullet(Sprite.load("xmk_2.an"), 2);
                        breaking.fire();
                        breaking.sprite.x = block.sprite.x;
                        breaking.sprite.y = block.sprite.y;

                        GameScreen.map.addSprite(breaking.sprite);
                        GameScreen.map.getSprites().removeElement(block.sprite);
                        Bullet.spriteList2.removeElement(block);
                        Bullet.breakingList2.addElement(breaking);
                        i--;
                    }
                }
            }
        }

        if (effectSprite != null) {
            for (int i = 0; i < Mover.movers.size(); i++) {
                Mover mover = (Mover) Mover.movers.elementAt(i);
                if (Sprite.collides(effectSprite, 1, mover.sprite, 5, null)) {
                    if (GameScreen.mapNum > 0 && GameScreen.mapNum <= 5) {
                        // The puff is placed where the mover stood, started with play and kept in
                        // SoundPlayer.pool, while the mover leaves both the map and movers.
                        SoundPlayer puff = new SoundPlayer(Sprite.load("ssi.an"));
                        puff.sprite.x = mover.sprite.x;
                        puff.sprite.y = mover.sprite.y;
                        puff.play();
                        GameScreen.map.addSprite(puff.sprite);
                        GameScreen.map.getSprites().removeElement(mover.sprite);
                        Mover.movers.removeElement(mover);
                        SoundPlayer.pool.addElement(puff);
                        i--;
                    }

                    if (GameScreen.mapNum >= 6 && GameScreen.mapNum <= 10) {
                        SoundPlayer puff = new SoundPlayer(Sprite.load("ls.an"));
                        puff.sprite.x = mover.sprite.x;
                        puff.sprite.y = mover.sprite.y;
                        puff.play();
                        GameScreen.map.addSprite(puff.sprite);
                        GameScreen.map.getSprites().removeElement(mover.sprite);
                        Mover.movers.removeElement(mover);
                        SoundPlayer.pool.addElement(puff);
                        i--;

                    }

                    if (GameScreen.mapNum >= 11 && GameScreen.mapNum <= 15) {
                        SoundPlayer puff = new SoundPlayer(Sprite.load("ts.an"));
                        puff.sprite.x = mover.sprite.x;
                        puff.sprite.y = mover.sprite.y;
                        puff.play();
                        GameScreen.map.addSprite(puff.sprite);
                        GameScreen.map.getSprites().removeElement(mover.sprite);
                        Mover.movers.removeElement(mover);
                        SoundPlayer.pool.addElement(puff);
                        i--;
                    }

                    // Score is added for every hit, even when mapNum is outside 1-15 and the mover
                    // stays in the list. Example: three movers hit in one frame add 6.
                    GameScreen.score += 2;

                    // highScore is not changed here, so each further hit while the score is above
                    // it saves the record again. The saved array holds one int, which ScoreScreen
                    // reads at index 0.
                    if (GameScreen.score > ScoreScreen.highScore) {
                        GameConfig.store.save("jifen", new int[]{GameScreen.score});
                    }
                }
            }
        }

        if (effectSprite != null) {
            // Same pattern as the mover pass, with the same puff asset for each map band.
            for (int i = 0; i < EnemyController.list.size(); i++) {
                EnemyController enemy = (EnemyController) EnemyController.list.elementAt(i);
                if (Sprite.collides(effectSprite, 1, enemy.sprite, 5, null)) {
                    if (GameScreen.mapNum > 0 && GameScreen.mapNum <= 5) {
                        SoundPlayer puff = new SoundPlayer(Sprite.load("ssi.an"));
                        puff.sprite.x = enemy.sprite.x;
                        puff.sprite.y = enemy.sprite.y;
                        puff.play();
                        GameScreen.map.addSprite(puff.sprite);
                        GameScreen.map.getSprites().removeElement(enemy.sprite);
                        EnemyController.list.removeElement(enemy);
                        SoundPlayer.pool.addElement(puff);
                        i--;
                    }

                    if (GameScreen.mapNum >= 6 && GameScreen.mapNum <= 10) {
                        SoundPlayer puff = new SoundPlayer(Sprite.load("ls.an"));
                        puff.sprite.x = enemy.sprite.x;
                        puff.sprite.y = enemy.sprite.y;
                        puff.play();
                        GameScreen.map.addSprite(puff.sprite);
                        GameScreen.map.getSprites().removeElement(enemy.sprite);
                        EnemyController.list.removeElement(enemy);
                        SoundPlayer.pool.addElement(puff);
                        i--;

                    }

                    if (GameScreen.mapNum >= 11 && GameScreen.mapNum <= 15) {
                        SoundPlayer puff = new SoundPlayer(Sprite.load("ts.an"));
                        puff.sprite.x = enemy.sprite.x;
                        puff.sprite.y = enemy.sprite.y;
                        puff.play();
                        GameScreen.map.addSprite(puff.sprite);
                        GameScreen.map.getSprites().removeElement(enemy.sprite);
                        EnemyController.list.removeElement(enemy);
                        SoundPlayer.pool.addElement(puff);
                        i--;
                    }

                    // Enemies are worth 4 points, against 2 for movers. Example: a score of 10
                    // plus one enemy hit gives 14, which is saved when the high score is 12.
                    GameScreen.score += 4;

                    if (GameScreen.score > ScoreScreen.highScore) {
                        GameConfig.store.save("jifen", new int[]{GameScreen.score});
                    }
                }
            }
        }

    }

    /**
     * 爆炸
     */
    public final void playBoom() {
        // Plays the fuse once. sprite must still be set, so this is only valid before update has
        // finished the fuse.
        sprite.setAction(fuseId, 1);
    }

}

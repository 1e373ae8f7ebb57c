/*
 * Runs one stage of a grid-based bomb game. loadMap builds a level from a GameMap, update advances
 * every actor once per tick, paint draws the map, the intro and the score, and keyPressed turns
 * input into bombs or the menu. The actors live in static Vectors owned by their own classes;
 * loadMap empties and refills them, update walks and prunes them, and other classes read public
 * statics such as map, player, score and mapNum. Map numbers fall into the tiers 1–5, 6–10 and
 * 11–15, and the tier picks the sprite files, the bomb types and the boss roll ranges. loadMap has
 * to run before update or paint, because both use the score sprites and the player it creates.
 */
package game;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import lhq.j2me.game.Engine;
import lhq.j2me.game.GameMap;
import lhq.j2me.game.GameConfig;
import lhq.j2me.game.Screen;
import lhq.j2me.game.Sprite;

/**
 * A singleton screen. Most state is static, so other classes can reach it and it stays in place
 * between loadMap calls.
 */
public final class GameScreen extends Screen {

	/**
	 * Created lazily by getInstance. The constructor is private, so this is the only instance.
	 */
	private static GameScreen instance;
	private static Font font;
	/**
	 * Counts updates with all three enemy lists empty and the player alive. update acts on it at
	 * 20 and then sets it back to 0.
	 */
	private static int clearedTicks;
	public static ScrollText introText;
	public static GameMap map;
	private static String mapName;
	public static int mapNum;
	/**
	 * Set to 1 or 2 on every loadMap. 1 places the player at x 60 and 2 at x 180.
	 */
	private static int startSide;
	/**
	 * One value shared by all bosses. A value of 1 switches the boss code in update from facing
	 * the player to the special-then-attack sequence; the facing code rerolls it and the attack
	 * sets it to 2.
	 */
	private static int bossRoll;
	public static int score;
	/**
	 * Filled only by loadMap, and only for map numbers outside 1–15. hitsSolid tests against it.
	 */
	private static Vector solidBlocks;
	public static KeyController player;
	public static boolean introActive;
	/**
	 * Three digit sprites for the score. They are created once, in the first loadMap, and reused
	 * by later maps.
	 */
	private Sprite scoreHundreds;
	private Sprite scoreTens;
	private Sprite scoreOnes;
	/**
	 * Index of the action named "1" in introSprite, looked up each time the intro sprite loads.
	 */
	private static int introId;
	public static Sprite introSprite;
	/**
	 * Update countdown between player bombs. keyPressed sets it to 6 and allows fire only at 0;
	 * update lowers it by one per call but not below 0.
	 */
	private int dropWait;
	private static Random random;

	/**
	 * Creates the screen on the first call and returns that same object afterwards.
	 */
	public static GameScreen getInstance() {
		if (instance == null) {
			instance = new GameScreen();
		}
		return instance;
	}

	private GameScreen() {
		dropWait = 0;
	}

	/**
	 * Empties the actor lists of the controller classes, so a new map starts without actors from
	 * the previous one. Battle.bombs is included, so live bombs do not carry over.
	 */
	private static void clearLists() {

		SpriteLoader.spriteList.removeAllElements();
		SpriteLoader.spriteList2.removeAllElements();
		Bullet.spriteList.removeAllElements();
		Bullet.spriteList2.removeAllElements();
		Mover.movers.removeAllElements();
		EnemyController.list.removeAllElements();
		PlayerController.bosses.removeAllElements();
		SoundPlayer.pool.removeAllElements();
		BombEffect.effects.removeAllElements();
		Battle.bombs.removeAllElements();
		ResourceIds.items.removeAllElements();
	}

	/**
	 * Callers set mapNum before calling, because every tier choice below reads it. The steps run
	 * in order: reset the lists, create the shared sprites, place the player, load the map, wrap
	 * its sprites in controllers, then hand the map to the engine.
	 */
	public final void loadMap(final String name) {

		System.out.println("mapnum:" + mapNum);
		clearLists();

		// The digit sprites are loaded only on the first call; later maps keep them.
		if (scoreHundreds == null) {
			scoreHundreds = Sprite.load("sz.an");
			scoreHundreds.setActionByName("0", 0);
			scoreHundreds.x = 10;
			scoreHundreds.y = 10;
			scoreTens = Sprite.load("sz.an");
			scoreTens.setActionByName("0", 0);
			scoreTens.x = 30;
			scoreTens.y = 10;
			scoreOnes = Sprite.load("sz.an");
			scoreOnes.setActionByName("0", 0);
			scoreOnes.x = 50;
			scoreOnes.y = 10;
		}

		// Example: a roll of 2 puts the player at (180, 118).
		startSide = randomRange(1, 2);

		// The player object is reused across maps; only a missing sprite is loaded again.
		if (player == null) {
			player = new KeyController(Sprite.load("cz.an"));

		} else if (player.sprite == null) {
			player.bindSprite(Sprite.load("cz.an"));
		}

		if (startSide == 1) {
			player.sprite.x = 60;
			// 14 * 8 + 6 = 118, which leaves y % 24 at 22, the row alignment spawnBomb tests for.
			// Both start x values leave x % 24 at 12.
			player.sprite.y = 14 * 8 + 6;
		} else {
			player.sprite.x = 180;
			player.sprite.y = 14 * 8 + 6;
		}
		player.sprite.setAction(KeyController.downIdleId, 0);
		clearLists();
		mapName = name;

		map = new GameMap(mapName);

		final int totalSprites = map.getSpriteCount();

		// Each map sprite whose anfile property names a file for the current tier is wrapped in
		// that controller and added to its list, and the sprite stays in the map. Sprites without
		// the property are skipped, and sprites with unmatched names remain plain map sprites.
		for (int i = 0; i < totalSprites; i++) {
			final String fileName = map.getProperty(i, "anfile");
			if (fileName != null) {

				// The tier tests repeat in every block below. All the file names are distinct, so
				// a sprite gets at most one controller.
				if (mapNum > 0 && mapNum <= 5) {
					if (fileName.equals("mcb_1.anim.an")) {
						final SpriteLoader block = new SpriteLoader(
								map.getSprite(i), 1);
						SpriteLoader.spriteList.addElement(block);
					}
				} else if (mapNum >= 6 && mapNum <= 10) {
					if (fileName.equals("qeb_1.an.an")) {
						final SpriteLoader block = new SpriteLoader(
								map.getSprite(i), 1);
						SpriteLoader.spriteList.addElement(block);
					}
				} else if (mapNum >= 11 && mapNum <= 15) {
					if (fileName.equals("xmb_1.an")) {
						final SpriteLoader block = new SpriteLoader(
								map.getSprite(i), 1);
						SpriteLoader.spriteList.addElement(block);
					}
				}

				if (mapNum > 0 && mapNum <= 5) {
					if (fileName.equals("mcb_2.anim.an")) {
						final SpriteLoader block = new SpriteLoader(
								map.getSprite(i),

								2);
						SpriteLoader.spriteList2.addElement(block);
					}
				} else if (mapNum >= 6 && mapNum <= 10) {
					if (fileName.equals("qeb_2.an.an")) {
						final SpriteLoader block = new SpriteLoader(
								map.getSprite(i), 1);
						SpriteLoader.spriteList2.addElement(block);
					}
				} else if (mapNum >= 11 && mapNum <= 15) {
					if (fileName.equals("xmb_2.an")) {
						final SpriteLoader block = new SpriteLoader(
								map.getSprite(i), 1);
						SpriteLoader.spriteList2.addElement(block);
					}
				}

				if (mapNum > 0 && mapNum <= 5) {
					if (fileName.equals("mck_1.anim.an")) {
						final Bullet block = new Bullet(map.getSprite(i), 1);
						Bullet.spriteList.addElement(block);
					}
				} else if (mapNum >= 6 && mapNum <= 10) {
					if (fileName.equals("qek_1.an.an")) {
						final Bullet block = new Bullet(map.getSprite(i), 1);
						Bullet.spriteList.addElement(block);
					}
				} else if (mapNum >= 11 && mapNum <= 15) {
					if (fileName.equals("xmk_1.an")) {
						final Bullet block = new Bullet(map.getSprite(i), 1);
						Bullet.spriteList.addElement(block);
					}
				}

				if (mapNum > 0 && mapNum <= 5) {
					if (fileName.equals("mck_2.anim.an")) {
						final Bullet block = new Bullet(map.getSprite(i), 2);
						Bullet.spriteList2.addElement(block);
					}
				} else if (mapNum >= 6 && mapNum <= 10) {
					if (fileName.equals("qek_2.an.an")) {
						final Bullet block = new Bullet(map.getSprite(i), 1);
						Bullet.spriteList2.addElement(block);
					}
				} else if (mapNum >= 11 && mapNum <= 15) {
					if (fileName.equals("xmk_2.an")) {
						final Bullet block = new Bullet(map.getSprite(i), 1);
						Bullet.spriteList2.addElement(block);
					}
				}

				if (mapNum > 0 && mapNum <= 5) {
					if (fileName.equals("xzb1.an")) {
						final Mover mover = new Mover(map.getSprite(i));
						Mover.movers.addElement(mover);
					}
				} else if (mapNum >= 6 && mapNum <= 10) {
					if (fileName.equals("xzb2.an")) {
						final Mover mover = new Mover(map.getSprite(i));
						Mover.movers.addElement(mover);
					}
				} else if (mapNum >= 11 && mapNum <= 15) {
					if (fileName.equals("xm1.an")) {
						final Mover mover = new Mover(map.getSprite(i));
						Mover.movers.addElement(mover);
					}
				}

				if (mapNum > 0 && mapNum <= 5) {
					if (fileName.equals("zb1.an")) {
						final EnemyController enemy = new EnemyController(
								map.getSprite(i));
						EnemyController.list.addElement(enemy);
					}
				} else if (mapNum >= 6 && mapNum <= 10) {
					if (fileName.equals("zb2.an")) {
						final EnemyController enemy = new EnemyController(
								map.getSprite(i));
						EnemyController.list.addElement(enemy);
					}
				} else if (mapNum >= 11 && mapNum <= 15) {
					if (fileName.equals("xm2.an")) {
						final EnemyController enemy = new EnemyController(
								map.getSprite(i));
						EnemyController.list.addElement(enemy);
					}
				}

				if (mapNum > 0 && mapNum <= 5) {
					if (fileName.equals("boss1.an")) {
						final PlayerController boss = new PlayerController(
								map.getSprite(i));
						PlayerController.bosses.addElement(boss);
					}
				} else if (mapNum >= 6 && mapNum <= 10) {
					if (fileName.equals("boss2.an")) {
						final PlayerController boss = new PlayerController(
								map.getSprite(i));
						PlayerController.bosses.addElement(boss);
					}
				} else if (mapNum >= 11 && mapNum <= 15) {
					if (fileName.equals("xm3.an")) {
						final PlayerController boss = new PlayerController(
								map.getSprite(i));
						PlayerController.bosses.addElement(boss);
					}
				}

				// Items use dj.an in all three tiers. For a mapNum outside 1–15, the else branch
				// runs for every sprite that has an anfile property and keeps those with at least
				// one box as obstacles.
				if (mapNum > 0 && mapNum <= 15) {
					if (fileName.equals("dj.an")) {
						final ResourceIds item = new ResourceIds(
								map.getSprite(i));
						ResourceIds.items.addElement(item);
					}
				} else {
					final Sprite sprite = map.getSprite(i);
					if (sprite.boxes != null && sprite.boxes.length > 0) {
						GameScreen.solidBlocks.addElement(sprite);
					}
				}
			}
		}

		// The player sprite joins the map only after the loop, so the sprite count above never
		// included it and it is not wrapped as an actor.
		map.addSprite(player.sprite);

		// Gives the map and this screen to the engine, then adds the transition screen as a layer
		// at 999.
		Engine.getInstance().setMap(map, this);

		Engine.getInstance().addLayer(TransitionScreen.getInstance(), 999);
		map.refresh();

		// Writes the stage number under "save" only when it is above
		// LevelSelectScreen.unlockedStage. For example, reaching map 4 with 3 unlocked stores {4}.
		if (mapNum > LevelSelectScreen.unlockedStage) {
			GameConfig.store.save("save", new int[] { mapNum });
		}
	}

	/**
	 * Called once per tick, in a fixed order: timers and score first, then the stage-clear test,
	 * then the player, bombs, movers, enemies and bosses, and last the removal of finished
	 * animations.
	 */
	public final void update() {

		--dropWait;
		if (dropWait < 0) {
			dropWait = 0;
		}

		// Splits score into digits and shows each one as the action of that name. Example: a score
		// of 247 gives "2", "4" and "7".
		scoreHundreds.setActionByName(String.valueOf(score / 100), 0);
		scoreTens.setActionByName(
				String.valueOf(score % 100 / 10), 0);
		scoreOnes.setActionByName(
				String.valueOf(score % 100 % 10), 0);

		// bombLevel is capped at 4.
		if (Battle.bombLevel >= 4) {
			Battle.bombLevel = 4;
		}

		if (player != null) {
			final int playerAction = player.sprite.getAction();
			// Ticks count only while all three enemy lists are empty and the player is not in
			// the death action. A bomb touching the player keeps it out of counting.
			if (Mover.movers.size() == 0
					&& EnemyController.list.size() == 0
					&& PlayerController.bosses.size() == 0
					&& playerAction != KeyController.deathId) {
				++GameScreen.clearedTicks;
			}

			// once the map has been cleared for a while, move on to the next map
			if (GameScreen.clearedTicks >= 20) {
				// Maps 5, 10 and 15 close a tier, so they never move to the next map number here.
				// The list checks repeat because clearedTicks is not reset when actors come back.
				// Example: mapNum 3 becomes 4 and the transition gets "mmc_004.m".
				if (mapNum != 5 && mapNum != 10 && mapNum != 15
						&& Mover.movers.size() == 0
						&& EnemyController.list.size() == 0
						&& PlayerController.bosses.size() == 0) {
					++mapNum;
					TransitionScreen.getInstance().show(this,
							"mmc_00" + mapNum + ".m");
				} else if (mapNum == 5) {
					// At a tier end the transition is shown with 2 or 4 instead of a map file. At
					// map 15 neither call runs and only the counter is reset.
					TransitionScreen.getInstance().show(this, 2);
				} else if (mapNum == 10) {
					TransitionScreen.getInstance().show(this, 4);
				}
				GameScreen.clearedTicks = 0;
			}
		}

		// The level-advance check above runs even before a map exists. Everything after it needs
		// map.
		if (map == null) {
			return;
		}
		// Player input and movement stop while the intro plays.
		if (!introActive) {
			player.update();

		}

		// A bomb effect overlapping the player's box 0 forces the player into deathId, which also
		// blocks bombs and idle counting.
		for (int i = 0; i < Battle.bombs.size(); i++) {
			// Each bomb advances one step, then its effect's box 1 is tested against the player.
			final Battle bomb = (Battle) Battle.bombs.elementAt(i);
			bomb.update();
			if (bomb.effectSprite != null) {
				final boolean collision = Sprite.collides(
						bomb.effectSprite, 1, player.sprite, 0, null);
				if (collision) {
					player.sprite.setAction(KeyController.deathId, 1);

				}
			}
		}

		// Movers and enemies only advance here. The enemies' bomb drops are handled in a later
		// loop, after the bosses.
		for (int i = 0; i < Mover.movers.size(); i++) {

			final Mover mover = (Mover) Mover.movers.elementAt(i);
			mover.update();
		}

		for (int i = 0; i < EnemyController.list.size(); i++) {
			final EnemyController enemy = (EnemyController) EnemyController.list
					.elementAt(i);
			enemy.update();
		}

		for (int i = 0; i < PlayerController.bosses.size(); i++) {
			final PlayerController boss = (PlayerController) PlayerController.bosses
					.elementAt(i);
			boss.update();
			final int bossAction = boss.sprite.getAction();
			// While bossRoll is not 1, the boss turns toward the player. Each test compares dx =
			// boss.x − player.x and dy = boss.y − player.y with 24 pixels (16 * 1 + 8), and a
			// match rolls bossRoll and calls a face method. Later tiers roll from smaller ranges,
			// so a 1 comes up more often: one in 50, then one in 40, then one in 30.
			if (GameScreen.bossRoll != 1) {

				// This test rolls 1 to 50 in every tier. Example: dx 0 and dy 48 puts the boss
				// straight below the player, so it faces up.
				if (boss.sprite.x - player.sprite.x == 0
						&& boss.sprite.y - player.sprite.y >= 16 * 1 + 8) {
					GameScreen.bossRoll = randomRange(1, 50);
					boss.faceUp();

				}

				// Example: dx 48 and dy 30 puts the boss down and to the right of the player, so
				// it faces left.
				if (boss.sprite.x - player.sprite.x >= 16 * 1 + 8
						&& boss.sprite.y - player.sprite.y >= 16 * 1 + 8) {
					if (mapNum > 0 && mapNum <= 5) {
						GameScreen.bossRoll = randomRange(1, 50);
					} else if (mapNum >= 6 && mapNum <= 10) {
						GameScreen.bossRoll = randomRange(1, 40);
					} else if (mapNum >= 11 && mapNum <= 15) {
						GameScreen.bossRoll = randomRange(1, 30);
					}
					boss.faceLeft();

				}

				if (boss.sprite.x - player.sprite.x <= -(16 * 1 + 8)
						&& boss.sprite.y - player.sprite.y >= 16 * 1 + 8) {
					if (mapNum > 0 && mapNum <= 5) {
						GameScreen.bossRoll = randomRange(1, 50);
					} else if (mapNum >= 6 && mapNum <= 10) {
						GameScreen.bossRoll = randomRange(1, 40);
					} else if (mapNum >= 11 && mapNum <= 15) {
						GameScreen.bossRoll = randomRange(1, 30);
					}
					boss.faceRight();

				}

				if (boss.sprite.x - player.sprite.x == 0
						&& boss.sprite.y - player.sprite.y <= -(16 * 1 + 8)) {
					if (mapNum > 0 && mapNum <= 5) {
						GameScreen.bossRoll = randomRange(1, 50);
					} else if (mapNum >= 6 && mapNum <= 10) {
						GameScreen.bossRoll = randomRange(1, 40);
					} else if (mapNum >= 11 && mapNum <= 15) {
						GameScreen.bossRoll = randomRange(1, 30);
					}
					boss.faceDown();

				}

				if (boss.sprite.x - player.sprite.x >= 16 * 1 + 8
						&& boss.sprite.y - player.sprite.y <= -(16 * 1 + 8)) {
					if (mapNum > 0 && mapNum <= 5) {
						GameScreen.bossRoll = randomRange(1, 50);
					} else if (mapNum >= 6 && mapNum <= 10) {
						GameScreen.bossRoll = randomRange(1, 40);
					} else if (mapNum >= 11 && mapNum <= 15) {
						GameScreen.bossRoll = randomRange(1, 30);
					}
					boss.faceLeft();
				}

				if (boss.sprite.x - player.sprite.x <= -(16 * 1 + 8)
						&& boss.sprite.y - player.sprite.y <= -(16 * 1 + 8)) {
					if (mapNum > 0 && mapNum <= 5) {
						GameScreen.bossRoll = randomRange(1, 50);
					} else if (mapNum >= 6 && mapNum <= 10) {
						GameScreen.bossRoll = randomRange(1, 40);
					} else if (mapNum >= 11 && mapNum <= 15) {
						GameScreen.bossRoll = randomRange(1, 30);
					}
					boss.faceRight();

				} else if (boss.sprite.x - player.sprite.x >= 16 * 1 + 8
						&& boss.sprite.y - player.sprite.y == 0) {
					boss.faceLeft();
				} else if (boss.sprite.x - player.sprite.x <= -(16 * 1 + 8)
						&& boss.sprite.y - player.sprite.y == 0) {
					boss.faceRight();

				}

			} else {
				// With bossRoll at 1, the special action is requested each tick until it has
				// finished. Then the boss starts its attack and jumps onto the player's current
				// position.
				boss.playSpecial();
				GameScreen.bossRoll = 1;
				if (bossAction == PlayerController.specialId
						&& boss.sprite.isFinished()) {

					boss.playAttack();
					boss.sprite.x = player.sprite.x;
					boss.sprite.y = player.sprite.y;
					// Leaving 2 here keeps the boss out of this branch until a later facing roll
					// lands on 1 again.
					GameScreen.bossRoll = 2;
				}
			}
			// When an idle action has finished, the boss repeats the face call for that direction.
			// bossAction was read before the facing code above, so these tests see the action that
			// was current at the start of this tick.
			if (bossAction == PlayerController.upIdleId
					&& boss.sprite.isFinished()) {
				boss.faceUp();

			}

			if (bossAction == PlayerController.downIdleId
					&& boss.sprite.isFinished()) {
				boss.faceDown();

			}

			if (bossAction == PlayerController.leftIdleId
					&& boss.sprite.isFinished()) {
				boss.faceLeft();

			}

			if (bossAction == PlayerController.rightIdleId
					&& boss.sprite.isFinished()) {
				boss.faceRight();

			}
			// Each bomb effect's box 1 is tested against the boss's box 3. Only a walking boss
			// loses a hit point, and switching it to idle means the same blast does not count
			// again while the boss stays idle.
			for (int k = 0; k < Battle.bombs.size(); k++) {
				final Battle bomb = (Battle) Battle.bombs.elementAt(k);
				if (bomb.effectSprite != null) {
					final boolean collision = Sprite.collides(
							bomb.effectSprite, 1, boss.sprite, 3,
							null);

					final int walkAction = boss.sprite.getAction();
					if (collision) {
						if (walkAction == PlayerController.upWalkId) {
							boss.playUpIdle();
							// hitPoints is static, so every boss that a bomb bumps while walking lowers
							// the same shared counter.
							PlayerController.hitPoints--;
						}
						if (walkAction == PlayerController.downWalkId) {
							boss.playDownIdle();
							PlayerController.hitPoints--;
						}
						if (walkAction == PlayerController.leftWalkId) {
							boss.playLeftIdle();
							PlayerController.hitPoints--;
						}
						if (walkAction == PlayerController.rightWalkId) {
							boss.playRightIdle();
							PlayerController.hitPoints--;
						}
					}
					// This test runs only inside the bomb loop, so a boss is replaced only while
					// at least one bomb exists. It then becomes an ssi.an sprite at the same spot
					// and scores 10, once, and the next boss takes its index.
					if (PlayerController.hitPoints <= 0) {
						final SoundPlayer puff = new SoundPlayer(
								Sprite.load("ssi.an"));
						puff.sprite.x = boss.sprite.x;
						puff.sprite.y = boss.sprite.y;
						puff.play();
						map.addSprite(puff.sprite);
						map.getSprites().removeElement(boss.sprite);
						PlayerController.bosses.removeElement(boss);
						SoundPlayer.pool.addElement(puff);
						score += 10;
						// The score is saved under "jifen" whenever it is above
						// ScoreScreen.highScore. highScore itself is not changed here.
						if (score > ScoreScreen.highScore) {
							GameConfig.store.save("jifen",
									new int[] { score });
						}
						--i;
						break;
					}
				}
			}
		}

		// The four cleanup loops below follow one pattern. An actor leaves the map and its list
		// once its closing action has finished, and --i keeps the index on the element that slid
		// into the freed slot. Example: removing index 2 of 5 moves the old index 3 to index 2,
		// which is then checked next.
		for (int i = 0; i < BombEffect.effects.size(); i++) {
			final BombEffect enemyBomb = (BombEffect) BombEffect.effects
					.elementAt(i);
			final int bombAction = enemyBomb.sprite.getAction();
			if (bombAction == BombEffect.blastId) {
				if (enemyBomb.sprite.isFinished()) {
					map.removeSprite(enemyBomb.sprite);
					BombEffect.effects.removeElementAt(i);
					--i;
				}
			}
		}
		for (int i = 0; i < SoundPlayer.pool.size(); i++) {
			final SoundPlayer puff = (SoundPlayer) SoundPlayer.pool
					.elementAt(i);
			final int puffAction = puff.sprite.getAction();
			if (puffAction == puff.deathId) {
				if (puff.sprite.isFinished()) {
					map.removeSprite(puff.sprite);
					SoundPlayer.pool.removeElementAt(i);
					--i;
				}
			}
		}

		for (int i = 0; i < Bullet.breakingList.size(); i++) {
			final Bullet block = (Bullet) Bullet.breakingList.elementAt(i);
			final int blockAction = block.sprite.getAction();
			if (blockAction == Bullet.breakId) {
				if (block.sprite.isFinished()) {
					map.removeSprite(block.sprite);
					Bullet.breakingList.removeElementAt(i);
					--i;
				}
			}
		}

		for (int i = 0; i < Bullet.breakingList2.size(); i++) {
			final Bullet block = (Bullet) Bullet.breakingList2.elementAt(i);
			final int blockAction = block.sprite.getAction();
			if (blockAction == Bullet.breakId) {
				if (block.sprite.isFinished()) {
					map.removeSprite(block.sprite);
					Bullet.breakingList2.removeElementAt(i);
					--i;
				}
			}
		}

		for (int i = 0; i < EnemyController.list.size(); i++) {
			final EnemyController enemy = (EnemyController) EnemyController.list
					.elementAt(i);
			// Enemies drop bombs at a player lined up exactly 48 pixels away on one axis. Maps
			// 1–10 load zhadan2.an and maps 11–15 load zz.an. The play call, from First to Fourth,
			// follows the direction: up, down, left, right.
			final int enemyAction = enemy.sprite.getAction();
			// The action is read before it is set, so a bomb drops only in the update that switches
			// the enemy to its idle pose, not again while it holds that pose. 16 * 3 puts the bomb
			// 48 pixels away, on the player's square.
			if (enemy.sprite.x == player.sprite.x
					&& enemy.sprite.y - 16 * 3 == player.sprite.y) {
				enemy.sprite.setAction(EnemyController.upIdleId, 1);

				if (enemyAction != EnemyController.upIdleId) {
					if (mapNum > 0 && mapNum <= 5) {
						final BombEffect enemyBomb = new BombEffect(
								Sprite.load("zhadan2.an"));
						enemyBomb.playFirst();
						enemyBomb.sprite.x = enemy.sprite.x;
						enemyBomb.sprite.y = enemy.sprite.y - 16 * 3;
						BombEffect.effects.addElement(enemyBomb);
					}
					if (mapNum >= 6 && mapNum <= 10) {
						final BombEffect enemyBomb = new BombEffect(
								Sprite.load("zhadan2.an"));
						enemyBomb.playFirst();
						enemyBomb.sprite.x = enemy.sprite.x;
						enemyBomb.sprite.y = enemy.sprite.y - 16 * 3;
						BombEffect.effects.addElement(enemyBomb);
					}
					if (mapNum >= 11 && mapNum <= 15) {
						final BombEffect enemyBomb = new BombEffect(
								Sprite.load("zz.an"));
						enemyBomb.playFirst();
						enemyBomb.sprite.x = enemy.sprite.x;
						enemyBomb.sprite.y = enemy.sprite.y - 16 * 3;
						BombEffect.effects.addElement(enemyBomb);
					}

				}

			}

			// Example: an enemy at (48, 70) and the player at (48, 118) match the down case, and
			// the bomb is placed at (48, 118).
			if (enemy.sprite.x == player.sprite.x
					&& enemy.sprite.y + 16 * 3 == player.sprite.y) {
				enemy.sprite.setAction(EnemyController.downIdleId, 1);
				if (enemyAction != EnemyController.downIdleId) {
					if (mapNum > 0 && mapNum <= 5) {

						final BombEffect enemyBomb = new BombEffect(
								Sprite.load("zhadan2.an"));
						enemyBomb.playSecond();
						enemyBomb.sprite.x = enemy.sprite.x;
						enemyBomb.sprite.y = enemy.sprite.y + 16 * 3;
						BombEffect.effects.addElement(enemyBomb);
					}
					if (mapNum >= 6 && mapNum <= 10) {
						final BombEffect enemyBomb = new BombEffect(
								Sprite.load("zhadan2.an"));
						enemyBomb.playSecond();
						enemyBomb.sprite.x = enemy.sprite.x;
						enemyBomb.sprite.y = enemy.sprite.y + 16 * 3;
						BombEffect.effects.addElement(enemyBomb);
					}
					if (mapNum >= 11 && mapNum <= 15) {
						final BombEffect enemyBomb = new BombEffect(
								Sprite.load("zz.an"));
						enemyBomb.playSecond();
						enemyBomb.sprite.x = enemy.sprite.x;
						enemyBomb.sprite.y = enemy.sprite.y + 16 * 3;
						BombEffect.effects.addElement(enemyBomb);
					}

				}
			}

			if (enemy.sprite.x - 16 * 3 == player.sprite.x
					&& enemy.sprite.y == player.sprite.y) {
				enemy.sprite.setAction(EnemyController.leftIdleId, 1);
				if (enemyAction != EnemyController.leftIdleId) {
					if (mapNum > 0 && mapNum <= 5) {

						final BombEffect enemyBomb = new BombEffect(
								Sprite.load("zhadan2.an"));
						enemyBomb.playThird();
						enemyBomb.sprite.x = enemy.sprite.x - 16 * 3;
						enemyBomb.sprite.y = enemy.sprite.y;
						BombEffect.effects.addElement(enemyBomb);
					}
					if (mapNum >= 6 && mapNum <= 10) {
						final BombEffect enemyBomb = new BombEffect(
								Sprite.load("zhadan2.an"));
						enemyBomb.playThird();
						enemyBomb.sprite.x = enemy.sprite.x - 16 * 3;
						enemyBomb.sprite.y = enemy.sprite.y;
						BombEffect.effects.addElement(enemyBomb);
					}
					if (mapNum >= 11 && mapNum <= 15) {
						final BombEffect enemyBomb = new BombEffect(
								Sprite.load("zz.an"));
						enemyBomb.playThird();
						enemyBomb.sprite.x = enemy.sprite.x - 16 * 3;
						enemyBomb.sprite.y = enemy.sprite.y;
						BombEffect.effects.addElement(enemyBomb);
					}
				}
			}

			if (enemy.sprite.x + 16 * 3 == player.sprite.x
					&& enemy.sprite.y == player.sprite.y) {
				enemy.sprite.setAction(EnemyController.rightIdleId, 1);
				if (enemyAction != EnemyController.rightIdleId) {
					if (mapNum > 0 && mapNum <= 5) {

						final BombEffect enemyBomb = new BombEffect(
								Sprite.load("zhadan2.an"));
						enemyBomb.playFourth();
						enemyBomb.sprite.x = enemy.sprite.x + 16 * 3;
						enemyBomb.sprite.y = enemy.sprite.y;
						BombEffect.effects.addElement(enemyBomb);
					}
					if (mapNum >= 6 && mapNum <= 10) {
						final BombEffect enemyBomb = new BombEffect(
								Sprite.load("zhadan2.an"));
						enemyBomb.playFourth();
						enemyBomb.sprite.x = enemy.sprite.x + 16 * 3;
						enemyBomb.sprite.y = enemy.sprite.y;
						BombEffect.effects.addElement(enemyBomb);
					}
					if (mapNum >= 11 && mapNum <= 15) {
						final BombEffect enemyBomb = new BombEffect(
								Sprite.load("zz.an"));
						enemyBomb.playFourth();
						enemyBomb.sprite.x = enemy.sprite.x + 16 * 3;
						enemyBomb.sprite.y = enemy.sprite.y;
						BombEffect.effects.addElement(enemyBomb);
					}
				}
			}

		}

		// Effects are removed once any of the seven slot actions has finished.
		for (int i = 0; i < Effect.effects.size(); i++) {
			final Effect effect = (Effect) Effect.effects.elementAt(i);
			final int effectAction = effect.sprite.getAction();
			if (effectAction == Effect.slot1Id
					|| effectAction == Effect.slot2Id
					|| effectAction == Effect.slot3Id
					|| effectAction == Effect.slot4Id
					|| effectAction == Effect.slot5Id
					|| effectAction == Effect.slot6Id
					|| effectAction == Effect.slot7Id) {
				if (effect.sprite.isFinished()) {
					map.removeSprite(effect.sprite);
					Effect.effects.removeElementAt(i);
					--i;
				}
			}
		}
	}

	/**
	 * Draws the map, then the intro sprite and text on map 1, then the score digits on top. Each
	 * paint also moves the intro sprite on by one frame, so its speed follows the paint rate.
	 */
	public final void paint(final Graphics g) {

		// Loaded once, so the intro animates instead of starting again on every paint.
		if (mapNum == 1 && introActive && introSprite == null) {
			introSprite = Sprite.load("cd3.an");
			introId = GameScreen.introSprite.indexOf("1");
			introSprite.setAction(GameScreen.introId, 0);
		}
		if (map == null) {
			return;
		}

		g.setFont(GameScreen.font);
		map.refresh();
		map.paint(g);
		if (introSprite != null) {
			introSprite.paint(g, 0, 0);
			introSprite.nextFrame();
		}
		// Runs only on map 1 while the intro plays. When the text finishes, the intro state is
		// cleared the same way as the 0-key skip in keyPressed, and player updates and bombs
		// resume.
		if (introText != null && mapNum == 1) {
			if (introActive) {
				g.setFont(font);
				// The clip is reset to the full screen before drawing the hint.
				g.setClip(0, 0, screenWidth, screenHeight);
				g.setColor(0);
				g.drawString("按0键跳过", screenWidth / 2, 170, Graphics.HCENTER | Graphics.TOP);
				// The text is drawn at x 65 (16 * 4 + 1) and y 235.
				introText.paint(g, 16 * 4 + 1, 235);
				if (introText.isFinished()) {
					introText = null;
					introActive = false;
					introSprite = null;
				}
			}
		}

		scoreHundreds.paint(g, 0, 0);
		scoreTens.paint(g, 0, 0);
		scoreOnes.paint(g, 0, 0);

	}

	/**
	 * Returns true at the first obstacle whose box 0 overlaps box 0 of target. With no obstacles
	 * collected, it returns false.
	 */
	public static boolean hitsSolid(final Sprite target) {
		for (int i = 0; i < solidBlocks.size(); i++) {
			final Sprite obstacle = (Sprite) solidBlocks
					.elementAt(i);
			if (Sprite.collides(target, 0, obstacle, 0, null)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Handles one key press: 0 skips the intro, fire drops a bomb and the menu key opens
	 * GameMenuScreen. The skip runs first, so the tests after it in this same call already see
	 * introActive as false.
	 */
	public final void keyPressed(final int key) {

		if (key == Canvas.KEY_NUM0 && introActive) {
			introActive = false;
			introSprite = null;
			introText = null;
		}

		// Converts the key code to a game action, such as FIRE or a direction, through the
		// screen's canvas.
		final int gameAction = canvas.getGameAction(key);
		final int playerAction = player.sprite.getAction();
		// There are at most five live bombs, and none are dropped while the player dies or
		// during the intro.
		if (gameAction == Canvas.FIRE && playerAction != KeyController.deathId && !introActive
				&& Battle.bombs.size() < 5 && dropWait == 0) {
			dropWait = 6;
			// Maps 1–5 load zhadan1.an and maps 6–15 load zhadan2.an. For any other map number no
			// bomb is made, though dropWait is still set.
			if (mapNum > 0 && mapNum <= 5) {
				spawnBomb(playerAction, 1);
			}
			if (mapNum >= 6 && mapNum <= 10) {
				spawnBomb(playerAction, 2);
			}
			if (mapNum >= 11 && mapNum <= 15) {
				spawnBomb(playerAction, 2);
			}
		}

		if (key == GameConfig.menuKey && !introActive) {
			GameMenuScreen.getInstance().show(this);
		}
	}

	// Places a new bomb next to the player, depending on the facing action
	// and on how the player is aligned to the 24 pixel grid.
	private static void spawnBomb(final int playerAction, final int type) {
		// The bomb is added to the map and to the list before it is positioned; if no branch below
		// matches, its position is not touched. Example: at the start position (60, 118), 60 % 24
		// = 12 and 118 % 24 = 22, so the third branch puts the bomb at (60, 117) whatever the
		// facing.
		final Battle bomb = new Battle(
				Sprite.load("zhadan" + type + ".an"));
		bomb.playBoom();
		map.addSprite(bomb.sprite);
		Battle.bombs.addElement(bomb);
		// The branches are tested in order. x % 24 == 0 marks a player aligned to a column and y %
		// 24 == 22 one aligned to a row. Example: a player at (48, 72) facing up has 48 % 24 = 0
		// and 72 % 24 = 0, so the aligned-column up branch places the bomb at (60, 83).
		if (player.sprite.x % 24 != 0 && player.sprite.y % 24 != 22
				&& (playerAction == KeyController.upIdleId || playerAction == KeyController.upWalkId)) {
			bomb.sprite.x = player.sprite.x;
			bomb.sprite.y = player.sprite.y - 1 + 12;
		} else if (player.sprite.x % 24 != 0 && player.sprite.y % 24 != 22
				&& (playerAction == KeyController.downIdleId || playerAction == KeyController.downWalkId)) {
			bomb.sprite.x = player.sprite.x;
			bomb.sprite.y = player.sprite.y - 1 - 12;
		} else if (player.sprite.x % 24 != 0 && player.sprite.y % 24 == 22) {
			bomb.sprite.x = player.sprite.x;
			bomb.sprite.y = player.sprite.y - 1;

		} else if (player.sprite.x % 24 == 0 && player.sprite.y % 24 == 22
				&& (playerAction == KeyController.rightIdleId || playerAction == KeyController.rightWalkId)) {
			bomb.sprite.x = player.sprite.x - 12;
			bomb.sprite.y = player.sprite.y - 1;
		} else if (player.sprite.x % 24 == 0 && player.sprite.y % 24 == 22
				&& (playerAction == KeyController.leftIdleId || playerAction == KeyController.leftWalkId)) {
			bomb.sprite.x = player.sprite.x + 12;
			bomb.sprite.y = player.sprite.y - 1;
		} else if (player.sprite.x % 24 == 0 && player.sprite.y % 24 != 22
				&& (playerAction == KeyController.downIdleId || playerAction == KeyController.downWalkId)) {
			bomb.sprite.x = player.sprite.x - 12;
			bomb.sprite.y = player.sprite.y - 1 - 12;
		} else if (player.sprite.x % 24 == 0 && player.sprite.y % 24 == 22
				&& (playerAction == KeyController.downIdleId || playerAction == KeyController.downWalkId)) {
			bomb.sprite.x = player.sprite.x - 12;
			bomb.sprite.y = player.sprite.y - 1;
		} else if (player.sprite.x % 24 == 0 && player.sprite.y % 24 != 22
				&& (playerAction == KeyController.upIdleId || playerAction == KeyController.upWalkId)) {
			bomb.sprite.x = player.sprite.x + 12;
			bomb.sprite.y = player.sprite.y - 1 + 12;
		} else if (player.sprite.x % 24 == 0 && player.sprite.y % 24 == 22
				&& (playerAction == KeyController.upIdleId || playerAction == KeyController.upWalkId)) {
			bomb.sprite.x = player.sprite.x + 12;
			bomb.sprite.y = player.sprite.y - 1;
		} else if (player.sprite.x % 24 == 0 && player.sprite.y % 24 != 22
				&& (playerAction == KeyController.rightIdleId || playerAction == KeyController.rightWalkId)) {
			bomb.sprite.x = player.sprite.x - 12;
			bomb.sprite.y = player.sprite.y - 1 + 12;
		} else if (player.sprite.x % 24 != 0 && player.sprite.y % 24 != 22
				&& (playerAction == KeyController.rightIdleId || playerAction == KeyController.rightWalkId)) {
			bomb.sprite.x = player.sprite.x;
			bomb.sprite.y = player.sprite.y - 1 + 12;
		} else if (player.sprite.x % 24 == 0 && player.sprite.y % 24 != 22
				&& (playerAction == KeyController.leftIdleId || playerAction == KeyController.leftWalkId)) {
			bomb.sprite.x = player.sprite.x + 12;
			bomb.sprite.y = player.sprite.y - 1 + 12;
		} else if (player.sprite.x % 24 != 0 && player.sprite.y % 24 != 22
				&& (playerAction == KeyController.leftIdleId || playerAction == KeyController.leftWalkId)) {
			bomb.sprite.x = player.sprite.x;
			bomb.sprite.y = player.sprite.y - 1 + 12;
		}
	}

	public final void onHide() {
	}

	/**
	 * Returns a value from min to max inclusive. Example: randomRange(1, 50) takes the absolute
	 * value of nextInt mod 50, which gives 0 to 49, and adds 1.
	 */
	private static int randomRange(final int min, final int max) {
		return Math.abs(GameScreen.random.nextInt())
				% (max - min + 1) + min;
	}

	static {
		GameScreen.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		GameScreen.clearedTicks = 0;
		GameScreen.solidBlocks = new Vector();
		// The intro starts active, so the first map 1 load shows it. The field is static, and
		// nothing in this class sets it back to true once the intro is skipped or finished.
		GameScreen.introActive = true;
		GameScreen.random = new Random();
	}
}

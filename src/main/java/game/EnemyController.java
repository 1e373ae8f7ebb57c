/*
 * Moves one enemy sprite around the map in a cycle of walking and pausing. While a walk action is
 * set, each update steps 6 pixels. If the step hits tile value 9, a solid, the map edge, or
 * another object's sprite, the step is undone, an idle facing the same way is set, and a random
 * state from 1 to 4 is stored. The next update turns that state into an effect sprite and an idle
 * facing a new direction. Once an idle reports finished, update starts the walk that matches it.
 */
package game;

import java.util.Random;
import java.util.Vector;

import lhq.j2me.game.Sprite;

public final class EnemyController {
	public static Vector list = new Vector();
	public Sprite sprite;
	/**
	 * The ids are looked up by action name in the constructor's sprite. Because they are static,
	 * each new controller overwrites them for all enemies, so every enemy sprite needs its actions
	 * at the same indexes.
	 */
	public static int upIdleId;
	public static int downIdleId;
	public static int leftIdleId;
	public static int rightIdleId;
	private static int upWalkId;
	private static int downWalkId;
	private static int leftWalkId;
	private static int rightWalkId;
	private static Random r = new Random();
	/**
	 * 0 means nothing is pending. A collision stores 1 to 4, and the next update turns 1, 2, 3 or
	 * 4 into an effect plus an up, down, left or right idle, then sets the state back to 0.
	 */
	private int state;

	public EnemyController(Sprite sprite) {
		this.sprite = sprite;
		
		upIdleId	= this.sprite.indexOf("sd");
		downIdleId	= this.sprite.indexOf("xd");
		leftIdleId	= this.sprite.indexOf("zd");
		rightIdleId	= this.sprite.indexOf("yd");
		
		upWalkId	= this.sprite.indexOf("sz");
		downWalkId	= this.sprite.indexOf("xz");
		leftWalkId	= this.sprite.indexOf("zz");
		rightWalkId	= this.sprite.indexOf("yz");
	 	// Every enemy begins idle facing down with mode 2. Once isFinished reports true, update
	 	// switches it to the down walk.
	 	this.sprite.setAction(downIdleId, 2);
	}

	public final void update() {
		int dx, dy;
		
		dx = 0;
		dy = 0;
		
		// action is read before the idle-to-walk switch. So an enemy only moves and checks for blocks
		// from the update after it starts walking.
		int action = this.sprite.getAction();
		// Only walk actions give a step of 6 pixels; during an idle, dx and dy stay 0.
		if (action == downWalkId) {
			dy += 6;
		}

		if (action == upWalkId) {
			dy -= 6;
		}

		if (action == leftWalkId) {
			dx -= 6;
		}

		if (action == rightWalkId) {
			dx += 6;
		}

		// A finished idle turns into the walk of the same direction, with mode 0.
		if (action == upIdleId && this.sprite.isFinished()) {
			this.sprite.setAction(upWalkId, 0);
		}

		if (action == downIdleId && this.sprite.isFinished()) {
			this.sprite.setAction(downWalkId, 0);
		}

		if (action == leftIdleId && this.sprite.isFinished()) {
			this.sprite.setAction(leftWalkId, 0);
		}

		if (action == rightIdleId && this.sprite.isFinished()) {
			this.sprite.setAction(rightWalkId, 0);
		}

		this.sprite.x += dx;
		this.sprite.y += dy;

		// The state is handled before the collision tests below, so a state stored during this
		// update produces its effect only in the next update. The effect sprite is placed at the
		// enemy's position and registered both on the map and in Effect.effects.
		if (this.state == 1) {
			Effect effect = new Effect(Sprite.load("biaoqing.an"));
			effect.playSlot1();
			effect.sprite.x = this.sprite.x;
			effect.sprite.y = this.sprite.y;
			GameScreen.map.addSprite(effect.sprite);
			Effect.effects.addElement(effect);
			this.sprite.setAction(upIdleId, 2);

			this.state = 0;
		}

		if (this.state == 2) {
			Effect effect = new Effect(Sprite.load("biaoqing.an"));
			effect.playSlot2();
			effect.sprite.x = this.sprite.x;
			effect.sprite.y = this.sprite.y;
			GameScreen.map.addSprite(effect.sprite);
			Effect.effects.addElement(effect);
			this.sprite.setAction(downIdleId, 2);
			this.state = 0;
		}

		if (this.state == 3) {
			Effect effect = new Effect(Sprite.load("biaoqing.an"));
			effect.playSlot3();
			effect.sprite.x = this.sprite.x;
			effect.sprite.y = this.sprite.y;
			GameScreen.map.addSprite(effect.sprite);
			Effect.effects.addElement(effect);
			this.sprite.setAction(leftIdleId, 2);

			this.state = 0;
		}

		if (this.state == 4) {
			Effect effect = new Effect(Sprite.load("biaoqing.an"));
			effect.playSlot4();
			effect.sprite.x = this.sprite.x;
			effect.sprite.y = this.sprite.y;
			GameScreen.map.addSprite(effect.sprite);
			Effect.effects.addElement(effect);
			this.sprite.setAction(rightIdleId, 2);

			this.state = 0;
		}

		// A map collision is tile value 9, a solid hit, x outside 0 to map width, or y outside 0
		// to map height. A coordinate equal to the width or height still counts as inside.
		int mapHit = GameScreen.map.checkTile(this.sprite, 5, null);
		boolean mapCollision = false;

		if (mapHit == 9 || GameScreen.hitsSolid(this.sprite) || this.sprite.x < 0 || this.sprite.x > GameScreen.map.getWidth() || this.sprite.y < 0
				|| this.sprite.y > GameScreen.map.getHeight()) {
			mapCollision = true;
		}

		// Subtracting the same dx and dy returns the enemy to where it stood before this update.
		// An idle in the walked direction is then set, with a fresh random state.
		if (mapCollision) {
			if (action == downWalkId) {
				this.state = randomAction(1, 4);
				this.sprite.x -= dx;
				this.sprite.y -= dy;
				this.sprite.setAction(downIdleId, 2);
			}
	
			if (action == upWalkId) {
				this.state = randomAction(1, 4);
				this.sprite.x -= dx;
				this.sprite.y -= dy;
				this.sprite.setAction(upIdleId, 2);
			}
	
			if (action == leftWalkId) {
				this.state = randomAction(1, 4);
				this.sprite.x -= dx;
				this.sprite.y -= dy;
				this.sprite.setAction(leftIdleId, 2);
			}
	
			if (action == rightWalkId) {
				this.state = randomAction(1, 4);
				this.sprite.x -= dx;
				this.sprite.y -= dy;
				this.sprite.setAction(rightIdleId, 2);
			}
		}

		// Overlapping hard blocks, soft blocks of either kind or bombs blocks the walk in the
		// same way.
		for (int i = 0; i < SpriteLoader.spriteList.size(); i++) {
			// Once one overlap has been handled, the sprite's action is an idle. handleCollision
			// then ignores every later overlap in this loop and the following loops, so the step
			// is undone only once.
			Sprite sprite = ((SpriteLoader)SpriteLoader.spriteList.elementAt(i)).sprite;

			boolean overlapNPC = Sprite.collides(this.sprite, 5, sprite, 6, null);
			handleCollision(overlapNPC, action, dx, dy);
		}

		for (int i = 0; i < SpriteLoader.spriteList2.size(); i++) {
			Sprite sprite = ((SpriteLoader)SpriteLoader.spriteList2.elementAt(i)).sprite;
			boolean overlapChar = Sprite.collides(this.sprite, 5, sprite, 6, null);
			handleCollision(overlapChar, action, dx, dy);
		}

		for (int i = 0; i < Bullet.spriteList.size(); i++) {
			Sprite sprite = ((Bullet)Bullet.spriteList.elementAt(i)).sprite;
			boolean overlapEnemy = Sprite.collides(this.sprite, 5, sprite, 10, null);
			handleCollision(overlapEnemy, action, dx, dy);
		}

		for (int i = 0; i < Bullet.spriteList2.size(); i++) {
			Sprite sprite = ((Bullet)Bullet.spriteList2.elementAt(i)).sprite;
			boolean overlapRocket = Sprite.collides(this.sprite, 5, sprite, 10, null);
			handleCollision(overlapRocket, action, dx, dy);
		}

		for (int i = 0; i < Battle.bombs.size(); i++) {
			Battle battle = (Battle)Battle.bombs.elementAt(i);
			if (battle.sprite != null) {
				boolean overlapBattle = Sprite.collides(this.sprite, 5, battle.sprite, 10, null);
				if (overlapBattle) {
					handleCollision(overlapBattle, action, dx, dy);
				}
			}
		}
	}

	/**
	 * Does nothing unless the enemy was walking at the start of this update and still is, so a step
	 * already undone in this update, which left the walk for an idle, is not undone again.
	 */
	private void handleCollision(boolean collision, int curAnim, int deltaX, int deltaY) {
		if (this.sprite.getAction() != curAnim) {
			return;
		}
		// deltaX and deltaY are the step taken at the start of update, so subtracting them puts
		// the enemy back where it stood before this update moved it.
		if (collision && curAnim == downWalkId) {
			this.state = randomAction(1, 4);
			this.sprite.x -= deltaX;
			this.sprite.y -= deltaY;
			this.sprite.setAction(downIdleId, 2);
		}

		if (collision && curAnim == upWalkId) {
			this.state = randomAction(1, 4);
			this.sprite.x -= deltaX;
			this.sprite.y -= deltaY;
			this.sprite.setAction(upIdleId, 2);
		}

		if (collision && curAnim == leftWalkId) {
			this.state = randomAction(1, 4);
			this.sprite.x -= deltaX;
			this.sprite.y -= deltaY;
			this.sprite.setAction(leftIdleId, 2);
		}

		if (collision && curAnim == rightWalkId) {
			this.state = randomAction(1, 4);
			this.sprite.x -= deltaX;
			this.sprite.y -= deltaY;
			this.sprite.setAction(rightIdleId, 2);
		}
	}

	/**
	 * Uses mode 5 rather than the usual 2. update still starts the down walk once this idle
	 * reports finished.
	 */
	public final void stopAnim() {
		this.sprite.setAction(downIdleId, 5);
	}

	/**
	 * Returns start plus a value from 0 to end - 1, so end is the number of possible results, not
	 * the last one. randomAction(1, 4) gives 1 to 4. Integer.MIN_VALUE is a multiple of 4, so even
	 * its negative absolute value lands on 1.
	 */
	private static int randomAction(int start, int end) {
		return (Math.abs(r.nextInt()) % end) + start;
	}
}

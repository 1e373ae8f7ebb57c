/*
 * Plays the story text for a stage as a scrolling box on a black screen, then moves on. Stages 1
 * to 3 set up a map and load it through TransitionScreen, stage 0 passes TransitionScreen the
 * value 1, and stage 4 returns to the main menu. startStage must run before the screen is shown,
 * because it builds the text and stores the stage that paint and keyPressed branch on. paint moves
 * on when isFinished reports true after a draw, the 0 key takes the same exits at once, and the
 * down key speeds up the scroll.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import lhq.j2me.game.Screen;

public final class StoryScreen extends Screen {
	private static StoryScreen instance;
	private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private static ScrollText textBox;
	private static int stage = 0;

	public static StoryScreen getInstance() {
		if (instance == null) {
			instance = new StoryScreen();
		}
		return instance;
	}

	private StoryScreen() {
	}

	/**
	 * Stages 0 to 4 each read their own key from /cg.txt, cg1 for stage 0 through cg5 for stage 4.
	 * Any other number only updates stage and leaves textBox as it was. The scroll position starts
	 * at the box's own height, with a step of 2.
	 */
	public static void startStage(int stageNum) {
		stage = stageNum;

		if (stageNum == 0) {
			String storyText = GameUtil.loadText("/cg.txt", "utf-8", "cg1");
			textBox = new ScrollText(storyText, 200, 100, 4, null, true);
			textBox.setScrollY(textBox.getHeight());
			textBox.setColor(0xffffff);
			textBox.start();
			textBox.setScrollStep(2);
		} else if (stage == 1) {
			String storyText = GameUtil.loadText("/cg.txt", "utf-8", "cg2");
			textBox = new ScrollText(storyText, 200, 100, 4, null, true);
			textBox.setScrollY(textBox.getHeight());
			textBox.setColor(0xffffff);
			textBox.start();
			textBox.setScrollStep(2);
		} else if (stage == 2) {
			String storyText = GameUtil.loadText("/cg.txt", "utf-8", "cg3");
			textBox = new ScrollText(storyText, 200, 100, 4, null, true);
			textBox.setScrollY(textBox.getHeight());
			textBox.setColor(0xffffff);
			textBox.start();
			textBox.setScrollStep(2);
		} else if (stage == 3) {
			String storyText = GameUtil.loadText("/cg.txt", "utf-8", "cg4");
			textBox = new ScrollText(storyText, 200, 100, 4, null, true);
			textBox.setScrollY(textBox.getHeight());
			textBox.setColor(0xffffff);
			textBox.start();
			textBox.setScrollStep(2);
		} else if (stage == 4) {
			String storyText = GameUtil.loadText("/cg.txt", "utf-8", "cg5");
			textBox = new ScrollText(storyText, 200, 100, 4, null, true);
			textBox.setScrollY(textBox.getHeight());
			textBox.setColor(0xffffff);
			textBox.start();
			textBox.setScrollStep(2);
		}
	}

	public final void show(Screen prev) {
		super.show(prev);
	}

	public final void paint(Graphics g) {
		g.setFont(font);
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setClip(0, 0, screenWidth, screenHeight);

		if (textBox != null) {
			if (stage == 0) {
				// The box is centred horizontally at y 200. If getWidth returns 200 on a 240-pixel
				// screen, x is 20.
				textBox.paint(g, (screenWidth - textBox.getWidth()) / 2, 200);
				if (textBox.isFinished()) {
					// textBox is cleared before moving on, so later paints of this screen skip the
					// whole branch instead of leaving again.
					textBox = null;
					TransitionScreen.getInstance().show(this, 1);
				}
			} else if (stage == 1) {
			 	textBox.paint(g, (screenWidth - textBox.getWidth()) / 2, 200);
			 	if (textBox.isFinished()) {
			 		textBox = null;
			 		// Only stage 1 resets the score and builds the red help text for GameScreen.
			 		// Stages 2 and 3 set just the bomb level and map number, so the score carries
			 		// over.
			 		Battle.bombLevel = 1;
                    GameScreen.mapNum = 1;
                    GameScreen.score = 0;
                    TransitionScreen.getInstance().show(this, "mmc_001.m");
            		String helpText = GameUtil.loadText("/help.txt","utf-8","help");
            		GameScreen.introText = new ScrollText(helpText, 120, 60, 2, null, true);
           			GameScreen.introText.setScrollY(GameScreen.introText.getHeight());
            		GameScreen.introText.setColor(0xff0000);
            		GameScreen.introText.start();
            		GameScreen.introText.setScrollStep(2);
            	}
            } else if (stage == 2) {
			 	textBox.paint(g, (screenWidth - textBox.getWidth()) / 2, 200);
			 	if (textBox.isFinished()) {
			 		textBox = null;
			 		Battle.bombLevel = 1;
					GameScreen.mapNum = 6;
					System.out.println("daole");
					TransitionScreen.getInstance().show(this, "mmc_006.m");
            	}
            } else if (stage == 3) {
			 	textBox.paint(g, (screenWidth - textBox.getWidth()) / 2, 200);
			 	if (textBox.isFinished()) {
			 		textBox = null;
			 		Battle.bombLevel = 1;
					GameScreen.mapNum = 11;
					TransitionScreen.getInstance().show(this, "mmc_0011.m");
            	}
            } else if (stage == 4) {
			 	textBox.paint(g, (screenWidth - textBox.getWidth()) / 2, 200);
			 	if (textBox.isFinished()) {
			 		textBox = null;
					MainMenuScreen.getInstance().show(this);
            	}
            }
        }

		// footer: skip
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0x00ffff00);
		// Centred by subtracting the string width from the screen width, and kept 2 pixels above
		// the bottom edge.
		g.drawString("按0键跳过",
					 (screenWidth - font.stringWidth("按0键跳过")) / 2,
					 screenHeight - font.getHeight() - 2,
					 0);
	}

	public final void keyPressed(int keyCode) {
		// The 0 key skips straight to the scene the finished text would lead to.
		if (keyCode == Canvas.KEY_NUM0) {
			if (stage == 0) {
				TransitionScreen.getInstance().show(this, 1);
				return;
			} else if (stage == 1) {
				Battle.bombLevel = 1;
            	GameScreen.mapNum = 1;
            	GameScreen.score = 0;
           		TransitionScreen.getInstance().show(this, "mmc_001.m");
            	String helpText = GameUtil.loadText("/help.txt","utf-8","help");
            	GameScreen.introText = new ScrollText(helpText, 120, 50, 2, null, true);
            	GameScreen.introText.setScrollY(GameScreen.introText.getHeight());
            	GameScreen.introText.setColor(0xff0000);
            	GameScreen.introText.start();
            	GameScreen.introText.setScrollStep(2);
           		return;
           	} else if (stage == 2) {
				Battle.bombLevel = 1;
				GameScreen.mapNum = 6;
				TransitionScreen.getInstance().show(this, "mmc_006.m");
            	return;
            } else if (stage == 3) {
				Battle.bombLevel = 1;
				GameScreen.mapNum = 11;
				TransitionScreen.getInstance().show(this, "mmc_0011.m");
            	return;
            } else if (stage == 4) {
				MainMenuScreen.getInstance().show(this);
            }	
            return;
        }

		int action = canvas.getGameAction(keyCode);
		// Down raises the scroll step from 2 to 6, but only while a text box exists; resetText
		// puts it back to 2.
		if (action == Canvas.DOWN && textBox != null) {
			textBox.setScrollStep(6);
		}
	}

	/**
	 * Needs textBox to be set, which holds after startStage for stages 0 to 4 until paint sees the
	 * text finish.
	 */
	public final void resetText() {
		textBox.setScrollStep(2);
	}
}

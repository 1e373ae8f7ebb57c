/*
 * Shows a message in a scrolling text box, framed in a band across the middle of the screen it was
 * opened over. show sizes the box to two font lines plus 8 pixels. While more text remains, FIRE
 * scrolls down two steps. Once the box cannot scroll, FIRE unpauses the game and restarts sound if
 * it was paused, then returns to the previous screen.
 */
package game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import lhq.j2me.game.Screen;

public final class MessageScreen extends Screen {
	private static MessageScreen instance;
	private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private static ScrollText textBox;

	public static MessageScreen getInstance() {
		if (instance == null) {
			instance = new MessageScreen();
		}
		return instance;
	}

	private MessageScreen() {
	}

	public final void show(Screen prev, String msg) {
		textBox = new ScrollText(msg, 200, (font.getHeight() << 1) + 8, 4, font, false);
		textBox.setColor(0xffffff);
		
		super.show(prev);
	}

	@Override
	public final void paint(Graphics g) {
		parent.paint(g);

		// The box is centred vertically, then raised 16 pixels, and the band and frame reach 8
		// pixels above and below it. For a 320-pixel screen and a 40-pixel box, yPos is 140 - 16 =
		// 124 and the band spans 116 to 172.
		int yPos = (screenHeight - textBox.getHeight()) / 2 - 16;
		GameUtil.tileImage(g, GameUtil.darkTile, 0, yPos - 8, screenWidth, textBox.getHeight() + 16);
		textBox.paint(g, 20, yPos);

		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0x0000a0e9);
		g.drawRect(0, yPos - 8, screenWidth - 1, textBox.getHeight() + 16);
		g.setColor(0x000160a8);
		g.drawRect(1, yPos - 7, screenWidth - 3, textBox.getHeight() + 14);
		g.drawRect(2, yPos - 6, screenWidth - 5, textBox.getHeight() + 12);
		g.drawRect(3, yPos - 5, screenWidth - 7, textBox.getHeight() + 10);
		g.setColor(0x0000a0e9);
		g.drawRect(4, yPos - 4, screenWidth - 9, textBox.getHeight() + 8);
	}

	@Override
	public final void keyPressed(int keyCode) {
		int action = canvas.getGameAction(keyCode);
		if (action == Canvas.FIRE) {
			if (!textBox.canScrollDown()) {
				if (main.paused) {
					main.paused = false;
					SoundPlayer2.restartSound();
				}
				back();
			} else {
				textBox.scrollDown();
				textBox.scrollDown();
			}
		}
	}
}

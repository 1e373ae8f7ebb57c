/*
 * Shows the game logo, asks whether to play sound, plays a logo animation and then opens the main
 * menu, all driven by phase. In phase 0 only the logo image shows. Phase 1 adds the prompt image
 * and waits for a soft key. Phase 2 plays logoSprite until it finishes. paint moves phase 0 to 1
 * and ends phase 2, while keyPressed moves phase 1 to 2. show must run first, since it loads the
 * images and the sprite and records the start time.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import lhq.j2me.game.Sprite;
import lhq.j2me.game.GameConfig;
import lhq.j2me.game.Screen;

public final class SplashScreen
        extends Screen {

    private Sprite logoSprite;
    private Image logoImage;
    private Image askImage;
    private int phase = 0;
    private long startTime = 0;

    public final void update() {
    }

    public final void onHide() { 
    }

    public final void show(Screen lastscreen) {
        try {
            startTime = System.currentTimeMillis();
            logoSprite = Sprite.load("logo.an");
            logoImage = Image.createImage("/logoGame.png");
            askImage = Image.createImage("/logoAsk.png");
            logoSprite.x = screenWidth / 2;
            logoSprite.y = screenHeight / 2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.show(lastscreen);
    }

    public final void keyPressed(int keyCode) {
        // Keys are ignored outside phase 1. Both soft keys start the logo animation and store the
        // choice in GameMenuScreen.soundEnabled. The left one turns sound on at volume 6; the
        // right one sets volume 0 and stops playback.
        if (phase == 1) {
            if (keyCode == GameConfig.leftSoftKey) {
                SoundPlayer2.setVolume(6);
                SoundPlayer2.playSound("logo.mid");
                logoSprite.setActionByName("logo", 1);
                GameMenuScreen.soundEnabled = true;
                phase = 2;
            } else if (keyCode == GameConfig.rightSoftKey){
                SoundPlayer2.setVolume(0);
                SoundPlayer2.stopSound();
                logoSprite.setActionByName("logo", 1);
                GameMenuScreen.soundEnabled = false;
                phase = 2;
            }
        }
    }

    public final void paint(Graphics g) {
        if (phase == 0) {
            g.drawImage(logoImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

            // Time is checked only when paint runs, so the switch to phase 1 happens on the first
            // paint after 500 ms have passed.
            if ((System.currentTimeMillis() - startTime) > 500) {
                phase = 1;
                return;
            }
        } else if (phase == 1) {
            g.drawImage(logoImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(askImage, screenWidth / 2, screenHeight, Graphics.HCENTER | Graphics.BOTTOM);
            return;
        } else {
            logoSprite.paint(g, 0, 0);
            logoSprite.nextFrame();

            // When the animation finishes, the images and sprite are dropped and released, the
            // menu music starts, and the main menu is shown with no previous screen.
            if (logoSprite.isFinished()) {
                logoImage = null;
                askImage = null;
                Sprite.release(logoSprite);
                logoSprite = null;
                
                SoundPlayer2.stopSound();
                SoundPlayer2.playSound("0.mid");
                
                MainMenuScreen.getInstance().show(null);
                return;
            }
        }
    }
}

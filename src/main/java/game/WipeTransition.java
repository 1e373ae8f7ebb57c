/*
 * Black wipe drawn over the screen in three phases. WIPE_IN grows 24 stripes spaced 11 pixels
 * apart until they cover the screen, STABLE fills the whole screen, and WIPE_OUT shrinks the
 * stripes back to IDLE. The caller starts a phase and calls paint each frame; phase is public so
 * other code can check it.
 */
package game;

import javax.microedition.lcdui.Graphics;

import lhq.j2me.game.Screen;

/**
 * Wipe 过渡效果
 */
public final class WipeTransition {

    /**
     * 当前状态
     */
    public int phase = 0;

    /**
     * 空闲
     */
    static final int IDLE = 0;

    /**
     * 进
     */
    private static final int WIPE_IN = 1;

    /**
     * 停留
     */
    static final int STABLE = 2;

    /**
     * 退
     */
    private static final int WIPE_OUT = 3;

    private int step = 0;

    private int frameCount = 0;

    /**
     * wipe进
     */
    public final void startWipeIn() {
        phase = WIPE_IN;
        step = 0;
    }

    /**
     * wipe退
     */
    public final void startWipeOut() {
        phase = WIPE_OUT;
        step = 11;
    }

    /**
     * 绘制效果
     */
    public final void paint(Graphics g) {
        // 设裁剪区
        g.setClip(0, 0, Screen.screenWidth, Screen.screenHeight);

        g.setColor(0x000000);

        if (phase == WIPE_IN) {
            frameCount++;
            final int stepV = 11;


            if (frameCount % 1 == 0) {
                // Post-increment: step grows by one per paint, and the phase turns STABLE on the
                // paint where step was already 11. Stripes of width 11 then meet and cover 24 * 11
                // = 264 pixels.
                if (step++ >= stepV) {
                    step = stepV;
                    phase = STABLE;
                }
            }

            int c = 24;

            for (int i = 0; i < c; i++) {
                g.fillRect(i * 11, 0, step, Screen.screenHeight);
            }
            System.out.println(step);
        } else if (phase == STABLE) {
            g.fillRect(0, 0, Screen.screenWidth, Screen.screenHeight);
        } else if (phase == WIPE_OUT) {
            frameCount++;
            final int stepV = 11;

            if (frameCount % 1 == 0) {
                // Mirror of the wipe in: from 11 the width falls by one per paint, and the phase
                // becomes IDLE on the paint where step was already 0.
                if (step-- <= 0) {
                    step = 0;
                    phase = IDLE;
                }
            }
            int c = 24;

            for (int i = 0; i < c; i++) {
                g.fillRect(i * 11, 0, step, Screen.screenHeight);
            }
        }
    }
}

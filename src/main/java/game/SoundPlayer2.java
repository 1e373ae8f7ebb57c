/*
 * Plays one looping MIDI resource at a time through static state. playSound records the name,
 * closes any current player and starts a new one at volume times 10. setVolume clamps to 0-10 and
 * then adjusts the live level, stops playback or restarts the last named track. stopSound closes
 * the player.
 */
package game;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * 背景音乐播放器
 */
public final class SoundPlayer2 {
    /**
     * midi音频播放器
     */
    private static Player player;

    /**
     * 目前准备播放的声音名
     */
    private static String currentName;

    /**
     * 声音控制器
     */
    private static VolumeControl volumeControl;

    /**
     * 音量
     */
    private static int volume = 6;

    /**
     * 播放声音
     */
    public static void playSound(String name) {
        try {
            // The name is stored before the volume check, so a track requested while muted is the
            // one restartSound plays when the volume rises above 0.
            currentName = name;
            if (volume <= 0 || null == currentName) {
                return;
            }

            stopSound();
            System.out.println("load sound:"+name);
            InputStream is = name.getClass()
                    .getResourceAsStream("/" + name);
            player = Manager.createPlayer(is, "audio/midi");

            // A loop count of -1 repeats the track until stopSound is called.
            player.setLoopCount(-1);
            player.realize();
            player.prefetch();

            volumeControl = (VolumeControl) player
                    .getControl("VolumeControl");
            volumeControl.setLevel(volume * 10);

            player.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * 设置音量
     */
    public static void setVolume(int volume) {
        if (volume < 0) {
            volume = 0;
        } else if (volume > 10) {
            volume = 10;
        }

        // Going from 0 to a positive volume restarts the last track, because muting closed the
        // player. Example: setVolume(15) while muted stores 10 and restarts the track.
        if (SoundPlayer2.volume <= 0) {
            SoundPlayer2.volume = volume;

            if (volume > 0) {
                restartSound();
            }
        } else {
            SoundPlayer2.volume = volume;

            if (volume > 0) {
                if (null != volumeControl) {
                    volumeControl.setLevel(SoundPlayer2.volume * 10);
                }
            } else {
                stopSound();
            }
        }
    }

    /**
     * 启动音乐
     */
    public static void restartSound() {
        stopSound();
        playSound(currentName);
    }

    /**
     * 停止声音播放
     */
    public static void stopSound() {
        if (null != player) {
            try {
                player.stop();
                player.close();
                player = null;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}

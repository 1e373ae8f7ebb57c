/*
 * Background task for a transition screen. It marks the screen's resources as loaded, prepares the
 * scene chosen by getNextScene, points screen.parent at the screen to show next and then starts
 * the wipe out. Scenes 1 to 5 start story stages 0 to 4, scene 7 goes to level select, and any
 * other value loads the map named by getTargetName into GameScreen.
 */
package game;

/**
 * 过场画面的资源加载任务
 */
final class LoadRunnable implements Runnable {
    //自身画面
    private final TransitionScreen screen;

    LoadRunnable(TransitionScreen s) {
        screen = s;
    }

    public final void run() {
        try {
            //资源已经加载
            TransitionScreen.markLoaded(screen, true);

            //目标画面跳转
            if (TransitionScreen.getNextScene(screen) == 1) {
                TransitionScreen.releaseSprites();
                System.gc();
                StoryScreen.startStage(0);
                screen.parent = StoryScreen.getInstance();
            } else if (TransitionScreen.getNextScene(screen) == 2) {
                // Unlike stages 0, 2, 3 and 4, stage 1 is started without releasing the transition
                // sprites.
                System.gc();
                StoryScreen.startStage(1);
                screen.parent = StoryScreen.getInstance();
            } else if (TransitionScreen.getNextScene(screen) == 3) {
                TransitionScreen.releaseSprites();
                System.gc();
                StoryScreen.startStage(2);
                screen.parent = StoryScreen.getInstance();
            } else if (TransitionScreen.getNextScene(screen) == 4) {
                TransitionScreen.releaseSprites();
                System.gc();
                StoryScreen.startStage(3);
                screen.parent = StoryScreen.getInstance();
            } else if (TransitionScreen.getNextScene(screen) == 5) {
                TransitionScreen.releaseSprites();
                System.gc();
                StoryScreen.startStage(4);
                screen.parent = StoryScreen.getInstance();
            } else if (TransitionScreen.getNextScene(screen) == 7) {
                screen.parent = LevelSelectScreen.getInstance();
            } else {
                TransitionScreen.releaseSprites();
                GameScreen.getInstance().loadMap(TransitionScreen.getTargetName(screen));
                screen.parent = GameScreen.getInstance();
            }

            //资源加载完成
            TransitionScreen.getWipe(screen).startWipeOut();
        } catch (Exception e) {
            // Any exception is only printed, so the wipe out is not started and parent may not
            // have been set.
            e.printStackTrace();
        }
    }
}

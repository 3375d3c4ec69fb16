/*
 * Runs a runnable on a view after a fixed delay of about one frame.
 */
package cn.jalmerel.dianwo.view.photoview;

import android.view.View;

public class Compat {

    /**
     * Integer division gives 16 ms, not 16.67.
     */
    private static final int SIXTY_FPS_INTERVAL = 1000 / 60;

    public static void postOnAnimation(View view, Runnable runnable) {
            view.postDelayed(runnable, SIXTY_FPS_INTERVAL);
    }

}

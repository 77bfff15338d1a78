/*
 * Hides an overlay container once per visible period: it sets the container to GONE, removes a
 * pending delayed hide and stops the animator if it is running.
 */
package com.yc.ihot_mobile;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

public final class FadeOverlay {
    private ViewGroup container;
    private ObjectAnimator animator;

    private boolean visible;
    private Handler handler;
    private Runnable hideRunnable;

    public void hide() {
        if (!visible || container == null) {
            return;
        }
        container.setVisibility(View.GONE);
        handler.removeCallbacks(hideRunnable);
        if (animator.isRunning()) {
            animator.cancel();
        }
        visible = false;
    }
}

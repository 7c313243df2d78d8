/*
 * Stand-in for QMUI arch's QMUISwipeBackActivityManager (com.qmuiteam.qmui.arch), written from the app's callers:
 * the app only calls init(application); no screen swipes back, so nothing is kept.
 */
package com.qmuiteam.qmui.arch;

import android.app.Application;

public final class QMUISwipeBackActivityManager {
    private QMUISwipeBackActivityManager() {
    }

    public static void init(Application application) {
    }
}

// Part of the ad SDK stand-in: the plain screen that every stand-in ad shows over the activity.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

final class AdScreen {
    private AdScreen() {}

    /** Opens a dialog with one view, runs onShow, and then onClick per click and onClose on dismissal. */
    static void show(Activity activity, Runnable onShow, Runnable onClick, Runnable onClose) {
        Dialog dialog = new Dialog(activity);
        View view = new View(activity);
        view.setOnClickListener(v -> onClick.run());
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
        onShow.run();
    }
}

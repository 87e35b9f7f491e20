/*
 * Handler bound to the looper of the thread that constructs it, reaching its TapToStartView only
 * through a weak reference, so queued messages do not keep the view alive. Every entry point does
 * nothing once the view has been collected.
 */
package com.syletra.plunk.Screens.Puzzle;

import android.os.Handler;
import android.os.Message;

import com.syletra.plunk.Utilities.Assert;
import com.syletra.plunk.reporting.ErrorReporter;

import java.lang.ref.WeakReference;

final class TapToStartHandler extends Handler {
    private final WeakReference<TapToStartView> viewRef;

    public TapToStartHandler(TapToStartView tapToStartView) {
        this.viewRef = new WeakReference<TapToStartView>(tapToStartView);
    }

    /**
     * The tick methods are direct calls, not messages, and switch the view on or off only while it
     * still exists.
     */
    public final void onShowTick() {
        TapToStartView theView = this.viewRef.get();
        if (theView != null) {
            theView.activate();
        }
    }

    public final void onHideTick() {
        TapToStartView theView = this.viewRef.get();
        if (theView != null) {
            theView.deactivate();
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 1:
                    TapToStartView view = this.viewRef.get();
                    if (view != null) {
                        view.updateShadowLayout();
                        return;
                    }
                    return;
                default:
                    Assert.assertTrue(false);
            }
        } catch (Throwable e) {
            ErrorReporter.reportError(e);
        }
    }
}

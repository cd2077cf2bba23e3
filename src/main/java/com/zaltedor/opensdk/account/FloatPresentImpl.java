package com.zaltedor.opensdk.account;

import android.app.Activity;

import com.zaltedor.opensdk.account.widget.FloatView;

/**
 * Drives the floating account button for YXAccountCenter: created once at init (openFloatView 1),
 * shown after login and on resume, hidden on pause and stop, removed on release.
 */
public class FloatPresentImpl {
    private static FloatPresentImpl instance;
    private FloatView floatView;

    public static FloatPresentImpl getInstance() {
        if (instance == null) {
            instance = new FloatPresentImpl();
        }
        return instance;
    }

    public void CreateFloat(Activity activity) {
        destoryFloat();
        floatView = new FloatView(activity);
    }

    public boolean isCreateFloat() {
        return floatView != null;
    }

    public void showFloat() {
        if (floatView != null) {
            floatView.show();
        }
    }

    public void hideFloat(Activity activity) {
        if (floatView != null) {
            floatView.hide();
        }
    }

    public FloatView getFloatView() {
        return floatView;
    }

    public void destoryFloat() {
        if (floatView != null) {
            floatView.destroy();
            floatView = null;
        }
    }
}

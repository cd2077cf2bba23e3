/*
 * Manages one floating button laid over the host activity's content frame. show() inflates and
 * attaches the view only the first time; later calls just make it visible. hide() sets it GONE but
 * keeps it attached. destroy() detaches it and drops the reference, so a later show() inflates a
 * fresh view. Every method touches views, so calls belong on the main thread.
 */
package com.zaltedor.opensdk.account.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaltedor.opensdk.account.YXAccountCenter;
import com.zaltedor.opensdk.account.utils.ResourceUtils;

/**
 * The floating account button over the game activity (layout ayx_account_float_view, root
 * tv_float_view): laid on the activity's content, at the left edge; a tap opens the account centre.
 */
public class FloatView {
    private final Activity activity;
    /**
     * Null before the first show and after destroy; isShowing relies on that.
     */
    private View view;

    public FloatView(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        if (view == null) {
            // Inflated with a null parent, so the layout root's own layout params are ignored and
            // the params below decide size and place.
            view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "ayx_account_float_view"), null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    YXAccountCenter.getInstance().showAccountCenter();
                }
            });
            // Wrap-content size, centred vertically at the start edge of the content frame.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, params);
        }
        view.setVisibility(View.VISIBLE);
    }

    public void hide() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    public boolean isShowing() {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public void destroy() {
        if (view != null) {
            // The parent can be null if the view was already removed elsewhere, so the removal is
            // guarded.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
            view = null;
        }
    }
}

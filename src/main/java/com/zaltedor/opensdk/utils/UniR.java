/*
 * Resolves resource names to integer ids with Resources.getIdentifier, searching the package of
 * whichever context ends up being used. Each public method fixes one resource type ("string",
 * "layout", "id", "style", "dimen", "drawable" or "raw") and delegates to getId. The forms without
 * a context pass null, so getId falls back to the SDK's contexts. Callers must check for 0, since
 * getIdentifier returns it for an unknown name.
 */
package com.zaltedor.opensdk.utils;

import android.content.Context;

import com.zaltedor.opensdk.YXSDK;

/**
 * Looks resources up by name in the app's package (0 when there is none); the one-argument forms use
 * the SDK's activity, else its application.
 */
public class UniR {

    private static int getId(Context context, String name, String type) {
        if (context == null) {
            context = YXSDK.getInstance().getContext() != null ? YXSDK.getInstance().getContext()
                    : YXSDK.getInstance().getApplication();
        }
        // This is reached when neither the caller nor the SDK has a context yet. Returning 0
        // matches getIdentifier's own not-found value, so callers need only one check.
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStringId(String name) {
        return getId(null, name, "string");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getLayoutId(String name) {
        return getId(null, name, "layout");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewID(String name) {
        return getId(null, name, "id");
    }

    public static int getViewID(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStyleId(String name) {
        return getId(null, name, "style");
    }

    public static int getDimenId(String name) {
        return getId(null, name, "dimen");
    }

    public static int getDrawableId(String name) {
        return getId(null, name, "drawable");
    }

    public static int getRawId(String name) {
        return getId(null, name, "raw");
    }
}

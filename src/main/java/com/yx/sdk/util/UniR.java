package com.yx.sdk.util;

import android.content.Context;

/** Resource ids by name, looked up in the app's own package (0 when there is no such resource). */
public class UniR {

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    /**
     * The lookup goes by name instead of through R, so a renamed or removed resource shows up only
     * at run time, as 0.
     */
    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}

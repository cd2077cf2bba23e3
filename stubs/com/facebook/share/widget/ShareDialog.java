/*
 * Stand-in for Facebook's share dialog (com.facebook.share.widget.ShareDialog). There is no Facebook app to show it:
 * canShow answers false unless a test has set ShareDialog.available. When available, show() keeps the content in
 * ShareDialog.shown and tells the registered callback the share succeeded, as the Facebook app would after posting, or
 * that the person cancelled when a test has set ShareDialog.cancelled.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareDialog {
    /** For tests: whether the dialog can show (the Facebook app is there and signed in). */
    public static volatile boolean available;
    /** For tests: the person closes the dialog without posting. */
    public static volatile boolean cancelled;
    /** The content of each dialog shown so far. */
    public static final List<SharePhotoContent> shown = Collections.synchronizedList(new ArrayList<SharePhotoContent>());

    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        System.out.println("ShareDialog canShow " + contentType.getSimpleName() + " " + available);
        return available;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        // Ignores the manager; show() answers the callback at once, not through onActivityResult
        // as in the SDK.
        this.callback = callback;
    }

    public void show(SharePhotoContent content) {
        if (!available) {
            System.out.println("ShareDialog show: not available");
            return;
        }
        System.out.println("ShareDialog show " + content.getPhotos().size() + " photo(s)");
        shown.add(content);
        if (callback != null && cancelled) {
            callback.onCancel();
        } else if (callback != null) {
            callback.onSuccess(new Sharer.Result());
        }
    }
}

/*
 * Gives each lifecycle, activity-result, back-press, permission-result and configuration hook of
 * IActivityCallback an empty body. Because the class is concrete, it needs a new empty method
 * whenever the interface gains one. Subclasses calling super get nothing done by these bodies.
 */
package com.zaltedor.opensdk;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * IActivityCallback with empty bodies, so a plugin overrides only the hooks it needs.
 */
public class ActivityCallbackAdapter implements IActivityCallback {
    @Override
    public void onCreate() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}

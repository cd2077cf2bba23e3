/*
 * Activity lifecycle and event hooks forwarded to SDK code, one per Activity callback;
 * GooglePlaySDK overrides onActivityResult, onResume, onPause and onDestroy through an adapter.
 */
package com.zaltedor.opensdk;

import android.content.Intent;
import android.content.res.Configuration;

public interface IActivityCallback {

    void onCreate();

    void onNewIntent(Intent intent);

    void onRestart();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);
}

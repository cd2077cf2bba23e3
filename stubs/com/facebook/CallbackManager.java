/*
 * Stand-in for the Facebook SDK's activity-result router (com.facebook.CallbackManager). No Facebook activity is ever
 * started here, so no result is Facebook's: onActivityResult logs the call and reports it as not handled.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    System.out.println("CallbackManager onActivityResult " + requestCode + " " + resultCode);
                    return false;
                }
            };
        }
    }
}

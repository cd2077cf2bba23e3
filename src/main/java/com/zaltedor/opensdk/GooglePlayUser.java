/*
 * Login plugin bound to an activity; login forwards to the GooglePlaySDK singleton.
 */
package com.zaltedor.opensdk;

import android.app.Activity;

public class GooglePlayUser extends YXUserAdapter {

    private Activity context;

    public GooglePlayUser( Activity context  ){
        this.context = context;
    }


    public void login() {
        GooglePlaySDK.getInstance().login();
    }
}

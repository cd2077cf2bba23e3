/*
 * Application class that adds nothing to what SDKApplication provides.
 */
package com.quarotix.activity;

import com.sdk.manage.SDKApplication;

public class MainApplication extends SDKApplication {
}

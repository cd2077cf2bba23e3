/*
 * Callbacks for an exit flow: cancel, finish, or show the exit prompt.
 */
package com.zaltedor.opensdk.interfaces;

public interface ExitIAPListener {
    void onCancle();
    void onFinish();
    void showExit();
}

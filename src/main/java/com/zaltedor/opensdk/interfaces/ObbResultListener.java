/*
 * Single callback signalling that the OBB file exists.
 */
package com.zaltedor.opensdk.interfaces;

public interface ObbResultListener {
    void onObbexist();
}

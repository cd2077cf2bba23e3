package com.zaltedor.opensdk.utils.obbtool;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The app's expansion-file download service. The Play licensing key and salt belong to the app's Play Console entry
 * and are not in the code base; the values here are placeholders to be replaced with the real ones.
 */
public class SampleDownloaderService extends DownloaderService {
    private static final String BASE64_PUBLIC_KEY = "";
    /**
     * Changing these 20 bytes makes license data stored under the old salt unusable.
     */
    private static final byte[] SALT = new byte[] {1, 42, -12, -1, 54, 98, -100, -12, 43, 2, -8, -4, 9, 5, -106, -107,
            -33, 45, -1, 84};

    @Override
    public String getPublicKey() {
        return BASE64_PUBLIC_KEY;
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }

    @Override
    public String getAlarmReceiverClassName() {
        // The library schedules its retry alarms to this class. It must stay registered as a
        // receiver in the manifest.
        return SampleAlarmReceiver.class.getName();
    }
}

/*
 * Stand-in for the game's APK host (the url Unity hands to MainActivity.download): serves one package,
 * /download/game.apk, with its length; other paths are not served, so they answer 404 (the file is not there).
 */
package com.sdkserver;

public class DownloadEndpoints {
    public static final String APK = "/download/game.apk";
    /** The package's bytes (a made-up body; only its length and content are checked). */
    public static final byte[] GAME_APK = new byte[256 * 1024];

    static {
        for (int i = 0; i < GAME_APK.length; i++) {
            GAME_APK[i] = (byte) (i * 7 + i / 251);
        }
    }

    static void register(SdkServer s) {
        s.add(APK, new SdkServer.Endpoint() {
            public Object answer(SdkServer.Request r) {
                return GAME_APK;
            }
        });
    }
}

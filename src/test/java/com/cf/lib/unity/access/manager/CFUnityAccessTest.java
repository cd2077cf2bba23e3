/*
 * Sends three JSON messages through connectUnityToSDK and checks the replies recorded in
 * UnityPlayer.messages. The handler registered for main id 3 and sub id 7 answers through its
 * committer with errorcode 0. An unregistered pair gets errorcode 1 with empty data, and an empty
 * string gets no reply. Each reply echoes the request's callback number.
 */
package com.cf.lib.unity.access.manager;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** C6: the Unity message bus. */
@RunWith(RobolectricTestRunner.class)
public class CFUnityAccessTest {
    @Test
    public void registeredHandlerAnswersOthersGetFailEmptyIsRefused() {
        // The message list is static, so earlier tests' messages are cleared first.
        UnityPlayer.messages.clear();
        CFUnityCallBackMgr.getInstance().regCallBack(3, 7, new CFUnityCallBackInterface() {
            public void onCallBack(CFUnityCommitter _committer, String data) {
                _committer.commitSuc("got " + data);
            }
        });
        CFUnityAccessMgr.getInstance().connectUnityToSDK("{\"mainId\":3,\"subId\":7,\"callback\":11,\"data\":\"ping\"}");
        CFUnityAccessMgr.getInstance().connectUnityToSDK("{\"mainId\":4,\"subId\":7,\"callback\":12,\"data\":\"x\"}");
        CFUnityAccessMgr.getInstance().connectUnityToSDK("");

        // The empty input sent nothing, leaving two replies.
        assertEquals(2, UnityPlayer.messages.size());
        assertArrayEquals(new String[]{"Main Camera", "connectSDKToUnity", "{\"errorcode\":0,\"callback\":11,\"data\":\"got ping\"}"},
                UnityPlayer.messages.get(0));
        assertArrayEquals(new String[]{"Main Camera", "connectSDKToUnity", "{\"errorcode\":1,\"callback\":12,\"data\":\"\"}"},
                UnityPlayer.messages.get(1));
    }
}

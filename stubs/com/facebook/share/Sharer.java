/*
 * Stand-in for the Facebook share API's result holder (com.facebook.share.Sharer).
 */
package com.facebook.share;

public interface Sharer {
    final class Result {
        public Result() {
        }
    }
}

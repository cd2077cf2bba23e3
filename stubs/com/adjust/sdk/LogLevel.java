/*
 * Stand-in for the Adjust SDK's log levels (com.adjust.sdk.LogLevel); only the one the code sets.
 */
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE
}

package com.zaltedor.opensdk;

/**
 * The result of the SDK's init, handed to IYXSDKListener.onInitResult; it carries no data.
 */
public class InitResult {
}

/*
 * One-method callback that receives the UserResult of a finished user operation.
 */
package com.zaltedor.opensdk.account.callback;

public interface UserCallback {
	void onFinish(UserResult result);
}

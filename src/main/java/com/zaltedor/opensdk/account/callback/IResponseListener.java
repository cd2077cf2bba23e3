package com.zaltedor.opensdk.account.callback;

/**
 * 统一响应接口
 */
public interface IResponseListener<Result> {
	/**
	 * 成功
	 * 
	 * @param data
	 *            数据对象
	 */
	public void success(Result data);

	/**
	 * 失败
	 * 
	 * @param errorMsg
	 *            错误信息
	 */
	public void fail(String errorMsg);
}

package com.cf.lib.ckenum;

/**
 * SDK库的提示码
 */
public enum CFEnumErrorCode {
    /**
     * Result codes the library reports to its callers.
     */
    SUC, // 成功
    FAIL;// 失败
}

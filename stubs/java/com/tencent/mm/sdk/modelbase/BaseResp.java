/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk): base of every answer WeChat sends back, with its error code. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
}

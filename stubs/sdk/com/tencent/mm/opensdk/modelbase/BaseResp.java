/* Stand-in for the WeChat open SDK: the WeChat app's answer (0 done, -1 error, -2 user cancel). */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
}

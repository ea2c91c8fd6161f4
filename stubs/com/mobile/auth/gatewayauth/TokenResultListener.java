// Plain stand-in for the Aliyun one-tap sign-in SDK (TokenResultListener), written for this project.
package com.mobile.auth.gatewayauth;

/** Results come as JSON text: {"code": ..., "msg": ..., "token": ...}. */
public interface TokenResultListener {
    void onTokenSuccess(String result);

    void onTokenFailed(String result);
}

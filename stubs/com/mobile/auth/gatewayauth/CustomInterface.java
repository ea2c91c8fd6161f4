// Plain stand-in for the Aliyun one-tap sign-in SDK (CustomInterface), written for this project.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}

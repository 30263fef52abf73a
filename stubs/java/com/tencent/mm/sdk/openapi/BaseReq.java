/* Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), which no registry serves: only the members the app calls. */
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public abstract class BaseReq {
    public String transaction;

    public void toBundle(Bundle bundle) {
        bundle.putString("_wxapi_basereq_transaction", transaction);
    }
}

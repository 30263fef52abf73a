/* Stand-in for the QQ SDK (com.tencent.tauth), which no registry serves: only the members the app calls. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object o);

    void onError(UiError uiError);

    void onCancel();
}

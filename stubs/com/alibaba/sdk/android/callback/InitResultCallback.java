/* Stand-in for the Alibaba SDK's InitResultCallback: told whether AlibabaSDK.asyncInit worked. */
package com.alibaba.sdk.android.callback;

public interface InitResultCallback {
	void onSuccess();

	void onFailure(int code, String message);
}

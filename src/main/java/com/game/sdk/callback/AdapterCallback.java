package com.game.sdk.callback;

/**
 * 列表条目回调，action: "item" 点击条目，"sign" 删除条目
 */
public interface AdapterCallback {
	/**
	 * UserListAdapter passes a UserInfo as object and uses only "item" and "sign".
	 */
	void onAdapterResult(Object object, int position, String action);
}

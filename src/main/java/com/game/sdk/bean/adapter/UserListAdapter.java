/*
 * Backs the saved-account dropdown, where each row shows a stored username with a delete icon.
 * Item clicks and deletions go to one AdapterCallback, with the action "item" or "sign". A
 * deletion removes the account from the local store and from the shared list, then refreshes the
 * rows.
 */
package com.game.sdk.bean.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.bean.UserInfo;
import com.game.sdk.callback.AdapterCallback;
import com.game.sdk.db.UserLoginInfoStore;
import com.game.sdk.utils.MResource;

import java.util.List;

/**
 * 已保存账号下拉列表
 */
public class UserListAdapter extends BaseAdapter {
	private Activity activity;
	private List<UserInfo> users;// 与登录页持有的是同一个列表
	private AdapterCallback callback;

	public UserListAdapter(Activity activity, List<UserInfo> users, AdapterCallback callback) {
		this.activity = activity;
		this.users = users;
		this.callback = callback;
	}

	/**
	 * Item clicks reach the callback only after this is called; getView wires only the delete
	 * icon.
	 */
	public void bindListView(ListView listView) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (callback != null) {
					// position indexes the current list, which shrinks after each delete, so it
					// matches the row the user tapped.
					callback.onAdapterResult(users.get(position), position, "item");
				}
			}
		});
	}

	@Override
	public int getCount() {
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its inflated layout, but its child views are looked up and rebound
		// on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					MResource.getIdByName(activity, "layout", "sdk_user_list_item"), parent, false);
		}
		final UserInfo userInfo = users.get(position);
		TextView nameText = convertView.findViewById(MResource.getIdByName(activity, "id", "tv_user_item_name"));
		ImageView deleteView = convertView.findViewById(MResource.getIdByName(activity, "id", "iv_user_item_delete"));
		nameText.setText(userInfo.getUsername());
		// A new listener is made on each bind and captures this row's UserInfo, so a recycled view
		// deletes the account it currently shows.
		deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 删除本地保存的账号
				UserLoginInfoStore.getInstance(activity).removeAccount(activity, userInfo.getUsername());
				// UserInfo does not override equals, so this removes that exact object rather than
				// an account with the same name.
				users.remove(userInfo);
				notifyDataSetChanged();
				if (callback != null) {
					// position is the index captured at bind time, before the removal above.
					callback.onAdapterResult(userInfo, position, "sign");
				}
			}
		});
		return convertView;
	}
}

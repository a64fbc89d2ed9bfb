/*
 * Network callback for the bottom menu tabs. On success it parses the response's menu array into
 * MenuItem objects, caches the raw response in preferences and passes the items to the
 * MainTabListener. On failure it rebuilds the menu from that cache and hands it to the same
 * listener, passing null when the cache yields nothing. Both paths run only when the tag is
 * BOTTOM_TAG.
 */
package com.game.sdk.callback.orther;

import android.content.Context;
import android.text.TextUtils;

import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.ApiResult;
import com.game.sdk.bean.MenuItem;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.main.MainTabListener;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.view.dialog.ProgressDialogHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BottomTagCallBack implements NetCallBack {
    public static final String BOTTOM_TAG = "bottomTag";
    private Context context;
    private MainTabListener listener;
    private String tag;
    private String extra = "";

    public BottomTagCallBack(Context context) {
        this.context = context;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setListener(MainTabListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNetSuccess(ApiResult result) {
        switch (tag) {
            case BOTTOM_TAG:
                // parseMenu gives null for a null result or an empty body. It gives an empty list
                // when the body is not valid JSON or has no menu array, and the listener receives
                // either value.
                ArrayList<MenuItem> menuItems = parseMenu(result);
                if (listener != null) {
                    listener.onMenuLoaded(menuItems);
                }
                break;
        }
    }

    @Override
    public void onNetFail(ApiResult result) {
        switch (tag) {
            case BOTTOM_TAG:
                ProgressDialogHelper.dismissQuietly();
                ArrayList<MenuItem> menuItems = loadCachedMenu();
                if (listener != null) {
                    // An empty cached list is reported as null, so the listener sees the same
                    // value as when there is no cache at all.
                    if (menuItems != null && menuItems.size() > 0) {
                        listener.onMenuLoaded(menuItems);
                    } else {
                        listener.onMenuLoaded(null);
                    }
                }
                break;
        }
    }

    private ArrayList<MenuItem> parseMenu(ApiResult result) {
        ArrayList<MenuItem> menuItems = null;
        if (result != null && !TextUtils.isEmpty(result.data)) {
            // The list is created before parsing, which is why a parse failure returns an empty
            // list rather than null.
            menuItems = new ArrayList<>();
            try {
                JSONObject json = new JSONObject(result.data);
                // A missing "menu" array throws JSONException: no items, and the cache is kept.
                JSONArray menuArr = json.getJSONArray("menu");
                for (int i = 0; i < menuArr.length(); i++) {
                    menuItems.add(new MenuItem(menuArr.optJSONObject(i)));
                }
                // The raw response is cached only after every item was added, and it is written
                // through the game context, not the stored one; the stored context only has to be
                // non-null.
                if (context != null) {
                    PreferencesUtil.save_index_tab_data(YTSDKManager.getGameContext(), result.data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return menuItems;
    }

    // cached menu, without the lucky bag and red packet pages
    private ArrayList<MenuItem> loadCachedMenu() {
        if (context == null) {
            return null;
        }
        String cache = PreferencesUtil.read_index_tab_data(YTSDKManager.getGameContext());
        ArrayList<MenuItem> data = null;
        if (cache != null && !TextUtils.isEmpty(cache)) {
            data = new ArrayList<>();
            try {
                JSONObject json = new JSONObject(cache);
                JSONArray menuArr = json.optJSONArray("menu");
                for (int i = 0; i < menuArr.length(); i++) {
                    MenuItem menuItem = new MenuItem(menuArr.optJSONObject(i));
                    // Items whose URL contains either page path are dropped. Example: a cached
                    // menu of five tabs with one lucky bag entry yields four items.
                    if (!menuItem.getUrl().contains("public/dist/index.html#/luckybagIndex")
                            && !menuItem.getUrl().contains("public/dist/index.html#/redpacketIndex")) {
                        data.add(menuItem);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }
}

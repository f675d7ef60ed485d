/*
 * Lets the user move home channels between two grids, each backed by its own in-memory list:
 * selected and unselected. Each ArrayAdapter wraps its list directly, so the code changes a list
 * and then calls notifyLists to redraw. initData fills both lists, from the server menu when
 * logged in or from ChannelManage's local table otherwise. Each move of one name across calls
 * save, which persists at once rather than on exit. Leaving through back(), from the title button
 * or the hardware key, sets RESULT_OK.
 */
package cyronor.tenx_steel.activitys.home;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.application.MyApplication;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.bean.ChannelItem;
import cyronor.tenx_steel.bean.ChannelManage;
import cyronor.tenx_steel.bean.userMenu;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.Constant;
import cyronor.tenx_steel.utils.Util;

/**
 * 频道管理：点“我的频道”里的频道移到“更多频道”，点“更多频道”里的频道加到“我的频道”末尾；
 * “综合”固定在第一位。登录用户的频道存到服务器（updateUserMenu），未登录的存在本地频道表。
 * 返回时首页重新加载频道。
 */
public class CustomChannelsActivity extends BaseActivity implements View.OnClickListener {
    IRequestServer requestServer = new RequestServerImpl();
    /**
     * The selected grid's adapter holds this same list object, so the list is final and is only
     * cleared and refilled, never replaced.
     */
    private final List<String> selected = new ArrayList<>();
    private final List<String> unselected = new ArrayList<>();
    private ArrayAdapter<String> selectedAdapter, unselectedAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_custom_channels;
    }

    @Override
    protected void initView() {
        RelativeLayout leftTopImage = findViewById(R.id.left_top_image);
        leftTopImage.setOnClickListener(this);
        TextView topTitle = findViewById(R.id.top_title);
        topTitle.setText("频道管理");
        GridView userGrid = findViewById(R.id.userChannelGrid);
        GridView otherGrid = findViewById(R.id.otherChannelGrid);
        // Each string is bound to R.id.channelName inside item_channel; the unselected grid uses
        // the same item layout.
        selectedAdapter = new ArrayAdapter<>(this, R.layout.item_channel, R.id.channelName, selected);
        unselectedAdapter = new ArrayAdapter<>(this, R.layout.item_channel, R.id.channelName, unselected);
        userGrid.setAdapter(selectedAdapter);
        otherGrid.setAdapter(unselectedAdapter);
        userGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping Constant.tabSynthesis does nothing and saves nothing. This keeps it
                // first, because channels moved back are always appended after it.
                if (Constant.tabSynthesis.equals(selected.get(position))) {
                    return;
                }
                // The removed name goes to the end of the other list. Example: selected [S, A, B],
                // tap position 1 leaves selected [S, B] and appends A to unselected.
                unselected.add(selected.remove(position));
                save();
            }
        });
        otherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A channel moved up always lands at the end of the selected list.
                selected.add(unselected.remove(position));
                save();
            }
        });
    }

    @Override
    protected void initData() {
        // Clearing first means a second initData call cannot duplicate names.
        selected.clear();
        unselected.clear();
        if (Util.isLogin(this)) {
            // The reply arrives through the callback, so both grids stay empty until it is parsed.
            requestServer.selectUserMenu(this, new WebServiceCallBack() {
                @Override
                public void callBack(String result) throws JSONException {
                    BackMessage<userMenu> back = new Gson().fromJson(result, new TypeToken<BackMessage<userMenu>>() {
                    }.getType());
                    // tabSynthesis is added locally because save strips it before sending. If the
                    // server also lists it, split's contains check drops the copy.
                    selected.add(Constant.tabSynthesis);
                    split(back.getData().getSelected(), selected);
                    split(back.getData().getUnselected(), unselected);
                    notifyLists();
                }

                @Override
                public void callBackError(String errorCode, String message) {
                    Util.prompt(mContext, errorCode, message);
                }
            });
        } else {
            // Read synchronously. getUserChannel seeds defaults on an empty table, and
            // getOtherChannel derives the unselected names from ALL_CHANNELS rather than from
            // stored order.
            ChannelManage manage = ChannelManage.getManage(MyApplication.getApp().getSQLHelper());
            for (ChannelItem item : manage.getUserChannel()) {
                selected.add(item.getName());
            }
            for (ChannelItem item : manage.getOtherChannel()) {
                unselected.add(item.getName());
            }
            notifyLists();
        }
    }

    /**
     * Removes every space (including inside names), splits on commas, and adds each non-empty
     * piece not already in the target. A null csv adds nothing. Example: " a, b,,a" becomes
     * "a,b,,a" and adds a then b.
     */
    private static void split(String csv, List<String> into) {
        if (csv == null) {
            return;
        }
        for (String name : csv.replace(" ", "").split(",")) {
            if (!"".equals(name) && !into.contains(name)) {
                into.add(name);
            }
        }
    }

    /**
     * Needed after every list change, because the adapters read the shared lists.
     */
    private void notifyLists() {
        selectedAdapter.notifyDataSetChanged();
        unselectedAdapter.notifyDataSetChanged();
    }

    /** 保存当前的选择：登录用户存到服务器（不含“综合”），未登录的存到本地 */
    private void save() {
        // Redraws first, so the grids update even if the server call fails.
        notifyLists();
        if (Util.isLogin(this)) {
            // Works on a copy so that removing tabSynthesis does not change the displayed list.
            List<String> names = new ArrayList<>(selected);
            names.remove(Constant.tabSynthesis);
            // Both lists go up as comma strings. A success reply is ignored, and on error only a
            // prompt is shown while the local lists keep the change.
            requestServer.updateUserMenu(this, join(names), join(unselected), new WebServiceCallBack() {
                @Override
                public void callBack(String result) {
                }

                @Override
                public void callBackError(String errorCode, String message) {
                    Util.prompt(mContext, errorCode, message);
                }
            });
        } else {
            // Only selected is stored locally, with tabSynthesis included. Unselected is
            // recomputed on the next load.
            List<ChannelItem> items = new ArrayList<>();
            for (String name : selected) {
                ChannelItem item = new ChannelItem();
                item.setName(name);
                items.add(item);
            }
            ChannelManage.getManage(MyApplication.getApp().getSQLHelper()).saveUserChannel(items);
        }
    }

    /**
     * Joins with commas and no trailing separator. Example: [a, b, c] gives "a,b,c", and an empty
     * list gives "".
     */
    private static String join(List<String> names) {
        StringBuilder sb = new StringBuilder();
        for (String name : names) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(name);
        }
        return sb.toString();
    }

    /**
     * Sets RESULT_OK whether or not anything changed, so the caller reloads after every exit
     * through here.
     */
    private void back() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_top_image) {
            back();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so finishing goes through back() and the result is set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

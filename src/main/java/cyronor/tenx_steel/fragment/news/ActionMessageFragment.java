/*
 * Shows the user's messages from getUserMessages in a swipeable list grouped under sticky date
 * headers, with an empty-state image when there are none. The first load and the refresh listener
 * both request a page through initData: refresh resets page to 1 and load-more increments it. Each
 * reply rebuilds the header decoration in getDatas, which reads dates from messageBeanList, so the
 * list must already hold the new rows at that point. Swiping a row reveals one delete button, and
 * deleteMessage removes the message locally only after the server confirms.
 */
package cyronor.tenx_steel.fragment.news;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gavin.com.library.PowerfulStickyDecoration;
import com.gavin.com.library.listener.PowerGroupListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.adapter.ActionMessageAdapter;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.base.BaseFragment;
import cyronor.tenx_steel.bean.MessageBean;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.PixelUtils;
import cyronor.tenx_steel.utils.Util;

public class ActionMessageFragment extends BaseFragment {
    private SwipeMenuRecyclerView messageRecyclerView;
    private TwinklingRefreshLayout messageRefreshLayout;
    private IRequestServer requestServer = new RequestServerImpl();
    private ActionMessageAdapter actionMessageAdapter;
    /**
     * Page most recently requested; initData's callbacks and the refresh listener both read and
     * change it.
     */
    private int page = 1;
    /**
     * This list backs the adapter, the sticky headers and the delete handler, and all three look
     * rows up by position. They stay in step only while each change is followed by
     * notifyDataSetChanged.
     */
    List<MessageBean> messageBeanList = new ArrayList<>();
    private ImageView noDataBack;

    /**
     * Gives each row a single right-side delete item, 78dp wide converted to pixels and as tall as
     * the row.
     */
    SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            int width = PixelUtils.dip2px(getActivity(), 78f);
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            //删除
            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
            deleteItem.setHeight(height)
                    .setWidth(width)
                    .setBackgroundColor(Color.parseColor("#eb4e3d"))
                    .setText("删除")
                    .setTextColor(Color.parseColor("#ffffff"));
            rightMenu.addMenuItem(deleteItem);
        }
    };
    SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            menuBridge.closeMenu();
            // This position is captured now. deleteMessage takes the row at that index right away
            // and removes that same row only when the server answers.
            int adapterPosition = menuBridge.getAdapterPosition();
            // The id sent to the server is the row's push id, turned into text.
            String messageId = String.valueOf(messageBeanList.get(adapterPosition).getPushId());
            deleteMessage(messageId, adapterPosition);
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_action_message;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        messageRefreshLayout = view.findViewById(R.id.messageRefreshLayout);
        messageRecyclerView = view.findViewById(R.id.messageRecyclerView);
        messageRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        noDataBack = view.findViewById(R.id.noDataBack);
        messageRefreshLayout.setAutoLoadMore(true);
        messageRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        messageRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        actionMessageAdapter = new ActionMessageAdapter(getActivity());
        actionMessageAdapter.setNewData(messageBeanList);
        messageRecyclerView.setAdapter(actionMessageAdapter);
        // Tapping a row shows its url in a toast, but only when Util.isNotBlack accepts that url.
        actionMessageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MessageBean messageBean = messageBeanList.get(position);
                if (Util.isNotBlack(messageBean.getUrl()))
                    Toast.makeText(getActivity(), messageBean.getUrl(), Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * The MessageBean object is taken before the request, and success removes that object rather
     * than whatever sits at the index by then. A refresh or another delete that shifts rows in the
     * meantime therefore does not change which message is removed.
     */
    private void deleteMessage(String messageId, final int position) {
        final MessageBean messageBean = messageBeanList.get(position);
        requestServer.deleteUserMessages(getActivity(), messageId, new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                messageBeanList.remove(messageBean);
                actionMessageAdapter.notifyDataSetChanged();
            }

            @Override
            public void callBackError(String error, String message) {
                // On failure the list is left untouched and Util.prompt reports the error.
                Util.prompt(getActivity(), error, message);
            }
        });
    }

    @Override
    protected void initData() {
        // page is read from the field when the call is made. Load-more and refresh change the
        // field first, so the request asks for the new page.
        requestServer.getUserMessages(getActivity(), String.valueOf(page), "1", new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                BackMessage<List<MessageBean>> backMessage = new Gson().fromJson(result, new TypeToken<BackMessage<List<MessageBean>>>() {
                }.getType());
                List<MessageBean> list = backMessage.getData();
                // On a page-1 reply any leftover rows are dropped first, so page 1 replaces the
                // list while later pages append. For example, page 2 with 10 rows after 10 from
                // page 1 gives 20.
                if (page == 1 && !messageBeanList.isEmpty()) messageBeanList.clear();
                if (list != null && !list.isEmpty()) {
                    messageBeanList.addAll(list);
                }
                // Every reply attaches a new decoration. Refresh and load-more detach the
                // previous one first, so headers are not drawn twice.
                getDatas();
                actionMessageAdapter.notifyDataSetChanged();
                // Visibility follows the whole list, not this reply, so an empty load-more page
                // keeps the existing rows on screen.
                if (messageBeanList.isEmpty()) {
                    noDataBack.setVisibility(View.VISIBLE);
                    messageRefreshLayout.setVisibility(View.GONE);
                    messageRecyclerView.setVisibility(View.GONE);
                } else {
                    noDataBack.setVisibility(View.GONE);
                    messageRefreshLayout.setVisibility(View.VISIBLE);
                    messageRecyclerView.setVisibility(View.VISIBLE);
                }
                messageRefreshLayout.finishRefreshing();
                messageRefreshLayout.finishLoadmore();
            }

            @Override
            public void callBackError(String error, String message) {
                // The error is shown to the user. A failed load-more rolls the page number back.
                Util.prompt(getActivity(), error, message);
                // The check stops page from going below 1 when the first page fails. The headers
                // are then rebuilt over the rows already held, as on success.
                if (page > 1) page--;
                getDatas();
                messageRefreshLayout.finishRefreshing();
                messageRefreshLayout.finishLoadmore();
            }
        });


    }

    /**
     * Decoration most recently added by getDatas; the refresh listener removes this one before the
     * next request adds its replacement.
     */
    private PowerfulStickyDecoration decoration;

    private void getDatas() {

        PowerGroupListener listener = new PowerGroupListener() {
            @Override
            public String getGroupName(int position) {
                // Rows are grouped by the date string returned here. The empty check returns ""
                // for a list that has been cleared while the decoration still asks for names.
                return messageBeanList.isEmpty() ? "" : messageBeanList.get(position).getDate();
            }

            @Override
            public View getGroupView(int position) {
                // A fresh header view is inflated on each call, and its date text is filled only
                // while the list holds rows.
                View view = getLayoutInflater().inflate(R.layout.item_message_header_date, null, false);
                if (!messageBeanList.isEmpty())
                    ((TextView) view.findViewById(R.id.item_message_header_date)).setText(messageBeanList.get(position).getDate());
                return view;
            }

        };
        decoration = PowerfulStickyDecoration.Builder.init(
                listener)
                .build();
        messageRecyclerView.addItemDecoration(decoration);
    }

    @Override
    protected void setDataListener() {
        super.setDataListener();
        messageRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Page, list and headers are all reset before the request, so the page-1 reply
                // starts from nothing.
                page = 1;
                messageBeanList.clear();
                actionMessageAdapter.notifyDataSetChanged();
                messageRecyclerView.removeItemDecoration(decoration);
                initData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // The page is incremented before the request; callBackError lowers it again if the
                // load fails.
                page++;
                messageRecyclerView.removeItemDecoration(decoration);
                initData();
            }
        });
    }
}

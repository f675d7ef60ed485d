/*
 * Shows a paged list of user messages requested with "2" as the second argument to
 * getUserMessages. The rows sit under sticky date headers, can be deleted by swiping left, and
 * have titles that turn grey once tapped. initView connects the recycler view, swipe menu and
 * adapter to messageBeanList, which is shared by every method here. initData fetches the current
 * page, and its callback appends the rows, re-adds the date decoration and switches between the
 * list and an empty placeholder. The refresh listener resets or advances page and removes the old
 * decoration before calling initData again, so one decoration is added back when the reply or
 * error arrives.
 */
package cyronor.tenx_steel.fragment.news;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.base.BaseFragment;
import cyronor.tenx_steel.bean.MessageBean;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.PixelUtils;
import cyronor.tenx_steel.utils.Util;

public class FuturesAttentionFragment extends BaseFragment{

    //网络请求
    private IRequestServer requestServer = new RequestServerImpl();
    //系统消息
    private TwinklingRefreshLayout messageRefreshLayout;
    private SwipeMenuRecyclerView messageRecyclerView;
    private FutureDataAdapter futureDataAdapter;
    /**
     * One-based page number sent to the server. onRefresh sets it to 1, onLoadMore raises it
     * before the request, and a failed request lowers it again but never below 1. Example: a
     * load-more from page 2 asks for 3, and if that fails page returns to 2, so the next load-more
     * asks for 3 again.
     */
    private int page = 1;
    /**
     * The sticky header decoration now attached. It is removed before each new request and
     * replaced by getDatas when that request finishes.
     */
    private PowerfulStickyDecoration decoration;
    /**
     * Placeholder shown in place of both the refresh layout and the list whenever the list is
     * empty after a reply.
     */
    private ImageView noDataBack;
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_other_message;
    }

    @Override
    protected void initView(View mRoot, Bundle savedInstanceState) {
        //系统消息的初始化
        noDataBack = mRoot.findViewById(R.id.noDataBack);
        messageRefreshLayout = mRoot.findViewById(R.id.messageRefreshLayout);
        messageRecyclerView = mRoot.findViewById(R.id.messageRecyclerView);
        messageRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Load-more starts on its own when scrolling reaches the end, which calls onLoadMore in
        // setDataListener.
        messageRefreshLayout.setAutoLoadMore(true);
        // 设置监听器。
        messageRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        // 菜单点击监听。
        messageRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        futureDataAdapter = new FutureDataAdapter();
        // The adapter gets the fragment's own list object. Later code changes that list in place
        // and only calls notifyDataSetChanged, so it relies on the adapter reading this same list.
        futureDataAdapter.setNewData(messageBeanList);
        messageRecyclerView.setAdapter(futureDataAdapter);
    }

    @Override
    protected void initData() {
        // The request reads page when it is sent. The callbacks use views found in initView, so
        // initView must run before any reply arrives.
        requestServer.getUserMessages(getActivity(), String.valueOf(page), "2", new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                Gson gson = new Gson();
                // The TypeToken keeps the full generic type BackMessage<List<MessageBean>>, so
                // Gson builds MessageBean elements rather than untyped maps.
                BackMessage<List<MessageBean>> allData = gson.fromJson(result, new TypeToken<BackMessage<List<MessageBean>>>() {}.getType());
                List<MessageBean> data = allData.getData();
                // Each reply is appended to the list. The date decoration is rebuilt after every
                // reply, so a header decoration stays attached even when the reply has null data.
                if(data != null ){
                    messageBeanList.addAll(data);
                }
                getDatas();
                // Checked after appending. A refresh that returns no rows ends here with the
                // placeholder shown and the refresh layout hidden.
                if (messageBeanList.isEmpty()) {
                    noDataBack.setVisibility(View.VISIBLE);
                    messageRefreshLayout.setVisibility(View.GONE);
                    messageRecyclerView.setVisibility(View.GONE);
                } else {
                    noDataBack.setVisibility(View.GONE);
                    messageRefreshLayout.setVisibility(View.VISIBLE);
                    messageRecyclerView.setVisibility(View.VISIBLE);
                    futureDataAdapter.notifyDataSetChanged();
                }
                // The same callback serves both refresh and load-more, so both spinners are
                // stopped whichever gesture started the request.
                messageRefreshLayout.finishRefreshing();
                messageRefreshLayout.finishLoadmore();
            }

            @Override
            public void callBackError(String error, String message) {
                // Rolls back the page that failed, so the same page is asked for again next time.
                if (page > 1) {
                    page--;
                }
                // The listener removed the decoration before this request, so it is added back
                // even on failure.
                getDatas();
                Util.prompt(getActivity(), error, message);
                messageRefreshLayout.finishRefreshing();
                messageRefreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * Builds a new sticky header decoration and adds it. Its listener reads messageBeanList by
     * position each time it draws, so it sees later appends without a rebuild. Each caller removes
     * the previous decoration first, otherwise two sets of headers would be drawn.
     */
    private void getDatas(){
        PowerGroupListener listener = new PowerGroupListener() {
            @Override
            public String getGroupName(int position) {
                // The date string is the group key, so consecutive rows with the same date share
                // one header.
                return  messageBeanList.get(position).getDate();
            }

            @Override
            public View getGroupView(int position) {
                // Inflated with no parent because the decoration draws the view itself instead of
                // adding it to a layout.
                View view = getLayoutInflater().inflate(R.layout.item_message_header_date, null, false);
                TextView tv = view.findViewById(R.id.item_message_header_date);
                tv.setText(  messageBeanList.get(position).getDate());
                return view;
            }
        };
        decoration = PowerfulStickyDecoration.Builder.init(listener).build();
        messageRecyclerView.addItemDecoration(decoration);
    }

    @Override
    protected void setDataListener() {
        super.setDataListener();
        messageRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                page = 1;
                // The list is cleared and the adapter told before the new request. This way no
                // stale rows are shown while page 1 loads.
                messageBeanList.clear();
                futureDataAdapter.notifyDataSetChanged();
                messageRecyclerView.removeItemDecoration(decoration);
                initData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Advanced before the request, so initData asks for the next page.
                page++;
                messageRecyclerView.removeItemDecoration(decoration);
                initData();
            }
        });
    }
    // 创建菜单：
    SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // The delete button is 78 dp wide, converted to pixels for the menu item.
            int width = PixelUtils.dip2px(getActivity(),78);
            // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
            // 2. 指定具体的高，比如80;
            // 3. WRAP_CONTENT，自身高度，不推荐;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
            deleteItem.setHeight(height)
                    .setWidth(width)
                    .setBackgroundColor(Color.parseColor("#eb4e3d"))
                    .setText("删除")
                    .setTextColor(Color.parseColor("#ffffff"));
            // Each row gets exactly one right-side menu item, so any tap on the menu is treated as
            // a delete.
            rightMenu.addMenuItem(deleteItem);// 在Item右侧添加一个菜单。

        }
    };
    // 菜单点击监听：
    SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge) {
            // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
            menuBridge.closeMenu();

            // The position is read right after the menu closes and is used at once to find the
            // bean to delete.
            int position = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
          //删除数据
            deleteMessage(String.valueOf(messageBeanList.get(position).getPushId()),position);
        }
    };
    /**
     * The bean is captured now and removed by object when the server replies. Rows added or
     * deleted in the meantime therefore cannot make it remove the wrong index. List.remove(Object)
     * drops the first element equal to it.
     */
    private void deleteMessage(String messageId,int position){
        final MessageBean deletedBean = messageBeanList.get(position);
        requestServer.deleteUserMessages(getActivity(), messageId, new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                // A row is removed only after the server confirms the delete. On error the row
                // stays and the server's message is shown.
                messageBeanList.remove(deletedBean);
                futureDataAdapter.notifyDataSetChanged();
            }

            @Override
            public void callBackError(String error, String message) {
                Util.prompt(getActivity(), error, message);
            }
        });
    }
    /**
     * Rows shown by the adapter. The decoration listener, the swipe handler, the delete callback
     * and both request callbacks all read or change this list.
     */
    List<MessageBean> messageBeanList = new ArrayList<>();
    class FutureDataAdapter extends BaseQuickAdapter<MessageBean, BaseViewHolder> {
        /**
         * Rows whose titles were tapped. Membership depends on MessageBean's equals and hashCode,
         * and the set is not cleared on refresh.
         */
        private final Set<MessageBean> readItems = new HashSet<>();
        /**
         * The title's colours as taken from the first bound view, before any grey is applied, so
         * unread rows can be restored to the layout's own colours.
         */
        private ColorStateList titleColors;
        public FutureDataAdapter() {
            super(R.layout.item_system_message);
        }

        @Override
        protected void convert(BaseViewHolder helper, MessageBean item) {
            helper.setText(R.id.messageTime,item.getShowTime());
            helper.setText(R.id.messageTitle,item.getContent());
            final TextView messageTitle = (TextView) helper.getView(R.id.messageTitle);
            // Row views are recycled, so every bind sets the title colour explicitly. Otherwise a
            // grey title would carry over to an unread row that reuses the view.
            if (titleColors == null) {
                titleColors = messageTitle.getTextColors();
            }
            if (readItems.contains(item)) {
                messageTitle.setTextColor(Color.parseColor("#959596"));
            } else {
                messageTitle.setTextColor(titleColors);
            }
            // A new listener is set on each bind and replaces the one from the view's previous
            // row, so a tap always marks the item now bound.
            helper.getView(R.id.messageTitle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The grey colour is kept in the adapter and is not stored in the
                    // MessageBean.
                    readItems.add(item);
                    messageTitle.setTextColor(Color.parseColor("#959596"));
                    // Rebinds every row so that all rows showing this item update through convert.
                    notifyDataSetChanged();
                }
            });
        }
    }
}

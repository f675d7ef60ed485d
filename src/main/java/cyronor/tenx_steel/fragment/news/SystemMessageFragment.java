/*
 * Shows a paged list of user messages requested with "1" as the second argument to
 * getUserMessages. The rows sit under sticky date headers and can be deleted by swiping left.
 * initView connects the recycler view, swipe menu and SystemMessageAdapter to messageBeanList,
 * which every method here shares. initData fetches the current page, and its callback replaces or
 * extends the list, re-adds the date decoration, notifies the adapter and switches to a
 * placeholder when nothing is left. The refresh listener resets or advances page and removes the
 * old decoration before each new request. Deletes change the list only after the server reports
 * success.
 */
package cyronor.tenx_steel.fragment.news;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import cyronor.tenx_steel.adapter.SystemMessageAdapter;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.base.BaseFragment;
import cyronor.tenx_steel.bean.MessageBean;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.PixelUtils;
import cyronor.tenx_steel.utils.Util;

public class SystemMessageFragment extends BaseFragment {

    //网络请求
    private IRequestServer requestServer = new RequestServerImpl();
    //系统消息
    private TwinklingRefreshLayout messageRefreshLayout;
    private SwipeMenuRecyclerView messageRecyclerView;
    private SystemMessageAdapter systemMessageAdapter;
    /**
     * One-based page number. Refresh sets it to 1 and load-more raises it before the request. A
     * failed request lowers it again, but never below 1.
     */
    private int page = 1;
    /**
     * The decoration now attached. It is removed before each request and rebuilt by getDatas when
     * that request finishes.
     */
    private PowerfulStickyDecoration decoration;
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
        // 设置监听器。
        messageRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        // 菜单点击监听。
        messageRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        systemMessageAdapter = new SystemMessageAdapter(getActivity());
        // The adapter gets the fragment's own list, and later code changes that list in place
        // before calling notifyDataSetChanged.
        systemMessageAdapter.setNewData(messageBeanList);
        messageRecyclerView.setAdapter(systemMessageAdapter);
        // Load-more starts when scrolling reaches the end, which calls onLoadMore below.
        messageRefreshLayout.setAutoLoadMore(true);
    }

    @Override
    protected void initData() {
        // The callbacks touch views found in initView, so initView must have run before a reply
        // arrives.
        requestServer.getUserMessages(getActivity(), String.valueOf(page), "1", new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                Gson gson = new Gson();
                // TypeToken keeps the generic type, so the wrapper's data is built as a list of
                // MessageBean.
                BackMessage<List<MessageBean>> allData = gson.fromJson(result, new TypeToken<BackMessage<List<MessageBean>>>() {}.getType());
                List<MessageBean> data = allData.getData();
                // A page-1 reply replaces any rows already held instead of adding to them.
                // Example: if ten rows from page 1 are showing and page 1 is loaded again, the
                // list ends with those ten rows once, not twenty.
                if (page == 1 && !messageBeanList.isEmpty()){
                    messageBeanList.clear();
                }
                if (data != null) {
                    messageBeanList.addAll(data);
                }
                getDatas();
                // Notified before the visibility switch, so the adapter is up to date even when
                // the list turns out empty and is hidden.
                systemMessageAdapter.notifyDataSetChanged();
                if (messageBeanList.isEmpty()) {
                    noDataBack.setVisibility(View.VISIBLE);
                    messageRefreshLayout.setVisibility(View.GONE);
                    messageRecyclerView.setVisibility(View.GONE);
                } else {
                    noDataBack.setVisibility(View.GONE);
                    messageRefreshLayout.setVisibility(View.VISIBLE);
                    messageRecyclerView.setVisibility(View.VISIBLE);
                }
                // The same callback serves refresh and load-more, so both spinners are stopped.
                messageRefreshLayout.finishRefreshing();
                messageRefreshLayout.finishLoadmore();
            }

            @Override
            public void callBackError(String error, String message) {
                // The server's error is shown first. Then the failed page is rolled back, so the
                // next load-more asks for it again.
                Util.prompt(getActivity(), error, message);
                if (page > 1) {
                    page--;
                }
                // Adds back the decoration the listener removed before this request.
                getDatas();
                messageRefreshLayout.finishRefreshing();
                messageRefreshLayout.finishLoadmore();
            }
        });
    }

    // 创建菜单：
    SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // The delete button is 78 dp wide, converted to pixels.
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
            // Each row has exactly one right-side menu item, so any tap on the menu is handled as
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

            // The row's position is used at once to read its push id and bean before any list
            // change.
            int position = menuBridge.getAdapterPosition(); // RecyclerView的Item的position。
            //删除数据
            deleteMessage(String.valueOf(messageBeanList.get(position).getPushId()),position);
        }
    };

    /**
     * The bean is captured before the request and removed by object on success. Rows that shift
     * while the request is pending therefore cannot lead to the wrong row being dropped.
     * List.remove(Object) drops the first equal element.
     */
    private void deleteMessage(String messageId,int position){
        final MessageBean deletedBean = messageBeanList.get(position);
        requestServer.deleteUserMessages(getActivity(), messageId, new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                // A row is removed only after the server confirms the delete. On error the row
                // stays and the server's message is shown.
                messageBeanList.remove(deletedBean);
                systemMessageAdapter.notifyDataSetChanged();
            }

            @Override
            public void callBackError(String error, String message) {
                Util.prompt(getActivity(), error, message);
            }
        });
    }
    /**
     * Rows shown by the adapter. The decoration listener, the swipe handler, the delete callback
     * and both request callbacks all use this list.
     */
    List<MessageBean> messageBeanList = new ArrayList<>();
    /**
     * Builds a new header decoration and adds it. Its listener reads messageBeanList by position
     * each time it draws, so later appends appear without rebuilding. The old decoration must be
     * removed first, or two sets of headers would be drawn.
     */
    private void getDatas(){
        PowerGroupListener listener = new PowerGroupListener() {
            @Override
            public String getGroupName(int position) {
                // The date string is the group key, so consecutive rows with the same date share a
                // header.
                return messageBeanList.get(position).getDate();
            }

            @Override
            public View getGroupView(int position) {
                // Inflated without a parent because the decoration draws this view itself.
                View view = getLayoutInflater().inflate(R.layout.item_message_header_date, null, false);
                TextView tv = view.findViewById(R.id.item_message_header_date);
                tv.setText(messageBeanList.get(position).getDate());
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
                // The list is cleared and notified before the request, so old rows vanish at once.
                // The page-1 check in the callback then finds nothing to clear.
                messageBeanList.clear();
                systemMessageAdapter.notifyDataSetChanged();
                messageRecyclerView.removeItemDecoration(decoration);
                initData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Raised before initData so the request asks for the next page.
                page++;
                messageRecyclerView.removeItemDecoration(decoration);
                initData();
            }
        });
    }
}

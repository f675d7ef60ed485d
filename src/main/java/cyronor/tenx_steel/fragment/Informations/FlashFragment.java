/*
 * Shows a paged news-flash feed under an ad banner. initData binds a FlashAdapter to the shared
 * list and asks for the current page, while pull-to-refresh and auto load-more change the page
 * field and call requestData. Each response appends its rows to list, re-attaches a sticky
 * date-header decoration through getDatas, and switches between the list and a placeholder image.
 * Refresh, load-more and initData remove the previous decoration before requesting, so one header
 * decoration is attached once the callback adds it back.
 */
package cyronor.tenx_steel.fragment.Informations;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatMoments;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gavin.com.library.PowerfulStickyDecoration;
import com.gavin.com.library.listener.PowerGroupListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.bean.Recommend;
import cyronor.tenx_steel.fragment.LazyLoadFragment;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.AdInfoUtil;
import cyronor.tenx_steel.utils.ShareDialogUtil;
import cyronor.tenx_steel.utils.ShareUtils;

/**
 * @describe 模块名称  快讯
 */
public class FlashFragment extends LazyLoadFragment implements View.OnClickListener {


    private RecyclerView newsRecyclerView;
    IRequestServer requestServer = new RequestServerImpl();
    private ImageView noDataBack;
    private TwinklingRefreshLayout newsRefreshLayout;
    /**
     * Number of the last requested page: it starts at 1, load-more raises it, refresh and stopLoad
     * reset it, and a failed later page lowers it again.
     */
    private int page = 1;
    private FlashAdapter mineRecommendAdapter;
    /**
     * The sticky header decoration now attached, or null before the first response; it is kept so
     * it can be removed before the next one is added.
     */
    private PowerfulStickyDecoration decoration;
    /**
     * Rows shared by the adapter (handed over through setNewData), the header listener and the
     * request callbacks; it is changed in place, so the adapter shows the changes after
     * notifyDataSetChanged.
     */
    private List<Recommend> list = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sms_newest;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        newsRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.newsRefreshLayout);
        newsRecyclerView = (RecyclerView) view.findViewById(R.id.newsRecyclerView);
        noDataBack = (ImageView) view.findViewById(R.id.noDataBack);
        ConvenientBanner smsConvenientBanner = (ConvenientBanner) view.findViewById(R.id.smsConvenientBanner);


        RelativeLayout informationTextLayout = (RelativeLayout) view.findViewById(R.id.informationTextLayout);
        informationTextLayout.setOnClickListener(this);
        TextView view1 = (TextView) view.findViewById(R.id.informationText);

        // Load-more fires when the list is scrolled to its end, which drives the requests for page
        // 2, 3 and so on.
        newsRefreshLayout.setAutoLoadMore(true);
        AdInfoUtil.adInfo(getActivity(), "资讯快讯", smsConvenientBanner);
    }


    @Override
    protected void stopLoad() {
        // Only the page is reset; the rows stay until the next page-1 request clears them.
        page = 1;
    }

    @Override
    protected void initData() {

        // A decoration from an earlier load is removed first, because the response callback adds a
        // fresh one and both would otherwise apply their headers.
        if (decoration != null) {
            newsRecyclerView.removeItemDecoration(decoration);
        }
        // A new adapter is bound to the same list, so rows already held in list show at once.
        mineRecommendAdapter = new FlashAdapter();
        mineRecommendAdapter.setNewData(list);
        newsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mineRecommendAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        newsRecyclerView.setAdapter(mineRecommendAdapter);
        // Uses the page field, which is 1 on the first load and after stopLoad.
        requestData(page);
    }


    /**
     * 获取列表 数据
     */
    private void requestData(final int page) {
        // A page-1 request starts a fresh feed: rows are dropped and the adapter is told at once,
        // so old rows are not shown while the request runs.
        if (page == 1) {
            list.clear();
            mineRecommendAdapter.notifyDataSetChanged();
        }
        // Asks for 20 rows of the given page with first argument "1"; the callback runs later and
        // updates the shared fields.
        requestServer.findInformationList(getActivity(), "1", String.valueOf(page), "20", new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {


                // Gson maps the JSON into a BackMessage whose data is the row list; a null result
                // or empty data adds nothing, so list can still be empty afterwards.
                BackMessage<List<Recommend>> back = new Gson().fromJson(result, new TypeToken<BackMessage<List<Recommend>>>() {
                }.getType());
                if (back != null) {
                    List<Recommend> data = back.getData();
                    if (data != null && !data.isEmpty()) {
                        list.addAll(data);
                    }
                }
                // Puts back the header decoration that refresh or load-more removed before sending
                // the request.
                getDatas();
                // With no rows at all, the placeholder image replaces both the list and its
                // refresh layout.
                if (list.isEmpty()) {
                    noDataBack.setVisibility(View.VISIBLE);
                    newsRecyclerView.setVisibility(View.GONE);
                    newsRefreshLayout.setVisibility(View.GONE);
                } else {
                    noDataBack.setVisibility(View.GONE);
                    newsRecyclerView.setVisibility(View.VISIBLE);
                    newsRefreshLayout.setVisibility(View.VISIBLE);
                }
                mineRecommendAdapter.notifyDataSetChanged();
                // Both indicators are finished because the same callback serves refresh and
                // load-more.
                newsRefreshLayout.finishRefreshing();
                newsRefreshLayout.finishLoadmore();
            }

            @Override
            public void callBackError(String error, String message) {
                // On error the list keeps its current rows, the date headers are attached again,
                // and a failed later page is handed back so it can be asked for again.
                if (page > 1 && FlashFragment.this.page == page) {
                    // The captured page must still match the field, so a refresh that has already
                    // reset the field to 1 is not undone. For example, if page 3 fails while the
                    // field is 3, the field becomes 2 and the next load-more asks for 3 again.
                    FlashFragment.this.page = page - 1;
                }
                getDatas();
                mineRecommendAdapter.notifyDataSetChanged();
                newsRefreshLayout.finishRefreshing();
                newsRefreshLayout.finishLoadmore();
            }
        });

    }

    /**
     * Builds a sticky header decoration whose group names come from the current rows and attaches
     * it to the list.
     */
    private void getDatas() {
        PowerGroupListener listener = new PowerGroupListener() {
            @Override
            public String getGroupName(int position) {
                // Each row's group is its display date, so rows with the same date fall under one
                // header.
                return list.get(position).getDisPlayDate();
            }

            @Override
            public View getGroupView(int position) {
                // Each header view is inflated on request and shows the date of the row at that
                // position.
                View view = getLayoutInflater().inflate(R.layout.item_message_header_date, null, false);
                TextView tvName = view.findViewById(R.id.item_message_header_date);
                tvName.setText(list.get(position).getDisPlayDate());
                return view;
            }
        };

        // A new decoration is built on every call, so callers must remove the previous one first
        // or headers pile up.
        decoration = PowerfulStickyDecoration.Builder
                .init(listener).build();
        newsRecyclerView.addItemDecoration(decoration);
    }

    /**
     * Binds one Recommend per row: time, title text that expands when tapped, and a share button.
     */
    class FlashAdapter extends BaseQuickAdapter<Recommend, BaseViewHolder> {

        public FlashAdapter() {
            super(R.layout.item_flash);
        }

        @Override
        protected void convert(BaseViewHolder helper, Recommend item) {
            helper.setText(R.id.falshTime, item.getDisPlayTime());
            helper.setText(R.id.falshContent, item.getTitle());
            final TextView falshContent = (TextView) helper.getView(R.id.falshContent);
            // The title starts collapsed at four lines with a trailing ellipsis, and this is set
            // on every bind, so a reused row starts collapsed again.
            falshContent.setEllipsize(TextUtils.TruncateAt.END);
            falshContent.setMaxLines(4);
            falshContent.setOnClickListener(new View.OnClickListener() {
                // True while collapsed; a new listener is set on every bind, so the flag starts at
                // true along with the four-line cap.
                Boolean flag = true;

                @Override
                public void onClick(View v) {
                    if (flag) {
                        flag = false;
                        // Expanding removes the ellipsis, and setSingleLine(false) is used here to
                        // lift the four-line cap.
                        falshContent.setEllipsize(null);
                        falshContent.setSingleLine(false);
                    } else {
                        flag = true;
                        falshContent.setEllipsize(TextUtils.TruncateAt.END);
                        falshContent.setMaxLines(4);
                    }
                }
            });
            View falshShare = helper.getView(R.id.falshShare);
            falshShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog carries the row's time and title and cannot be cancelled from
                    // outside; each button passes a platform name to ShareUtils.share.
                    new ShareDialogUtil(mContext, "示例快讯", item.getDisPlayTime(), item.getTitle()).builder()
                            .setCancelable(false)
                            .setwechatShare(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new ShareUtils().share(mContext, Wechat.Name);
                                }
                            })
                            .setcircleShare(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new ShareUtils().share(mContext, WechatMoments.Name);
                                }
                            })
                            .setqqtShare(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new ShareUtils().share(mContext, QQ.Name);
                                }
                            })
                            .setshareClose(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                }
            });
        }
    }

    @Override
    protected void setDataListener() {
        super.setDataListener();
        // Refresh and load-more both remove the attached decoration before requesting, because
        // requestData's callbacks add a new one.
        newsRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Refresh goes back to page 1 and empties list before the request, which clears it
                // again and notifies the adapter.
                page = 1;
                list.clear();
                newsRecyclerView.removeItemDecoration(decoration);


                requestData(page);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Load-more moves to the next page, and its rows are appended after the existing
                // ones.
                page++;

                newsRecyclerView.removeItemDecoration(decoration);

                requestData(page);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


}

/*
 * Builds the personal-center tab. The header shows the avatar, name, phone, contact number and
 * menu entries, and a list of recommended articles from the server sits below it. initView
 * inflates the header through getHeaderView, which stores the header views that upData later fills
 * from SharedPreferences. initData appends server results to the shared list that the adapter
 * displays, so every reload clears that list first. upData runs on resume and on EventBus events
 * to refresh the header. onClick sends most menu entries to LoginActivity when no user is logged
 * in, and the customer-service entry asks for CALL_PHONE before phone() shows a dial dialog.
 */
package cyronor.tenx_steel.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.activitys.informations.InformationDetailActivity;
import cyronor.tenx_steel.activitys.login.LoginActivity;
import cyronor.tenx_steel.activitys.mine.FeedbackActivity;
import cyronor.tenx_steel.activitys.mine.MeetingActivity;
import cyronor.tenx_steel.activitys.mine.MineAttentionActivity;
import cyronor.tenx_steel.activitys.mine.MineCommentActivity;
import cyronor.tenx_steel.activitys.mine.MineSupplyDemandActivity;
import cyronor.tenx_steel.activitys.mine.PermissionScheduleActivity;
import cyronor.tenx_steel.activitys.mine.PersonalCenterActivity;
import cyronor.tenx_steel.activitys.mine.SettingActivity;
import cyronor.tenx_steel.adapter.MineRecommendAdapter;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.base.BaseFragment;
import cyronor.tenx_steel.bean.EventbusBean;
import cyronor.tenx_steel.bean.Recommend;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.AlertDialogUtil;
import cyronor.tenx_steel.utils.Constant;
import cyronor.tenx_steel.utils.GlideUtil;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;
import cyronor.tenx_steel.utils.Util;

/**
 * 我的
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Used only by initData to fetch the recommended list.
     */
    IRequestServer requestServer = new RequestServerImpl();
    private RelativeLayout customerService;
    private RecyclerView recommendRecyclerView;
    private MineRecommendAdapter mineRecommendAdapter;
    private TwinklingRefreshLayout mineRefreshLayout;
    private TextView textTel, userName, userPhone;
    private ImageView imageAvatar;
    /**
     * The adapter is built over this same list object, so adding to it or clearing it and then
     * calling notifyDataSetChanged updates what is shown.
     */
    List<Recommend> list = new ArrayList<>();
    /**
     * upData fills both fields: salesmanTel is shown in textTel, and phone() uses both as the
     * dialog title and the number to dial.
     */
    private String salesmanTel, salesman;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The title bar comes from a shared layout: the left button is hidden, and the right
        // button shows the settings icon and is handled in onClick as right_top_image.
        RelativeLayout relativeLayout = view.findViewById(R.id.title_item);
        ImmersionBar.setTitleBar(mActivity, relativeLayout);
        RelativeLayout left_top_image = view.findViewById(R.id.left_top_image);
        left_top_image.setVisibility(View.GONE);
        RelativeLayout right_top_image = view.findViewById(R.id.right_top_image);
        right_top_image.setVisibility(View.VISIBLE);
        ImageView view_image = view.findViewById(R.id.right_image);
        view_image.setVisibility(View.VISIBLE);
        view_image.setBackgroundResource(R.mipmap.shezhi);
        right_top_image.setOnClickListener(this);
        TextView top_title = view.findViewById(R.id.top_title);
        top_title.setText("个人中心");

        mineRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.mineRefreshLayout);
        // Only pull-to-refresh is enabled; the whole list is reloaded through the listener set in
        // setDataListener.
        mineRefreshLayout.setEnableLoadmore(false);
        recommendRecyclerView = view.findViewById(R.id.recommendRecyclerView);
        // Paired with unregister in onDestroy; without it onUserEvent never receives events.
        EventBus.getDefault().register(this);

        mineRecommendAdapter = new MineRecommendAdapter("tag", list);
        // Adding the header here assigns textTel, imageAvatar, userName and userPhone, which
        // upData dereferences, so this must run before any upData call.
        mineRecommendAdapter.addHeaderView(getHeaderView());
        mineRecommendAdapter.setNewData(list);
        recommendRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mineRecommendAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        mineRecommendAdapter.isFirstOnly(false);
        mineRecommendAdapter.setUpFetchEnable(true);
        recommendRecyclerView.setAdapter(mineRecommendAdapter);

        mineRecommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores rapid repeat taps so the detail screen is not opened twice.
                if (!Util.isDoubleClick()) {
                    String clicknum = list.get(position).getClicknum();
                    // Bumps the shown click count by 3 locally, without a server round trip: "12"
                    // becomes "15", and a blank value becomes "3". A non-blank clicknum is
                    // expected to hold digits.
                    list.get(position).setClicknum(String.valueOf((Util.isNotBlack(clicknum) ? Integer.valueOf(clicknum) : 0) + 3));
                    mineRecommendAdapter.addClickNum(list);

                    Intent intent = new Intent(getActivity(), InformationDetailActivity.class);
                    // The detail screen receives the item id as a string under the key
                    // "mineRecommen".
                    intent.putExtra("mineRecommen", String.valueOf(list.get(position).getId()));

                    // The same "tag" extra is added when either bigclass is 4 or smallclass is 5.
                    // Both checks set an identical value, so meeting both conditions changes
                    // nothing.
                    if (list.get(position).getBigclass() == 4) {
                        intent.putExtra("tag", "tag");
                    }
                    if (list.get(position).getSmallclass() == 5) {
                        intent.putExtra("tag", "tag");
                    }
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Constant.ONE_ZERO_ZERO_ONE reloads both the list and the header. Constant.ONE_ZERO_ZERO_TWO
     * refreshes only the header from stored preferences.
     */
    @Subscribe
    public void onUserEvent(EventbusBean bean) {
        if (bean.getIndex() == Constant.ONE_ZERO_ZERO_ONE) {
            // The list is cleared first because initData appends rather than replaces. Without the
            // clear, items would be duplicated.
            list.clear();
            mineRecommendAdapter.notifyDataSetChanged();
            initData();
        } else if (bean.getIndex() == Constant.ONE_ZERO_ZERO_TWO) {
            upData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initData() {
        // Both empty string arguments are passed as given. The callback parses the result as a
        // BackMessage wrapping a list of Recommend.
        requestServer.mineInfo(getActivity(), "", "", new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                Gson gson = new Gson();
                BackMessage<List<Recommend>> backMessage = gson.fromJson(result, new TypeToken<BackMessage<List<Recommend>>>() {
                }.getType());
                // Appends the response to the shared list, so the list only holds one copy when
                // the caller cleared it beforehand.
                list.addAll(backMessage.getData());
                // The adapter is null-checked because the callback may arrive after the request
                // was issued from a state where the adapter was not yet set.
                if (mineRecommendAdapter != null) {
                    mineRecommendAdapter.notifyDataSetChanged();
                }
                // Stops the pull-to-refresh indicator on success. The error branch does the same,
                // so the spinner never stays stuck.
                mineRefreshLayout.finishRefreshing();
                mineRefreshLayout.finishLoadmore();
            }

            @Override
            public void callBackError(String error, String message) {
                Util.prompt(getActivity(), error, message);
                mineRefreshLayout.finishRefreshing();
                mineRefreshLayout.finishLoadmore();
            }
        });
        // The header is refreshed right away from local preferences, without waiting for the
        // network response.
        upData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the header each time the fragment returns to the foreground, so values stored
        // while another screen was open are shown.
        upData();
    }

    /**
     * Fills the header views and the salesman fields from SharedPreferences, choosing between
     * logged-in data and fixed customer-service defaults.
     */
    private void upData() {
        // The avatar is loaded whether or not a user is logged in, from the stored "headpic"
        // value.
        GlideUtil.avatarimage(getActivity(), SharedPreferencesUtil.getString(getActivity(), "headpic", SharedPreferencesUtil.datastore), imageAvatar);
        if (Util.isLogin(getActivity())) {
            // A stored username of "0" is treated as no name and shown as empty text.
            if ("0".equals(SharedPreferencesUtil.getString(getActivity(), "username", SharedPreferencesUtil.datastore))) {
                userName.setText("");
            } else {
                userName.setText(SharedPreferencesUtil.getString(getActivity(), "username", SharedPreferencesUtil.datastore));
            }
            salesmanTel = SharedPreferencesUtil.getString(getActivity(), "salesman_tel", SharedPreferencesUtil.datastore);
            // salesman holds the prefixed label used as the dialog title in phone(), not the bare
            // name.
            salesman = "联系您的业务员：" + SharedPreferencesUtil.getString(getActivity(), "salesman", SharedPreferencesUtil.datastore);
            userPhone.setText(SharedPreferencesUtil.getString(getActivity(), "tel", SharedPreferencesUtil.datastore));
        } else {
            userName.setText("登录/注册");
            userPhone.setText("");
            // Logged-out state shows a sign-in prompt and the fixed customer-service label and
            // number.
            salesman = "联系客服专员";
            salesmanTel = "400-0000000";
        }
        // Runs on both branches, so textTel always shows whichever number phone() would dial for
        // the matching case.
        textTel.setText(salesmanTel);
    }

    @Override
    protected void setDataListener() {
        super.setDataListener();
        // A pull clears the list and reloads both the list and the header through initData.
        mineRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                list.clear();
                mineRecommendAdapter.notifyDataSetChanged();
                initData();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // One shared handler serves the title bar button and all header entries, guarded against
        // double taps.
        if (!Util.isDoubleClick()) {
            switch (view.getId()) {
                case R.id.personalCenter:
                    // Each member-only entry follows the same rule: open the target screen when
                    // logged in, otherwise open LoginActivity.
                    if (Util.isLogin(getActivity())) {
                        Intent userData = new Intent(getActivity(), PersonalCenterActivity.class);
                        startActivity(userData);
                    } else {
                        Intent logIn = new Intent(getActivity(), LoginActivity.class);
                        startActivity(logIn);
                    }
                    break;
                // Settings is the only menu entry opened without a login check.
                case R.id.right_top_image:
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    startActivity(intent);
                    break;
                case R.id.supply:
                    if (Util.isLogin(getActivity())) {
                        Intent mineSupply = new Intent(getActivity(), MineSupplyDemandActivity.class);
                        startActivity(mineSupply);
                    } else {
                        Intent logIn = new Intent(getActivity(), LoginActivity.class);
                        startActivity(logIn);
                    }
                    break;
                case R.id.attention:
                    if (Util.isLogin(getActivity())) {
                        Intent mineAttention = new Intent(getActivity(), MineAttentionActivity.class);
                        startActivity(mineAttention);
                    } else {
                        Intent logIn = new Intent(getActivity(), LoginActivity.class);
                        startActivity(logIn);
                    }
                    break;
                case R.id.comment:
                    if (Util.isLogin(getActivity())) {
                        Intent mineComment = new Intent(getActivity(), MineCommentActivity.class);
                        startActivity(mineComment);
                    } else {
                        Intent logIn = new Intent(getActivity(), LoginActivity.class);
                        startActivity(logIn);
                    }
                    break;
                case R.id.permissions:
                    if (Util.isLogin(getActivity())) {
                        Intent mineUserPermission = new Intent(getActivity(), PermissionScheduleActivity.class);
                        startActivity(mineUserPermission);
                    } else {
                        Intent logIn = new Intent(getActivity(), LoginActivity.class);
                        startActivity(logIn);
                    }
                    break;
                case R.id.meeting:
                    if (Util.isLogin(getActivity())) {
                        Intent mineMeeting = new Intent(getActivity(), MeetingActivity.class);
                        startActivity(mineMeeting);
                    } else {
                        Intent logIn = new Intent(getActivity(), LoginActivity.class);
                        startActivity(logIn);
                    }
                    break;
                case R.id.opinion:
                    if (Util.isLogin(getActivity())) {
                        Intent mineFeedback = new Intent(getActivity(), FeedbackActivity.class);
                        startActivity(mineFeedback);
                    } else {
                        Intent logIn = new Intent(getActivity(), LoginActivity.class);
                        startActivity(logIn);
                    }
                    break;
                case R.id.customerService:
                    // Dials at once when the permission is already granted. Otherwise it requests
                    // the permission with request code 100 and dials only from onSucceed.
                    if (AndPermission.hasPermission(getActivity(), "android.permission.CALL_PHONE")) {
                        phone();
                    } else {
                        AndPermission.with(getActivity())
                                .requestCode(100)
                                .permission("android.permission.CALL_PHONE")
                                .callback(new PermissionListener() {
                                    @Override
                                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                        phone();
                                    }

                                    @Override
                                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                    }
                                })
                                .start();
                    }
                    break;
            }
        }
    }

    /**
     * Shows a confirm dialog before placing a call with ACTION_CALL. This needs CALL_PHONE, which
     * onClick obtains before calling this method.
     */
    private void phone() {
        // The salesman dialog is used only when logged in and the stored "salesman" key is
        // non-empty; otherwise it falls back to the fixed service line. The check reads the raw
        // key, not the prefixed salesman field.
        if (Util.isLogin(getActivity()) && !SharedPreferencesUtil.getString(getActivity(), "salesman", SharedPreferencesUtil.datastore).equals("")) {
            new AlertDialogUtil(getActivity()).builder()
                    .setCancelable(true)
                    .setTitle(salesman)
                    .setMsg(salesmanTel)
                    .setPositiveButton("点击拨打", new View.OnClickListener() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onClick(View v) {
                            // ACTION_CALL places the call directly rather than opening the dialer.
                            // The lint suppression is used because the permission is checked in
                            // onClick, not here.
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + salesmanTel);
                            intent.setData(data);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        } else {
            // Fallback dialog with the fixed customer-service label and number, matching the
            // logged-out values set in upData.
            new AlertDialogUtil(getActivity()).builder()
                    .setCancelable(true)
                    .setTitle("联系客服专员")
                    .setMsg("400-0000000")
                    .setPositiveButton("点击拨打", new View.OnClickListener() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + "400-0000000");
                            intent.setData(data);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }
    }


    /*
     * 获取headerView
     * */
    public View getHeaderView() {
        // Inflated without a parent because the adapter attaches it as a header view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.mian_header_layout, null, false);
        RelativeLayout personalCenter = view.findViewById(R.id.personalCenter);
        personalCenter.setOnClickListener(this);
        LinearLayout supply = view.findViewById(R.id.supply);
        supply.setOnClickListener(this);
        LinearLayout attention = view.findViewById(R.id.attention);
        attention.setOnClickListener(this);
        LinearLayout comment = view.findViewById(R.id.comment);
        comment.setOnClickListener(this);
        // Comment, permissions and meeting get click listeners but are hidden, so those onClick
        // branches stay unreachable while the views are GONE.
        comment.setVisibility(View.GONE);
        RelativeLayout permissions = (RelativeLayout) view.findViewById(R.id.permissions);
        permissions.setOnClickListener(this);
        permissions.setVisibility(View.GONE);
        RelativeLayout meeting = (RelativeLayout) view.findViewById(R.id.meeting);
        meeting.setOnClickListener(this);
        meeting.setVisibility(View.GONE);
        RelativeLayout opinion = (RelativeLayout) view.findViewById(R.id.opinion);
        opinion.setOnClickListener(this);
        // These views are kept in fields so upData can update the header later.
        customerService = view.findViewById(R.id.customerService);
        customerService.setOnClickListener(this);
        textTel = view.findViewById(R.id.textTel);
        imageAvatar = view.findViewById(R.id.imageAvatar);
        userName = view.findViewById(R.id.userName);
        userPhone = view.findViewById(R.id.userPhone);
        return view;
    }
}

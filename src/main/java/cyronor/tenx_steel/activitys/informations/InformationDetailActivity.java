/*
 * Shows one information article whose id comes in the launching intent, loads it from the server,
 * and fills a header, a like counter, a list of related articles and a list of comments. initView
 * reads the extras and calls getDataInfo, and its callback runs setValue and then fetches related
 * articles and comments into lists that initData has already bound to adapters. When the intent
 * carries tag "tag", the body is shown as a remote PDF pager in place of the WebView, and a
 * one-time hint overlay may appear. Like, bookmark, comment, share and text-size actions all go
 * through the single onClick switch, with dialogs whose buttons also send their clicks back to it.
 */
package cyronor.tenx_steel.activitys.informations;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.activitys.login.LoginActivity;
import cyronor.tenx_steel.adapter.MineRecommendAdapter;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.bean.CommentBean;
import cyronor.tenx_steel.bean.EventbusBean;
import cyronor.tenx_steel.bean.Recommend;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.Constant;
import cyronor.tenx_steel.utils.DialogLoadUtils;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;
import cyronor.tenx_steel.utils.Util;

/**
 * Each clickable view, including those inside the dialogs, registers this activity as its
 * listener, so the view id alone decides the branch taken in onClick.
 */
public class InformationDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * A new server client per activity instance; every request below passes this activity as its
     * context and answers through a WebServiceCallBack.
     */
    IRequestServer requestServer = new RequestServerImpl();
    private ConvenientBanner informationImageContent;
    private WebView informationTextContent;
    private TextView informationZanCount;
    private RecyclerView informationRecycler;
    private ImageView informationZan;
    private TextView informationComment;
    private ImageView informationShareWeichat;
    private ImageView informationShareWeichatFriend;
    private ImageView informationPinglun;
    private ImageView informationShare;
    private ImageView informationAttention;
    private LinearLayout commenrLayout;
    private RecyclerView informationCommentRecycler;
    private TextView informationTitle;
    private TextView informationTime;
    /**
     * The article id as a string, taken from the "mineRecommen" extra and sent unchanged to
     * getInfoDataById.
     */
    private String id;
    private Recommend mineRecommen;
    private Dialog sharedDialog;
    private TextView top_title;
    /**
     * Only the exact value "tag" switches setValue to PDF mode; a null or any other value keeps
     * the WebView body.
     */
    private String tag;

    /**
     * Mirrors the comment box text on every keystroke and is the text sent when posting; it is
     * reset to "" each time the dialog opens, on back, and after a successful post.
     */
    private String content;
    private Boolean isZan = false;
    private TextView textCount;
    private Dialog commentDialog;
    /**
     * Starts false, so the first bookmark tap sends "1"; it changes only when a requestCollect
     * response comes back.
     */
    private Boolean isCollect = false;
    private RelativeLayout informationTextSize;
    private Dialog settingTextSizeDialog;
    private TextView larger, normalSize, largestSize, smallSize;
    /**
     * Remembers the chosen size option so the dialog can mark it again on reopening; only "12",
     * "14", "16" and "20" are ever assigned.
     */
    private String textSize = "14";
    /**
     * Backing list for the related-article adapter; responses are appended to it, and item clicks
     * index into it by position.
     */
    private List<Recommend> list = new ArrayList<>();
    private MineRecommendAdapter mineRecommendAdapter;
    /**
     * Private preferences file "Information", used here only for the "isFirst" flag that controls
     * the PDF hint overlay.
     */
    private SharedPreferences pref;
    private static final String APP_PACKAGE = "TenxSteel";

    private DialogLoadUtils loadUtils;
    private RemotePDFViewPager remotePDFViewPager;
    private PDFPagerAdapter pagerAdapter;
    private LinearLayout pdfLinerLay;
    private RelativeLayout handLayout;
    private WebSettings settings;
    /**
     * Backing list for the comment adapter; both the server page and locally posted comments are
     * appended to it.
     */
    private List<CommentBean> commentBeans = new ArrayList<>();
    private CommentListAdapter adapter;
    /**
     * Like state for the current user, set from whether the article carries an infoId, and flipped
     * in onClick before the like request is sent so its callback can read the new state.
     */
    private Boolean isDianZan = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_information_detail;
    }

    @Override
    protected void initView() {
        // The preferences must be opened before setValue runs, because setValue reads the
        // first-run flag from them.
        pref = mContext.getSharedPreferences("Information", Context.MODE_PRIVATE);
        RelativeLayout title_item = (RelativeLayout) findViewById(R.id.title_item);

        ImmersionBar.setTitleBar(this, title_item);
        top_title = findViewById(R.id.top_title);
        RelativeLayout left_top_image = findViewById(R.id.left_top_image);
        left_top_image.setOnClickListener(this);
        ImageView image_left = findViewById(R.id.image_left);
        image_left.setImageResource(R.mipmap.back);

        informationTitle = findViewById(R.id.informationTitle);
        informationTime = findViewById(R.id.informationTime);
        informationImageContent = findViewById(R.id.informationImageContent);
        informationTextSize = (RelativeLayout) findViewById(R.id.informationTextSize);
        informationTextContent = findViewById(R.id.informationTextContent);
        informationZanCount = findViewById(R.id.informationZanCount);
        informationComment = findViewById(R.id.informationComment);
        informationZan = findViewById(R.id.informationZan);
        informationShareWeichat = findViewById(R.id.informationShareWeichat);
        informationShareWeichatFriend = findViewById(R.id.informationShareWeichatFriend);
        informationPinglun = findViewById(R.id.informationPinglun);
        informationShare = findViewById(R.id.informationShare);
        informationAttention = findViewById(R.id.informationAttention);

        commenrLayout = findViewById(R.id.noneCommenrLayout);
        informationCommentRecycler = findViewById(R.id.informationCommentRecycler);
        informationRecycler = findViewById(R.id.informationRecycler);

        pdfLinerLay = (LinearLayout) findViewById(R.id.pdfLinerLay);
        // Registering here pairs with the unregister in onDestroy; onUserEvent receives events
        // only while registered.
        EventBus.getDefault().register(this);

        id = getIntent().getStringExtra("mineRecommen");
        tag = getIntent().getStringExtra("tag");

        // loadUtils is created before getDataInfo because setValue shows it in PDF mode and
        // PdfListener later dismisses it.
        loadUtils = new DialogLoadUtils(this, 0);
        handLayout = (RelativeLayout) findViewById(R.id.handLayout);
        getDataInfo(id);

        // Tapping the hint overlay hides it for this screen only; the "isFirst" flag was already
        // cleared when it was shown.
        handLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fills the header and body from the loaded article and wires the action buttons, so they
     * respond only after the article has arrived and mineRecommen is set.
     */
    private void setValue(Recommend mineRecommen) {

        // The top title joins a bigclass label and a smallclass label; bigclass 3 with smallclass
        // 7 gives "新闻-市场分析", and codes outside the listed ones add nothing, so both unknown gives
        // an empty title.
        StringBuffer buffer = new StringBuffer();
        if (mineRecommen.getBigclass() == 2) {
            buffer.append("聚焦-");
        } else if (mineRecommen.getBigclass() == 3) {
            buffer.append("新闻-");
        } else if (mineRecommen.getBigclass() == 4) {
            buffer.append("报告-");
        }

        if (mineRecommen.getSmallclass() == 5) {
            buffer.append("明日预测");
        } else if (mineRecommen.getSmallclass() == 6) {
            buffer.append("调查");
        } else if (mineRecommen.getSmallclass() == 7) {
            buffer.append("市场分析");
        } else if (mineRecommen.getSmallclass() == 8) {
            buffer.append("行业");
        } else if (mineRecommen.getSmallclass() == 9) {
            buffer.append("宏观");
        } else if (mineRecommen.getSmallclass() == 10) {
            buffer.append("国际");
        } else if (mineRecommen.getSmallclass() == 11) {
            buffer.append("指数报告");
        } else if (mineRecommen.getSmallclass() == 12) {
            buffer.append("市场情报");
        } else if (mineRecommen.getSmallclass() == 13) {
            buffer.append("投资报告");
        } else if (mineRecommen.getSmallclass() == 14) {
            buffer.append("监测预警");
        }

        top_title.setText(buffer.toString());

        informationTitle.setText(mineRecommen.getTitle());
        informationTime.setText(mineRecommen.getSdate());

        informationTextSize.setOnClickListener(this);

        // The hint overlay is shown only on the first PDF article ever opened with these
        // preferences, since the flag is written false before it appears.
        if (Util.isNotBlack(tag) && tag.equals("tag")) {
            Boolean isFirstIn = pref.getBoolean("isFirst", true);
            if (isFirstIn) {   //判断是否是第一次开启应用
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("isFirst", false);
                // commit writes synchronously, so the flag is stored before the overlay is made
                // visible.
                editor.commit();
                //显示操作提示页面
                handLayout.setVisibility(View.VISIBLE);
            } else {
                handLayout.setVisibility(View.GONE);
            }
            //预览
            String s = mineRecommen.getInfo().substring(0, mineRecommen.getInfo().length() - 4);
            // The PDF address is the info string minus its last four characters plus ".pdf"; an
            // info ending in "r.txt" becomes "r.pdf". An info shorter than four characters makes
            // substring throw.
            String pdfPath = s + ".pdf";
            // The pager starts downloading here and is only placed on screen by
            // PdfListener.onSuccess; the loading dialog covers the wait.
            remotePDFViewPager = new RemotePDFViewPager(this, pdfPath, new PdfListener());
            remotePDFViewPager.setId(R.id.pdffViewPager);
            informationTextContent.setVisibility(View.GONE);
            loadUtils.show();
        } else {
            handLayout.setVisibility(View.GONE);
            pdfLinerLay.setVisibility(View.GONE);
            informationTextContent.setVisibility(View.VISIBLE);
        }


        // The WebView is configured and loaded in both modes; in PDF mode it was just hidden, so
        // the loaded HTML is not seen.
        settings = informationTextContent.getSettings();
        settings.setSupportZoom(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // loadData with a null encoding treats the string as plain data; the charset in the MIME
        // type sets how the text is decoded.
        informationTextContent.loadData(getHtmlData(mineRecommen.getInfo()), "text/html; charset=UTF-8", null);
        informationZanCount.setText(Util.isNotBlack(mineRecommen.getThumbnum()) ? mineRecommen.getThumbnum() : "0");
        informationComment.setOnClickListener(this);
        // A non-blank infoId is taken as "already liked", so the filled icon is shown and the next
        // tap will unlike.
        if (Util.isNotBlack(mineRecommen.getInfoId())) {
            informationZan.setImageResource(R.mipmap.information_zan);
            isDianZan = true;
        } else {
            informationZan.setImageResource(R.mipmap.information_light_zan);
            isDianZan = false;
        }
        informationZan.setOnClickListener(this);
        informationShareWeichat.setOnClickListener(this);
        informationShareWeichatFriend.setOnClickListener(this);
        informationPinglun.setOnClickListener(this);
        informationAttention.setOnClickListener(this);
        informationShare.setOnClickListener(this);

        String clicknum = mineRecommen.getClicknum();

        String s = String.valueOf(mineRecommen.getId());
        // Records the view, sending clicknum plus 3 as the key and the shown like count; a
        // clicknum of "12" sends "15", a blank one sends "3". A non-numeric clicknum makes
        // Integer.valueOf throw.
        requestRecordCollect(s, String.valueOf(Integer.valueOf(Util.isNotBlack(clicknum) ? clicknum : "0") + 3), informationZanCount.getText().toString());
    }

    /**
     * Wraps the article HTML in a page whose viewport follows the device width and whose images
     * shrink to at most the screen width while keeping their ratio.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<head>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
                "<style>img{max-width: 100%; width:auto; height:auto;}</style>" +
                "</head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }


    /**
     * Fetches articles related by smallclass and id and appends them to list; mineRecommendAdapter
     * must already exist, which initData provides.
     */
    private void requestRecommendData(Recommend mineRecommen) {
        requestServer.mineInfo(InformationDetailActivity.this, String.valueOf(mineRecommen.getSmallclass()), String.valueOf(mineRecommen.getId()), new WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                BackMessage<List<Recommend>> back = new Gson().fromJson(result, new TypeToken<BackMessage<List<Recommend>>>() {
                }.getType());

                if (back != null) {
                    List<Recommend> data = back.getData();
                    if (data != null && !data.isEmpty()) {
                        list.addAll(data);
                    }
                }

                // Runs even when the response is empty or unparsable to null, in which case it
                // just redraws the unchanged list.
                mineRecommendAdapter.notifyDataSetChanged();
            }

            @Override
            public void callBackError(String error, String msg) {
                Util.prompt(InformationDetailActivity.this, error, msg);
            }
        });
    }

    /**
     * Entry point for all loading: the detail callback stores mineRecommen and then chains
     * setValue and the two list requests, so none of them start before the article is known.
     */
    private void getDataInfo(String id) {
        requestServer.getInfoDataById(this, id, new WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                BackMessage<Recommend> backMessage = new Gson().fromJson(result, new TypeToken<BackMessage<Recommend>>() {
                }.getType());
                // If the response parses to null, backMessage.getData throws and none of the later
                // steps run.
                mineRecommen = backMessage.getData();
                setValue(mineRecommen);
                requestRecommendData(mineRecommen);
                requestCommensData(mineRecommen);
            }

            @Override
            public void callBackError(String error, String msg) {
                Util.prompt(InformationDetailActivity.this, error, msg);
            }
        });
    }

    /**
     * Requests the first page of up to 20 comments; results are appended, not replaced, so calling
     * it twice would list the page twice.
     */
    private void requestCommensData(Recommend mineRecommen) {
        requestServer.getInformationsReply(InformationDetailActivity.this, String.valueOf(mineRecommen.getId()), "1", "20", new WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                BackMessage<List<CommentBean>> back = new Gson().fromJson(result, new TypeToken<BackMessage<List<CommentBean>>>() {
                }.getType());

                if (back != null) {
                    List<CommentBean> data = back.getData();
                    if (data != null) {
                        commentBeans.addAll(data);
                    }
                    // Toggles between the empty placeholder and the list from the combined size,
                    // so local comments added earlier also count.
                    setViewHide(commentBeans);
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void callBackError(String error, String msg) {
                // On failure the placeholder is shown as if there were no comments.
                commenrLayout.setVisibility(View.VISIBLE);
                informationCommentRecycler.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Binds both lists to their adapters; the lists themselves are fields, so data fetched later
     * shows after notifyDataSetChanged without rebinding.
     */
    @Override
    protected void initData() {
        //推荐资讯
        mineRecommendAdapter = new MineRecommendAdapter("tag", list);
        mineRecommendAdapter.setNewData(list);
        informationRecycler.setLayoutManager(new LinearLayoutManager(this));
        mineRecommendAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        mineRecommendAdapter.isFirstOnly(true);
        informationRecycler.setAdapter(mineRecommendAdapter);

        mineRecommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // The double-click guard stops two fast taps from opening two copies of the next
                // article.
                if (!Util.isDoubleClick()) {
                    Intent intent = new Intent(InformationDetailActivity.this, InformationDetailActivity.class);
                    intent.putExtra("mineRecommen", String.valueOf(list.get(i).getId()));

                    // Either condition sets the same extra, so an item with bigclass 4 or
                    // smallclass 5 opens in PDF mode.
                    if (list.get(i).getBigclass() == 4) {
                        intent.putExtra("tag", "tag");
                    }
                    if (list.get(i).getSmallclass() == 5) {
                        intent.putExtra("tag", "tag");
                    }
                    startActivity(intent);
                    // Finishing replaces this screen with the chosen article instead of stacking
                    // detail screens.
                    finish();
                }
            }
        });

        adapter = new CommentListAdapter();
        adapter.setNewData(commentBeans);
        informationCommentRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        adapter.isFirstOnly(true);
        informationCommentRecycler.setAdapter(adapter);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.left_top_image:
                finish();
                break;
            case R.id.informationZan:
                // 点赞的点击事件
                if (isDianZan) {
                    isDianZan = false;
                    userAndCount(String.valueOf(mineRecommen.getId()), "0");

                    requestRecordCollect(String.valueOf(mineRecommen.getId()), mineRecommen.getClicknum(), String.valueOf(Integer.valueOf(informationZanCount.getText().toString()) - 1));
                } else {
                    isDianZan = true;
                    userAndCount(String.valueOf(mineRecommen.getId()), "1");
                    requestRecordCollect(String.valueOf(mineRecommen.getId()), mineRecommen.getClicknum(), String.valueOf(Integer.valueOf(informationZanCount.getText().toString()) + 1));
                }

                break;
            case R.id.informationComment:
                // 发布评论的点击事件
                if (Util.isLogin(this)) {
                    supplyCommentDialog();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }

                break;
            case R.id.informationShare:
                // 分享的点击事件---弹框
                sharedDialog();
                break;
            case R.id.informationPinglun:
                // 评论列表的点击事件
                if (Util.isLogin(this)) {
                    Intent intent = new Intent(InformationDetailActivity.this, InformationCommentListActivity.class);
                    intent.putExtra("id", String.valueOf(mineRecommen.getId()));
                    startActivity(intent);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }

                break;
            case R.id.informationAttention:
                // 收藏的点击事件
                if (Util.isLogin(this)) {

                    // The request code alternates with isCollect: "1" when not bookmarked, "2"
                    // when bookmarked.
                    if (!isCollect) {
                        requestCollect(String.valueOf(mineRecommen.getId()), "1");//1关注
                    } else {
                        requestCollect(String.valueOf(mineRecommen.getId()), "2");
                    }

                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }

                break;
            case R.id.dialog_common_back:
                // 评论返回
                if (commentDialog.isShowing()) {
                    commentDialog.dismiss();
                }
                content = "";
                break;
            case R.id.dialog_common_right:
                // 发布评论
                if (content == null || content.length() == 0) {
                    Toast.makeText(this, "评论不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    requestServer.subInfomationReply(this, String.valueOf(mineRecommen.getId()), content, new WebServiceCallBack() {
                        @Override
                        public void callBack(String result) throws JSONException {
                            Toast.makeText(InformationDetailActivity.this, "发评论成功", Toast.LENGTH_SHORT).show();

                            // After a successful post, the comment is added at the end of the
                            // local list from the current content and stored tel and headpic
                            // instead of being reloaded. content is cleared here, on back, and
                            // whenever the dialog is opened again.
                            CommentBean bean = new CommentBean();
                            bean.setInfoid(mineRecommen.getId());
                            bean.setInfo(content);
                            bean.setTel(SharedPreferencesUtil.getString(InformationDetailActivity.this, "tel", SharedPreferencesUtil.datastore));
                            bean.setHeadpic(SharedPreferencesUtil.getString(InformationDetailActivity.this, "headpic", SharedPreferencesUtil.datastore));
                            bean.setOpertime(System.currentTimeMillis() + "");
                            commentBeans.add(bean);
                            setViewHide(commentBeans);
                            adapter.notifyDataSetChanged();
                            content = "";
                        }

                        @Override
                        public void callBackError(String error, String msg) {
                            Util.prompt(InformationDetailActivity.this, error, msg);
                        }
                    });
                }
                // The dialog closes right after the request is sent, without waiting for its
                // result.
                if (commentDialog.isShowing()) {
                    commentDialog.dismiss();
                }
                break;
            // Each size option sets the WebView text zoom and the matching textSize code: 50 with
            // "12", 100 with "14", 150 with "16", 200 with "20". It then hides the other three
            // markers and closes the dialog.
            case R.id.informationTextSize:
                settingTextSizeDialog();
                break;
            case R.id.smallText:
                smallSize.setVisibility(View.VISIBLE);
                normalSize.setVisibility(View.INVISIBLE);
                larger.setVisibility(View.INVISIBLE);
                largestSize.setVisibility(View.INVISIBLE);
                // Reaching this case requires settingTextSizeDialog to have built the markers;
                // settings was set in setValue.
                settings.setTextZoom(50);
                textSize = "12";
                if (settingTextSizeDialog.isShowing()) {
                    settingTextSizeDialog.dismiss();
                }
                break;
            case R.id.normalText:
                normalSize.setVisibility(View.VISIBLE);
                smallSize.setVisibility(View.INVISIBLE);
                larger.setVisibility(View.INVISIBLE);
                largestSize.setVisibility(View.INVISIBLE);
                settings.setTextZoom(100);
                textSize = "14";
                if (settingTextSizeDialog.isShowing()) {
                    settingTextSizeDialog.dismiss();
                }
                break;
            case R.id.largerText:
                larger.setVisibility(View.VISIBLE);
                normalSize.setVisibility(View.INVISIBLE);
                smallSize.setVisibility(View.INVISIBLE);
                largestSize.setVisibility(View.INVISIBLE);
                settings.setTextZoom(150);
                textSize = "16";
                if (settingTextSizeDialog.isShowing()) {
                    settingTextSizeDialog.dismiss();
                }
                break;
            case R.id.largestText:
                largestSize.setVisibility(View.VISIBLE);
                normalSize.setVisibility(View.INVISIBLE);
                larger.setVisibility(View.INVISIBLE);
                smallSize.setVisibility(View.INVISIBLE);
                settings.setTextZoom(200);
                textSize = "20";
                if (settingTextSizeDialog.isShowing()) {
                    settingTextSizeDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends "1" to like or "0" to unlike, then updates the icon and count from isDianZan, which
     * onClick has already flipped; a count of "5" becomes "6" after a like. Errors are ignored, so
     * the screen is left unchanged then.
     */
    private void userAndCount(String id, String num) {
        requestServer.userAndCount(this, id, num, new WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {

                String zan = informationZanCount.getText().toString();
                if (isDianZan) {
                    informationZan.setImageResource(R.mipmap.information_zan);
                    informationZanCount.setText((Integer.valueOf(zan) + 1) + "");
                } else {
                    informationZan.setImageResource(R.mipmap.information_light_zan);
                    informationZanCount.setText((Integer.valueOf(zan) - 1) + "");
                }
            }

            @Override
            public void callBackError(String error, String msg) {

            }
        });
    }

    /**
     * Sends the bookmark request and takes the new state from the response's "data" field. "1" or
     * "haveAtt" means bookmarked, "2" or "noAtt" means not, and any other value leaves isCollect
     * as it was.
     */
    private void requestCollect(String id, String num) {
        requestServer.userAttention(this, id, num, new WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                JSONObject jsonObject = new JSONObject(result);
                // getString throws JSONException when the response has no "data" key, which ends
                // the callback before isCollect changes.
                String data = jsonObject.getString("data");
                // 1、haveAtt 已关注；2、noAtt 未关注
                if (data.equals("1")) {
                    isCollect = true;
                } else if (data.equals("2")) {
                    isCollect = false;
                } else if (data.equals("noAtt")) {
                    isCollect = false;
                } else if (data.equals("haveAtt")) {
                    isCollect = true;
                }

            }

            @Override
            public void callBackError(String error, String msg) {

            }
        });
    }

    /**
     * 浏览记录
     */
    private void requestRecordCollect(String id, String key, String sdNum) {
        requestServer.recordInformationCollect(this, id, key, sdNum, new WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {

            }

            @Override
            public void callBackError(String error, String msg) {

                Util.prompt(InformationDetailActivity.this, error, msg);
            }
        });
    }

    /**
     * Shows the placeholder when the list is empty and the recycler otherwise, so exactly one of
     * the two is visible after each call.
     */
    private void setViewHide(List<CommentBean> commentBeans) {

        if (commentBeans.isEmpty()) {
            commenrLayout.setVisibility(View.VISIBLE);
            informationCommentRecycler.setVisibility(View.GONE);
        } else {
            commenrLayout.setVisibility(View.GONE);
            informationCommentRecycler.setVisibility(View.VISIBLE);
        }
    }


    // 分享弹框
    private void sharedDialog() {
        // Builds a new dialog on each tap; each share item routes its click to this activity's
        // onClick by its id.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_shared, null);
        LinearLayout wechatShare = (LinearLayout) view.findViewById(R.id.wechatShare);
        wechatShare.setOnClickListener(this);
        LinearLayout circleShare = (LinearLayout) view.findViewById(R.id.circleShare);
        circleShare.setOnClickListener(this);
        LinearLayout qqtShare = (LinearLayout) view.findViewById(R.id.qqtShare);
        qqtShare.setOnClickListener(this);
        LinearLayout urlShare = (LinearLayout) view.findViewById(R.id.urlShare);
        urlShare.setOnClickListener(this);
        // The sheet style, bottom gravity and full-width layout together make the dialog open as a
        // bottom sheet; the text-size and comment dialogs use the same setup.
        sharedDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        sharedDialog.setContentView(view);
        sharedDialog.setCanceledOnTouchOutside(true);
        Window window = sharedDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sharedDialog.show();
    }

    /**
     * Builds the comment sheet each time it opens, reusing the shared back and right-button ids
     * that onClick handles as back and post.
     */
    private void supplyCommentDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_supply_comment, null);
        RelativeLayout dialogTop = (RelativeLayout) view.findViewById(R.id.dialogTop);
        dialogTop.setBackgroundColor(Color.parseColor("#f9f7fa"));
        TextView dialog_common_title = (TextView) view.findViewById(R.id.dialog_common_title);
        dialog_common_title.setVisibility(View.INVISIBLE);
        TextView dialog_common_right = (TextView) view.findViewById(R.id.dialog_common_right);
        dialog_common_right.setTextSize(16);
        dialog_common_right.setVisibility(View.VISIBLE);
        dialog_common_right.setText("发布");
        dialog_common_right.setOnClickListener(this);
        ImageView dialog_common_back = (ImageView) view.findViewById(R.id.dialog_common_back);
        dialog_common_back.setOnClickListener(this);
        // textCount is a field so the text watcher can update it; it shows the current length out
        // of 200, for example "37/200".
        textCount = (TextView) view.findViewById(R.id.textCount);
        EditText commentEdit = (EditText) view.findViewById(R.id.commentEdit);
        commentEdit.setFocusable(true);
        // Reset before the dialog shows so text from an earlier, dismissed dialog is never posted.
        content = "";
        commentDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        commentDialog.setContentView(view);
        commentDialog.setCanceledOnTouchOutside(true);
        Window window = commentDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        commentDialog.show();

        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // content follows every edit, so the post button always sends the latest text
                // without reading the EditText.
                content = charSequence.toString();
                textCount.setText(charSequence.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 调节textview文字大小dialog设计
     */
    private void settingTextSizeDialog() {
        // The marker views are stored in fields because onClick switches their visibility; the
        // dialog and its markers are recreated on each opening.
        View view = LayoutInflater.from(this).inflate(R.layout.setting_text_size_dialog, null);
        larger = (TextView) view.findViewById(R.id.largerSize);
        normalSize = (TextView) view.findViewById(R.id.normalSize);
        largestSize = (TextView) view.findViewById(R.id.largestSize);
        smallSize = (TextView) view.findViewById(R.id.smallSize);
        // 设置默认字体被选中 初始化调节textView文字大小的值
        if (textSize.equals("14")) {
            normalSize.setVisibility(View.VISIBLE);
        } else if (textSize.equals("12")) {
            smallSize.setVisibility(View.VISIBLE);
        } else if (textSize.equals("16")) {
            larger.setVisibility(View.VISIBLE);
        } else if (textSize.equals("20")) {
            largestSize.setVisibility(View.VISIBLE);
        }
        LinearLayout smallText = (LinearLayout) view.findViewById(R.id.smallText);
        smallText.setOnClickListener(this);
        LinearLayout normalText = (LinearLayout) view.findViewById(R.id.normalText);
        normalText.setOnClickListener(this);
        LinearLayout largerText = (LinearLayout) view.findViewById(R.id.largerText);
        largerText.setOnClickListener(this);
        LinearLayout largestText = (LinearLayout) view.findViewById(R.id.largestText);
        largestText.setOnClickListener(this);
        settingTextSizeDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        settingTextSizeDialog.setContentView(view);
        settingTextSizeDialog.setCanceledOnTouchOutside(true);
        Window window = settingTextSizeDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        settingTextSizeDialog.show();
    }


    /**
     * A blank thumbnum is shown as "0". A blank headpic shows the default avatar.
     */
    class CommentListAdapter extends BaseQuickAdapter<CommentBean, BaseViewHolder> {

        /**
         * Binds each row to item_information_comment.
         */
        public CommentListAdapter() {
            super(R.layout.item_information_comment);
        }

        @Override
        protected void convert(BaseViewHolder helper, CommentBean item) {
            // Rows show the commenter's tel as the account name; a locally posted comment takes
            // tel and headpic from stored preferences.
            helper.setText(R.id.itemCommentAccount, item.getTel());
            helper.setText(R.id.itemCommentContent, item.getInfo());
            helper.setText(R.id.itemCommentCount, Util.isNotBlack(item.getThumbnum()) ? item.getThumbnum() : "0");

            ImageView headImage = helper.getView(R.id.itemCommentHeadImage);
            if (Util.isNotBlack(item.getHeadpic())) {
                Glide.with(mContext).load(item.getHeadpic()).into(headImage);
            } else {
                Glide.with(mContext).load(R.mipmap.avatar_default).into(headImage);
            }
        }
    }

    /**
     * An EventbusBean whose index equals Constant.ONE_ZERO_ZERO_ONE re-runs initData, which builds
     * new adapters over the same lists and rebinds both recyclers.
     */
    @Subscribe
    public void onUserEvent(EventbusBean bean) {
        if (bean.getIndex() == Constant.ONE_ZERO_ZERO_ONE) {
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops event delivery to the finished activity; the PDF adapter is closed
        // only if a download succeeded and created it.
        EventBus.getDefault().unregister(this);
        if (pagerAdapter != null) {
            pagerAdapter.close();
        }
    }

    /**
     * Receives the outcome of the remote PDF download started in setValue; either way it ends the
     * loading dialog.
     */
    class PdfListener implements DownloadFile.Listener {

        @Override
        public void onSuccess(String url, String destinationPath) {

            // The adapter opens the downloaded file by the file name taken from the URL, not by
            // the given destination path.
            pagerAdapter = new PDFPagerAdapter(InformationDetailActivity.this, FileUtil.extractFileNameFromURL(url));
            remotePDFViewPager.setAdapter(pagerAdapter);
            // Clears the container before adding the pager so it holds only the PDF view.
            pdfLinerLay.removeAllViewsInLayout();
            pdfLinerLay.addView(remotePDFViewPager, ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            if (loadUtils != null) {
                loadUtils.dismiss();
            }
        }

        @Override
        public void onFailure(Exception e) {
            // Only the loading dialog closes on failure; the container stays empty and the WebView
            // stays hidden.
            loadUtils.dismiss();
        }

        @Override
        public void onProgressUpdate(int progress, int total) {

        }
    }
}

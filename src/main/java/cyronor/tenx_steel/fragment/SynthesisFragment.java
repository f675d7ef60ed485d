/*
 * Builds the combined home tab: a paged recommendation list whose header holds an ad banner, ten
 * shortcut buttons and two rotating tickers, plus a three-page pager of flipping quote panels for
 * base prices, futures and indices. initView binds the views, inflates the three pager pages and
 * the list header, then starts the four panel requests that fill them. Every request reply is
 * parsed with Gson into a BackMessage, and its rows are inflated and appended to a ViewFlipper.
 * initData fetches the page numbered by the page field into the list the adapter shares; refresh
 * sets page back to 1 and load-more raises it. The first data load also attaches a scroll listener
 * that restyles the parent HomepageFragment's toolbar once the list passes half the banner height.
 */
package cyronor.tenx_steel.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.json.JSONException;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.activitys.futures.FuturesActivity;
import cyronor.tenx_steel.activitys.futures.FuturesWebViewActivity;
import cyronor.tenx_steel.activitys.home.HomepageActivity;
import cyronor.tenx_steel.activitys.informations.InformationDetailActivity;
import cyronor.tenx_steel.activitys.informations.InformationsActivity;
import cyronor.tenx_steel.activitys.login.LoginActivity;
import cyronor.tenx_steel.activitys.price.PriceActivity;
import cyronor.tenx_steel.activitys.quotes.QuotesActivity;
import cyronor.tenx_steel.activitys.sms.SmsActivity;
import cyronor.tenx_steel.activitys.standard.StandardPriceActivity;
import cyronor.tenx_steel.adapter.MineRecommendAdapter;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.bean.Adinfo;
import cyronor.tenx_steel.bean.BasePriceListBean;
import cyronor.tenx_steel.bean.FutureBean;
import cyronor.tenx_steel.bean.Recommend;
import cyronor.tenx_steel.bean.index.home_index;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.service.FutureDataImp;
import cyronor.tenx_steel.service.IFutureData;
import cyronor.tenx_steel.utils.Util;
import cyronor.tenx_steel.utils.WrappingSlidingDrawer;
import cyronor.tenx_steel.view.HomeHolderView;

/**
 * 首页：综合
 */
public class SynthesisFragment extends LazyLoadFragment implements View.OnClickListener {


  /**
   * Every request in this fragment goes through this one object. Each call takes the current
   * activity as its first argument and answers through a WebServiceCallBack whose callBack
   * receives the JSON reply text.
   */
  IRequestServer requestServer = new RequestServerImpl();
  private RecyclerView synthesisRecyclerView;
  //刷新布局
  private TwinklingRefreshLayout synthesisRefreshLayout;
  /**
   * Built in initView over the list field, so changes that initData makes to list appear after
   * notifyDataSetChanged. The adapter also carries the header built by addHeader.
   */
  private MineRecommendAdapter mineRecommendAdapter;
  private ViewPager viewPager;
  private List<String> stringList = new ArrayList<>();
  /**
   * viewsList holds the three pager pages in this order: base price, futures, index. The dot array
   * and the titles chosen in onPageSelected both rely on that order.
   */
  private List<View> listPics, viewsList = new ArrayList<>();
  /**
   * home_notice is bound in addHeader and filled by getBasePriceList, so addHeader has to run
   * first. indexFuture is bound in queryZhiShu.
   */
  private ViewFlipper home_notice, indexFuture;
  private ViewFlipper standardFuture;
  private ViewFlipper synthesisNotice;
  private MyPagerAdapter myPagerAdapter;
  /**
   * One-based page number sent to indexInfoAll. A refresh and stopLoad set it back to 1, load-more
   * raises it, and a failed later page lowers it again.
   */
  private int page = 1;
  /**
   * Page size sent with every list request, passed as a string like page.
   */
  private int pagesize = 20;
  /**
   * Scroll distance in pixels, computed once in initData. The toolbar changes style when the list
   * has scrolled past half of this value.
   */
  private int bannerHeight;
  private IFutureData futureData = new FutureDataImp();
  /**
   * Latest futures quotes, replaced on each non-empty futures reply. The flipper pages are built
   * from the freshly mapped beans, not from this list.
   */
  private List<FutureBean> futureBeans = new ArrayList<>();
  private ViewFlipper flipperFuture;
  /**
   * Set in onAttach. Hosting this fragment in any activity other than HomepageActivity makes that
   * cast throw ClassCastException.
   */
  private HomepageActivity activity;
  /**
   * Recommendation items shown by the list. The adapter holds this same instance, so the list is
   * cleared and refilled in place and never replaced.
   */
  private List<Recommend> list = new ArrayList<>();
  /**
   * Base price rows from the jzj request. They are kept between replies, so an empty reply renders
   * the previous rows again.
   */
  private List<home_index> homeJzj = new ArrayList<>();
  /**
   * Index rows from the zs request. They are kept the same way as homeJzj.
   */
  private List<home_index> homeZS = new ArrayList<>();
  /**
   * Base price notices, padded to an even count before being split into pairs.
   */
  private List<BasePriceListBean> basePriceList = new ArrayList<>();
  /**
   * The three pager pages are inflated from one layout. Each query method finds its own
   * ViewFlipper inside one of them through the shared id index_notification.
   */
  private View future_hipview;
  private View standard_hipview;
  private View index_hipview;
  private LinearLayout llContainer;
  private ImageView imageView;
  /**
   * One indicator dot per pager page; dot i belongs to page i.
   */
  private ImageView[] dots;

  @Override
  public void onAttach(Context context) {
    // The cast runs as soon as the fragment attaches, before any view work.
    super.onAttach(context);
    activity = (HomepageActivity) context;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_synthesis;
  }

  @Override
  protected void initView(View view, Bundle savedInstanceState) {
    //绑定布局Id
    synthesisRefreshLayout = (TwinklingRefreshLayout) view.findViewById(R.id.synthesisRefreshLayout);
    //recycleview
    synthesisRecyclerView = (RecyclerView) view.findViewById(R.id.synthesisRecyclerView);
    // With auto load-more on, the refresh layout calls onLoadMore from setDataListener when the
    // list reaches its end. That call raises page and runs initData.
    synthesisRefreshLayout.setAutoLoadMore(true);
    //实现自定义抽屉
    final WrappingSlidingDrawer wrappingSlidingDrawer = (WrappingSlidingDrawer) view.findViewById(R.id.wrappingSlidingDrawer);
    //获取按钮
    final ImageView imageArrow = (ImageView) view.findViewById(R.id.imageArrow);
    final TextView textTime = (TextView) view.findViewById(R.id.textTime);

    //获取当前时间
    Calendar calendar = Calendar.getInstance();
    //获取年份
    int year = calendar.get(Calendar.YEAR);
    //获取月份
    int month = calendar.get(Calendar.MONTH) + 1;
    //获取日
    int day = calendar.get(Calendar.DATE);
    //获取小时
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    //获取分钟
    int minute = calendar.get(Calendar.MINUTE);
    // Stamps the moment the view was built, not when data arrived. Fields are not zero-padded, so
    // nine minutes past five in the morning reads 5:9 after the date.
    textTime.setText(year + "-" + month + "-" + day + " " + hour + ":" + minute + " 更新");

    // While the drawer opens, the arrow turns 180 degrees around its centre over 500 ms.
    // setFillAfter keeps it upside down afterwards.
    wrappingSlidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
      @Override
      public void onDrawerOpened() {
        //创建角度变化对象
        RotateAnimation rotateAnimation = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF
            , 0.5f, RotateAnimation.RELATIVE_TO_SELF
            , 0.5f);
        //设置动画时间
        rotateAnimation.setDuration(500);
        //保存动画的状态
        rotateAnimation.setFillAfter(true);
        imageArrow.startAnimation(rotateAnimation);
      }
    });
    // The close listener turns the arrow from 180 back to 0, so the arrow always ends in the pose
    // that matches the drawer.
    wrappingSlidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
      @Override
      public void onDrawerClosed() {
        //创建角度变化对象
        RotateAnimation rotateAnimation = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF
            , 0.5f, RotateAnimation.RELATIVE_TO_SELF
            , 0.5f);
        //设置动画时间
        rotateAnimation.setDuration(500);
        //保存动画的状态
        rotateAnimation.setFillAfter(true);
        imageArrow.startAnimation(rotateAnimation);
      }
    });

    final TextView titleName = (TextView) view.findViewById(R.id.titleName);
    viewPager = view.findViewById(R.id.viewPager);
    llContainer = view.findViewById(R.id.llContainer);

    // The three pages are separate inflations of the same layout, so each one has its own
    // index_notification flipper.
    future_hipview = View.inflate(getActivity(), R.layout.future_hipview, null);//期货
    standard_hipview = View.inflate(getActivity(), R.layout.future_hipview, null);//标准板块
    index_hipview = View.inflate(getActivity(), R.layout.future_hipview, null);//指数

    // The order of these adds fixes the titles chosen in onPageSelected: page 0 is base price,
    // page 1 futures, page 2 index.
    viewsList.add(standard_hipview);
    viewsList.add(future_hipview);
    viewsList.add(index_hipview);

    // Builds one 15 by 15 pixel dot per page with a 10 pixel margin on each side. Reading child i
    // back assumes llContainer is empty beforehand, so that child i is the dot just added.
    dots = new ImageView[viewsList.size()];
    for (int i = 0; i < viewsList.size(); i++) {
      imageView = new ImageView(getActivity());
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
      imageView.setBackgroundResource(R.mipmap.nine);
      params.setMargins(10, 0, 10, 0);
      imageView.setLayoutParams(params);
      llContainer.addView(imageView);
      dots[i] = (ImageView) llContainer.getChildAt(i);

    }
    // Page 0 is shown first, so its dot starts with the selected image.
    dots[0].setBackgroundResource(R.mipmap.ten);
    /*创建适配器*/
    myPagerAdapter = new MyPagerAdapter(viewsList);
    /*设置适配器*/
    viewPager.setAdapter(myPagerAdapter);
    /*设置监听*/
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        // Every dot is reset before the selected one is marked, so after any page change exactly
        // one dot shows the selected image.
        for (int i = 0; i < dots.length; i++) {
          dots[i].setBackgroundResource(R.mipmap.nine);
        }
        dots[position].setBackgroundResource(R.mipmap.ten);
        // The titles follow the order of viewsList. Positions outside 0 to 2 keep the previous
        // title.
        if (position == 0) {
          titleName.setText("基准价");
        } else if (position == 1) {
          titleName.setText("期货");
        }
        if (position == 2) {
          titleName.setText("指数");
        }

      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });

    //设置适配器
    mineRecommendAdapter = new MineRecommendAdapter("tag", list);
    //设置头部view
    addHeader(mineRecommendAdapter);
    // Shows the refresh header at once. The finish calls in initData's callbacks hide it again
    // when a reply or an error comes back.
    synthesisRefreshLayout.startRefresh();
    mineRecommendAdapter.setNewData(list);
    synthesisRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    // SCALEIN only sets how the adapter animates rows as they appear; it changes no data.
    mineRecommendAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
    synthesisRecyclerView.setAdapter(mineRecommendAdapter);
    mineRecommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps for which Util.isDoubleClick returns true are ignored, so the count is not raised
        // and no page opens.
        if (!Util.isDoubleClick()) {
          String clicknum = list.get(position).getClicknum();
          // The click count is kept as a string. A count that Util.isNotBlack rejects is treated
          // as 0, and each tap adds 3, so "12" becomes "15" and a blank count becomes "3".
          list.get(position).setClicknum(String.valueOf(Integer.valueOf(Util.isNotBlack(clicknum) ? clicknum : "0") + 3));

          //加3
          mineRecommendAdapter.addClickNum(list);
          Intent intent = new Intent(getActivity(), InformationDetailActivity.class);
          // The detail page receives the item id as a string under mineRecommen. The tag extra is
          // added when bigclass is 4 or smallclass is 5; either match on its own is enough.
          intent.putExtra("mineRecommen", String.valueOf(list.get(position).getId()));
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
    // All four panel requests start here, once per created view. They depend on home_notice, which
    // addHeader has bound, and on the three pager pages inflated above.
    if (getActivity() != null) {
      qureryFutureData();
      queryStandard();
      queryZhiShu();
      getBasePriceList();

    }

  }

  @Override
  protected void initData() {
    if (getActivity() != null) {
      // Asks for page number page with pagesize items. page is read again when the reply arrives,
      // so its value at that moment decides whether the list is cleared or extended.
      requestServer.indexInfoAll(getActivity(), "" + page, "" + pagesize, new BaseActivity.WebServiceCallBack() {
        @Override
        public void callBack(String result) throws JSONException {
          Gson gson = new Gson();
          BackMessage<List<Recommend>> back = gson.fromJson(result, new TypeToken<BackMessage<List<Recommend>>>() {
          }.getType());

          // A page-1 reply replaces the list; later pages are appended.
          if (page == 1) {
            list.clear();
          }
          list.addAll(back.getData());
          if (mineRecommendAdapter != null) {
            mineRecommendAdapter.notifyDataSetChanged();
          }
          // Both finish calls run on every reply because one callback serves both refresh and
          // load-more, and the code does not track which of the two started the request.
          synthesisRefreshLayout.finishRefreshing();
          synthesisRefreshLayout.finishLoadmore();
        }

        @Override
        public void callBackError(String error, String message) {
          // A failed load-more page is asked for again on the next load-more.
          if (page > 1) {
            // Only pages above 1 are stepped back, so page never drops below 1.
            page--;
          }
          Util.prompt(getActivity(), error, message);
          synthesisRefreshLayout.finishRefreshing();
          synthesisRefreshLayout.finishLoadmore();
        }
      });
      // The scroll listener below counts the list's offset from its first load, so each list view
      // gets one; a refresh, a load more or a return to the page only asks for a page.
      if (synthesisRecyclerView.getTag(R.id.synthesisRecyclerView) != null) {
        return;
      }
      synthesisRecyclerView.setTag(R.id.synthesisRecyclerView, true);
      // The cast assumes this fragment is a child of HomepageFragment. The listener below restyles
      // that parent's toolbar, icons and first tab title.
      HomepageFragment parentFragment = (HomepageFragment) getParentFragment();
      ViewGroup.LayoutParams layoutParams1 = parentFragment.toolbar.getLayoutParams();
      //设置banner高度
      ConvenientBanner homeConvenientBanner = (ConvenientBanner) LayoutInflater.from(getActivity()).inflate(R.layout.header_view,
          null, false).findViewById(R.id.homeConvenientBanner);
      // A separate copy of header_view is inflated only to read the banner's declared height. The
      // header actually shown in the list comes from addHeader.
      ViewGroup.LayoutParams layoutParams = homeConvenientBanner.getLayoutParams();
      // Example: a 200 px banner, a 150 px toolbar and a 50 px status bar give 200 + 150 - 50 =
      // 300.
      bannerHeight = layoutParams.height + layoutParams1.height - ImmersionBar.getStatusBarHeight(getActivity());
      //监听recycleview滑动事件
      synthesisRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
        // Running sum of every dy since the listener was added at the list's first load, so it
        // tracks the absolute scroll offset from the top of the list.
        private int totalDy = 0;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
          super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          super.onScrolled(recyclerView, dx, dy);
          totalDy += dy;
          // alpha is the switch point, half of bannerHeight; with bannerHeight 300 it is 150.
          int alpha = bannerHeight / 2;
          // While totalDy is at most the switch point, which includes upward overscroll below 0,
          // the toolbar shows the gradient image with the homesearch and add icons and a white
          // first tab title. Past the switch point it turns plain white with the search and
          // homeadd icons and a black title.
          if (totalDy <= alpha) {
            float scale = (float) totalDy / alpha;
            if (totalDy < 0) {
            }
            parentFragment.searchforImage.setBackgroundResource(R.mipmap.homesearch);
            parentFragment.addChannelImage.setBackgroundResource(R.mipmap.add);
            //透明度渐变的背景
            parentFragment.toolbar.setBackgroundResource(R.mipmap.jianbian);
            //设置字体渐变颜色白到黑
            ((ClipPagerTitleView) parentFragment.mCommonNavigator.getPagerTitleView(0)).setClipColor(Color.WHITE);
          } else {
            parentFragment.searchforImage.setBackgroundResource(R.mipmap.search);
            parentFragment.addChannelImage.setBackgroundResource(R.mipmap.homeadd);
            // blendARGB with ratio 1 returns the second colour unchanged, so the toolbar becomes
            // exactly colorWhite.
            parentFragment.toolbar.setBackgroundColor(ColorUtils.blendARGB(0, ContextCompat.getColor(getActivity(), R.color.colorWhite), 1f));
            ((ClipPagerTitleView) parentFragment.mCommonNavigator.getPagerTitleView(0)).setClipColor(Color.BLACK);
          }
        }
      });

    }
  }

  @Override
  protected void stopLoad() {
    // A return to the page asks for page 1 again, whose reply replaces the list, as the news pages do.
    page = 1;
  }

  /**
   * 实现刷新和加载更多
   */
  @Override
  protected void setDataListener() {
    super.setDataListener();
    synthesisRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
      //下啦刷新
      @Override
      public void onRefresh(TwinklingRefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
        // A refresh empties the list and redraws it at once, so old items disappear before the new
        // page 1 arrives.
        page = 1;
        list.clear();
        mineRecommendAdapter.notifyDataSetChanged();
        initData();

      }

      //上啦加载更多
      @Override
      public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
        super.onLoadMore(refreshLayout);
        // page is raised before initData runs, so the request carries the new number. Because page
        // is then above 1, the reply is appended to the list.
        page++;
        initData();

      }


    });
  }

  /**
   * Looks up an int field by name on the given class through reflection; for example,
   * getResId("nine", R.mipmap.class) gives the value of R.mipmap.nine.
   */
  public static int getResId(String variableName, Class<?> c) {
    try {
      Field idField = c.getDeclaredField(variableName);
      // For a static field, the object passed to getInt is ignored.
      return idField.getInt(idField);
    } catch (Exception e) {
      e.printStackTrace();

      // Any failure, such as a missing or non-int field, is printed, and the method returns -1.
      return -1;

    }


  }

  /**
   * 设置头部view
   */
  private void addHeader(MineRecommendAdapter mineRecommendAdapter) {
    // Builds the list header: ad banner, ten shortcut buttons, the base price ticker and the index
    // ticker. The finished header is handed to the adapter at the end.
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.header_view,
        null, false);
    final ConvenientBanner convenientBanner = (ConvenientBanner) view.findViewById(R.id.homeConvenientBanner);
    //实现监听
    //获取控件去添加监听
    LinearLayout price = (LinearLayout) view.findViewById(R.id.price);
    // Every shortcut uses this fragment as its listener; onClick tells them apart by view id.
    price.setOnClickListener(this);
    LinearLayout sms = (LinearLayout) view.findViewById(R.id.sms);
    sms.setOnClickListener(this);
    LinearLayout quotes = (LinearLayout) view.findViewById(R.id.quotes);
    quotes.setOnClickListener(this);
    LinearLayout funding = (LinearLayout) view.findViewById(R.id.funding);
    funding.setOnClickListener(this);
    LinearLayout futures = (LinearLayout) view.findViewById(R.id.futures);
    futures.setOnClickListener(this);
    LinearLayout index = (LinearLayout) view.findViewById(R.id.index);
    index.setOnClickListener(this);
    LinearLayout basisDifference = (LinearLayout) view.findViewById(R.id.basisDifference);
    basisDifference.setOnClickListener(this);
    LinearLayout focus = (LinearLayout) view.findViewById(R.id.focus);
    focus.setOnClickListener(this);
    LinearLayout reports = (LinearLayout) view.findViewById(R.id.reports);
    reports.setOnClickListener(this);
    LinearLayout supply = (LinearLayout) view.findViewById(R.id.supply);
    supply.setOnClickListener(this);

    // Kept in a field because getBasePriceList fills this flipper after addHeader returns.
    home_notice = (ViewFlipper) view.findViewById(R.id.home_notice);


    //轮播广告接口调用
    requestServer.getAdInfo(getActivity(), "首页", new BaseActivity.WebServiceCallBack() {
      @Override
      public void callBack(String result) throws JSONException {
        // Reply to the ad request for the home position; its data replaces listpath.
        Gson gson = new Gson();
        BackMessage<List<Adinfo>> back = gson.fromJson(result, new TypeToken<BackMessage<List<Adinfo>>>() {
        }.getType());
        //接口数据解析
        listpath = back.getData();
        // dates mirrors listpath: entry i is the image path of ad i, and the banner pages are
        // built from these paths.
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < listpath.size(); i++) {
          dates.add(listpath.get(i).getIMAGEPATH());
        }
        // Auto-turning every 3000 ms starts only with two or more ads, so a single ad stays still.
        if (back.getData().size() > 1) {
          convenientBanner.startTurning(3000);
        }
        //图片加载
        convenientBanner.setPages(new CBViewHolderCreator<HomeHolderView>() {
          @Override
          public HomeHolderView createHolder() {
            return new HomeHolderView();
          }
        }, dates).setPageIndicator(new int[]{R.mipmap.n_point, R.mipmap.s_point})
            .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL).setOnItemClickListener(new OnItemClickListener() {
          /** 图片轮播点击事件 */
          @Override
          public void onItemClick(int position) {
            // The clicked page is mapped back to ads by image path. Each ad that has the same
            // image path and a non-null link opens its own view intent, so two ads sharing one
            // image both open.
            for (int i = 0; i < listpath.size(); i++) {
              if (listpath.get(i).getIMAGEPATH().equals(dates.get(position))) {
                if (listpath.get(i).getLINK() != null) {
                  if (listpath.get(i).getLINK().contains("http://") || listpath.get(i).getLINK().contains("https://")) {
                    Uri uri = Uri.parse(listpath.get(i).getLINK());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                  } else {
                    Uri uri = Uri.parse("http://" + listpath.get(i).getLINK());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                  }
                }
              }
            }

          }
        });

      }

      @Override
      public void callBackError(String error, String message) {
        Util.prompt(getActivity(), error, message);
      }
    });
    /**指数*/
    ViewFlipper homeindexNotice = (ViewFlipper) view.findViewById(R.id.index_notification);
    //提高代码健壮性
    if (getActivity() != null) {
      // Same zs request as queryZhiShu, but here each index gets one row in the header's own
      // flipper.
      requestServer.selectIndexData(getActivity(), "zs", new BaseActivity.WebServiceCallBack() {
        @SuppressLint("SetTextI18n")
        @Override
        public void callBack(String result) throws JSONException {
          Gson gson = new Gson();
          BackMessage<List<home_index>> back = gson.fromJson(result, new TypeToken<BackMessage<List<home_index>>>() {
          }.getType());
          // Rows are inflated only while the fragment is attached, so a reply that arrives after
          // detach adds nothing.
          for (int i = 0; i < back.getData().size(); i++) {
            if (getActivity() != null) {
              View view = View.inflate(getActivity(), R.layout.index_notification_layout, null);
              LinearLayout indexLayout = (LinearLayout) view.findViewById(R.id.indexLayout);
              TextView indexTitle = (TextView) view.findViewById(R.id.indexTitle);
              TextView indexText = (TextView) view.findViewById(R.id.indexText);
              TextView indexText1 = (TextView) view.findViewById(R.id.indexText1);
              TextView indexText2 = (TextView) view.findViewById(R.id.indexText2);

              // Every occurrence of a fixed substring is removed from the product name before it
              // is shown.
              String title = back.getData().get(i).getProductName().replace("唐宋", "");
              indexTitle.setText(title);
              //截取小数点后俩位
              if (back.getData().get(i).getValue() != null) {
                // value, chg and range arrive as strings. Each one is parsed and cut to two
                // decimals toward zero with ROUND_DOWN: 3512.678 shows 3512.67 and -1.239 shows
                // -1.23.
                double value = Double.valueOf(back.getData().get(i).getValue());
                String format = String.valueOf(BigDecimal.valueOf(value).setScale(2, BigDecimal.ROUND_DOWN));
                indexText.setText(format);
              } else {
                indexText.setText("--");
              }
              //设置涨跌
              if (back.getData().get(i).getChg() != null) {
                double chg = Double.valueOf(back.getData().get(i).getChg());
                String formatChg = String.valueOf(BigDecimal.valueOf(chg).setScale(2, BigDecimal.ROUND_DOWN));
                // The sign is read from the formatted text. A minus means green, exactly 0.00
                // means gray, and anything else gets a plus sign and red. A small loss such as
                // -0.004 truncates to 0.00, so it shows gray with no sign.
                if (formatChg.contains("-")) {
                  indexText1.setText(formatChg);
                  indexText1.setTextColor(Color.parseColor("#00c437"));
                  // The change also colours the value text, so the price and its change always
                  // appear in the same colour.
                  indexText.setTextColor(Color.parseColor("#00c437"));
                } else if ("0.00".equals(formatChg)) {
                  indexText1.setText(formatChg);
                  indexText1.setTextColor(Color.parseColor("#333333"));
                  indexText.setTextColor(Color.parseColor("#333333"));
                } else {
                  indexText1.setText("+" + formatChg);
                  indexText1.setTextColor(Color.parseColor("#e40000"));
                  indexText.setTextColor(Color.parseColor("#e40000"));
                }
              } else {
                indexText1.setText("--");
                indexText1.setTextColor(Color.parseColor("#333333"));
                indexText.setTextColor(Color.parseColor("#333333"));
              }
              //截取小数点后俩位
              if (back.getData().get(i).getRange() != null) {
                double range = Double.valueOf(back.getData().get(i).getRange());
                String formatRange = String.valueOf(BigDecimal.valueOf(range).setScale(2, BigDecimal.ROUND_DOWN));
                // range follows the same rules as chg, with a % suffix added, but only its own
                // text is coloured.
                if (formatRange.contains("-")) {
                  indexText2.setText(formatRange + "%");
                  indexText2.setTextColor(Color.parseColor("#00c437"));
                } else if ("0.00".equals(formatRange)) {
                  indexText2.setText(formatRange + "%");
                  indexText2.setTextColor(Color.parseColor("#333333"));
                } else {
                  indexText2.setText("+" + formatRange + "%");
                  indexText2.setTextColor(Color.parseColor("#e40000"));
                }
              } else {
                indexText2.setText("--");
                indexText2.setTextColor(Color.parseColor("#333333"));
              }

              //跳转到行情界面查看
              final int finalI = i;

              // finalI fixes this row's index into back's data for the click listener below.
              indexLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // Opens the quotes screen for this index row with flag 0 and the row's table,
                  // menu and node identifiers. The header's index shortcut sends flag 1 instead.
                  Intent intent1 = new Intent(getActivity(), QuotesActivity.class);
                  intent1.putExtra("code", "指数");
                  intent1.putExtra("flag", "0");
                  //table_name
                  intent1.putExtra("tableName", back.getData().get(finalI).getTableName());
                  intent1.putExtra("menuName", back.getData().get(finalI).getMenuName());
                  intent1.putExtra("nodeId", back.getData().get(finalI).getNodeId());
                  startActivity(intent1);

                }
              });

              //相关操作
              homeindexNotice.addView(view);
              // The animations are set again and flipping restarted after each added row. The
              // flipper then rotates through every row added so far.
              homeindexNotice.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
                  R.anim.push_up_in_anim));
              homeindexNotice.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
                  R.anim.push_up_out_anim));
              homeindexNotice.startFlipping();
            }
          }

        }

        @Override
        public void callBackError(String error, String message) {
          Util.prompt(getActivity(), error, message);
        }
      });

    }
    // The parameter is the same adapter as the field, because initView passes the field in.
    mineRecommendAdapter.addHeaderView(view);


  }

  /**
   * 优化点击事件
   */
  @Override
  public void onClick(View v) {
    // Each of the ten shortcut ids bound in addHeader has a case here. A tap that
    // Util.isDoubleClick flags is dropped before the switch.
    if (!Util.isDoubleClick()) {
      switch (v.getId()) {
        //价格
        case R.id.price:
          startActivity(new Intent(getActivity(), PriceActivity.class));
          break;
        //短信
        case R.id.sms:
          startActivity(new Intent(getActivity(), SmsActivity.class));
          break;
        //行情
        case R.id.quotes:
          Intent intent = new Intent(getActivity(), QuotesActivity.class);
          // The code extra is 行情 here. The index shortcut and the index ticker rows send 指数 to the
          // same activity.
          intent.putExtra("code", "行情");
          startActivity(intent);
          break;
        //快讯
        case R.id.funding:
          Intent intent0 = new Intent(getActivity(), InformationsActivity.class);
          intent0.putExtra("code", "快讯");
          startActivity(intent0);
          break;

        //基差
        case R.id.basisDifference:
          // This entry sends only the tag extra home. The futures rows open the same activity with
          // code, name and price extras instead.
          Intent differenceIntent = new Intent(getActivity(), FuturesWebViewActivity.class);
          differenceIntent.putExtra("tag", "home");
          startActivity(differenceIntent);
          break;
        //期货
        case R.id.futures:
          Intent futureIntent = new Intent(getActivity(), FuturesActivity.class);
          startActivity(futureIntent);
          break;
        //指数
        case R.id.index:
          Intent intent1 = new Intent(getActivity(), QuotesActivity.class);
          intent1.putExtra("code", "指数");
          // flag 1 here differs from the index ticker rows, which send flag 0 together with a
          // table name.
          intent1.putExtra("flag", "1");
          startActivity(intent1);
          break;
        //报告
        case R.id.reports:
          Intent intent3 = new Intent(getActivity(), InformationsActivity.class);
          intent3.putExtra("code", "报告");
          startActivity(intent3);
          break;
        //聚焦
        case R.id.focus:
          Intent intent2 = new Intent(getActivity(), InformationsActivity.class);
          intent2.putExtra("code", "聚焦");
          startActivity(intent2);
          break;
        //供应商
        case R.id.supply:
          startActivity(new Intent(getActivity(), StandardPriceActivity.class));
          break;
      }
    }
  }


  /**
   * Ads from the latest banner reply, in the same order as the banner pages; the banner click
   * handler searches this list by image path.
   */
  List<Adinfo> listpath = new ArrayList<>();

  //期货
  private void qureryFutureData() {
    // The futures flipper lives in the second pager page, and this request asks for the ZL list.
    flipperFuture = (ViewFlipper) future_hipview.findViewById(R.id.index_notification);
    requestServer.queryFuturesList(getActivity(), "ZL", new BaseActivity.WebServiceCallBack() {
      @Override
      public void callBack(String result) throws JSONException {
        Gson gson = new Gson();
        BackMessage<List<String>> backMessage = gson.fromJson(result, new TypeToken<BackMessage<List<String>>>() {
        }.getType());
        List<String> data = backMessage.getData();
        // An empty or missing list leaves both futureBeans and the flipper as they were.
        if (data != null && !data.isEmpty()) {
          if (!futureBeans.isEmpty()) {
            futureBeans.clear();
          }
          // resetList maps the raw strings to beans. Its output, not futureBeans, is chunked
          // below.
          List<FutureBean> beans = futureData.resetList(data, "0");
          futureBeans.addAll(beans);
          // Each chunk becomes one flipper page with three slots. A one-bean chunk fills slot one
          // and hides layouts two and three.
          List<List<FutureBean>> lists = Util.subList(beans, 3);
          for (final List<FutureBean> bean : lists) {
            if (getActivity() != null) {
              View view = LayoutInflater.from(getActivity()).inflate(R.layout.background_layout, null);
              TextView titleOne = (TextView) view.findViewById(R.id.titleOne);
              TextView titleTwo = (TextView) view.findViewById(R.id.titleTwo);
              TextView titleThree = (TextView) view.findViewById(R.id.titleThree);

              final TextView futurePriceOne = (TextView) view.findViewById(R.id.futurePriceOne);
              final TextView futurePriceTwo = (TextView) view.findViewById(R.id.futurePriceTwo);
              final TextView futurePriceThree = (TextView) view.findViewById(R.id.futurePriceThree);

              final TextView futureRangOne = (TextView) view.findViewById(R.id.futureRangOne);
              final TextView futureRangTwo = (TextView) view.findViewById(R.id.futureRangTwo);
              final TextView futureRangThree = (TextView) view.findViewById(R.id.futureRangThree);

              // The size checks leave slots two and three without text when a chunk holds fewer
              // than three beans.
              if (bean.size() > 0) {
                titleOne.setText(bean.get(0).getName());
                futurePriceOne.setText(bean.get(0).getNewestPrice());
                futureRangOne.setText(bean.get(0).getZhangDieE() + " " + bean.get(0).getZhangDieFu());
                // Colour is decided on the string form of the change. A "-" anywhere means green,
                // a change of zero ("0.0") means white, and anything else means red.
                if (String.valueOf(bean.get(0).getZhangDieE()).contains("-")) {
                  futureRangOne.setTextColor(Color.parseColor("#09b600"));
                } else if (String.valueOf(bean.get(0).getZhangDieE()).matches("[0.]+")) {
                  futureRangOne.setTextColor(Color.parseColor("#ffffff"));
                } else {
                  futureRangOne.setTextColor(Color.parseColor("#e40000"));
                  futureRangOne.setText(bean.get(0).getZhangDieE() + " " + bean.get(0).getZhangDieFu());
                }
              }
              if (bean.size() > 1) {
                titleTwo.setText(bean.get(1).getName());
                futurePriceTwo.setText(bean.get(1).getNewestPrice());
                futureRangTwo.setText(bean.get(1).getZhangDieE() + " " + bean.get(1).getZhangDieFu());
                if (String.valueOf(bean.get(1).getZhangDieE()).contains("-")) {
                  futureRangTwo.setTextColor(Color.parseColor("#09b600"));
                } else if (String.valueOf(bean.get(1).getZhangDieE()).matches("[0.]+")) {
                  futureRangTwo.setTextColor(Color.parseColor("#ffffff"));
                } else {
                  futureRangTwo.setTextColor(Color.parseColor("#e40000"));
                  futureRangTwo.setText(bean.get(1).getZhangDieE() + " " + bean.get(1).getZhangDieFu());
                }

              }
              if (bean.size() > 2) {
                titleThree.setText(bean.get(2).getName());
                futurePriceThree.setText(bean.get(2).getNewestPrice());
                futureRangThree.setText(bean.get(2).getZhangDieE() + " " + bean.get(2).getZhangDieFu());
                if (String.valueOf(bean.get(2).getZhangDieE()).contains("-")) {
                  futureRangThree.setTextColor(Color.parseColor("#09b600"));
                } else if (String.valueOf(bean.get(2).getZhangDieE()).matches("[0.]+")) {
                  futureRangThree.setTextColor(Color.parseColor("#ffffff"));
                } else {
                  futureRangThree.setTextColor(Color.parseColor("#e40000"));
                  futureRangThree.setText(bean.get(2).getZhangDieE() + " " + bean.get(2).getZhangDieFu());
                }
              }


              // Slot one's listener is always set. It reads bean.get(0), which exists in any chunk
              // that has an entry.
              LinearLayout layoutOne = (LinearLayout) view.findViewById(R.id.layoutOne);
              layoutOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  //进入期货的WEbview中
                  Intent intent = new Intent(getActivity(), FuturesWebViewActivity.class);
                  // The webview screen receives the bean's code, name, price, change, change rate
                  // and date as extras.
                  intent.putExtra("code", bean.get(0).getNameCode());
                  intent.putExtra("name", bean.get(0).getName());
                  intent.putExtra("price", bean.get(0).getNewestPrice());
                  intent.putExtra("chg", bean.get(0).getZhangDieE());
                  intent.putExtra("range", bean.get(0).getZhangDieFu());
                  intent.putExtra("time", bean.get(0).getDate());
                  startActivity(intent);
                }
              });
              LinearLayout layoutTwo = (LinearLayout) view.findViewById(R.id.layoutTwo);
              // A GONE view gets no taps, so the listener below, which reads bean.get(1), only
              // runs when the chunk has a second bean.
              if (bean.size() > 1) {
                layoutTwo.setVisibility(View.VISIBLE);
              } else {
                layoutTwo.setVisibility(View.GONE);
              }

              layoutTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  //进入期货的WEbview中
                  Intent intent = new Intent(getActivity(), FuturesWebViewActivity.class);
                  intent.putExtra("code", bean.get(1).getNameCode());
                  intent.putExtra("name", bean.get(1).getName());
                  intent.putExtra("price", bean.get(1).getNewestPrice());
                  intent.putExtra("chg", bean.get(1).getZhangDieE());
                  intent.putExtra("range", bean.get(1).getZhangDieFu());
                  intent.putExtra("time", bean.get(1).getDate());
                  startActivity(intent);
                }
              });
              LinearLayout layoutThree = (LinearLayout) view.findViewById(R.id.layoutThree);
              // The same rule guards slot three and its bean.get(2).
              if (bean.size() > 2) {
                layoutThree.setVisibility(View.VISIBLE);
              } else {
                layoutThree.setVisibility(View.GONE);
              }

              layoutThree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  //进入期货的WEbview中
                  Intent intent = new Intent(getActivity(), FuturesWebViewActivity.class);
                  intent.putExtra("code", bean.get(2).getNameCode());
                  intent.putExtra("name", bean.get(2).getName());
                  intent.putExtra("price", bean.get(2).getNewestPrice());
                  intent.putExtra("chg", bean.get(2).getZhangDieE());
                  intent.putExtra("range", bean.get(2).getZhangDieFu());
                  intent.putExtra("time", bean.get(2).getDate());
                  startActivity(intent);
                }
              });

              //相关操作
              flipperFuture.addView(view);


            }
          }
        }
      }

      // A failed futures request is dropped without a prompt, and the flipper keeps whatever pages
      // it already has.
      @Override
      public void callBackError(String error, String message) {

      }
    });

    //实现轮播
    if (getActivity() != null) {
      // Animations and flipping are set up right after the request is issued, whether or not pages
      // have arrived yet. Pages added later join the rotation.
      flipperFuture.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
          R.anim.push_up_in_anim));
      flipperFuture.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
          R.anim.push_up_out_anim));
      flipperFuture.startFlipping();
    }
  }

  //指数
  private void queryZhiShu() {


    // The index flipper lives in the third pager page.
    indexFuture = (ViewFlipper) index_hipview.findViewById(R.id.index_notification);
    requestServer.selectIndexData(getActivity(), "zs", new BaseActivity.WebServiceCallBack() {
      @SuppressLint("SetTextI18n")
      @Override
      public void callBack(String result) throws JSONException {
        Gson gson = new Gson();
        BackMessage<List<home_index>> backMessage = gson.fromJson(result, new TypeToken<BackMessage<List<home_index>>>() {
        }.getType());
        List<home_index> data = backMessage.getData();
        // Only a non-empty reply replaces homeZS. After an empty reply the previous rows are
        // chunked and added to the flipper again.
        if (data != null && !data.isEmpty()) {
          if (!homeZS.isEmpty()) {
            homeZS.clear();
          }
          homeZS.addAll(data);
        }

        List<List<home_index>> lists = Util.subList(homeZS, 3);
        for (final List<home_index> bean : lists) {
          if (getActivity() != null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.background_layout, null);
            TextView titleOne = (TextView) view.findViewById(R.id.titleOne);
            TextView titleTwo = (TextView) view.findViewById(R.id.titleTwo);
            TextView titleThree = (TextView) view.findViewById(R.id.titleThree);

            final TextView futurePriceOne = (TextView) view.findViewById(R.id.futurePriceOne);
            final TextView futurePriceTwo = (TextView) view.findViewById(R.id.futurePriceTwo);
            final TextView futurePriceThree = (TextView) view.findViewById(R.id.futurePriceThree);

            final TextView futureRangOne = (TextView) view.findViewById(R.id.futureRangOne);
            final TextView futureRangTwo = (TextView) view.findViewById(R.id.futureRangTwo);
            final TextView futureRangThree = (TextView) view.findViewById(R.id.futureRangThree);

            if (bean.size() > 0) {
              titleOne.setText(bean.get(0).getProductName());

              // The value is shown exactly as sent, without the two-decimal cut that the header
              // ticker applies.
              futurePriceOne.setText(bean.get(0).getValue());
              //截取小数点后俩位

              double range = Double.valueOf(bean.get(0).getRange());
              // range is cut toward zero to two places and turned back into a double, so trailing
              // zeros drop: 1.509 shows 1.5% and 2.0 shows 2.0%.
              double formatRange = BigDecimal.valueOf(range).setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
              futureRangOne.setText(bean.get(0).getChg() + " " + formatRange + "%");
              if (String.valueOf(bean.get(0).getChg()).contains("-")) {
                futureRangOne.setTextColor(Color.parseColor("#09b600"));
              } else if (String.valueOf(bean.get(0).getChg()).matches("[0.]+")) {
                futureRangOne.setTextColor(Color.parseColor("#ffffff"));
              } else {
                futureRangOne.setTextColor(Color.parseColor("#e40000"));
                // On a rise only the range gets a plus sign; for example, chg 12 and range 0.5
                // read 12 +0.5%.
                futureRangOne.setText(bean.get(0).getChg() + " " + "+" + formatRange + "%");
              }
            }
            if (bean.size() > 1) {
              titleTwo.setText(bean.get(1).getProductName());
              futurePriceTwo.setText(bean.get(1).getValue());
              //截取小数点后俩位
              double range = Double.valueOf(bean.get(1).getRange());
              double formatRange = BigDecimal.valueOf(range).setScale(2, BigDecimal.ROUND_DOWN).doubleValue();

              futureRangTwo.setText(bean.get(1).getChg() + " " + formatRange + "%");
              if (String.valueOf(bean.get(1).getChg()).contains("-")) {
                futureRangTwo.setTextColor(Color.parseColor("#09b600"));
              } else if (String.valueOf(bean.get(1).getChg()).matches("[0.]+")) {
                futureRangTwo.setTextColor(Color.parseColor("#ffffff"));
              } else {
                futureRangTwo.setTextColor(Color.parseColor("#e40000"));
                futureRangTwo.setText(bean.get(1).getChg() + " " + "+" + formatRange + "%");
              }
            }
            if (bean.size() > 2) {
              titleThree.setText(bean.get(2).getProductName());
              futurePriceThree.setText(bean.get(2).getValue());
              //截取小数点后俩位
              double range = Double.valueOf(bean.get(2).getRange());
              double formatRange = BigDecimal.valueOf(range).setScale(2, BigDecimal.ROUND_DOWN).doubleValue();
              futureRangThree.setText(bean.get(2).getChg() + " " + formatRange + "%");
              if (String.valueOf(bean.get(2).getChg()).contains("-")) {
                futureRangThree.setTextColor(Color.parseColor("#09b600"));
              } else if (String.valueOf(bean.get(2).getChg()).matches("[0.]+")) {
                futureRangThree.setTextColor(Color.parseColor("#ffffff"));
              } else {
                futureRangThree.setTextColor(Color.parseColor("#e40000"));
                futureRangThree.setText(bean.get(2).getChg() + " " + "+" + formatRange + "%");
              }
            }


            LinearLayout layoutOne = (LinearLayout) view.findViewById(R.id.layoutOne);
            // Each slot opens the quotes screen as 指数 with flag 0 and the row's table, menu and
            // node identifiers.
            layoutOne.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Intent intent1 = new Intent(getActivity(), QuotesActivity.class);
                intent1.putExtra("code", "指数");
                intent1.putExtra("flag", "0");
                //table_name
                intent1.putExtra("tableName", bean.get(0).getTableName());
                intent1.putExtra("menuName", bean.get(0).getMenuName());
                intent1.putExtra("nodeId", bean.get(0).getNodeId());
                startActivity(intent1);
              }
            });
            LinearLayout layoutTwo = (LinearLayout) view.findViewById(R.id.layoutTwo);
            if (bean.size() > 1) {
              layoutTwo.setVisibility(View.VISIBLE);
            } else {
              layoutTwo.setVisibility(View.GONE);
            }

            layoutTwo.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Intent intent1 = new Intent(getActivity(), QuotesActivity.class);
                intent1.putExtra("code", "指数");
                intent1.putExtra("flag", "0");
                //table_name
                intent1.putExtra("tableName", bean.get(1).getTableName());
                intent1.putExtra("menuName", bean.get(1).getMenuName());
                intent1.putExtra("nodeId", bean.get(1).getNodeId());
                startActivity(intent1);
              }
            });
            LinearLayout layoutThree = (LinearLayout) view.findViewById(R.id.layoutThree);
            if (bean.size() > 2) {
              layoutThree.setVisibility(View.VISIBLE);
            } else {
              layoutThree.setVisibility(View.GONE);
            }

            layoutThree.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Intent intent1 = new Intent(getActivity(), QuotesActivity.class);
                intent1.putExtra("code", "指数");
                intent1.putExtra("flag", "0");
                //table_name
                intent1.putExtra("tableName", bean.get(2).getTableName());
                intent1.putExtra("menuName", bean.get(2).getMenuName());
                intent1.putExtra("nodeId", bean.get(2).getNodeId());
                startActivity(intent1);
              }
            });

            //相关操作
            indexFuture.addView(view);
          }
        }

      }

      // Unlike the futures request, a failure here is shown to the user through Util.prompt.
      @Override
      public void callBackError(String error, String message) {
        Util.prompt(getActivity(), error, message);
      }
    });

    if (getActivity() != null) {
      // As with futures, the rotation is set up without waiting for the reply.
      indexFuture.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
          R.anim.push_up_in_anim));
      indexFuture.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
          R.anim.push_up_out_anim));
      indexFuture.startFlipping();
    }

  }

  //标准
  private void queryStandard() {
    // The base price flipper lives in the first pager page and reads the jzj list.
    standardFuture = (ViewFlipper) standard_hipview.findViewById(R.id.index_notification);
    requestServer.selectIndexData(getActivity(), "jzj", new BaseActivity.WebServiceCallBack() {
      @SuppressLint("SetTextI18n")
      @Override
      public void callBack(String result) throws JSONException {
        Gson gson = new Gson();
        BackMessage<List<home_index>> backMessage = gson.fromJson(result, new TypeToken<BackMessage<List<home_index>>>() {
        }.getType());
        List<home_index> data = backMessage.getData();
        // As in queryZhiShu, only a non-empty reply replaces homeJzj, so an empty reply renders
        // the old rows again.
        if (data != null && !data.isEmpty()) {
          if (!homeJzj.isEmpty()) {
            homeJzj.clear();
          }
          homeJzj.addAll(data);
        }
        List<List<home_index>> lists = Util.subList(homeJzj, 3);
        for (final List<home_index> bean : lists) {
          if (getActivity() != null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.background_layout, null);
            TextView titleOne = (TextView) view.findViewById(R.id.titleOne);
            TextView titleTwo = (TextView) view.findViewById(R.id.titleTwo);
            TextView titleThree = (TextView) view.findViewById(R.id.titleThree);

            final TextView futurePriceOne = (TextView) view.findViewById(R.id.futurePriceOne);
            final TextView futurePriceTwo = (TextView) view.findViewById(R.id.futurePriceTwo);
            final TextView futurePriceThree = (TextView) view.findViewById(R.id.futurePriceThree);

            final TextView futureRangOne = (TextView) view.findViewById(R.id.futureRangOne);
            final TextView futureRangTwo = (TextView) view.findViewById(R.id.futureRangTwo);
            final TextView futureRangThree = (TextView) view.findViewById(R.id.futureRangThree);

            if (bean.size() > 0) {
              titleOne.setText(bean.get(0).getProductName());

              futurePriceOne.setText(bean.get(0).getValue());
              double range = Double.valueOf(bean.get(0).getRange());
              // Unlike the index panel, range is rounded half up from new BigDecimal(range), which
              // holds the exact binary value of the double. So 0.125 gives 0.13, but 1.005 is
              // stored just below that value and gives 1.0.
              double formatRange = new BigDecimal(range).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

              futureRangOne.setText(bean.get(0).getChg() + " " + formatRange + "%");
              if (String.valueOf(bean.get(0).getChg()).contains("-")) {
                futureRangOne.setTextColor(Color.parseColor("#09b600"));
              } else if (String.valueOf(bean.get(0).getChg()).matches("[0.]+")) {
                futureRangOne.setTextColor(Color.parseColor("#ffffff"));
              } else {
                futureRangOne.setTextColor(Color.parseColor("#e40000"));
                // On a rise both the change and the range get a plus sign here; for example, chg
                // 20 and range 0.5 read +20 +0.5%.
                futureRangOne.setText("+" + bean.get(0).getChg() + " " + "+" + formatRange + "%");
              }
            }
            if (bean.size() > 1) {
              titleTwo.setText(bean.get(1).getProductName());
              futurePriceTwo.setText(bean.get(1).getValue());
              double range = Double.valueOf(bean.get(1).getRange());
              double formatRange = new BigDecimal(range).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

              futureRangTwo.setText(bean.get(1).getChg() + " " + formatRange + "%");
              if (String.valueOf(bean.get(1).getChg()).contains("-")) {
                futureRangTwo.setTextColor(Color.parseColor("#09b600"));
              } else if (String.valueOf(bean.get(1).getChg()).matches("[0.]+")) {
                futureRangTwo.setTextColor(Color.parseColor("#ffffff"));
              } else {
                futureRangTwo.setTextColor(Color.parseColor("#e40000"));
                futureRangTwo.setText("+" + bean.get(1).getChg() + " " + "+" + formatRange + "%");
              }
            }
            if (bean.size() > 2) {
              titleThree.setText(bean.get(2).getProductName());
              futurePriceThree.setText(bean.get(2).getValue());
              double range = Double.valueOf(bean.get(2).getRange());
              double formatRange = new BigDecimal(range).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

              futureRangThree.setText(bean.get(2).getChg() + " " + formatRange + "%");
              if (String.valueOf(bean.get(2).getChg()).contains("-")) {
                futureRangThree.setTextColor(Color.parseColor("#09b600"));
              } else if (String.valueOf(bean.get(2).getChg()).matches("[0.]+")) {
                futureRangThree.setTextColor(Color.parseColor("#ffffff"));
              } else {
                futureRangThree.setTextColor(Color.parseColor("#e40000"));
                futureRangThree.setText("+" + bean.get(2).getChg() + " " + "+" + formatRange + "%");
              }
            }

            LinearLayout layoutOne = (LinearLayout) view.findViewById(R.id.layoutOne);
            layoutOne.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Intent intent1 = new Intent(getActivity(), QuotesActivity.class);
                // Slots in this panel open the quotes screen as 行情, not 指数, still with flag 0.
                intent1.putExtra("code", "行情");
                intent1.putExtra("flag", "0");
                //table_name
                intent1.putExtra("tableName", bean.get(0).getTableName());
                intent1.putExtra("menuName", bean.get(0).getMenuName());
                intent1.putExtra("nodeId", bean.get(0).getNodeId());
                startActivity(intent1);
              }
            });
            LinearLayout layoutTwo = (LinearLayout) view.findViewById(R.id.layoutTwo);
            if (bean.size() > 1) {
              layoutTwo.setVisibility(View.VISIBLE);
            } else {
              layoutTwo.setVisibility(View.GONE);
            }

            layoutTwo.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Intent intent1 = new Intent(getActivity(), QuotesActivity.class);
                intent1.putExtra("code", "行情");
                intent1.putExtra("flag", "0");
                //table_name
                intent1.putExtra("tableName", bean.get(1).getTableName());
                intent1.putExtra("menuName", bean.get(1).getMenuName());
                intent1.putExtra("nodeId", bean.get(1).getNodeId());
                startActivity(intent1);
              }
            });
            LinearLayout layoutThree = (LinearLayout) view.findViewById(R.id.layoutThree);
            if (bean.size() > 2) {
              layoutThree.setVisibility(View.VISIBLE);
            } else {
              layoutThree.setVisibility(View.GONE);
            }

            layoutThree.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                Intent intent1 = new Intent(getActivity(), QuotesActivity.class);
                intent1.putExtra("code", "行情");
                intent1.putExtra("flag", "0");
                //table_name
                intent1.putExtra("tableName", bean.get(2).getTableName());
                intent1.putExtra("menuName", bean.get(2).getMenuName());
                intent1.putExtra("nodeId", bean.get(2).getNodeId());
                startActivity(intent1);
              }
            });

            //相关操作
            standardFuture.addView(view);
          }
        }
      }

      @Override
      public void callBackError(String error, String message) {
        Util.prompt(getActivity(), error, message);
      }
    });
    // The rotation starts without waiting for the jzj reply.
    if (getActivity() != null) {
      standardFuture.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
          R.anim.push_up_in_anim));
      standardFuture.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
          R.anim.push_up_out_anim));
      standardFuture.startFlipping();
    }

  }

  private void getBasePriceList() {
    // Fills the header's home_notice flipper with base price notices, two per page.
    requestServer.getBasePrice(getActivity(), new BaseActivity.WebServiceCallBack() {
      @Override
      public void callBack(String result) throws JSONException {

        Gson gson = new Gson();
        BackMessage<List<BasePriceListBean>> backMessage = gson.fromJson(result, new TypeToken<BackMessage<List<BasePriceListBean>>>() {
        }.getType());
        List<BasePriceListBean> data = backMessage.getData();
        // Each reply replaces basePriceList in full rather than adding to it.
        if (!basePriceList.isEmpty()) {
          basePriceList.clear();
        }
        basePriceList.addAll(data);
        // An odd count is padded by repeating the first notice, so every page has two lines. Five
        // notices become six, and the third page shows notice five and then notice one. Zero
        // notices stay at zero and add no pages.
        if (basePriceList.size() % 2 != 0) {
          basePriceList.add(basePriceList.get(0));
        }
        List<List<BasePriceListBean>> lists = Util.subList(basePriceList, 2);
        for (final List<BasePriceListBean> basePriceListBeans : lists) {
          if (getActivity() != null) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.base_price_news, null);
            LinearLayout basePriceLayout = (LinearLayout) view.findViewById(R.id.basePriceLayout);
            basePriceLayout.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // Signed-in users are switched through the parent HomepageFragment's
                // showNewFragemtn(1); everyone else is sent to the login screen.
                if (Util.isLogin(getActivity())) {
                  //跳转到基准价界面
                  HomepageFragment homepageFragment = (HomepageFragment) getParentFragment();
                  homepageFragment.showNewFragemtn(1);
                } else {
                  startActivity(new Intent(getActivity(), LoginActivity.class));
                }
              }
            });
            TextView contextOne = (TextView) view.findViewById(R.id.contextOne);
            TextView contextTwo = (TextView) view.findViewById(R.id.contextTwo);
            if (basePriceListBeans.size() > 0) {
              // Content is trimmed, so leading or trailing whitespace in a notice does not shift
              // the text.
              contextOne.setText(basePriceListBeans.get(0).getContent().trim());
            }
            if (basePriceListBeans.size() > 1) {
              contextTwo.setText(basePriceListBeans.get(1).getContent().trim());
            }

            //相关操作
            home_notice.addView(view);
          }
        }

      }

      // A failed base price request is dropped without a prompt.
      @Override
      public void callBackError(String error, String message) {

      }
    });

    //实现轮播
    if (getActivity() != null) {
      // The rotation starts here, on the flipper bound in addHeader, whatever the reply turns out
      // to be.
      home_notice.setInAnimation(AnimationUtils.loadAnimation(getActivity(),
          R.anim.push_up_in_anim));
      home_notice.setOutAnimation(AnimationUtils.loadAnimation(getActivity(),
          R.anim.push_up_out_anim));
      home_notice.startFlipping();
    }

  }

  /**
   * ViewPager适配器
   */
  public class MyPagerAdapter extends PagerAdapter {
    /**
     * The adapter keeps the list it was given, which is viewsList itself, so the pager shows
     * whatever that list holds.
     */
    private List<View> listPics;

    MyPagerAdapter(List<View> listPics) {
      this.listPics = listPics;
    }

    @Override
    public int getCount() {
      return listPics.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
      return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
      // Pages are prebuilt views, so instantiateItem only attaches one and returns it as the page
      // key that isViewFromObject compares by identity.
      container.addView(listPics.get(position));
      return listPics.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
      // Detaching is required because a view can have only one parent. Without it, attaching the
      // same page again later would throw IllegalStateException.
      container.removeView(listPics.get(position));
    }
  }

}

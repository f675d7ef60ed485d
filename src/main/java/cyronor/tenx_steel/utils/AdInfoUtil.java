/*
 * Asks the request server for the ads stored under a given name, parses the JSON reply into a list
 * of Adinfo, and loads their image paths into the given banner. The banner is shown when entries
 * come back and hidden on an empty list, null data or an error callback. The dates list is filled
 * inside the callback and shared with the click listener. The listener maps a tapped page back to
 * its entry by image path and opens that entry's link with a view intent.
 */
package cyronor.tenx_steel.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.bean.Adinfo;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.view.LocalImageHolderView;

public class AdInfoUtil {

	/**
	 * 查询广告轮播图
	 */
	public static void adInfo(final Context context, String ADName,
			final ConvenientBanner banner) {
		IRequestServer requestServer = new RequestServerImpl();
		// Holds the image paths in server order; it is the page list given to the banner and is
		// read again by the click listener.
		final List<String> dates = new ArrayList<>();
		requestServer.getAdInfo(context, ADName, new BaseActivity.WebServiceCallBack() {

			@Override
			public void callBack(String result) throws JSONException {
				final BackMessage<List<Adinfo>> back = new Gson()
						.fromJson(
								result,
								new TypeToken<BackMessage<List<Adinfo>>>() {
								}.getType());
				// An empty list hides the banner but falls through, so setPages still runs with no
				// pages; only null data returns early, since the later getData().size() calls
				// would throw.
				if (back.getData() != null && back.getData().size() > 0) {
					banner.setVisibility(View.VISIBLE);
				} else {
					banner.setVisibility(View.GONE);
					if (back.getData() == null) {
						return;
					}
				}
				for (int i = 0; i < back.getData().size(); i++) {
					dates.add(back.getData().get(i).getIMAGEPATH());
				}
				// Auto-turning, every 3000 ms, is started only when there are at least two pages.
				if (back.getData().size() > 1) {
					banner.startTurning(3000);
				}
				banner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
					@Override
					public LocalImageHolderView createHolder() {
						return new LocalImageHolderView();
					}
				}, dates)
						.setPageIndicator(
								new int[] { R.mipmap.n_point, R.mipmap.s_point })
						.setPageIndicatorAlign(
								ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
						.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(int position) {
								// 轮播图点击监听
								for (int i = 0; i < back.getData().size(); i++) {
									if (back.getData().get(i).getIMAGEPATH()
											.equals(dates.get(position))) {
										if (back.getData().get(i).getLINK() != null) {
											if (back.getData().get(i).getLINK()
													.contains("http://")
													|| back.getData().get(i).getLINK()
													.contains("https://")) {
												Uri uri = Uri.parse(back.getData().get(i)
														.getLINK());
												Intent intent = new Intent(
														Intent.ACTION_VIEW, uri);
												context.startActivity(intent);
											} else {
												Uri uri = Uri.parse("http://"
														+back.getData().get(i)
														.getLINK());
												Intent intent = new Intent(
														Intent.ACTION_VIEW, uri);
												context.startActivity(intent);
											}
										}
									}
								}
							}
						});
			}

			@Override
			public void callBackError(String error, String message) {
				// Hides the banner and passes the error code and message to Util.prompt.
				banner.setVisibility(View.GONE);
				Util.prompt(context, error, message);
			}
		});
	}
}

/*
 * Shows a scrolling list of meeting entries built from a fixed list of seven image addresses in
 * initData. The list goes into a MeetingAdapter with a scale-in load animation and a vertical
 * LinearLayoutManager. Tapping any row opens MeetingDetailsActivity with no extras, and the back
 * area closes the screen; Util.isDoubleClick screens both taps.
 */
package cyronor.tenx_steel.activitys.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.adapter.MeetingAdapter;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.utils.Util;

@SuppressLint("Registered")
public class MeetingActivity extends BaseActivity implements View.OnClickListener{
    private RecyclerView meetingRecyclerView;

    /**
     * Image addresses that feed the adapter, filled once in initData.
     */
    private List<String> list;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_meeting;
    }

    @Override
    protected void initView() {
        RelativeLayout titleItem = (RelativeLayout)findViewById(R.id.title_item);
        ImmersionBar.setTitleBar(this, titleItem);
        RelativeLayout leftTopImage = (RelativeLayout) findViewById(R.id.left_top_image);
        leftTopImage.setVisibility(View.VISIBLE);
        leftTopImage.setOnClickListener(this);
        TextView topTitle = (TextView) findViewById(R.id.top_title);
        topTitle.setText("活动/会议");
        meetingRecyclerView = (RecyclerView)findViewById(R.id.meetingRecyclerView);
    }

    @Override
    protected void initData() {
        // Seven fixed entries in which two addresses repeat; no network call supplies this data.
        list = new ArrayList<>();
        list.add("http://p2.so.qhimgs1.com/t014a39bd9c52ac5ab2.jpg");
        list.add("http://p0.so.qhimgs1.com/t011757b9b5d2c1cd74.jpg");
        list.add("http://p3.so.qhimgs1.com/t01325552ca71d88863.jpg");
        list.add("http://p0.so.qhimgs1.com/t011757b9b5d2c1cd74.jpg");
        list.add("http://p3.so.qhimgs1.com/t01325552ca71d88863.jpg");
        list.add("http://p0.so.qhimgs1.com/t011757b9b5d2c1cd74.jpg");
        list.add("http://p3.so.qhimgs1.com/t01325552ca71d88863.jpg");

        MeetingAdapter meetingAdapter = new MeetingAdapter();
        meetingAdapter.setNewData(list);
        // isFirstOnly(false) makes the scale-in animation run each time a row scrolls into view,
        // not only on its first showing.
        meetingAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        meetingAdapter.isFirstOnly(false);
        meetingRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        meetingRecyclerView.setAdapter(meetingAdapter);

        // The tapped position is not passed on, so every row opens the same details screen.
        meetingAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap for which Util.isDoubleClick returns true is ignored, which avoids opening
                // two details screens.
                if (!Util.isDoubleClick()) {
                    Intent intent = new Intent(MeetingActivity.this,MeetingDetailsActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The same repeat-tap guard applies to the back area.
        if (!Util.isDoubleClick()) {
            switch (v.getId()){
                case R.id.left_top_image:
                    finish();
                    break;
            }
        }

    }
}

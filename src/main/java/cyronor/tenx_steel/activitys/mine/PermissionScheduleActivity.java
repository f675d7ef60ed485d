/*
 * Shows a list of permission entries in a RecyclerView with a header and back button. initView
 * finds the views, and initData fills the list with fixed sample values and only then attaches the
 * layout manager and PermissionScheduleAdapter. The back button closes the screen unless
 * Util.isDoubleClick flags the click.
 */
package cyronor.tenx_steel.activitys.mine;

import android.annotation.SuppressLint;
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
import cyronor.tenx_steel.adapter.PermissionScheduleAdapter;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.bean.PermissionBean;
import cyronor.tenx_steel.utils.Util;

@SuppressLint("Registered")
public class PermissionScheduleActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Given to the adapter through setNewData in initData; it is filled only there.
     */
    private List<PermissionBean> list = new ArrayList<>();
    /**
     * Found in initView; initData sets its layout manager and adapter, so initView must run first.
     */
    private RecyclerView permissionRecyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_permission_schedule;
    }

    @Override
    protected void initView() {
        RelativeLayout titleItem = (RelativeLayout) findViewById(R.id.title_item);
        ImmersionBar.setTitleBar(PermissionScheduleActivity.this,titleItem);
        RelativeLayout leftTopImage = (RelativeLayout) findViewById(R.id.left_top_image);
        leftTopImage.setOnClickListener(this);
        TextView topTitle = (TextView) findViewById(R.id.top_title);
        topTitle.setText("权限时间表");
        permissionRecyclerView = (RecyclerView) findViewById(R.id.permissionRecyclerView);

    }

    @Override
    protected void initData() {
        // Only one bean is created: each pass sets the same fields to the same values and adds it
        // again, so the list ends with five references to one object.
        PermissionBean permissionBean = new PermissionBean();
        for (int i = 0; i <5 ; i++) {
            permissionBean.setName("监测预警-螺纹钢");
            permissionBean.setContent("1年2个月12天");
            permissionBean.setDeadline("2018年9月30日");
            permissionBean.setCumulativeDuration("3年2个月23天");
            list.add(permissionBean);
        }
        PermissionScheduleAdapter permissionScheduleAdapter = new PermissionScheduleAdapter(this);
        permissionRecyclerView.setLayoutManager(new LinearLayoutManager(PermissionScheduleActivity.this));
        permissionScheduleAdapter.setNewData(list);
        // Rows scale in as they appear, and with isFirstOnly(false) the animation plays again
        // whenever a row scrolls back into view.
        permissionScheduleAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        permissionScheduleAdapter.isFirstOnly(false);
        permissionRecyclerView.setAdapter(permissionScheduleAdapter);

    }

    @Override
    public void onClick(View v) {
        // Any click flagged by Util.isDoubleClick is ignored, so a rapid second tap on back does
        // nothing.
        if (!Util.isDoubleClick()){
            switch (v.getId()){
                case R.id.left_top_image:
                    finish();
                    break;
            }
        }
    }
}

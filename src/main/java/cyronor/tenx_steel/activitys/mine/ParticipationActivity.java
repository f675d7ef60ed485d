/*
 * Shows a static screen with a titled header, a visible back button and a submit button. Both
 * buttons pass clicks to onClick, which ignores any click Util.isDoubleClick flags and otherwise
 * closes the screen when the back button is pressed.
 */
package cyronor.tenx_steel.activitys.mine;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.utils.Util;

public class ParticipationActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_participation;
    }

    @Override
    protected void initView() {
        RelativeLayout titleItem = (RelativeLayout) findViewById(R.id.title_item);
        ImmersionBar.setTitleBar(ParticipationActivity.this,titleItem);
        RelativeLayout leftTopImage = (RelativeLayout) findViewById(R.id.left_top_image);
        // The back button is made visible explicitly here, which the other screens in this package
        // do not do.
        leftTopImage.setVisibility(View.VISIBLE);
        leftTopImage.setOnClickListener(this);
        TextView topTitle = (TextView) findViewById(R.id.top_title);
        topTitle.setText("报名参会");
        Button submit=(Button)findViewById(R.id.submit);
        submit.setOnClickListener(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Any click flagged by Util.isDoubleClick is dropped before the view id is checked.
        if (!Util.isDoubleClick()){
            switch (v.getId()){
                case R.id.left_top_image:
                    finish();
                    break;
            }

        }
    }
}

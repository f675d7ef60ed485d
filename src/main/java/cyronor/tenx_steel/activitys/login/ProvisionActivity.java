/*
 * Shows the registration agreement: initView sets the immersive title bar, the page title and a
 * back button that finishes the activity, and initData appends the bundled Provision.txt asset to
 * the text view line by line.
 */
package cyronor.tenx_steel.activitys.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.base.BaseActivity;

/**
 * 协议界面
 */

public class ProvisionActivity extends BaseActivity implements View.OnClickListener {
    private TextView procisionText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_procision;
    }

    @Override
    protected void initView() {
        procisionText = (TextView) findViewById(R.id.procisionText);
       /* 初始化标题栏*/
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title_item);
        ImmersionBar.setTitleBar(this, titleLayout);
        TextView topTitle = (TextView) findViewById(R.id.top_title);
        topTitle.setText("注册协议");
        RelativeLayout leftTopImage = (RelativeLayout) findViewById(R.id.left_top_image);
        leftTopImage.setOnClickListener(this);
        ((ImageView) findViewById(R.id.image_left)).setImageResource(R.mipmap.back);

    }

    @Override
    protected void initData() {
        InputStream open = null;
        try {
            // Read as UTF-8 with readLine, which drops line endings, so each line is appended back
            // with "\n".
            open = getAssets().open("Provision.txt");
            BufferedReader br = new BufferedReader(new InputStreamReader(open, "UTF-8"));
            String str= null;
            int i=0;
            while ((str=br.readLine())!=null){
                //最多读取500行
                if(i!=500){
                    i++;
                }else{
                    break;
                }
                procisionText.append(str+"\n");
            }

        } catch (IOException e) {
            // On a read error the text already appended stays on screen.
            e.printStackTrace();
        } finally {
            // Closing the asset stream in finally covers both the normal end and errors; br and
            // its reader wrap this stream and are not closed separately.
            if (open != null) {
                try {
                    open.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_image: {
                finish();
                break;
            }

            default:
                break;
        }

    }
}

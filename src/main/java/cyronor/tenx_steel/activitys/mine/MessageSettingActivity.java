/*
 * Lets the user turn four kinds of push messages on or off and keeps the choices in
 * SharedPreferences under "futuresSwitch", "importanceSwitch", "messageSwitch" and "systemSwitch"
 * as "1" or "0". initView reads the stored values to set each SwitchView, treating an empty value
 * as on. Each toggle saves its own key, then getData reads all four keys again and sends the full
 * set to updatePushSettings. A notice below the switches shows its first character in red.
 */
package cyronor.tenx_steel.activitys.mine;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;
import cyronor.tenx_steel.utils.Util;
import cyronor.tenx_steel.view.SwitchView;

public class MessageSettingActivity extends BaseActivity implements View.OnClickListener{
    private TextView messageNotice ;
    private SwitchView futuresSwitch ;
    private SwitchView importanceSwitch ;
    private SwitchView messageSwitch ;
    private SwitchView systemSwitch ;

    IRequestServer requestServer = new RequestServerImpl() ;

    /**
     * Values sent to updatePushSettings in futures, importance, message, system order, each "1" or
     * "0".
     */
    private String qh,zx,dx,xt ;

    /**
     * Raw stored strings for the four switches, refreshed in initView and getData.
     */
    private String flag0 ;
    private String flag1 ;
    private String flag2 ;
    private String flag3 ;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_setting;
    }

    @Override
    protected void initView() {
        messageNotice = (TextView) findViewById(R.id.setting_message_notice);

        RelativeLayout title_item = (RelativeLayout) findViewById(R.id.title_item);
        ImmersionBar.setTitleBar(this,title_item);

        RelativeLayout left_top_image = (RelativeLayout) findViewById(R.id.left_top_image);
        left_top_image.setOnClickListener(this);

        TextView top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText("消息设置");

        futuresSwitch = (SwitchView) findViewById(R.id.setting_futures_action_button);
        importanceSwitch = (SwitchView) findViewById(R.id.setting_importance_button);
        messageSwitch = (SwitchView) findViewById(R.id.setting_message_button);
        systemSwitch = (SwitchView) findViewById(R.id.setting_system_button);

        // Each switch gets its own listener instance, but they share one class that branches on
        // the view id.
        futuresSwitch.setOnStateChangedListener(new SwitchStateChangedListener());
        importanceSwitch.setOnStateChangedListener(new SwitchStateChangedListener());
        messageSwitch.setOnStateChangedListener(new SwitchStateChangedListener());
        systemSwitch.setOnStateChangedListener(new SwitchStateChangedListener());

        // Keys are read in futures, importance, message, system order, matching flag0 to flag3.
        flag0 =  SharedPreferencesUtil.getString(this, "futuresSwitch", SharedPreferencesUtil.datastore);
        flag1 =   SharedPreferencesUtil.getString(this, "importanceSwitch", SharedPreferencesUtil.datastore);
        flag2 =   SharedPreferencesUtil.getString(this, "messageSwitch", SharedPreferencesUtil.datastore);
        flag3 =   SharedPreferencesUtil.getString(this, "systemSwitch", SharedPreferencesUtil.datastore);
        // A switch is off only when its value is neither "1" nor empty: "0" turns it off, while
        // "1" or "" leaves it on, so a fresh install shows all four on.
        if(!"1".equals(flag0)&& !"".equals(flag0)){
            futuresSwitch.toggleSwitch(false);
        }else{
            futuresSwitch.toggleSwitch(true);
        }
        if(!"1".equals(flag1)&& !"".equals(flag1)){
            importanceSwitch.toggleSwitch(false);
        }else{
            importanceSwitch.toggleSwitch(true);
        }

        if(!"1".equals(flag2)&& !"".equals(flag2)){
            messageSwitch.toggleSwitch(false);
        }else{
            messageSwitch.toggleSwitch(true);
        }

        if(!"1".equals(flag3)&& !"".equals(flag3)){
            systemSwitch.toggleSwitch(false);
        }else{
            systemSwitch.toggleSwitch(true);
        }
    }


    @Override
    protected void initData() {
        // notice is declared below this method but set by its field initializer at construction,
        // so it is filled before initData runs.
        SpannableString spannableString = new SpannableString(notice);
        // Colours only the span from index 0 to 1, the leading asterisk.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0000")),0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageNotice.setText(spannableString);
    }
    private String notice = "*以上消息关闭后将不会收到APP信息提醒，为保证您及时收到重要市场信息，强烈建议开启。";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_top_image:
                finish();//返回键
                break;
        }
    }

    /**
     * Maps each switch to its preference key, saves "1" when turned on or "0" when turned off,
     * then syncs with the server.
     */
    class SwitchStateChangedListener implements SwitchView.OnStateChangedListener{

        @Override
        public void toggleToOn(SwitchView switchView) {
            switch (switchView.getId()){
                case R.id.setting_futures_action_button:
                    // The switch is set to its new state before the value is stored.
                    switchView.toggleSwitch(true);
                    SharedPreferencesUtil.put(MessageSettingActivity.this, "futuresSwitch", "1" ,SharedPreferencesUtil.datastore );
                    // getData must follow the put, since it reads the freshly stored value back.
                    getData();

                    break;
                case R.id.setting_importance_button:
                    switchView.toggleSwitch(true);
                    SharedPreferencesUtil.put(MessageSettingActivity.this, "importanceSwitch", "1" ,SharedPreferencesUtil.datastore );
                    getData();
                    break;
                case R.id.setting_message_button:
                    switchView.toggleSwitch(true);
                    SharedPreferencesUtil.put(MessageSettingActivity.this, "messageSwitch", "1" ,SharedPreferencesUtil.datastore );
                    getData();

                    break;
                case R.id.setting_system_button:
                    switchView.toggleSwitch(true);
                    SharedPreferencesUtil.put(MessageSettingActivity.this, "systemSwitch", "1" ,SharedPreferencesUtil.datastore );
                    getData();
                    break;
                default:
                    break;
            }
        }

        /**
         * Mirrors toggleToOn with false and "0".
         */
        @Override
        public void toggleToOff(SwitchView switchView) {
            switch (switchView.getId()){
                case R.id.setting_futures_action_button:
                    switchView.toggleSwitch(false);
                    SharedPreferencesUtil.put(MessageSettingActivity.this, "futuresSwitch", "0" ,SharedPreferencesUtil.datastore );
                    getData();
                    break;
                case R.id.setting_importance_button:
                    switchView.toggleSwitch(false);
                    SharedPreferencesUtil.put(MessageSettingActivity.this, "importanceSwitch", "0" ,SharedPreferencesUtil.datastore );
                    getData();
                    break;
                case R.id.setting_message_button:
                    switchView.toggleSwitch(false);
                    SharedPreferencesUtil.put(MessageSettingActivity.this, "messageSwitch", "0" ,SharedPreferencesUtil.datastore );
                    getData();
                    break;
                case R.id.setting_system_button:
                    switchView.toggleSwitch(false);
                    SharedPreferencesUtil.put(MessageSettingActivity.this, "systemSwitch", "0" ,SharedPreferencesUtil.datastore );
                    getData();
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Reads all four stored values again so each request carries the full set, not only the switch
     * that changed.
     */
    private void getData(){
        flag0 =  SharedPreferencesUtil.getString(this, "futuresSwitch", SharedPreferencesUtil.datastore);
        flag1 =   SharedPreferencesUtil.getString(this, "importanceSwitch", SharedPreferencesUtil.datastore);
        flag2 =   SharedPreferencesUtil.getString(this, "messageSwitch", SharedPreferencesUtil.datastore);
        flag3 =   SharedPreferencesUtil.getString(this, "systemSwitch", SharedPreferencesUtil.datastore);
        // Same rule as initView: for example, futures switched off stores "0", so qh becomes "0",
        // while never-touched keys read empty and send "1".
        if(!"1".equals(flag0) && !"".equals(flag0)){
            qh = "0" ;
        }else{
            qh = "1" ;
        }
        if(!"1".equals(flag1) && !"".equals(flag1)){
           zx = "0" ;
        }else{
            zx = "1" ;
        }
        if(!"1".equals(flag2) && !"".equals(flag2)){
            dx = "0" ;
        }else{
            dx = "1" ;
        }
        if(!"1".equals(flag3) && !"".equals(flag3)){
          xt = "0" ;
        }else{
            xt = "1" ;
        }

        // A successful reply is ignored; a failure is shown through Util.prompt, and the stored
        // switch values stay as saved.
        requestServer.updatePushSettings(this, qh, zx, dx, xt, new WebServiceCallBack() {
            @Override
            public void callBack(String result) {

            }

            @Override
            public void callBackError(String error, String message) {
                Util.prompt(MessageSettingActivity.this, error, message);
            }
        });
    }
}

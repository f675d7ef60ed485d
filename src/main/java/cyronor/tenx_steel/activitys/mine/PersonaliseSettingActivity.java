/*
 * Shows a settings screen where the user picks enterprise types and steel varieties loaded from
 * the server, then sends the picks back. initData fetches the settings and fills a RecyclerView
 * with one row per variety group, while addHeader makes a second fetch for the type tags shown in
 * a header row. The two selection sets, setList for type ids and pzsList for variety ids, are
 * shared by the activity and its tag adapters, which add and remove ids as tags toggle. The tag
 * flag decides whether server-checked items start selected; reset clears everything, turns the
 * flag off and reloads, and carryOut joins both sets and submits them.
 */
package cyronor.tenx_steel.activitys.mine;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.bean.EventbusBean;
import cyronor.tenx_steel.bean.settings.Pzs;
import cyronor.tenx_steel.bean.settings.SettingBean;
import cyronor.tenx_steel.bean.settings.Types;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.AppToast;
import cyronor.tenx_steel.utils.Constant;
import cyronor.tenx_steel.utils.Util;

@SuppressLint("Registered")
public class PersonaliseSettingActivity extends BaseActivity implements View.OnClickListener {

    private TextView reset;
    private TextView carryOut;
    private TagFlowLayout settingTF;
    private TagFlowLayout tagFlowLayout;
    private RecyclerView settingRecyclerView;
    /**
     * Serves three calls: the settings fetch in initData, the second fetch in addHeader, and the
     * update in getData.
     */
    IRequestServer requestServer = new RequestServerImpl();
    private List<Pzs> list = new ArrayList<>();
    private PersonaliseSettingAdapter personaliseSettingAdapter;
    private List<Types> tabs=new ArrayList<>();
    /**
     * True until the first reset; once false, every later load ignores the server's checked flags,
     * so the screen starts with nothing selected.
     */
    private boolean tag =true;
    /**
     * Ids of the selected enterprise types, changed only by MyTabAdapter's onSelected and
     * unSelected and read when carryOut is tapped.
     */
    private Set<Integer> setList = new HashSet<>();
    /**
     * Ids of the selected varieties across all rows; being a set, an id picked in two places is
     * still sent once.
     */
    private Set<Integer> pzsList=new HashSet<>();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_personalise_setting;
    }
    @SuppressLint("ResourceAsColor")
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initView() {
         // With "设置" only the title is set; with "注册" the title is blanked and the right button,
         // which just finishes, is shown; any other value or null leaves the layout as inflated.
         String type=getIntent().getStringExtra("type");
        RelativeLayout titleItem=findViewById(R.id.title_item);
        ImmersionBar.setTitleBar(this,titleItem);
        RelativeLayout leftTopImage=findViewById(R.id.left_top_image);
        leftTopImage.setOnClickListener(this);
        RelativeLayout rightTopImage=findViewById(R.id.right_top_image);
        TextView right_title=findViewById(R.id.right_title);
        TextView top_title=findViewById(R.id.top_title);
        if("设置".equals(type)){
            top_title.setText("个性化设置");
        }else if("注册".equals(type)){
            top_title.setText("");
            rightTopImage.setVisibility(View.VISIBLE);
            rightTopImage.setOnClickListener(this);
            right_title.setVisibility(View.VISIBLE);
        }

        reset = findViewById(R.id.reset);
        reset.setOnClickListener(this);
        carryOut = findViewById(R.id.carryOut);
        carryOut.setOnClickListener(this);
        settingRecyclerView = findViewById(R.id.settingRecyclerView);

    }

    @Override
    protected void initData() {
        requestServer.getSettings(this, new WebServiceCallBack() {
            @Override
            public void callBack(String result) {
                Log.e("TAG", "callBack: "+result );
                Gson gson = new Gson();
                BackMessage<SettingBean> back = gson.fromJson(result, new TypeToken<BackMessage<SettingBean>>() {
                }.getType());
                // The whole list is replaced on every load, so rows never carry over from an
                // earlier response.
                PersonaliseSettingActivity.this.list = back.getData().getPzs();
                if (tag) {
                    for (Pzs p : PersonaliseSettingActivity.this.list) {
                        for (int i = 0; i < p.getChildren().size(); i++) {
                            // Any flag other than "0", null included, counts as checked.
                            if (!"0".equals(p.getChildren().get(i).getChecked())) {
                                pzsList.add(Integer.valueOf(p.getChildren().get(i).getId()));
                            }
                        }
                    }
                }
                // A new adapter per load means a reset drops the old rows and the old header
                // together; addHeader runs before setNewData so the type tags sit above the
                // variety rows.
                personaliseSettingAdapter = new PersonaliseSettingAdapter(false);
                addHeader(personaliseSettingAdapter);
                personaliseSettingAdapter.setNewData(PersonaliseSettingActivity.this.list);
                settingRecyclerView.setLayoutManager(new LinearLayoutManager(PersonaliseSettingActivity.this));
                settingRecyclerView.setAdapter(personaliseSettingAdapter);
                if (personaliseSettingAdapter != null) {
                    personaliseSettingAdapter.notifyDataSetChanged();
                }

            }
            @Override
            public void callBackError(String error, String message) {
                Util.prompt(PersonaliseSettingActivity.this,error,message);
            }
        });
    }

    @Override
    public void onClick(View v) {
   // Taps that Util.isDoubleClick reports as repeats are ignored, so a fast second tap cannot
   // submit or reload twice.
   if(!Util.isDoubleClick()){
       switch (v.getId()){
           case R.id.left_top_image:
               finish();
               break;
           case R.id.right_top_image:
               finish();
               break;
           case R.id.reset:
               reset.setBackgroundResource(R.color.NavyBlue);
               reset.setTextColor(getResources().getColor(R.color.colorWhite));
               carryOut.setTextColor(getResources().getColor(R.color.black));
               carryOut.setBackgroundResource(R.color.Navy);

               // All three collections are emptied before reloading: tabs because addHeader
               // appends to it and would otherwise show every type tag twice, and the two id sets
               // so nothing stale is submitted.
               setList.clear();
               pzsList.clear();
               tabs.clear();
               // Must be set before initData so both callbacks skip restoring the server's checked
               // state.
               tag=false;
               initData();
               break;
           case R.id.carryOut:
               carryOut.setBackgroundResource(R.color.NavyBlue);
               carryOut.setTextColor(getResources().getColor(R.color.colorWhite));
               reset.setTextColor(getResources().getColor(R.color.black));
               reset.setBackgroundResource(R.color.Navy);

               // Each id is followed by a comma, so {3, 7} becomes "3,7,"; the order is whatever
               // the HashSet iterates in.
               String types="";
               for (Integer item:setList) {
                   types+=item+",";
               }
               String pzs="";
               for (Integer item:pzsList) {
                   pzs+=item+",";
               }
               // Types are checked first, so when both sets are empty only the type prompt
               // appears.
               if("".equals(types)){
                   AppToast.SToast(this,"请选择您的企业类型");
               }else if("".equals(pzs)){
                   AppToast.SToast(this,"请选择您关注的钢铁品种");
               }else{
                   getData(pzs,types);
               }
               break;
       }
   }
    }

    private void getData(String pzs, String types) {
        requestServer.updateSettings(this, pzs, types, new WebServiceCallBack() {
            @Override
            public void callBack(String result) {
                AppToast.SToast(PersonaliseSettingActivity.this,"定制成功");
                EventbusBean bean=new EventbusBean();
                // The event goes out before finish so any subscriber hears the settings changed
                // while this screen closes.
                bean.setIndex(Constant.ONE_ZERO_ZERO_ONE);
                EventBus.getDefault().post(bean);
                finish();
            }

            @Override
            public void callBackError(String error, String message) {
                Util.prompt(PersonaliseSettingActivity.this,error,message);
            }
        });
    }

    private void addHeader(PersonaliseSettingAdapter personaliseSettingAdapter) {
        // The header view is built and attached right away, but its tags appear only when this
        // second request returns.
        View view = View.inflate(this, R.layout.setting_layout0, null);
        settingTF = view.findViewById(R.id.settingTF);
        requestServer.getSettings(this, new WebServiceCallBack() {
            @Override
            public void callBack(String result) {
                Gson gson = new Gson();
                BackMessage<SettingBean> back = gson.fromJson(result, new TypeToken<BackMessage<SettingBean>>() {
                }.getType());
                    // Appends rather than replaces; only the reset branch empties tabs.
                    for (int i=0;i<back.getData().getTypes().size();i++) {
                        tabs.add(back.getData().getTypes().get(i));
                    }

                    final MyTabAdapter myTabAdapter = new MyTabAdapter(tabs);
                 settingTF.setAdapter(myTabAdapter);
                // Holds positions, not ids: if the second and fifth types are checked, the set is
                // {1, 4}.
                Set<Integer> set=new HashSet<>();
                for (int i=0;i<back.getData().getTypes().size();i++){
                    if(!"0".equals(back.getData().getTypes().get(i).getChecked())){
                        set.add(i);
                    }
                }
                // Only the first load restores the server's picks; after a reset the header starts
                // empty.
                if(tag)
                myTabAdapter.setSelectedList(set);
            }

            @Override
            public void callBackError(String error, String message) {
                Util.prompt(PersonaliseSettingActivity.this,error,message);
            }
        });
        // Runs before the request above completes, so the header is added empty and filled in
        // later.
        personaliseSettingAdapter.addHeaderView(view);
    }

    class MyTabAdapter extends TagAdapter<Types> {
        public MyTabAdapter(List<Types> datas) {
            super(datas);
            // Keeps the same list passed to the parent so a tag position can be mapped back to its
            // type id.
            ty=datas;
        }
        private List<Types> ty;
        @Override
        public View getView(FlowLayout parent, int position, Types tabsInformation) {
            View view = LayoutInflater.from(PersonaliseSettingActivity.this).inflate(R.layout.item_tabs_informations, null);
            TextView itemTabsText = view.findViewById(R.id.itemTabsText);
            itemTabsText.setText(tabsInformation.getName());
            return itemTabsText;
        }
        @Override
        public void onSelected(int position, View view) {
            super.onSelected(position, view);
            // Stores the type's id, not the position, so setList matches what the server expects.
            setList.add(Integer.valueOf(ty.get(position).getId()));
        }

        @Override
        public void unSelected(int position,View view) {
            super.unSelected(position,view);
            setList.remove(Integer.valueOf(ty.get(position).getId()));
        }
    }
    class VarietyTabAdapter extends TagAdapter<Types> {
        public VarietyTabAdapter(List<Types> datas,boolean isOpen) {
            super(datas);
            this.datas=datas;
            this.isOpen=isOpen;
        }
        List<Types> datas;
        private boolean isOpen;
        @Override
        public View getView(FlowLayout parent, int position, Types tabsInformation) {
        View view = LayoutInflater.from(PersonaliseSettingActivity.this).inflate(R.layout.item_tabs_informations, null);
        TextView itemTabsText = view.findViewById(R.id.itemTabsText);
        itemTabsText.setText(tabsInformation.getName());
            return itemTabsText;
        }
        /**
         * Flips the row between collapsed and expanded and recomputes selected positions from
         * pzsList, so picks survive the change in visible count; children with ids [10, 11, 12,
         * 13, 14] and pzsList {14} give the set {4}.
         */
        public void refursh(boolean isOpen) {
            this.isOpen = isOpen;
            Set<Integer> set = new HashSet<>();
            for (int i = 0; i < datas.size(); i++) {
                if (pzsList.contains(Integer.valueOf(datas.get(i).getId()))) {
                    set.add(i);
                }
            }
            setSelectedList(set);
        }
        @Override
        public int getCount() {
            // Collapsed rows show at most four tags: seven children show 4, three children show 3;
            // an open row shows all seven.
            int count = 4;
            if (isOpen) {
                //展开状态下获取list的长度
                count = super.getCount();
            } else {
                //默认状态下设置的最大数量
                if (datas.size()<=4){
                    count=datas.size();
                }
            }
            return count;
        }
        @Override
        public void onSelected(int position, View view) {
            super.onSelected(position, view);
            // Adds to the activity-wide set, so picks from every row end up in one list at submit
            // time.
            pzsList.add(Integer.valueOf(datas.get(position).getId()));
        }

        @Override
        public void unSelected(int position,View view) {
            super.unSelected(position,view);
            pzsList.remove(Integer.valueOf(datas.get(position).getId()));
        }
    }




    public class PersonaliseSettingAdapter extends BaseQuickAdapter<Pzs, BaseViewHolder> {
        /**
         * This is one flag for the whole adapter, shared by all rows. A tap on a row sets it from
         * that row's own expanded state.
         */
        private boolean isOpen;

        public PersonaliseSettingAdapter(boolean isOpen) {
            super(R.layout.setting_layout);
            this.isOpen = isOpen;
        }

        @Override
        protected void convert(BaseViewHolder helper, Pzs item) {
            helper.setText(R.id.textTile, item.getName());
            // Overwritten on each bind, so the field only ever points at the last row bound.
            tagFlowLayout = (TagFlowLayout) helper.getView(R.id.tagFlowLayout);
            LinearLayout textAll = (LinearLayout) helper.getView(R.id.textAll);
            ImageView image = (ImageView) helper.getView(R.id.image);
            // Copies only id and name; the checked flag is dropped because selection here comes
            // from pzsList, which already holds the server's picks on first load.
            List<Types> mtab=new ArrayList<>();
            for(int i=0;i<item.getChildren().size();i++){
                Types types=new Types();
                types.setId(item.getChildren().get(i).getId());
                types.setName(item.getChildren().get(i).getName());
                mtab.add(types);
            }
            // Every bind starts the row collapsed, whatever state it was in before it scrolled
            // away.
            final VarietyTabAdapter myTabAdapter = new VarietyTabAdapter(mtab,false);
            tagFlowLayout.setAdapter(myTabAdapter);
            // Positions of this row's children whose ids are already in pzsList, so a rebound row
            // shows the same picks.
            Set<Integer> set=new HashSet<>();
            for (int i=0;i<item.getChildren().size();i++){
                if(pzsList.contains(Integer.valueOf(item.getChildren().get(i).getId()))){
                        Types types=new Types();
                        types.setId(item.getChildren().get(i).getId());
                    set.add(i);
                }
            }
            myTabAdapter.setSelectedList(set);
            //点击缩放线性布局的时候
            textAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice reads this row's own adapter state; the lower icon marks a
                    // collapsed row and the upper icon an expanded one.
                    if (myTabAdapter.isOpen){
                        isOpen = false;
                        image.setBackgroundResource(R.mipmap.lower);
                    }else {
                        isOpen = true;
                        image.setBackgroundResource(R.mipmap.upper);
                    }
                    // Passes the shared flag just written, so this row's adapter takes the new
                    // state and redraws its tags.
                    myTabAdapter.refursh(isOpen);
                }
            });
        }

    }
}

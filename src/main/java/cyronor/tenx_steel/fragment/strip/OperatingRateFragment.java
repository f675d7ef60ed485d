/*
 * Shows one indicator category (the "name" argument) for one product menu (the "title" argument)
 * as an expandable list of groups with their rows, and opens OperatingRateActivity with a tapped
 * row's values. initView reads both arguments and hands the adapter the two lists, which are later
 * filled in place. initData loads the ad banner and calls getData, whose callback refills the
 * lists and notifies the adapter. Group i in list pairs with child list i in datas, so both must
 * stay the same length and order.
 */
package cyronor.tenx_steel.fragment.strip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.activitys.OperatingRateActivity;
import cyronor.tenx_steel.adapter.OperatingRateExpandableAdapter;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.bean.OperatingRate;
import cyronor.tenx_steel.bean.OperatingRateGroup;
import cyronor.tenx_steel.fragment.LazyLoadFragment;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.AdInfoUtil;

public class OperatingRateFragment extends LazyLoadFragment {
    private ExpandableListView expandableListView;
    IRequestServer requestServer = new RequestServerImpl();
    private String title,
            name;    //  传过来的title字段
    private OperatingRateExpandableAdapter operatingRateExpandableAdapter;
    /**
     * Group headers only (title and tableName); their rows sit in datas at the same index.
     */
    private List<OperatingRateGroup> list = new ArrayList<>();
    private List<List<OperatingRate>> datas = new ArrayList<>();
    private ConvenientBanner stripConvenientBanner;

    @Override
    protected int getLayoutId() {
        return R.layout.operating_rate_fragment;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Each OperatingRateFragment created by StripFragment gets a bundle holding both "title"
        // and "name".
        Bundle bundle = getArguments();
        //  title：主菜单类型
        //  name：开工率／日产量／库存／成本利润
        title = bundle.getString("title");
        name = bundle.getString("name");

        RelativeLayout relativeLayout = view.findViewById(R.id.rl_vip_permissions);
        expandableListView = view.findViewById(R.id.expandableListView);
        // The adapter gets these list objects before they hold data, so getData must fill them in
        // place and never reassign them.
        operatingRateExpandableAdapter = new OperatingRateExpandableAdapter(getActivity(), name, title, list, datas);
        expandableListView.setGroupIndicator(null);
        expandableListView.setAdapter(operatingRateExpandableAdapter);
        // Returning true in both branches marks every child click as handled, including the iron
        // ore cost-profit case that opens nothing.
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                //  铁矿石 成本利润不能展开
                if ("铁矿石".equals(title) && "成本利润".equals(name)) {

                } else {
                    Intent intent = new Intent(getActivity(), cyronor.tenx_steel.activitys.OperatingRateActivity.class);
                    intent.putExtra("titleName", name);
                    // groupPosition indexes datas and list together, which relies on getData
                    // adding to both in step.
                    intent.putExtra("nCode", datas.get(groupPosition).get(childPosition).getnCode());
                    intent.putExtra("tableName", list.get(groupPosition).getTableName());
                    intent.putExtra("nodeName", datas.get(groupPosition).get(childPosition).getNodeName());
                    intent.putExtra("rq", datas.get(groupPosition).get(childPosition).getRq());
                    intent.putExtra("data", datas.get(groupPosition).get(childPosition).getData());
                    intent.putExtra("chg", datas.get(groupPosition).get(childPosition).getChg());
                    intent.putExtra("range", datas.get(groupPosition).get(childPosition).getRange());
                    intent.putExtra("highest", datas.get(groupPosition).get(childPosition).getHighest());
                    intent.putExtra("lowest", datas.get(groupPosition).get(childPosition).getLowest());;
                    startActivity(intent);
                }
                return true;
            }
        });
        stripConvenientBanner = view.findViewById(R.id.stripConvenientBanner);
    }

    @Override
    protected void initData() {
        AdInfoUtil.adInfo(getActivity(), "价格列表页", stripConvenientBanner);

        // 请求网络数据
        getData(name, title);
    }

    @Override
    protected void stopLoad() {
        // Both lists are emptied when loading stops; the next getData call fills them again.
        list.clear();
        datas.clear();
    }

    //调用接口获取数据
    private void getData(String name, String productName) {
        // Clearing first keeps a repeated request from appending a second copy of every group.
        list.clear();
        datas.clear();
        requestServer.getindexDataList(getActivity(), name, productName, new BaseActivity.WebServiceCallBack() {
            @Override
            public void callBack(String result) {
                Gson gson = new Gson();
                // The TypeToken keeps the nested generic type, so Gson builds typed groups and
                // rows rather than plain maps.
                BackMessage<List<OperatingRateGroup<List<OperatingRate>>>> backMessage = gson.fromJson(result, new TypeToken<BackMessage<List<OperatingRateGroup<List<OperatingRate>>>>>() {
                }.getType());

                // With no data both lists stay empty, and the adapter is still notified so the
                // list shows nothing.
                if (backMessage.getData() != null) {
                    for (int i = 0; i < backMessage.getData().size(); i++) {
                        // Example: a reply with two groups holding 3 and 1 rows gives list size 2
                        // and datas [[3 rows], [1 row]].
                        OperatingRateGroup operatingRateGroup = new OperatingRateGroup();
                        operatingRateGroup.setTitle(backMessage.getData().get(i).getTitle());
                        operatingRateGroup.setTableName(backMessage.getData().get(i).getTableName());
                        list.add(operatingRateGroup);
                        datas.add(backMessage.getData().get(i).getData());
                    }
                }

                operatingRateExpandableAdapter.notifyDataSetChanged();
            }

            // Errors are ignored, leaving the lists as cleared above.
            @Override
            public void callBackError(String flag, String name) {

            }
        });
    }
}

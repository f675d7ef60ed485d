/*
 * Maps a tab name from Constant to the fragment that shows it. The synthesis tab gets a
 * SynthesisFragment. Each of the ten other tab names gets a fresh StripFragment whose arguments
 * carry a "title" string with the category's Chinese name, so one fragment class serves all those
 * categories.
 */
package cyronor.tenx_steel.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cyronor.tenx_steel.fragment.SynthesisFragment;
import cyronor.tenx_steel.fragment.strip.StripFragment;

public class FragmentFactory {
    public static Fragment createForNoExpand(String name) {
        Fragment fragment = null;
        // equals is called on the argument, so a null name throws NullPointerException. Every
        // match builds a new fragment; nothing is cached between calls.
        if (name.equals(Constant.tabSynthesis)) {    //综合
            fragment = new SynthesisFragment();
        } else if (name.equals(Constant.tabBillet)) {    //钢坯
            // The title goes in under the key "title" through putSerializable; the fragment reads
            // its category from that argument.
            Bundle bundle = new Bundle();
            bundle.putSerializable("title", "钢坯");
            fragment = new StripFragment();
            fragment.setArguments(bundle);
        } else if (name.equals(Constant.tabChar)) {    //煤焦
            Bundle bundle = new Bundle();
            bundle.putSerializable("title", "煤焦");
            fragment = new StripFragment();
            fragment.setArguments(bundle);
        } else if (name.equals(Constant.tabIronOre)) {    //铁矿石
            Bundle bundle = new Bundle();
            bundle.putSerializable("title", "铁矿石");
            fragment = new StripFragment();
            fragment.setArguments(bundle);
        } else if (name.equals(Constant.tabPipe)) {    //管材
            Bundle bundle = new Bundle();
            bundle.putSerializable("title", "管材");
            fragment = new StripFragment();
            fragment.setArguments(bundle);
        } else if (name.equals(Constant.tabPlate)) {    //板材
            Bundle bundle = new Bundle();
            bundle.putSerializable("title", "板材");
            fragment = new StripFragment();
            fragment.setArguments(bundle);
        } else if (name.equals(Constant.tabProfile)) {    //型钢
            Bundle bundle = new Bundle();
            bundle.putSerializable("title", "型钢");
            fragment = new StripFragment();
            fragment.setArguments(bundle);
        } else if (name.equals(Constant.tabScrapAlloy)) {    //废钢/合金
            Bundle bundle = new Bundle();
            bundle.putSerializable("title", "废钢/合金");
            fragment = new StripFragment();
            fragment.setArguments(bundle);
        } else if (name.equals(Constant.tabStrip)) {    //带钢
            Bundle bundle = new Bundle();
            bundle.putSerializable("title", "带钢");
            fragment = new StripFragment();
            fragment.setArguments(bundle);
        } else if (name.equals(Constant.tabThread)) {    //螺纹钢
            Bundle bundle = new Bundle();
            bundle.putSerializable("title", "螺纹钢");
            fragment = new StripFragment();
            fragment.setArguments(bundle);
        } else if (name.equals(Constant.tabWire)) {    //线材
            Bundle bundle = new Bundle();
            bundle.putSerializable("title", "线材");
            fragment = new StripFragment();
            fragment.setArguments(bundle);
        }
        // A name that matches none of the tabs leaves fragment null, so callers must handle a null
        // return.
        return fragment;
    }

}

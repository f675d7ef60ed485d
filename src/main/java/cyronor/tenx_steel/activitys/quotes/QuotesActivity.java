/*
 * Switches between a quotes page and an index page inside one container, using two tab-like
 * buttons at the top. initView first reuses any fragments the FragmentManager already holds under
 * the tags "quotes" and "index". It then uses the "code" intent extra to pick the first page, and
 * later taps go through onClick. Each page is added once and then toggled with hide and show, so a
 * hidden fragment keeps its view and state, and every switch restyles both buttons so that exactly
 * one looks selected.
 */
package cyronor.tenx_steel.activitys.quotes;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.fragment.quotes.IndexFragment;
import cyronor.tenx_steel.fragment.quotes.QuotesFragment;

public class QuotesActivity extends BaseActivity implements View.OnClickListener {
    private TextView quotesText, indexText;
    private RelativeLayout quotes, index;
    /**
     * Eager instances that initView swaps for the tagged fragments when the FragmentManager
     * already holds them, as after the activity is recreated; this keeps a second copy from being
     * added to the same container.
     */
    private QuotesFragment quotesFragment = new QuotesFragment();
    private IndexFragment indexFragment = new IndexFragment();
    private FragmentManager manager;
    /**
     * Reassigned before every switch, because a FragmentTransaction can be committed only once.
     */
    private FragmentTransaction transaction;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quotes;
    }

    @Override
    protected void initView() {
        quotes = findViewById(R.id.quotes);
        quotesText = findViewById(R.id.quotesText);
        index = findViewById(R.id.index);
        indexText = findViewById(R.id.indexText);
        Intent intent = getIntent();
        String code = intent.getStringExtra("code");
        String tableName = intent.getStringExtra("tableName");
        String menuName = intent.getStringExtra("menuName");
        String nodeId = intent.getStringExtra("nodeId");
        String flag = intent.getStringExtra("flag");
        manager = getSupportFragmentManager();
        // These lookup tags must match the ones passed to transaction.add below.
        Fragment restoredQuotes = manager.findFragmentByTag("quotes");
        if (restoredQuotes instanceof QuotesFragment) {
            quotesFragment = (QuotesFragment) restoredQuotes;
        }
        Fragment restoredIndex = manager.findFragmentByTag("index");
        if (restoredIndex instanceof IndexFragment) {
            indexFragment = (IndexFragment) restoredIndex;
        }
        // "行情" opens on the quotes page and "指数" on the index page; any other code, including
        // null, commits nothing and leaves the container empty until a button is tapped.
        if ("行情".equals(code)) {
            transaction = manager.beginTransaction();
            if (!quotesFragment.isAdded()) {
                transaction.add(R.id.fragment_content, quotesFragment, "quotes");
            }
            if (indexFragment.isAdded()) {
                transaction.hide(indexFragment);
            }
            transaction.show(quotesFragment);
            transaction.commit();
            // The selected button gets white text on bg_bule_radius, and the other gets #333333
            // text on item_normal0.
            quotesText.setTextColor(Color.parseColor("#ffffff"));
            indexText.setTextColor(Color.parseColor("#333333"));
            quotes.setBackgroundResource(R.drawable.bg_bule_radius);
            index.setBackgroundResource(R.drawable.item_normal0);
        } else if ("指数".equals(code)) {
            // The four remaining extras are forwarded to the index page as its arguments.
            Bundle bundle = new Bundle();
            bundle.putSerializable("tableName", tableName);
            bundle.putSerializable("menuName", menuName);
            bundle.putSerializable("nodeId", nodeId);
            bundle.putSerializable("flag", flag);
            transaction = manager.beginTransaction();
            if (!indexFragment.isAdded()) {
                transaction.add(R.id.fragment_content, indexFragment, "index");
                // Arguments are attached only when the fragment is being added in this
                // transaction, so a restored index fragment keeps the arguments it already had.
                indexFragment.setArguments(bundle);
            }
            if (quotesFragment.isAdded()) {
                transaction.hide(quotesFragment);
            }
            transaction.show(indexFragment);
            transaction.commit();
            indexText.setTextColor(Color.parseColor("#ffffff"));
            quotesText.setTextColor(Color.parseColor("#333333"));
            index.setBackgroundResource(R.drawable.bg_bule_radius);
            quotes.setBackgroundResource(R.drawable.item_normal0);
        }
        quotes.setOnClickListener(this);
        index.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        // Both cases follow the same steps for the tapped page: add it under its tag if it is not
        // yet added, hide the other page if present, show it, commit, then restyle both buttons.
        switch (view.getId()) {
            case R.id.index:
                if (indexFragment == null) {
                    indexFragment = new IndexFragment();
                }
                if (!indexFragment.isAdded()) {
                    transaction.add(R.id.fragment_content, indexFragment, "index");
                }
                if (quotesFragment.isAdded()) {
                    transaction.hide(quotesFragment);
                }
                transaction.show(indexFragment);
                // On this path the bundle carries only flag "1", replacing any bundle built from
                // the intent extras.
                Bundle bundle=new Bundle();
                bundle.putSerializable("flag","1");
                indexFragment.setArguments(bundle);
                transaction.commit();
                index.setBackgroundResource(R.drawable.bg_bule_radius);
                quotes.setBackgroundResource(R.drawable.item_normal0);
                quotesText.setTextColor(Color.parseColor("#333333"));
                indexText.setTextColor(Color.parseColor("#ffffff"));
                break;
            case R.id.quotes:
                if (quotesFragment == null) {
                    quotesFragment = new QuotesFragment();
                }
                if (!quotesFragment.isAdded()) {
                    transaction.add(R.id.fragment_content, quotesFragment, "quotes");
                }
                if (indexFragment.isAdded()) {
                    transaction.hide(indexFragment);
                }
                transaction.show(quotesFragment);
                transaction.commit();
                quotes.setBackgroundResource(R.drawable.bg_bule_radius);
                index.setBackgroundResource(R.drawable.item_normal0);
                quotesText.setTextColor(Color.parseColor("#ffffff"));
                indexText.setTextColor(Color.parseColor("#333333"));
                break;
        }
    }
}

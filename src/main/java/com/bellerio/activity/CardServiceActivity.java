/*
 * Shows a screen with two fragments stacked in one container and switches between them like tabs,
 * with a right-side title action that opens SellCardActivity. onCreate builds the views, then the
 * fragments, then the click listener, so the arrays exist before anything reads them. index is the
 * tab asked for and currentIndex the tab on screen; setSelectTab brings the display in line with
 * index and then makes the two equal. Only the first tab's text and image views are looked up, so
 * slot 1 of tvs and ivs stays null.
 */
package com.bellerio.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.client.R;
import com.bellerio.activity.base.BaseActivity;

public class CardServiceActivity extends BaseActivity implements View.OnClickListener
{

    private static final String TAG = "CardDisCountActivity"; // 日志标志

    private TextView[] tvs; // tab标志
    private ImageView[] ivs; // tab标志

    private FragmentPersonSellCard fpsc;
    private FragmentNetSellCard fnsc;

    private Fragment[] fragments;

    private int index = -1; // 当前需要显示的tabIndex

    private int currentIndex = -1; // 当前显示的tabIndex

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content,
        // otherwise it throws, so this call must stay above the next line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layer_cardservice);
        setTitle(R.string.cardservice, true, 1, R.drawable.ic_btn_back, true, 0, R.string.sellcard);

        // initView has to come first: initListener reads tvs[0], and initView sets both indexes to
        // 0 to match the fragment that initDate shows.
        initView();
        initDate();
        initListener();
        registerBack();
        rightDo();

    }

    @Override
    protected void rightDoWhat()
    {
        // Overrides the base class hook and opens the sell-card screen through openActivity.
        openActivity(SellCardActivity.class);
    }

    private void initListener()
    {
        tvs[0].setOnClickListener(this);
    }

    private void initDate()
    {
        fpsc = new FragmentPersonSellCard();
        fnsc = new FragmentNetSellCard();
        fragments = new Fragment[] { fpsc, fnsc };
        // A single transaction adds both fragments to the same container and hides the second, so
        // fragments[0] is the visible one, matching currentIndex 0.
        getSupportFragmentManager().beginTransaction().add(R.id.layout_myorder, fpsc).add(R.id.layout_myorder, fnsc).hide(fnsc).show(fpsc).commit();
    }

    private void initView()
    {

        tvs = new TextView[2];
        tvs[0] = (TextView) this.findViewById(R.id.tv_personsellcard);
        tvs[0].setSelected(true);

        ivs = new ImageView[2];
        ivs[0] = (ImageView) this.findViewById(R.id.iv_one);
        ivs[0].setVisibility(View.VISIBLE);

        currentIndex = 0;
        index = 0;

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_personsellcard:
                index = 0;
                if (index != currentIndex)
                {
                    this.setSelectTab();
                    ivs[0].setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 切换tab时 显示对应的Fragment并改变tab选中状态
     */
    public void setSelectTab()
    {
        // When index already equals currentIndex, no transaction is made and only the selection
        // flags below are reset.
        if (currentIndex != index)
        {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragments[currentIndex]);
            // A fragment that is already added is only shown again, because adding it a second
            // time would make the fragment manager throw.
            if (!fragments[index].isAdded())
            {
                trx.add(R.id.layout_myorder, fragments[index]);
            }
            trx.show(fragments[index]).commit();

        }
        // Reads tvs at both indexes, so each of those slots must hold a view.
        tvs[currentIndex].setSelected(false);
        tvs[index].setSelected(true);

        currentIndex = index;

    }

    @Override
    protected void onResume()
    {
        // Logs under TAG each time the activity resumes, before the base class runs its own resume
        // step.
        DebugManager.printlni(TAG, "卡折扣模块开启");
        super.onResume();
    }

}

package com.bellerio.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brabebex.android.client.R;
import com.bellerio.activity.base.BaseFragment;

/**
 * Second tab of CardServiceActivity (网上售卡). The server offers no list for it, so the tab shows
 * only its empty notice.
 */
public class FragmentNetSellCard extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	return inflater.inflate(R.layout.bellerio_fragment_sellcardtwo, container, false);
    }
}

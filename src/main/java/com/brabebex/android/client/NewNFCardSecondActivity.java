/*
 * Shows the recharge animation screen: it loads the card_animation frame animation into the image
 * view and starts it as soon as the activity is created.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;

public class NewNFCardSecondActivity extends Activity {

	// 充值动画
	private ImageView mCardAnimationIV;
	private AnimationDrawable animationDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_nfcard_second);

		mCardAnimationIV = (ImageView) findViewById(R.id.card_animationIV);
		mCardAnimationIV.setImageResource(R.anim.card_animation);
		// The cast requires the resource to inflate to an AnimationDrawable.
		animationDrawable = (AnimationDrawable) mCardAnimationIV.getDrawable();
		animationDrawable.start();
	}

}

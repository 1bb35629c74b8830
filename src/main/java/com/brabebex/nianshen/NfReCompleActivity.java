/*
 * Shows the result of an annual card inspection, using the RechargeFiniInfo and NianShenRecord
 * parcelables passed in the launching intent. On success, which means getFinishorno() equals
 * "YES", it computes an extended validity date from the static date fields in CityRechargeMess and
 * hides the retry button. On failure it shows the failure texts and icon and offers the next
 * button. Both the button and the back key just close the screen with a roll-down animation.
 */
package com.brabebex.nianshen;

import android.app.Activity;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabebex.nianshen.vo.NianShenRecord;
import com.brabebex.nianshen.vo.RechargeFiniInfo;
import com.renriro.reutil.CityRechargeMess;
import com.brabebex.reutil.VeDate;

public final class NfReCompleActivity extends Activity implements
		View.OnClickListener {
	private static final String TAG = "NfReCompleActvity";

	private LinearLayout ll_recharge_confirm, ll_waring_failure;
	private LinearLayout rl_tv_validity;
	private TextView tv_title, tv_content;
	private ImageView tv_image;
	private TextView tv_validity, tv_num, tv_name, tv_card_no;
	private Button btn_next;

	private SoundPool soundPool;
	
	RechargeFiniInfo mrfi;
	private NianShenRecord nianShenRecord;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		setContentView(R.layout.activity_recharge_completedsy);
		overridePendingTransition(R.anim.roll_up, R.anim.roll);// 动画效果
		// Clears the shared pass_hb field every time this result screen opens.
		CityRechargeMess.pass_hb = "";
		mrfi = new RechargeFiniInfo();
		mrfi = (RechargeFiniInfo)getIntent().getParcelableExtra("finishdata");
		nianShenRecord = (NianShenRecord)getIntent().getParcelableExtra("nianShenRecord");
		initView();
		// Without "finishdata" the views stay at their layout defaults.
		if(mrfi != null)
		showData();
	}
	private void showData() {
		// Needs the "nianShenRecord" extra, because its name and cover number fill the header rows
		// in both outcomes.
		tv_name.setText(nianShenRecord.getName());
		tv_num.setText(nianShenRecord.getCardcoverno());
		// Any value other than "YES", including a different case, takes the failure branch.
		if(mrfi.getFinishorno().equals("YES")){
			btn_next.setVisibility(View.GONE);
			ll_waring_failure.setVisibility(View.GONE);
					// 0表示当前日期
			 if(VeDate.getDateFromToday(0).after(VeDate.strToDate1(CityRechargeMess.nianshenDate))){
				 String str = VeDate.dateToStr(VeDate.getDateFromToday(0));
					// Only the leading four characters of today's date string are treated as the
					// year and incremented. The rest of the string is appended unchanged.
					int year = Integer.valueOf(str.substring(0, 4));
					year = year+1;
					tv_validity.setText(year + str.substring(4, str.length()));
				}else{
					// Prefers nianshenDateOld when it is set. An empty string falls back to
					// nianshenDate.
					if(!CityRechargeMess.nianshenDateOld.equals("")){
						// Expects an eight-digit year-month-day string. It adds one to the year
						// and rebuilds the date as year-month-day joined by dashes, and a shorter
						// string throws.
						int year = Integer.valueOf(CityRechargeMess.nianshenDateOld.substring(0, 4));
						year = year+1;
						tv_validity
						.setText(year + "-" + CityRechargeMess.nianshenDateOld.substring(4, 6) + "-"
								+ CityRechargeMess.nianshenDateOld.substring(6, 8));
					}else{
						int year = Integer.valueOf(CityRechargeMess.nianshenDate.substring(0, 4));
						year = year+1;
						tv_validity
						.setText(year + "-" + CityRechargeMess.nianshenDate.substring(4, 6) + "-"
								+ CityRechargeMess.nianshenDate.substring(6, 8));
					}
					
				}
			tv_title.setText("年审成功");
			tv_content.setText("年审成功");
			tv_image.setImageResource(R.drawable.ns_sueess_icon);
		}else{
			btn_next.setVisibility(View.VISIBLE);
			tv_validity.setText("延长一年失败");
			// The whole validity row is hidden, so the failure text written above is not visible
			// to the user.
			rl_tv_validity.setVisibility(View.GONE);
			tv_title.setText("年审失败");
			tv_content.setText("年审失败");
			tv_image.setImageResource(R.drawable.ns_fail_icon);
		}
	}
	private void initView() {
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		tv_validity = (TextView) findViewById(R.id.tv_validity);	
		rl_tv_validity = (LinearLayout) findViewById(R.id.rl_tv_validity);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_name = (TextView) findViewById(R.id.tv_name);
		ll_recharge_confirm = (LinearLayout) findViewById(R.id.ll_recharge_confirm);
		ll_waring_failure = (LinearLayout) findViewById(R.id.ll_waring_failure);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_image = (ImageView) findViewById(R.id.tv_image);
		 // Tapping the confirm area closes the screen without the roll-down exit animation used by
		 // the button and the back key.
		 ll_recharge_confirm.setOnClickListener(new View.OnClickListener() {

			 public void onClick(View v) {
				 finish();
				 finish();
			 }
		 });
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first press of a back key closes the screen. Auto-repeated back events return
		// false without being passed to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			finish();
			overridePendingTransition(0, R.anim.roll_down);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_next) {
			finish();
			overridePendingTransition(0, R.anim.roll_down);
		} 
	}

	boolean inceaCard = false;

}

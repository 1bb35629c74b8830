/*
 * Puts a fixed set of shop markers on a Baidu map, draws each marker's title as red text beside
 * it, and shows a shared popup when a marker is tapped. The constructor turns hard-coded
 * decimal-degree pairs into GeoPoints and stores one OverlayItem per shop in mGeoList, then calls
 * populate(), which builds the overlay's items through size() and createItem(i). The list order is
 * also the item index, so the index handed to onTap(int) picks the matching title and snippet.
 * Both tap handlers work on a popup view and map view held in static fields of DoHaerBinActivity,
 * so those must be set up before any tap arrives.
 */
package com.brabebex.android.client;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义Itemized继承该类，用于显示哈尔滨多个坐标
 */
class OverItemH extends ItemizedOverlay<OverlayItem> {

	/**
	 * Backing store for the overlay: createItem(i) and size() read it directly, so the index of an
	 * entry is its item index. It is public, so after changing it from outside, updateOverlay()
	 * must be called before the map reflects the change.
	 */
	public List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	/**
	 * Kept so draw() can re-apply the bottom-centre bounds after the superclass has drawn the
	 * markers.
	 */
	private Drawable marker;
	private Context mContext;

    // 构造函数
	public OverItemH(Drawable marker, Context context, int nums) {
		// boundCenterBottom sets the drawable's bounds so the marker's bottom-centre sits on the
		// GeoPoint, making the pin tip mark the location instead of the image's corner.
		super(boundCenterBottom(marker));
		this.marker = marker;
		mContext = context;

        //构造第1个点的坐标
		double mLat1 = 45.762903;
		// Coordinates are in decimal degrees, latitude first. Pair n becomes GeoPoint pn below,
		// and pn goes to list index n-1.
		double mLon1 = 126.627835;

        //构造第2个点的坐标
		double mLat2 = 45.7548;
		double mLon2 = 126.598059;

        //构造第3个点的坐标
		double mLat3 = 45.751701;
		double mLon3 = 126.603915;

        //构造第4个点的坐标
		double mLat4 = 45.763849;
		double mLon4 = 126.600733;

        //构造第5个点的坐标
		double mLat5 = 45.773128;
		double mLon5 = 126.713879;

        //构造第6个点的坐标
		double mLat6 = 45.720882;
		double mLon6 = 126.569739;

        //构造第7个点的坐标
		double mLat7 = 45.724253;
		double mLon7 = 126.565857;

        //构造第8个点的坐标
		double mLat8 = 45.754693;
		double mLon8 = 126.623159;

        //构造第9个点的坐标
		double mLat9 = 45.730623;
		double mLon9 = 126.691591;

        //构造第10个点的坐标
		double mLat10 = 45.746398;
		double mLon10 = 126.662361;

        //构造第11个点的坐标
		double mLat11 = 45.798061;
		double mLon11 = 126.664513;

        //构造第12个点的坐标
		double mLat12 = 45.790895;
		double mLon12 = 126.663328;

        //构造第13个点的坐标
		double mLat13 = 45.717194;
		double mLon13 = 126.66306;

        //构造第14个点的坐标
		double mLat14 = 45.705422;
		double mLon14 = 126.653087;

        //构造第15个点的坐标
		double mLat15 = 45.731022;
		double mLon15 = 126.711334;

        //构造第16个点的坐标
		double mLat16 = 45.896918;
		double mLon16 = 126.590701;

        //构造第17个点的坐标
		double mLat17 = 45.87564;
		double mLon17 = 126.555724;

        //构造第18个点的坐标
		double mLat18 = 45.727233;
		double mLon18 = 126.631702;

        //构造第19个点的坐标
		double mLat19 = 45.79291;
		double mLon19 = 126.712349;

        //构造第20个点的坐标
		double mLat20 = 45.744273;
		double mLon20 = 126.658857;

        //构造第21个点的坐标
		double mLat21 = 45.748016;
		double mLon21 = 126.679081;

        //构造第22个点的坐标
		double mLat22 = 45.73735;
		double mLon22 = 126.681815;

        //构造第23个点的坐标
		double mLat23 = 45.781819;
		double mLon23 = 126.704551;

        //构造第24个点的坐标
		double mLat24 = 45.789756;
		double mLon24 = 126.702199;

        //构造第25个点的坐标
		double mLat25 = 45.744226;
		double mLon25 = 126.629881;

        //构造第26个点的坐标
		double mLat26 = 45.769211;
		double mLon26 = 126.706166;

        //构造第27个点的坐标
		double mLat27 = 45.794615;
		double mLon27 = 126.691191;

        //构造第28个点的坐标
		double mLat28 = 45.768262;
		double mLon28 = 126.629438;

        //构造第29个点的坐标
		double mLat29 = 45.772518;
		double mLon29 = 126.623546;

        //构造第30个点的坐标
		double mLat30 = 45.735792;
		double mLon30 = 126.651894;

        //构造第31个点的坐标
		double mLat31 = 45.728319;
		double mLon31 = 126.717034;

        //构造第32个点的坐标
		double mLat32 = 45.697305;
		double mLon32 = 126.699866;

        //构造第33个点的坐标
		double mLat33 = 45.786487;
		double mLon33 = 126.69885;

        //构造第34个点的坐标
		double mLat34 = 45.720275;
		double mLon34 = 126.67766;

        //构造第35个点的坐标
		double mLat35 = 45.738464;
		double mLon35 = 126.710477;

        //构造第36个点的坐标
		double mLat36 = 45.68232;
		double mLon36 = 126.561635;

        //构造第37个点的坐标
		double mLat37 = 45.790338;
		// The 37th pair is declared for every call but only turned into a point inside the nums ==
		// 37 branch below.
		double mLon37 = 126.660934;

		// GeoPoint takes integer microdegrees, so each degree value is scaled by 1E6 and cast. For
		// example, 45.762903 gives 45762903. The cast drops any fraction rather than rounding it.
		GeoPoint p1 = new GeoPoint((int) (mLat1 * 1E6), (int) (mLon1 * 1E6));
		GeoPoint p2 = new GeoPoint((int) (mLat2 * 1E6), (int) (mLon2 * 1E6));
		GeoPoint p3 = new GeoPoint((int) (mLat3 * 1E6), (int) (mLon3 * 1E6));
		GeoPoint p4 = new GeoPoint((int) (mLat4 * 1E6), (int) (mLon4 * 1E6));
		GeoPoint p5 = new GeoPoint((int) (mLat5 * 1E6), (int) (mLon5 * 1E6));
		GeoPoint p6 = new GeoPoint((int) (mLat6 * 1E6), (int) (mLon6 * 1E6));
		GeoPoint p7 = new GeoPoint((int) (mLat7 * 1E6), (int) (mLon7 * 1E6));
		GeoPoint p8 = new GeoPoint((int) (mLat8 * 1E6), (int) (mLon8 * 1E6));
		GeoPoint p9 = new GeoPoint((int) (mLat9 * 1E6), (int) (mLon9 * 1E6));
		GeoPoint p10 = new GeoPoint((int) (mLat10 * 1E6), (int) (mLon10 * 1E6));
		GeoPoint p11 = new GeoPoint((int) (mLat11 * 1E6), (int) (mLon11 * 1E6));
		GeoPoint p12 = new GeoPoint((int) (mLat12 * 1E6), (int) (mLon12 * 1E6));
		GeoPoint p13 = new GeoPoint((int) (mLat13 * 1E6), (int) (mLon13 * 1E6));
		GeoPoint p14 = new GeoPoint((int) (mLat14 * 1E6), (int) (mLon14 * 1E6));
		GeoPoint p15 = new GeoPoint((int) (mLat15 * 1E6), (int) (mLon15 * 1E6));
		GeoPoint p16 = new GeoPoint((int) (mLat16 * 1E6), (int) (mLon16 * 1E6));
		GeoPoint p17 = new GeoPoint((int) (mLat17 * 1E6), (int) (mLon17 * 1E6));
		GeoPoint p18 = new GeoPoint((int) (mLat18 * 1E6), (int) (mLon18 * 1E6));
		GeoPoint p19 = new GeoPoint((int) (mLat19 * 1E6), (int) (mLon19 * 1E6));
		GeoPoint p20 = new GeoPoint((int) (mLat20 * 1E6), (int) (mLon20 * 1E6));
		GeoPoint p21 = new GeoPoint((int) (mLat21 * 1E6), (int) (mLon21 * 1E6));
		GeoPoint p22 = new GeoPoint((int) (mLat22 * 1E6), (int) (mLon22 * 1E6));
		GeoPoint p23 = new GeoPoint((int) (mLat23 * 1E6), (int) (mLon23 * 1E6));
		GeoPoint p24 = new GeoPoint((int) (mLat24 * 1E6), (int) (mLon24 * 1E6));
		GeoPoint p25 = new GeoPoint((int) (mLat25 * 1E6), (int) (mLon25 * 1E6));
		GeoPoint p26 = new GeoPoint((int) (mLat26 * 1E6), (int) (mLon26 * 1E6));
		GeoPoint p27 = new GeoPoint((int) (mLat27 * 1E6), (int) (mLon27 * 1E6));
		GeoPoint p28 = new GeoPoint((int) (mLat28 * 1E6), (int) (mLon28 * 1E6));
		GeoPoint p29 = new GeoPoint((int) (mLat29 * 1E6), (int) (mLon29 * 1E6));
		GeoPoint p30 = new GeoPoint((int) (mLat30 * 1E6), (int) (mLon30 * 1E6));
		GeoPoint p31 = new GeoPoint((int) (mLat31 * 1E6), (int) (mLon31 * 1E6));
		GeoPoint p32 = new GeoPoint((int) (mLat32 * 1E6), (int) (mLon32 * 1E6));
		GeoPoint p33 = new GeoPoint((int) (mLat33 * 1E6), (int) (mLon33 * 1E6));
		GeoPoint p34 = new GeoPoint((int) (mLat34 * 1E6), (int) (mLon34 * 1E6));
		GeoPoint p35 = new GeoPoint((int) (mLat35 * 1E6), (int) (mLon35 * 1E6));
		GeoPoint p36 = new GeoPoint((int) (mLat36 * 1E6), (int) (mLon36 * 1E6));

		// Each title is what draw() paints on the map and what onTap shows in show_location. Each
		// snippet holds an address line and a phone line split by \n, and onTap shows it in
		// show_dress.
		mGeoList.add(new OverlayItem(p1, "微利超市地德里店",
				"地址：地德里街92号\n电话:0451-84526854"));
		mGeoList.add(new OverlayItem(p2, "微利和松店", "地址:河松街60号\n电话:0451-87391191"));
		mGeoList.add(new OverlayItem(p3, "微利建国店", "地址:建国街277号\n电话:0451-84843355"));
		mGeoList.add(new OverlayItem(p4, "微利河清店", "地址:河清街77号\n电话:0451-84603907"));
		mGeoList.add(new OverlayItem(p5, "微利和平店", "地址:南直路311号\n电话:0451-82406605"));
		mGeoList.add(new OverlayItem(p6, "微利齿轮店", "地址:城乡路405号\n电话:0451-84316848"));
		mGeoList.add(new OverlayItem(p7, "微利新城店", "地址:工农大街651号\n电话:0451-84801238"));
		mGeoList.add(new OverlayItem(p8, "微利大民兴店", "地址:大民兴街38号\n电话:0451-84510907"));
		mGeoList.add(new OverlayItem(p9, "微利香坊店", "地址:香坊大街49号\n电话:0451-55660557"));
		mGeoList.add(new OverlayItem(p10, "微利文府店", "地址:和平二道街副78号\n电话:0451-82630450"));
		mGeoList.add(new OverlayItem(p11, "微利江畔店", "地址:道外北十八道街70-80商服\n电话:0451-88969121"));
		mGeoList.add(new OverlayItem(p12, "微利南新店", "地址:道外南新街43号\n电话:0451-88957675"));
		mGeoList.add(new OverlayItem(p13, "微利健康店", "地址:健康路副52-3号\n电话:0451-87391192"));
		mGeoList.add(new OverlayItem(p14, "微利育林店", "地址:育林街5号\n电话:0451-86698750"));
		mGeoList.add(new OverlayItem(p15, "微利果园店", "地址:果园新城E8栋\n电话:0451-55111696"));
		mGeoList.add(new OverlayItem(p16, "微利南京路店",
				"地址:南京路与利民东二道街交口\n电话:0451-57369231"));
		mGeoList.add(new OverlayItem(p17, "微利利民店", "地址:利民学院路泓林金色地标9栋\n电话:0451-87363700"));
		mGeoList.add(new OverlayItem(p18, "微利延兴店", "地址:林兴路28号\n电话:0451-86357361"));
		mGeoList.add(new OverlayItem(p19, "微利南棵店", "地址:道外南棵二道街170号\n电话:0451-58935756"));
		mGeoList.add(new OverlayItem(p20, "微利民生路店", "地址:民生路315号\n电话:0451-87551165"));
		mGeoList.add(new OverlayItem(p21, "微利赣水路店", "地址:赣水路332号\n电话:0451-55170422"));
		mGeoList.add(new OverlayItem(p22, "微利三辅店", "地址:三辅街113号\n电话:0451-55632037"));
		mGeoList.add(new OverlayItem(p23, "建国药店大有坊店",
				"地址:宏伟路169号\n电话:0451-83042273"));
		mGeoList.add(new OverlayItem(p24, "建国药店宏伟店", "地址:宏伟路60号\n电话:0451-83383035"));
		mGeoList.add(new OverlayItem(p25, "建国药店汉祥店", "地址:汉祥街46号\n电话:0451-83105012"));
		mGeoList.add(new OverlayItem(p26, "建国药店淮河店", "地址:淮河路149号\n电话:0451-57817832"));
		mGeoList.add(new OverlayItem(p27, "建国药店太平大街（龙卫大药房)",
				"地址:太平大街296号\n电话:13000000000"));
		mGeoList.add(new OverlayItem(p28, "建国药店安宁店", "地址:抚顺街18号\n电话:0451-86104441"));
		mGeoList.add(new OverlayItem(p29, "微利经纬店", "地址:道里区经纬街4道街42号\n电话:0451-87633096"));
		mGeoList.add(new OverlayItem(p30, "微利文治店", "地址:文治街8号\n电话:0451-87966592"));
		mGeoList.add(new OverlayItem(p31, "微利融汇1店",
				"地址:香坊油坊街9号水木兰亭小区\n电话:0451-55120544"));
		mGeoList.add(new OverlayItem(p32, "微利2号融汇店",
				"地址:香坊区华北路立汇美罗湾3期小区主入口10栋-5号\n电话:0451-87956712"));
		mGeoList.add(new OverlayItem(p33, "微利宏图店", "地址:宏图街270号\n电话:0451-57660435"));
		mGeoList.add(new OverlayItem(p34, "微利旭升店",
				"地址:香坊区旭升街110号2号商服\n电话:0451-87957726"));
		mGeoList.add(new OverlayItem(p35, "微利长安城店", "地址:南直路357号\n电话:0451-82451593"));
		mGeoList.add(new OverlayItem(p36, "微利融汇2号店",
				"地址:王岗金海城14栋4号\n电话:0451-87543312"));


        //只有请求37个点时才加入第37个点
		if (nums == 37) {
			GeoPoint p37 = new GeoPoint((int) (mLat37 * 1E6),
					(int) (mLon37 * 1E6));
			mGeoList.add(new OverlayItem(p37, "建国药店凤凰店",
					"南新街46号\n电话:0451-88966878"));
		}

		// populate() must come after the list is complete, because it reads size() and
		// createItem(i) once to build the items. Points added later stay invisible until
		// updateOverlay() runs.
		populate(); // createItem(int)方法创建item
	}

    //供外部使用的刷新itemized方法
	public void updateOverlay() {
		// Re-reads size() and createItem(i), so edits made to mGeoList after construction show up
		// on the map.
		this.populate();
	}

	// 重写方法，实现在地图上画点以及文字
	@Override
	public void draw(android.graphics.Canvas canvas, MapView mapView,
			boolean shadow) {

        //获取投影，用于经纬度与屏幕坐标的转换
        Projection projection = mapView.getProjection();

		// Walks the items from last to first. The projection maps each item's GeoPoint to screen
		// pixels for this frame, so the labels follow the map as it pans and zooms.
		for (int i = size() - 1; i >= 0; i--) {
            //获取每一个坐标点
			OverlayItem overLayItem = getItem(i);
            // 绘制item的标题
			String snippet = overLayItem.getTitle();
            //将经纬度坐标经过映射转化为xy坐标
			Point point = projection.toPixels(overLayItem.getPoint(), null);

            // 画文字的画笔
			Paint paintText = new Paint();
			// A new Paint is made for every item, always red with a text size of 20 pixels.
			paintText.setColor(Color.RED);
			paintText.setTextSize(20);

			// The text baseline sits at the point's y and starts 30 pixels to its left. A point at
			// (200, 150) gets its title drawn from (170, 150), roughly centred over the
			// bottom-anchored marker.
			canvas.drawText(snippet, point.x - 30, point.y, paintText);
		}

		// The superclass draws the marker drawables after the labels, so a marker covers any label
		// it overlaps.
		super.draw(canvas, mapView, shadow);

		// 调整一下图标，使所有图标都粘贴在地图上
		boundCenterBottom(marker);
	}

	/**
	 * Called by populate(): item i is simply mGeoList entry i, with no copying.
	 */
	@Override
	protected OverlayItem createItem(int i) {
		return mGeoList.get(i);
	}

	/**
	 * Must agree with createItem. populate() asks for exactly this many items, so the list size
	 * sets how many markers appear.
	 */
	@Override
	public int size() {
		return mGeoList.size();
	}

	/**
	 * 处理点击事件 由于图层类中的事件触发相应比地图层中的早、所以可以在此处屏蔽点击相应<br>
	 * 该方法可以处理选中的标注物品，进行下一步操作
	 */
	@Override
	protected boolean onTap(int i) {
		// Focusing the tapped item lets the overlay treat it as the selected marker.
		setFocus(mGeoList.get(i));

		// 处理事件
		GeoPoint pt = mGeoList.get(i).getPoint();
		// Moves the shared popup onto the tapped point. BOTTOM_CENTER anchors the popup's
		// bottom-centre at the GeoPoint, and WRAP_CONTENT sizes it to its text.
		DoHaerBinActivity.mMapView.updateViewLayout(DoHaerBinActivity.mPopView, new MapView.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, pt,
				MapView.LayoutParams.BOTTOM_CENTER));
		DoHaerBinActivity.mPopView.setVisibility(View.VISIBLE);
		// 处理弹出框
		TextView show_location = (TextView) DoHaerBinActivity.mPopView
				.findViewById(R.id.show_location);
		// The title goes into show_location. The same local variable is then reused for the
		// show_dress view.
		show_location.setText(mGeoList.get(i).getTitle());

		DoHaerBinActivity.mPopView.setVisibility(View.VISIBLE);
		// The snippet's \n keeps the address and phone on separate lines inside the popup.
		show_location = (TextView) DoHaerBinActivity.mPopView.findViewById(R.id.show_dress);
		show_location.setText(mGeoList.get(i).getSnippet());
		// Returning true reports the tap as handled by this overlay.
		return true;
	}

	// 处理点击事件
	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		// Any tap on the map first hides the popup. The superclass then hit-tests the markers, and
		// if the tap lands on one it calls onTap(int), which shows the popup again for that shop.
		DoHaerBinActivity.mPopView.setVisibility(View.GONE);
		return super.onTap(point, mapView);
	}
}

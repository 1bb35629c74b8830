/*
 * Shows a Baidu map centred on one of three cities, switched from a popup menu opened by the
 * top-right button, whose label then names the city. The map manager lives on the application
 * object so it is shared: onCreate and onResume create it when absent and start it, and onPause
 * stops it. The last chosen point is kept in a field so onResume can re-centre on it, and the
 * static map and popup views are dropped in onDestroy.
 */
package com.brabebex.android.client;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;

public class DoNanChangActivity  extends MapActivity{


	private Button right_btn_line ;
	GeoPoint point;
	/**
	 * Static, so they outlive the activity; onDestroy clears them only when they belong to this
	 * instance.
	 */
	static MapView mMapViewH = null;
	static View mPopViewH = null;
	private ImageView back_up;
	private TitlePopup titlePopup;
	int iZoom = 0;
	OverItemT overitem = null;

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(R.anim.roll_up, R.anim.roll);
		setContentView(R.layout.layer_dodo_line_city);
		// Must run before the item listener is set on titlePopup further down, which would
		// otherwise still be null.
		init();
		right_btn_line = (Button) findViewById(R.id.right_btn_line);
		back_up = (ImageView) findViewById(R.id.back_up);

		BMapApiDemoApp app = (BMapApiDemoApp)this.getApplication();

		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(BMapApiDemoApp.mStrKey, new BMapApiDemoApp.MyGeneralListener());
		}

		app.mBMapMan.start();

		// Binds the shared manager to this activity before the MapView is looked up and
		// configured.
		super.initMapActivity(app.mBMapMan);
		mMapViewH = (MapView)findViewById(R.id.bmapView);



		mMapViewH.setBuiltInZoomControls(true);
		mMapViewH.setDrawOverlayWhenZooming(true);

		// GeoPoint takes latitude and longitude as integer microdegrees, so 28689071 means
		// 28.689071 degrees.
		point = new GeoPoint(28689071, 115886629);
		mMapViewH.getController().setCenter(point);
		Drawable markbeijing = getResources().getDrawable(R.drawable.cs);
		// Gives the marker a size equal to its natural dimensions so the overlay can draw it.
		markbeijing.setBounds(0, 0, markbeijing.getIntrinsicWidth(), markbeijing.getIntrinsicHeight());
		overitem = new OverItemT(markbeijing, this,112);
		mMapViewH.getOverlays().add(overitem);
		// Inflated once, pinned to the map's top-left and kept hidden until something shows it.
		mPopViewH = super.getLayoutInflater().inflate(R.layout.popview, null);
		mMapViewH.addView(mPopViewH, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT,
				null, MapView.LayoutParams.TOP_LEFT));
		mPopViewH.setVisibility(View.GONE);

		iZoom = mMapViewH.getZoomLevel();

		right_btn_line.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				titlePopup.show(v);
			}
		});

		back_up.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});




        titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {

			@Override
			public void onItemClick(ActionItem item, int position) {
				// Positions follow the order of the addAction calls in init, 0, 1 and 2; any other
				// position leaves the map and label as they are.
				switch (position) {
				case 0:
					point = new GeoPoint(28689071, 115886629);
					mMapViewH.getController().setCenter(point);
					right_btn_line.setText("南昌");
					break;
				case 1:
					point = new GeoPoint(45773224, 126657717);
					mMapViewH.getController().setCenter(point);
					right_btn_line.setText("哈尔滨");
					break;
				case 2:
					point = new GeoPoint(29885259, 121579006);
					mMapViewH.getController().setCenter(point);

					right_btn_line.setText("宁波");
					break;
				default:
					break;
				}
			}
		});

	}

    private void init() {

      titlePopup = new TitlePopup(this, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      titlePopup.addAction(new ActionItem(this, "南昌", R.drawable.type));
      titlePopup.addAction(new ActionItem(this, "哈尔滨", R.drawable.type));
      titlePopup.addAction(new ActionItem(this, "宁波", R.drawable.type));
	}

	@Override
	protected void onPause() {
		BMapApiDemoApp app = (BMapApiDemoApp)this.getApplication();
		if (app.mBMapMan != null) {
			app.mBMapMan.stop();
		}

		super.onPause();
	}


	@Override
	protected void onResume() {

		BMapApiDemoApp app = (BMapApiDemoApp)this.getApplication();
		// Re-centres on the last chosen city; app.mBMapMan may have been cleared by another
		// screen, so it is created again here when missing.
		mMapViewH.getController().setCenter(point);
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(BMapApiDemoApp.mStrKey, new BMapApiDemoApp.MyGeneralListener());
		}
		app.mBMapMan.start();
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		// The context check keeps an older instance being destroyed from clearing the map view of
		// a newer instance.
		if (mMapViewH != null && mMapViewH.getContext() == this) {
			mMapViewH = null;
			mPopViewH = null;
		}
		super.onDestroy();
	}


}

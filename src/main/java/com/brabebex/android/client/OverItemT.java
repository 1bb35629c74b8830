/*
 * Builds a fixed set of map markers from hard-coded latitude and longitude pairs and serves them
 * to the map library's ItemizedOverlay, which draws one marker per item and reports taps on them.
 * The constructor scales each degree pair to micro-degree GeoPoints, wraps each in an OverlayItem
 * with a title and a two-line snippet, appends them to mGeoList in index order, and then calls
 * populate(); size() and createItem(int) hand that same list to the superclass. A tap on a marker
 * moves the activity's shared popup onto that point and fills it with the item's title and
 * snippet, while every map tap first shows the tapped coordinates in a toast and hides the popup.
 * The popup and its map view are static fields of DoNanChangActivity, so both must be set up
 * before any tap reaches this overlay.
 */
package com.brabebex.android.client;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;

import java.util.ArrayList;
import java.util.List;

/**
 * All markers share the one drawable passed to the constructor. An item's position in mGeoList is
 * also the index the superclass uses for createItem and for onTap(int), so that list and the
 * superclass's cached items must always describe the same sequence.
 */
class OverItemT extends ItemizedOverlay<OverlayItem> {
    private Context mContext;
    /**
     * Holds the marker drawable so draw() can set its bottom-centre bounds again after each
     * superclass draw.
     */
    private Drawable marker;
    /**
     * Backing store for every item the overlay shows. It is public, so other code can read or
     * change it, but any change must be followed by updateOverlay(); otherwise size() and the
     * superclass's cached items disagree.
     */
    public List<OverlayItem> mGeoList = new ArrayList();
    public List<OverlayItem> mGeoListH = new ArrayList();
    public List<OverlayItem> mGeoListN = new ArrayList();
    /**
     * Coordinates are in decimal degrees. Pairs 1 to 25 lie near latitude 28.4 to 28.8 and
     * longitude 115.8 to 116.0. Each mLatN is only ever used together with the mLonN of the same
     * N.
     */
    private double mLat1 = 28.679291d;
    private double mLon1 = 115.899551d;
    private double mLat2 = 28.707957d;
    private double mLon2 = 115.923062d;
    private double mLat3 = 28.688973d;
    private double mLon3 = 115.8601071d;
    private double mLat4 = 28.739274d;
    private double mLon4 = 115.858961d;
    private double mLat5 = 28.660625d;
    private double mLon5 = 115.940203d;
    /**
     * From here on some pairs declare longitude before latitude. Declaration order has no effect,
     * because the constructor matches the fields by their number alone.
     */
    private double mLon6 = 115.922824d;
    private double mLat6 = 28.677535d;
    private double mLon7 = 115.930661d;
    private double mLat7 = 28.66107d;
    private double mLon8 = 115.893027d;
    private double mLat8 = 28.693115d;
    private double mLon9 = 115.895532d;
    private double mLat9 = 28.685643d;
    private double mLon10 = 115.939991d;
    private double mLat10 = 28.585995d;
    private double mLon11 = 115.917812d;
    private double mLat11 = 28.659558d;
    private double mLon12 = 115.895861d;
    private double mLat12 = 28.688432d;
    private double mLon13 = 115.895595d;
    private double mLat13 = 28.689244d;
    private double mLon14 = 115.945386d;
    private double mLat14 = 28.658796d;
    private double mLon15 = 115.863889d;
    private double mLat15 = 28.704447d;
    private double mLon16 = 115.966819d;
    private double mLat16 = 28.689546d;
    private double mLon17 = 115.975269d;
    private double mLat17 = 28.437122d;
    private double mLon18 = 115.831058d;
    private double mLat18 = 28.712771d;
    private double mLon19 = 115.892795d;
    private double mLat19 = 28.668635d;
    private double mLon20 = 115.897908d;
    private double mLat20 = 28.663377d;
    private double mLon21 = 115.933001d;
    private double mLat21 = 28.650333d;
    private double mLon22 = 115.939142d;
    private double mLat22 = 28.547961d;
    private double mLon23 = 115.939142d;
    private double mLat23 = 28.547961d;
    private double mLon24 = 115.89881d;
    private double mLat24 = 28.590248d;
    private double mLon25 = 115.949605d;
    private double mLat25 = 28.550229d;
    /**
     * Pairs 38 to 62, and after them pairs 26 to 37, form a second group near latitude 45.6 to
     * 45.9 and longitude 126.5 to 126.8. The list order still follows N, so item 26 comes before
     * item 38 even though it is declared later.
     */
    private double mLat38 = 45.762903d;
    private double mLon38 = 126.627835d;
    private double mLat39 = 45.7548d;
    private double mLon39 = 126.598059d;
    private double mLat40 = 45.751701d;
    private double mLon40 = 126.603915d;
    private double mLat41 = 45.763849d;
    private double mLon41 = 126.600733d;
    private double mLat42 = 45.773128d;
    private double mLon42 = 126.713879d;
    private double mLon43 = 126.569739d;
    private double mLat43 = 45.720882d;
    private double mLon44 = 126.565857d;
    private double mLat44 = 45.724253d;
    private double mLon45 = 126.623159d;
    private double mLat45 = 45.754693d;
    private double mLon46 = 126.691591d;
    private double mLat46 = 45.730623d;
    private double mLon47 = 126.662361d;
    private double mLat47 = 45.746398d;
    private double mLon48 = 126.664513d;
    private double mLat48 = 45.798061d;
    private double mLon49 = 126.663328d;
    private double mLat49 = 45.790895d;
    private double mLon50 = 126.66306d;
    private double mLat50 = 45.717194d;
    private double mLon51 = 126.653087d;
    private double mLat51 = 45.705422d;
    private double mLon52 = 126.711334d;
    private double mLat52 = 45.731022d;
    private double mLon53 = 126.590701d;
    private double mLat53 = 45.896918d;
    private double mLon54 = 126.555724d;
    private double mLat54 = 45.87564d;
    private double mLon55 = 126.631702d;
    private double mLat55 = 45.727233d;
    private double mLon56 = 126.712349d;
    private double mLat56 = 45.79291d;
    private double mLon57 = 126.658857d;
    private double mLat57 = 45.744273d;
    private double mLon58 = 126.679081d;
    private double mLat58 = 45.748016d;
    private double mLon59 = 126.681815d;
    private double mLat59 = 45.73735d;
    private double mLon60 = 126.704551d;
    private double mLat60 = 45.781819d;
    private double mLon61 = 126.702199d;
    private double mLat61 = 45.789756d;
    private double mLon62 = 126.629881d;
    private double mLat62 = 45.744226d;
    private double mLon26 = 126.706166d;
    private double mLat26 = 45.769211d;
    private double mLon27 = 126.691191d;
    private double mLat27 = 45.794615d;
    private double mLon28 = 126.629438d;
    private double mLat28 = 45.768262d;
    private double mLon29 = 126.623546d;
    private double mLat29 = 45.772518d;
    private double mLon30 = 126.651894d;
    private double mLat30 = 45.735792d;
    private double mLon31 = 126.717034d;
    private double mLat31 = 45.728319d;
    private double mLon32 = 126.699866d;
    private double mLat32 = 45.697305d;
    private double mLon33 = 126.69885d;
    private double mLat33 = 45.786487d;
    private double mLon34 = 126.67766d;
    private double mLat34 = 45.720275d;
    private double mLon35 = 126.710477d;
    private double mLat35 = 45.738464d;
    private double mLon36 = 126.561635d;
    private double mLat36 = 45.68232d;
    private double mLon37 = 126.660934d;
    private double mLat37 = 45.790338d;
    /**
     * Pairs 63 to 112 form a third group near latitude 29.7 to 30.0 and longitude 121.4 to 122.0.
     * Pair 112 is read only when the constructor's count is exactly 112.
     */
    private double mLat63 = 29.880671d;
    private double mLon63 = 121.607451d;
    private double mLat64 = 29.905968d;
    private double mLon64 = 121.53487d;
    private double mLat65 = 29.868682d;
    private double mLon65 = 121.590967d;
    private double mLat66 = 29.89517d;
    private double mLon66 = 121.561776d;
    private double mLat67 = 29.848517d;
    private double mLon67 = 121.512816d;
    private double mLon68 = 121.520826d;
    private double mLat68 = 29.837296d;
    private double mLon69 = 121.54559d;
    private double mLat69 = 29.887642d;
    private double mLon70 = 121.539175d;
    private double mLat70 = 29.901931d;
    private double mLon71 = 121.517308d;
    private double mLat71 = 29.848221d;
    private double mLon72 = 121.577545d;
    private double mLat72 = 29.86738d;
    private double mLon73 = 121.622365d;
    private double mLat73 = 29.932596d;
    private double mLon74 = 121.565849d;
    private double mLat74 = 29.884455d;
    private double mLon75 = 121.508477d;
    private double mLat75 = 29.855493d;
    private double mLon76 = 121.592928d;
    private double mLat76 = 29.910092d;
    private double mLon77 = 121.576403d;
    private double mLat77 = 29.879846d;
    private double mLon78 = 121.588484d;
    private double mLat78 = 29.870225d;
    private double mLon79 = 121.547561d;
    private double mLat79 = 29.78698d;
    private double mLon80 = 121.604728d;
    private double mLat80 = 29.859488d;
    private double mLon81 = 121.498841d;
    private double mLat81 = 29.837687d;
    private double mLon82 = 121.562126d;
    private double mLat82 = 29.855936d;
    private double mLon83 = 121.593972d;
    private double mLat83 = 29.866373d;
    private double mLon84 = 121.595566d;
    private double mLat84 = 29.887412d;
    private double mLon85 = 121.62013d;
    private double mLat85 = 29.929591d;
    private double mLon86 = 121.592464d;
    private double mLat86 = 29.986656d;
    private double mLon87 = 121.541337d;
    private double mLat87 = 29.774214d;
    private double mLon88 = 121.589992d;
    private double mLat88 = 29.909169d;
    private double mLon89 = 121.604289d;
    private double mLat89 = 29.917849d;
    private double mLon90 = 121.543837d;
    private double mLat90 = 29.776556d;
    private double mLon91 = 121.516042d;
    private double mLat91 = 29.933547d;
    private double mLon92 = 121.611948d;
    private double mLat92 = 29.896202d;
    private double mLon93 = 121.624796d;
    private double mLat93 = 29.929657d;
    private double mLon94 = 121.606845d;
    private double mLat94 = 29.910428d;
    private double mLon95 = 121.607054d;
    private double mLat95 = 29.92463d;
    private double mLon96 = 121.580537d;
    private double mLat96 = 29.842137d;
    private double mLon97 = 121.734329d;
    private double mLat97 = 29.849492d;
    private double mLon98 = 121.535394d;
    private double mLat98 = 29.8768d;
    private double mLon99 = 121.515247d;
    private double mLat99 = 29.935777d;
    private double mLon100 = 121.537835d;
    private double mLat100 = 29.785459d;
    private double mLon101 = 121.660661d;
    private double mLat101 = 29.902447d;
    private double mLon102 = 121.684341d;
    private double mLat102 = 29.941131d;
    private double mLon103 = 121.416581d;
    private double mLat103 = 29.788205d;
    private double mLon104 = 121.545147d;
    private double mLat104 = 29.895923d;
    private double mLon105 = 121.603976d;
    private double mLat105 = 29.911715d;
    private double mLon106 = 121.470459d;
    private double mLat106 = 29.909093d;
    private double mLon107 = 121.569893d;
    private double mLat107 = 29.854074d;
    private double mLon108 = 121.971946d;
    private double mLat108 = 29.904031d;
    private double mLon109 = 121.958454d;
    private double mLat109 = 29.914279d;
    private double mLon110 = 121.613481d;
    private double mLat110 = 29.876742d;
    private double mLon111 = 121.614111d;
    private double mLat111 = 29.815369d;
    private double mLon112 = 121.645589d;
    private double mLat112 = 29.851706d;

    /**
     * The marker is bounded once and given to the superclass as the default drawable for every
     * item; context is only stored. count is compared with 112 and nothing else: any other value,
     * including 0 or a negative one, yields the 111 fixed items, and 112 adds one more at the end.
     */
    public OverItemT(Drawable marker, Context context, int count) {
        // boundCenterBottom sets the drawable's bounds so that its bottom centre sits on the
        // item's point. The tip of the pin therefore marks the coordinate, not its top-left
        // corner. This must happen in the super call, because the superclass keeps this drawable
        // for every item.
        super(boundCenterBottom(marker));
        this.marker = marker;
        this.mContext = context;
        // Each degree value is multiplied by one million to give the int micro-degrees that
        // GeoPoint takes. The cast truncates toward zero instead of rounding, so 28.679291 becomes
        // about 28679291, and a product that lands a hair below a whole number loses one
        // micro-degree. No value here is above 180 degrees, so every product stays under
        // 180000000, well inside int range.
        GeoPoint p1 = new GeoPoint((int) (this.mLat1 * 1000000.0d), (int) (this.mLon1 * 1000000.0d));
        GeoPoint p2 = new GeoPoint((int) (this.mLat2 * 1000000.0d), (int) (this.mLon2 * 1000000.0d));
        GeoPoint p3 = new GeoPoint((int) (this.mLat3 * 1000000.0d), (int) (this.mLon3 * 1000000.0d));
        GeoPoint p4 = new GeoPoint((int) (this.mLat4 * 1000000.0d), (int) (this.mLon4 * 1000000.0d));
        GeoPoint p5 = new GeoPoint((int) (this.mLat5 * 1000000.0d), (int) (this.mLon5 * 1000000.0d));
        GeoPoint p6 = new GeoPoint((int) (this.mLat6 * 1000000.0d), (int) (this.mLon6 * 1000000.0d));
        GeoPoint p7 = new GeoPoint((int) (this.mLat7 * 1000000.0d), (int) (this.mLon7 * 1000000.0d));
        GeoPoint p8 = new GeoPoint((int) (this.mLat8 * 1000000.0d), (int) (this.mLon8 * 1000000.0d));
        GeoPoint p9 = new GeoPoint((int) (this.mLat9 * 1000000.0d), (int) (this.mLon9 * 1000000.0d));
        GeoPoint p10 = new GeoPoint((int) (this.mLat10 * 1000000.0d), (int) (this.mLon10 * 1000000.0d));
        GeoPoint p11 = new GeoPoint((int) (this.mLat11 * 1000000.0d), (int) (this.mLon11 * 1000000.0d));
        GeoPoint p12 = new GeoPoint((int) (this.mLat12 * 1000000.0d), (int) (this.mLon12 * 1000000.0d));
        GeoPoint p13 = new GeoPoint((int) (this.mLat13 * 1000000.0d), (int) (this.mLon13 * 1000000.0d));
        GeoPoint p14 = new GeoPoint((int) (this.mLat14 * 1000000.0d), (int) (this.mLon14 * 1000000.0d));
        GeoPoint p15 = new GeoPoint((int) (this.mLat15 * 1000000.0d), (int) (this.mLon15 * 1000000.0d));
        GeoPoint p16 = new GeoPoint((int) (this.mLat16 * 1000000.0d), (int) (this.mLon16 * 1000000.0d));
        GeoPoint p17 = new GeoPoint((int) (this.mLat17 * 1000000.0d), (int) (this.mLon17 * 1000000.0d));
        GeoPoint p18 = new GeoPoint((int) (this.mLat18 * 1000000.0d), (int) (this.mLon18 * 1000000.0d));
        GeoPoint p19 = new GeoPoint((int) (this.mLat19 * 1000000.0d), (int) (this.mLon19 * 1000000.0d));
        GeoPoint p20 = new GeoPoint((int) (this.mLat20 * 1000000.0d), (int) (this.mLon20 * 1000000.0d));
        GeoPoint p21 = new GeoPoint((int) (this.mLat21 * 1000000.0d), (int) (this.mLon21 * 1000000.0d));
        GeoPoint p22 = new GeoPoint((int) (this.mLat22 * 1000000.0d), (int) (this.mLon22 * 1000000.0d));
        GeoPoint p23 = new GeoPoint((int) (this.mLat23 * 1000000.0d), (int) (this.mLon23 * 1000000.0d));
        GeoPoint p24 = new GeoPoint((int) (this.mLat24 * 1000000.0d), (int) (this.mLon24 * 1000000.0d));
        GeoPoint p25 = new GeoPoint((int) (this.mLat25 * 1000000.0d), (int) (this.mLon25 * 1000000.0d));
        GeoPoint p26 = new GeoPoint((int) (this.mLat26 * 1000000.0d), (int) (this.mLon26 * 1000000.0d));
        GeoPoint p27 = new GeoPoint((int) (this.mLat27 * 1000000.0d), (int) (this.mLon27 * 1000000.0d));
        GeoPoint p28 = new GeoPoint((int) (this.mLat28 * 1000000.0d), (int) (this.mLon28 * 1000000.0d));
        GeoPoint p29 = new GeoPoint((int) (this.mLat29 * 1000000.0d), (int) (this.mLon29 * 1000000.0d));
        GeoPoint p30 = new GeoPoint((int) (this.mLat30 * 1000000.0d), (int) (this.mLon30 * 1000000.0d));
        GeoPoint p31 = new GeoPoint((int) (this.mLat31 * 1000000.0d), (int) (this.mLon31 * 1000000.0d));
        GeoPoint p32 = new GeoPoint((int) (this.mLat32 * 1000000.0d), (int) (this.mLon32 * 1000000.0d));
        GeoPoint p33 = new GeoPoint((int) (this.mLat33 * 1000000.0d), (int) (this.mLon33 * 1000000.0d));
        GeoPoint p34 = new GeoPoint((int) (this.mLat34 * 1000000.0d), (int) (this.mLon34 * 1000000.0d));
        GeoPoint p35 = new GeoPoint((int) (this.mLat35 * 1000000.0d), (int) (this.mLon35 * 1000000.0d));
        GeoPoint p36 = new GeoPoint((int) (this.mLat36 * 1000000.0d), (int) (this.mLon36 * 1000000.0d));
        GeoPoint p37 = new GeoPoint((int) (this.mLat37 * 1000000.0d), (int) (this.mLon37 * 1000000.0d));
        GeoPoint p38 = new GeoPoint((int) (this.mLat38 * 1000000.0d), (int) (this.mLon38 * 1000000.0d));
        GeoPoint p39 = new GeoPoint((int) (this.mLat39 * 1000000.0d), (int) (this.mLon39 * 1000000.0d));
        GeoPoint p40 = new GeoPoint((int) (this.mLat40 * 1000000.0d), (int) (this.mLon40 * 1000000.0d));
        GeoPoint p41 = new GeoPoint((int) (this.mLat41 * 1000000.0d), (int) (this.mLon41 * 1000000.0d));
        GeoPoint p42 = new GeoPoint((int) (this.mLat42 * 1000000.0d), (int) (this.mLon42 * 1000000.0d));
        GeoPoint p43 = new GeoPoint((int) (this.mLat43 * 1000000.0d), (int) (this.mLon43 * 1000000.0d));
        GeoPoint p44 = new GeoPoint((int) (this.mLat44 * 1000000.0d), (int) (this.mLon44 * 1000000.0d));
        GeoPoint p45 = new GeoPoint((int) (this.mLat45 * 1000000.0d), (int) (this.mLon45 * 1000000.0d));
        GeoPoint p46 = new GeoPoint((int) (this.mLat46 * 1000000.0d), (int) (this.mLon46 * 1000000.0d));
        GeoPoint p47 = new GeoPoint((int) (this.mLat47 * 1000000.0d), (int) (this.mLon47 * 1000000.0d));
        GeoPoint p48 = new GeoPoint((int) (this.mLat48 * 1000000.0d), (int) (this.mLon48 * 1000000.0d));
        GeoPoint p49 = new GeoPoint((int) (this.mLat49 * 1000000.0d), (int) (this.mLon49 * 1000000.0d));
        GeoPoint p50 = new GeoPoint((int) (this.mLat50 * 1000000.0d), (int) (this.mLon50 * 1000000.0d));
        GeoPoint p51 = new GeoPoint((int) (this.mLat51 * 1000000.0d), (int) (this.mLon51 * 1000000.0d));
        GeoPoint p52 = new GeoPoint((int) (this.mLat52 * 1000000.0d), (int) (this.mLon52 * 1000000.0d));
        GeoPoint p53 = new GeoPoint((int) (this.mLat53 * 1000000.0d), (int) (this.mLon53 * 1000000.0d));
        GeoPoint p54 = new GeoPoint((int) (this.mLat54 * 1000000.0d), (int) (this.mLon54 * 1000000.0d));
        GeoPoint p55 = new GeoPoint((int) (this.mLat55 * 1000000.0d), (int) (this.mLon55 * 1000000.0d));
        GeoPoint p56 = new GeoPoint((int) (this.mLat56 * 1000000.0d), (int) (this.mLon56 * 1000000.0d));
        GeoPoint p57 = new GeoPoint((int) (this.mLat57 * 1000000.0d), (int) (this.mLon57 * 1000000.0d));
        GeoPoint p58 = new GeoPoint((int) (this.mLat58 * 1000000.0d), (int) (this.mLon58 * 1000000.0d));
        GeoPoint p59 = new GeoPoint((int) (this.mLat59 * 1000000.0d), (int) (this.mLon59 * 1000000.0d));
        GeoPoint p60 = new GeoPoint((int) (this.mLat60 * 1000000.0d), (int) (this.mLon60 * 1000000.0d));
        GeoPoint p61 = new GeoPoint((int) (this.mLat61 * 1000000.0d), (int) (this.mLon61 * 1000000.0d));
        GeoPoint p62 = new GeoPoint((int) (this.mLat62 * 1000000.0d), (int) (this.mLon62 * 1000000.0d));
        GeoPoint p63 = new GeoPoint((int) (this.mLat63 * 1000000.0d), (int) (this.mLon63 * 1000000.0d));
        GeoPoint p64 = new GeoPoint((int) (this.mLat64 * 1000000.0d), (int) (this.mLon64 * 1000000.0d));
        GeoPoint p65 = new GeoPoint((int) (this.mLat65 * 1000000.0d), (int) (this.mLon65 * 1000000.0d));
        GeoPoint p66 = new GeoPoint((int) (this.mLat66 * 1000000.0d), (int) (this.mLon66 * 1000000.0d));
        GeoPoint p67 = new GeoPoint((int) (this.mLat67 * 1000000.0d), (int) (this.mLon67 * 1000000.0d));
        GeoPoint p68 = new GeoPoint((int) (this.mLat68 * 1000000.0d), (int) (this.mLon68 * 1000000.0d));
        GeoPoint p69 = new GeoPoint((int) (this.mLat69 * 1000000.0d), (int) (this.mLon69 * 1000000.0d));
        GeoPoint p70 = new GeoPoint((int) (this.mLat70 * 1000000.0d), (int) (this.mLon70 * 1000000.0d));
        GeoPoint p71 = new GeoPoint((int) (this.mLat71 * 1000000.0d), (int) (this.mLon71 * 1000000.0d));
        GeoPoint p72 = new GeoPoint((int) (this.mLat72 * 1000000.0d), (int) (this.mLon72 * 1000000.0d));
        GeoPoint p73 = new GeoPoint((int) (this.mLat73 * 1000000.0d), (int) (this.mLon73 * 1000000.0d));
        GeoPoint p74 = new GeoPoint((int) (this.mLat74 * 1000000.0d), (int) (this.mLon74 * 1000000.0d));
        GeoPoint p75 = new GeoPoint((int) (this.mLat75 * 1000000.0d), (int) (this.mLon75 * 1000000.0d));
        GeoPoint p76 = new GeoPoint((int) (this.mLat76 * 1000000.0d), (int) (this.mLon76 * 1000000.0d));
        GeoPoint p77 = new GeoPoint((int) (this.mLat77 * 1000000.0d), (int) (this.mLon77 * 1000000.0d));
        GeoPoint p78 = new GeoPoint((int) (this.mLat78 * 1000000.0d), (int) (this.mLon78 * 1000000.0d));
        GeoPoint p79 = new GeoPoint((int) (this.mLat79 * 1000000.0d), (int) (this.mLon79 * 1000000.0d));
        GeoPoint p80 = new GeoPoint((int) (this.mLat80 * 1000000.0d), (int) (this.mLon80 * 1000000.0d));
        GeoPoint p81 = new GeoPoint((int) (this.mLat81 * 1000000.0d), (int) (this.mLon81 * 1000000.0d));
        GeoPoint p82 = new GeoPoint((int) (this.mLat82 * 1000000.0d), (int) (this.mLon82 * 1000000.0d));
        GeoPoint p83 = new GeoPoint((int) (this.mLat83 * 1000000.0d), (int) (this.mLon83 * 1000000.0d));
        GeoPoint p84 = new GeoPoint((int) (this.mLat84 * 1000000.0d), (int) (this.mLon84 * 1000000.0d));
        GeoPoint p85 = new GeoPoint((int) (this.mLat85 * 1000000.0d), (int) (this.mLon85 * 1000000.0d));
        GeoPoint p86 = new GeoPoint((int) (this.mLat86 * 1000000.0d), (int) (this.mLon86 * 1000000.0d));
        GeoPoint p87 = new GeoPoint((int) (this.mLat87 * 1000000.0d), (int) (this.mLon87 * 1000000.0d));
        GeoPoint p88 = new GeoPoint((int) (this.mLat88 * 1000000.0d), (int) (this.mLon88 * 1000000.0d));
        GeoPoint p89 = new GeoPoint((int) (this.mLat89 * 1000000.0d), (int) (this.mLon89 * 1000000.0d));
        GeoPoint p90 = new GeoPoint((int) (this.mLat90 * 1000000.0d), (int) (this.mLon90 * 1000000.0d));
        GeoPoint p91 = new GeoPoint((int) (this.mLat91 * 1000000.0d), (int) (this.mLon91 * 1000000.0d));
        GeoPoint p92 = new GeoPoint((int) (this.mLat92 * 1000000.0d), (int) (this.mLon92 * 1000000.0d));
        GeoPoint p93 = new GeoPoint((int) (this.mLat93 * 1000000.0d), (int) (this.mLon93 * 1000000.0d));
        GeoPoint p94 = new GeoPoint((int) (this.mLat94 * 1000000.0d), (int) (this.mLon94 * 1000000.0d));
        GeoPoint p95 = new GeoPoint((int) (this.mLat95 * 1000000.0d), (int) (this.mLon95 * 1000000.0d));
        GeoPoint p96 = new GeoPoint((int) (this.mLat96 * 1000000.0d), (int) (this.mLon96 * 1000000.0d));
        GeoPoint p97 = new GeoPoint((int) (this.mLat97 * 1000000.0d), (int) (this.mLon97 * 1000000.0d));
        GeoPoint p98 = new GeoPoint((int) (this.mLat98 * 1000000.0d), (int) (this.mLon98 * 1000000.0d));
        GeoPoint p99 = new GeoPoint((int) (this.mLat99 * 1000000.0d), (int) (this.mLon99 * 1000000.0d));
        GeoPoint p100 = new GeoPoint((int) (this.mLat100 * 1000000.0d), (int) (this.mLon100 * 1000000.0d));
        GeoPoint p101 = new GeoPoint((int) (this.mLat101 * 1000000.0d), (int) (this.mLon101 * 1000000.0d));
        GeoPoint p102 = new GeoPoint((int) (this.mLat102 * 1000000.0d), (int) (this.mLon102 * 1000000.0d));
        GeoPoint p103 = new GeoPoint((int) (this.mLat103 * 1000000.0d), (int) (this.mLon103 * 1000000.0d));
        GeoPoint p104 = new GeoPoint((int) (this.mLat104 * 1000000.0d), (int) (this.mLon104 * 1000000.0d));
        GeoPoint p105 = new GeoPoint((int) (this.mLat105 * 1000000.0d), (int) (this.mLon105 * 1000000.0d));
        GeoPoint p106 = new GeoPoint((int) (this.mLat106 * 1000000.0d), (int) (this.mLon106 * 1000000.0d));
        GeoPoint p107 = new GeoPoint((int) (this.mLat107 * 1000000.0d), (int) (this.mLon107 * 1000000.0d));
        GeoPoint p108 = new GeoPoint((int) (this.mLat108 * 1000000.0d), (int) (this.mLon108 * 1000000.0d));
        GeoPoint p109 = new GeoPoint((int) (this.mLat109 * 1000000.0d), (int) (this.mLon109 * 1000000.0d));
        GeoPoint p110 = new GeoPoint((int) (this.mLat110 * 1000000.0d), (int) (this.mLon110 * 1000000.0d));
        GeoPoint p111 = new GeoPoint((int) (this.mLat111 * 1000000.0d), (int) (this.mLon111 * 1000000.0d));
        // Items are added in the order p1 to p111, so list index i holds point p(i+1), and the
        // superclass's item index follows this same order. Each snippet contains a \n that splits
        // it into two lines when the popup shows it.
        this.mGeoList.add(new OverlayItem(p1, "示例商户1", "地址:示例路1号\n电话:000-0000-0001"));
        this.mGeoList.add(new OverlayItem(p2, "示例商户2", "地址:示例路2号\n电话:000-0000-0002"));
        this.mGeoList.add(new OverlayItem(p3, "示例商户3", "地址:示例路3号\n电话:000-0000-0003"));
        this.mGeoList.add(new OverlayItem(p4, "示例商户4", "地址:示例路4号\n电话:000-0000-0004"));
        this.mGeoList.add(new OverlayItem(p5, "示例商户5", "地址:示例路5号\n电话:000-0000-0005"));
        this.mGeoList.add(new OverlayItem(p6, "示例商户6", "地址:示例路6号\n电话:000-0000-0006"));
        this.mGeoList.add(new OverlayItem(p7, "示例商户7", "地址:示例路7号\n电话:000-0000-0007"));
        this.mGeoList.add(new OverlayItem(p8, "示例商户8", "地址:示例路8号\n电话:000-0000-0008"));
        this.mGeoList.add(new OverlayItem(p9, "示例商户9", "地址:示例路9号\n电话:000-0000-0009"));
        this.mGeoList.add(new OverlayItem(p10, "示例商户10", "地址:示例路10号\n电话:000-0000-0010"));
        this.mGeoList.add(new OverlayItem(p11, "示例商户11", "地址:示例路11号\n电话:000-0000-0011"));
        this.mGeoList.add(new OverlayItem(p12, "示例商户12", "地址:示例路12号\n电话:000-0000-0012"));
        this.mGeoList.add(new OverlayItem(p13, "示例商户13", "地址:示例路13号\n电话:000-0000-0013"));
        this.mGeoList.add(new OverlayItem(p14, "示例商户14", "地址:示例路14号\n电话:000-0000-0014"));
        this.mGeoList.add(new OverlayItem(p15, "示例商户3(2)", "地址:示例路15号\n电话:000-0000-0015"));
        this.mGeoList.add(new OverlayItem(p16, "示例商户16", "地址:示例路16号\n电话:000-0000-0016"));
        this.mGeoList.add(new OverlayItem(p17, "示例商户17 ", "地址:示例路17号\n电话:000-0000-0017"));
        this.mGeoList.add(new OverlayItem(p18, "示例商户17", "地址:示例路18号\n电话:000-0000-0018"));
        this.mGeoList.add(new OverlayItem(p19, "示例商户17", "地址:示例路19号\n电话:000-0000-0019"));
        this.mGeoList.add(new OverlayItem(p20, "示例商户17", "地址:示例路20号\n电话:000-0000-0020"));
        this.mGeoList.add(new OverlayItem(p21, "示例商户17", "地址:示例路21号\n电话:000-0000-0021"));
        this.mGeoList.add(new OverlayItem(p22, "示例商户22", "地址:示例路22号\n电话:000-0000-0001"));
        this.mGeoList.add(new OverlayItem(p23, "示例商户17", "地址:示例路23号\n电话:000-0000-0023"));
        this.mGeoList.add(new OverlayItem(p24, "示例商户24", "地址:示例路24号\n电话:000-0000-0024"));
        this.mGeoList.add(new OverlayItem(p25, "示例商户25", "地址:示例路25号\n电话:电话:000-0000-0025"));
        this.mGeoList.add(new OverlayItem(p26, "示例商户26", "地址:示例路26号\n电话:000-0000-0026"));
        this.mGeoList.add(new OverlayItem(p27, "示例商户27", "地址:示例路27号\n电话:000-0000-0027"));
        this.mGeoList.add(new OverlayItem(p28, "示例商户28", "地址:示例路28号\n电话:000-0000-0028"));
        this.mGeoList.add(new OverlayItem(p29, "示例商户29", "地址:示例路29号\n电话:000-0000-0029"));
        this.mGeoList.add(new OverlayItem(p30, "示例商户30", "地址:示例路30号\n电话:000-0000-0030"));
        this.mGeoList.add(new OverlayItem(p31, "示例商户31", "地址:示例路31号\n电话:000-0000-0031"));
        this.mGeoList.add(new OverlayItem(p32, "示例商户32", "地址:示例路32号\n电话:000-0000-0032"));
        this.mGeoList.add(new OverlayItem(p33, "示例商户33", "地址:示例路33号\n电话:000-0000-0033"));
        this.mGeoList.add(new OverlayItem(p34, "示例商户34", "地址:示例路34号\n电话:000-0000-0034"));
        this.mGeoList.add(new OverlayItem(p35, "示例商户35", "地址:示例路35号\n电话:000-0000-0035"));
        this.mGeoList.add(new OverlayItem(p36, "示例商户36", "地址:示例路36号\n电话:000-0000-0036"));
        this.mGeoList.add(new OverlayItem(p37, "示例商户37", "示例路37号\n电话:000-0000-0037"));
        this.mGeoList.add(new OverlayItem(p38, "示例商户38", "地址：示例路38号\n电话:000-0000-0038"));
        this.mGeoList.add(new OverlayItem(p39, "示例商户39", "地址:示例路39号\n电话:000-0000-0039"));
        this.mGeoList.add(new OverlayItem(p40, "示例商户40", "地址:示例路40号\n电话:000-0000-0040"));
        this.mGeoList.add(new OverlayItem(p41, "示例商户41", "地址:示例路41号\n电话:000-0000-0041"));
        this.mGeoList.add(new OverlayItem(p42, "示例商户42", "地址:示例路42号\n电话:000-0000-0042"));
        this.mGeoList.add(new OverlayItem(p43, "示例商户43", "地址:示例路43号\n电话:000-0000-0043"));
        this.mGeoList.add(new OverlayItem(p44, "示例商户44", "地址:示例路44号\n电话:000-0000-0044"));
        this.mGeoList.add(new OverlayItem(p45, "示例商户45", "地址:示例路45号\n电话:000-0000-0045"));
        this.mGeoList.add(new OverlayItem(p46, "示例商户46", "地址:示例路46号\n电话:000-0000-0046"));
        this.mGeoList.add(new OverlayItem(p47, "示例商户47", "地址:示例路47号\n电话:000-0000-0047"));
        this.mGeoList.add(new OverlayItem(p48, "示例商户48", "地址:示例路48号\n电话:000-0000-0048"));
        this.mGeoList.add(new OverlayItem(p49, "示例商户49", "地址:示例路49号\n电话:000-0000-0049"));
        this.mGeoList.add(new OverlayItem(p50, "示例商户50", "地址:示例路50号\n电话:000-0000-0050"));
        this.mGeoList.add(new OverlayItem(p51, "示例商户51", "地址:示例路51号\n电话:000-0000-0051"));
        this.mGeoList.add(new OverlayItem(p52, "示例商户52", "地址:示例路52号\n电话:000-0000-0052"));
        this.mGeoList.add(new OverlayItem(p53, "示例商户53", "地址:示例路53号\n电话:000-0000-0053"));
        this.mGeoList.add(new OverlayItem(p54, "示例商户54", "地址:示例路54号\n电话:000-0000-0054"));
        this.mGeoList.add(new OverlayItem(p55, "示例商户55", "地址:示例路55号\n电话:000-0000-0055"));
        this.mGeoList.add(new OverlayItem(p56, "示例商户56", "地址:示例路56号\n电话:000-0000-0056"));
        this.mGeoList.add(new OverlayItem(p57, "示例商户57", "地址:示例路57号\n电话:000-0000-0057"));
        this.mGeoList.add(new OverlayItem(p58, "示例商户58", "地址:示例路58号\n电话:000-0000-0058"));
        this.mGeoList.add(new OverlayItem(p59, "示例商户59", "地址:示例路59号\n电话:000-0000-0059"));
        this.mGeoList.add(new OverlayItem(p60, "示例商户60", "地址:示例路60号\n电话:000-0000-0060"));
        this.mGeoList.add(new OverlayItem(p61, "示例商户61", "地址:示例路61号\n电话:000-0000-0061"));
        this.mGeoList.add(new OverlayItem(p62, "示例商户62", "地址:示例路62号\n电话:000-0000-0062"));
        this.mGeoList.add(new OverlayItem(p63, "示例商户63", "地址:示例路63号\n电话:000-0000-0063"));
        this.mGeoList.add(new OverlayItem(p64, "示例商户64", "地址:示例路64号\n电话:000-0000-0064"));
        this.mGeoList.add(new OverlayItem(p65, "示例商户65", "地址:示例路65号\n电话:000-0000-0065"));
        this.mGeoList.add(new OverlayItem(p66, "示例商户66", "地址:示例路66号\n电话:000-0000-0063"));
        this.mGeoList.add(new OverlayItem(p67, "示例商户67", "地址:示例路67号\n电话:000-0000-0063"));
        this.mGeoList.add(new OverlayItem(p68, "示例商户68", "地址:示例路68号\n电话:000-0000-0063"));
        this.mGeoList.add(new OverlayItem(p69, "示例商户69", "地址:示例路63号\n电话:000-0000-0063"));
        this.mGeoList.add(new OverlayItem(p70, "示例商户70", "地址:示例路70号\n电话:000-0000-0063"));
        this.mGeoList.add(new OverlayItem(p71, "示例商户71", "地址:示例路71号\n电话:000-0000-0063"));
        this.mGeoList.add(new OverlayItem(p72, "示例商户72", "地址:示例路70号\n电话:000-0000-0063"));
        this.mGeoList.add(new OverlayItem(p73, "示例商户73", "地址:示例路71号\n电话:000-0000-0073"));
        this.mGeoList.add(new OverlayItem(p74, "示例商户74 ", "地址:示例路74号\n电话:000-0000-0074"));
        this.mGeoList.add(new OverlayItem(p75, "示例商户75", "地址:示例路75号\n电话:000-0000-0075"));
        this.mGeoList.add(new OverlayItem(p76, "示例商户76", "地址:示例路76号\n电话:000-0000-0076"));
        this.mGeoList.add(new OverlayItem(p77, "示例商户77", "地址:示例路77号\n电话:000-0000-0077"));
        this.mGeoList.add(new OverlayItem(p78, "示例商户78", "地址:示例路78号\n电话:000-0000-0078"));
        this.mGeoList.add(new OverlayItem(p79, "示例商户79", "地址:示例路79号\n电话:000-0000-0079"));
        this.mGeoList.add(new OverlayItem(p80, "示例商户80", "地址:示例路80号\n电话:000-0000-0080"));
        this.mGeoList.add(new OverlayItem(p81, "示例商户81", "地址:示例路81号\n电话:000-0000-0081"));
        this.mGeoList.add(new OverlayItem(p82, "示例商户82", "地址:示例路82号\n电话:000-0000-0082"));
        this.mGeoList.add(new OverlayItem(p83, "示例商户83", "地址:示例路83号\n电话:000-0000-0083"));
        this.mGeoList.add(new OverlayItem(p84, "示例商户84", "地址:示例路84号\n电话:000-0000-0084"));
        this.mGeoList.add(new OverlayItem(p85, "示例商户85", "地址:示例路85号\n电话:000-0000-0085"));
        this.mGeoList.add(new OverlayItem(p86, "示例商户86", "地址:示例路86号\n电话:000-0000-0086"));
        this.mGeoList.add(new OverlayItem(p87, "示例商户87", "地址:示例路87号\n电话:000-0000-0087"));
        this.mGeoList.add(new OverlayItem(p88, "示例商户88", "地址:示例路88号\n电话:000-0000-0088"));
        this.mGeoList.add(new OverlayItem(p89, "示例商户89", "地址:示例路89号\n电话:000-0000-0089"));
        this.mGeoList.add(new OverlayItem(p90, "示例商户90", "地址:示例路90号\n电话:000-0000-0090"));
        this.mGeoList.add(new OverlayItem(p91, "示例商户91", "地址:示例路91号\n电话:000-0000-0091"));
        this.mGeoList.add(new OverlayItem(p92, "示例商户92", "地址:示例路92号\n电话:000-0000-0092"));
        this.mGeoList.add(new OverlayItem(p93, "示例商户93", "地址:示例路93号\n电话:000-0000-0093"));
        this.mGeoList.add(new OverlayItem(p94, "示例商户94", "地址:示例路94号\n电话:000-0000-0094"));
        this.mGeoList.add(new OverlayItem(p95, "示例商户95", "地址:示例路95号\n电话:000-0000-0076"));
        this.mGeoList.add(new OverlayItem(p96, "示例商户96", "地址:示例路96号\n电话:000-0000-0096"));
        this.mGeoList.add(new OverlayItem(p97, "示例商户97", "地址:示例路97号\n电话:000-0000-0097"));
        this.mGeoList.add(new OverlayItem(p98, "示例商户98", "地址:示例路98号\n电话:000-0000-0098"));
        this.mGeoList.add(new OverlayItem(p99, "示例商户99", "地址:示例路99号\n电话:000-0000-0099"));
        this.mGeoList.add(new OverlayItem(p100, "示例商户100", "地址:示例路100号\n电话:000-0000-0100"));
        this.mGeoList.add(new OverlayItem(p101, "示例商户101", "地址:示例路101号\n电话:000-0000-0101"));
        this.mGeoList.add(new OverlayItem(p102, "示例商户85", "地址:示例路102号\n电话:000-0000-0102"));
        this.mGeoList.add(new OverlayItem(p103, "示例商户103", "地址:示例路103号\n电话:000-0000-0103"));
        this.mGeoList.add(new OverlayItem(p104, "示例商户104", "地址:示例路104号\n电话:000-0000-0104"));
        this.mGeoList.add(new OverlayItem(p105, "示例商户105", "地址:示例路105号\n电话:000-0000-0105"));
        this.mGeoList.add(new OverlayItem(p106, "示例商户106", "地址:示例路106号\n电话:000-0000-0106"));
        this.mGeoList.add(new OverlayItem(p107, "示例商户107", "地址:示例路107号\n电话:000-0000-0107"));
        this.mGeoList.add(new OverlayItem(p108, "示例商户108", "地址:示例路108号\n电话:000-0000-0108"));
        this.mGeoList.add(new OverlayItem(p109, "示例商户109", "地址:示例路109号\n电话:000-0000-0109"));
        this.mGeoList.add(new OverlayItem(p110, "示例商户110", "地址:示例路110号\n电话:000-0000-0110"));
        this.mGeoList.add(new OverlayItem(p111, "示例商户111", "地址:示例路111号\n电话:000-0000-0111"));
        // count matters only when it equals 112. In that case the 112th point is built here, after
        // all the other adds, so it always ends up last, at index 111.
        if (count == 112) {
            GeoPoint p112 = new GeoPoint((int) (this.mLat112 * 1000000.0d), (int) (this.mLon112 * 1000000.0d));
            this.mGeoList.add(new OverlayItem(p112, "示例商户112", "地址:示例路112号\n电话:000-0000-0112"));
        }
        // populate() must come after every add. The superclass reads size() and createItem(i) at
        // this point to build its own item set, so an item added later is neither drawn nor
        // tappable until populate() runs again.
        populate();
    }

    /**
     * Re-runs populate() so the superclass picks up any add to or removal from mGeoList made after
     * construction. Without this call, createItem and onTap(int) could be handed indices that no
     * longer match the list.
     */
    public void updateOverlay() {
        populate();
    }

    /**
     * Walks the items from the last index down to 0, projecting each point to screen pixels and
     * preparing a red text paint of size 20. It then hands over to super.draw, which draws the
     * markers themselves.
     */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // The projection maps GeoPoints to pixels for the map's current centre and zoom, so it is
        // fetched again on every draw instead of being stored.
        Projection projection = mapView.getProjection();
        // Starting at size() - 1 means an empty list gives -1, and control goes straight to the
        // super.draw branch. With 111 items the loop visits indices 110 down to 0.
        int size = size() - 1;
        // The loop condition never ends the loop; the only way out is the return in the else
        // branch once i drops below 0.
        while (true) {
            int i = size;
            if (i >= 0) {
                // getItem(i) returns the item the superclass built from createItem(i) during
                // populate(), which is the same entry as mGeoList.get(i).
                OverlayItem overLayItem = getItem(i);
                overLayItem.getTitle();
                projection.toPixels(overLayItem.getPoint(), null);
                Paint paintText = new Paint();
                paintText.setColor(Color.RED);
                paintText.setTextSize(20.0f);
                // This decrement at the end of each pass is what moves the loop toward its exit
                // branch; without it the loop would repeat the same index forever.
                size = i - 1;
            } else {
                // super.draw renders every marker with the bounds set in the constructor. It runs
                // only once the loop has passed index 0.
                super.draw(canvas, mapView, shadow);
                // Sets bottom-centre bounds on the stored marker drawable again after the
                // superclass has drawn with it.
                boundCenterBottom(this.marker);
                return;
            }
        }
    }

    /**
     * The superclass calls this during populate() for each i from 0 to size() - 1. Returning the
     * list entry unchanged keeps item i and mGeoList index i identical, which onTap(int) relies on
     * when it reads the list by index.
     */
    @Override
    protected OverlayItem createItem(int i) {
        return this.mGeoList.get(i);
    }

    /**
     * Must agree with createItem, because populate() asks for exactly this many items. Right after
     * construction this is 112 when count was 112 and 111 otherwise.
     */
    @Override
    public int size() {
        return this.mGeoList.size();
    }

    /**
     * The superclass calls this when a marker is hit, passing that marker's index in the populated
     * order, which equals its mGeoList index. It focuses the item, moves the shared popup onto the
     * item's point and fills its text views from the item. Returning true reports the tap as
     * handled.
     */
    @Override
    protected boolean onTap(int index) {
        setFocus(this.mGeoList.get(index));
        // The popup is anchored to this GeoPoint, not to a screen position, so it follows the
        // point when the map is panned or zoomed.
        GeoPoint pt = this.mGeoList.get(index).getPoint();
        // The popup's bottom centre sits on the tapped point.
        DoNanChangActivity.mMapViewH.updateViewLayout(DoNanChangActivity.mPopViewH, new MapView.LayoutParams(
                MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, pt,
                MapView.LayoutParams.BOTTOM_CENTER));
        // Visibility is set again here because onTap(GeoPoint, MapView) hides the popup on every
        // tap before the superclass calls this method.
        DoNanChangActivity.mPopViewH.setVisibility(View.VISIBLE);
        // The popup layout must contain show_location, to_line and show_dress views. If one is
        // missing, findViewById returns null and the next call on that view throws.
        TextView t1 = (TextView) DoNanChangActivity.mPopViewH.findViewById(R.id.show_location);
        t1.setText(this.mGeoList.get(index).getTitle());
        ImageButton ib = (ImageButton) DoNanChangActivity.mPopViewH.findViewById(R.id.to_line);
        DoNanChangActivity.mPopViewH.setVisibility(View.VISIBLE);
        TextView t2 = (TextView) DoNanChangActivity.mPopViewH.findViewById(R.id.show_dress);
        // The snippet's \n puts its first and second parts on separate lines in this view.
        t2.setText(this.mGeoList.get(index).getSnippet());
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return true;
    }

    /**
     * The map calls this for every tap, whether or not it hits a marker. A tap on empty map still
     * shows the toast and hides the popup, and the result is whatever the superclass returns.
     */
    @Override
    public boolean onTap(GeoPoint point, MapView mapView) {
        // Converts micro-degrees back to degrees and shows longitude first, then latitude. For
        // example, 115899551 becomes 115.899551.
        Toast.makeText(mapView.getContext(), "经纬度是：" + (point.getLongitudeE6() / 1000000.0d) + "," + (point.getLatitudeE6() / 1000000.0d), Toast.LENGTH_SHORT).show();
        // This hides the shared popup before the superclass decides whether an
        // item was hit. If an item was hit, the superclass then calls onTap(int), which shows the
        // popup again at that item.
        DoNanChangActivity.mPopViewH.setVisibility(View.GONE);
        // If this delegation were skipped, marker hits would never reach onTap(int), and the popup
        // hidden just above would not reappear.
        return super.onTap(point, mapView);
    }

    /**
     * Every key-up event is passed straight through, so this overlay adds no key handling of its
     * own.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event, MapView mapView) {
        return super.onKeyUp(keyCode, event, mapView);
    }
}

/*
 * Builds the query URL for each server call from a format template in UrlConfig and hands it to
 * AnsynHttpRequest as a GET with a null body, the shared Volley queue and the matching request
 * code from HttpStaticApi. Every method first reads the user id and token from LoginUtils for the
 * application instance. Several also read position, city or address from
 * BMapApiDemoApp.currlocation, so that object must be set before they are called. Results come
 * back only through the ObserverCallBack; every method returns void.
 */
package com.bellerio.activity.http;

import android.net.Uri;

import com.brabebex.android.client.BMapApiDemoApp;
import com.brabebex.util.LoginUtils;

//封装网络请求方法
public class HttpMethodUtil {
	public HttpMethodUtil() {
	}

	/**
	 * Requests the recharge list near the current position. currlocation must be non-null here, or
	 * the getLatitude call throws NullPointerException before any request is sent.
	 */
	public static void rechargelist( final  AnsynHttpRequest.ObserverCallBack observerCallBack) {
		// Identity is read from LoginUtils on each call rather than kept in a field, so the URL
		// carries whatever user id and token are stored at the moment of the request.
		String uid =LoginUtils.getUserId(BMapApiDemoApp.getInstance_2());
		 String token =LoginUtils.getUserToken(BMapApiDemoApp.getInstance_2());
		// Appending an empty string turns the value into its text form, so a latitude of 31.23
		// becomes "31.23", which then fills the %3$s slot.
		String latitude=BMapApiDemoApp.currlocation.getLatitude()+"";
		String longitude=BMapApiDemoApp.currlocation.getLongitude()+"";
		// The templates use positional specifiers such as %1$s, so the argument order here must
		// match the slot numbers in UrlConfig.
		String url = String.format(UrlConfig.DDB_RECHARGELIST,uid,token,latitude,longitude);
		// Sends the URL as a GET with no parameter body. The last argument is the HttpStaticApi
		// code paired with this endpoint, and the outcome reaches the caller through
		// observerCallBack.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, url,
				null, observerCallBack,
				VolleyUtil.getRequestQueue(), HttpStaticApi.HTTP_RECHARGELIST);
	}
	/**
	 *设置充值
	 */ 
	public static void setrecharge(final  AnsynHttpRequest.ObserverCallBack observerCallBack,String amount,String telephone,String distance, String city) {
		// The address is URL-encoded below, so spaces, '&' or non-ASCII characters in it cannot
		// break the query string. Latitude and longitude are inserted as plain number text.
		String address=BMapApiDemoApp.currlocation.getAddress();
		String latitude=BMapApiDemoApp.currlocation.getLatitude()+"";
		String longitude=BMapApiDemoApp.currlocation.getLongitude()+"";
		String uid =LoginUtils.getUserId(BMapApiDemoApp.getInstance_2());
		 String token =LoginUtils.getUserToken(BMapApiDemoApp.getInstance_2());
		// Nine arguments fill %1$s to %9$s in order. City, amount, telephone, address and distance
		// go through Uri.encode, so a city such as "San Jose" is sent as San%20Jose.
		String url = String.format(UrlConfig.DDB_SETRECHARGE, uid, token, Uri.encode(city), Uri.encode(amount), Uri.encode(telephone),Uri.encode(address),latitude,longitude,Uri.encode(distance));
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, url,
				null, observerCallBack,
				VolleyUtil.getRequestQueue(), HttpStaticApi.HTTP_SETRECHARGE);
	}

	/**
	 * Sends the given hid in slot three along with the user's id and token. The hid is inserted as
	 * given, without encoding.
	 */
	public static void help( final  AnsynHttpRequest.ObserverCallBack observerCallBack,String hid) {
		String uid =LoginUtils.getUserId(BMapApiDemoApp.getInstance_2());
		 String token =LoginUtils.getUserToken(BMapApiDemoApp.getInstance_2());
		String url = String.format(UrlConfig.DDB_HELP,uid,token,hid);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, url,
				null, observerCallBack,
				VolleyUtil.getRequestQueue(), HttpStaticApi.HTTP_HELP);
	}

	/**
	 * Requests the sale list for the city code taken from currlocation.
	 */
	public static void salelist( final  AnsynHttpRequest.ObserverCallBack observerCallBack,int page) {
		String uid =LoginUtils.getUserId(BMapApiDemoApp.getInstance_2());
		 String token =LoginUtils.getUserToken(BMapApiDemoApp.getInstance_2());
		String city=BMapApiDemoApp.currlocation.getCityCode();
		// The template's slots decide which arguments are used: String.format fills %1$s to %3$s
		// and ignores any argument after the last slot.
		String url = String.format(UrlConfig.DDB_SALELIST, uid, token, city, page);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, url,
				null, observerCallBack,
				VolleyUtil.getRequestQueue(), HttpStaticApi.HTTP_SALELIST);
	}
 
	


	/**
	 *充值卖卡
	 */
	public static void sale(final  AnsynHttpRequest.ObserverCallBack observerCallBack,String balance,String amount,String telephone,String pid,String type) {
		// Needs currlocation for both the city code and the address. All seven caller and location
		// strings are URL-encoded before formatting.
		String uid =LoginUtils.getUserId(BMapApiDemoApp.getInstance_2());
		 String token =LoginUtils.getUserToken(BMapApiDemoApp.getInstance_2());
		String city=BMapApiDemoApp.currlocation.getCityCode();
		String address=BMapApiDemoApp.currlocation.getAddress();
		// If a slot were added to or removed from the template, these nine arguments would fall
		// out of step with the parameter names in the URL.
		String url = String.format(UrlConfig.DDB_SALE,uid,token,Uri.encode(balance),Uri.encode(amount),Uri.encode(telephone),Uri.encode(pid),Uri.encode(city),Uri.encode(address),Uri.encode(type));
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, url,
				null, observerCallBack,
				VolleyUtil.getRequestQueue(), HttpStaticApi.HTTP_SALE);
	}

	public static void checkcity( final  AnsynHttpRequest.ObserverCallBack observerCallBack) {
		String uid =LoginUtils.getUserId(BMapApiDemoApp.getInstance_2());
		 String token =LoginUtils.getUserToken(BMapApiDemoApp.getInstance_2());
		// Uses the city name from currlocation, whereas salelist and sale send the city code.
		String city=BMapApiDemoApp.currlocation.getCity();
		String url = String.format(UrlConfig.DDB_CHECKCITY, uid, token, city);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, url,
				null, observerCallBack,
				VolleyUtil.getRequestQueue(), HttpStaticApi.HTTP_CHECKCITY);
	}	 
	//mineorderform
/**
 * 我的订单
 */
	public static void mineorderform( final  AnsynHttpRequest.ObserverCallBack observerCallBack) {
		// Only the stored identity is sent, so the result depends on uid and token alone.
		String uid =LoginUtils.getUserId(BMapApiDemoApp.getInstance_2());
		 String token =LoginUtils.getUserToken(BMapApiDemoApp.getInstance_2());
		String url = String.format(UrlConfig.DDB_MINEORDERFORM, uid, token );
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, url,
				null, observerCallBack,
				VolleyUtil.getRequestQueue(), HttpStaticApi.HTTP_MINEORDERFORM);
	}
	//HTTP_AGREE;
	public static void agree( final  AnsynHttpRequest.ObserverCallBack observerCallBack ,String hid) {
		// Puts hid in slot three. agree and disagree build the same query shape and differ only in
		// their template and request code.
		String uid =LoginUtils.getUserId(BMapApiDemoApp.getInstance_2());
		 String token =LoginUtils.getUserToken(BMapApiDemoApp.getInstance_2());
		String url = String.format(UrlConfig.DDB_AGREE, uid, token,hid);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, url,
				null, observerCallBack,
				VolleyUtil.getRequestQueue(), HttpStaticApi.HTTP_AGREE);
	}

	/**
	 * Same as agree, but with its own template and request code.
	 */
	public static void disagree( final  AnsynHttpRequest.ObserverCallBack observerCallBack ,String hid) {
		String uid =LoginUtils.getUserId(BMapApiDemoApp.getInstance_2());
		 String token =LoginUtils.getUserToken(BMapApiDemoApp.getInstance_2());
		String url = String.format(UrlConfig.DDB_DISAGREE, uid, token,hid);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, url,
				null, observerCallBack,
				VolleyUtil.getRequestQueue(), HttpStaticApi.HTTP_DISAGREE);
	}
	//DDB_RECHAGEDEL
	public static void rechagedel( final  AnsynHttpRequest.ObserverCallBack observerCallBack ,String rid) {
		// Deletes the record named by rid, which is inserted unencoded.
		String uid =LoginUtils.getUserId(BMapApiDemoApp.getInstance_2());
		 String token =LoginUtils.getUserToken(BMapApiDemoApp.getInstance_2());
		String url = String.format(UrlConfig.DDB_RECHAGEDEL, uid, token,rid);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, url,
				null, observerCallBack,
				VolleyUtil.getRequestQueue(), HttpStaticApi.HTTP_RECHAGEDEL);
	}

	/**
	 * The int page lands in %5$s as decimal text.
	 */
	public static void minerecharge( final  AnsynHttpRequest.ObserverCallBack observerCallBack,int page ) {
		String uid =LoginUtils.getUserId(BMapApiDemoApp.getInstance_2());
		 String token =LoginUtils.getUserToken(BMapApiDemoApp.getInstance_2());
		String latitude=BMapApiDemoApp.currlocation.getLatitude()+"";
		String longitude=BMapApiDemoApp.currlocation.getLongitude()+"";
		// For example, uid "7", token "t", latitude 31.2, longitude 121.5 and page 3 yield
		// ...blove/minerecharge&uid=7&token=t&latitude=31.2&longitude=121.5&page=3.
		String url = String.format(UrlConfig.DDB_MINERECHARGE, uid, token,latitude,longitude,page);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, url,
				null, observerCallBack,
				VolleyUtil.getRequestQueue(), HttpStaticApi.HTTP_MINERECHARGE);
	}

	public static void sales( final  AnsynHttpRequest.ObserverCallBack observerCallBack ) {
		String uid =LoginUtils.getUserId(BMapApiDemoApp.getInstance_2());
		String token =LoginUtils.getUserToken(BMapApiDemoApp.getInstance_2());
		String url = String.format(UrlConfig.DDB_SALES, uid,token);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, url,
				null, observerCallBack,
				VolleyUtil.getRequestQueue(), HttpStaticApi.HTTP_SALES);
	}
	/**
	 * Same query shape as rechagedel, sent to a separate endpoint with a separate request code.
	 */
	public static void minerechagedel( final  AnsynHttpRequest.ObserverCallBack observerCallBack ,String rid) {
		String uid =LoginUtils.getUserId(BMapApiDemoApp.getInstance_2());
		 String token =LoginUtils.getUserToken(BMapApiDemoApp.getInstance_2());
		String url = String.format(UrlConfig.DDB_MINERECHAGEDEL, uid, token,rid);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, url,
				null, observerCallBack,
				VolleyUtil.getRequestQueue(), HttpStaticApi.HTTP_MINERECHAGEDEL);
	}

	public static void saledel( final  AnsynHttpRequest.ObserverCallBack observerCallBack ,String kid) {
		String uid =LoginUtils.getUserId(BMapApiDemoApp.getInstance_2());
		 String token =LoginUtils.getUserToken(BMapApiDemoApp.getInstance_2());
		String url = String.format(UrlConfig.DDB_SALEDEL, uid, token,kid);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, url,
				null, observerCallBack,
				VolleyUtil.getRequestQueue(), HttpStaticApi.HTTP_SALEDEL);
	}

	/**
	 * Paged request: the int page fills %3$s, so page 1 gives "...&page=1".
	 */
	public static void information( final  AnsynHttpRequest.ObserverCallBack observerCallBack ,int page) {
		String uid =LoginUtils.getUserId(BMapApiDemoApp.getInstance_2());
		 String token =LoginUtils.getUserToken(BMapApiDemoApp.getInstance_2());
		String url = String.format(UrlConfig.DDB_INFORMATION, uid, token,page);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, url,
				null, observerCallBack,
				VolleyUtil.getRequestQueue(), HttpStaticApi.HTTP_INFORMATION);
	}

	/**
	 * Same paging pattern as information, sent to the integrallist route.
	 */
	public static void integrallist( final  AnsynHttpRequest.ObserverCallBack observerCallBack ,int page) {
		String uid =LoginUtils.getUserId(BMapApiDemoApp.getInstance_2());
		 String token =LoginUtils.getUserToken(BMapApiDemoApp.getInstance_2());
		String url = String.format(UrlConfig.DDB_INTEGRALLIST, uid, token,page);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, url,
				null, observerCallBack,
				VolleyUtil.getRequestQueue(), HttpStaticApi.HTTP_INTEGRALLIST);
	}
	/**
	 * Sends only pid with the identity; no image data travels in this GET.
	 */
	public static void userimg( final  AnsynHttpRequest.ObserverCallBack observerCallBack ,String pid) {
		String uid =LoginUtils.getUserId(BMapApiDemoApp.getInstance_2());
		 String token =LoginUtils.getUserToken(BMapApiDemoApp.getInstance_2());
		String url = String.format(UrlConfig.DDB_USERIMG, uid, token,pid);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, url,
				null, observerCallBack,
				VolleyUtil.getRequestQueue(), HttpStaticApi.HTTP_USERIMG);
	}
	/**
	 * Targets the blove/infor route, with page in slot three.
	 */
	public static void notice( final  AnsynHttpRequest.ObserverCallBack observerCallBack ,int page) {
		String uid =LoginUtils.getUserId(BMapApiDemoApp.getInstance_2());
		 String token =LoginUtils.getUserToken(BMapApiDemoApp.getInstance_2());
		String url = String.format(UrlConfig.DDB_NOTICE, uid, token,page);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, url,
				null, observerCallBack,
				VolleyUtil.getRequestQueue(), HttpStaticApi.HTTP_NOTICE);
	}
	/**
	 * Arguments go in the order page, then cityId, matching %3$s and %4$s in the template.
	 * Swapping them would send the city as the page.
	 */
	public static void service( final  AnsynHttpRequest.ObserverCallBack observerCallBack ,int page,String cityId) {
		String uid =LoginUtils.getUserId(BMapApiDemoApp.getInstance_2());
		 String token =LoginUtils.getUserToken(BMapApiDemoApp.getInstance_2());
		String url = String.format(UrlConfig.DDB_SERVICE, uid, token,page,cityId);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, url,
				null, observerCallBack,
				VolleyUtil.getRequestQueue(), HttpStaticApi.HTTP_SERVICE);
	}

	/**
	 * Sends rid in slot three to the forced route.
	 */
	public static void forced( final  AnsynHttpRequest.ObserverCallBack observerCallBack ,String rid) {
		String uid =LoginUtils.getUserId(BMapApiDemoApp.getInstance_2());
		 String token =LoginUtils.getUserToken(BMapApiDemoApp.getInstance_2());
		String url = String.format(UrlConfig.DDB_FORCED, uid, token,rid);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, url,
				null, observerCallBack,
				VolleyUtil.getRequestQueue(), HttpStaticApi.HTTP_FORCED);
	}
}

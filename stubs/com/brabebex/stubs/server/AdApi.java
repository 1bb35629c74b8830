/*
 * Part of the business-backend stand-in (see BusinessServer): the home banner's ad list
 * (dodopalapp/getadlist, POST location + sign = last 10 hex of MD5(key + location)), the splash
 * page (index.php?r=default/app/leaderpage&city=) and the pictures and pages they point to. The
 * ads are kept in memory (addAd); pictures are plain one-colour PNGs drawn on request.
 */
package com.brabebex.stubs.server;

import com.brabebex.stubs.server.BusinessServer.Reply;
import com.brabebex.stubs.server.BusinessServer.Request;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdApi {
	/** The key the home screen signs the ad-list request with (Main9GroupActivity.SIGN_KEY). */
	static final String AD_KEY = "SIGN_KEY_PLACEHOLDER";

	private static class Ad {
		final String title, city;
		final int colour;

		Ad(String title, String city, int colour) {
			this.title = title;
			this.city = city;
			this.colour = colour;
		}
	}

	private static final List<Ad> ads = new ArrayList<Ad>();

	static {
		addAd("城市一卡通手机充值", null, 0x2E7D32);
		addAd("年审服务上线", null, 0x1565C0);
	}

	/** Adds a banner ad for one city name (as the home screen sends it), or for all when city is null. */
	public static synchronized void addAd(String title, String city, int rgb) {
		ads.add(new Ad(title, city, rgb));
	}

	public static void register() {
		BusinessServer.register("/dodopalapp/getadlist", AdApi::adList);
		BusinessServer.register("/dodopalapp/adpic/", AdApi::picture);
		BusinessServer.register("/dodopalapp/ad/", AdApi::page);
		BusinessServer.registerIndex("default/app/leaderpage", AdApi::splash);
	}

	static synchronized Reply adList(Request r) throws Exception {
		String location = r.get("location");
		String sign = AccountApi.md5(AD_KEY + location);
		JSONObject json = new JSONObject();
		if (!sign.substring(sign.length() - 10).equalsIgnoreCase(r.get("sign"))) {
			return Reply.json(json.put("status", 60001).put("errmsg", "签名错误").toString());
		}
		JSONArray list = new JSONArray();
		for (int i = 0; i < ads.size(); i++) {
			Ad ad = ads.get(i);
			if (ad.city == null || ad.city.equals(location)) {
				list.put(new JSONObject().put("title", ad.title)
						.put("image_url", BusinessServer.base() + "dodopalapp/adpic/" + i + ".png")
						.put("source_url", BusinessServer.base() + "dodopalapp/ad/" + i + ".html"));
			}
		}
		return Reply.json(json.put("status", 60000).put("total_count", list.length()).put("adlist", list).toString());
	}

	/** index.php?r=default/app/leaderpage&city=: the splash picture. */
	static Reply splash(Request r) throws Exception {
		JSONObject json = new JSONObject();
		return Reply.json(json.put("state", 1).put("pic", BusinessServer.base() + "dodopalapp/adpic/start.png").toString());
	}

	static synchronized Reply picture(Request r) throws Exception {
		String name = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".png", "");
		int colour = 0xF5F5F5;
		int width = 800, height = 300;
		if (name.equals("start")) {
			colour = 0xFF8F00;
			width = 480;
			height = 800;
		} else {
			int i = Integer.parseInt(name);
			if (i < 0 || i >= ads.size()) {
				return new Reply(404, "text/plain", new byte[0]);
			}
			colour = ads.get(i).colour;
		}
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(new Color(colour));
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return Reply.bytes("image/png", out.toByteArray());
	}

	static synchronized Reply page(Request r) {
		String name = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".html", "");
		int i = Integer.parseInt(name);
		if (i < 0 || i >= ads.size()) {
			return new Reply(404, "text/plain", new byte[0]);
		}
		return Reply.html("<html><head><meta charset=\"UTF-8\"><title>" + Xml.escape(ads.get(i).title)
				+ "</title></head><body><h1>" + Xml.escape(ads.get(i).title) + "</h1></body></html>");
	}
}

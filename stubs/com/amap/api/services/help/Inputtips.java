/*
 * Stand-in for the AMap search SDK (com.amap.api.services): a map-data server. It is not the AMap
 * SDK; it answers from the bus lines of stubs/amap-data.json (see core.MapData).
 */
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.MapData;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tips, int rCode);
	}

	private final InputtipsListener listener;

	public Inputtips(Context context, InputtipsListener listener) {
		this.listener = listener;
	}

	/** Throws for an empty keyword, as the SDK refuses invalid parameters. */
	public void requestInputtips(String keyword, String city) throws AMapException {
		if (keyword == null || keyword.trim().length() == 0)
			throw new AMapException("无效的参数 - IllegalArgumentException");
		final List<Tip> tips = new ArrayList<Tip>(MapData.get().tips(keyword, city));
		MapData.answer(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onGetInputtips(tips, 0);
			}
		});
	}
}

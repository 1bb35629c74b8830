package com.lantatix.recharge;

import android.content.Context;
import android.os.Handler;

import com.brabebex.android.client.DebugManager;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.dosdk.util.BrabeBexBase;
import com.lantatix.mfcrecharge.BrabeBexUtilsMr;

/**
 * CPU卡充值的踏板：iPay按步骤号和卡片城市选择BrabeBexAll的流程，在后台线程执行，
 * 结果码以what 402发给调用者的Handler。
 * 步骤：0 首次验卡，1 验卡，2 圈存，5 下订单，6 沈阳19文件，8 深圳取tag，9 深圳执行指令集。
 */
public class BrabeBexUtils extends BrabeBexBase {
	private static final String TAG = "BrabeBexUtils";
	private BrabebexCity dcity;
	private int begin;
	private Handler handler;
	private final Object runLock = new Object();

	private Runnable runBrabebexRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				DebugManager.printlni(TAG, "根据城市代码切换城市" + dcity.getCityno());
				String result_message = newSysBase();
				sendMessage(402, result_message, handler);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeProgress();
			}
		}
	};

	public BrabeBexUtils(Context context) {
		super(context);
		tagName = BrabeBexUtils.class.getName();
		brabebexUtils = this;
	}

	@Override
	protected String getTag() {
		return tagName;
	}

	/**
	 * 开启后台线程执行第begin步
	 * @param myWhat 外部handler传来的what
	 * @param handler 用来回调的handler
	 */
	public synchronized void iPay(final int begin, final BrabebexCity dcity, int myWhat, final Handler handler) throws Exception {
		// 各线程在runLock内取用本次调用的begin、dcity和handler，步骤依次执行
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (runLock) {
					BrabeBexUtils.this.handler = handler;
					BrabeBexUtils.this.dcity = dcity;
					BrabeBexUtils.this.begin = begin;
					runBrabebexRunnable.run();
				}
			}
		});
		thread.setDaemon(true);
		thread.setPriority(Thread.NORM_PRIORITY);
		thread.start();
	}

	/**
	 * 按步骤号和城市执行对应的流程，返回结果码；未知步骤返回000002，异常返回null
	 */
	private String newSysBase() {
		String result_message = null;
		try {
			String city = dcity.getCityno();
			if ("1755".equals(city)) {
				result_message = shenzhen();
			} else if ("2330".equals(city)) {
				result_message = bengbu();
			} else if ("0500".equals(city)) {
				result_message = hebei();
			} else if ("4000".equals(city)) {
				result_message = chongqing();
			} else {
				result_message = normal();
			}
			DebugManager.printlni(TAG, "返回状态" + result_message);
			if (result_message == null) {
				result_message = "000002";
			}
		} catch (Exception e) {
			e.printStackTrace();
			result_message = null;
		}
		return result_message;
	}

	/** 一般城市的CPU卡 */
	private String normal() {
		switch (begin) {
		case 0:
			return BrabeBexAll.check_card_ingroe(dcity);
		case 1:
			return BrabeBexAll.check_card(dcity);
		case 2:
			return BrabeBexAll.recharge_city(dcity);
		case 5:
			return BrabeBexAll.get_orderid(dcity);
		case 6:
			return BrabeBexAll.rechargenineteensy_now(dcity);
		default:
			return null;
		}
	}

	/** 深圳通 */
	private String shenzhen() {
		switch (begin) {
		case 1:
			return BrabeBexAll.check_sz(dcity);
		case 2:
			return BrabeBexAll.recharge_sz(dcity);
		case 5:
			return BrabeBexAll.get_order_sz(dcity);
		case 8:
			return BrabeBexAll.gettag(dcity);
		case 9:
			String back = BrabeBexAll.doApduSZ(null, null, null);
			if ("000000".equals(back)) {
				back = BrabeBexAll.recharge_sz(dcity);
			}
			return back;
		default:
			return normal();
		}
	}

	/** 蚌埠CPU卡：读卡信息、下订单后逐块圈存 */
	private String bengbu() {
		switch (begin) {
		case 0:
			return BrabeBexAll.get_readcard_bengbu(dcity);
		case 2:
			return BrabeBexAll.recharge_city_bb(dcity);
		default:
			return normal();
		}
	}

	/** 河北一卡通：查询密码验卡，下订单并锁定，支付后圈存 */
	private String hebei() {
		switch (begin) {
		case 1:
			return BrabeBexAll.hb_check(dcity);
		case 2:
			return BrabeBexAll.recharge_hb_second(dcity);
		case 5:
			return BrabeBexAll.get_order_hb(dcity);
		default:
			return normal();
		}
	}

	/** 重庆：签到验卡合并，成功码000022 */
	private String chongqing() {
		switch (begin) {
		case 1:
			return BrabeBexAll.check_card_sign(dcity);
		case 2:
			return BrabeBexAll.recharge_city_cq(dcity);
		case 5:
			String back = BrabeBexAll.get_orderid(dcity);
			if ("000000".equals(back)) {
				back = BrabeBexAll.recharge_cq(dcity);
			}
			return back;
		default:
			return normal();
		}
	}

	/** 元转分（同 BrabeBexUtilsMr） */
	public static String changeY2F(String amount) {
		return BrabeBexUtilsMr.changeY2F(amount);
	}

	/** 不足4位前面补0 */
	public static String addZero(String str) {
		return BrabeBexUtilsMr.addZero(str);
	}

	/** 不足8位前面补0 */
	public static String addZeroE(String str) {
		return BrabeBexUtilsMr.addZeroE(str);
	}

	/** 分转元，整数部分每3位加逗号 */
	public static String feeToYuan(Long amount) {
		return BrabeBexUtilsMr.feeToYuan(amount);
	}
}

/*
 * Links the audio-jack card reader to the upper layer and runs the network steps of the card
 * flows. registerHeadReceive creates the record and audio devices and the shared TCP client.
 * sendByTordeRel writes framed commands to the audio device, and replies come back through
 * mHandler, which routes them by BaseMessage.city_id. Each static start method runs one
 * request/response step and posts outcomes upward through sendMessage, with the result code as the
 * message's what value. The audio device, result code and return handler are static, so all
 * instances and the static methods share whichever were set last.
 */
package com.brabebex.android.tcpclient.processdata;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brabebex.android.BaseRecharge;
import com.brabebex.android.client.BusCardOrderInfoActivity;
import com.brabebex.android.client.DebugManager;
import com.brabebex.android.client.DebugPrintTime;
import com.brabebex.android.tcpclient.TcpClientNfc;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.TordeRelUtil;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.util.StatusForChong;
import com.torderel.torderel.io.AndroidAudioDevice;
import com.torderel.torderel.io.AndroidRecordDevice;
import com.torderel.torderel.io.IOConsts;
import com.torderel.torderel.io.MsgCustom;

/** 音频处理类 */
public class ProcessTorderel {
	private static final String TAG = "ProcessTorderel";
	/**
	 * Used by the static sendByTordeRel. It stays null until registerHeadReceive runs, so sending
	 * before that throws NullPointerException.
	 */
	private static AndroidAudioDevice mAndroidAudioDevice = null;
	private AndroidRecordDevice mAndroidRecordDevice = null;
	private ResponseCode mResponseCode = null;

	/**
	 * The last result code sent upward. It is static, so init or a new instance resets it for
	 * every user.
	 */
	static int result; // 结果返回码
	private BusCardOrderInfoActivity mBusCardOrderInfoActivity;
	/**
	 * Set by the constructor. sendMessage posts to the handler given most recently.
	 */
	private static Handler retHandler; // 返回处理结果
	private boolean bPosId; // 获取POSID标识
	public static String posNumber = null;
	private String[] comData;
	private boolean other;

	int pos_num = 1;
	BaseRecharge br = new BaseRecharge();

	public ProcessTorderel(Handler handle) {
		mAndroidAudioDevice = null;
		retHandler = handle;
		bPosId = false;
		result = 0;
		other = false;
		comData = null;
	}

	// 初始化数据
	public void init() {
		DebugPrintTime.printlnTStartTime();
		bPosId = false;
		result = 0;
		other = false;
		comData = null;
	}

	// 获取结果码
	public int getResult() {
		return result;
	}

	public void setBusCardOrderInfoActivity(
			BusCardOrderInfoActivity busCardOrderInfoActivity) {
		mBusCardOrderInfoActivity = busCardOrderInfoActivity;
	}

	public void registerHeadReceive(Context context) {
		// The devices are created only when both are null, so repeated calls reuse them. The
		// record device reports replies through mHandler.
		if (mAndroidRecordDevice == null && mAndroidAudioDevice == null) {
			mAndroidRecordDevice = new AndroidRecordDevice(mHandler);
			mAndroidRecordDevice.onStart();
			mAndroidAudioDevice = new AndroidAudioDevice(context);
		}
		DebugManager.println(TAG, "  mAndroidRecordDevice"
				+ mAndroidRecordDevice);
		DebugManager.println(TAG, "  mAndroidAudioDevice" + mAndroidAudioDevice);
		if (mResponseCode == null) {
			mResponseCode = new ResponseCode(context);
		}
		DebugManager.println(TAG, "  mResponseCode" + mResponseCode);
		// The TCP client is created once and shared through MessageData.client by every sender
		// class.
		if (MessageData.client == null) {
			MessageData.client = new TcpClientNfc();

		}
		DebugManager.println(TAG, "  new  TcpClient" + MessageData.client);

	}

	public void unregisterHeadReceive() {
		// Releases and nulls both devices so a later registerHeadReceive recreates them;
		// mResponseCode and the TCP client are kept.
		if (mAndroidAudioDevice != null) {
			mAndroidAudioDevice.release();
			mAndroidAudioDevice = null;
		}
		if (mAndroidRecordDevice != null) {
			mAndroidRecordDevice.onRelease();
			mAndroidRecordDevice = null;
		}
	}

	// 获取POSID 请求指令
	public void getDodoPosId() {
		other = false;
		// Sets bPosId before the readPosId_FF00 command is converted to samples by TordeRelUtil
		// and sent.
		bPosId = true;
		// 给音频口发送数据
		short[] readPos2 = TordeRelUtil
				.TorderelDataStringToShort(MessageData.readPosId_FF00);
		sendByTordeRel(readPos2);
	}

	// ---------------------------------公交----------------------------------

	// 获取关键秘钥
	public static void startSearch() {
		boolean flag = false;
		SendCode1203 s1203 = new SendCode1203();
		flag = s1203.getGetKEYAT();

		if (!flag) {
			// "0021" gives 10 and "0007" gives 11, both with "wrong"; any other failure gives 1.
			// The numbers mean different things in the other start methods: 11 here stands for
			// "0007", but in startSearchForCustom it stands for "0022".
			if (BaseMessage.charge_first_dell.equals("0021")) {
				result = 10;
				sendMessage(result, "wrong");
				
			}
			else if (BaseMessage.charge_first_dell.equals("0007")) {
				result = 11;
				sendMessage(result, "wrong");
			} else {
				result = 1;
				sendMessage(result, "fail");
			}

		} else {
			System.out.println("从1204报文里得到的keya-----下一步查询余额"
					+ BaseMessage.responseCode);
			// On success nothing is posted upward here; the flow continues through
			// MessToPosChong.sendRechargeCode.
			MessToPosChong.sendRechargeCode();

		}
	}

	public static void startSearchForCustom() {
		boolean flag = false;
		Send1203Customer s1203 = new Send1203Customer();
		flag = s1203.getGetKEYAT();
		if (!flag) {

			// "0022" gives 11, "0009" gives 12, "0007" gives 13 and anything else gives 1, all
			// with "fail".
			if (BaseMessage.charge_first_dell.equals("0022")) {
				result = 11;
				System.out.println(BaseMessage.charge_first_dell);
				sendMessage(result, "fail");

			} else if (BaseMessage.charge_first_dell.equals("0009")) {
				result = 12;
				System.out.println(BaseMessage.charge_first_dell);
				sendMessage(result, "fail");

			} else if (BaseMessage.charge_first_dell.equals("0007")) {
				result = 13;
				System.out.println(BaseMessage.charge_first_dell);
				sendMessage(result, "fail");
			} else {
				result = 1;
				sendMessage(result, "fail");
			}

		} else {

			System.out.println("从1204报文里得到的keya-----下一步消费"
					+ BaseMessage.responseCode);
			// Keeps characters 89 to 208 (120 characters) of the stored reply. A reply shorter
			// than 209 characters throws StringIndexOutOfBoundsException.
			BaseMessage.back_message = BaseMessage.responseCodeKeyA.substring(
					89, 209);
			MessToPosChong.sendBCD3();

		}
	}

	public static void startUpLoad() {
		boolean flag = false;
		SendCode1207 s1207 = new SendCode1207();
		flag = s1207.sendResult();
		if (!flag) {

			// "0013" gives -9; any other failure gives 1.
			if (BaseMessage.charge_first_dell.equals("0013")) {
				result = -9;
				sendMessage(result, "fail");

			} else {
				result = 1;
				sendMessage(result, "fail");
			}

		} else {
			System.out.println("从1207报文里得到的信息");
			// Success is still posted upward, as -8 with the text "fail".
			result = -8;
			sendMessage(result, "fail");

		}
	}

	public static void startRecharge() {
		boolean flag = false;
		SendCode1205 sc1205 = new SendCode1205();
		flag = sc1205.getGetKEYAB();
		if (!flag) {
			// Same mapping as startSearchForCustom, except that "0015" gives 11.
			if (BaseMessage.charge_first_dell.equals("0015")) {
				result = 11;
				System.out.println(BaseMessage.charge_first_dell);
				sendMessage(result, "fail");

			} else if (BaseMessage.charge_first_dell.equals("0009")) {
				result = 12;
				System.out.println(BaseMessage.charge_first_dell);
				sendMessage(result, "fail");

			} else if (BaseMessage.charge_first_dell.equals("0007")) {
				result = 13;

				System.out.println(BaseMessage.charge_first_dell);
				sendMessage(result, "fail");
			} else {
				result = 1;
				sendMessage(result, "fail");
			}

		} else {

			MessToPosChong.sendBCD4();

		}
	}

	// 检测返回值
	private boolean resCodeNote() {
		// Returns true only when ResponseCode maps MessageData.responseCode to "0000"; any other
		// result closes the shared socket first. It needs registerHeadReceive to have created
		// mResponseCode.
		boolean goResult = true;
		String resCode = mResponseCode
				.responseCodeNote(MessageData.responseCode);
		if (resCode.equals("0000")) {
			goResult = true;
		} else {
			MessageData.client.closeSocket();
			goResult = false;
		}
		return goResult;
	}

	/**
	 * 发送音频口指令数据
	 */
	public static void sendByTordeRel(short[] data) {
		DebugPrintTime.printlnStartTime();
		// MsgCustom wraps the raw samples into the frame that is written to the audio device.
		MsgCustom msgCustom = new MsgCustom();
		msgCustom.setData(data);

		short[] msg = msgCustom.getMsg();
		mAndroidAudioDevice.send(msg);
	}

	/**
	 * 发送handler消息 返回上层处理
	 * 
	 */
	public static void sendMessage(int num, String mess) {
		DebugPrintTime.printlnTEndTime();
		// Message.obtain reuses a pooled message; what carries the result code and obj carries the
		// text.
		Message msg = Message.obtain();
		msg.what = num;
		msg.obj = mess;

		retHandler.sendMessage(msg);
	}

	/**
	 * 主线程 Handler 消息处理
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case IOConsts.DEV_RSP: {// 音频口返回的指令
				String get_pos_message = (String) msg.obj;
				posNumber = get_pos_message;
				DebugManager.println("音频口接收的数据：", posNumber);
				// Replies for "400000" and "266000" go to their own parser together with
				// BaseMessage.all_get_deal. For any other city, characters 28 to 39 are stored as
				// pos_register and 0 "ok" is posted, which needs a reply of at least 40
				// characters.
				if (BaseMessage.city_id.equals("400000")) {
					MessFromPosChong.onPose(posNumber,
							BaseMessage.all_get_deal);
				} else if (BaseMessage.city_id.equals("266000")) {
					MessFromPosQD.onPose(posNumber,
							BaseMessage.all_get_deal);
				} else {
					BaseMessage.pos_register = posNumber.substring(28, 40);
					System.out.println(BaseMessage.pos_register);
					ProcessTorderel.sendMessage(0, "ok");
				}

			}

				break;
			case IOConsts.SWIPETIMEOUT:
				// A swipe timeout from the reader is handed to StatusForChong.timeOut.
				StatusForChong.timeOut();
			}
		}
	};
}

/*
 * Handles replies from the POS card reader during card recharge and balance queries. pos_normal
 * says which command the reply answers, and pos_bao holds the reply text, usually ending in a
 * four-character status word. Each case copies fields into static BaseMessage state and then sends
 * the next reader command through MessToPosChong, starts a host step through ProcessTorderel, or
 * reports a status through StatusForChong. The steps chain together: card info (102), random
 * numbers (103, 104), balance (105), sector keys (106, 107), debit results (109, 110) and the
 * final balance (111). Which branch runs depends on re_action and action_code set earlier.
 */
package com.brabebex.android.tcpclient.processdata;

import android.widget.Toast;

import com.brabebex.android.BaseRecharge;
import com.brabebex.android.client.BMapApiDemoApp;
import com.brabebex.android.client.BrabebexUtil;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.reutil.VeDate;
import com.brabebex.util.CityForSearch;
import com.brabebex.util.StatusForChong;

public class MessFromPosChong {

	/**
	 * Shared across calls; case 109 clears its consume flag before uploading.
	 */
	static BaseRecharge br = new BaseRecharge();//操作完成之后进行充值

	public static void onPose(String pos_bao, int pos_normal) {
		switch (pos_normal) {
		case 101:
			// Statuses 6114 and 6110 both resend the reader check; every branch breaks, so control
			// never falls into case 102.
			if (pos_bao.equals("6114")) {//卡不在
				MessToPosChong.sendPosCheck();
				break;
			} else if (pos_bao.equals("6110")) {//卡认证错误，执行一次SAM卡认证
				MessToPosChong.sendPosCheck();
				break;
			} else if (pos_bao.equals("BC01")) {
				StatusForChong.noCard();
				break;
				
			} else if (pos_bao.equals("BC02")) {//射频卡验证错误，执行重新寻卡
				StatusForChong.pos_card_error();
				break;
			} else if (pos_bao.equals("BC21")) {
				StatusForChong.timeOut();
				break;
			} else {
				break;
			}
		case 102:
			// Fixed character offsets: [4,8) is the city code, [16,24) the card expiry and [24,40)
			// a 16-character card number padded with four spaces. The reply needs at least 40
			// characters.
			String getcity = pos_bao.substring(4, 8);//城市代码
			String timeline = pos_bao.substring(16, 24);//卡片有效期
			BaseMessage.card_no =  pos_bao.substring(24, 40)+"    ";//卡号
			boolean time_check = CityForSearch.check_time_begin(timeline);//判断有效期是否过期
			System.out.println("卡类型。。钱包启动标志。。城市代码。。卡片有效期。。"+pos_bao+"卡号"+BaseMessage.card_no);
			// The request goes on only when the four-character city code ends with the configured
			// city data and the expiry check passes.
			if (getcity.endsWith(BaseMessage.citydata) && time_check) {//判断数据合法
				MessToPosChong.getPosId();//发送请求余额指令
			}else {
				StatusForChong.pos_send_error();//取得充值请求不成功
			}
			break;
		case 103:
			if (pos_bao != null) {
				// Drops the trailing four-character status word to keep the random value.
				String rangom = pos_bao.substring(0, pos_bao.length()-4);
				
				// A random shorter than 64 characters is replaced by 100 left-padded with zeros to
				// 64 digits: 61 zeros followed by "100".
				if (rangom.length() < 64) {
					int num = 100;
					rangom = BaseMessage.random_recharge = String.format("%064d", num);
					System.out.println("取到的随机数" + rangom);
				} else {
					BaseMessage.random_recharge = rangom;
				}
				MessToPosChong.setRdm();
			}
			break;
		case 104:
			if (pos_bao != null) {
				BaseMessage.suiji_num = pos_bao.substring(0, pos_bao.length()-4);
				MessToPosChong.send1203();
			}
			break;
		case 105:
			if (pos_bao != null) { 
				// The status word sits at characters 8 to 12, after the balance bytes.
				String now_doc = pos_bao.substring(8, 12);//取得操作的状态
				if (now_doc.equals("BC01")) {//寻卡错误
					StatusForChong.no_car_again();
				} else if (now_doc.equals("9000")) {
					String cash = pos_bao.substring(2, 4);
					String cash_leave = pos_bao.substring(0, 2);
					// The balance comes as little-endian hex bytes: chars 0–2 are the low byte and
					// 2–4 the high byte. For example, "E803" becomes "03E8", which is 1000 in fen.
					int search_monery = Integer.parseInt(cash+cash_leave, 16);
					System.out.println(search_monery);//当前余额的分单位
					
					String over = String.valueOf(search_monery);
					// re_action 102 switches to 101 and reads the token. 103 sets action_code "1",
					// so case 107 later takes the 1.0 consume path. Any other value only shows the
					// balance in yuan.
					if (BaseMessage.re_action==102) {//	普通充值
						BaseMessage.re_action = 101;//2.0充值执行的操作
						BaseMessage.over_for_recharge=over;//2.0充值
						BaseMessage.consume_cash ="00000001";//1毛钱之内的金额
						BaseMessage.consume_leave =BaseMessage.addZero(over);//2.0充值扣钱操作
						System.out.println("当前卡余额"+BaseMessage.addZero(over));
						// Worker number is today's date with the hyphens removed, followed by
						// "123456".
						BaseMessage.worker_no =VeDate.getStringToday().replace("-", "")+"123456";//2.0充值扣钱操作
						MessToPosChong.sendBC39();//（极限充值）进行读令牌操作
					}else if(BaseMessage.re_action==103){
						BaseMessage.action_code = "1";//1.0下载充值
						BaseMessage.over_for_recharge = over;
						System.out.println("消费初始化");
						BaseMessage.consume_leave =BaseMessage.addZero(over);//充值扣钱操作
						System.out.println("当前卡余额"+BaseMessage.addZero(over));
						BaseMessage.is_ts = "1";
						BaseMessage.worker_no =VeDate.getStringToday().replace("-", "")+"123456";//2.0充值扣钱操作
						// Case 109 sets this to 1 after a successful debit, so the value tells
						// which step was last reached.
						BaseMessage.consume_change_re=2;//用于异常处理第一次是写卡还是消费初始化
						MessToPosChong.sendBC39();//（极限充值）进行读令牌操作
					}else{
						BaseMessage.over_final = BrabebexUtil.formatYuan(over)+"元";
						StatusForChong.totla_search();
					}
				} else if (now_doc.equals("BC02")) {//读扇区M1卡错误
					// Statuses BC02 through BC07 all report no card; any status not listed is
					// ignored.
					StatusForChong.noCard();
				} else if (now_doc.equals("BC03")) {//M1卡密码错误
					StatusForChong.noCard();
				} else if (now_doc.equals("BC04")) {//面值格式错误
					StatusForChong.noCard();
				} else if (now_doc.equals("BC05")) {//操作的数据超过卡的范围
					StatusForChong.noCard();
				} else if (now_doc.equals("BC06")) {//数据转换错误
					StatusForChong.noCard();
				} else if (now_doc.equals("BC07")) {
					StatusForChong.noCard();
				}

			}
			break;
		case 106:
			if (pos_bao != null) {
				BaseMessage.card_sec01 = pos_bao.substring(0, pos_bao.length()-4);//获取keya
				//得到keya后执行向POS发送key密码验证扇区8
				MessToPosChong.sendBC3A();
			}
			break;
		case 107:
			if (pos_bao != null) {
				BaseMessage.card_sec02 = pos_bao.substring(0, pos_bao.length()-4);//获取keyb
				// action_code "1" comes from case 105 with re_action 103. The two sector keys are
				// then joined and used as suiji_num for the 1.0 consume command.
				if (BaseMessage.action_code.equals("1")) {//执行1.0消费命令
					BaseMessage.suiji_num = (BaseMessage.card_sec01+BaseMessage.card_sec02).trim();//1、2扇区密码
					MessToPosChong.send1203_tw();//执行1.0消费命令
				} else {//执行2.0充值命令
					System.out.println("发送1205报文取keyb进行充值");
					ProcessTorderel.startRecharge();//去充值执行主机操作
				}
			}
			break;
		case 109:
				if (pos_bao != null) {
					// Only an exact "9000" goes on; any other reply leaves the flow waiting.
					if (pos_bao.equals("9000")) {//扣款成功
						BaseMessage.consume_change_re=1;//用于异常处理第二次是写卡还是充值
						// re_action is still 103 here because case 105 does not change it on that
						// path; it is reset to 101 before the upload.
						if (BaseMessage.re_action==103) {//表示1.0充值执行消费操作
							BaseMessage.re_action = 101;//2.0充值执行的操作
							br.setD_consume(false);//1.0离线上传服务器标记
							MessToPosChong.sendBCD3();//系统消费充值完进行上传
						}else {
							System.out.println("发送bcd4");
							MessToPosChong.sendBCD4();//进行通写卡写入
						}
					}
			}
			break;
		case 110:
			if (pos_bao != null) {
				if (pos_bao.equals("9000")) {//扣款成功
					MessToPosChong.sendBCD5();//扣款成功返回pos写卡数据
				} else if (pos_bao.equals("6988")) {
					Toast.makeText(BMapApiDemoApp.getInstance(), "设备错误", Toast.LENGTH_LONG).show();
				} else if (pos_bao.equals("BC01")) {
					Toast.makeText(BMapApiDemoApp.getInstance(), "卡不在", Toast.LENGTH_LONG).show();
				} else if (pos_bao.equals("BC03")) {//不是同一张卡
					// action_for_charge records which failure started the upload: "1" for a
					// different card, "5" for a failed debit.
					BaseMessage.action_for_charge="1";//用于重新找回数据
					ProcessTorderel.startUpLoad();
					Toast.makeText(BMapApiDemoApp.getInstance(), "不是同一张卡", Toast.LENGTH_LONG).show();
				} else if (pos_bao.equals("BC04")) {
					Toast.makeText(BMapApiDemoApp.getInstance(), "卡认证失败", Toast.LENGTH_LONG).show();
				} else if (pos_bao.equals("BC25")) {//写卡交易标记开始失败
					Toast.makeText(BMapApiDemoApp.getInstance(), "写卡交易标志开始失败", Toast.LENGTH_LONG).show();
				} else if (pos_bao.equals("BC28")) {//充值失败
					BaseMessage.action_for_charge="5";//用于重新找回数据
					ProcessTorderel.startUpLoad();
					Toast.makeText(BMapApiDemoApp.getInstance(), "扣款失败", Toast.LENGTH_LONG).show();
				} else if (pos_bao.equals("0002")) {
					//虚拟写卡
					ProcessTorderel.startUpLoad();
				}
			}
			break;
		case 111:
			if (pos_bao != null) {
				String now_doc = pos_bao.substring(8, 12);//取得操作的状态
				System.out.println(now_doc+"消费完卡内余额已经读出");
				if (now_doc.equals("9000")) {//消费完读取余额
					String cash = pos_bao.substring(2, 4);
					String cash_leave = pos_bao.substring(0, 2);
					// The balance after consumption is decoded the same way as in case 105: low
					// byte first, in fen.
					int search_monery = Integer.parseInt(cash+cash_leave, 16);
					System.out.println(search_monery);//当前余额的分单位
					String over = String.valueOf(search_monery);
					BaseMessage.the_laster_cash=BaseMessage.addZero(over);//卡内余额分单元的
					BaseMessage.show_the_cash=BrabebexUtil.formatYuan(over);
					System.out.println("消费后卡余额"+BaseMessage.addZero(over));
					StatusForChong.totla_charge();//充值进行上传操作
				}
			}
			break;
		case 1010:
			if (pos_bao != null) {
				// The model id is the 12 characters at offsets 28 to 40.
				BaseMessage.model_id = pos_bao.substring(28, 40);
				UseCodeCq.startSend();
			}
			break;
		default:
			break;
		}

	}
}

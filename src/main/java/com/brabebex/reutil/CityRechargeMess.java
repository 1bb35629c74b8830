/*
 * Process-wide static state for a recharge session, shared by every caller and kept between
 * exchanges. It holds the server address and port, merchant id, card data, step counters and many
 * per-city fields. posSignIn reads transaction_steps, spical_sign, special_domain, equipment_no
 * and sysback_order into its request. From a reply it writes back the next step, serial number,
 * order number, allline, alllinenu, allline22, block_sign and result_code. It resets
 * transaction_steps to "00" and spical_sign to "0" once a recharge completes. The defaults of
 * "00", "0" and nine zeros are what a first exchange sends.
 */
package com.brabebex.reutil;

import com.brabebex.android.beijing.net.Net;
import com.brabebex.android.net.HttpUser;

/**
 * SERVERIPNEW and mc_id are evaluated once, when the class is first loaded, so later changes in
 * Net or HttpUser are not seen. The port comes from the system property brabebex.tcp.port and
 * falls back to 49999 when the property is unset or not a number.
 */
public class CityRechargeMess {
	// 服务器地址
	public final static String SERVERIPNEW = Net.getServerIp();
	// 服务器端口
	public final static int SERVERPORTNEW = Integer.getInteger("brabebex.tcp.port", 49999);
	
	// 城市流水号，暂时不启用
	public static String city_no = "";

	// 商户编号
	public static String mc_id = HttpUser.getInstance().MC_ID;

	// 设备编号
	public static String pos_id = "";

	// 处理数据
	public static String treat_data = null;

	// 处理日期
	public static String treat_datatime = null;

	// 处理时间
	public static String treat_time = null;

	// 系统流水号
	public static String sys_wat_len = "";

	// 系统订单号
	public static String sys_order = "";

	//支付订单号
	public static String card_order_no = "";
	// 卡号
	public static String card_no = "";
	/**
	 * posSignIn does not read this field; it fills both its card-number and face-number fields
	 * from card_no.
	 */
	public static String card_face_no = "";
	public static String cipher_first = "";
	public static String cipher_back = "";
	public static String cipher_second = "";	
	/**
	 * Both counters start as eight zeros.
	 */
	public static String card_counter = "00000000";
	public static String card_counteradd = "00000000";
	// 撤销订单号
	public static String sysback_order = "";

	// 交易标志 1:交易 4:交易成功 2:扣款失败
	public static String back_tag = "";

	// 交易前的金额
	public static String after_cash = "";

	// 充值结果
	public static String recharge_result = "";

	// 第一次交易就走的，关于18交易的卡余额
	public static String oneA_result = "";

	// 第一次交易就走的，关于19交易的卡余额
	public static String onenine_result = "";

	// 前四之后的金额
	public static String now_cash_bb = "";

	// 交易步骤
	public static String transaction_steps = "00";

	// 特殊标志
	public static String spical_sign = "0";

	// 设备流水号（9位）
	public static String equipment_no = "000000000";

	// 特殊域
	public static String special_domain = "";

	// 区块标志
	public static String block_sign = "";

	// 卡类型
	public static String szcard_result = "";
	
	/**
	 * posSignIn sets this from every decoded reply, including failures, before checking the
	 * status. A socket timeout leaves it unchanged, so it still holds the previous reply's code.
	 */
	public static String result_code="";

	/**
	 * Starts as the two-character "00", the same form as transaction_steps.
	 */
	public static String write_over = "00";

	public static String write_sx = "";
	
	public static String write_cd = "";
	
	public static String intile_cq = "";

	public static String pin_cq = "";

	public static String time_cq = "";
	
	// 读取卡当前信息用于深圳深圳(备份使用)
	public static String back_up_mess = "";

	public static String back_special = "";

	// 红包密码
	public static String hb_password = "";

	// 红包金额
	public static String hb_cash = "";

	public static String pass_hb = "";
	
	//表示有输入
	public static String text="1";
	
	//log
	public static String log="";
	
	//物理卡号
	public static String wlnumber="";
	
	//所有出去的总文全
	public static String allline="";
	
	//总文全中有效的
	public static int alllinenu=0;
	
	//取得openSession返回的撤销订单号
	public static String allline22="";
	
	//随机数数据
	public static String message_wait="0";
	
	//撤销的下一条信息，北京用到
	public static String nextmee="";
	
	//撤销的上一条信息，北京用到
	public static String backmee="";
	
	//从卡内回复的原始值，北京用到
	public static String cdye="";
	
	//从卡内回复的流水号 北京用到
	public static String cfno="";
	
	//取得的全部交易记录，北京用到
	public static String cnno="";
	
	//密文数据
	public static String wwmi="";
	
	//位防拨卡的数据，佛山黄色地铁用
	public static String cardweifang="0";
	
	//卡类型，佛山黄色地铁用
	public static String card_type="02";
	/**
	 * These four card fields start empty, as do most String fields here, so readers see "" rather
	 * than null until something is written.
	 */
	public static String card_typee="";
	public static String card_now_mess="";
	public static String open_card_sign="";
	public static String check_m1_success="";
	
	//留取每个地方自己的特殊域
	public static String special_domain_qingyuan="";
	// 留取每个地方自己的第二个特殊域
	public static String _domain_qingyuan="";
	
	//留取第二暗的特殊域
	public static String _domain_qingyuan_second="";
	
	
	// 北京市用
	public static String cityCode="";
	
	//判断是否从刷卡直接进入的充值界面
	public static boolean isfromStart=false;
	
	//沈阳的特殊域
	public static String special_domain_shenyang="";
	
	//这个是用来判断一张卡是否能够用，传送成功2次，然后记录长度相当，内容不相等的时候，就可以封装
	public static int logCount = 0;

	//南宁用
	public static String nineteenRandomCom="";
	public static boolean nineteenFlag=false;//是否要发19消息进行判断
	public static int nineteenCount = 1;//判断发交易消息用代码
	public static int nineteenCountQi = 0;//已经交易次数
	public static boolean nineteenComFlag = false;//是否交易成功
	public static boolean nineteenShuaCard = false;//是否支持刷两次，如果支持，则22包文里累加-数量
	public static String nineteen_result="0";
	
	//南京北京用来卡年审
	public static String nianshenDate = "";
	public static String nianshenCardType = "";
	public static int nianshenTZMoney = 0;
	
	//泉州用
	public static String special_domain_quanzhou ="";
	
	public static String ARandomCom="";
	public static String NiNeOneRandomCom="";
	
	//厦门虚拟Ka卡
	/**
	 * 厦门虚拟卡（爱心卡）计算过的随机数
	 */
	public static String xiamen_suijishu = "";
	public static boolean isSelectCity = false;
	public static String daichong = "1";
	public static String hid = "1";
	public static String amout = "1";
	
	//上海爱心卡
	public static boolean isAiXinKa = false;
	
	//蚌埠用
	public static String special_bengbu01="";
	public static String special_bengbu02="";
	public static String bbcardtype="";

	public static String yearcheck =""; // 判断卡是否要去检票

	// 检票要用到
	public static String ypcs ="";
	public static String startdate ="";
	public static String enddate ="";
	public static String recharge ="";
	public static String amtmax ="";
	public static String amtmin ="";
	public static String monthly ="";
	public static String rechcs ="";
	public static String rechamt ="";
	public static String bbTypeName ="";

	/**
	 * Starts as "01", unlike block_sign, which starts empty and is set to "0304" by posSignIn when
	 * a recharge completes.
	 */
	public static String block_sign_bb ="01";
	
	public static int count_bb=0;
	
	public static boolean isBbyuepiao = false;
	public static String bBstartdate = "";
	public static String bBenddate = "";
	//月票M1卡支持
	public static boolean isSuppM1Month = false;
	public static boolean isBengBuM1card = false;
	/*
	 * 非接模式下调试信息 0无调试,1只显示返回的错误码,2显示步骤和错误码,
	 */
	public static String debug_stat = "0";
	//addapdu 返回数据
	public static String addapduback="";

	/**
	 * Held as a String, not a boolean, and starts empty.
	 */
	public static String isZhongyintong="";

}

/*
 * Reads a transit card over NFC IsoDep using APDU commands and keeps the results in static fields
 * shared across the app. init must be called first: it stores and connects the IsoDep, then
 * getInfo selects files in turn. getInfo reads the card number, validity dates, flags, overdraft,
 * balance, last load record and up to ten history records, then notifies BaseModel. Every command
 * goes through sa, which returns the response as hex. A read is kept only when its last four
 * characters are 9000; otherwise it throws. isValidCard, isOverdueCard and the record formatters
 * work on the stored strings, while getNewBalance reconnects and reads the balance again.
 */
package com.brabebex.android.beijing.info;

import android.nfc.tech.IsoDep;

import com.brabebex.android.beijing.application.MyApplication;
import com.brabebex.android.beijing.paramodel.BaseModel;
import com.brabebex.android.beijing.util.ApduUtil;
import com.brabebex.android.beijing.util.AtomsApdu;
import com.brabebex.android.beijing.util.Lg;
import com.brabebex.android.beijing.util.StringUtils;
import com.brabebex.android.client.R;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class BjCardInfo {
    private static BjCardInfo bjCardInfo;
    /**
     * Used by sa, getNewBalance and isConnected; only init sets it.
     */
    private static IsoDep isoDep;

    public static String cardNo=null;// 卡号
    public static String  cardType="1";// 卡片密钥类型
    public static String cardStartDate=null;// 卡片有效开始日期
    public static String cardEndDate=null;// 卡片有效截止日期
    public static String cardBalance=null;// 卡片当前余额  单位为分
    public static String cardStartFlag=null;// 卡片是否处于启用状态，02为启用，其它值为禁用
    public static String cardBlackFlag=null;// 卡片黑名单标识，A5为黑名单卡
	public static String lastRecord;// 最后一条充值记录
	public static String cardOverdraft;//卡片允许透支金额
	/**
	 * Holds each non-zero history record, without its status word, in read order from record 1
	 * upward.
	 */
	private static ArrayList<String> cardRecordList = new ArrayList<String>();
    /**
     * Every record read, zero ones included, joined in order. It is null if the first record read
     * fails.
     */
    public static String cardRecordTen=null;// 最近10条消费记录
    

    private static int temp=1;

    // 防止实例化该类
    private BjCardInfo() {
    }

    public static void init(IsoDep isodep) throws Exception {
        isoDep = isodep;
        isoDep.connect();
        // bjCardInfo is set before getInfo runs, so getInstance returns non-null even if getInfo
        // then throws.
        bjCardInfo = new BjCardInfo();
    	getInfo();
    }
    
    /**
     * Returns non-null only after init has been called, so callers can use it as an "initialised"
     * check.
     */
    public static Class getInstance() {
        if (bjCardInfo != null) {
            return BjCardInfo.bjCardInfo.getClass();
        } else {
            return null;
        }
    }
    
    /**
     * 将卡片记录转换为可显示的String
     * @param index 列表中遍历下标
     * @return 包含日期、時間、消費类型和交易金额的HashMap对象
     */
    public static HashMap<String, String> cardRecordToString(int index){
    	// An out-of-range index returns null, and cardRecordsToString skips that entry.
    	if (cardRecordList == null || cardRecordList.size() <= index) {
			return null;
		}
    	
    	String record = cardRecordList.get(index);
    	Lg.i("record",record);
    	HashMap<String, String> data = null;
		String date =""; //交易日期
		String time ="";	//交易時間
		String type="";    //交易类型
		String money="";   //交易金额
		//卡片交易记录转换
		SimpleDateFormat formatterFrom = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat formatterToDate = new SimpleDateFormat("yyyy.MM.dd");
		SimpleDateFormat formatterToTime = new SimpleDateFormat("HH:mm");
		try {
			
			// Characters 32 onward hold the timestamp as yyyyMMddHHmmss. The same parse runs
			// twice, once to give the date as yyyy.MM.dd and once to give the time as HH:mm. If
			// the timestamp fails to parse, the whole record becomes null.
			date = formatterToDate.format(formatterFrom.parse(record.substring(32)));// 日期
			time = formatterToTime.format(formatterFrom.parse(record.substring(32)));
			
		} catch (ParseException e) {
			e.printStackTrace();
			return null; 
		}

		// Character 19 is the low hex digit of the byte at characters 18–19, and only that digit
		// is checked. For example, "05" at 18–19 gives 消费, while a digit not listed, such as 0 or
		// 7, falls through to 其他.
		if(record.substring(19, 20).equals("1")||record.substring(19, 20).equals("2")){
			type="充值";// 类型
		}else if (record.substring(19, 20).equals("5")||record.substring(19, 20).equals("6")) {
			type="消费";
		}else if (record.substring(19, 20).equals("3")||record.substring(19, 20).equals("4")) {
			type="取款";
		}else{
			type="其他";
		}//0x01充值交易,0x02充值预留金额,0x03取款交易,0x04取款预留金额,0x05消费交易,0x06消费预留金额

		// Characters 10–18 hold the eight-hex-digit amount, which is passed to Hex2DecBalance and
		// given the 元 suffix.
		money=(StringUtils.Hex2DecBalance(record.substring(10,18)))+"元";
		
		//将数据加入数据集合
		data = new HashMap<String, String>();
		data.put("date", date);
		data.put("time", time);
		data.put("type", type);
		data.put("money", money);
    	return data;
    }
    
    /**
     * 获取近期消费记录
     * @return 包含日期、時間、消費类型和交易金额的ArrayList对象
     */
    public static ArrayList<HashMap<String, String>> cardRecordsToString(){
    	ArrayList<HashMap<String, String>> datas = new ArrayList<HashMap<String,String>>();
    	for (int i = 0; i < cardRecordList.size(); i++) {
    		HashMap<String, String> data = cardRecordToString(i);
    		if (data != null) {
				datas.add(data);
			}
		}
    	return datas;
    }

    /**
     * 获取北京通卡片消息
     * @throws Exception 
     */
    private static void getInfo() throws Exception {    	
        // Each select or read must end in 9000, and the first failure throws with a label and the
        // raw response. Fields read before the failure hold the new card's values, while fields
        // after it keep whatever the previous call left.
        String _3F00 = BjCardInfo.sa(AtomsApdu.cmd_3F00);
        if (!_3F00.endsWith("9000")) {
        	throw new Exception("0_3F00:"+_3F00);
        }

        cardNo = BjCardInfo.sa(AtomsApdu.r_cardNo);
        if (!cardNo.endsWith("9000")) {
        	throw new Exception("cardNo:"+cardNo);
        }
        // Drops the four-character status word so only the data remains.
        cardNo = cardNo.substring(0, cardNo.length()-4);

        String expiryDate = BjCardInfo.sa(AtomsApdu.r_expiryDate);
        if (!expiryDate.endsWith("9000")) {
        	throw new Exception("expiryDate:"+expiryDate);
        }
        expiryDate = expiryDate.substring(0, expiryDate.length()-4);
        // The validity field is split in half. A 16-character value gives the start date in its
        // first 8 characters and the end date in its last 8; both are later parsed as yyyyMMdd.
        cardStartDate = expiryDate.substring(0, expiryDate.length() / 2);
        cardEndDate = expiryDate.substring(expiryDate.length() / 2,expiryDate.length());

        cardStartFlag = BjCardInfo.sa(AtomsApdu.r_startFlag);
        if (!cardStartFlag.endsWith("9000")) {
        	throw new Exception("startFlag:"+cardStartFlag);
        }
        cardStartFlag = cardStartFlag.substring(0, cardStartFlag.length()-4);

        cardBlackFlag = BjCardInfo.sa(AtomsApdu.r_blackFlag);
        if (!cardBlackFlag.endsWith("9000")) {
        	throw new Exception("blackFlag:"+cardBlackFlag);
        }
        // Uppercased so the "A5" comparison in isValidCard matches whatever hex case the card
        // returns.
        cardBlackFlag = cardBlackFlag.substring(0, cardBlackFlag.length()-4).toUpperCase();
 
        cardOverdraft = BjCardInfo.sa(AtomsApdu.r_overdrawLimit);
        Lg.i("overdraft", "cmds:"+cardOverdraft);
        if (!cardOverdraft.endsWith("9000")) {
        	throw new Exception("overdraft:"+cardOverdraft);
        }
        cardOverdraft = cardOverdraft.substring(0, cardOverdraft.length()-4);
        cardOverdraft = StringUtils.Hex2Dec(cardOverdraft);//10进制

        // The fields above are read after selecting 3F00. Balance and history are read only after
        // selecting ADF1.
        String _ADF1 = BjCardInfo.sa(AtomsApdu.cmd_ADF1);
        if (!_ADF1.endsWith("9000")) {
        	throw new Exception("_ADF1:"+_ADF1);
        }
        cardBalance = BjCardInfo.sa(AtomsApdu.r_balance);
        if (!cardBalance.endsWith("9000")) {
        	throw new Exception("balance:"+cardBalance);
        }
        cardBalance = cardBalance.substring(0, cardBalance.length()-4);
        // Stored as a decimal string in fen; isValidCard parses it in base 10.
        cardBalance = StringUtils.Hex2Dec(cardBalance);

		lastRecord = BjCardInfo.sa(AtomsApdu.r_lastLoadRecord);
        Lg.i("lastRecord0", "cmds:"+lastRecord);
        if (!lastRecord.endsWith("9000")) {
        	throw new Exception("lastRecord0:"+lastRecord);
        }
		lastRecord = lastRecord.substring(0, lastRecord.length()-4);
        
 
        // Reset before the loop so a second init does not mix in records from an earlier card.
        cardRecordTen = null;
        cardRecordList.clear();
        // Reads records 1 to 10 and stops at the first one whose status is not 9000. A card with
        // fewer records therefore yields fewer entries, without an error.
        for(int i=1;i<11;i++){
            String record = BjCardInfo.sa(AtomsApdu.r_records(i));
            Lg.i("record", "cmds:"+record);
            if (!record.endsWith("9000")) {
				break;
			}
            record = record.substring(0, record.length()-4);
     		if(cardRecordTen==null){
     			cardRecordTen=record;
     		}else{
     			cardRecordTen=cardRecordTen+record;
     		}
     		
     		//若消费记录不为空，则记录
     		if (!StringUtils.isAllZero(record)) {
     			cardRecordList.add(record);
        	}
        }
        
        //通知卡片信息加载完成
    	BaseModel.cardInfoInitFinished();       
    }


    /**
     * 判断是否为过期卡
     *
     * @return 已过期卡片：true | 未过期卡片：false
     */
    public static boolean isOverdueCard() {
        // 字段为空，判断为过期
        if (cardStartDate == null || cardEndDate == null) {
        	return true;
        }
        
        // 非数字，判断为过期
        if (!StringUtils.isNumeric(cardStartDate) || !StringUtils.isNumeric(cardEndDate)) {
        	return true;
        } 

        // 格式化卡片起始日期，并检验日期合法性
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects impossible values, such as a month of 13, instead of rolling them
        // over into the next period.
        formatter.setLenient(false);

        // 获取当前日期
        Date currentDate = new Date(System.currentTimeMillis());
        Date DcardStartDate;
        Date DcardOverDueDate;

        try {
            // 从字符串转换为日期类型
            DcardStartDate = formatter.parse(cardStartDate); 
            DcardOverDueDate = formatter.parse(cardEndDate);

            // 获取当前日期后的卡片起始日期、早于卡片终止日期
            Lg.i("startDate", cardStartDate);
            Lg.i("cardEndDate", cardEndDate);
            // Both dates parse to midnight. So the card counts as overdue from the start of its
            // end date: any moment during that day is after the parsed end date.
            if (currentDate.before(DcardStartDate)|| currentDate.after(DcardOverDueDate)) {
                // 未在卡有效期内
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();

            // 有异常，默认为过期
            return true;
        }       

        // 未过期
        return false;
    }

    
    /**
     * 判断卡片是否合法
     * @return 异常卡片：返回异常信息 | 合法卡片：返回NULL
     */
    public static String isValidCard() {    	 
        // 判断卡片在应用期内
        // 判断余额、起始日期、终止日期和账拨不为空
        if ((cardStartDate==null) || (cardEndDate==null) || (cardStartFlag==null) || (cardBlackFlag==null) || (lastRecord==null) ||  (cardBalance==null) ||(cardOverdraft==null) ) {
			Lg.i("卡片状态异常", "部分字段为null");
				return MyApplication.getInstance().getResources().getString(R.string.invalidcard_null_var);
        }

        // 判断是否未激活卡片
        if (!cardStartFlag.equals("02")){
        	Lg.i("卡片状态异常", "卡片未启用");
        	return MyApplication.getInstance().getResources().getString(R.string.invalidcard_start_flag_error);
        }

        //卡片黑名单标识，A5为黑名单卡
        if (cardBlackFlag.equals("A5")){
			Lg.i("卡片状态异常", "黑名单卡");
			return MyApplication.getInstance().getResources().getString(R.string.invalidcard_black_flag_error);
		}
        Lg.i("black flag", cardBlackFlag);

        //最后一次转账成功后余额和现有余额进行比较，余额为正常的消费
        long lastBalance = Long.parseLong(lastRecord.substring(6, 12),16);
        long currentBalance = Long.parseLong(cardBalance);
        long overdrawBalance = Long.parseLong(cardOverdraft,16);
        if ( currentBalance > lastBalance) {
			Lg.i("卡片状态异常", "卡片余额大于最后一次充值后余额"+lastBalance+" "+currentBalance);
			return MyApplication.getInstance().getResources().getString(R.string.invalidcard_invalid_balance);
		}
        
        // The overdraft is only compared with zero here. A card may hold a balance or an
        // overdraft, but not both.
        if((currentBalance != 0) && (overdrawBalance !=0)){
        	Lg.i("卡片状态异常", "余额和透支金额同时有值");
        	return  MyApplication.getInstance().getResources().getString(R.string.invalidcard_two_balance);
        }
         
        // Balances are in fen, so 100000 is 1000 yuan, which matches the log text.
        if (currentBalance>100000) {
			Lg.i("卡片状态异常", "卡片余额大于1000");
			return MyApplication.getInstance().getResources().getString(R.string.invalidcard_much_balance);
		}
        // 判断卡片是否在应用期内
        // 判断起始日期是否为数字
        if (!StringUtils.isNumeric(cardStartDate)) {
        	return MyApplication.getInstance().getResources().getString(R.string.invalidcard_start_date_error);
        } 

        if (!StringUtils.isNumeric(cardEndDate)) {
        	return MyApplication.getInstance().getResources().getString(R.string.invalidcard_end_date_error);
        } 

        // 格式化卡片起始日期，并检验日期合法性
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        formatter.setLenient(false);

        // 获取当前日期
        Date currentDate = new Date(System.currentTimeMillis());
        Date DcardStartDate;
        Date DcardOverDueDate;

        // Start and end dates return separate messages. An unparsable date returns the same
        // message as a date that is out of range.
        try {
            // 从字符串转换为日期类型
            DcardStartDate = formatter.parse(cardStartDate); 

            // 获取当前日期后的卡片起始日期、早于卡片终止日期
            if (currentDate.before(DcardStartDate)) {
            	return MyApplication.getInstance().getResources().getString(R.string.invalidcard_start_date_error);
            }
        } catch (ParseException e) {
            e.printStackTrace();            
        	return MyApplication.getInstance().getResources().getString(R.string.invalidcard_start_date_error);
        }

        try {
            // 从字符串转换为日期类型
            DcardOverDueDate = formatter.parse(cardEndDate); 
            
            // 获取当前日期后的卡片起始日期、早于卡片终止日期
            if (currentDate.after(DcardOverDueDate)) {
            	return MyApplication.getInstance().getResources().getString(R.string.invalidcard_end_date_error);
            }

        } catch (ParseException e) {
            e.printStackTrace();
            return MyApplication.getInstance().getResources().getString(R.string.invalidcard_end_date_error);        	
        }

        // 合法卡片
        return null;
    }


    /**
     *  获取余额并格式化 
     */
    public static String getNewBalance(){
    	try {
			// Reconnects only when the stored tag exists but has dropped. A failed reconnect is
			// only logged; the reads below then return empty strings, and the method returns "未知
			// ".
			if(isoDep!=null&&!isoDep.isConnected()){
			    isoDep.connect();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}	
    	String afterbalance=null;
		
		// Select results are not checked. A failed select shows up as a non-9000 result on the
		// read that follows.
		BjCardInfo.sa(AtomsApdu.cmd_3F00);
		
		String overdraw = BjCardInfo.sa(AtomsApdu.r_overdrawLimit);//得到透支金额
		if (!overdraw.endsWith("9000")) {
			afterbalance="未知 ";
		} else {
			overdraw = overdraw.substring(0, overdraw.length() - 4);
			overdraw = StringUtils.Hex2Dec(overdraw);// 10进制

			BjCardInfo.sa(AtomsApdu.cmd_ADF1);
			String balance = BjCardInfo.sa(AtomsApdu.r_balance);// 得到余额
			if (!balance.endsWith("9000")) {
				afterbalance = "未知 ";
			} else {
				balance = balance.substring(0, balance.length() - 4);
				balance = StringUtils.Hex2Dec(balance);
				// Returns balance minus overdraft, in yuan. Balance 500 with overdraft 0 gives
				// "5.0", and balance 0 with overdraft 300 gives "-3.0".
				float newbalance = Float.valueOf(balance)- Float.valueOf(overdraw);
				afterbalance=newbalance/100+"";
			}
		}
	    
		
	return afterbalance;
    	
    }
 
 
    /**
     * 验证是否已连接
     * @return 连接状态
     */
    public static boolean isConnected() {
        // Returns false before init, since isoDep is set only there.
        if (isoDep == null) {
        	return false;
        }
        return isoDep.isConnected();
    }


    /**
     * Logs the command as hex, then returns the response as one hex string whose last four
     * characters are the status word. An IOException is swallowed and an empty string is returned,
     * which fails every 9000 check in the callers.
     */
    public static String sa(byte[] command) {
        Lg.i("send command", ApduUtil.bytes2HexStr(command));
        String apduResult = "";
        try {
            byte[] response = isoDep.transceive(command);
            apduResult = ApduUtil.bytes2HexStr(response);
        } catch (IOException e) {
        }
        return apduResult;
    }
}

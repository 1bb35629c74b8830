/*
 * Reads a city card over ISO 7816 and builds a BaseCpuCard from it: it selects the application,
 * reads file 21 and the balance, then reads the 05 file to get a four-character city code that
 * picks which logs and extra files to read. Results go into shared static state (DataManager,
 * CardIso.card_message, CityRechargeMess) as well as into the returned card, so callers read both.
 * Several city codes switch to another application before further reads, and the cash, INFO and
 * LOG values passed to the parse methods depend on that branch.
 */
package com.lantatix.nfc;

import android.content.res.Resources;

import com.brabebex.android.client.AVOSCLloudUtil;
import com.brabebex.reutil.CityRechargeMess;

import java.util.ArrayList;

final class BaseCpuCard extends PbocCard{
	private static final byte[] DFN_SRV = { (byte) 0xA0, 0x00, 0x00, 0x00, 0x03,  (byte) 0x86,  (byte) 0x98, 0x07, 0x01 };
	private static String TAG = "BaseCpuCard";
	private static String city_name = "城市一卡通";
	/**
	 * cardname comes from the static city_name, which load overwrites with the city code just
	 * before constructing, so each card is named by its code.
	 */
	private BaseCpuCard(Iso7816.Tag tag, Resources res) {
		super(tag);
		cardname = city_name;
	}
	
	/**
	 * Returns null unless the application select, the file-21 read and the balance read all
	 * succeed.
	 */
	static final BaseCpuCard load(final Iso7816.Tag tag,final Resources res){
		BaseCpuCard ret=null;
		Iso7816.Response rsp = tag.selectByName(DFN_SRV);		
		if(rsp.isOkey()){
			Iso7816.Response INFO = tag.readBinary(21);
			Iso7816.Response CASH = Iso7816.Tag.getBalance(true);
			if(CASH.isOkey()&&INFO.isOkey()){
				DataManager.card_cashhex = CASH.toString();
				DebugManager.printlni(TAG, "卡片的余额为"+CASH.toString());
				CardIso.card_message = INFO.toString();
				DebugManager.printlni(TAG, "3F10"+INFO.toString());
				AVOSCLloudUtil.addLog(TAG+"取的3F10"+INFO.toString());
				DebugManager.printlni(TAG, "15文件:"+INFO);
				ArrayList<byte[]> LOG = null;
				// Chars 4–8 of file 21 choose the log reader: "6500" uses readLogKM, anything else
				// readLog.
				String cityKM = INFO.toString().substring(4,8);
				if(cityKM.equals("6500"))
					LOG = readLogKM(tag, 24);
				else
					LOG = readLog(tag, 24);
				CityRechargeMess.logCount = LOG.size();
				Iso7816.Response begin_root = Iso7816.Tag.getRoot();
				if (begin_root.isOkey()) {
					DebugManager.printlni(TAG, "3F00" + begin_root.toString());
				}
				Iso7816.Response get_name = Iso7816.Tag.find05();
				
				String open_city;
				// When the 05 read fails, the card message gets ":0000" and the city code comes
				// from file 21 instead.
				if(get_name.toString()!=null&&get_name.isOkey()){
					String w = get_name.toString();
					open_city = get_name.toString().substring(4,8);
					// For "3210" the custom application is selected, the log is reread with
					// readLogJh and, if that select worked, the 05 file is read again so w holds
					// the new content; open_city keeps its first value.
					if(open_city!=null&&open_city.equals("3210")){
						Iso7816.Response new15 = Iso7816.Tag.selectUseCostum();
						LOG = readLogJh(tag, 24);
						CityRechargeMess.logCount = LOG.size();
						if(new15.isOkey()){
							get_name = Iso7816.Tag.find05();
							w = get_name.toString();
						}
					}
					// For "2610", chars 20–24 of the 05 file are checked against six accepted
					// values and any other value appends "111111" to w; for "0720" or "0700" the
					// custom application is selected, another file is read, and "111111" is
					// appended unless its chars 2–4 are "01".
					if((open_city.equals("2610"))){
						if(!get_name.toString().substring(20,24).equals("0200")&&!get_name.toString().substring(20,24).equals("0100")&&
								!get_name.toString().substring(20,24).equals("0101")&&!get_name.toString().substring(20,24).equals("0720")&&
								!get_name.toString().substring(20,24).equals("0700")&&!get_name.toString().substring(20,24).equals("0300")){
							w = get_name.toString()+"111111";
						}else{
							if(get_name.toString().substring(20,24).equals("0720")||get_name.toString().substring(20,24).equals("0700")){
								Iso7816.Response new15 = Iso7816.Tag.selectUseCostum();
								if(new15.isOkey()){
									Iso7816.Response get_name_ = Iso7816.Tag.selectSFive();
									String sfile = get_name_.toString();
									if(!sfile.substring(2,4).equals("01"))
										w = w+"111111";
								}
							}else
								w = get_name.toString();
						}
					}
					DebugManager.printlni(TAG, "0005文件"+get_name.toString());
					CardIso.card_message = CardIso.card_message+":"+w;
					// "0000" from the 05 file falls back to chars 4–8 of file 21, the same source
					// used when the 05 read fails.
					if(open_city!=null&&open_city.equals("0000"))
						open_city = INFO.toString().substring(4, 8);
					// Here another application is selected and file 21 reread, so the INFO parsed
					// later comes from it; each file below drops its last 4 chars, the status
					// word, and gets a length prefix from addZeroF(HexToStr(...)).
					if(open_city.equals("3620")){
						Iso7816.Tag.selectUse(true);
						INFO = tag.readBinary(21);
						DebugManager.printlni(TAG, "15文件:"+INFO);
						
						Iso7816.Response INFO19 = Iso7816.Tag.find19();
						String file19 = INFO19.toString();
						String ofile19 = file19.substring(0,file19.length()-4);
						String _file19 = SpeciaDataTran.addZeroF(DataUtil.HexToStr(ofile19.length()));
						
						Iso7816.Response INFO1A = Iso7816.Tag.find1AQZ();
						String file1A = INFO1A.toString();
						String ofile1A = file1A.substring(0,file1A.length()-4);
						String _file1A = SpeciaDataTran.addZeroF(DataUtil.HexToStr(ofile1A.length()));
						
						Iso7816.Response INFO15QZ = Iso7816.Tag.find15QZ();
						String file15QZ = INFO15QZ.toString();
						String ofile15QZ = file15QZ.substring(0,file15QZ.length()-4);
						String _file15QZ = SpeciaDataTran.addZeroF(DataUtil.HexToStr(ofile15QZ.length()));
						DebugManager.printlni(TAG, "_file15QZ:"+_file15QZ);
						DebugManager.printlni(TAG, "file15QZ :"+file15QZ);
						
						
						LOG = readLogQZ(tag, 24);
						CityRechargeMess.logCount = LOG.size();
						DebugManager.printlne("log",CityRechargeMess.log+"");
						// 交易记录不足10条时补零
						StringBuilder log_reverse = new StringBuilder();
						// The log is padded to 10 records with 50-char zero blocks; e.g. logCount
						// 7 adds three blocks (150 chars), and 10 or more adds none.
						for(int j = CityRechargeMess.logCount;j<10;j++)
							log_reverse.append("00000000000000000000000000000000000000000000000000");
						DebugManager.printlni(TAG, "交易记录为"+SpeciaDataTran.addZeroG(DataUtil.HexToStr(CityRechargeMess.log.length()+log_reverse.toString().length()))+CityRechargeMess.log+log_reverse.toString());
						// Order: file 15, the padded log, file 19, file 1A, each preceded by its
						// length prefix.
						CityRechargeMess.special_domain_quanzhou = _file15QZ+ofile15QZ+SpeciaDataTran.addZeroG(DataUtil.HexToStr(CityRechargeMess.log.length()+log_reverse.toString().length()))+CityRechargeMess.log+log_reverse.toString()+_file19+ofile19+_file1A+ofile1A;
						DebugManager.printlne("special_domain_quanzhou", CityRechargeMess.special_domain_quanzhou);
					}else if(open_city != null && open_city.equals("1100")){
						DebugManager.printlni(TAG, "沈阳:");
						Iso7816.Tag.selectUse(true);
						// The card type comes from chars 32–36 of the 05 file read before
						// switching application.
						CityRechargeMess.nianshenCardType = get_name.toString().substring(32,36);
						Iso7816.Response INFO19 = Iso7816.Tag.find19();
						// If file 19 cannot be read, no special domain, date or overdraft value is
						// set for this card.
						if(INFO19.isOkey()){
						String file19 = INFO19.toString();
						String ofile19 = file19.substring(0,file19.length()-4);
						String _file19 = SpeciaDataTran.addZeroF(DataUtil.HexToStr(ofile19.length()));
						
						// INFO is still file 21 from the first application, since this branch does
						// not reread it.
						String file15 = INFO.toString();
						String ofile15 = file15.substring(0,file15.length()-4);
						String _file15 = SpeciaDataTran.addZeroF(DataUtil.HexToStr(ofile15.length()));
						
						CityRechargeMess.special_domain_shenyang = _file15+ofile15+_file19+ofile19;
						CityRechargeMess.nianshenDate = ofile15.substring(48, 56);
						String money = file19.toString().substring(38,44);
						// Chars 38–44 of file 19 are parsed as hex; e.g. "0003E8" gives 1000.
						CityRechargeMess.nianshenTZMoney = Integer.valueOf(money, 16);
						DebugManager.printlne("19 透支", CityRechargeMess.nianshenTZMoney+"");
						DebugManager.printlni(TAG, "_file19:"+_file19);
						DebugManager.printlni(TAG, "file19:"+file19);
						}
					}else if(open_city != null && open_city.equals("3120")){
						String sx05 = get_name.toString();
						// Chars 34–36 set isAiXinKa: "A6" or "B5" make it true, any other value
						// false; "4A" or "A5" also switch to DF04 for the log and balance.
						String JHcardState = sx05.substring(34, 36);
						DebugManager.printlni("BaseCpuCard", "绍兴05文件====="+sx05);
						DebugManager.printlni("BaseCpuCard", "绍兴J,H标识====="+JHcardState);
						if(JHcardState.equals("4A") || JHcardState.equals("A5")){
							CityRechargeMess.isAiXinKa =false;
							//DF04取得余额和交易记录
							Iso7816.Response DF04_root = Iso7816.Tag.getRootDF04();
							DebugManager.printlni(TAG, "DF04_root:"+DF04_root.toString());
							if(DF04_root.isOkey()){
								Iso7816.Response DF04_rootpin = Iso7816.Tag.getRootDF04Pin();
								// The log is reread only after the PIN step succeeds; otherwise
								// the earlier LOG is kept.
								if(DF04_rootpin!=null && DF04_rootpin.isOkey()){
									LOG = readLog(tag, 24);
									CityRechargeMess.logCount = LOG.size();
								}
								Iso7816.Response cashDF04 = Iso7816.Tag.getBalance(true);
								// CASH is replaced only when the DF04 balance read succeeds, so a
								// failed read keeps the first balance.
								if(cashDF04.isOkey()){
								CASH = cashDF04;
								DataManager.card_cashhex = CASH.toString();
								DebugManager.printlni(TAG, "DF04卡片的余额为"+CASH.toString());
								}
							}
						}else if(JHcardState.equals("A6") || JHcardState.equals("B5")){
							CityRechargeMess.isAiXinKa =true;
						}else{
							CityRechargeMess.isAiXinKa =false;
						}
					
					}
				}else{
					CardIso.card_message = CardIso.card_message+":"+"0000";
					open_city = INFO.toString().substring(4, 8);
				}
				
				// city_name is static and read by the constructor, so it must be set before the
				// card is created; the value also stays for later loads.
				city_name = open_city;
				DebugManager.printlni(TAG, "城市号"+open_city);
				ret = new BaseCpuCard(tag, res);
				// card_message holds file 21, then ":" and either the 05 content or "0000".
				ret.ParseCard(CardIso.card_message);
				ret.parseBalance(CASH);
				ret.parseInfo(INFO, 4, false);
				ret.parseLog(LOG);
				
			}
		}
		
		return ret;
	}
	
}

package com.brabebex.init;

/**
 * 保单查询结果（&lt;policy&gt;）
 */
public class InsuranceModel {
	private String orderNo;
	private String policyNo;
	private String download;
	private String policyStatus;
	private String outOrderNo;
	private String errorMsg;
	private String charset;
	private String sign;

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setPolicyNo(String policyNo) {
		this.policyNo = policyNo;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public void setPolicyStatus(String policyStatus) {
		this.policyStatus = policyStatus;
	}

	public void setOutOrderNo(String outOrderNo) {
		this.outOrderNo = outOrderNo;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	@Override
	public String toString() {
		return "InsuranceModel [" + "orderNo=" + orderNo + ", " + "policyNo=" + policyNo + ", " + "download=" + download + ", " + "policyStatus=" + policyStatus + ", " + "outOrderNo=" + outOrderNo + ", " + "errorMsg=" + errorMsg + ", " + "charset=" + charset + ", " + "sign=" + sign + "]";
	}
}

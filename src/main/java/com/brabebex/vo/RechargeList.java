package com.brabebex.vo;

/**
 * 交易记录列表的条目类型
 */
public class RechargeList {
}

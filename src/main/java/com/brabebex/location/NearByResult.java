package com.brabebex.location;

/**
 * 附近的查询结果（RenRenData.mNearByResults 的元素）
 */
public class NearByResult {
}

package com.brabebex.location;

/**
 * 当前位置的查询结果（RenRenData.mCurrentLocationResults 的元素）
 */
public class CurrentLocationResult {
}

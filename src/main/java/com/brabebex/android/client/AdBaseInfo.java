/*
 * Serializable base for ad entries, giving each a picture URL and a description.
 */
package com.brabebex.android.client;

import java.io.Serializable;

public abstract class AdBaseInfo implements Serializable {
	private static final long serialVersionUID = 3124990266148285579L;

	public abstract String getPictureUrl();

	public abstract String getDescription();
}

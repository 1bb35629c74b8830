package com.brabebex.android.client;

/**
 * One ad of the home banner as the ad list gives it: the picture, its title (promId) and the page
 * it opens (sourceUrl).
 */
public class AdPictureInfo extends AdBaseInfo {
	private static final long serialVersionUID = 1L;

	private String pictureUrl;
	private String promId;
	private String sourceUrl;
	private String description;
	// 0: a picture loaded from pictureUrl
	private int flag;

	@Override
	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public String getPromId() {
		return promId;
	}

	public void setPromId(String promId) {
		this.promId = promId;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	@Override
	public String getDescription() {
		return description;
	}

	public int getFlag() {
		return flag;
	}
}

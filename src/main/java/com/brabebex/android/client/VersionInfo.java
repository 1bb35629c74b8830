/*
 * Holds the result of an update check and turns the force flag, version name and optional change
 * notes into the prompt text shown for an update.
 */
package com.brabebex.android.client;

import android.text.TextUtils;

public class VersionInfo implements ApkUpdate.IVersion{

	private int update;// 是否强制升级：0 不强制，1 强制升级
	private String url;
	private String version_name;
    private String update_content;

	@Override
	public int getForce_update(){
		return update;
	}

	public void setForce_update(int force_update){
		update = force_update;
	}

	@Override
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }
	@Override
	public String getVerName() {
		return version_name;
	}

	@Override
	public int getVerCode() {
		// No version code is stored, so this returns 0 whatever was set.
		return 0;
	}

	@Override
	public String getUpdateContent() {
		String message = "";
		// A value of 0 gives an optional-update question and 1 gives a mandatory-update warning.
		// Each appends the change notes under a heading only when update_content is non-empty, and
		// any other value falls back to a bare upgrade question. For example, update=1 with empty
		// notes yields only the warning, with version_name inserted.
		switch(update){
		case 0://本版本不强制，升级提醒
		    message=TextUtils.isEmpty(update_content)?String.format("都都宝客户端已升级至%1$s版本,是否立即下载更新版本？", version_name):
                String.format("都都宝客户端已升级至%1$s版本,是否立即下载更新版本？\n\n更新内容：\n%2$s", version_name, update_content);
			break;
		case 1://本版本强制升级，升级提醒
		    message=TextUtils.isEmpty(update_content)?String.format("都都宝客户端已升级至%1$s版本,本次升级变动较大，如您不做升级将无法继续使用！", version_name):
              String.format("都都宝客户端已升级至%1$s版本,本次升级变动较大，如您不做升级将无法继续使用！\n\n更新内容：\n%2$s", version_name, update_content);
			break;
		default:
			message=  "是否升级";
			break;
		}

		return message;
	}

    public String getUpdate_content() {
        return update_content;
    }

    public void setUpdate_content(String update_content) {
        this.update_content = update_content;
    }

}

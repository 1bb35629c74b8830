/*
 * Decides whether a newer app version should be offered and shows an update dialog if so.
 * checkVersion passes the IVersion's code and name to UpdateUtils.isUpdate; when that returns true
 * it shows an UpdaterUI and returns true. The UpdaterUI is built once, on first show, from the
 * current layout id and cancel listener, so setCustomerView and setUpdatelListener only take
 * effect if called before then.
 */
package com.brabebex.android.client;

import android.content.Context;

import com.brabebex.util.UpdateUtils;

public class ApkUpdate {
    private Context mContext;
    private UpdateListener mCancelListener;
    private int mUIresid = R.layout.dialog_update;
    private UpdaterUI mUpdaterUI;

    public interface IVersion {
        public int getVerCode();

        public String getVerName();

        public String getUrl();

        public String getUpdateContent();

        public int getForce_update();
    }

    public interface UpdateListener {
        public void onCancel();

    }

    public ApkUpdate(Context context) {
        mContext = context;
    }

    public void setCustomerView(int resid) {
        mUIresid = resid;
    }

    public void setUpdatelListener(UpdateListener listener) {
        mCancelListener = listener;
    }

    public boolean checkVersion(IVersion version) {
        boolean ret = false;
        if (UpdateUtils.isUpdate(mContext, version.getVerCode(), version.getVerName())) {
            showUI(version);
            ret = true;
        }
        return ret;
    }

    private void showUI(IVersion version) {
        if (mUpdaterUI == null) {
            mUpdaterUI = new UpdaterUI(mContext, mUIresid);
            mUpdaterUI.setUpdateListener(mCancelListener);
        }
        mUpdaterUI.show(version);
    }

    public boolean isShown() {
        // False until the dialog has been created at least once.
        return mUpdaterUI == null ? false : mUpdaterUI.isShowing();
    }

    public void dismiss() {
        if (mUpdaterUI != null) {
            mUpdaterUI.dismiss();
        }
    }


}

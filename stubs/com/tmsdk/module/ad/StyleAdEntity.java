/*
 * Stand-in for the Tencent task SDK's ad entry (an outside SDK that can't be had): the fields of one
 * download task as the project's task list reads them.
 */
package com.tmsdk.module.ad;

public class StyleAdEntity {

    public enum AD_TYPE {
        APP, H5
    }

    public AD_TYPE mAdType;
    public int mStyleId;
    public String mPkgName;
    public String mIconUrl;
    public String mMainTitle;
    public String mSubTitle;
    public String mBtnText;
}

/*
 * Fragment for one preview item: ids, version, picture URI and MIME type.
 */
package com.ellavik.android.engine.data.bo;

public class PreviewFragment extends BaseFragment {

	public int pdrId;
	public String pdrIdName;
	public String version;
	public String pictureUri;
	public String mimeType;
}

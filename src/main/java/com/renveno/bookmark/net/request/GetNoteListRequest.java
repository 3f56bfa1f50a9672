/*
 * Loads one page of notes. The constructor records pageIndex and pageSize, and loadDataFromNetwork
 * combines them with the user agent and the stored saltKey, saltValue and cookie strings in a
 * JsonObject. Its JSON text is wrapped with the method name AppRest.GetNoteList and passed to
 * VilyaInterface.
 */
package com.renveno.bookmark.net.request;

import com.renveno.bookmark.base.album.utils.PreferenceUtil;
import com.renveno.bookmark.base.net.VilyaClient;
import com.renveno.bookmark.base.net.VilyaInterface;
import com.renveno.bookmark.base.retrofit.RxRequest;
import com.renveno.bookmark.net.response.AppRestRequestBean;
import com.renveno.bookmark.net.response.GetNoteList;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

public class GetNoteListRequest extends RxRequest<GetNoteList.Response, VilyaInterface> {

    private int pageIndex;
    private int pageSize;

    public GetNoteListRequest(int pageIndex, int pageSize) {
    	super(GetNoteList.Response.class, VilyaInterface.class);
    	this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    protected String createCacheKey() {
    	return toString();
    }

	@Override
	protected Observable<GetNoteList.Response> loadDataFromNetwork() throws Exception {
		JsonObject params = new JsonObject();
		params.addProperty("pageIndex", pageIndex);
		params.addProperty("pageSize", pageSize);

		params.addProperty("userAgent", VilyaClient.getCustomUserAgent());
		params.addProperty("saltKey", PreferenceUtil.get("saltKey", ""));
        params.addProperty("saltValue", PreferenceUtil.get("saltValue", ""));
        // The cookie preference is sent under the property name lastCookie, and each read passes
        // the empty-string default given here.
        params.addProperty("lastCookie", PreferenceUtil.get("cookie", ""));

		return getService().GetNoteList(new AppRestRequestBean("AppRest.GetNoteList", params.toString()));
	}

}

/*
 * Loads one page of the to-read list with a title query word. The constructor stores pageIndex,
 * pageSize and queryTitleWord, and loadDataFromNetwork writes them, the user agent and the stored
 * session strings into a JsonObject sent as AppRest.GetToReadList via VilyaInterface.
 */
package com.renveno.bookmark.net.request;

import com.renveno.bookmark.base.album.utils.PreferenceUtil;
import com.renveno.bookmark.base.net.VilyaClient;
import com.renveno.bookmark.base.net.VilyaInterface;
import com.renveno.bookmark.base.retrofit.RxRequest;
import com.renveno.bookmark.net.response.AppRestRequestBean;
import com.renveno.bookmark.net.response.GetToReadList;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

public class GetToReadListRequest extends RxRequest<GetToReadList.Response, VilyaInterface> {

    private int pageIndex;
    private int pageSize;
    private String queryTitleWord;

    public GetToReadListRequest(int pageIndex, int pageSize, String queryTitleWord) {
    	super(GetToReadList.Response.class, VilyaInterface.class);
    	this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.queryTitleWord = queryTitleWord;
    }

    @Override
    protected String createCacheKey() {
    	return toString();
    }

	@Override
	protected Observable<GetToReadList.Response> loadDataFromNetwork() throws Exception {
		JsonObject params = new JsonObject();
		params.addProperty("pageIndex", pageIndex);
		params.addProperty("pageSize", pageSize);
        // queryTitleWord may be null, and Gson's addProperty then stores a JSON null instead of
        // skipping the property.
        params.addProperty("queryTitleWord", queryTitleWord);

		// The session fields follow the query fields in the JSON text, since Gson keeps insertion
		// order.
		params.addProperty("userAgent", VilyaClient.getCustomUserAgent());
		params.addProperty("saltKey", PreferenceUtil.get("saltKey", ""));
        params.addProperty("saltValue", PreferenceUtil.get("saltValue", ""));
        params.addProperty("lastCookie", PreferenceUtil.get("cookie", ""));

		return getService().GetToReadList(new AppRestRequestBean("AppRest.GetToReadList", params.toString()));
	}

}

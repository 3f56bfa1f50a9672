/*
 * Searches bookmarks by a title word, one page at a time. The constructor stores the word and
 * paging values, and loadDataFromNetwork adds the user agent, the saltKey and saltValue
 * preferences and the cookie stored under cookie. It wraps the JSON string in an
 * AppRestRequestBean named AppRest.SearchBookmark.
 */
package com.renveno.bookmark.net.request;

import com.renveno.bookmark.base.album.utils.PreferenceUtil;
import com.renveno.bookmark.base.net.VilyaClient;
import com.renveno.bookmark.base.net.VilyaInterface;
import com.renveno.bookmark.base.retrofit.RxRequest;
import com.renveno.bookmark.net.response.AppRestRequestBean;
import com.renveno.bookmark.net.response.SearchBookmark;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

/**
 * 搜索书签
 *
 */
public class SearchBookmarkRequest extends RxRequest<SearchBookmark.Response, VilyaInterface> {

    /**
     * The search word is sent as given; a null or empty word is not filtered out here.
     */
    private String queryTitleWord;
    /**
     * Paging values are sent as JSON numbers unchanged, with no range or zero check, e.g.
     * pageIndex 0 and pageSize 20 go out as "pageIndex":0,"pageSize":20.
     */
    private int pageIndex, pageSize;

    public SearchBookmarkRequest(String queryTitleWord, int pageIndex, int pageSize) {
        super(SearchBookmark.Response.class, VilyaInterface.class);
        this.queryTitleWord = queryTitleWord;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    protected String createCacheKey() {
        // The key is toString(), which this class leaves to its superclass.
        return toString();
    }

    @Override
    protected Observable<SearchBookmark.Response> loadDataFromNetwork() throws Exception {
        JsonObject json = new JsonObject();
        json.addProperty("queryTitleWord", queryTitleWord);
        json.addProperty("pageIndex", pageIndex);
        json.addProperty("pageSize", pageSize);
        json.addProperty("userAgent", VilyaClient.getCustomUserAgent());
        json.addProperty("saltKey", PreferenceUtil.get("saltKey", ""));
        json.addProperty("saltValue", PreferenceUtil.get("saltValue", ""));
        // The session cookie is read from the cookie key, not first_cookie as in login and
        // sign-up; an empty string is the default.
        json.addProperty("lastCookie", PreferenceUtil.get("cookie", ""));
        // The operation name in the bean and the SearchBookmark service method refer to the same
        // operation.
        return getService().SearchBookmark(new AppRestRequestBean("AppRest.SearchBookmark", json.toString()));
    }
}

/*
 * Saves note text for a bookmark. The constructor takes the bookmark id, a user id and the note,
 * and loadDataFromNetwork adds the user agent, salt pair and stored cookie. It sends the JSON
 * string under AppRest.UpdateBookmarkNote.
 */
package com.renveno.bookmark.net.request;

import com.renveno.bookmark.base.album.utils.PreferenceUtil;
import com.renveno.bookmark.base.net.VilyaClient;
import com.renveno.bookmark.base.net.VilyaInterface;
import com.renveno.bookmark.base.retrofit.RxRequest;
import com.renveno.bookmark.net.response.AppRestRequestBean;
import com.renveno.bookmark.net.response.UpdateBookmarkNote;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

/**
 * 修改书签笔记
 *
 */
public class UpdateBookmarkNoteRequest extends RxRequest<UpdateBookmarkNote.Response, VilyaInterface> {

    /**
     * The bookmark id and user id are both ints and are written as JSON numbers.
     */
    private int blogId;
    /**
     * Here the caller supplies uid, whereas UpdateBookmarkRequest reads it from the shared user.
     */
    private int uid;
    /**
     * The note text is sent unchanged; an empty string is sent as an empty value, not omitted.
     */
    private String noteContent;

    public UpdateBookmarkNoteRequest(int blogId, int uid, String noteContent) {
        super(UpdateBookmarkNote.Response.class, VilyaInterface.class);
        this.blogId = blogId;
        this.uid = uid;
        this.noteContent = noteContent;
    }

    @Override
    protected String createCacheKey() {
        // The key is whatever toString() returns for this instance.
        return toString();
    }

    @Override
    protected Observable<UpdateBookmarkNote.Response> loadDataFromNetwork() throws Exception {
        JsonObject json = new JsonObject();
        json.addProperty("blogId", blogId);
        json.addProperty("uid", uid);
        json.addProperty("noteContent", noteContent);
        json.addProperty("userAgent", VilyaClient.getCustomUserAgent());
        json.addProperty("saltKey", PreferenceUtil.get("saltKey", ""));
        json.addProperty("saltValue", PreferenceUtil.get("saltValue", ""));
        // The session cookie is read from the cookie key with an empty-string default.
        json.addProperty("lastCookie", PreferenceUtil.get("cookie", ""));
        return getService().UpdateBookmarkNote(new AppRestRequestBean("AppRest.UpdateBookmarkNote", json.toString()));
    }
}

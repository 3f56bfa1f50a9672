/*
 * Retrofit declaration of every server call the app makes. Each method posts a BaseRequestBean to
 * the same /rpc path. Methods therefore differ on the client side only in the response class used
 * to parse the reply. Each call returns an RxJava Observable that carries either that parsed
 * response or an error.
 */
package com.renveno.bookmark.base.net;

import com.renveno.bookmark.net.response.AddBookmark;
import com.renveno.bookmark.net.response.AddBookmarkClass;
import com.renveno.bookmark.net.response.BaseRequestBean;
import com.renveno.bookmark.net.response.BatchChangeBookmarkToClass;
import com.renveno.bookmark.net.response.BatchChangeBookmarkToRead;
import com.renveno.bookmark.net.response.BatchChangeBookmarkToRecycled;
import com.renveno.bookmark.net.response.ChangeBookmarkRecycledToBefore;
import com.renveno.bookmark.net.response.ChangeBookmarkToRecycled;
import com.renveno.bookmark.net.response.DeleteBookmark;
import com.renveno.bookmark.net.response.DeleteBookmarkClass;
import com.renveno.bookmark.net.response.DeleteBookmarkNote;
import com.renveno.bookmark.net.response.GetBlogListByClass;
import com.renveno.bookmark.net.response.GetBookmarkClassList;
import com.renveno.bookmark.net.response.GetColdBlogList;
import com.renveno.bookmark.net.response.GetFirstCookie;
import com.renveno.bookmark.net.response.GetNoteList;
import com.renveno.bookmark.net.response.GetPortrait;
import com.renveno.bookmark.net.response.GetReadPercentRank;
import com.renveno.bookmark.net.response.GetReadStatusCount;
import com.renveno.bookmark.net.response.GetRecycledBlogList;
import com.renveno.bookmark.net.response.GetToReadList;
import com.renveno.bookmark.net.response.GetUserProfile;
import com.renveno.bookmark.net.response.IsUserRegister;
import com.renveno.bookmark.net.response.LoginDzUser;
import com.renveno.bookmark.net.response.Register;
import com.renveno.bookmark.net.response.RequestSmsCode;
import com.renveno.bookmark.net.response.ResetPasswordNoLogin;
import com.renveno.bookmark.net.response.SearchBookmark;
import com.renveno.bookmark.net.response.UpdateBookmark;
import com.renveno.bookmark.net.response.UpdateBookmarkClass;
import com.renveno.bookmark.net.response.UpdateBookmarkNote;
import com.renveno.bookmark.net.response.UpdateBookmarkTitle;
import com.renveno.bookmark.net.response.UpdateUserProfile;
import com.renveno.bookmark.net.response.UploadPortrait;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 描述: 各个模块的网络请求接口
 */
public interface VilyaInterface {
    /**
     * The leading slash makes /rpc resolve against the host root, dropping any path segment in the
     * base URL. The method name differs from its response class name; the name has no effect on
     * the request.
     */
    @POST("/rpc")
    Observable<GetFirstCookie.Response> GetFirstCookieAndSalt(@Body BaseRequestBean body);

    /**
     * A reply that cannot be parsed into this response type surfaces as an onError on the
     * Observable, not as an exception at call time.
     */
    @POST("/rpc")
    Observable<IsUserRegister.Response> IsUserRegister(@Body BaseRequestBean body);

    @POST("/rpc")
    Observable<LoginDzUser.Response> LoginDzUser(@Body BaseRequestBean body);

    /**
     * Retrofit's Observable is cold: nothing is sent until subscription, and each new subscription
     * sends the request again.
     */
    @POST("/rpc")
    Observable<AddBookmark.Response> AddBookmark(@Body BaseRequestBean body);

    @POST("/rpc")
    Observable<GetReadStatusCount.Response> GetReadStatusCount(@Body BaseRequestBean body);

    @POST("/rpc")
    Observable<GetToReadList.Response> GetToReadList(@Body BaseRequestBean body);

    @POST("/rpc")
    Observable<GetBookmarkClassList.Response> GetBookmarkClassList(@Body BaseRequestBean body);

    /**
     * The interface neither builds nor checks the body; whatever the caller puts in the
     * BaseRequestBean is sent as is.
     */
    @POST("/rpc")
    Observable<DeleteBookmark.Response> DeleteBookmark(@Body BaseRequestBean body);

    @POST("/rpc")
    Observable<UpdateBookmarkClass.Response> UpdateBookmarkClass(@Body BaseRequestBean body);

    @POST("/rpc")
    Observable<ChangeBookmarkToRecycled.Response> ChangeBookmarkToRecycled(@Body BaseRequestBean body);

    @POST("/rpc")
    Observable<UpdateUserProfile.Response> UpdateUserProfile(@Body BaseRequestBean body);

    @POST("/rpc")
    Observable<UpdateBookmark.Response> UpdateBookmark(@Body BaseRequestBean body);

    /**
     * Shares the same body type as every other call, so any payload this upload carries must fit
     * inside BaseRequestBean.
     */
    @POST("/rpc")
    Observable<UploadPortrait.Response> UploadPortrait(@Body BaseRequestBean body);

    @POST("/rpc")
    Observable<GetUserProfile.Response> GetUserProfile(@Body BaseRequestBean body);

    @POST("/rpc")
    Observable<GetPortrait.Response> GetPortrait(@Body BaseRequestBean body);

    @POST("/rpc")
    Observable<ResetPasswordNoLogin.Response> ResetPasswordNoLogin(@Body BaseRequestBean body);

    /**
     * Same signature as the single-item call above; from the client side, only the body contents
     * and the response class differ.
     */
    @POST("/rpc")
    Observable<BatchChangeBookmarkToRecycled.Response> BatchChangeBookmarkToRecycled(@Body BaseRequestBean body);

    @POST("/rpc")
    Observable<RequestSmsCode.Response> RequestSmsCode(@Body BaseRequestBean body);

    @POST("/rpc")
    Observable<Register.Response> Register(@Body BaseRequestBean body);

    @POST("/rpc")
    Observable<DeleteBookmarkNote.Response> DeleteBookmarkNote(@Body BaseRequestBean body);

    @POST("/rpc")
    Observable<UpdateBookmarkNote.Response> UpdateBookmarkNote(@Body BaseRequestBean body);

    @POST("/rpc")
    Observable<GetNoteList.Response> GetNoteList(@Body BaseRequestBean body);

    @POST("/rpc")
    Observable<DeleteBookmarkClass.Response> DeleteBookmarkClass(@Body BaseRequestBean body);

    @POST("/rpc")
    Observable<AddBookmarkClass.Response> AddBookmarkClass(@Body BaseRequestBean body);

    @POST("/rpc")
    Observable<UpdateBookmarkTitle.Response> UpdateBookmarkTitle(@Body BaseRequestBean body);

    /**
     * Like every method here, this exposes no cancellation of its own; disposing the subscription
     * is how a caller stops it.
     */
    @POST("/rpc")
    Observable<GetColdBlogList.Response> GetColdBlogList(@Body BaseRequestBean body);

    @POST("/rpc")
    Observable<ChangeBookmarkRecycledToBefore.Response> ChangeBookmarkRecycledToBefore(@Body BaseRequestBean body);

    @POST("/rpc")
    Observable<GetRecycledBlogList.Response> GetRecycledBlogList(@Body BaseRequestBean body);

    @POST("/rpc")
    Observable<GetBlogListByClass.Response> GetBlogListByClass(@Body BaseRequestBean body);

    @POST("/rpc")
    Observable<BatchChangeBookmarkToRead.Response> BatchChangeBookmarkToRead(@Body BaseRequestBean body);

    @POST("/rpc")
    Observable<BatchChangeBookmarkToClass.Response> BatchChangeBookmarkToClass(@Body BaseRequestBean body);

    @POST("/rpc")
    Observable<GetReadPercentRank.Response> GetReadPercentRank(@Body BaseRequestBean body);

    /**
     * Adding a call means adding one method with the same annotation and body type and choosing
     * the response class to parse into.
     */
    @POST("/rpc")
    Observable<SearchBookmark.Response> SearchBookmark(@Body BaseRequestBean body);
}

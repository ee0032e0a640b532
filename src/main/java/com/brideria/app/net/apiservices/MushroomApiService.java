/*
 * Declares the app's HTTP endpoints for Retrofit, relative to the configured base URL. Every
 * method returns a Call for the caller to run, with the raw ResponseBody left for the transaction
 * classes to parse; checkUsername is the one exception and returns Call<Void>. The "@:
 * Authorization" header is only a marker: RequestInterceptor swaps it for a Bearer access-token
 * header and strips it before sending. Methods marked @FormUrlEncoded send their @Field values as
 * a form body, while @Path and @Query values go into the URL. Endpoints without the marker go out
 * with no Authorization header added by the interceptor.
 */
package com.brideria.app.net.apiservices;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MushroomApiService {

    // auth
    @FormUrlEncoded
    @POST("auth/signup")
    Call<ResponseBody> signup(@HeaderMap Map<String,String> headers, @Field("username") String username);

    /**
     * No body fields are declared, so whatever identifies the user must come from the caller's
     * header map.
     */
    @POST("auth/login")
    Call<ResponseBody> login(@HeaderMap Map<String,String> headers);

    /**
     * The interceptor compares each request URL with base URL + "auth/refresh" and does not retry
     * this call after a 401, so a failed refresh cannot trigger another refresh.
     */
    @FormUrlEncoded
    @Headers("@: Authorization")
    @POST("auth/refresh")
    Call<ResponseBody> refreshToken(@Field("refresh_token") String refreshToken);

    @GET("auth/cognito")
    @Headers("@: Authorization")
    Call<ResponseBody> fetchCognito();

    @GET("auth/config")
    Call<ResponseBody> fetchConfig();

    @FormUrlEncoded
    @Headers("@: Authorization")
    @POST("auth/pusher")
    Call<ResponseBody> authorizePusher(@Field("socket_id") String socket_id, @Field("channel_name") String channel_name);

    // user
    @GET("user/me")
    @Headers("@: Authorization")
    Call<ResponseBody> fetchMe();

    @FormUrlEncoded
    @Headers("@: Authorization")
    @POST("user/push/device")
    Call<ResponseBody> registerPush(@Field("one_signal_user_id") String oneSignalUserId, @Field("push_token") String pushToken);

    @GET("user/settings")
    @Headers("@: Authorization")
    Call<ResponseBody> fetchSettings();

    /**
     * The whole preferences object is sent as the value of one form field, not as one field per
     * key.
     */
    @FormUrlEncoded
    @Headers("@: Authorization")
    @POST("user/settings")
    Call<ResponseBody> updateSettings(@Field("account_preferences") JSONObject accountPreferences);

    /**
     * All contacts go in a single form field in one request, so the list size directly sets the
     * body size.
     */
    @FormUrlEncoded
    @Headers("@: Authorization")
    @POST("user/contacts")
    Call<ResponseBody> uploadContacts(@Field("contacts") JSONArray contacts);

    // relationship
    @GET("relationship/home")
    @Headers("@: Authorization")
    Call<ResponseBody> fetchHome(@Query("user_id") String userId);

    @GET("relationship/followers")
    @Headers("@: Authorization")
    Call<ResponseBody> fetchFollowers(@Query("page") int page, @Query("page_size") int pageSize);

    @GET("relationship/following")
    @Headers("@: Authorization")
    Call<ResponseBody> fetchFollowing(@Query("page") int page, @Query("page_size") int pageSize);

    /**
     * The whole list fills the one {user_ids} path segment, so relationships for every id are
     * fetched in a single request.
     */
    @GET("relationship/{user_ids}")
    @Headers("@: Authorization")
    Call<ResponseBody> fetchRelationship(@Path("user_ids") ArrayList<String> userIds);

    /**
     * Follow and unfollow share this path and differ only by verb: POST follows, DELETE (below)
     * unfollows.
     */
    @POST("relationship/{user_id}/follow")
    @Headers("@: Authorization")
    Call<ResponseBody> follow(@Path("user_id") String userId);

    @DELETE("relationship/{user_id}/follow")
    @Headers("@: Authorization")
    Call<ResponseBody> unfollow(@Path("user_id") String userId);

    // room
    @FormUrlEncoded
    @Headers("@: Authorization")
    @POST("room/leave-group")
    Call<ResponseBody> leaveGroup(@Field("user_id") String userId, @Field("room_id") String roomId);

    @GET("room/{room_id}")
    @Headers("@: Authorization")
    Call<ResponseBody> fetchRoom(@Path("room_id") String roomId);

    /**
     * The room id comes first and the user id second, the same order as the path; removeGuest
     * below uses the same path with DELETE.
     */
    @POST("room/{room_id}/guest/{user_id}")
    @Headers("@: Authorization")
    Call<ResponseBody> addGuest(@Path("room_id") String roomId, @Path("user_id") String userId);

    @DELETE("room/{room_id}/guest/{user_id}")
    @Headers("@: Authorization")
    Call<ResponseBody> removeGuest(@Path("room_id") String roomId, @Path("user_id") String userId);

    @FormUrlEncoded
    @Headers("@: Authorization")
    @POST("room/leave")
    Call<ResponseBody> leaveRoom(@Field("room_id") String roomId);

    /**
     * Uses PUT with a form body, unlike the POST form calls around it.
     */
    @FormUrlEncoded
    @Headers("@: Authorization")
    @PUT("room/join/done")
    Call<ResponseBody> joinRoom(@Field("room_id") String roomId);

    @GET("room/join/{user_id}")
    @Headers("@: Authorization")
    Call<ResponseBody> joinUser(@Path("user_id") String userId);

    /**
     * Carries no marker header, so no access token is attached to this lookup.
     */
    @GET("users")
    Call<ResponseBody> getUser(@Query("name") String name);

    /**
     * The trailing slash is part of the path and is sent as written.
     */
    @FormUrlEncoded
    @Headers("@: Authorization")
    @POST("chat/message_queue/")
    Call<ResponseBody> postChat(@Field("room_id") String roomId,
                                @Field("content") String message);

    /**
     * Each map entry becomes its own form field, so the caller decides the field names.
     */
    @FormUrlEncoded
    @Headers({"@: Authorization"})
    @POST("room/join-group")
    Call<ResponseBody> joinGroup(@FieldMap Map<String, String> data);

    /**
     * HEAD returns no body, hence Call<Void>; the caller reads only the status code, and
     * CheckUsernameTransaction treats 404 as its one recognised case.
     */
    @HEAD("user/username/{username}")
    Call<Void> checkUsername(@Path("username") String username);
}

/*
 * Declares the Retrofit interface for the app's web service, from which Retrofit generates the
 * calling code (FCMService obtains it through APIHandler.getApiService()). POST methods send their
 * parameter object as the request body, converted by the converter configured on the Retrofit
 * instance. GET methods pass their arguments as query parameters. Each method only returns an
 * unstarted Call: the caller runs it with execute() or enqueue(), and a Call can be run only once.
 */
package com.ep.wathiq.restapi;

import com.ep.wathiq.model.ChangePasswordParam;
import com.ep.wathiq.model.ContactUs;
import com.ep.wathiq.model.CountryResMain;
import com.ep.wathiq.model.CreatePasswordParam;
import com.ep.wathiq.model.DealMain;
import com.ep.wathiq.model.DeviceTokenParam;
import com.ep.wathiq.model.FeedbackParam;
import com.ep.wathiq.model.GeneralResponse;
import com.ep.wathiq.model.GiftVoucherResponse;
import com.ep.wathiq.model.Home;
import com.ep.wathiq.model.LoginParam;
import com.ep.wathiq.model.LogoutParam;
import com.ep.wathiq.model.PageResponse;
import com.ep.wathiq.model.SendOTPParam;
import com.ep.wathiq.model.StoreLocatorMain;
import com.ep.wathiq.model.UpdateProfileParam;
import com.ep.wathiq.model.UserResponse;
import com.ep.wathiq.model.ValidateOTPParam;
import com.ep.wathiq.model.VersionResponse;
import com.ep.wathiq.model.WishListParam;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Paths are interface fields, so they are implicitly public static final compile-time constants,
 * which is what lets them appear as annotation values below. They have no leading slash, so
 * Retrofit resolves each one relative to the base URL and keeps the path the base URL ends with.
 */
public interface APIService {
    String GET_CONTACT_US = "contactus";
    String GET_COUNTRY = "Common/GetCountryList";
    String GET_DEAL = "Deal/Get";
    String GET_GIFT_VOUCHER = "giftvoucher/Get";
    String GET_HOME = "home/Get";
    String GET_PAGES = "Pages/get";
    String GET_STORE_LOCATOR = "StoreLocator/Get";
    String GET_USER = "User/GetUserDetail";
    String GET_VERSION = "Version/GetVersion";
    String POST_CHANGE_PASSWORD = "user/UpdatePassword";
    String POST_CREATE_PASSWORD = "user/CreatePassword";
    String POST_FEEDBACK = "feedback";
    String POST_LOGIN = "user/Login";
    String POST_LOGOUT = "user/logout";
    String POST_REGISTER_DEVICE_TOKEN = "RegisterDeviceToken";
    String POST_RESEND_OTP = "user/ResendOTP";
    String POST_RESET_PASSWORD = "user/forgotpassword";
    String POST_SEND_OTP = "user/sendotp";
    String POST_UPDATE_PROFILE = "user/ProfileUpdate";
    String POST_VALIDATE_OTP = "user/ValidateOTP";
    String POST_WISH_LIST = "WishList";

    @POST(POST_LOGIN)
    Call<UserResponse> postLogin(@Body LoginParam param);

    @POST(POST_SEND_OTP)
    Call<GeneralResponse> postSendOTP(@Body SendOTPParam param);

    @POST(POST_RESEND_OTP)
    Call<GeneralResponse> postResendOTP(@Body SendOTPParam param);

    @POST(POST_VALIDATE_OTP)
    Call<UserResponse> postValidateOTP(@Body ValidateOTPParam param);

    @POST(POST_CREATE_PASSWORD)
    Call<UserResponse> postCreatePassword(@Body CreatePasswordParam param);

    @POST(POST_CHANGE_PASSWORD)
    Call<GeneralResponse> postChangePassword(@Body ChangePasswordParam param);

    /**
     * The reset call reuses CreatePasswordParam as its body and, unlike postChangePassword,
     * expects a UserResponse back.
     */
    @POST(POST_RESET_PASSWORD)
    Call<UserResponse> postResetPassword(@Body CreatePasswordParam param);

    @POST(POST_LOGOUT)
    Call<GeneralResponse> postLogout(@Body LogoutParam param);

    @POST(POST_UPDATE_PROFILE)
    Call<UserResponse> postUpdateProfile(@Body UpdateProfileParam param);

    @GET(GET_USER)
    Call<UserResponse> getUser(@Query("userId") int userId);

    @GET(GET_HOME)
    Call<Home> getHome(@Query("countryCode") String countryCode,@Query("userId")int userId);

    /**
     * All three arguments become query parameters; for example getDeal("H", "AE", 5) requests
     * Deal/Get?type=H&countryCode=AE&userId=5 relative to the base URL.
     */
    @GET(GET_DEAL)
    Call<DealMain> getDeal(@Query("type") String type, @Query("countryCode") String countryCode, @Query("userId") int userId);

    @GET(GET_GIFT_VOUCHER)
    Call<GiftVoucherResponse> getGiftVoucher(@Query("userId") int userId);

    /**
     * The query key is "pagename", the same text as AppConstants.PAGE_NAME_KEY.
     */
    @GET(GET_PAGES)
    Call<PageResponse> getPage(@Query("pagename") String name);

    @GET(GET_CONTACT_US)
    Call<ContactUs> getContactUs();

    @GET(GET_COUNTRY)
    Call<CountryResMain> getCountry();

    @GET(GET_STORE_LOCATOR)
    Call<StoreLocatorMain> getStoreLocator(@Query("countryCode") String countryCode);

    @GET(GET_VERSION)
    Call<VersionResponse> getAppVersion();

    @POST(POST_WISH_LIST)
    Call<GeneralResponse> postWishList(@Body WishListParam param);

    @POST(POST_REGISTER_DEVICE_TOKEN)
    Call<GeneralResponse> postRegisterDeviceToken(@Body DeviceTokenParam param);

    @POST(POST_FEEDBACK)
    Call<GeneralResponse> postFeedback(@Body FeedbackParam param);

    @GET
    @Streaming
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String fileUrl);
}

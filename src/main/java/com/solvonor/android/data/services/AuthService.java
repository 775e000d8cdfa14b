/*
 * Declares the backend's account endpoints as a Retrofit interface. Retrofit builds the
 * implementation, and each method only returns a Call: nothing is sent until execute() or
 * enqueue() runs it, and each Call runs once. Sign-up and login return a Token, the PIN login
 * returns an SToken, and the remaining calls change or query the signed-in account.
 */
package com.solvonor.android.data.services;

import com.solvonor.android.data.objects.Customer;
import com.solvonor.android.data.objects.NotifyMeUser;
import com.solvonor.android.data.objects.SToken;
import com.solvonor.android.data.objects.Token;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AuthService {
    @POST("customers/signup")
    Call<Token> signUp(@Body final Customer customer, @Header("installation") final BigInteger installationId);

    @POST("customers")
    Call<Token> authenticate(@Body final Customer customer, @Header("oauth") final String oauth, @Header("installation") final BigInteger installationId);

    @POST("customers/update")
    Call<Void> update(@Body final Customer customer);

    /**
     * The varargs custid becomes one repeated query parameter per element, so ("7", "9") sends
     * custid=7&custid=9, and passing no arguments sends no custid at all.
     */
    @GET("customers/profilePictureChange/")
    Call<Void> profilePictureChange(@Query("custid") final String... custIds);

    @GET("customers/custInfo/")
    Call<ArrayList<Customer>> getUserBasicInfo(@Query("custid") final String... custIds);

    @GET("customers/forgotpasswd/{userid}/")
    Call<Void> forgotPassword(@Path("userid") final String userid);

    @POST("customers/changepassword")
    Call<Void> changePassword(@Header("oldPassword") final String oldPassword, @Body final String body);

    @GET("customers/pin/otp/")
    Call<Void> requestOtp();

    /**
     * Shares its URL with changePinByDigitsAuth and differs only in what it sends. This form puts
     * the old PIN, OTP and password in query parameters and the user id in the body; the other
     * sends an oauth header and the PIN as the body.
     */
    @POST("customers/pin/change/")
    Call<Void> changePinByEmailOtp(@Query("oldPin") final String oldPin, @Query("otp") final String otp,
                                   @Query("password") final String password, @Body final String UserId);

    @POST("customers/pin/change/")
    Call<Void> changePinByDigitsAuth(@Header("oauth") final String basicAuth, @Body final String pin);

    @POST("customers/pin/login/")
    Call<SToken> secureAuth(@Body final String securityPin);

    @POST("customers/LinkPhoneNumber")
    Call<Customer> linkPhoneNumber(@Header("tokenId") final String tokenId);

    @POST("meta/notify")
    Call<Void> notifyMe(@Body final NotifyMeUser notifyMeUser);

    @POST("customers/updateUser")
    Call<Customer> updateUser(@Body final HashMap hashMap);

    @POST("customers/deleteUser")
    Call<Void> deleteAccount();

    @POST("customers/linkEmailAddress")
    Call<Void> linkEmailAddress(@Body final String token);
}

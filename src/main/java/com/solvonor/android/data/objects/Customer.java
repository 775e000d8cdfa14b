/*
 * Holds one customer's account profile: identity, contact details, picture URLs, credentials, the
 * sign-in provider and a set of notification settings. Fields are filled through the constructors
 * and setters and read back through getters. A few methods derive values instead: the first name,
 * the identifier used for the account (email, or else mobile) and the identity-provider URL.
 * Instances can be copied with clone.
 */
package com.solvonor.android.data.objects;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.math.BigInteger;
import java.util.HashSet;

public class Customer implements Cloneable {
  /**
   * Sign-in method recorded for the customer; only GOOGLE and FACEBOOK map to a provider URL in
   * idProvider.
   */
  public enum AuthProvider {
    INTERNAL, FACEBOOK, GOOGLE, TWITTER, DIGITS
  }

  private BigInteger id;
  private String fullName;
  private String emailId;
  private String profilePicUrl;
  private String coverPicUrl;
  private String mobile;
  private String groupId;
  private String password;
  private String authToken;
  private Customer.AuthProvider authProvider;
  private String variant;
  private boolean isTempAccount;
  private String socialId;

  /**
   * Stays null until setNotificationSettings is called; the getter returns this same set, so
   * changes made through it affect this customer.
   */
  private HashSet<NodeAppNotificationSetting> notificationSettings;

  /**
   * The first parameter is stored as the full name, and getFirstName later takes its first word.
   */
  public Customer(String firstName, String email, String password, Customer.AuthProvider authProvider, String authToken) {
    this.fullName = firstName;
    this.emailId = email;
    this.password = password;
    this.authProvider = authProvider;
    this.authToken = authToken;
  }

  /**
   * Object.clone makes a shallow copy, so the clone shares the same notification-settings set with
   * this customer.
   */
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public Customer.AuthProvider getAuthProvider() {
    return authProvider;
  }

  public String getAuthToken() {
    return authToken;
  }

  public String getCoverPicUrl() {
    return coverPicUrl;
  }

  public String getEmailId() {
    return emailId;
  }

  /**
   * Trims the name and takes the text before the first space, e.g. "  Ana Maria " gives "Ana". A
   * null name stays null, and an all-blank name gives an empty string.
   */
  public String getFirstName() {
    if (fullName != null) {
      return fullName.trim().split(" ")[0];
    }
    return fullName;
  }

  public String getFullName() {
    return fullName;
  }

  public String getGroupId() {
    return groupId;
  }

  public BigInteger getId() {
    return id;
  }

  /**
   * Prefers the email and falls back to the mobile number only when the email is null; an empty
   * email is still returned.
   */
  public String getIdentifier() {
    return emailId == null ? mobile : emailId;
  }

  public String getMobile() {
    return mobile;
  }

  public HashSet<NodeAppNotificationSetting> getNotificationSettings() {
    return notificationSettings;
  }

  public String getPassword() {
    return password;
  }

  public String getProfilePicUrl() {
    return profilePicUrl;
  }

  public String getSocialId() {
    return socialId;
  }

  public String getVariant() {
    return variant;
  }

  /**
   * Returns the issuer URL for Google or Facebook sign-ins and null for every other provider,
   * including a null provider.
   */
  @Nullable
  public String idProvider() {
    String providerUrl = null;
    if (authProvider == AuthProvider.GOOGLE) {
      providerUrl = "https://accounts.google.com";
    } else if (authProvider == AuthProvider.FACEBOOK) {
      providerUrl = "https://www.facebook.com";
    }

    return providerUrl;
  }

  /**
   * False for a null or empty email; otherwise true only if the email contains the fixed marker
   * domain checked below.
   */
  public boolean isFactoryUser() {
    // determine the cust id type we are dealing with.
    if (!TextUtils.isEmpty(emailId)) {
      return emailId.contains("@factory.example");
    }
    return false;
  }

  public boolean isTempAccount() {
    return isTempAccount;
  }

  public void setAuthProvider(Customer.AuthProvider authProvider) {
    this.authProvider = authProvider;
  }

  public void setAuthToken(String authToken) {
    this.authToken = authToken;
  }

  public void setCoverPicUrl(String coverPicUrl) {
    this.coverPicUrl = coverPicUrl;
  }

  public void setEmailId(String emailId) {
    this.emailId = emailId;
  }

  /**
   * The value is stored as the full name, so getFirstName later takes its first word.
   */
  public void setFullName(String firstName) {
    this.fullName = firstName;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public void setId(BigInteger id) {
    this.id = id;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public void setNotificationSettings(HashSet<NodeAppNotificationSetting> notificationSettings) {
    this.notificationSettings = notificationSettings;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public void setProfilePicUrl(String profilePicUrl) {
    this.profilePicUrl = profilePicUrl;
  }

  public void setSocialId(String socialId) {
    this.socialId = socialId;
  }

  public void setTempAccount(boolean tempAccount) {
    isTempAccount = tempAccount;
  }

  public void setVariant(String variant) {
    this.variant = variant;
  }

  /**
   * Leaves every other field null and isTempAccount false.
   */
  public Customer(String fullName) {
    this.fullName = fullName;
  }

  /**
   * Creates a customer whose fields are all null and isTempAccount false, to be filled by the
   * setters.
   */
  public Customer() {
  }
}

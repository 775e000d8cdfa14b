/*
 * Holds the contact details of a person who asks to be notified, built through createNotifyMeUser,
 * which checks the input before storing it. The fields are checked in the order name, email, city,
 * pin code. The first empty one throws InvalidDataException with its own message. Phone may be
 * empty, and then it stays null.
 */
package com.solvonor.android.data.objects;

import android.text.TextUtils;

import com.solvonor.android.exceptions.InvalidDataException;

import java.util.Date;

public class NotifyMeUser {

    private String name;
    private String email;
    private String phone;
    private String city;
    private int pinCode;
    private Date capturedAt;

    public static NotifyMeUser createNotifyMeUser(String name, String email,
                                                  String phone, String city, String pinCode)
            throws InvalidDataException {
        // createNotifyMeUser does not set capturedAt, which stays null until setCapturedAt is
        // called.
        NotifyMeUser user = new NotifyMeUser();

        if (TextUtils.isEmpty(name)) {
            throw new InvalidDataException("Name cannot be empty");
        }
        user.setName(name);

        if (TextUtils.isEmpty(email)) {
            throw new InvalidDataException("Email cannot be empty");
        }
        user.setEmail(email);

        // phone is optional
        if (!TextUtils.isEmpty(phone)) {
            user.setPhone(phone);
        }

        if (TextUtils.isEmpty(city)) {
            throw new InvalidDataException("City cannot be empty");
        }
        user.setCity(city);

        if (TextUtils.isEmpty(pinCode)) {
            throw new InvalidDataException("pinCode cannot be empty");
        }
        // Integer.parseInt throws NumberFormatException, not InvalidDataException, for a
        // non-numeric pin such as "12A4". It also drops leading zeros, so "012345" is stored as
        // 12345.
        user.setPinCode(Integer.parseInt(pinCode));

        return user;
    }

    public Date getCapturedAt() {
        return capturedAt;
    }

    public String getCity() {
        return city;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public int getPinCode() {
        return pinCode;
    }

    public void setCapturedAt(Date capturedAt) {
        this.capturedAt = capturedAt;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPinCode(int pinCode) {
        this.pinCode = pinCode;
    }

}

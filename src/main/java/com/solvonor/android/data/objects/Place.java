/*
 * Holds a user's place with its name, coordinates, time zone, creation data, and an icon given
 * either as base64 image data or as an asset name. loadPicture draws it, preferring the base64
 * image, then the asset icon, then a built-in drawable. getBlurBitmap makes a blurred copy of the
 * base64 image. Places sort by creation date, with undated places last.
 */
package com.solvonor.android.data.objects;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.utils.ImageUtils;
import com.solvonor.android.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.Date;

public class Place implements Cloneable, Comparable<Place> {
    private String name;
    private BigInteger createdBy;
    private Date createdAt, updatedAt;

    private double latitude;
    private double longitude;

    private long placeId;
    private BigInteger id;
    private String ico;
    private String icoBase64;
    private String timeZoneId;

    /**
     * A null createdAt sorts as the latest possible date, which places it after all dates.
     */
    private Date getCreatedAtNonNull() {
        return createdAt == null ? new Date(Long.MAX_VALUE) : createdAt;
    }


    /**
     * @see Object#clone()
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the clone shares the same Date and BigInteger
        // objects. Dates are mutable, so changing one through setTime shows in both places.
        return super.clone();
    }

    public Bitmap getBlurBitmap() {
        // Returns null when no base64 image is held or when decoding throws
        // UnsupportedEncodingException. Otherwise the decoded bitmap is blurred, with the
        // application instance as context.
        if (!TextUtils.isEmpty(icoBase64)) {
            Bitmap bitmap = null;
            try {
                bitmap = Utils.getBitmap(icoBase64);
                bitmap = ImageUtils.blur(App.getInstance(), bitmap);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
            return bitmap;
        } else {
            return null;
        }
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public BigInteger getCreatedBy() {
        return createdBy;
    }

    public String getIco() {
        return ico;
    }

    public String getIcoBase64() {
        return icoBase64;
    }

    public BigInteger getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public long getPlaceId() {
        return placeId;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    /**
     * A defaultBg of 0 leaves the background alone. The background is applied only in the asset
     * and fallback branches, never behind a decoded image.
     */
    public void loadPicture(ImageView image, int defaultBg) {
        if (icoBase64 != null) {
            Bitmap bitmap = null;
            try {
                bitmap = Utils.getBitmap(icoBase64);
                // Decoded photos fill the view with CENTER_CROP, while the icons in the other
                // branches use CENTER_INSIDE.
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageBitmap(bitmap);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return;
            }
        } else if (ico != null) {
            if (defaultBg != 0) {
                image.setBackgroundColor(defaultBg);
            }
            Utils.loadAssetIco(image, App.getInstance(), ico, ImageView.ScaleType.CENTER_INSIDE, null);
            // Sets the scale type again after the asset load, so the view ends with CENTER_INSIDE.
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            if (defaultBg != 0) {
                image.setBackgroundColor(defaultBg);
            }
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            image.setImageResource(R.drawable.asset_hub_2);
        }
    }

    public String name() {
        // Falls back to "Home" for display, whereas getName() returns the raw value, which may be
        // null.
        return name == null ? "Home" : name;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreatedBy(BigInteger createdBy) {
        this.createdBy = createdBy;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public void setIcoBase64(String icoBase64) {
        this.icoBase64 = icoBase64;
    }

    public void setId(BigInteger id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlaceId(long placeId) {
        this.placeId = placeId;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String toString() {
        return getName();
    }

    @Override
    public int compareTo(@NonNull Place other) {
        // Ordering depends only on createdAt, so two places with the same date, or two undated
        // places, compare as 0.
        return getCreatedAtNonNull().compareTo(other.getCreatedAtNonNull());
    }
}

/*
 * Holds a room inside a place, with its names, icon data and timestamps. Equality is loose: two
 * rooms match when they have the same roomId, or when their names are equal after removing spaces
 * and ignoring case. A Room also equals a Long holding its roomId. Sorting goes by name alone, and
 * loadPicture draws the room's icon.
 */
package com.solvonor.android.data.objects;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.Date;

public class Room implements Comparable,Cloneable {
    private BigInteger id;
    /**
     * Local numeric id, separate from the BigInteger id. It defaults to 0, so two rooms that never
     * had it set are equal.
     */
    private long roomId;
    private String name;
    private String ico;
    private String icoBase64;
    private BigInteger placeId;
    private Date createdAt, updatedAt;

    public Room(){}

    @SuppressWarnings("unused")
    public Room(BigInteger id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * An empty string sorts before any non-empty name, so unnamed rooms come first.
     */
    private String nonNullName(){
        return name == null?"":name;
    }

    /**
     * @see Object#clone()
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Makes a shallow copy: the BigInteger and Date fields are shared with the original.
        return super.clone();
    }

    /**
     * Compares rooms by name, treating a null name as empty. Otherwise it returns roomId cast to
     * int, regardless of the other object's id.
     */
    @Override
    public int compareTo(@NonNull Object o) {
        if (o instanceof Room) {
            return nonNullName().compareTo(((Room) o).nonNullName());
        }
        return (int) roomId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null) {
            if (obj instanceof Room) {
                Room room = (Room) obj;
                // Rooms with roomId 4 and 9 named "Living Room" and "livingroom" are equal by the
                // name rule. If either name is null, only the roomId test applies.
                if (roomId == room.roomId) {
                    return true;
                } else if (name != null && room.name != null) {
                    // names match ignoring spaces and case
                    String oneName = name.replaceAll(" ", "").toLowerCase().trim();
                    String otherName = room.name.replaceAll(" ", "").toLowerCase().trim();
                    return oneName.equals(otherName);
                }
            } else if (obj instanceof Long) {
                Long roomId = (Long) obj;
                return this.roomId == roomId;
            }
        }
        return false;
    }

    public Date getCreatedAt() {
        return createdAt;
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

    public String getName() {
        return name;
    }

    public BigInteger getPlaceId() {
        return placeId;
    }

    public long getRoomId() {
        return roomId;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Rooms may be equal by roomId or by name, so all rooms share one hash to stay consistent
     * with equals.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    public @NonNull BigInteger id() {
        // Defaults to BigInteger.ONE when no id is set, so callers always get a non-null value.
        return id == null ? BigInteger.ONE : id;
    }

    /**
     * Draws the decoded base64 image with CENTER_CROP; otherwise it draws the named asset icon, or
     * else a built-in drawable, both with CENTER_INSIDE. A decoding exception is printed and
     * leaves the view unchanged.
     */
    public void loadPicture(ImageView image, int defaultBg) {
        if (icoBase64 != null) {
            Bitmap bitmap = null;
            try {
                bitmap = Utils.getBitmap(icoBase64);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                image.setImageBitmap(bitmap);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return;
            }
        } else if (ico != null) {
            Utils.loadAssetIco(image, App.getInstance(), ico, ImageView.ScaleType.CENTER_INSIDE, null);
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        } else {
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            image.setImageResource(R.drawable.asset_bedroom1);
        }
    }

    public String name() {
        // Display fallback "New Room"; getName() keeps the raw value, which may be null.
        return name == null ? "New Room" : name;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setPlaceId(BigInteger placeId) {
        this.placeId = placeId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

}

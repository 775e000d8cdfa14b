/*
 * Models one automation rule that links a trigger (an event on a node app, a time schedule, or a
 * geofence) to an operation on a target node app or to a scene, and carries its sync bookkeeping.
 * Node apps, scenes and personalization data are looked up in the shared MemCache.INSTANCE, so
 * validity, display text and place membership depend on what that cache holds at the moment of the
 * call. canExecuteNow checks an optional advanced schedule (a weekday bitmask plus a
 * seconds-of-day window in a time zone) against the current clock. Instances can be rebuilt from a
 * Parcel through CREATOR in a fixed field order, and they sort newest first by creation date.
 */
package com.solvonor.android.data.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.solvonor.android.App;
import com.solvonor.android.data.enums.IftttType;
import com.solvonor.android.utils.MemCache;
import com.solvonor.android.utils.Utils;

import java.io.Serializable;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;

/**
 * Represents a rule like: ON event in node1 THEN perform operation on node2
 */
public class Ifttt implements Serializable, Comparable<Ifttt> {

    /**
     * Milliseconds in one day (86,400,000); canExecuteNow adds it to push the end of a window that
     * crosses midnight into the next day.
     */
    public static final long DAY_IN_MILLIS = 24 * 60 * 60 * 1000;

    /**
     * Sentinel meaning "not set" for ifEvent and thenOperation; hasEvent, hasOperation and isValid
     * compare against it.
     */
    public static final transient int INVALID = -100;

    private long localId;

    private BigInteger id;

    /**
     * Name for this rule
     */
    private String name;

    /**
     * Hub id whose nodeApp set this rule
     */
    private String hubMac;

    /**
     * Node to fire the event on
     */
    private int ifNodeShortId;

    /**
     * App address on the if node; together with hubMac and ifNodeShortId it locates the trigger
     * app in MemCache.
     */
    private byte ifAppAddress;

    /**
     * IfttApp event
     */
    private int ifEvent;

    private boolean isEnabled;

    private boolean isDeleted;

    private boolean isLocalLoopCreated;

    /**
     * Hub id which can perform the then operation. Hub id may be different from the hubid representing
     * "If" nodeApp
     */
    private String thenHubMac;

    /**
     * Node on which the then operation is performed
     */
    private int thenNodeShortId;

    /**
     * App address on the then node; together with the then hub and thenNodeShortId it locates the
     * target app in MemCache.
     */
    private byte thenAppAddress;

    /**
     * IfttApp operation
     */
    private int thenOperation;

    /**
     * Delay before executing the operation
     */
    private int delay;

    /**
     * Scene to run as the then part; isValid accepts the then side when this scene exists in
     * MemCache, even without a then node app.
     */
    private BigInteger sceneId;

    /**
     * Kind of trigger for this rule
     */
    private IftttType type;

    /**
     * Rule time, could be one time or repeated time
     */
    private TimeInfo timeInfo;

    private Date createdAt;

    private Date updatedAt;

    private String createdBy;

    // TODO: Do we need tolink this advanced info to a scene if this rule is a part of a scene?
    // Or make the advancedInfo separate rather inside Scene?
    private RuleAdvancedInfo advancedInfo;

    private int cloudId;

    /**
     * Per-edge sync flags and short ids keyed by edge id; the edge accessor methods below
     * dereference it directly, so it must be set before they are called.
     */
    private EdgeData edgeData;
    private short shortId;
    private byte edgeSync;
    private String edgeId;
    private short tempId;
    private GeoTriggerData geoTriggerData;

    /**
     * A missing creation date sorts as the latest possible moment, so compareTo never meets a null.
     */
    private Date createdAtNonNull() {
        return createdAt == null ? new Date(Long.MAX_VALUE) : createdAt;
    }

    /**
     * Builds a calendar on the current date in the given zone at a time given as seconds after
     * midnight, with milliseconds zeroed; for example 3725 gives 01:02:05 and 82800 gives
     * 23:00:00.
     */
    @NotNull
    private Calendar getCalendar(TimeZone timeZone, int time) {
        int rawHour = time / (60 * 60);
        int rawMin = (time / 60) % 60;
        int rawSec = time % 60;
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.set(Calendar.HOUR_OF_DAY, rawHour);
        calendar.set(Calendar.MINUTE, rawMin);
        calendar.set(Calendar.SECOND, rawSec);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Starting both sides at INVALID keeps hasEvent and hasOperation false until a trigger and an
     * operation are assigned.
     */
    public Ifttt() {
        // Default values
        ifEvent = INVALID;
        thenOperation = INVALID;
    }

    /**
     * Checks whether ifttt belongs to the arg place. To do that we get the personalization data of
     * the ifttt's then hub from MemCache.INSTANCE and compare its placeId with the arg placeId
     */
    public boolean belongsTo(BigInteger placeId) {
        String thenHubId = getThenHubMac();
        PersonalizationData personalizationData = MemCache.INSTANCE.getPersonalizationData(thenHubId, 0, (byte) 0);
        // A null placeId or missing personalization data counts as a match, so a rule is kept
        // whenever its place cannot be determined.
        return placeId == null || personalizationData == null || placeId.equals(personalizationData.getPlaceId());
    }

    /**
     * With no advanced info there is no schedule, so the rule may run at any time; otherwise the
     * day and window checks below are done in the rule's time zone, or the device default when
     * none is stored.
     */
    public boolean canExecuteNow() {
        if(advancedInfo == null) return true;
        String sTz = advancedInfo.getTimeZone();
        TimeZone timeZone = sTz == null ? TimeZone.getDefault() : TimeZone.getTimeZone(sTz);
        Calendar now = Calendar.getInstance(timeZone);
        // keep sunday as 0 and saturday as 6
        int today = now.get(Calendar.DAY_OF_WEEK) - 1;

        // Bit n of getDays() stands for weekday n with Sunday as 0; for example days 34 (binary
        // 0100010) allows Monday (bit 1) and Friday (bit 5).
        boolean todayInSchedule = (advancedInfo.getDays() >> today & 1) == 1;

        int startSec = advancedInfo.getStartSec();
        int endSec = advancedInfo.getEndSec();
        // Current time as seconds after midnight in the rule's zone, on the same scale as startSec
        // and endSec.
        int nowSec = now.get(Calendar.HOUR_OF_DAY) * 60 * 60 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
        // If 24 hours + today's iftt
        if (todayInSchedule && startSec == 0 && endSec == 0) return true;

        SimpleDateFormat sdf = new SimpleDateFormat();

        Calendar startTime = getCalendar(timeZone, startSec);

        // NOTE: Else check the time constraint
        Calendar endTime = getCalendar(timeZone, endSec);

        System.out.println("Start Time: " + sdf.format(startTime.getTime()));
        System.out.println("Current Time: " + sdf.format(new Date()));
        System.out.println("End Time: " + sdf.format(endTime.getTime()));

        // A start later than the end means the window crosses midnight, for example 23:00 (82800)
        // to 02:00 (7200); the end is then moved to tomorrow.
        if (startSec > endSec) {
            // e.g. start time is 11pm of every day and we need to run the iftt everyday
            // Assuming that start and end day of recurrence is same
            // If today is a scheduled day
            // Add one day in endSec to solve the problem
            endTime.setTimeInMillis(endTime.getTimeInMillis() + DAY_IN_MILLIS);

            // If it's after prev day's effect
            if (nowSec < startSec) {
                // check if prev day in the schedule and that day's 11pm has already passed
                short prevDay = (short) (today - 1);
                // Wraps Sunday back to Saturday (6) so the bitmask check for yesterday stays in
                // range.
                if (prevDay < 0) prevDay = 6;
                boolean prevDayInSchedule = (advancedInfo.getDays() >> prevDay & 1) == 1;
                // Before today's start only a window that began yesterday can be active; since
                // endTime was moved to tomorrow, one day is taken back off to get today's end. At
                // 01:00 with a 23:00 to 02:00 window and yesterday scheduled, 01:00 is before
                // 02:00 today, so the result is true.
                if (prevDayInSchedule) {
                    startTime.setTimeInMillis(startTime.getTimeInMillis());
                    // The end here lies one day ahead, so yesterday's window ends one day before
                    // it.
                    return now.getTimeInMillis() >= endTime.getTimeInMillis() - DAY_IN_MILLIS ? false : true;
                } else {
                    return false;
                }
            } else {
                // check if today is a scheduled day and it's past 11pm
                if (todayInSchedule) {
                    // From today's start onward the window runs to the shifted end tomorrow; at
                    // 23:30 with a 23:00 to 02:00 window the end is 02:00 tomorrow, so the result
                    // is true.
                    return now.getTimeInMillis() >= endTime.getTimeInMillis() ? false : true;
                } else {
                    return false;
                }
            }
        } else {
            // Start hour and min is before end hour and min. It's on the same day
            if (todayInSchedule) {
                // Compares the wall clock with today's start and end, both exclusive; equal
                // non-zero start and end leave no open moment, and a day missing from the bitmask
                // falls through to false.
                long now2 = System.currentTimeMillis();
                if (now2 > startTime.getTimeInMillis()) {
                    System.out.println("End Time: " + sdf.format(endTime.getTime()));
                    if (now2 < endTime.getTimeInMillis()) {
                        System.out.println("Scheduled rule can be run for today");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Unboxes the stored byte, so edgeData must be set and must hold an entry for edgeId.
     */
    public byte edgeSyncByEdgeId(String edgeId) {
        return edgeData.getEdgeSync().get(edgeId);
    }

    public HashMap<String, Byte> edgeSyncMap() {
        return edgeData.getEdgeSync();
    }

    /**
     * Two rules are equal only when both have the same non-null id. A rule without an id equals no
     * other rule, only itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // For a non-Ifttt argument this falls back to Object.equals, which is false here because
        // identity was already checked.
        if (obj == null || !(obj instanceof Ifttt)) return super.equals(obj);

        Ifttt ifttt = (Ifttt) obj;
        return id != null && id.equals(ifttt.id);
    }

    public RuleAdvancedInfo getAdvancedInfo() {
        return advancedInfo;
    }

    public int getCloudId() {
        return cloudId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public int getDelay() {
        return delay;
    }

    /**
     * Builds an HTML summary of the rule. The if app is looked up on hubMac and the then app on
     * the then hub.
     */
    public String getDisplayHtml() {
        // Both apps are looked up before the type is known; time-based rules use only the target
        // app, other types need both.
        MemCache memCache = MemCache.INSTANCE;
        NodeApp nodeApp = memCache.getAppByShortAddressAndAppId(hubMac, ifNodeShortId, ifAppAddress);
        NodeApp targetNodeApp = memCache.getAppByShortAddressAndAppId(getThenHubMac(), thenNodeShortId, thenAppAddress);

        StringBuilder sb = new StringBuilder();
        if (type == IftttType.TIME_BASED) {
            if (timeInfo == null) {
                return "No timeinfo";
            }

            if (timeInfo.isRepeating()) {
                if (timeInfo.days == null) {
                    // A repeating rule without a day list is shown as its time info serialized to
                    // JSON.
                    return sb.append(App.getInstance().provideGson().toJson(timeInfo)).toString();
                }

                if (timeInfo.isAllDays()) {
                    sb.append("Every day ");
                } else {
                    sb.append("On ").append(timeInfo.getDaysStr()).append(" ");
                }
                sb.append(" at ");

                TimeZone deviceTimezone = TimeZone.getDefault();
                // The minute is zero-padded and the hour is not, so hour 7 and minute 5 give
                // "7:05".
                sb.append(timeInfo.getHour()).append(":").append(String.format("%02d", timeInfo.getMinute()));
                // The zone's display name is appended only when the rule names a zone that differs
                // from the device's.
                if (timeInfo.getTimeZoneId() == null || deviceTimezone.getID().equals(timeInfo.getTimeZoneId())) {
                } else {
                    sb.append(TimeZone.getTimeZone(timeInfo.getTimeZoneId()).getDisplayName());
                }

            } else {
                // A one-time rule shows its time string followed by its date.
                sb.append("At ").append(timeInfo.getTimeStr()).append(Utils.getSimpleDate(timeInfo.getDate()));
            }
            // The target app is checked only after the schedule text is built, so a missing app
            // discards that text.
            if (targetNodeApp == null) return "Something went wrong with this rule";
            sb.append(", perform <i>").append(targetNodeApp.getOperationName(thenOperation)).append("</i> on <b>");
            sb.append(targetNodeApp.getName()).append("</b>");
        } else {
            if (nodeApp == null || targetNodeApp == null) return "Something went wrong with this rule";

            sb.append("When <b>");
            sb.append(nodeApp.getName());
            sb.append("</b> gets <i>");
            sb.append(nodeApp.getStatusName(ifEvent)).append("</i>, Then perform <i>");
            sb.append(targetNodeApp.getOperationName(thenOperation));
            sb.append("</i> on <b>").append(targetNodeApp.getName()).append("</b>");

            if (delay > 0) {
                // Delay is divided by 60 with truncation, so a delay of 150 shows as "2 minutes".
                sb.append(", after ").append(delay / 60).append(" minutes");
            }
        }

        return sb.toString();
    }

    public EdgeData getEdgeData() {
        return edgeData;
    }

    public String getEdgeId() {
        return edgeId;
    }

    public byte getEdgeSync() {
        return edgeSync;
    }

    public GeoTriggerData getGeoTriggerData() {
        return geoTriggerData;
    }

    public String getHubMac() {
        return hubMac;
    }

    public BigInteger getId() {
        return id;
    }

    public byte getIfAppAddress() {
        return ifAppAddress;
    }

    public int getIfEvent() {
        return ifEvent;
    }

    public int getIfNodeShortId() {
        return ifNodeShortId;
    }

    public long getLocalId() {
        return localId;
    }

    public String getName() {
        return name;
    }

    public Scene getScene() {
        return MemCache.INSTANCE.getScene(sceneId);
    }

    public BigInteger getSceneId() {
        return sceneId;
    }

    public short getShortId() {
        return shortId;
    }

    public short getTempId() {
        return tempId;
    }

    public byte getThenAppAddress() {
        return thenAppAddress;
    }

    public String getThenHubMac() {
        // With no separate then hub the then side lives on hubMac; thenHubId below resolves the
        // same way.
        return thenHubMac == null ? hubMac : thenHubMac;
    }

    public int getThenNodeShortId() {
        return thenNodeShortId;
    }

    public int getThenOperation() {
        return thenOperation;
    }

    public TimeInfo getTimeInfo() {
        return timeInfo;
    }

    public IftttType getType() {
        return type;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public boolean hasEdgeData() {
        // True only when at least one edge has a short id recorded.
        return edgeData != null && edgeData.shortId.size() > 0;
    }

    public boolean hasEvent() {
        return ifEvent != INVALID;
    }

    public boolean hasOperation() {
        return thenOperation != INVALID;
    }

    @Override
    public int hashCode() {
        if (id != null) {
            // intValue keeps the low 32 bits of the id, which stays consistent with equals because
            // equal ids give equal values.
            return id.intValue();
        }

        // Identity hash for id-less rules, matching equals, under which such a rule equals only
        // itself.
        return super.hashCode();
    }

    public ArrayList<String> hubIds() {
        // The list holds only non-null hub macs, if hub first; capacity 2 is reserved when a
        // separate then hub is set.
        ArrayList<String> hubIds = new ArrayList<>(thenHubMac == null ? 1 : 2);
        if (hubMac != null) hubIds.add(hubMac);
        if (thenHubMac != null) hubIds.add(thenHubMac);
        return hubIds;
    }

    public NodeApp ifNodeApp() {
        return MemCache.INSTANCE.getApp(hubMac, ifNodeShortId, ifAppAddress);
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public boolean isEditable() {
        // Non-time rules and repeating schedules are always editable, while a one-time schedule is
        // editable only while its date is still ahead; time-based rules must have timeInfo set
        // here.
        return type != IftttType.TIME_BASED || timeInfo.isRepeating() || (type == IftttType.TIME_BASED && !timeInfo.isRepeating() && timeInfo
                .getDate().after(new Date()));
    }

    public boolean isIsDeleted() {
        return isDeleted;
    }

    public boolean isIsEnabled() {
        return isEnabled;
    }

    public boolean isIsLocalLoopCreated() {
        return isLocalLoopCreated;
    }

    public boolean isValid() {
        // && binds tighter than ||, so the then side is valid when the then app exists with an
        // operation set, or when the scene exists.
        boolean thenValid = thenNodeApp() != null && thenOperation != INVALID || MemCache.INSTANCE.getScene(sceneId) != null;
        boolean ifValid = ifNodeApp() != null && ifEvent != INVALID;
        boolean timeBasedValid = type == IftttType.TIME_BASED && timeInfo != null && timeInfo.isValid() && thenValid;
        boolean eventBasedValid = (type == IftttType.EVENT_TRIGGERED || type == IftttType.EVENT_DELAYED_TRIGGERED) && ifValid && thenValid;
        boolean geoFenceValid = type == IftttType.GEO_TRIGGERED && thenValid && geoTriggerData != null && geoTriggerData.isValid();
        // Each type has its own check, and a rule with any other or null type is invalid.
        return timeBasedValid || eventBasedValid || geoFenceValid;
    }

    public void putAllEdgeSync(byte edgeSyncVal) {
        for (String string : edgeData.getEdgeSync().keySet()) {
            // ORs edgeSyncVal into every existing entry and keeps the bits already set, for
            // example 0x01 | 0x02 gives 0x03; no entries are added for new edges.
            edgeData.getEdgeSync().put(string, (byte) (edgeData.getEdgeSync().get(string) | edgeSyncVal));
        }
    }

    public void setAdvancedInfo(RuleAdvancedInfo advancedInfo) {
        this.advancedInfo = advancedInfo;
    }

    public void setCloudId(int cloudId) {
        this.cloudId = cloudId;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public void setEdgeData(EdgeData edgeData) {
        this.edgeData = edgeData;
    }

    public void setEdgeId(String edgeId) {
        this.edgeId = edgeId;
    }

    public void setEdgeSync(byte edgeSync) {
        this.edgeSync = edgeSync;
    }

    public void setEdgeSync(HashMap<String, Byte> edgeSync) {
        // Replaces the map on edgeData, which must already be set through setEdgeData.
        edgeData.setEdgeSync(edgeSync);
    }

    public void setEdgeSyncByEdgeId(String edgeId, byte edgeSync) {
        edgeData.getEdgeSync().put(edgeId, edgeSync);
    }

    public void setGeoTriggerData(GeoTriggerData geoTriggerData) {
        this.geoTriggerData = geoTriggerData;
    }

    public void setHubMac(String hubMac) {
        this.hubMac = hubMac;
    }

    public void setId(BigInteger id) {
        this.id = id;
    }

    /**
     * Copies the whole trigger side (hub, node, app and event) from one action.
     */
    public void setIf(NodeAppAction src) {
        this.hubMac = src.getHubId();
        this.ifNodeShortId = src.getNodeId();
        this.ifAppAddress = src.getAppId();
        this.ifEvent = src.getAction();
    }

    public void setIfAppAddress(byte ifAppAddress) {
        this.ifAppAddress = ifAppAddress;
    }

    public void setIfEvent(int ifEvent) {
        this.ifEvent = ifEvent;
    }

    public void setIfNodeShortId(int ifNodeShortId) {
        this.ifNodeShortId = ifNodeShortId;
    }

    public void setIsDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public void setIsEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public void setIsLocalLoopCreated(boolean localLoopCreated) {
        isLocalLoopCreated = localLoopCreated;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSceneId(BigInteger sceneId) {
        this.sceneId = sceneId;
    }

    public void setShortId(short shortId) {
        this.shortId = shortId;
    }

    public void setShortId(HashMap<String, Integer> shortId) {
        // Replaces the short id map on edgeData, which must already be set.
        edgeData.setShortId(shortId);
    }

    public void setShortIdByEdgeId(String edgeId, int shortId) {
        edgeData.getShortId().put(edgeId, shortId);
    }

    public void setTempId(short tempId) {
        this.tempId = tempId;
    }

    /**
     * Copies the whole target side from one action, including the then hub, which getThenHubMac
     * prefers over hubMac once it is non-null.
     */
    public void setThen(NodeAppAction src) {
        this.thenHubMac = src.getHubId();
        this.thenNodeShortId = src.getNodeId();
        this.thenAppAddress = src.getAppId();
        this.thenOperation = src.getAction();
    }

    public void setThenAppAddress(byte thenAppAddress) {
        this.thenAppAddress = thenAppAddress;
    }

    public void setThenHubMac(String thenHubMac) {
        this.thenHubMac = thenHubMac;
    }

    public void setThenNodeShortId(int thenNodeShortId) {
        this.thenNodeShortId = thenNodeShortId;
    }

    public void setThenOperation(int thenOperation) {
        this.thenOperation = thenOperation;
    }

    public void setTimeInfo(TimeInfo timeInfo) {
        this.timeInfo = timeInfo;
    }

    public void setType(IftttType type) {
        this.type = type;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int shortIdByEdgeId(String edgeId) {
        // Unboxes the stored value, so edgeData must be set and hold an entry for edgeId.
        return edgeData.getShortId().get(edgeId);
    }

    public HashMap<String, Integer> shortIdMap() {
        return edgeData.getShortId();
    }

    public String thenHubId() {
        return thenHubMac != null ? thenHubMac : hubMac;
    }

    public NodeApp thenNodeApp() {
        return MemCache.INSTANCE.getApp(getThenHubMac(), thenNodeShortId, thenAppAddress);
    }

    @Override
    public int compareTo(Ifttt another) {
        // The receiver and argument are swapped so newer rules sort first; rules without a
        // creation date count as the far future and so come before all dated ones.
        return another.createdAtNonNull().compareTo(createdAtNonNull());
    }

    /**
     * Rebuilds rules through the private Parcel constructor below.
     */
    public static final transient Parcelable.Creator<Ifttt> CREATOR = new Parcelable.Creator<Ifttt>() {
        @Override
        public Ifttt createFromParcel(Parcel src) {
            return new Ifttt(src);
        }

        @Override
        public Ifttt[] newArray(int size) {
            return new Ifttt[size];
        }
    };

    /**
     * Fields are read in a fixed order that the writing side must match exactly; booleans arrive
     * as bytes with non-zero meaning true, and shortId, edgeSync, edgeId, tempId and
     * geoTriggerData are not read, so they keep their defaults.
     */
    private Ifttt(Parcel src) {
        localId = src.readLong();
        id = (BigInteger) src.readSerializable();
        name = src.readString();
        hubMac = src.readString();
        ifNodeShortId = src.readInt();
        ifAppAddress = src.readByte();
        ifEvent = src.readInt();
        isEnabled = src.readByte() != 0;
        isDeleted = src.readByte() != 0;
        isLocalLoopCreated = src.readByte() != 0;
        thenHubMac = src.readString();
        thenNodeShortId = src.readInt();
        thenAppAddress = src.readByte();
        thenOperation = src.readInt();
        delay = src.readInt();
        sceneId = (BigInteger) src.readSerializable();
        int ord = src.readInt();
        // The type travels as its enum ordinal with -1 for null, so reordering IftttType constants
        // changes how stored values decode.
        type = ord == -1 ? null : IftttType.values()[ord];
        timeInfo = src.readParcelable(TimeInfo.class.getClassLoader());
        long time = src.readLong();
        // A stored time of -1 stands for a null date, as it does for updatedAt below.
        createdAt = time == -1 ? null : new Date(time);
        time = src.readLong();
        updatedAt = time == -1 ? null : new Date(time);
        createdBy = src.readString();
        advancedInfo = src.readParcelable(RuleAdvancedInfo.class.getClassLoader());
        cloudId = src.readInt();
        edgeData = (EdgeData) src.readSerializable();
    }
}

/*
 * Models one app, identified by its address, on a node behind a hub. It joins the app's fixed
 * definition (operations, statuses, settings, types) with live data looked up by key in the
 * MemCache singleton. The key is hubId, nodeShortId and address, and the lookups cover status,
 * personalization, metadata, colour and node. Health checks for signal, temperature and voltage
 * map readings onto the CONDITION_* levels. Filtered "visible" views of the definition lists are
 * built on first request and kept. Instances are Serializable and sort by plain display name.
 */
package com.solvonor.android.data.objects;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.data.enums.AppStatus;
import com.solvonor.android.data.enums.AppType;
import com.solvonor.android.data.enums.ReleasedNodeType;
import com.solvonor.android.exceptions.NotificationDisabledException;
import com.solvonor.android.utils.ImageUtils;
import com.solvonor.android.utils.MemCache;
import com.solvonor.android.utils.Utils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Objects;

import timber.log.Timber;

public class NodeApp implements Comparable<NodeApp>, Serializable {

    /**
     * Condition levels run from best (0) to worst (3). The RSSI, temperature and voltage checks
     * each return one of these four values.
     */
    public static final int CONDITION_EXCELLENT = 0;
    public static final int CONDITION_GOOD = 1;
    public static final int CONDITION_ALERT_WARNING = 2;
    public static final int CONDITION_ALERT_ERROR = 3;

    private String name;
    /**
     * Together, hubId, nodeShortId and address form the key that every per-app MemCache lookup in
     * this class uses.
     */
    private String hubId;
    private String nodeId;
    private int nodeShortId;
    private byte address;
    private char bitMask;
    private char shiftBy;
    private int sortOrder;
    private AppType appType;
    private ReleasedNodeType releaseNodeType;
    private boolean shouldShowInUi;
    private ArrayList<Setting> settings;
    private ArrayList<Operation> operations;
    private ArrayList<Status> possibleStatus;

    /**
     * These lists start null and are filled on the first call to their getter. The transient ones
     * come back null after deserialization and are rebuilt on the next access.
     */
    private transient ArrayList<Status> visibleStatuses;
    private ArrayList<Setting> visibleSettings;
    private transient ArrayList<Operation> visibleOperations;

    /**
     * Uses the status of app address 1 on the same node, fetched without initialising it. Settings
     * 3 and 2 act as the error and warning thresholds, divided by 100 before being compared with
     * the voltage. Example: setting 3 = 250 gives 2.50, so a voltage of 2.45 returns ALERT_ERROR.
     * The error check runs first, so a reading below both thresholds reports the worse level. If
     * no status is cached, the result is GOOD.
     */
    private int getBatteryPoweredSensorMonitorState(NodeMetaData meta) {
        AppCurrentStatus appCurrentStatus = MemCache.INSTANCE.getAppStatusNoInit(hubId,
                nodeShortId, (byte) 1);
        if (appCurrentStatus != null) {

            int errorThreshold = appCurrentStatus.getSetting((byte) 3, 0);
            if (meta.getVoltage() <= (float) errorThreshold / 100) {
                return CONDITION_ALERT_ERROR;
            }
            int warningThreshold = appCurrentStatus.getSetting((byte) 2, 0);
            if (meta.getVoltage() <= (float) warningThreshold / 100) {
                return CONDITION_ALERT_WARNING;
            }
        }
        return CONDITION_GOOD;
    }

    /**
     * Tag nodes carry several apps, and only one of them is treated as the operating app. Address
     * 1 wins if its personalization says show. Otherwise address 2 wins if its personalization
     * says show. If neither is flagged, or neither is cached, the result falls back to 1.
     */
    private int getTagOperatingAppAddress() {
        PersonalizationData data1, data2;
        MemCache memCache = MemCache.INSTANCE;
        data1 = memCache.getPersonalizationData(hubId, nodeShortId, (byte) 1);
        data2 = memCache.getPersonalizationData(hubId, nodeShortId, (byte) 2);
        if (data1 != null && data1.isShouldShowInUi()) {
            return 1;
        } else if (data2 != null && data2.isShouldShowInUi()) {
            return 2;
        }
        return 1;
    }


    private Node node() {
        return MemCache.INSTANCE.getNode(hubId, nodeShortId);
    }

    /**
     * Equality needs non-null hubId and nodeId and a matching address. An instance whose hubId or
     * nodeId is null is unequal to every object, itself included.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) return false;
        if (!(obj instanceof NodeApp)) return false;
        NodeApp other = (NodeApp) obj;
        return hubId != null && nodeId != null && hubId.equals(other.hubId) && nodeId.equals(other.nodeId) && address == other.address;
    }


    public byte getAddress() {
        return address;
    }

    /**
     * Returns the cached app colour with its alpha scaled by 0.6.
     */
    public int getAdjustedColor() {
        return ImageUtils.adjustAlpha(getColor(), .6f);
    }

    @NonNull
    public AppCurrentStatus getAppStatus() {
        return MemCache.INSTANCE.getAppStatus(hubId, nodeShortId, address);
    }

    public AppType getAppType() {
        return appType;
    }

    public char getBitMask() {
        return bitMask;
    }

    /**
     * Only apps whose personalization holds a binary image get a result. The bitmap for the
     * current status is decoded and then blurred. Otherwise, or when decoding throws
     * UnsupportedEncodingException, the method returns null.
     */
    public Bitmap getBlurBitmap() {
        PersonalizationData data = getPersonalizationData();
        if (data != null && data.isBin()) {
            try {
                Bitmap rawBitmap = Utils.getBitmap(data, getAppStatus().getCurrentStatus());
                return ImageUtils.blur(App.getInstance(), rawBitmap);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public int getColor() {
        return MemCache.INSTANCE.getColor(getKey());
    }

    public Hub getHub() {
        return MemCache.INSTANCE.getHub(hubId);
    }

    public String getHubId() {
        return hubId;
    }

    /**
     * Returns an icon name only for non-binary icons. Binary icons are handled by hasBinIcon,
     * getBlurBitmap and shortCutIcon.
     */
    public String getIcon() {
        PersonalizationData data = getPersonalizationData();
        return data != null && data.hasIcon() && !data.isBin() ? data.getIco() : null;
    }

    /**
     * Example: hub "h1", short id 5 and address 2 give "h1:5:2". The same string is the colour key
     * and the notification channel id used in getManagedTone.
     */
    public String getKey() {
        return hubId + ":" + nodeShortId + ":" + address;
    }

    /**
     * Metadata is stored per node, not per app, so the address is left out: "h1:5" for the example
     * above. A null hubId yields null instead of a key containing "null".
     */
    public String getKeyForMetaInfo() {
        if (hubId == null) return null;
        return hubId + ":" + nodeShortId;
    }

    /**
     * On Android O and later, the tone comes from the system channel whose id is getKey(). The
     * result is null if the channel is missing, if its importance is below the default, or if it
     * has no sound. Only the older path, through getPreOreoTone, can throw
     * NotificationDisabledException.
     */
    public String getManagedTone() throws NotificationDisabledException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String toneUri = null;
            NotificationManager nMan = (NotificationManager) App.getInstance()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (nMan != null) {
                NotificationChannel channel = nMan.getNotificationChannel(getKey());
                if (channel != null && channel.getImportance() >= NotificationManager.IMPORTANCE_DEFAULT) {
                    toneUri = channel.getSound() != null ? channel.getSound().toString() : null;
                }
            }
            return toneUri;
        } else {
            return getPreOreoTone();
        }
    }

    /**
     * The personalization name is parsed as HTML. If nothing remains after parsing, the appType's
     * readable name is used instead. The result is an empty span when both are absent.
     */
    public SpannableString getName() {
        PersonalizationData data = getPersonalizationData();
        CharSequence name = "";
        if (data != null && data.getName() != null) {
            name = Html.fromHtml(data.getName());
        }
        if (TextUtils.isEmpty(name) && appType != null) {
            name = Html.fromHtml(appType.getUserReadableName());
        }
        SpannableString spannableString = new SpannableString(name);

        return spannableString;
    }

    public String getNodeId() {
        return nodeId;
    }

    @Nullable
    public NodeMetaData getNodeMetaData() {
        return MemCache.INSTANCE.getMetaData(getKeyForMetaInfo());
    }

    public int getNodeShortId() {
        return nodeShortId;
    }

    /**
     * Maps app types onto drawables, with several types sharing one drawable. Both the default
     * case and a null appType give the 16 amp plug drawable.
     */
    public int getNodeTypeResource() {
        if (appType != null) {
            switch (this.appType) {
                case MOTION_DETECTOR:
                    return R.drawable.ic_motion_sensor;
                case PANIC_BUZZER:
                    return R.drawable.ic_panic_buzzer;
                case DOUBLE_SWITCH:
                    return R.drawable.ic_type_sketch_in_wall;
                case BUZZER:
                case PRESENCE_SENSOR:
                case PRESS_SWITCH:
                case DOOR_SENSOR:
                    return R.drawable.ic_type_sketch_tag;
                case PLUG:
                case SWITCH:
                    return R.drawable.ic_6ampplug;
                default:
                    return R.drawable.ic_16ampplug;
            }
        } else {
            Timber.d("unknown release node type");
            return R.drawable.ic_16ampplug;
        }
    }

    /**
     * Does a linear search by id. Returns null when the list is null or no operation has that id.
     */
    @Nullable
    public Operation getOperation(int id) {
        if (operations != null) {
            for (Operation operation : getOperations()) {
                if (operation.getId() == id) {
                    return operation;
                }
            }
        }
        return null;
    }

    /**
     * For DIMMER apps, any id above 1 is reported as a level rather than matched. Example: id 40
     * gives "Level set to 40". Other ids are matched by operation id. "Unknown 7" is returned when
     * the list is null or nothing matches.
     */
    public String getOperationName(int id) {
        if (operations != null) {
            for (Operation operation : getOperations()) {
                if (appType == AppType.DIMMER && id > 1) {
                    return "Level set to " + id;
                } else if (operation.getId() == id) {
                    return operation.getName();
                }
            }
        }
        return "Unknown " + id;
    }

    /**
     * Names come out in list order. A null operations list gives an empty array.
     */
    public String[] getOperationNames() {
        ArrayList<String> output = new ArrayList<>();
        if (operations != null) {
            for (Operation operation : operations) {
                output.add(operation.getName());
            }
        }
        return output.toArray(new String[output.size()]);
    }

    public ArrayList<Operation> getOperations() {
        return operations;
    }

    @Nullable
    public PersonalizationData getPersonalizationData() {
        return MemCache.INSTANCE.getPersonalizationData(hubId, nodeShortId, address);
    }

    /**
     * The place is read from the personalization entry for node 0, address 0 of this hub, not from
     * this app's own entry.
     */
    public BigInteger getPlaceId() {
        PersonalizationData personalizationData = MemCache.INSTANCE
                .getPersonalizationData(hubId, 0, (byte) 0);
        return personalizationData == null ? null : personalizationData.getPlaceId();
    }

    /**
     * Unlike getName, returns the raw stored string, falling back to the appType name when it is
     * empty. compareTo orders apps by this value.
     */
    public String getPlainName() {
        PersonalizationData data = getPersonalizationData();
        String name = data != null ? data.getName() : null;
        return TextUtils.isEmpty(name) ? appType.getUserReadableName() : name;
    }

    public ArrayList<Status> getPossibleStatus() {
        return possibleStatus;
    }

    @Nullable
    public String getPreOreoTone() throws NotificationDisabledException {
        NodeAppNotificationSetting notificationSettings = MemCache.INSTANCE
                .getNodeAppNotificationStatus(getKey(), getAppType());
        if (!App.getInstance().isNotificationEnabled()) throw new NotificationDisabledException();
        return (notificationSettings.isNotificationEnabled() || notificationSettings.isRingEnabled())
                ? notificationSettings.isRingEnabled()
                ? notificationSettings.getRingUri()
                : notificationSettings.getNotificationSoundUri() : null;
    }

    public ReleasedNodeType getReleaseNodeType() {
        return releaseNodeType;
    }

    /**
     * The bands are checked top-down. Examples: -20 gives WARNING, -60 EXCELLENT, -90 GOOD, -97
     * WARNING, and -100 or below ERROR. Without metadata, the result is GOOD.
     */
    public int getRssiWarningLevel() {
        NodeMetaData data = getNodeMetaData();
        if (data != null) {
            if (data.getRssi() >= -30) {
                return CONDITION_ALERT_WARNING;
            } else if (data.getRssi() > -85) {
                return CONDITION_EXCELLENT;
            } else if (data.getRssi() > -95) {
                return CONDITION_GOOD;
            } else if (data.getRssi() > -100) {
                return CONDITION_ALERT_WARNING;
            }
            return CONDITION_ALERT_ERROR;
        }
        return CONDITION_GOOD;
    }

    public ArrayList<Setting> getSettings() {
        return settings;
    }

    public char getShiftBy() {
        return shiftBy;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * Linear search over possibleStatus by id. Returns null when the list is null or nothing
     * matches.
     */
    public Status getStatus(int id) {
        if (possibleStatus != null) {
            for (Status status : getPossibleStatus()) {
                if (status.getId() == id) {
                    return status;
                }
            }
        }
        return null;
    }

    public String getStatusIco(int id) {
        if (possibleStatus != null) {
            for (Status status : getPossibleStatus()) {
                if (status.getId() == id) {
                    return status.getAssetsIco();
                }
            }
        }
        return null;
    }

    /**
     * For DIMMER apps, every id above 1 reads "Turn On". Other ids are matched by status id, with
     * "Unknown " plus the id when nothing matches.
     */
    public String getStatusName(int id) {
        if (possibleStatus != null) {
            for (Status status : getPossibleStatus()) {
                if (appType == AppType.DIMMER && id > 1) {
                    return "Turn On";
                } else if (status.getId() == id) {
                    return status.getName();
                }
            }
        }
        return "Unknown " + id;
    }

    /**
     * Powered nodes warn above 75 and all others above 55. A null releaseNodeType counts as not
     * powered. Example: 60 gives GOOD on a powered node but ALERT_WARNING otherwise.
     */
    public int getTemperatureWarningLevel() {
        NodeMetaData data = getNodeMetaData();
        return data == null ? CONDITION_GOOD :
                (isPoweredNode() ? data.getTemperature() > 75 : data.getTemperature() > 55) ?
                        CONDITION_ALERT_WARNING : CONDITION_GOOD;
    }

    /**
     * Returns the ordinal of the AppStatus opposite to the current on state, so an app that is on
     * yields the OFF ordinal. LOCK_REMOTE always uses operation 1.
     */
    public int getToggleOperation() {
        if (appType == AppType.LOCK_REMOTE) {
            return 1;
        }
        return (isOn() ? AppStatus.OFF : AppStatus.ON).ordinal();
    }

    /**
     * The result is cached, so later calls to setOperations do not change it once it has been
     * built.
     */
    public ArrayList<Operation> getVisibleOperations() {
        if (visibleOperations != null) return visibleOperations;
        visibleOperations = new ArrayList<>();
        if (operations != null) {
            for (Operation operation : operations) {
                if (operation.isVisible()) {
                    visibleOperations.add(operation);
                }
            }
        }
        return visibleOperations;
    }

    /**
     * Besides filtering, this skips settings already added, relying on Setting.equals for
     * duplicates. Like the other visible lists, it is built only once.
     */
    public ArrayList<Setting> getVisibleSettings() {
        if (visibleSettings != null) return visibleSettings;
        visibleSettings = new ArrayList<>();
        if (settings != null) {
            for (Setting setting : settings) {
                if (setting.getVisibleInMenus() && !visibleSettings.contains(setting)) {
                    visibleSettings.add(setting);
                }
            }
        }
        return visibleSettings;
    }

    public ArrayList<Status> getVisibleStatuses() {
        if (visibleStatuses != null) return visibleStatuses;
        visibleStatuses = new ArrayList<>();
        if (possibleStatus != null) {
            for (Status status : possibleStatus) {
                if (status.isVisibleInMenus()) {
                    visibleStatuses.add(status);
                }
            }
        }
        return visibleStatuses;
    }

    /**
     * The checks run in a fixed order. First, missing metadata or a powered node returns GOOD.
     * Next comes the firmware match on IWS_RGB_1, then the configured thresholds for battery
     * SENSOR_CONTROLLER apps, then fixed per-type thresholds. Examples: a tag at 2.75 gives
     * WARNING and at 2.70 ERROR; a motion detector at 2.4 gives WARNING; any other type at 2.0
     * gives WARNING. Any Throwable from the lookups is logged and reported as GOOD.
     */
    public int getVoltageWarningLevel() {
        try {
            NodeMetaData data = getNodeMetaData();
            if (data == null || isPoweredNode()) {
                return CONDITION_GOOD;
            }
            if (releaseNodeType == ReleasedNodeType.IWS_RGB_1 && "011201010003".equals(node().getFirmwareVersion())) {
                return CONDITION_EXCELLENT;
            }

            if (appType == AppType.SENSOR_CONTROLLER && releaseNodeType.isBatteryPowered()) {
                return getBatteryPoweredSensorMonitorState(data);
            }

            if (isTagApp()) {
                if (data.getVoltage() <= 2.7) {
                    return CONDITION_ALERT_ERROR;
                }
                return data.getVoltage() <= 2.8 ? CONDITION_ALERT_WARNING : CONDITION_GOOD;
            } else if (getAppType() == AppType.MOTION_DETECTOR) {
                if (data.getVoltage() <= 2.35) {
                    return CONDITION_ALERT_ERROR;
                }
                return data.getVoltage() <= 2.5 ? CONDITION_ALERT_WARNING : CONDITION_GOOD;
            } else if (getAppType() == AppType.PANIC_BUZZER) {
                if (data.getVoltage() <= 2.7) {
                    return CONDITION_ALERT_ERROR;
                }
                return data.getVoltage() <= 2.8 ? CONDITION_ALERT_WARNING : CONDITION_GOOD;
            }
            return data.getVoltage() <= 2.1 ? CONDITION_ALERT_WARNING : CONDITION_GOOD;
        } catch (Throwable e) {
            Timber.w(e);
            return CONDITION_GOOD;
        }
    }

    /**
     * True only when personalization exists and holds a binary image.
     */
    public boolean hasBinIcon() {
        PersonalizationData data = getPersonalizationData();
        return data != null && data.isBin();
    }

    /**
     * The hash is built from address, nodeShortId and hubId.
     */
    @Override
    public int hashCode() {
        return Objects.hash(address, nodeShortId, hubId);
    }

    public boolean isCalibrating() {
        // status 4: door sensor not calibrated yet
        return isDoorSensor() && getAppStatus().getCurrentStatus() == 4;
    }

    public boolean isDoorSensor() {
        return appType == AppType.DOOR_SENSOR;
    }

    public boolean isHubOnline() {
        return App.getInstance().isHubOnline(hubId);
    }

    public boolean isHubReacheableInLan() {
        return App.getInstance().isHubReachableInLocalLoop(hubId);
    }

    /**
     * A null releaseNodeType counts as not in-wall. Only the listed release types return true.
     */
    public boolean isInWall() {
        if (this.releaseNodeType == null) return false;
        switch (this.releaseNodeType) {
            case IWS_2D_1:
            case SSD_0:
            case SSD_1:
            case SSS_0:
            case SS_2:
            case SS_1:
            case SWITCH_DIMMER:
            case SSS_1:
                return true;
            default:
                return false;
        }
    }

    public boolean isMotionSensor() {
        return appType == AppType.MOTION_DETECTOR;
    }

    /**
     * In-wall and tag nodes host more than one app per node.
     */
    public boolean isMultiAppDevice() {
        return isInWall() || isTagApp();
    }

    public boolean isOffline() {
        return MemCache.INSTANCE.isAppOffline(hubId, nodeShortId, address);
    }

    /**
     * getAppStatus is annotated non-null, and this reads the same entry directly. Lock controllers
     * count any status above 0 as on, even when the status itself does not report on.
     */
    public boolean isOn() {
        AppCurrentStatus currentStatus = MemCache.INSTANCE.getAppStatus(hubId, nodeShortId, address);
        return currentStatus.isOn() ||
                (appType == AppType.LOCK_CONTROLLER && currentStatus.getCurrentStatus() > 0);
    }

    /**
     * A null releaseNodeType makes this false, so such apps are treated as battery powered by the
     * temperature and voltage checks.
     */
    public boolean isPoweredNode() {
        return releaseNodeType != null &&
                !releaseNodeType.isBatteryPowered();
    }

    public boolean isRingingApp() {
        return appType == AppType.BUZZER || appType == AppType.PANIC_BUZZER;
    }

    public boolean isSensor() {
        return isDoorSensor() || isMotionSensor();
    }

    /**
     * Four cases are always hidden: T_1 presence sensors, press switches, displacement sensors and
     * tamper sensors. When the show-all setting is enabled, only the tag rule applies, so a tag
     * app is shown only if it is the operating app. Otherwise, a tag app must be the operating app
     * and that app's personalization must allow showing, or be absent. Non-tag apps follow their
     * own personalization and are shown when none is cached.
     */
    public boolean isShouldShowInUi() {
        if (appType == AppType.PRESENCE_SENSOR && releaseNodeType == ReleasedNodeType.T_1) {
            return false;
        } else if (appType == AppType.PRESS_SWITCH) {
            return false;
        } else if (appType == AppType.DISPLACEMENT_SENSOR) {
            return false;
        } else if (appType == AppType.TAMPER_SENSOR) {
            return false;
        } else {
            PersonalizationData data = getPersonalizationData();

            if (App.getInstance().isShowAllAppEnabled()) {
                if (isTagApp()) {
                    int operatingApp = getTagOperatingAppAddress();
                    return address == operatingApp;
                } else {
                    return true;
                }
            }

            if (isTagApp()) {
                int operatingApp = getTagOperatingAppAddress();
                PersonalizationData tPd = MemCache.INSTANCE.getPersonalizationData(hubId,
                        nodeShortId, (byte) operatingApp);
                return address == operatingApp && (tPd == null || tPd.isShouldShowInUi());
            } else {
                return data == null || data.isShouldShowInUi();
            }
        }
    }

    /**
     * These four types count as tag apps and share one node-level operating app.
     */
    public boolean isTagApp() {
        return appType == AppType.BUZZER || appType == AppType.DOOR_SENSOR
                || appType == AppType.PRESENCE_SENSOR || appType == AppType.PRESS_SWITCH;
    }

    /**
     * Same as the full overload, with fade fixed at false.
     */
    public void loadInto(ImageView imageView, int size, Context context,
                         boolean useSideDrawer, ImageView.ScaleType scaleType, boolean rotate,
                         int controlledState) {
        loadInto(imageView, size, context, useSideDrawer, scaleType, rotate, false, controlledState);
    }

    public void setAddress(byte address) {
        this.address = address;
    }

    public void setAppType(AppType appType) {
        this.appType = appType;
    }

    public void setBitMask(char bitMask) {
        this.bitMask = bitMask;
    }

    public void setHubId(String hubId) {
        this.hubId = hubId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setNodeShortId(int nodeShortId) {
        this.nodeShortId = nodeShortId;
    }

    public void setOperations(ArrayList<Operation> operations) {
        this.operations = operations;
    }

    public void setPossibleStatus(ArrayList<Status> possibleStatus) {
        this.possibleStatus = possibleStatus;
    }

    public void setReleaseNodeType(ReleasedNodeType releaseNodeType) {
        this.releaseNodeType = releaseNodeType;
    }

    public void setSettings(ArrayList<Setting> settings) {
        this.settings = settings;
    }

    public void setShiftBy(char shiftBy) {
        this.shiftBy = shiftBy;
    }

    public void setShouldShowInUi(boolean shouldShowInUi) {
        this.shouldShowInUi = shouldShowInUi;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Returns null without personalization. Binary icons are decoded from their base64 string into
     * a bitmap, while named icons are resolved to a drawable resource.
     */
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.M)
    public Icon shortCutIcon() {
        PersonalizationData pd = getPersonalizationData();
        if (pd == null) {
            return null;
        }
        if (pd.isBin()) {
            Bitmap bitmap = null;
            try {
                bitmap = Utils.getBitmap(pd.icoBase64());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return Icon.createWithBitmap(bitmap);
        } else {
            return Icon.createWithResource(App.getInstance(), Utils.getImageResource(App.getInstance(),
                    pd.getIco()));
        }
    }

    public boolean showOnlineOnlyApp() {
        return appType.isNonATurnOffableDevice();
    }

    /**
     * Delegates to the MemCache key for this hub, node and address.
     */
    @Override
    public String toString() {
        return MemCache.INSTANCE.getKey(hubId, nodeShortId, address);
    }

    /**
     * Adjusts the arguments before delegating to Utils.loadImageInto. Press switch images always
     * come from address 1. S16 ignores the passed state and uses the current control value from
     * its status. LOCK_REMOTE forces state 0. The fallback image is the app type's default
     * picture, or the warning asset when the type is null.
     */
    public void loadInto(ImageView imageView, int size, Context context, boolean useSideDrawer,
                         ImageView.ScaleType scaleType, boolean rotate, boolean fade, int controlledState) {
        byte add = address;
        int controlled = controlledState;
        if (appType == AppType.PRESS_SWITCH) {
            add = 1;
        } else if (appType == AppType.S16) {
            controlled = getAppStatus().getCurrentControl();
        } else if (appType == AppType.LOCK_REMOTE) {
            controlled = 0;
        }
        int warningRef;
        if (appType != null) {
            warningRef = appType.defaultPic();
        } else {
            warningRef = R.drawable.asset_warning;
        }
        Utils.loadImageInto(hubId, nodeShortId, add, imageView, size, context, warningRef,
                useSideDrawer, scaleType, rotate, fade, this, controlled);
    }

    /**
     * Defaults: side drawer on, no scale type, no rotation, and -1 as the controlled state.
     */
    public void loadInto(ImageView imageView, int size, Context context) {
        loadInto(imageView, size, context, true, null, false, -1);
    }

    public void loadInto(ImageView imageView, int size, Context context, ImageView.ScaleType scaleType) {
        loadInto(imageView, size, context, true, scaleType, false, -1);
    }

    /**
     * Ordering is by plain display name using String.compareTo, which is case-sensitive.
     */
    @Override
    public int compareTo(NodeApp other) {
        return getPlainName().compareTo(other.getPlainName());
    }
}

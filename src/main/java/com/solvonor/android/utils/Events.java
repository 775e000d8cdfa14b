/*
 * Defines the app's event objects. Each nested class names one thing that happened and carries
 * only the data a handler needs, such as a hub id, node id, camera, place id or login state. Data
 * flows one way: the code that sees a change builds an instance through its constructor, and the
 * code that reacts reads the values back through getters. Many classes have no fields, so their
 * type alone is the signal. The classes share no state and need no call order, except that a few
 * optional values are set by setters after construction.
 */
package com.solvonor.android.utils;

import android.text.Spanned;

import com.norletra.pb.data.PlaceActivityLog;
import com.solvonor.android.data.enums.ConfigState;
import com.solvonor.android.data.enums.NotificationType;
import com.solvonor.android.data.enums.ReleasedNodeType;
import com.solvonor.android.data.objects.CommandInfo;
import com.solvonor.android.data.objects.Customer;
import com.solvonor.android.data.objects.Ifttt;
import com.solvonor.android.data.objects.IpCamera;
import com.solvonor.android.data.objects.NodeAppAction;
import com.solvonor.android.data.objects.Token;
import com.solvonor.android.localloop.NackInfo;
import com.solvonor.android.receivers.UdpChannel;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import remotes.data.EGluDeviceRemoteInfo;

import timber.log.Timber;

/**
 * Events: For List of events used in Application
 */

public class Events {
    /**
     * Groups the camera playback signals. Playing carries the camera and whether its player was
     * already set up, while Stopped and Error carry nothing, so a handler tells them apart by type
     * alone.
     */
    public static class CctvEvents {
        public static class Playing {
            private IpCamera camera;
            private boolean isInitialized;

            public Playing(IpCamera camera, boolean isInitialized) {
                this.camera = camera;
                this.isInitialized = isInitialized;
            }

            public IpCamera getCamera() {
                return camera;
            }

            public boolean isInitialized() {
                return isInitialized;
            }
        }

        public static class Stopped {
        }

        public static class Error {
        }
    }

    /**
     * Carries the rule whose action fired. The constructor stores the reference, not a copy, so a
     * handler sees any later changes made to that same Ifttt object.
     */
    public static class IftttRuleActionTriggered {
        private Ifttt ifttt;

        public IftttRuleActionTriggered(Ifttt ifttt) {
            this.ifttt = ifttt;
        }

        public Ifttt getIfttt() {
            return ifttt;
        }
    }

    /**
     * Pairs a remote id with a button id. No setter exists, so both values stay as given at
     * construction.
     */
    public static class RemoteDownloadedMsg {
        private int remoteId;
        private int buttonId;

        public RemoteDownloadedMsg(int remoteId, int buttonId) {
            this.remoteId = remoteId;
            this.buttonId = buttonId;
        }
    }

    /**
     * Holds the same remote and button pair as RemoteDownloadedMsg, but exposes both through
     * getters. It is a separate type, so handlers of one class do not receive the other.
     */
    public static class IrTestButtonDownload {
        private int remoteId;
        private int buttonId;

        public IrTestButtonDownload(int remoteId, int buttonId) {
            this.remoteId = remoteId;
            this.buttonId = buttonId;
        }

        public int getButtonId() {
            return buttonId;
        }

        public int getRemoteId() {
            return remoteId;
        }
    }

    /**
     * Reports a hub whose configuration failed, together with another owner's id. Both strings are
     * final and unchecked, so either may be null if the caller passes null.
     */
    public static class HubConfigFailed {
        private final String hubId;
        private final String otherOwnerId;

        public HubConfigFailed(String hubId, String otherOwnerId) {
            this.hubId = hubId;
            this.otherOwnerId = otherOwnerId;
        }

        public String getHubId() {
            return hubId;
        }

        public String getOtherOwnerId() {
            return otherOwnerId;
        }
    }

    /**
     * Wraps one NodeAppAction. Unlike most events here it is mutable: setAction replaces the
     * action after construction, and every holder of this same instance sees the new value.
     */
    public static class virtualSceneAction {
        private NodeAppAction action;

        public virtualSceneAction(NodeAppAction action) {
            this.action = action;
        }

        public NodeAppAction getAction() {
            return action;
        }

        public void setAction(NodeAppAction action) {
            this.action = action;
        }
    }

    public static class NextRemoteId {
        private int remoteId;

        public NextRemoteId(int remoteId) {
            this.remoteId = remoteId;
        }

        /**
         * The stored int is autoboxed on return, so the Integer is never null, and two calls may
         * return distinct Integer objects outside the small cached range.
         */
        public Integer getRemoteId() {
            return remoteId;
        }
    }

    /**
     * Carries downloaded remote info for a refresh. The field is final, so the reference cannot be
     * replaced once the event is built.
     */
    public static class RefreshIr {
        final private EGluDeviceRemoteInfo info;

        public RefreshIr(EGluDeviceRemoteInfo info) {
            this.info = info;
        }

        public EGluDeviceRemoteInfo getInfo() {
            return info;
        }
    }

    public static class Refreshing {
    }

    public static class OperationModeUpdated {
    }

    /**
     * Wraps the NackInfo describing a rejected local-loop message, passed through unchanged to
     * whoever handles the event.
     */
    public static class Nack {
        private NackInfo info;

        public Nack(NackInfo info) {
            this.info = info;
        }

        public NackInfo getInfo() {
            return info;
        }
    }

    public static class RefreshIfttts {
    }

    public static class RefreshData {
    }

    /**
     * Pairs a hub id with its configuration state. The state field is not final, but no setter is
     * declared here, so it keeps the constructor's value.
     */
    public static class HubConfigUpdate {
        private final String hubId;
        private ConfigState state;

        public HubConfigUpdate(String hubId, ConfigState state) {
            this.hubId = hubId;
            this.state = state;
        }

        public String getHubId() {
            return hubId;
        }

        public ConfigState getState() {
            return state;
        }
    }

    /**
     * Names a hub by its eId. The getter spelling geteId must be kept as is by callers.
     */
    public static class HubInDiscoveryMode {
        private String eId;

        public HubInDiscoveryMode(String eId) {
            this.eId = eId;
        }

        public String geteId() {
            return eId;
        }
    }

    /**
     * Reports the outcome of a Wi-Fi change on a hub. updated says whether it took effect; ssid
     * and slot are passed as plain strings and are never parsed here.
     */
    public static class HubWifiUpdateResult {
        private final String hubId;
        private final boolean updated;
        private final String ssid;
        private final String slot;

        public HubWifiUpdateResult(String hubId, boolean updated, String ssid, String slot) {
            this.hubId = hubId;
            this.updated = updated;
            this.ssid = ssid;
            this.slot = slot;
        }

        public String getHubId() {
            return hubId;
        }

        public String getSlot() {
            return slot;
        }

        public String getSsid() {
            return ssid;
        }

        public boolean isUpdated() {
            return updated;
        }
    }

    /**
     * Names the hub whose node connectivity changed. Handlers have to look up the new state
     * themselves, because the event carries only the id.
     */
    public static class NodeConnectivityChanged {
        private String hubId;

        public NodeConnectivityChanged(String hubId) {
            this.hubId = hubId;
        }

        public String getHubId() {
            return hubId;
        }
    }

    public static class InvalidToken {
    }

    /**
     * Carries the id of a finished download as a long, so ids above the int range survive without
     * truncation.
     */
    public static class FosStreamerDownloaded {
        private final long fileId;

        public FosStreamerDownloaded(long fileId) {
            this.fileId = fileId;
        }

        public long getFileId() {
            return fileId;
        }
    }

    public static class VdpStreamerDownloaded {
    }

    public static class PersonalizationDataDownloaded {
    }

    /**
     * Carries the new enabled flag for touch input, true to enable and false to disable.
     */
    public static class ChangeTouches {
        private boolean touchesEnabled;

        public ChangeTouches(boolean touchesEnabled) {
            this.touchesEnabled = touchesEnabled;
        }

        public boolean isTouchesEnabled() {
            return touchesEnabled;
        }
    }

    /**
     * Pairs a hub id with the IP string fetched for it. The string is stored as given, with no
     * format check.
     */
    public static class HubIpFetched {
        private final String hubId;
        private final String hubIp;

        public HubIpFetched(String hubId, String hubIp) {
            this.hubId = hubId;
            this.hubIp = hubIp;
        }

        public String getHubId() {
            return hubId;
        }

        public String getHubIp() {
            return hubIp;
        }
    }

    public static class UdpChannelReady {
    }

    public static class RefreshRooms {
    }

    /**
     * Carries the new login state from Token.LoginStates so handlers can branch on it.
     */
    public static class AuthEvent {
        private Token.LoginStates loginState;

        public AuthEvent(Token.LoginStates loginState) {
            this.loginState = loginState;
        }

        public Token.LoginStates getLoginState() {
            return loginState;
        }
    }

    /**
     * Names the hub whose routing info should be refreshed.
     */
    public static class RefreshRoutingInfo {
        private String hubId;

        public RefreshRoutingInfo(String hubId) {
            this.hubId = hubId;
        }

        public String getHubId() {
            return hubId;
        }
    }

    /**
     * Reports how many items a node-data fetch returned and in which direction. Only the size has
     * a getter.
     */
    public static class NodeDataDownloaded {
        private int size;
        private FetchDirection fetchDirection;

        public NodeDataDownloaded(int size, FetchDirection fetchDirection) {
            this.size = size;
            this.fetchDirection = fetchDirection;
            // Logs a freshly created Exception at debug level, so each construction records the
            // stack trace of the code that built the event. The exception is never thrown.
            Timber.d(new Exception());
        }

        public int getSize() {
            return size;
        }
    }

    /**
     * Declares the fetch directions in the order UP, DOWN, UP_META, so ordinal() yields 0, 1 and
     * 2. Reordering the constants changes those ordinals.
     */
    public enum FetchDirection {
        UP, DOWN, UP_META
    }

    public static class Refresh {
    }

    public static class RefreshView {
    }

    /**
     * Carries both places in an automatic place switch, so a handler can tear down the old place
     * and load the new one.
     */
    public static class OnAutoPlaceSwitch {
        /**
         * Has package-private access, unlike oldPlaceId, so code in this package can read it
         * directly as well as through getNewPlaceId.
         */
        final BigInteger newPlaceId;
        private final BigInteger oldPlaceId;

        public OnAutoPlaceSwitch(BigInteger newPlaceId, BigInteger oldPlaceId) {
            this.newPlaceId = newPlaceId;
            this.oldPlaceId = oldPlaceId;
        }

        public BigInteger getNewPlaceId() {
            return newPlaceId;
        }

        public BigInteger getOldPlaceId() {
            return oldPlaceId;
        }
    }

    /**
     * Carries the id of the place switched to. BigInteger allows ids wider than a long.
     */
    public static class PlaceSwitch {
        private final BigInteger switchedPlace;

        public PlaceSwitch(BigInteger switchedPlace) {
            this.switchedPlace = switchedPlace;
        }

        public BigInteger getSwitchedPlace() {
            return switchedPlace;
        }
    }

    public static class SignupOAuth {
    }

    public static class SignupInternal {
    }

    /**
     * Wraps an error reply from the UDP channel: its error code, the raw JSON body and, when
     * present, a message pulled from it.
     */
    public static class InBoundError {
        private final UdpChannel.AppMsgConstants.ERROR_CODES errorCode;
        private final String msg;
        private JSONObject object;

        /**
         * The object must be non-null, because has is called on it straight away. Any
         * JSONException from reading the message propagates to the caller, as declared.
         */
        public InBoundError(UdpChannel.AppMsgConstants.ERROR_CODES errorCode, JSONObject object) throws JSONException {
            this.errorCode = errorCode;
            this.object = object;

            // Reads msg only when the key exists. For a body like {"msg":"busy"} getMsg returns
            // busy; for {} it returns null.
            if (this.object.has("msg")) {
                this.msg = this.object.getString("msg");

            } else
                msg = null;
        }

        public UdpChannel.AppMsgConstants.ERROR_CODES getErrorCode() {
            return errorCode;
        }

        public String getMsg() {
            return msg;
        }

        public JSONObject getObject() {
            return object;
        }
    }

    /**
     * Lists the hubs whose objects finished downloading. The annotations document that the list
     * must not be null, but the constructor stores the reference as given, with no check and no
     * copy.
     */
    public static class HubObjectsDownloaded {
        @NotNull
        private final List<String> hubIds;

        public HubObjectsDownloaded(@NotNull List<String> hubIds) {
            this.hubIds = hubIds;
        }

        @NotNull
        public List<String> getHubIds() {
            return hubIds;
        }
    }

    /**
     * Marks the start of the app data fetch. Together with the Fail and Finish classes below, it
     * gives handlers three field-less progress signals.
     */
    public static class AppDataFetchProgressInit {
    }

    public static class AppDataFetchProgressFail {
    }

    public static class AppDataFetchProgressFinish {
    }

    /**
     * Identifies the node whose metadata changed by hub id plus node id, since node ids are only
     * meaningful within a hub.
     */
    public static class MetaDataUpdated {
        private final String hubId;
        private final int nodeId;

        public MetaDataUpdated(String hubId, int nodeId) {
            this.hubId = hubId;
            this.nodeId = nodeId;
        }

        public String getHubId() {
            return hubId;
        }

        public int getNodeId() {
            return nodeId;
        }
    }

    /**
     * Delivers a hub's sKey once it is known. Both values are final and stored as given.
     */
    public static class HubSkeyAvailable {
        private final String hubId;
        private final String sKey;

        public HubSkeyAvailable(String hubId, String sKey) {
            this.hubId = hubId;
            this.sKey = sKey;
        }

        public String getHubId() {
            return hubId;
        }

        public String getsKey() {
            return sKey;
        }
    }

    /**
     * Reports whether the local loop to a hub is reachable: available is true when it can be used,
     * false when it was lost.
     */
    public static class HubLocalLoopConnectivityUpdated {
        private final String hubId;
        private final boolean available;

        public HubLocalLoopConnectivityUpdated(String hubId, boolean available) {
            this.hubId = hubId;
            this.available = available;
        }

        public String getHubId() {
            return hubId;
        }

        public boolean isAvailable() {
            return available;
        }
    }

    /**
     * Carries whether the app is currently connected to the server, true when connected.
     */
    public static class AppCloudConnectivityChange {
        private final boolean isConnectedToTheServer;

        public AppCloudConnectivityChange(boolean isConnectedToTheServer) {
            this.isConnectedToTheServer = isConnectedToTheServer;
        }

        public boolean isConnectedToTheServer() {
            return isConnectedToTheServer;
        }
    }

    public static class HubsDownloadFailed {

    }

    /**
     * Points to the app on a node whose energy data is available, addressed by hub, node and app
     * id.
     */
    public static class EnergyAvailable {
        private final String hubId;
        private final int nodeId;
        private final int appId;

        public EnergyAvailable(String hubId, int nodeId, int appId) {
            this.hubId = hubId;
            this.nodeId = nodeId;
            this.appId = appId;
        }

        public int getAppId() {
            return appId;
        }

        public String getHubId() {
            return hubId;
        }

        public int getNodeId() {
            return nodeId;
        }
    }

    /**
     * Carries a Spanned message, so any styling spans in the text reach the handler intact.
     */
    public static class EgluMateNotify {
        private final Spanned msg;

        public EgluMateNotify(Spanned msg) {
            this.msg = msg;
        }

        public Spanned getMsg() {
            return msg;
        }
    }


    /**
     * Has the same hub, node and app addressing as EnergyAvailable but is a separate type, so
     * energy and reading handlers receive only their own events.
     */
    public static class ReadingAvailable {
        private final String hubId;
        private final int nodeId;
        private final int appId;

        public ReadingAvailable(String hubId, int nodeId, int appId) {
            this.hubId = hubId;
            this.nodeId = nodeId;
            this.appId = appId;
        }

        public int getAppId() {
            return appId;
        }

        public String getHubId() {
            return hubId;
        }

        public int getNodeId() {
            return nodeId;
        }
    }


    /**
     * Describes one update to an app on a node: the hub, node and app it hit, the operation id and
     * when it happened.
     */
    public static class NodeUpdated {
        private final String hubId;
        private final int nodeId;
        /**
         * Kept as a byte, so app ids range from -128 to 127. A caller passing a larger int must
         * cast it, and values such as 200 wrap to -56.
         */
        private final byte appId;
        private final int operationId;
        /**
         * The only mutable field besides shouldShowCrouton; setWhen lets a handler replace the
         * timestamp after construction.
         */
        private Date when;
        private boolean shouldShowCrouton;

        public NodeUpdated(String hubId, int nodeId, byte appId, int operationId, Date when) {
            this.hubId = hubId;
            this.nodeId = nodeId;
            this.appId = appId;
            this.operationId = operationId;
            this.when = when;
            // Set to true here, and no member of this class changes it, so isShouldShowCrouton
            // always returns true.
            shouldShowCrouton = true;
        }

        public byte getAppId() {
            return appId;
        }

        public String getHubId() {
            return hubId;
        }

        public int getNodeId() {
            return nodeId;
        }

        public int getOperationId() {
            return operationId;
        }

        public Date getWhen() {
            return when;
        }

        public boolean isShouldShowCrouton() {
            return shouldShowCrouton;
        }

        public void setWhen(Date when) {
            this.when = when;
        }
    }


    /**
     * Carries the NotificationType of an incoming push message, so handlers can branch on the
     * kind.
     */
    public static class GCM {
        private final NotificationType type;

        public GCM(NotificationType type) {
            this.type = type;
        }

        public NotificationType getType() {
            return type;
        }
    }

    public static class RefreshNotificationCount {
    }

    /**
     * Carries the activity log entry produced when a node was toggled at the device itself.
     */
    public static class NodeToggledAtHardware {
        private PlaceActivityLog data;

        public NodeToggledAtHardware(PlaceActivityLog data) {
            this.data = data;
        }

        public PlaceActivityLog getData() {
            return data;
        }
    }

    /**
     * Reports a hub going online or offline. delayFetch is optional and is not part of the
     * constructor.
     */
    public static class HubStateUpdate {
        private String hubId;
        private boolean isOnline;
        /**
         * Defaults to false until setDelayFetch is called, so the caller must set it before
         * handing the event on if a delay is wanted.
         */
        private boolean delayFetch;

        public HubStateUpdate(String hubId, boolean isOnline) {
            this.hubId = hubId;
            this.isOnline = isOnline;
        }

        public String getHubId() {
            return hubId;
        }

        public boolean isDelayFetch() {
            return delayFetch;
        }

        public boolean isOnline() {
            return isOnline;
        }

        public void setDelayFetch(boolean delayFetch) {
            this.delayFetch = delayFetch;
        }
    }

    /**
     * Names the hub whose apps changed state. Handlers fetch the states themselves.
     */
    public static class AppsStateUpdate {
        private String hubId;

        public AppsStateUpdate(String hubId) {
            this.hubId = hubId;
        }

        public String getHubId() {
            return hubId;
        }
    }

    /**
     * Reports an offline hub with a message string, which is stored as given and may be null.
     */
    public static class HubOffline {
        private String hubId;
        private String msg;

        public HubOffline(String hubId, String msg) {
            this.hubId = hubId;
            this.msg = msg;
        }

        public String getHubId() {
            return hubId;
        }

        public String getMsg() {
            return msg;
        }
    }

    /**
     * Wraps the CommandInfo of the command that failed, so the handler can tell which operation to
     * report.
     */
    public static class OperationFailed {
        private CommandInfo info;

        public OperationFailed(CommandInfo info) {
            this.info = info;
        }

        public CommandInfo getInfo() {
            return info;
        }
    }

    /**
     * Carries a message and an optional numeric code. The code stays 0 unless setNotificationCode
     * is called.
     */
    public static class Notify {
        private int notificationCode;
        private String msg;

        public Notify(String msg) {
            this.msg = msg;
        }

        public int getNotificationCode() {
            return notificationCode;
        }

        /**
         * Returns this so the code can be chained at construction, as in new
         * Notify(text).setNotificationCode(5), which yields a code of 5.
         */
        public Notify setNotificationCode(int notificationCode) {
            this.notificationCode = notificationCode;
            return this;
        }

        public String getMsg() {
            return msg;
        }
    }

    public static class UserSettingsDownloaded {
    }

    public static class StopPlayback {

    }

    /**
     * Reports a node discovery attempt on a hub. result holds a status code, and nodeId and
     * nodeType stay 0 and null until their setters are called.
     */
    public static class NodeDiscoveryResult {
        private byte nodeId;
        private ReleasedNodeType nodeType;
        private String hubId;
        private int result;

        public NodeDiscoveryResult(String hubId, int result) {
            this.hubId = hubId;
            this.result = result;
        }

        public String getHubId() {
            return hubId;
        }

        public byte getNodeId() {
            return nodeId;
        }

        public ReleasedNodeType getNodeType() {
            return nodeType;
        }

        public int getResult() {
            return result;
        }

        /**
         * The four predicates split result by exact value: 0 is timed out, 1 discovered, 2
         * commissioned and 3 an invalid device. A result of 2 makes only isComissioned true, and
         * any other value, such as 4, makes all four false.
         */
        public boolean isComissioned() {
            return result == 2;
        }

        public boolean isDiscovered() {
            return result == 1;
        }

        public boolean isInvalidDevice() {
            return result == 3;
        }

        public boolean isTimedOut() {
            return result == 0;
        }

        public void setNodeId(byte nodeId) {
            this.nodeId = nodeId;
        }

        public void setNodeType(ReleasedNodeType nodeType) {
            this.nodeType = nodeType;
        }
    }

    /**
     * Snapshots network state: transport flags, availability, connection and the SSID. Setters
     * exist for all of these except isMobileData, which keeps its constructor value.
     */
    public static class NetworkConnectivityChanged {
        private boolean isWifi;
        private boolean isMobileData;
        private boolean isAvailable;
        private boolean isConnected;
        private String ssid;

        public NetworkConnectivityChanged(boolean isWifi, boolean isMobileData, boolean isAvailable, boolean isConnected, String ssid) {
            this.isWifi = isWifi;
            this.isMobileData = isMobileData;
            this.isAvailable = isAvailable;
            this.isConnected = isConnected;
            this.ssid = ssid;
        }

        public String getSsid() {
            return ssid;
        }

        public boolean isAvailable() {
            return isAvailable;
        }

        public boolean isConnected() {
            return isConnected;
        }

        public boolean isMobileData() {
            return isMobileData;
        }

        public boolean isWifi() {
            return isWifi;
        }

        public void setAvailable(boolean available) {
            isAvailable = available;
        }

        public void setConnected(boolean connected) {
            isConnected = connected;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public void setWifi(boolean wifi) {
            isWifi = wifi;
        }

        @Override
        public String toString() {
            // Prints the fields in a fixed order that puts ssid before isConnected, for example
            // isWifi: true isMobileData: false isAvailable: true ssid: Home isConnected: true.
            return "isWifi: " + isWifi + " isMobileData: " + isMobileData + " isAvailable: " + isAvailable + " ssid: " + ssid + " isConnected: " + isConnected;
        }
    }

    /**
     * Carries the camera that went offline, stored by reference.
     */
    public static class CameraOffline {
        private IpCamera camera;

        public CameraOffline(IpCamera camera) {
            this.camera = camera;
        }

        public IpCamera getCamera() {
            return camera;
        }
    }

    public static class CameraInfoUpdated {

    }

    public static class RefreshScenes {

    }

    /**
     * Carries the name of the room for a video call.
     */
    public static class VideoCallReady {
        private String roomName;

        public VideoCallReady(String roomName) {
            this.roomName = roomName;
        }
    }

    /**
     * Carries the credentials for one login attempt plus the identity provider and auth provider.
     * The three strings are final; authProvider is not final, but no setter is declared.
     */
    public static class Login {
        private final String username;
        private final String password;
        private final String idProvider;
        private Customer.AuthProvider authProvider;

        public Login(String username, String password, String idProvider, Customer.AuthProvider authProvider) {
            this.username = username;
            this.password = password;
            this.idProvider = idProvider;
            this.authProvider = authProvider;
        }

        public Customer.AuthProvider getAuthProvider() {
            return authProvider;
        }

        public String getIdProvider() {
            return idProvider;
        }

        public String getPassword() {
            return password;
        }

        public String getUsername() {
            return username;
        }
    }

    /**
     * Reports a failed login with an int status, along with the providers used, so a handler can
     * show a message for that provider.
     */
    public static class LoginFailed {
        private final int status;
        private String idProvider;
        private Customer.AuthProvider authProvider;

        public LoginFailed(int status, String idProvider, Customer.AuthProvider authProvider) {
            this.status = status;
            this.idProvider = idProvider;
            this.authProvider = authProvider;
        }

        public Customer.AuthProvider getAuthProvider() {
            return authProvider;
        }

        public String getIdProvider() {
            return idProvider;
        }

        public int getStatus() {
            return status;
        }
    }

    /**
     * Names a lock by eId whose data should be refreshed. The annotation documents non-null, but
     * the constructor does not check it.
     */
    public static class RefreshLockData {
        @NotNull
        private final String eId;

        public RefreshLockData(@NotNull String eId) {
            this.eId = eId;
        }

        @NotNull
        public String geteId() {
            return eId;
        }
    }

    /**
     * Asks for a PIN to be created for the given eId; as with the other eId events, the string is
     * final and unchecked.
     */
    public static class CreateEgluPin {
        @NotNull
        private final String eId;

        public CreateEgluPin(@NotNull String eId) {
            this.eId = eId;
        }

        @NotNull
        public String geteId() {
            return eId;
        }
    }

    /**
     * Confirms that an operation on the lock with this eId succeeded; LockOperationFailed below
     * reports the opposite outcome with the same shape.
     */
    public static class LockOperationSuccess {
        @NotNull
        private final String eId;

        public LockOperationSuccess(@NotNull String eId) {
            this.eId = eId;
        }

        @NotNull
        public String geteId() {
            return eId;
        }
    }

    public static class LockOperationFailed {
        @NotNull
        private final String eId;

        public LockOperationFailed(@NotNull String eId) {
            this.eId = eId;
        }

        @NotNull
        public String geteId() {
            return eId;
        }
    }
}

/*
 * Holds one IP camera's settings and credentials and builds the endpoints used to reach it, either
 * directly on the local network or through its hub. tryLan picks the route for getResolvedIp,
 * getResolvedPort, getRtspUrl and getFosWrapper. The LAN route uses ipAddress with localPort, and
 * the hub route uses the hub IP from App with port; the Lan and Wan variants always use one fixed
 * route. incrFailureCount and resetFailureCount maintain the transient isLanAvailable flag, which
 * tryLan does not read. Equality and hash follow id when it is set.
 */
package com.solvonor.android.data.objects;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.solvonor.android.App;
import com.solvonor.android.data.enums.CameraType;
import com.solvonor.android.localloop.HubInfoHolder;
import com.solvonor.android.localloop.utils.Utils;
import com.solvonor.android.utils.FosHTTPSWrapper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.util.Date;

public class IpCamera implements Serializable {
    private BigInteger id;
    private String name;
    private BigInteger roomId;
    private String ssid;
    private String macId;
    private String ipAddress;
    private String modelNumber;
    private String camId;
    /**
     * port is the port used when reaching the camera through the hub; localPort is used for direct
     * LAN access, and a localPort of 0 rules out the LAN route in tryLan.
     */
    private int port;
    private int localPort;
    /**
     * useInSecure feeds the WAN wrapper and useInSecureLanPort the LAN wrapper; each turns
     * insecure mode on only when true.
     */
    private boolean useInSecure;
    private boolean useInSecureLanPort;
    private String userName;
    private String password;
    private String hubId;
    /**
     * Transient fields are not serialized; after deserializing, failureCount is 0 and the field
     * initializers do not run, so readObject sets isLanAvailable back to true.
     */
    private transient boolean isReachable;
    private CameraType type;
    private String streamUrl;
    private Date createdAt;
    private Date updatedAt;
    private boolean mountedUpsideDown;
    private boolean isPasswordChanged;
    private int snapshotPort;

    private transient String discoveredIp;
    private transient boolean isLanAvailable=true;
    private transient int failureCount=0;
    private transient String overridenNetworkType = null;

    /**
     * _id is a long kept apart from the BigInteger id and plays no part in equals or hashCode.
     */
    private long _id;
    public IpCamera(){

    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // defaultReadObject must run first so the non-transient fields are restored before the
        // transient flag is set.
        in.defaultReadObject();
        isLanAvailable = true;
    }

    public IpCamera(String ipAddress, int port, String userName, String password) {
        this.ipAddress = ipAddress;
        this.port = port;
        this.userName = userName;
        this.password = password;
    }

    public boolean isIsMountedUpsideDown() {
        return mountedUpsideDown;
    }

    public void setMountedUpsideDown(boolean mountedUpsideDown) {
        this.mountedUpsideDown = mountedUpsideDown;
    }

    public boolean isMountedUpsideDown() {
        return mountedUpsideDown;
    }

    public boolean isUseInSecureLanPort() {
        return useInSecureLanPort;
    }

    public void setUseInSecureLanPort(boolean useInSecureLanPort) {
        this.useInSecureLanPort = useInSecureLanPort;
    }

    public BigInteger getId() {
        return id;
    }

    public void setId(BigInteger id) {
        this.id = id;
    }

    public String getCamId() {
        return camId;
    }

    public void setCamId(String camId) {
        this.camId = camId;
    }

    public String getMacId() {
        return macId;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public BigInteger getRoomId() {
        return roomId;
    }

    public void setRoomId(BigInteger roomId) {
        this.roomId = roomId;
    }

    public String getSsid() {
        return ssid;
    }

    public String getHubId() {
        return hubId;
    }

    public void setHubId(String hubId) {
        this.hubId = hubId;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isPTZCamera(){
        // Both checks call methods on modelNumber, so it must be set; a model containing
        // "General", or "c1" in any letter case, is not treated as PTZ.
        return !modelNumber.contains("General") && !modelNumber.toLowerCase().contains("c1");
    }

    public boolean isGeneralRtspCamera(){
        return modelNumber.contains("General");
    }

    public String getRtspUrl(){
        // userName and password are inserted as they are, then host and port from getResolvedIp
        // and getResolvedPort; a slash plus streamUrl is appended only when streamUrl is non-null.
        String rtspUrl = "rtsp://"+getUserName()+":"+getPassword()+"@"+getResolvedIp()+":"+getResolvedPort();

        if(getStreamUrl()!=null){
            rtspUrl += "/"+getStreamUrl();
        }

        return rtspUrl;
    }

    public String getRtspUrlLan(){
        // Uses ipAddress and localPort whatever tryLan says, so with localPort 0 the URL ends in
        // ":0" plus any stream path.
        String rtspUrlLan = "rtsp://"+getUserName()+":"+getPassword()+"@"+ipAddress+":"+localPort;

        if(getStreamUrl()!=null){
            rtspUrlLan += "/"+getStreamUrl();
        }

        return rtspUrlLan;
    }

    public String getRtspUrlWan(){
        // Always goes through the hub: the host is App's lookup for hubId and the port is the WAN
        // port.
        String rtspUrlWan = "rtsp://"+getUserName()+":"+getPassword()+"@"+App.getInstance().getHubIp(getHubId())+":"+port;

        if(getStreamUrl()!=null){
            rtspUrlWan += "/"+getStreamUrl();
        }

        return rtspUrlWan;
    }

    public FosHTTPSWrapper getFosWrapperLan(){
        FosHTTPSWrapper httpsWrapper = new FosHTTPSWrapper(getIpAddress(),
                getLocalPort(),
                getUserName(),
                getPassword());
        httpsWrapper.setUsingLan(true);

        // Only from API 21 on is the wrapper given the Wi-Fi network from Utils; below that no
        // network is set.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            httpsWrapper.setNetwork(Utils.getWifiNetwork());
        }

        if(isUseInSecureLanPort()){
            httpsWrapper.setUseInSecure(true);
        }

        return httpsWrapper;
    }

    public FosHTTPSWrapper getFosWrapperWan(){
        // Targets the hub address for hubId with the WAN port; unlike the LAN wrapper it sets no
        // network and no LAN flag.
        FosHTTPSWrapper wrapper = new FosHTTPSWrapper(App.getInstance().getHubIp(getHubId()),
                getPort(),
                getUserName(),
                getPassword());

        if(isUseInSecure()){
            wrapper.setUseInSecure(true);
        }

        return wrapper;
    }

    public FosHTTPSWrapper getFosWrapper(){
        // LAN is preferred whenever tryLan holds; neither isLanAvailable nor the failure count is
        // consulted here.
        if(tryLan()){//try for lan
            return getFosWrapperLan();

        }else{
            return getFosWrapperWan();
        }
    }

    public String getResolvedIp(){
        // Each call evaluates tryLan again, so getResolvedIp and getResolvedPort agree only while
        // hub info and the LAN fields stay unchanged between the two calls.
        return (tryLan()) ? getIpAddress() : App.getInstance().getHubIp(getHubId());
    }

    public int getResolvedPort(){
        return (tryLan()) ? getLocalPort() : getPort();
    }

    public String storageLocation(){
        // The path is the public DCIM directory, then "/IpCamera/", then the id, or the literal
        // text "null" when id is unset, so all cameras without an id share one folder.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                + "/IpCamera/"
                + (getId()!=null?getId().toString():"null");
    }

    public CameraType getType() {
        return type;
    }

    public void setType(CameraType type) {
        this.type = type;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public boolean getUseInSecure() {
        return useInSecure;
    }

    public void setPasswordChanged(boolean passwordChanged) {
        isPasswordChanged = passwordChanged;
    }


    public void setUseInSecure(boolean isUseInSecure) {
        this.useInSecure = isUseInSecure;
    }
    public boolean isUseInSecure() {
        return useInSecure;
    }


    public String ftpUrl(){
        // Fixed FTP port 50021 on the camera's LAN address; null when ipAddress is null or empty.
        return !TextUtils.isEmpty(ipAddress) ? "ftp://"+ipAddress+":50021" : null;
    }

    public boolean tryLan(){
        // LAN needs all three: a non-empty ipAddress, a nonzero localPort and hub info in
        // HubInfoHolder for hubId; if any is missing, callers fall back to the hub route.
        return !TextUtils.isEmpty(getIpAddress()) && getLocalPort()!=0 && HubInfoHolder.getHubInfo(hubId)!=null;
    }


    public boolean isLanAvailable() {
        // Also false when ipAddress is null or the WAN port is 0, even while the flag is true.
        return (isLanAvailable && ipAddress!=null && port!=0);
    }

    public void setLanAvailable(boolean isLanAvailable) {
        this.isLanAvailable = isLanAvailable;
    }

    public void setOverridenNetwork(String overridenNetwork){
        this.overridenNetworkType = overridenNetwork;
    }

    public String getOverridenNetworkType() {
        return overridenNetworkType;
    }

    public void incrFailureCount(){
        failureCount++;
        // Starting from 0, the first and second failures leave LAN available; the third makes
        // failureCount 3 and clears the flag, which stays cleared until resetFailureCount.
        if(failureCount>2){//2 more tries after first failure
            setLanAvailable(false);
        }
    }

    public void resetFailureCount(){
        failureCount=0;
        setLanAvailable(true);
    }

    public void setIsPasswordChanged(boolean isPasswordChanged) {
        this.isPasswordChanged = isPasswordChanged;
    }

    public boolean isIsPasswordChanged() {
        return isPasswordChanged;
    }

    public int getLocalPort() {
        return localPort;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long mId) {
        this._id = mId;
    }

    /**
     * Compares userName, then password, then port. It is not the Comparable interface, and it
     * throws on a null userName or password.
     */
    public int compareTo(IpCamera another) {
        // Comparisons run another against this, giving descending order: with this userName "b"
        // and another "a", "a".compareTo("b") is negative, so "b" sorts first.
        int result = another.getUserName().compareTo(this.userName);
        if(result == 0){
            result = another.getPassword().compareTo(this.password);
        }
        if(result == 0){
            // With ports in the 0 to 65535 range the subtraction cannot overflow.
            result = another.getPort() - this.port;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof IpCamera){
            IpCamera other = (IpCamera) obj;
            // Two cameras without an id are equal only when they are the same object.
            return id != null ? id.equals(other.id) : this == other;
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // intValue keeps only the low 32 bits of id, which still gives equal ids equal hashes;
        // without an id the identity hash matches the identity-based equals.
        return id!=null ? id.intValue() : super.hashCode();
    }

    public boolean isReachable() {
        return isReachable;
    }

    public void setIsReachable(boolean reachable) {
        this.isReachable = reachable;
    }

    public void setReachable(boolean reachable) {
        this.isReachable = reachable;
    }

    public int getSnapshotPort() {
        return snapshotPort;
    }

    public void setSnapshotPort(int snapshotPort) {
        this.snapshotPort = snapshotPort;
    }
}

/*
 * Sends Foscam CGI commands to one camera and returns its replies. Each public command fills a
 * HashMap with a cmd entry and its parameters, then passes it to sendCommand. sendCommand adds the
 * stored credentials, builds the CGIProxy.fcgi query URL, opens an HTTP or HTTPS connection and
 * connects. getResponse or printResponse then read the body into a string and disconnect, while
 * getBitmap decodes the body as an image instead. The connection settings are instance fields read
 * on every call, so a setter takes effect from the next command, and HTTPS connections share one
 * static socket factory created in the static initializer.
 */
package com.solvonor.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Network;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.solvonor.android.exceptions.FosException;
import com.solvonor.android.exceptions.InvalidConnectionDetailsException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import timber.log.Timber;

/**
 * Sends CGI commands to a Foscam camera over HTTP or HTTPS.
 * Use {@link #setUseInSecure(boolean)} to choose plain HTTP instead of HTTPS.
 */
public class FosHTTPSWrapper {

    /**
     * Host used in every request URL; the hostname verifier also accepts a TLS peer only when the
     * URL host is exactly this string.
     */
    private String ip;
    private int port;
    private String username;
    private String password;
    /**
     * A value of -1 means unset, and sendCommand then leaves the connection's own connect timeout
     * unchanged.
     */
    private int connectTimeout = -1;
    /**
     * When this is non-null on Lollipop or later, connections are opened through this network
     * instead of the default route.
     */
    private Network network;
    /**
     * Only setUsingLan and isUsingLan touch this flag in this class.
     */
    private boolean usingLan;

    /**
     * Compares the host name with the stored ip using String.equals, so the match is exact and
     * case-sensitive with no wildcard handling.
     */
    private HostnameVerifier verifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            Timber.d("verifier: " + hostname);
            return hostname.equals(FosHTTPSWrapper.this.ip);
        }
    };
    private boolean useInSecure;

    public FosHTTPSWrapper(String ip, int port, String username, String password) {
        this.ip = ip;
        this.port = port;
        this.username = username;
        this.password = password;
    }

    private String getPasswordToCharCSV(String password) throws UnsupportedEncodingException {
        byte[] bytes = password.getBytes("US-ASCII");
        for (byte aByte : bytes) {
        }
        String passwordString = String.valueOf(bytes);
        return passwordString;
    }

    /**
     * Set on every HTTPS connection in sendCommand; it stays null if building the TLS context
     * threw in the static initializer.
     */
    private static SSLSocketFactory socketFactory;

    static {


        TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }};
        // Runs once when the class loads; either exception is only printed, which leaves
        // socketFactory null.
        SSLContext sc;
        try {
            sc = SSLContext.getInstance("TLS");
            sc.init(null, trustAllCerts, new java.security.SecureRandom());
            socketFactory = sc.getSocketFactory();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the scheme changes here; port and path come from sendCommand.
     */
    private String getProtocol() {
        return isUseInSecure() ? "http://" : "https://";
    }

    @NonNull
    private String getResponse(HttpURLConnection con) throws IOException {
        InputStreamReader inputStream = null;
        try {
            if (con.getResponseCode() >= 200 && con.getResponseCode() < 300) {
                inputStream = new InputStreamReader(con.getInputStream());
            } else {
                InputStream errorStream = con.getErrorStream();
                if (errorStream == null) return "";
                inputStream = new InputStreamReader(errorStream);
            }
            BufferedReader br = new BufferedReader(inputStream);
            StringBuilder sb = new StringBuilder();
            String output;
            while ((output = br.readLine()) != null) {
                sb.append(output);
            }
            return sb.toString();
        } finally {
            if (inputStream != null) inputStream.close();
            con.disconnect();
        }
    }

    /**
     * Manual entry point that runs setSdCardRecording with fixed connection details; a
     * FosException prints its message before the stack trace.
     */
    public static void main(String[] args) {
        FosHTTPSWrapper fosHTTPSWrapper = new FosHTTPSWrapper("203.0.113.10", 90, "camuser", "password");
        try {
            fosHTTPSWrapper.setSdCardRecording();
        } catch (FosException e) {
            System.out.println(e.getMsg());
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same as getResponse, but the body is also logged through Timber before it is returned.
     */
    private String printResponse(HttpURLConnection con) throws IOException {
        String s = getResponse(con);
        Timber.d("Response text: " + s);
        return s;
    }

    /**
     * Drops the query part of a url so credentials in it don't reach the logs.
     */
    private static String stripQuery(String url) {
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

    /**
     * @param commandParams key/value parameters as specified. cgi url and username , password wll get automatically appended.
     * @return {@link HttpURLConnection} after its connected to the camera device.
     */
    private HttpURLConnection sendCommand(HashMap<String, String> commandParams) throws IOException, InvalidConnectionDetailsException {
        // Both checks run before the map is changed or any connection is opened.
        if (TextUtils.isEmpty(ip)) throw new InvalidConnectionDetailsException("ip cannot be null");
        if (port <= 0)
            throw new InvalidConnectionDetailsException("invalid port " + port);
        commandParams.put("usr", username);
        commandParams.put("pwd", password);
        // keys is a live view of the map, so removing cmd below also takes it out of the loop.
        Set<String> keys = commandParams.keySet();
        // The URL always ends in '?' before the pairs, and each pair adds a trailing '&'.
        StringBuilder url = new StringBuilder(getProtocol() + ip + ":" + port + "/cgi-bin/CGIProxy.fcgi?");
        // cmd is written first and then removed so the loop does not repeat it; the other keys
        // follow in HashMap iteration order, not insertion order.
        if (commandParams.containsKey("cmd")) {
            // The one-argument URLEncoder.encode uses the platform default charset and throws
            // NullPointerException on a null value, such as a null username or password.
            url.append(URLEncoder.encode("cmd")).append("=").append(URLEncoder.encode(commandParams.get("cmd"))).append("&");
            commandParams.remove("cmd");
        }
        for (String key : keys) {
            // Example: {cmd=ptzStartCruise, mapName=A B} gives "...fcgi?cmd=ptzStartCruise&" and
            // then "mapName=A+B&", "usr=...&" and "pwd=...&" in map order.
            url.append(URLEncoder.encode(key)).append("=").append(URLEncoder.encode(commandParams.get(key))).append("&");
        }
        String finalUrl = url.toString();
        Timber.d("Hitting " + stripQuery(finalUrl));
        URL url1 = new URL(finalUrl);
        HttpURLConnection con;
        // For plain HTTP, a set Network opens the connection; otherwise the default connection
        // goes through FirebasePerfUrlConnection.instrument, which returns Object, hence the cast
        // through URLConnection.
        if (isUseInSecure()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (network != null) {
                    con = (HttpURLConnection) network.openConnection(url1);
                } else {
                    con = (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument(url1.openConnection());
                }
            } else {
                con = (HttpURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument(url1.openConnection());
            }
        } else {
            HttpsURLConnection httpsURLConnection ;
            // Network.openConnection needs API 21, so older devices always take the instrumented
            // default path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && network != null) {
                httpsURLConnection = (HttpsURLConnection) network.openConnection(url1);
            } else {
                httpsURLConnection = (HttpsURLConnection) (URLConnection) FirebasePerfUrlConnection.instrument(url1.openConnection());
            }
            // The shared socket factory and the ip-matching verifier are applied to every HTTPS
            // connection, including ones opened through a Network.
            httpsURLConnection.setSSLSocketFactory(socketFactory);
            httpsURLConnection.setHostnameVerifier(verifier);
            con = httpsURLConnection;
        }

        if (connectTimeout != -1)
            con.setConnectTimeout(connectTimeout);
        // Credentials go both in the query and in a Basic header; NO_WRAP keeps the Base64 text on
        // one line with no trailing newline, which the header needs.
        con.setRequestProperty("Authorization", "Basic " +
                Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP));
        // getResponseCode in the log line below also makes the connection wait for the response
        // headers.
        con.connect();
        Timber.d("CamerasAdapter run success: " + stripQuery(finalUrl) + " http-code: " + con.getResponseCode() + " Response: " + con.getResponseMessage());
        // The caller owns the returned connection and must read and disconnect it, as getResponse
        // and getBitmap do.
        return con;
    }


    /**
     * Exceptions are printed and swallowed, so the caller gets no signal of failure; the reply is
     * only logged.
     */
    public void PTZStartCruise(String mapName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cmd", "ptzStartCruise");
        map.put("mapName", mapName);
        try {
            printResponse(sendCommand(map));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InvalidConnectionDetailsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like PTZStartCruise, failures are printed, not thrown.
     */
    public void PTZStopCruise() {
        HashMap<String, String> map = new HashMap<>();
        map.put("cmd", "ptzStopCruise");
        try {
            printResponse(sendCommand(map));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InvalidConnectionDetailsException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param newPassword this doesn't check foscam defined maximum and minimum lengths. Constraint on length is on you.
     * @return True is password udpdated successfully,else false
     */
    public boolean changePassword(String newPassword) throws IOException, InvalidConnectionDetailsException {
        HashMap<String, String> map = new HashMap<>();
        map.put("cmd", "changePassword");
        map.put("usrName", username);
        map.put("oldPwd", password);
        map.put("newPwd", newPassword);
        String s = getResponse(sendCommand(map));
        Timber.d("Foscam response: " + s);
        if (s.contains("<result>0</result>")) return true;
        return false;
    }

    /**
     * Authenticates with the current usr and pwd; neither stored field is replaced on success, so
     * the caller must call setUsername and setPassword.
     */
    public boolean changeUserNameAndPasswordTogether(String newUserName, String newPassword) throws IOException, InvalidConnectionDetailsException {
        HashMap<String, String> map = new HashMap<>();
        map.put("newUsrName", newUserName);
        map.put("newPwd", newPassword);
        map.put("cmd", "changeUserNameAndPwdTogether");
        String s = getResponse(sendCommand(map));
        Timber.d("Response text: " + s);
        if (s.contains("<result>0</result>")) return true;
        return false;
    }

    /**
     * Mostly used for cmds which dont take any params e.g getLogs, systemReboot etc.
     * Note that some cmd might have some restrictions. Use it responsibly.
     * @param cmd name of the cgi command
     */
    public void cmd(String cmd) {
        HashMap<String, String> map = new HashMap<>();
        map.put("cmd", cmd);
        try {
            printResponse(sendCommand(map));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InvalidConnectionDetailsException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    public Bitmap getBitmap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("cmd", "snapPicture2");
        HttpURLConnection connection = null;
        Bitmap bitmap = null;
        try {
            connection = sendCommand(map);
            if (connection.getResponseCode() == 200) {
                InputStream pictureStream = connection.getInputStream();
                try {
                    bitmap = BitmapFactory.decodeStream(pictureStream);
                } finally {
                    // The stream is closed here directly because getResponse is not used for an
                    // image body.
                    pictureStream.close();
                }
                Timber.d("getBitmap: url: " + stripQuery(connection.getURL().toString()) + " bitmap isNull:" + (bitmap == null));
            } else {
                Timber.d("code: " + String.valueOf(connection.getResponseCode()));
                Timber.d("message: " + connection.getResponseMessage());
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InvalidConnectionDetailsException e) {
            e.printStackTrace();
        } finally {
            // Disconnect runs on success, on a non-200 code and after exceptions.
            if (connection != null) connection.disconnect();
        }
        return bitmap;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    /**
     * @return if not set, returns null;
     */
    public Network getNetwork() {
        return network;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Requests the current recording path and throws if the device reports an error.
     */
    public void getRecordingPath() throws IOException, FosException, InvalidConnectionDetailsException {
        HashMap<String, String> map = new HashMap<>();
        map.put("cmd", "getRecordPath");
        map.put("path", String.valueOf(0));
        String response = printResponse(sendCommand(map));
        if (response.contains("-1")) throw new FosException("Sd card does not exist");
        if (response.contains("-2")) throw new FosException("Share direction is not set");
        if (response.contains("-3")) throw new FosException("Not enough space");
    }

    public String getUsername() {
        return username;
    }

    public boolean isUseInSecure() {
        return useInSecure;
    }

    public boolean isUsingLan() {
        return usingLan;
    }

    /**
     * Returns the raw reply body unparsed; it is empty when a non-2xx reply has no error stream.
     */
    public String listWifiCredentials() throws IOException, InvalidConnectionDetailsException {
        HashMap<String, String> map = new HashMap<>();
        map.put("cmd", "getWifiConfig");
        String response = getResponse(sendCommand(map));
        return response;
    }


    /**
     * Unlike cmd, connection errors reach the caller here.
     */
    public void rebootCamera() throws IOException, InvalidConnectionDetailsException {
        HashMap<String, String> map = new HashMap<>();
        map.put("cmd", "rebootSystem");
        printResponse(sendCommand(map));
    }

    /**
     * Fixed values are sent for isEnable, isUseWifi, netType and authMode; the reply is logged but
     * not checked, so failures are seen only as exceptions.
     */
    public void sendWifiCredentials(String ssid, String psk, String encryptType) throws IOException, InvalidConnectionDetailsException {
        HashMap<String, String> map = new HashMap<>();
        map.put("isEnable", "1");
        map.put("isUseWifi", "1");
        map.put("ssid", ssid);
        map.put("netType", "0");
        map.put("encryptType", encryptType);
        map.put("authMode", "2");
        map.put("psk", psk);
        map.put("cmd", "setWifiSetting");
        printResponse(sendCommand(map));
    }

    /**
     * Sets connection timeout in millis to the instance of the HTTPConnection Object
     *
     * @param connectTimeout millis
     */
    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * Passing null returns to the default connection path.
     */
    public void setNetwork(Network network) {
        this.network = network;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * The ip parameter hides the field, so the request still goes to the stored ip, and that field
     * is not changed here. isDHCP is sent as 0 and the raw reply is returned.
     */
    public String setRequestStaticIp(String ip, String gate, String mask, String dns1, String dns2) throws IOException, FosException, InvalidConnectionDetailsException {
        HashMap<String, String> map = new HashMap<>();
        map.put("cmd", "setIpInfo");
        map.put("isDHCP", String.valueOf(0));
        map.put("ip", ip);
        map.put("gate", gate);
        map.put("mask", mask);
        map.put("dns1", dns1);
        map.put("dns2", dns2);
        String response = printResponse(sendCommand(map));
        if (response.contains("-1")) throw new FosException("Sd card does not exist");
        if (response.contains("-2")) throw new FosException("Share direction is not set");
        if (response.contains("-3")) throw new FosException("Not enough space");
        return response;
    }


    /**
     * Sets the recording path to the sd card.
     *
     * @throws FosException if the device reports a missing sd card, an unset share directory or lack of space
     */
    public void setSdCardRecording() throws IOException, FosException, InvalidConnectionDetailsException {
        HashMap<String, String> map = new HashMap<>();
        map.put("cmd", "setRecordPath");
        map.put("path", String.valueOf(0));
        String response = printResponse(sendCommand(map));
        if (response.contains("-1")) throw new FosException("Sd card does not exist");
        if (response.contains("-2")) throw new FosException("Share direction is not set");
        if (response.contains("-3")) throw new FosException("Not enough space");
    }

    /**
     * Sets the device time to the current time of this device.
     *
     * @return true if successfully set the time.
     */
    public boolean setSystemTime() throws IOException, InvalidConnectionDetailsException {
        HashMap<String, String> map = new HashMap<>();
        map.put("cmd", "setSystemTime");
        map.put("dateFormat", String.valueOf(0));
        map.put("timeFormat", String.valueOf(0));
        map.put("timeZone", String.valueOf(0));
        // All fields are read from this one Calendar snapshot in the device's default time zone,
        // so they agree with each other.
        Calendar now = Calendar.getInstance();
        map.put("year", String.valueOf(now.get(Calendar.YEAR)));
        // Calendar.MONTH counts from zero, so January reads 0 and is sent as 1.
        map.put("mon", String.valueOf((now.get(Calendar.MONTH) + 1)));
        map.put("day", String.valueOf(now.get(Calendar.DAY_OF_MONTH)));
        map.put("hour", String.valueOf(now.get(Calendar.HOUR_OF_DAY)));
        map.put("minute", String.valueOf(now.get(Calendar.MINUTE)));
        map.put("sec", String.valueOf(now.get(Calendar.SECOND)));
        // Success means only that the logged body contains <result>0</result>.
        return printResponse(sendCommand(map)).contains("<result>0</result>");
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public FosHTTPSWrapper setUseInSecure(boolean useInSecure) {
        this.useInSecure = useInSecure;
        return this;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * @param usingLan Default is false.
     */
    public void setUsingLan(boolean usingLan) {
        this.usingLan = usingLan;
    }
}

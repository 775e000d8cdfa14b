/*
 * Sends an encrypted registration packet to a hub over UDP while the phone is joined to the hub's
 * access point, then waits for one reply. A background thread finds the gateway address, opens the
 * shared static socket, starts a timer that resends the packet, and blocks on receive. A reply
 * with command 54 posts a password-provided event; other replies are ignored. The socket, timer,
 * attempt count and listening flag are static and shared by every caller. reset tears all of them
 * down, and that is also how an unanswered wait ends.
 */
package com.solvonor.android.localloop;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.text.format.Formatter;

import com.solvonor.android.App;
import com.solvonor.android.data.enums.ConfigState;
import com.solvonor.android.exceptions.NoWiFiException;
import com.solvonor.android.localloop.utils.Utils;
import com.solvonor.android.utils.Cryptor;
import com.solvonor.android.utils.Events;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class SoftApChannel {
    /**
     * Starts as a fixed address and is replaced by the Wi-Fi DHCP gateway at the start of each
     * registration.
     */
    public static String HOST = "192.168.1.1";
    public static final int PORT = 56055;
    private static int attempts;
    private static boolean isListening;
    private static DatagramSocket socket;
    private static Timer timer;

    private static void handleMsgAsync(WiznPacket receive) {
        switch (receive.getCommand()) {
            case 54:
                EventBus.getDefault().post(new Events.HubConfigUpdate(receive.hubId(), ConfigState.PASSWORD_PROVIDED));
                // Once the hub confirms, the channel is reset, which closes the socket and stops
                // further resends.
                reset();
                return;
            default:
                return;
        }
    }

    public static synchronized void initHubSocket() throws IOException, NoWiFiException {
        // Reset comes first, so opening the socket also closes an open one, cancels the resend
        // timer and clears the listening flag.
        reset();
        if (socket == null) {
            socket = com.solvonor.android.utils.Utils.createDatagramSocketOnWifi();
        }
        socket.setReuseAddress(true);
    }

    public static boolean isIsListening() {
        return isListening;
    }

    public static void registerAndListenAsync(final WiznPacket registerPacket) {
        new Thread() {
            public void run() {
                try {
                    // This 2 second delay plus the one in registerSync means the first send
                    // happens about 4 seconds after this call.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                SoftApChannel.registerSync(registerPacket);
            }
        }.start();
    }

    private static void registerSync(WiznPacket wiznPacket) {
        Throwable e;
        boolean success = true;
        WiznPacket receive;
        try {
            Thread.currentThread().setName("SoftAp listener");
            Thread.sleep(2000);
            WifiManager wifiManager = (WifiManager) App.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            if (wifiManager != null) {
                DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                // formatIpAddress renders the gateway int as a dotted IPv4 string; if WifiManager
                // is null, the previous HOST is kept.
                HOST = Formatter.formatIpAddress(dhcpInfo.gateway);
                Timber.d("HOST = " + HOST);
            }
            // Android disallows network calls on the main thread, so reaching this point there is
            // treated as a programming error.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new RuntimeException("UDP traffic on the main thread?");
            }
            // Retry opening the socket; give up after 21 failed attempts
            int i = 0;
            while (true) {
                try {
                    initHubSocket();
                    break;
                } catch (Exception e2) {
                    Timber.w(e2);
                    Thread.sleep(200);
                    if (++i > 20) {
                        break;
                    }
                }
            }
            // i only exceeds 20 when the loop gave up; a successful open breaks with i at 20 or
            // less.
            if (i > 20) {
                EventBus.getDefault().post(new Events.HubConfigFailed(wiznPacket.hubId(), null));
                reset();
                success = false;
            }
            if (success) {

                Timber.d("softapchannel: " + wiznPacket.getPayload().length + " bytes");
                byte[] receiveData = new byte[3072];
                // The key is looked up by the hub MAC as hex, and the same key and offset are used
                // again to decrypt the reply.
                byte[] secretKey = Utils.getBytes(App.getInstance().getSKey(Utils.toHex(wiznPacket.hubMac)));
                byte[] encryptedRegisterPacket = new Cryptor().encrypt(wiznPacket.getPayload(), secretKey, 14);
                Timber.d("softapchannel (encrpted):" + Utils.toHex(encryptedRegisterPacket));
                DatagramPacket outGoingPacket = new DatagramPacket(encryptedRegisterPacket, encryptedRegisterPacket.length);
                outGoingPacket.setAddress(InetAddress.getByName(HOST));
                outGoingPacket.setPort(PORT);
                DatagramPacket incomingPacket = new DatagramPacket(receiveData, receiveData.length);
                setIsListening(true);
                // Sends go out at about 0.1, 5.1 and 10.1 seconds after scheduling; the run at
                // about 15.1 seconds resets instead.
                scheduleTimerTask(outGoingPacket);
                // Blocks with no timeout; if no reply comes, the timer's fourth run calls reset
                // after 3 sends, which closes the socket so this throws a SocketException.
                socket.receive(incomingPacket);
                // Only the bytes actually received are kept from the 3072-byte buffer before
                // decryption.
                byte[] decryptedData = Arrays.copyOfRange(receiveData, 0, incomingPacket.getLength());
                Timber.d(Utils.toHex(decryptedData));
                decryptedData = new Cryptor().decrypt(decryptedData, secretKey, 14);
                receive = new WiznPacket(decryptedData);
                receive.setSourceIp(incomingPacket.getAddress().getHostName());
                receive.setSourcePort(incomingPacket.getPort());
                Timber.d("Time: " + System.currentTimeMillis() + "<- DATA: " + Utils.toHex(decryptedData) + " hostname: " + incomingPacket.getAddress().getHostName() + " port: " + incomingPacket.getPort() + " IP: " + receive.getSourceIp() + " Port:" + receive.getSourcePort());
                handleMsgAsync(receive);
            }
            setIsListening(false);
        } catch (SocketException e3) {
            e = e3;
            Timber.w(e);
            setIsListening(false);
        } catch (IOException e4) {
            e = e4;
            // Other I/O errors count as a configuration failure, unlike the closed-socket case
            // above.
            Timber.w(e);
            setIsListening(false);
            EventBus.getDefault().post(new Events.HubConfigFailed(wiznPacket.hubId(), null));
        } catch (Exception e5) {
            e = e5;
            Timber.w(e);
            setIsListening(false);
            EventBus.getDefault().post(new Events.HubConfigFailed(wiznPacket.hubId(), null));
        }
    }

    /**
     * Synchronized on the class, the same lock the timer task holds while sending, so a close
     * cannot land between the task's null check and its send.
     */
    public static synchronized void reset() {
        if (socket != null && !socket.isClosed()) {
            socket.close();
            socket = null;
        }
        resetTimer();
        setIsListening(false);
    }

    private static void resetTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    private static void scheduleTimerTask(final DatagramPacket outGoingPacket) {
        // A timer that is already running is kept, so a second call while one is active neither
        // restarts the count nor schedules another task.
        if (timer == null) {
            attempts = 0;
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {

                    attempts++;
                    // The fourth run resets the channel, closing the socket and cancelling the
                    // timer, so at most 3 sends happen.
                    if (attempts > 3) {
                        reset();
                    } else {
                        try {
                            synchronized (SoftApChannel.class) {
                                // A socket cleared by reset is reopened before sending;
                                // initHubSocket resets first, which cancels this timer, so no
                                // later runs follow.
                                if (socket == null) {
                                    SoftApChannel.initHubSocket();
                                }
                                socket.send(outGoingPacket);
                            }
                            Timber.d("Sent packet: " + Utils.convertToHexString(outGoingPacket.getData()));
                        } catch (IOException e) {
                            Timber.d("Failed to send encrypted credentials in softAP channel");
                            Timber.w(e);
                        } catch (NoWiFiException e) {
                            Timber.d("Not on WiFi");
                            Timber.w(e);
                        }
                    }
                }
            }, 100, 5000);
        }
    }

    public static void setIsListening(boolean isListening) {
        SoftApChannel.isListening = isListening;
    }

}

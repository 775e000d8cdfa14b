// Stand-in for the hub device (not the real device): a new hub in set-up mode, whose own Wi-Fi
// (its soft-AP) the phone joins to hand it the home Wi-Fi.
package standin.hub;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A hub in set-up mode listens on its soft-AP's gateway address (host) and port for the app's
 * credentials, command 0x36, sealed under the hub's key as the local loop's packets are (14 bytes
 * in clear, then AES/ECB): security type, SSID length, SSID and, from byte 34, password length and
 * password. It answers 54, joins that network when WPA takes the passphrase (8 to 63 characters)
 * and tells of it (Joined); then it leaves set-up mode.
 */
public final class SoftAp implements Runnable {
    /** The hub has joined the home network. */
    public interface Joined {
        void joined(String hubId, String ssid);
    }

    private final String hubId;
    private final byte[] key;
    private final Joined joined;
    private final DatagramSocket socket;

    public SoftAp(String hubId, String hexKey, String host, int port, Joined joined) throws IOException {
        this.hubId = hubId;
        this.key = hex(hexKey);
        this.joined = joined;
        socket = new DatagramSocket(new InetSocketAddress(host, port));
        Thread thread = new Thread(this, "hub stand-in soft-AP " + hubId);
        thread.setDaemon(true);
        thread.start();
    }

    public void close() {
        socket.close();
    }

    @Override
    public void run() {
        byte[] buffer = new byte[1472];
        while (!socket.isClosed()) {
            DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(datagram);
                byte[] sealed = Arrays.copyOf(buffer, datagram.getLength());
                if (sealed.length < 30 || (sealed.length - 14) % 16 != 0 || !Arrays.equals(Arrays.copyOfRange(sealed, 6, 14), hex(hubId))) {
                    continue;
                }
                byte[] packet = sealed.clone();
                System.arraycopy(cipher(Cipher.DECRYPT_MODE, Arrays.copyOfRange(sealed, 14, sealed.length)), 0, packet, 14, sealed.length - 14);
                System.out.println("hub stand-in " + hubId + ": soft-AP <- command " + (packet[18] & 0xff));
                if ((packet[18] & 0xff) != 0x36 || packet.length < 19 + 36) {
                    continue;
                }
                String ssid = new String(packet, 21, packet[20], StandardCharsets.ISO_8859_1);
                String password = new String(packet, 19 + 35, packet[19 + 34], StandardCharsets.ISO_8859_1);
                byte[] answer = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN).putShort((short) 19).putShort((short) 1)
                        .put((byte) 0).put((byte) 0).put(hex(hubId)).putShort((short) 1).putShort((short) 0).put((byte) 54).array();
                System.arraycopy(cipher(Cipher.ENCRYPT_MODE, Arrays.copyOfRange(answer, 14, 30)), 0, answer, 14, 16);
                socket.send(new DatagramPacket(answer, 30, datagram.getSocketAddress()));
                if (password.length() >= 8 && password.length() <= 63) {
                    socket.close();
                    joined.joined(hubId, ssid);
                }
            } catch (Exception e) {
                if (!socket.isClosed()) {
                    System.out.println("hub stand-in soft-AP: " + e);
                }
            }
        }
    }

    private byte[] cipher(int mode, byte[] bytes) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(bytes);
    }

    private static byte[] hex(String s) {
        s = s.replace("-", "");
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}

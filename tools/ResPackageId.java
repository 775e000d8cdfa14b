import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Gives the resources of an APK that aapt v1 built (package id 0x7f) another package id, the way
 * a feature module's resources stand beside the app's: the package chunk of resources.arsc and
 * every reference to one of its own resources (0x7f......) in resources.arsc and in the compiled
 * XML files take the new id. aapt v1 has no option for it (aapt2's --package-id).
 * Usage: java tools/ResPackageId.java <in.apk> <out.apk> <id, e.g. 0x7e>
 */
public class ResPackageId {
    static int id;

    public static void main(String[] args) throws IOException {
        id = Integer.decode(args[2]);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(args[0]));
             ZipOutputStream out = new ZipOutputStream(new FileOutputStream(args[1]))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                byte[] data = in.readAllBytes();
                ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                if (e.getName().equals("resources.arsc")) {
                    table(b);
                } else if (e.getName().endsWith(".xml") && data.length > 8 && b.getShort(0) == 0x0003) {
                    xml(b);
                }
                ZipEntry copy = new ZipEntry(e.getName());
                if (e.getMethod() == ZipEntry.STORED) {   // resources.arsc stays uncompressed
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    copy.setMethod(ZipEntry.STORED);
                    copy.setSize(data.length);
                    copy.setCrc(crc.getValue());
                }
                out.putNextEntry(copy);
                out.write(data);
                out.closeEntry();
            }
        }
    }

    /** A resource id of the package itself (0x7fTTEEEE) at position p gets the new package id. */
    static void ref(ByteBuffer b, int p) {
        if ((b.getInt(p) >>> 24) == 0x7f) {
            b.put(p + 3, (byte) id);
        }
    }

    /** A Res_value at p: a reference or an attribute reference. */
    static void value(ByteBuffer b, int p) {
        if (b.get(p + 3) == 1 || b.get(p + 3) == 2) {
            ref(b, p + 4);
        }
    }

    static void table(ByteBuffer b) {
        for (int c = b.getShort(2); c < b.limit(); c += b.getInt(c + 4)) {
            if (b.getShort(c) != 0x0200) {
                continue;   // the global string pool
            }
            b.putInt(c + 8, id);
            int end = c + b.getInt(c + 4);
            for (int t = c + b.getShort(c + 2); t < end; t += b.getInt(t + 4)) {
                if (b.getShort(t) != 0x0201) {
                    continue;   // string pools and type specs hold no references
                }
                int count = b.getInt(t + 12), entries = t + b.getInt(t + 16);
                for (int i = 0; i < count; i++) {
                    int offset = b.getInt(t + b.getShort(t + 2) + 4 * i);
                    if (offset == -1) {
                        continue;
                    }
                    int e = entries + offset;
                    if ((b.getShort(e + 2) & 1) == 0) {
                        value(b, e + b.getShort(e));
                        continue;
                    }
                    ref(b, e + 8);   // a bag: its parent, then each key (an attribute) and value
                    for (int m = 0, p = e + b.getShort(e); m < b.getInt(e + 12); m++, p += 12) {
                        ref(b, p);
                        value(b, p + 4);
                    }
                }
            }
        }
    }

    static void xml(ByteBuffer b) {
        for (int c = b.getShort(2); c < b.limit(); c += b.getInt(c + 4)) {
            int type = b.getShort(c);
            if (type == 0x0180) {   // the attribute ids of the file
                for (int p = c + 8; p < c + b.getInt(c + 4); p += 4) {
                    ref(b, p);
                }
            } else if (type == 0x0102) {   // a start tag: each attribute's typed value
                int ext = c + b.getShort(c + 2);
                for (int i = 0; i < b.getShort(ext + 12); i++) {
                    value(b, ext + b.getShort(ext + 8) + i * b.getShort(ext + 10) + 12);
                }
            } else if (type == 0x0104) {   // text
                value(b, c + b.getShort(c + 2) + 4);
            }
        }
    }
}

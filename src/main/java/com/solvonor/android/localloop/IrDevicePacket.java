/*
 * Reads an IR command from a node packet payload: byte 0 becomes the bit mask and byte 1 a 1-based
 * index into PKT_TYPE.
 */
package com.solvonor.android.localloop;

public class IrDevicePacket extends NodePacket {
    private byte bitMask;

    private PKT_TYPE type;

    /**
     * Order matters, because decoding maps payload value n to the nth constant; reordering changes
     * what incoming packets mean.
     */
    public enum PKT_TYPE {
        LEARN, PLAY, ERASE, DOWNLOAD, UPLOAD, QUERY, TERMINATE, INITIATE, TURBOUPLOAD, TURBODOWNLOAD, VIRTUAL_SCENE_DOWNLOAD
    }

    public enum APP_NOTIFY_TYPE {
        LEARNT, DELETED, QUERY, DUPLICATE, TIMEOUT, DOWNLOADED, UNSUPPORTED, INPLAYINGMODE, INLEARNMODE, DOWNLOADING, FLASHFULL, DOWNLOADEDREMOTE
    }

    public IrDevicePacket(WiznPacket other) {
        super(other);
        initPacket();
    }

    private void initPacket() {
        byte[] payload = getNodeCommandPayload();
        bitMask = payload[0];
        // A value of 1 gives LEARN and 11 gives VIRTUAL_SCENE_DOWNLOAD; 0, negatives or values
        // above 11 throw ArrayIndexOutOfBoundsException.
        type = PKT_TYPE.values()[payload[1] - 1];
    }

    public byte getBitMask() {
        return bitMask;
    }

    public PKT_TYPE getType() {
        return type;
    }

    @Override
    public String toString() {
        return super.toString() + " type: " + type;
    }
}

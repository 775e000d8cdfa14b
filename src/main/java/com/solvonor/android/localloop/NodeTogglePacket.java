/*
 * Decodes a node's toggle report from the command payload supplied by the parent class. The first
 * three payload bytes are kept as control, status and bitmask, and bytes 3 and 4 are read on
 * demand for lock events. Per-app values come from masking those bytes with an app's bit mask from
 * the known-node table for this node type, then shifting right by the app's shift. App 3 on SSD_1
 * nodes gets a level workaround.
 */
package com.solvonor.android.localloop;

import com.solvonor.android.data.KnownNodes;
import com.solvonor.android.data.enums.ReleasedNodeType;
import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.exceptions.UnKnownDeviceException;

import java.util.ArrayList;

public class NodeTogglePacket extends NodePacket {
    private char bitmask;
    private char control;
    private char status;

    public NodeTogglePacket(WiznPacket wiznPacket) {
        super(wiznPacket);
        init();
    }

    // Work around for a Node App whose control bits tell whether the device is on while the level is reported separately.
    // If the control bits are set but the level is 0, the level is reported as full strength (8).
    public static Integer getDimmerLevelWithWorkAround(char shift, int levelValue, char control, char bitmask) {
        int temp = control & bitmask;
        temp = temp < 0 ? 256 + temp : temp;
        // Example: control 0x04, mask 0x0C and shift 2 give firstBit 1, so a level of 0 is
        // reported as 8.
        int firstBit = temp >> shift;
        return firstBit > 0 && levelValue == 0 ? 8 : levelValue;
    }

    private void init() {
        // Runs once from the constructor, so the three cached fields reflect the payload at
        // construction time; a payload shorter than 3 bytes throws here.
        byte[] payload = getNodeCommandPayload();
        control = (char) (payload[0] & 0xff);
        status = (char) (payload[1] & 0xff);
        bitmask = (char) (payload[2] & 0xff);
    }

    public char getBitmask() {
        return bitmask;
    }

    public char getControl() {
        return control;
    }

    public int getLockUserId() {
        return getNodeCommandPayload()[4] & 0xff;
    }


    public char getStatus() {
        return status;
    }

    public boolean lockOpenTypeApp() {
        return getNodeCommandPayload()[3] == 5;
    }

    public boolean lockOpenTypeCard() {
        return getNodeCommandPayload()[3] == 4;
    }

    public boolean lockOpenTypeFingerPrint() {
        return getNodeCommandPayload()[3] == 3;
    }

    public boolean lockOpenTypeLocal() {
        return getNodeCommandPayload()[3] == 6;
    }

    public boolean lockOpenTypePin() {
        return getNodeCommandPayload()[3] == 1;
    }

    public int nodeAction(NodeApp nodeApp) {
        char shift = nodeApp.getShiftBy();
        // Example: status 0x0C, bitmask 0x0F, app mask 0x0C and shift 2 give 0x0C >> 2 = 3.
        int temp = status & bitmask & nodeApp.getBitMask();
        temp = temp < 0 ? 256 + temp : temp;
        int value = (temp) >> shift;
        // Level work around for app id 3 on SSD_1 nodes
        if(getNodeType() == ReleasedNodeType.SSD_1 && nodeApp.getAddress() == 3) {
            value = getDimmerLevelWithWorkAround(shift, value, control, (char) (bitmask & nodeApp.getBitMask()));
        }
        return value;
    }

    public NodeApp nodeApp(Byte appId) {
        ArrayList<NodeApp> candidates = KnownNodes.knownNodeApps.get(ReleasedNodeType.values()[getNodeTypeId()].name());
        for (NodeApp candidate : candidates) {
            if (candidate.getAddress() == appId) {
                return candidate;
            }
        }
        return null;
    }

    public int nodeAppCurrentControl(byte appId) {
        // Only the packet bitmask is applied here, not the app's own mask, so set bits belonging
        // to apps above this one stay in the shifted result.
        int temp = control & bitmask;
        temp = temp < 0 ? 256 + temp : temp;
        return temp >> nodeApp(appId).getShiftBy();
    }

    public ArrayList<Byte> nodeAppIds() throws UnKnownDeviceException {
        ArrayList<NodeApp> deviceApps = KnownNodes.knownNodeApps.get(ReleasedNodeType.values()[getNodeTypeId()].name());
        if (deviceApps == null) {
            throw new UnKnownDeviceException();
        }
        ArrayList<Byte> appIds = new ArrayList<>();
        for (NodeApp nodeApp : deviceApps) {
            // An app is listed only when all of its mask bits are set in the packet bitmask; app
            // mask 0x0C with bitmask 0x04 is skipped.
            if ((nodeApp.getBitMask() & bitmask) == nodeApp.getBitMask()) {
                appIds.add(nodeApp.getAddress());
            }
        }
        return appIds;
    }
}

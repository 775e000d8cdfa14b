/*
 * Decodes an energy reading from the node command payload of a copied NodePacket when the
 * payload's first byte is 5, building an EnergyMeteringData stamped with the decode time; for any
 * other first byte getEnergyData returns null.
 */
package com.solvonor.android.localloop;

import com.solvonor.android.data.objects.EnergyMeteringData;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class EnergyMeteringPacket extends NodePacket {
    private EnergyMeteringData energyData;

    public EnergyMeteringPacket(NodePacket other) {
        super(other);
        initData();
    }

    private void initData() {
        byte[] payload = getNodeCommandPayload();
        // The payload needs at least 12 bytes or the reads at index 10 and 11 throw; floats are
        // little-endian at bytes 2–5, 6–9, 12–15 and 16–19, and copyOfRange zero-fills any of them
        // past the end.
        if (payload[0] == 5) {
            float voltage = ByteBuffer.wrap(Arrays.copyOfRange(payload, 2, 6)).order(ByteOrder.LITTLE_ENDIAN).getFloat();
            float current = ByteBuffer.wrap(Arrays.copyOfRange(payload, 6, 10)).order(ByteOrder.LITTLE_ENDIAN).getFloat();
            // The signed byte is divided by 2, so 50 gives 25.0; the frequency below divides by
            // 100 instead, so 50 there gives 0.5.
            float powerFactor = (float) payload[10] / 2.0f;
            float frequency = (float) payload[11] / 100.0f;

            float activePower = ByteBuffer.wrap(Arrays.copyOfRange(payload, 12, 16)).order(ByteOrder.LITTLE_ENDIAN).getFloat();
            float reactivePower = ByteBuffer.wrap(Arrays.copyOfRange(payload, 16, 20)).order(ByteOrder.LITTLE_ENDIAN).getFloat();

            energyData = new EnergyMeteringData(System.currentTimeMillis(),voltage,current,powerFactor,frequency,activePower,reactivePower,0f);
            System.out.println(energyData);
        }
    }

    public EnergyMeteringData getEnergyData() {
        return energyData;
    }
}

package com.solvonor.android.data.enums;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EnumMappingTest {

    /** Message kinds from the hub and the cloud map by exact constant name; anything else is UNKNOWN. */
    @Test
    public void nodeDataTypeMapsNamesAndFallsBackToUnknown() {
        assertEquals(NodeDataType.HUB_WIFI_SLOT_CHANGED, NodeDataType.valueFromString("HUB_WIFI_SLOT_CHANGED"));
        assertEquals(NodeDataType.UNKNOWN, NodeDataType.valueFromString("event"));
        assertEquals(NodeDataType.UNKNOWN, NodeDataType.valueFromString(null));
    }

    /** The appliance spinner shows "Unknown" first, so a type's position is its ordinal plus one. */
    @Test
    public void applianceSpinnerPositionIsOrdinalPlusOne() {
        List<String> names = ApplianceType.getAllApplianceTypesForSpinner();
        assertEquals("Unknown", names.get(0));
        assertEquals(ApplianceType.values().length + 1, names.size());
        assertEquals("Water Heater", names.get(ApplianceType.GEYSER.ordinal() + 1));
    }
}

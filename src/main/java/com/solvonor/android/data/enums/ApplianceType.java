/*
 * Lists the appliance kinds. Each gives one or more display names, and the first name is the one
 * used when building the spinner choices.
 */
package com.solvonor.android.data.enums;

import java.util.ArrayList;

public enum ApplianceType {
    LIGHT {
        @Override
        public String[] userReadableNames() { return new String[]{"Light"}; }
    },
    FAN {
        @Override
        public String[] userReadableNames() { return new String[]{"Fan"}; }
    },
    GEYSER {
        @Override
        public String[] userReadableNames() { return new String[]{"Water Heater", "Geyser", "Heater"}; }
    },
    AIR_CONDITIONER {
        @Override
        public String[] userReadableNames() { return new String[]{"Air Conditioner", "AC", "Cooler"}; }
    },
    WASHING_MACHINE {
        @Override
        public String[] userReadableNames() { return new String[]{"Washing Machine"}; }
    },
    REFRIGERATOR {
        @Override
        public String[] userReadableNames() { return new String[]{"Refrigerator", "Fridge"}; }
    }
    ;

    /**
     * Element 0 is the primary name; the later entries are alternatives, for example "Fridge" for
     * REFRIGERATOR.
     */
    public abstract String[] userReadableNames();

    /**
     * Returns "Unknown" at index 0 followed by each constant's first name in declaration order.
     * Position i therefore matches values()[i - 1]; for example, position 1 is "Light" and
     * position 6 is "Refrigerator".
     */
    public static ArrayList<String> getAllApplianceTypesForSpinner() {
        ApplianceType[] types = ApplianceType.values();
        // The capacity is sized for the constants plus the "Unknown" entry.
        ArrayList<String> list = new ArrayList<>(types.length + 1);
        list.add("Unknown");
        for (ApplianceType type: types) {
            list.add(type.userReadableNames()[0]);
        }

        return list;
    }
}

/*
 * Lists the kinds of device or app the code knows about. Each constant must supply a drawable
 * resource id for its default picture and a display label. The boolean predicates return false by
 * default and are overridden only by the constants that need true. isRingingApp and isSensor work
 * out their answers from constant identity and the other predicates, so changing one override can
 * change their results too.
 */
package com.solvonor.android.data.enums;

import com.norletra.android.R;

public enum AppType {
    /**
     * The label and picture are fixed per constant; nothing here depends on runtime state.
     */
    PLUG {
        @Override
        public int defaultPic() {
            return R.drawable.ic_6ampplug_2d;
        }

        @Override
        public String getUserReadableName() {
            return "Plug";
        }
    },
    PLUG16 {
        @Override
        public int defaultPic() {
            return R.drawable.ic_16ampplug_2d;
        }

        @Override
        public String getUserReadableName() {
            return "High Load Plug";
        }
    },
    /**
     * SWITCH, DOUBLE_SWITCH and RELAY_SWITCH all return the label "Switch", so the label alone
     * cannot tell these constants apart.
     */
    SWITCH {
        @Override
        public int defaultPic() {
            return R.drawable.ic_type_sketch_in_wall_2d;
        }

        @Override
        public String getUserReadableName() {
            return "Switch";
        }
    },
    BUZZER {
        @Override
        public int defaultPic() {
            return R.drawable.ic_type_sketch_tag_2d;
        }

        @Override
        public String getUserReadableName() {
            return "Buzzer";
        }
    },
    /**
     * This is the only constant that overrides isDoorSensor, which is what makes isSensor true for
     * it.
     */
    DOOR_SENSOR {
        @Override
        public int defaultPic() {
            return R.drawable.asset_door2_on;
        }

        @Override
        public String getUserReadableName() {
            return "Door Sensor";
        }

        @Override
        public boolean isDoorSensor() {
            return true;
        }
    },
    PRESS_SWITCH {
        @Override
        public int defaultPic() {
            return R.drawable.ic_type_sketch_tag_2d;
        }

        @Override
        public String getUserReadableName() {
            return "Press Switch";
        }
    },
    /**
     * It has no predicate overrides, so isSensor is false for it even though it is named a sensor.
     */
    PRESENCE_SENSOR {
        @Override
        public int defaultPic() {
            return R.drawable.ic_type_sketch_tag_2d;
        }

        @Override
        public String getUserReadableName() {
            return "Presence Sensor";
        }
    },
    /**
     * This is the only constant with isMotionSensor true; UNOCCUPANCY_DETECTOR shares a motion
     * picture but not this flag.
     */
    MOTION_DETECTOR {
        @Override
        public int defaultPic() {
            return R.drawable.asset_motion_sensor2_on;
        }

        @Override
        public String getUserReadableName() {
            return "Motion Sensor";
        }

        @Override
        public boolean isMotionSensor() {
            return true;
        }
    },
    /**
     * Together with BUZZER, it is one of the two constants for which isRingingApp returns true.
     */
    PANIC_BUZZER {
        @Override
        public int defaultPic() {
            return R.drawable.ic_panic_buzzer_2d;
        }

        @Override
        public String getUserReadableName() {
            return "Panic Alarm";
        }
    },
    DOUBLE_SWITCH {
        @Override
        public int defaultPic() {
            return R.drawable.ic_type_sketch_in_wall_2d;
        }

        @Override
        public String getUserReadableName() {
            return "Switch";
        }
    },
    /**
     * It reuses PLUG's drawable, so a default picture does not identify a type.
     */
    SECURITY_CAMERA {
        @Override
        public int defaultPic() {
            return R.drawable.ic_6ampplug_2d;
        }

        @Override
        public String getUserReadableName() {
            return "Security Camera";
        }
    },
    /**
     * It returns false from isMotionSensor and isSensor, unlike MOTION_DETECTOR.
     */
    UNOCCUPANCY_DETECTOR {
        @Override
        public int defaultPic() {
            return R.drawable.ic_motion_sensor_2d;
        }

        @Override
        public String getUserReadableName() {
            return "Unoccupancy Sensor";
        }
    },
    VIBRATION_DETECTOR {
        @Override
        public int defaultPic() {
            return R.drawable.ic_type_sketch_tag_2d;
        }

        @Override
        public String getUserReadableName() {
            return "Vibration Sensor";
        }
    },
    DIMMER {
        @Override
        public int defaultPic() {
            return R.drawable.ic_sketch_dimmer_1;
        }

        @Override
        public String getUserReadableName() {
            return "Dimmer";
        }
    },
    DISPLACEMENT_SENSOR {
        @Override
        public int defaultPic() {
            return R.drawable.ic_type_sketch_tag_2d;
        }

        @Override
        public String getUserReadableName() {
            return "Displacement Sensor";
        }
    },
    /**
     * It shows as "Remote". It is one of the ten constants that return true from
     * isNonATurnOffableDevice; the others are MOTOR_CONTROLLER, GATE_CONTROLLER,
     * AIR_QUALITY_MONITOR, DOS_1, REPEATER, ENERGY_METER, VDP, FLOW_METER and LOCK_REMOTE.
     */
    IR_DEVICE {
        @Override
        public int defaultPic() {
            return R.drawable.asset_remote1_on;
        }

        @Override
        public String getUserReadableName() {
            return "Remote";
        }

        @Override
        public boolean isNonATurnOffableDevice() {
            return true;
        }
    },
    MOTOR_CONTROLLER {
        @Override
        public int defaultPic() {
            return R.drawable.asset_curtain;
        }

        @Override
        public String getUserReadableName() {
            return "Motor Controller";
        }

        @Override
        public boolean isNonATurnOffableDevice() {
            return true;
        }
    },
    /**
     * This is the only constant with isLockApp true; LOCK_REMOTE shares its picture but returns
     * false.
     */
    LOCK_CONTROLLER {
        @Override
        public int defaultPic() {
            return R.drawable.ic_door_knob1;
        }

        @Override
        public String getUserReadableName() {
            return "Lock";
        }

        @Override
        public boolean isLockApp() { return true; }
    },
    GATE_CONTROLLER {
        @Override
        public int defaultPic() {
            return R.drawable.ic_type_sketch_in_wall_2d;
        }

        @Override
        public String getUserReadableName() {
            return "Gate Controller";
        }

        @Override
        public boolean isNonATurnOffableDevice() {
            return true;
        }
    },
    S16 {
        @Override
        public int defaultPic() {
            return R.drawable.ic_type_sketch_in_wall_2d;
        }

        @Override
        public String getUserReadableName() {
            return "High Load Switch";
        }
    },
    RGB {
        @Override
        public int defaultPic() {
            return R.drawable.ic_hardware_inwall_led_controller;
        }

        @Override
        public String getUserReadableName() {
            return "LED Controller";
        }
    },
    SENSOR_CONTROLLER {
        @Override
        public int defaultPic() {
            return R.drawable.asset_motion_sensor2;
        }

        @Override
        public String getUserReadableName() {
            return "Sensor Monitor";
        }
    },
    /**
     * It returns resource id 0, which is Android's null resource id (Resources.ID_NULL), so no
     * drawable is named for it.
     */
    AIR_QUALITY_MONITOR {
        @Override
        public int defaultPic() {
            return 0;
        }

        @Override
        public String getUserReadableName() {
            return "Air Quality Monitor";
        }

        @Override
        public boolean isNonATurnOffableDevice() {
            return true;
        }
    },
    RELAY_SWITCH {
        @Override
        public int defaultPic() {
            return R.drawable.ic_type_sketch_in_wall_2d;
        }

        @Override
        public String getUserReadableName() {
            return "Switch";
        }
    },
    DOS_1 {
        @Override
        public int defaultPic() {
            return R.drawable.ic_type_sketch_in_wall_2d;
        }

        @Override
        public String getUserReadableName() {
            return "DOS Controller";
        }

        @Override
        public boolean isNonATurnOffableDevice() {
            return true;
        }
    },
    REPEATER {
        @Override
        public int defaultPic() {
            return R.drawable.ic_type_sketch_in_wall_2d;
        }

        @Override
        public String getUserReadableName() {
            return "Repeater";
        }

        @Override
        public boolean isNonATurnOffableDevice() {
            return true;
        }
    },
    ENERGY_METER {
        @Override
        public int defaultPic() {
            return R.drawable.ic_type_sketch_in_wall_2d;
        }

        @Override
        public String getUserReadableName() {
            return "Energy Meter";
        }

        @Override
        public boolean isNonATurnOffableDevice() {
            return true;
        }
    },
    MODBUS_CONTROLLER {
        @Override
        public int defaultPic() {
            return R.drawable.ic_type_sketch_in_wall_2d;
        }

        @Override
        public String getUserReadableName() {
            return "Modbus Controller";
        }
    },
    /**
     * It is the one constant counted by isSensor through an identity check rather than an
     * overridden predicate. Its default picture is the same one PANIC_BUZZER uses.
     */
    TEMP_HUMIDITY_SENSOR {
        @Override
        public int defaultPic() {
            return R.drawable.ic_panic_buzzer_2d;
        }

        @Override
        public String getUserReadableName() {
            return "Temperature Sensor";
        }
    },
    VDP {
        @Override
        public int defaultPic() {
            return R.drawable.ic_video_doorbell;
        }

        @Override
        public String getUserReadableName() {
            return "Door Bell";
        }

        @Override
        public boolean isNonATurnOffableDevice() {
            return true;
        }
    },
    FLOW_METER {
        @Override
        public int defaultPic() {
            return R.drawable.ic_type_sketch_in_wall_2d;
        }

        @Override
        public String getUserReadableName() {
            return "Flow Meter";
        }

        @Override
        public boolean isNonATurnOffableDevice() {
            return true;
        }
    },
    /**
     * The four PRO_ constants share the ic_hub_pro drawable and differ only in their labels.
     */
    PRO_POWER_SOURCE {
        @Override
        public int defaultPic() {
            return R.drawable.ic_hub_pro;
        }

        @Override
        public String getUserReadableName() {
            return "Power Source";
        }

    },
    PRO_BATTERY_STATE {
        @Override
        public int defaultPic() {
            return R.drawable.ic_hub_pro;
        }

        @Override
        public String getUserReadableName() {
            return "Battery Status";
        }

    },
    PRO_CHARGING_STATUS {
        @Override
        public int defaultPic() {
            return R.drawable.ic_hub_pro;
        }

        @Override
        public String getUserReadableName() {
            return "Charging Status";
        }

    },
    PRO_INTERNET_STATUS {
        @Override
        public int defaultPic() {
            return R.drawable.ic_hub_pro;
        }

        @Override
        public String getUserReadableName() {
            return "Internet Status";
        }

    },
    /**
     * It is labelled "LPG Sensor". It has no predicate overrides, so isSensor is false for it.
     */
    GAS_SENSOR {
        @Override
        public int defaultPic() {
            return R.drawable.asset_gas_leak1_on;
        }

        @Override
        public String getUserReadableName() {
            return "LPG Sensor";
        }
    },
    /**
     * It returns false from isLockApp, but true from isNonATurnOffableDevice.
     */
    LOCK_REMOTE {
        @Override
        public int defaultPic() {
            return R.drawable.ic_door_knob1;
        }

        @Override
        public String getUserReadableName() {
            return "Lock Remote";
        }

        @Override
        public boolean isNonATurnOffableDevice() {
            return true;
        }
    },
    /**
     * Like AIR_QUALITY_MONITOR, it gives 0 as its picture id, and isSensor is false for it.
     */
    TAMPER_SENSOR {
        @Override
        public int defaultPic() {
            return 0;
        }

        @Override
        public String getUserReadableName() {
            return "Tamper Sensor";
        }
    },


    /**
     * A trailing comma before this semicolon is legal, so a new constant can be added directly
     * above this line.
     */
    ;

    /**
     * Returns a drawable resource id, or 0 for constants with no picture.
     */
    public abstract int defaultPic();

    /**
     * Labels are not unique across constants, so do not use them as keys.
     */
    public abstract String getUserReadableName();

    /**
     * Overridden to true only by MOTION_DETECTOR.
     */
    public boolean isMotionSensor() {
        return false;
    }

    /**
     * Overridden to true by ten constants; every other constant uses this false default.
     */
    public boolean isNonATurnOffableDevice() {
        return false;
    }

    /**
     * Overridden to true only by DOOR_SENSOR.
     */
    public boolean isDoorSensor() {
        return false;
    }

    /**
     * Overridden to true only by LOCK_CONTROLLER.
     */
    public boolean isLockApp() {
        return false;
    }

    /**
     * Decided by identity, not an override, so a new ringing type must be added to this
     * expression.
     */
    public boolean isRingingApp() {
        return (this == BUZZER || this == PANIC_BUZZER);
    }

    /**
     * True for exactly three constants: DOOR_SENSOR and MOTION_DETECTOR through their predicates,
     * and TEMP_HUMIDITY_SENSOR by identity. Any other constant, such as GAS_SENSOR, gives false.
     */
    public boolean isSensor() {
        return (isDoorSensor() || isMotionSensor() || this == TEMP_HUMIDITY_SENSOR );
    }

}

/*
 * Classifies the hardware types a node can report, one constant per released type. Instance
 * methods map a constant to capability flags, a display name and three kinds of drawable resource,
 * using identity comparisons or fall-through switches. Constants not named in a given mapping get
 * false, the raw constant name, or 0. Two static helpers supply collections for screens: an
 * ordered add-screen list, rebuilt on each call and widened with extra types when App reports
 * canary mode, and a powered-type set built once and then cached. The only shared state is those
 * two static fields, and no call order is required.
 */
package com.solvonor.android.data.enums;

import androidx.annotation.DrawableRes;

import com.norletra.android.R;
import com.solvonor.android.App;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * None of the methods below depend on declaration order, since every lookup compares constants by
 * identity, so inserting a new constant between existing ones leaves their results unchanged.
 */
public enum ReleasedNodeType {
    HUB,
    PLUG,
    SWITCH,
    TAG,
    MOTION_DETECTOR,
    PANIC_BUZZER,
    DOUBLE_SWITCH,
    PLUG_16,
    SWITCH_DIMMER,
    SSD_0,
    SSS_0,
    VIBRATION_TAG,
    P_1,
    S_1,
    T_1,
    MS_1,
    PA_1,
    SS_1,
    P16_1,
    SD_1,
    SSD_1,
    SSS_1,
    ZMOTE,
    IWS_MC_1,
    IWS_YLC_1,
    IWS_YLC_2,
    IWS_GC_1,
    IWS_16A_1,
    SSS_2,
    IWS_MC_2,
    IWS_GC_2,
    IWS_2RC_1,
    IWS_RGB_1,
    T_2,
    IWS_3D_1,
    IWS_SC_AC_1,
    IR_1,
    AQ_1,
    IWS_3RC_1,

    IWS_SC_DC_1,
    IWS_1D_1,
    IW_DOS_1,
    YLM_1,
    SS_2,
    RPTR_1,
    IWS_2D_1,
    RPTR_2,
    IWS_3D_2,
    EM_1,
    LK_1,
    VDP_1,
    MBC_1,
    TEMP_H_1,
    ParamT_1,
    FM_1,
    MBC_2,
    PULSE_EM,
    IWS_TD_1,
    DC_4S_1,
    DLR_1,
    GLD_1,
    T_3;

    /**
     * Filled on the first getPoweredNodeTypes call and then returned to every caller as the same
     * mutable instance, so an add or remove made by one caller is seen by all later ones.
     */
    private static HashSet<ReleasedNodeType> poweredNodes;
    /**
     * Replaced with a fresh list on each getOrderOfDeviceForAddScreen call, so it holds only the
     * most recently built list, which is the same object that call returned.
     */
    private static ArrayList<ReleasedNodeType> devicesOrder;

    /**
     * Returns the add-screen order as an array, with MBC_1, EM_1, LK_1 and VDP_1 appended at the
     * end in canary mode. For example, a normal build yields 25 types from SSS_2 to GLD_1, and a
     * canary build yields 29 ending with VDP_1. App.getInstance() is dereferenced unconditionally,
     * so it must be available when this runs.
     */
    public static ReleasedNodeType[] getAllReleaseTypesForNodeConfiguration() {
        ReleasedNodeType[] types = ReleasedNodeType.values();
        ArrayList<ReleasedNodeType> list = ReleasedNodeType.getOrderOfDeviceForAddScreen();
        // Repeated calls do not pile up copies of the four extras, because
        // getOrderOfDeviceForAddScreen builds a new list every time.
        if (App.getInstance().isCanary()) {
            list.add(MBC_1);
            list.add(EM_1);
            list.add(LK_1);
            list.add(VDP_1);
        }
        // A zero-length array lets toArray allocate one of the exact size, so the result length
        // always equals the list size.
        return list.toArray(new ReleasedNodeType[0]);
    }


    /**
     * Builds the 25 types offered when adding a device, in display order with SSS_2 first and
     * GLD_1 last. A caller may append to the returned list, as
     * getAllReleaseTypesForNodeConfiguration does, without changing what the next call returns,
     * because each call starts again from a new list.
     */
    public static ArrayList<ReleasedNodeType> getOrderOfDeviceForAddScreen() {
        devicesOrder = new ArrayList<>();
        devicesOrder.add(SSS_2);
        devicesOrder.add(IWS_3D_2);
        devicesOrder.add(IWS_16A_1);
        devicesOrder.add(IR_1);
        devicesOrder.add(IWS_MC_2);
        devicesOrder.add(IWS_GC_2);
        devicesOrder.add(MS_1);
        devicesOrder.add(T_2);
        devicesOrder.add(IWS_RGB_1);
        devicesOrder.add(SS_2);
        devicesOrder.add(IWS_2D_1);
        devicesOrder.add(YLM_1);
        devicesOrder.add(IWS_2RC_1);
        devicesOrder.add(IWS_3RC_1);
        devicesOrder.add(IWS_1D_1);
        devicesOrder.add(IWS_SC_AC_1);
        devicesOrder.add(IWS_SC_DC_1);
        devicesOrder.add(PA_1);
        devicesOrder.add(RPTR_2);
        devicesOrder.add(P_1);
        devicesOrder.add(P16_1);
        devicesOrder.add(IWS_YLC_2);
        devicesOrder.add(SSD_1);
        devicesOrder.add(IWS_TD_1);
        devicesOrder.add(GLD_1);
        return devicesOrder;
    }

    /**
     * Returns a set of 26 types, HUB and ZMOTE among them. The set is created on the first call
     * and the same instance is returned afterwards. Membership uses HashSet lookup, so contains()
     * on a constant is constant time. The set is defined separately from isBatteryPowered and
     * canBeRepeater.
     */
    public static HashSet<ReleasedNodeType> getPoweredNodeTypes() {
        if (ReleasedNodeType.poweredNodes == null) {
            ReleasedNodeType.poweredNodes = new HashSet<>();
            ReleasedNodeType.poweredNodes.add(PLUG);
            ReleasedNodeType.poweredNodes.add(SWITCH);
            ReleasedNodeType.poweredNodes.add(DOUBLE_SWITCH);
            ReleasedNodeType.poweredNodes.add(PLUG_16);
            ReleasedNodeType.poweredNodes.add(SWITCH_DIMMER);
            ReleasedNodeType.poweredNodes.add(SSS_0);
            ReleasedNodeType.poweredNodes.add(P_1);
            ReleasedNodeType.poweredNodes.add(S_1);
            ReleasedNodeType.poweredNodes.add(SS_1);
            ReleasedNodeType.poweredNodes.add(P16_1);
            ReleasedNodeType.poweredNodes.add(SD_1);
            ReleasedNodeType.poweredNodes.add(SSD_1);
            ReleasedNodeType.poweredNodes.add(SSS_1);
            ReleasedNodeType.poweredNodes.add(HUB);
            ReleasedNodeType.poweredNodes.add(ZMOTE);
            ReleasedNodeType.poweredNodes.add(IWS_MC_1);
            ReleasedNodeType.poweredNodes.add(IWS_YLC_1);
            ReleasedNodeType.poweredNodes.add(IWS_YLC_2);
            ReleasedNodeType.poweredNodes.add(IWS_2RC_1);
            ReleasedNodeType.poweredNodes.add(IWS_3RC_1);
            ReleasedNodeType.poweredNodes.add(IWS_3D_1);
            ReleasedNodeType.poweredNodes.add(IWS_3D_2);
            ReleasedNodeType.poweredNodes.add(IWS_2D_1);
            ReleasedNodeType.poweredNodes.add(IWS_1D_1);
            ReleasedNodeType.poweredNodes.add(IW_DOS_1);
            ReleasedNodeType.poweredNodes.add(SS_2);
        }
        return ReleasedNodeType.poweredNodes;
    }


    /**
     * True for exactly these 15 constants, tested by identity; every other constant returns false.
     */
    public boolean canBeRepeater() {
        return this == SSS_2 || this == IWS_GC_2 || this == IWS_GC_1 || this == IWS_3D_1 || this == IWS_3D_2 || this == IWS_1D_1 || this == SSS_1 || this == P_1 || this == P16_1 || this == IWS_16A_1 || this == IWS_YLC_2 || this == IWS_RGB_1 || this == IW_DOS_1 || this == SS_2 || this == RPTR_1;
    }


    /**
     * True for these 11 constants, for example MS_1, T_3 and GLD_1; any other constant, HUB
     * included, returns false.
     */
    public boolean isBatteryPowered() {
        return this == MS_1 || this == T_1 || this == T_3 || this == PA_1 || this == T_2 || this == IWS_SC_DC_1 || this == IR_1 || this == IWS_YLC_2 || this == YLM_1 || this == DLR_1 || this == GLD_1;
    }

    /**
     * The 20 listed cases fall through to a single return true; any other constant, for example
     * P_1 or IR_1, reaches default and returns false.
     */
    public boolean isInWall() {
        switch (this) {
            case SSD_1:
            case SSS_1:
            case SSS_2:
            case IWS_YLC_1:
            case IWS_YLC_2:
            case IWS_GC_1:
            case IWS_MC_1:
            case IWS_1D_1:
            case IW_DOS_1:
            case IWS_GC_2:
            case IWS_MC_2:
            case IWS_RGB_1:
            case IWS_SC_AC_1:
            case IWS_2RC_1:
            case IWS_3D_1:
            case IWS_16A_1:
            case IWS_3D_2:
            case SS_2:
            case IWS_2D_1:
            case IWS_TD_1:
                return true;
            default:
                return false;
        }
    }


    /**
     * Groups constants through fall-through cases so that each group shares one product image. HUB
     * and unlisted constants such as T_3, EM_1 or AQ_1 give 0, which Android never assigns as a
     * real resource ID.
     */
    @DrawableRes
    public int getDrawableResource() {
        int resId;
        switch (this) {
            case HUB:
                resId = 0;
                break;
            case PLUG:
            case P_1:
                resId = R.drawable.ic_20_smart_plug_6a;
                break;
            case TAG:
            case T_1:
            case VIBRATION_TAG:
            case T_2:
                resId = R.drawable.ic_08_door_sensor;
                break;
            case MOTION_DETECTOR:
            case MS_1:
                resId = R.drawable.ic_07_motion_sensor;
                break;
            case PANIC_BUZZER:
            case PA_1:
                resId = R.drawable.ic_18_panic_alarm;
                break;
            // These 20 types share the generic in-wall image, while IWS_16A_1 and IWS_3D_2 get
            // their own images in the next two cases.
            case SWITCH_DIMMER:
            case SD_1:
            case SSD_1:
            case SSS_1:
            case SSS_2:
            case IWS_YLC_1:
            case SSS_0:
            case IWS_YLC_2:
            case SSD_0:
            case LK_1:
            case IWS_GC_1:
            case IWS_MC_1:
            case IWS_1D_1:
            case IW_DOS_1:
            case IWS_GC_2:
            case IWS_MC_2:
            case IWS_RGB_1:
            case IWS_SC_AC_1:
            case IWS_2RC_1:
            case IWS_3D_1:
                resId = R.drawable.ic_node_fv_inwall;
                break;
            case IWS_16A_1:
                resId = R.drawable.ic_03_in_wall_16a_switch;
                break;
            case IWS_3D_2:
                resId = R.drawable.ic_02_in_wall_triple_dimmer;
                break;
            // The repeaters RPTR_1 and RPTR_2 show the dual-switch image here, whereas
            // getStaticDrawableResource gives them a separate repeater image.
            case DOUBLE_SWITCH:
            case SS_1:
            case SS_2:
            case IWS_2D_1:
            case IWS_TD_1:
            case RPTR_1:
            case RPTR_2:
                resId = R.drawable.ic_10_in_wall_dual_switch;
                break;
            case PLUG_16:
            case P16_1:
                resId = R.drawable.ic_21_smart_plug_16a;
                break;
            case ZMOTE:
                resId = R.drawable.ic_hardware_zmote;
                break;
            case IWS_SC_DC_1:
            case FM_1:
                resId = R.drawable.ic_17_sensor_monitor_lv;
                break;
            case GLD_1:
                resId = R.drawable.ic_lpg_sensor_pic;
                break;
            case IR_1:
                resId = R.drawable.ic_04_ir_controller;
                break;
            case YLM_1:
                resId = R.drawable.ic_12_lock_module_b;
                break;
            default:
                resId = 0;
                break;
        }
        return resId;
    }

    /**
     * Starts from the constant's own name() and overwrites it for each mapped group, so several
     * constants can share one label; for example, SS_1, SS_2 and DOUBLE_SWITCH all read In-Wall
     * Dual Switch. Constants that reach default, such as HUB, SWITCH or MBC_1, keep the raw
     * constant name.
     */
    public String getName() {
        String name = name();
        switch (this) {
            case TAG:
            case T_1:
                name = "TAG";
                break;
            case PLUG:
            case P_1:
                name = "Smart Plug 6A";
                break;
            case PLUG_16:
            case P16_1:
                name = "Smart Plug 16A";
                break;
            case SSD_0:
            case SSD_1:
                name = "In-Wall Dual Switch + Dimmer";
                break;
            case SSS_0:
            case SSS_1:
            case SSS_2:
                name = "In-Wall Triple Switch";
                break;
            case IWS_YLC_1:
            case IWS_YLC_2:
                name = "Yale Lock Controller";
                break;
            case LK_1:
                name = "eGlu Lock";
                break;
            case IWS_GC_1:
            case IWS_GC_2:
                name = "Gate Controller";
                break;
            case IWS_MC_1:
            case IWS_MC_2:
                name = "Curtain Controller";
                break;
            case IWS_1D_1:
                name = "In-wall High Power Dimmer";
                break;
            case IW_DOS_1:
                name = "Direct Online Starter";
                break;
            case IWS_RGB_1:
                name = "RGB Light Controller";
                break;
            case IWS_SC_AC_1:
                name = "Sensor Monitor HV";
                break;
            case IWS_2RC_1:
                name = "Dual Relay Controller";
                break;
            case IWS_3RC_1:
                name = "Triple Relay Controller";
                break;
            case IWS_3D_1:
            case IWS_3D_2:
                name = "In-wall Triple Dimmer";
                break;
            case IWS_16A_1:
                name = "In-wall 16A Switch";
                break;
            case SS_1:
            case SS_2:
                name = "In-Wall Dual Switch";
                break;
            case DOUBLE_SWITCH:
                name = "In-Wall Dual Switch";
                break;
            case IWS_2D_1:
                name = "In-wall Dual Dimmer";
                break;
            case IWS_TD_1:
                name = "Tunable Dimmer";
                break;
            case RPTR_1:
            case RPTR_2:
                name = "Repeater";
                break;
            case ZMOTE:
                name = "Universal IR Remote";
                break;
            case IWS_SC_DC_1:
                name = "Sensor Monitor LV";
                break;
            case IR_1:
                name = "IR Controller";
                break;
            case YLM_1:
                name = "Yale Lock Module";
                break;
            case GLD_1:
                name = "LPG Sensor";
                break;
            case FM_1:
                name = "Flow Meter";
                break;
            case MOTION_DETECTOR:
            case MS_1:
                name = "Motion Sensor";
                break;
            case PANIC_BUZZER:
            case PA_1:
                name = "Panic Alarm";
                break;
            case T_2:
            case T_3:
                name = "Door Sensor";
                break;
            case EM_1:
                name = "eGlu Energy Meter";
                break;
            case VDP_1:
                name = "Video Door Phone (SIP)";
                break;
            case AQ_1:
                name = "Air Quality Monitor";
                break;
            case DLR_1:
                name = "Door Lock Remote";
                break;
            // replaceAll takes a regex, but an underscore has no special meaning in one, so each
            // underscore becomes a space: SWITCH_DIMMER reads SWITCH DIMMER and VIBRATION_TAG
            // reads VIBRATION TAG.
            case SWITCH_DIMMER:
            case VIBRATION_TAG:
                name = name().replaceAll("_", " ");
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * True for seven constants compared by identity: MS_1, T_1, T_2, T_3, AQ_1, IWS_SC_AC_1 and
     * LK_1. Others, such as PA_1 and GLD_1, return false.
     */
    public boolean isSecuritySensor() {
        return this == MS_1 || this == T_1 || this == T_2 || this == T_3 || this == AQ_1 || this == IWS_SC_AC_1 || this == LK_1;
    }

    /**
     * Maps constants to their button-view drawables, grouped by housing. SS_1 and SS_2 are listed
     * apart from DOUBLE_SWITCH and the repeaters but resolve to the same box C image. ZMOTE reuses
     * the drawable that getDrawableResource returns. VDP_1 gets an image here while
     * getDrawableResource gives it 0. HUB, SWITCH, GLD_1 and other unlisted constants give 0.
     */
    @DrawableRes
    public int getComissionButtonImage() {
        int resId;
        switch (this) {
            case HUB:
                resId = 0;
                break;
            case PLUG:
            case P_1:
                resId = R.drawable.ic_20_smart_plug_6abutton_view;
                break;
            case SS_1:
            case SS_2:
                resId = R.drawable.ic_10_11_19_iws_box_c_button_view;
                break;
            case TAG:
            case T_1:
            case T_2:
            case T_3:
                resId = R.drawable.ic_08_door_sensor_button_view;
                break;
            case MOTION_DETECTOR:
            case MS_1:
                resId = R.drawable.ic_07_motion_sensor_button_view;
                break;
            case PA_1:
            case PANIC_BUZZER:
                resId = R.drawable.ic_18_panic_alarm_button_view;
                break;
            case SSD_0:
            case SSD_1:
            case SSS_0:
            case SSS_1:
            case SSS_2:
            case IWS_YLC_1:
            case IWS_YLC_2:
            case LK_1:
            case IWS_GC_1:
            case IWS_MC_1:
            case IWS_1D_1:
            case IW_DOS_1:
            case IWS_GC_2:
            case IWS_MC_2:
            case IWS_RGB_1:
            case IWS_SC_AC_1:
            case IWS_2RC_1:
            case IWS_3RC_1:
            case EM_1:
                resId = R.drawable.ic_01_06_14_iws_box_a_button_view;
                break;
            case IWS_3D_1:
            case IWS_3D_2:
                resId = R.drawable.ic_02_15_iws_box_d_button_view;
                break;
            case IWS_16A_1:
                resId = R.drawable.ic_03_iws_16a_button_view;
                break;
            case DOUBLE_SWITCH:
            case IWS_2D_1:
            case IWS_TD_1:
            case RPTR_1:
            case RPTR_2:
                resId = R.drawable.ic_10_11_19_iws_box_c_button_view;
                break;
            case PLUG_16:
            case P16_1:
                resId = R.drawable.ic_21_smart_plug_16abutton_view;
                break;
            case ZMOTE:
                resId = R.drawable.ic_hardware_zmote;
                break;
            case IWS_SC_DC_1:
                resId = R.drawable.ic_17_sensor_monitor_lv_button_view;
                break;
            case IR_1:
                resId = R.drawable.ic_04_ir_controller_button_view;
                break;
            case YLM_1:
                resId = R.drawable.ic_12_lock_module_install_view_black;
                break;
            case VDP_1:
                resId = R.drawable.ic_24_vdp;
                break;
            default:
                resId = 0;
                break;
        }
        return resId;

    }

    /**
     * Resolves more constants than getDrawableResource: HUB, T_3, VDP_1, EM_1 and IWS_3RC_1 get
     * images here but 0 there. The large in-wall group shows the triple-switch image rather than
     * the generic in-wall one.
     */
    @DrawableRes
    public int getStaticDrawableResource() {
        int resId;
        switch (this) {
            case HUB:
                resId = R.drawable.ic_static_hub;
                break;
            case PLUG:
            case P_1:
                resId = R.drawable.ic_20_smart_plug_6a;
                break;
            case TAG:
            case T_1:
            case VIBRATION_TAG:
            case T_2:
            case T_3:
                resId = R.drawable.ic_08_door_sensor;
                break;
            case MOTION_DETECTOR:
            case MS_1:
                resId = R.drawable.ic_07_motion_sensor;
                break;
            case PANIC_BUZZER:
            case PA_1:
                resId = R.drawable.ic_18_panic_alarm;
                break;
            // DOUBLE_SWITCH, SS_1 and IWS_TD_1 join the triple-switch image here, while SS_2 and
            // IWS_2D_1 keep distinct images below.
            case SWITCH_DIMMER:
            case SD_1:
            case SSD_0:
            case SSD_1:
            case SSS_0:
            case SSS_1:
            case SSS_2:
            case IWS_YLC_1:
            case IWS_YLC_2:
            case LK_1:
            case IWS_GC_1:
            case IWS_MC_1:
            case IWS_1D_1:
            case IW_DOS_1:
            case IWS_GC_2:
            case IWS_MC_2:
            case IWS_RGB_1:
            case IWS_SC_AC_1:
            case IWS_2RC_1:
            case IWS_3D_1:
            case DOUBLE_SWITCH:
            case SS_1:
            case IWS_TD_1:
            case IWS_3RC_1:
            case EM_1:
                resId = R.drawable.ic_01_in_wall_triple_switch;
                break;

            case IWS_16A_1:
                resId = R.drawable.ic_03_in_wall_16a_switch;
                break;
            case IWS_3D_2:
                resId = R.drawable.ic_02_in_wall_triple_dimmer;
                break;
            case SS_2:
                resId = R.drawable.ic_10_in_wall_dual_switch;
                break;
            case IWS_2D_1:
                resId = R.drawable.ic_11_in_wall_dual_dimmer;
                break;
            case RPTR_1:
            case RPTR_2:
                resId = R.drawable.ic_19_repeater;
                break;
            case PLUG_16:
            case P16_1:
                resId = R.drawable.ic_21_smart_plug_16a;
                break;
            case ZMOTE:
                resId = R.drawable.products_graphics_zmote;
                break;
            case IWS_SC_DC_1:
            case FM_1:
                resId = R.drawable.ic_17_sensor_monitor_lv;
                break;
            case GLD_1:
                resId = R.drawable.ic_lpg_sensor_pic;
                break;
            case IR_1:
                resId = R.drawable.ic_04_ir_controller;
                break;
            case YLM_1:
                resId = R.drawable.ic_12_lock_module_b;
                break;
            case VDP_1:
                resId = R.drawable.ic_24_vdp;
                break;
            // Unlisted constants, for example SWITCH, AQ_1, MBC_1 and DLR_1, fall here and give 0.
            default:
                resId = 0;
                break;
        }
        return resId;
    }

    /**
     * Only IWS_SC_AC_1 qualifies; IWS_SC_DC_1, which getName labels Sensor Monitor LV, returns
     * false.
     */
    public boolean isSensorController() {
        return this == IWS_SC_AC_1;
    }

}

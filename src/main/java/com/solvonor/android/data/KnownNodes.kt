/*
 * Builds, once per process, a catalogue that maps each released node type's enum name to the
 * NodeApp entries the node exposes: address, app type, bit mask and shift, operations, possible
 * statuses and settings. The object's init block fills the map in three steps: the hub, then the
 * older node types, then the V1 types. Each add function builds its list from shared factories
 * such as getSimpleApp, getTriggerApp and getLockApp, adjusts the result, and usually sets
 * address, type and UI visibility with setId. When two add functions write the same key, the later
 * call wins, so the call order matters. Callers read through get and getNodeApps, which return the
 * stored lists themselves, or through getBasic, which returns detached copies without operations,
 * statuses or settings.
 */
package com.solvonor.android.data

import com.google.common.collect.Lists
import com.google.gson.Gson
import com.solvonor.android.data.enums.AppType
import com.solvonor.android.data.enums.ReleasedNodeType
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.data.objects.Operation
import com.solvonor.android.data.objects.Setting
import com.solvonor.android.data.objects.Status
import timber.log.Timber

/**
 * The Kotlin object's init block runs once, on first access, so the map is fully filled before
 * get, getBasic or getNodeApps can read it.
 */
object KnownNodes {

    /**
     * ZERO and ONE are the chars with codes 0 and 1, not the digits '0' and '1'. They are passed
     * as bit masks and shift counts, which NodeApp stores as Char.
     */
    private const val ZERO = 0.toChar()
    private const val ONE = 1.toChar()

    /**
     * JvmField exposes this to Java as a plain static field. Every reader in this object
     * dereferences it with !!, so it must stay non-null, and keys are ReleasedNodeType enum names.
     */
    @kotlin.jvm.JvmField
    @Transient
    var knownNodeApps: HashMap<String, ArrayList<NodeApp>>? = HashMap()

    /**
     * All three steps write distinct keys, except inside addV1Apps, where addRc1 and add2Rc1 both
     * write IWS_2RC_1.
     */
    init {
        addHub()
        addOlderApps()
        addV1Apps()
    }

    /**
     * Two relay switches, on bit 0 (mask 1, shift 0) at address 1 and on bit 1 (mask 2, shift 1)
     * at address 2. addV1Apps calls this after addRc1, so this list replaces addRc1's plain
     * switches under IWS_2RC_1.
     */
    private fun add2Rc1() {
        val nodeApps = ArrayList<NodeApp>()

        nodeApps.add(getSimpleApp(ONE, ZERO).setId(1, AppType.RELAY_SWITCH))
        nodeApps.add(getSimpleApp(
                2.toChar(),
                ONE).setId(2, AppType.RELAY_SWITCH))

        knownNodeApps!![ReleasedNodeType.IWS_2RC_1.name] = nodeApps
    }

    /**
     * Same two relays as add2Rc1 plus a third on bit 2 (mask 4, shift 2) at address 3.
     */
    private fun add3Rc1() {
        val nodeApps = ArrayList<NodeApp>()

        nodeApps.add(getSimpleApp(ONE, ZERO).setId(1, AppType.RELAY_SWITCH))
        nodeApps.add(getSimpleApp(
                2.toChar(),
                ONE).setId(2, AppType.RELAY_SWITCH))
        nodeApps.add(getSimpleApp(4.toChar(), 2.toChar()).setId(3, AppType.RELAY_SWITCH))

        knownNodeApps!![ReleasedNodeType.IWS_3RC_1.name] = nodeApps
    }

    private fun addAQ1() {
        val nodeApps = ArrayList<NodeApp>()
        nodeApps.add(getAirQuality())
        knownNodeApps!![ReleasedNodeType.AQ_1.name] = nodeApps
    }

    /**
     * Mask 3 with shift 0 covers bits 0 and 1, so decoded values run from 0 to 3. Only the OFF and
     * ON statuses from getSimpleApp are defined.
     */
    private fun addDos1() {
        val nodeApps = ArrayList<NodeApp>()
        nodeApps.add(getSimpleApp(3.toChar(), ZERO).setId(1, AppType.DOS_1))
        knownNodeApps!![ReleasedNodeType.IW_DOS_1.name] = nodeApps
    }

    private fun addEm1() {
        val nodeApps = ArrayList<NodeApp>()
        // turnOffAble = false gives no operations and an empty status list, so the four statuses
        // below become ids 0 to 3 on their own.
        val nodeApp = getSimpleApp(ONE, ZERO, turnOffAble = false).apply {
            possibleStatus.add(Status(0, "Under Voltage"))
            possibleStatus.add(Status(1, "Over Voltage"))
            possibleStatus.add(Status(2, "Over Current"))
            possibleStatus.add(Status(3, "Under Current"))
            // Nine settings with ids 1 to 9, each created with 0 as its third argument.
            settings = ArrayList<Setting>().apply {
                add(Setting(1, "Calibrate", 0))
                add(Setting(2, "Reset Energy", 0))
                add(Setting(3, "Sample Interval", 0))
                add(Setting(4, "Voltage Threshold Min", 0))
                add(Setting(5, "Voltage Threshold Max", 0))
                add(Setting(6, "Over Power", 0))
                add(Setting(7, "Over Current", 0))
                add(Setting(8, "Over Energy", 0))
                add(Setting(9, "Database Report Period", 0))
            }
        }
        nodeApps.add(nodeApp.setId(1, AppType.ENERGY_METER))
        knownNodeApps!![ReleasedNodeType.EM_1.name] = nodeApps
    }

    private fun addFlowMeter() {
        // No setId call, so the address stays 1 and the app stays shown in the UI, both set by
        // getSimpleApp. With turnOffAble false it has no operations and no statuses.
        val nodeApp = getSimpleApp(ONE, ZERO, false, false)
        nodeApp.appType = AppType.FLOW_METER
        val nodeApps = ArrayList<NodeApp>()
        nodeApps.add(nodeApp)
        knownNodeApps!![ReleasedNodeType.FM_1.name] = nodeApps
    }

    private fun addGasLeakSensor() {
        val nodeApps = ArrayList<NodeApp>()
        // turnOffAble and armJargon are both true, so the operations are Unarm and Arm and the
        // statuses are OFF (id 0) and ON (id 1). The apply block then renames those two statuses
        // and gives them icons.
        val nodeApp = getSimpleApp(ONE, ZERO, true, true)
            .setId(1, AppType.GAS_SENSOR).apply {
                // firstOrNull with ?.let skips the change when no status has that id. Here
                // getSimpleApp has already created both ids.
                possibleStatus.firstOrNull { it.id == 0 }?.let {
                    it.name = "Clear"
                    it.setAssetsIco("asset_no_gas_leak1")
                }
                possibleStatus.firstOrNull { it.id == 1 }?.let {
                    it.name = "Leak"
                    it.setAssetsIco("asset_gas_leak1")
                }
            }
        nodeApps.add(nodeApp)
        knownNodeApps!![ReleasedNodeType.GLD_1.name] = nodeApps
    }

    private fun addGc1() {
        // getGcApps builds a new list and NodeApp on every call, so IWS_GC_1 and IWS_GC_2 share no
        // objects.
        knownNodeApps!![ReleasedNodeType.IWS_GC_1.name] = getGcApps()
    }

    private fun addGc2() {
        knownNodeApps!![ReleasedNodeType.IWS_GC_2.name] = getGcApps()
    }

    private fun addHub() {
        val nodeApps = ArrayList<NodeApp>()

        // POWER SOURCE
        nodeApps.add(getSimpleApp(1.toChar(), ZERO, turnOffAble = false, armJargon = false).apply {
            // Hub apps 1 to 3 are hidden from the UI, so their setId passes false. Only the
            // internet status app keeps shouldShowInUi from getSimpleApp.
            isShouldShowInUi = false
            // Power source on bit 0. turnOffAble false leaves it without operations, and this list
            // replaces the empty status list from getSimpleApp.
            possibleStatus = ArrayList<Status>().apply {
                add(Status(0, "On Mains", true).setAssetsIco("ic_power_green"))
                add(Status(1, "On Battery", true).setAssetsIco("ic_battery_dashboard_grey"))
            }
        }.setId(1, AppType.PRO_POWER_SOURCE, false))

        // BATTERY STATE
        nodeApps.add(getSimpleApp(6.toChar(), ONE, false, false).apply {
            // Battery state: mask 6 with shift 1 covers bits 1 and 2, values 0 to 3, of which 0 to
            // 2 are named. Operations are empty because turnOffAble is false.
            isShouldShowInUi = false
            possibleStatus = ArrayList<Status>().apply {
                add(Status(0, "Good", true))
                add(Status(1, "Low", true))
                add(Status(2, "Critically Low", true))
            }
        }.setId(2, AppType.PRO_BATTERY_STATE, false))

        // CHARGING STATUS
        nodeApps.add(getSimpleApp(24.toChar(), 3.toChar(), false, false).apply {
            // Charging status: mask 24 with shift 3 covers bits 3 and 4, values 0 to 3.
            isShouldShowInUi = false
            possibleStatus = ArrayList<Status>().apply {
                add(Status(0, "Charged", true))
                add(Status(1, "Charging", true))
                add(Status(2, "Discharging", true))
            }
        }.setId(3, AppType.PRO_CHARGING_STATUS, false))

        // INTERNET STATUS
        nodeApps.add(getSimpleApp(32.toChar(), 5.toChar()).apply {
            // Internet status on bit 5 (mask 32, shift 5). turnOffAble keeps its default true, so
            // the Turn Off and Turn On operations stay and only the statuses are replaced.
            possibleStatus = ArrayList<Status>().apply {
                add(Status(0, "Present", true))
                add(Status(1, "Absent", true))
            }
        }.setId(4, AppType.PRO_INTERNET_STATUS))

        knownNodeApps!![ReleasedNodeType.HUB.name] = nodeApps
    }

    private fun addIWS16A() {
        val nodeApps = ArrayList<NodeApp>()
        nodeApps.add(getSimpleApp(3.toChar(), ZERO).apply {
            // Appended after OFF (0) and ON (1), so the status ids run 0, 1, 2. All three fit in
            // mask 3 with shift 0.
            possibleStatus.add(Status(2, "Auto-Off").setAssetsIco("ic_node_state_off"))
            settings = ArrayList<Setting>().apply {
                add(Setting(1, "AUTO-CUTOFF-ENABLED", 0))
                add(Setting(2, "AUTO-CUTOFF-TIME-IN-SECs", 0))
            }
        }.setId(1, AppType.S16))
        knownNodeApps!![ReleasedNodeType.IWS_16A_1.name] = nodeApps
    }

    private fun addInWallDoubleSwitcheApps() {
        val nodeApps = ArrayList<NodeApp>()
        // Both switches come from the zero-mask, zero-shift overload and differ only in address, 1
        // and 2.
        nodeApps.add(getSimpleApp().setId(1, AppType.SWITCH))
        nodeApps.add(getSimpleApp().setId(2, AppType.SWITCH))
        knownNodeApps!![ReleasedNodeType.DOUBLE_SWITCH.name] = nodeApps
    }

    private fun addIr1() {
        // Built without getSimpleApp, so operations and statuses start as explicit empty lists,
        // and the two settings, ids 42 and 43, are marked visible in menus.
        val app = NodeApp()
        app.address = 1
        app.appType = AppType.IR_DEVICE
        app.operations = ArrayList<Operation>()
        app.possibleStatus = ArrayList<Status>();

        app.settings = ArrayList<Setting>()
            .apply {
                add(Setting(42, "Remote Operations", 1).apply {
                    this.visibleInMenus = true
                })
                add(Setting(43, "Remote Shortcuts", 2).apply {
                    this.visibleInMenus = true
                })
            }

        app.isShouldShowInUi = true
        // Bit 0: mask 1 with shift 0.
        app.bitMask = 1.toChar()
        app.shiftBy = ZERO

        val nodeApps = ArrayList<NodeApp>()
        nodeApps.add(app)
        knownNodeApps!![ReleasedNodeType.IR_1.name] = nodeApps

    }

    private fun addIws1D() {
        val nodeApps = ArrayList<NodeApp>()
        val settings = ArrayList<Setting>().apply {
            add(Setting(1, "Change Brightness", -1, "change_brightness", true))
        }
        // The settings list is created fresh here, so this dimmer shares it with no other node
        // type.
        nodeApps.add(getSimpleApp(ONE, ZERO).setId(1, AppType.DIMMER).apply {
            this.settings = settings
        })
        knownNodeApps!![ReleasedNodeType.IWS_1D_1.name] = nodeApps
    }

    private fun addIws2D() {
        val nodeApps = ArrayList<NodeApp>()
        val settings = ArrayList<Setting>().apply {
            add(Setting(1, "Change Brightness", -1, "change_brightness", true))
        }
        // Both dimmers get the same settings list object, so adding to it through one app changes
        // the other.
        nodeApps.add(getSimpleApp(ONE, ZERO).setId(1, AppType.DIMMER).apply {
            this.settings = settings
        })
        nodeApps.add(getSimpleApp(
                2.toChar(),
                ONE).setId(2, AppType.DIMMER).apply {
            this.settings = settings
        })

        knownNodeApps!![ReleasedNodeType.IWS_2D_1.name] = nodeApps
    }

    private fun addIws3D() {
        // get3DApps builds new lists and settings on every call, so IWS_3D_1 and IWS_3D_2 stay
        // independent.
        knownNodeApps!![ReleasedNodeType.IWS_3D_1.name] = get3DApps()
    }

    private fun addIws3D_2() {
        knownNodeApps!![ReleasedNodeType.IWS_3D_2.name] = get3DApps()
    }

    private fun addLM1() {
        val nodeApps = ArrayList<NodeApp>()
        // getLockApp already sets address 1 and LOCK_CONTROLLER. setId repeats them and sets
        // isShouldShowInUi to true.
        nodeApps.add(getLockApp().setId(1, AppType.LOCK_CONTROLLER))
        knownNodeApps!![ReleasedNodeType.LK_1.name] = nodeApps

    }

    private fun addLockRemotePocLock() {
        val nodeApps = ArrayList<NodeApp>()
        // Starts with Turn Off/Turn On and OFF/ON from getSimpleApp. Status 1 is renamed and a
        // third operation with id 1 is appended.
        val nodeApp = getSimpleApp(ONE, ZERO, true, false).setId(1, AppType.LOCK_REMOTE)
            .apply {
                possibleStatus.firstOrNull { it.id == 1 }?.name = "Triggered"
                operations.add(Operation(1, "Unlocked", null))
            }
        nodeApps.add(nodeApp)
        knownNodeApps!![ReleasedNodeType.DLR_1.name] = nodeApps
    }

    private fun addMS1() {
        val nodeApps = ArrayList<NodeApp>()
        // Mask 3 with shift 0 covers bits 0 and 1, enough for the three statuses 0 to 2, which
        // replace the trigger app's statuses.
        val app = getTriggerApp(3.toChar(), ZERO).apply {
            possibleStatus = ArrayList<Status>().apply {
                add(
                    Status(0, "Unoccupied").setAssetsIco("event_icons/no_motion.png")
                        .setShowAsIndicator(true)
                )
                add(
                    Status(1, "Occupied").setAssetsIco("event_icons/motion.png")
                        .setShowAsIndicator(true)
                )
                add(
                    Status(2, "Unknown").setAssetsIco("event_icons/occupancy_unknown.png")
                        .setShowAsIndicator(true).apply {
                            // Unknown can still show as an indicator but is hidden from menus.
                            this.setIsVisibleInMenus(false)
                        })
            }
            settings = ArrayList<Setting>().apply {
                // Setting.UNKNOWN is used as the third argument instead of a number.
                add(Setting(1, "Unoccupancy Interval", Setting.UNKNOWN))
            }
        }
        nodeApps.add(app.setId(1, AppType.MOTION_DETECTOR))
        knownNodeApps!![ReleasedNodeType.MS_1.name] = nodeApps
    }

    private fun addMc1() {
        knownNodeApps!![ReleasedNodeType.IWS_MC_1.name] = getMcNodeApps()
    }

    private fun addMc2() {
        knownNodeApps!![ReleasedNodeType.IWS_MC_2.name] = getMcNodeApps()
    }

    private fun addModbusController1() {
        knownNodeApps!![ReleasedNodeType.MBC_1.name] = arrayListOf(
            getSimpleApp(ONE, ZERO, false, false).apply {
                appType = AppType.MODBUS_CONTROLLER
            }
        )
    }

    private fun addMotionSensor() {
        val nodeApps = ArrayList<NodeApp>()
        // Both trigger apps use mask 0 and shift 0 and differ in address (1 and 2) and type. The
        // second is hidden from the UI.
        nodeApps.add(getTriggerApp().setId(1, AppType.MOTION_DETECTOR))
        nodeApps.add(getTriggerApp().setId(2, AppType.UNOCCUPANCY_DETECTOR).apply {
            isShouldShowInUi = false
        })
        knownNodeApps!![ReleasedNodeType.MOTION_DETECTOR.name] = nodeApps
    }

    private fun addOlderApps() {
        // Fills the keys for node types without a version suffix. Every app built here uses zero
        // masks and shifts, except where a factory sets its own.
        addPlug()
        addSwitch()
        addTag()
        addMotionSensor()
        addPanicBuzzer()
        addInWallDoubleSwitcheApps()
        addPlug16()
        addVibrationNodeApps()
    }

    private fun addP1() {
        val nodeApps = ArrayList<NodeApp>()
        val nodeApp = getSimpleApp(ONE, ZERO)
        nodeApps.add(nodeApp.setId(1, AppType.PLUG))
        knownNodeApps!![ReleasedNodeType.P_1.name] = nodeApps
    }

    private fun addP16_1() {
        val nodeApps = ArrayList<NodeApp>()
        val nodeApp = getSimpleApp(ONE, ZERO)
        nodeApps.add(nodeApp.setId(1, AppType.PLUG16))
        knownNodeApps!![ReleasedNodeType.P16_1.name] = nodeApps
    }

    private fun addPA1() {
        val nodeApps = ArrayList<NodeApp>()
        val nodeApp = getSimpleApp(ONE, ZERO)
        nodeApps.add(nodeApp.setId(1, AppType.PANIC_BUZZER))
        knownNodeApps!![ReleasedNodeType.PA_1.name] = nodeApps
    }

    private fun addPanicBuzzer() {
        val nodeApps = ArrayList<NodeApp>()
        nodeApps.add(getSimpleApp().setId(1, AppType.PANIC_BUZZER))
        knownNodeApps!![ReleasedNodeType.PANIC_BUZZER.name] = nodeApps
    }

    private fun addPlug() {
        val nodeApps = ArrayList<NodeApp>()
        nodeApps.add(getSimpleApp().setId(1, AppType.PLUG))
        knownNodeApps!![ReleasedNodeType.PLUG.name] = nodeApps
    }

    private fun addPlug16() {
        val nodeApps = ArrayList<NodeApp>()
        nodeApps.add(getSimpleApp().setId(1, AppType.PLUG16))
        knownNodeApps!![ReleasedNodeType.PLUG_16.name] = nodeApps
    }

    /**
     * Writes IWS_2RC_1 with plain switches. add2Rc1 runs later in addV1Apps and overwrites this
     * key.
     */
    private fun addRc1() {
        knownNodeApps!![ReleasedNodeType.IWS_2RC_1.name] = get2SApps()
    }

    private fun addRepeater1() {
        val nodeApps = ArrayList<NodeApp>()
        val nodeApp = getSimpleApp(ONE, ZERO)
        nodeApps.add(nodeApp.setId(1, AppType.REPEATER))
        knownNodeApps!![ReleasedNodeType.RPTR_1.name] = nodeApps
    }

    private fun addRgbc1() {
        val nodeApps = ArrayList<NodeApp>()
        // The default overload leaves shift at 0, and the mask is then raised to 255, the whole
        // byte. There is no setId, so the address stays 1 and the app stays shown.
        nodeApps.add(getSimpleApp().apply {
            appType = AppType.RGB
            bitMask = 255.toChar()
            settings = ArrayList<Setting>().apply {
                add(Setting(1, "Set Color", -1, "color_lens_24dp", true))
            }
        })
        knownNodeApps!![ReleasedNodeType.IWS_RGB_1.name] = nodeApps
    }

    private fun addS1() {
        val nodeApps = ArrayList<NodeApp>()
        nodeApps.add(getSimpleApp(ONE, ZERO).setId(1, AppType.PLUG16))
        knownNodeApps!![ReleasedNodeType.S_1.name] = nodeApps
    }

    private fun addSCAC1() {
        val nodeApp =
            getSimpleApp(ONE, ZERO).apply {
                appType = AppType.SENSOR_CONTROLLER
                // Guava's Lists.newArrayList returns a java.util.ArrayList, which replaces the
                // OFF/ON list from getSimpleApp.
                possibleStatus = Lists.newArrayList<Status>().apply {
                    add(Status(0, "Reset"))
                    add(
                        Status(1, "Triggered", true)
                            .setAssetsIco("event_icons/warning")
                            .setShowAsIndicator(true)
                    )
                }
            }

        val nodeApps = ArrayList<NodeApp>()
        nodeApps.add(nodeApp)
        knownNodeApps!![ReleasedNodeType.IWS_SC_AC_1.name] = nodeApps
    }

    private fun addSCDC1() {
        // One list instance, assigned below to all three apps, so they share it.
        val statuses = Lists.newArrayList<Status>().apply {
            add(Status(0, "Reset"))
            add(
                Status(1, "Triggered", true)
                    .setAssetsIco("event_icons/warning").setShowAsIndicator(true)
            )
        }

        val nodeApps = ArrayList<NodeApp>()
        // The address is set with apply instead of setId, so isShouldShowInUi stays true from
        // getSimpleApp. The masks 1, 2 and 4 with shifts 0, 1 and 2 put the three sensors on bits
        // 0, 1 and 2.
        nodeApps.add(getSimpleApp(ONE, ZERO).apply {
            appType = AppType.SENSOR_CONTROLLER
            possibleStatus = statuses
        }.apply { address = 1 })
        nodeApps.add(getSimpleApp(2.toChar(), ONE).apply {
            appType = AppType.SENSOR_CONTROLLER
            possibleStatus = statuses
        }.apply { address = 2 })
        nodeApps.add(getSimpleApp(4.toChar(), 2.toChar()).apply {
            appType = AppType.SENSOR_CONTROLLER
            possibleStatus = statuses
        }.apply { address = 3 })

        knownNodeApps!![ReleasedNodeType.IWS_SC_DC_1.name] = nodeApps
    }

    private fun addSD1() {
        val nodeApps = ArrayList<NodeApp>()
        nodeApps.add(getSimpleApp(ONE, ZERO).setId(1, AppType.SWITCH))
        // Mask 62 with shift 1 covers bits 1 to 5, so the dimmer value runs from 0 to 31,
        // alongside the switch on bit 0.
        nodeApps.add(getSimpleApp(62.toChar(), ONE).setId(2, AppType.DIMMER))
        knownNodeApps!![ReleasedNodeType.SD_1.name] = nodeApps
    }

    private fun addSS1() {
        knownNodeApps!![ReleasedNodeType.SS_1.name] = get2SApps()
    }

    private fun addSSD1() {
        // get2SApps returns a fresh list, so appending the dimmer here leaves SS_1's list
        // unchanged. Mask 28 with shift 2 covers bits 2 to 4, values 0 to 7.
        val nodeApps = get2SApps()
        nodeApps.add(getSimpleApp(28.toChar(), 2.toChar()).setId(3, AppType.DIMMER))
        knownNodeApps!![ReleasedNodeType.SSD_1.name] = nodeApps
    }

    private fun addSSS1() {
        // getTripleSwitch builds a new list per call, so SSS_1 and SSS_2 do not share entries.
        knownNodeApps!![ReleasedNodeType.SSS_1.name] = getTripleSwitch()
    }

    private fun addSSS2() {
        knownNodeApps!![ReleasedNodeType.SSS_2.name] = getTripleSwitch()
    }

    private fun addSs2() {
        val nodeApps = ArrayList<NodeApp>()
        nodeApps.add(getSimpleApp(ONE, ZERO).setId(1, AppType.SWITCH))
        nodeApps.add(getSimpleApp(
                2.toChar(),
                ONE).setId(2, AppType.SWITCH))
        knownNodeApps!![ReleasedNodeType.SS_2.name] = nodeApps
    }

    private fun addSwitch() {
        val nodeApps = ArrayList<NodeApp>()
        nodeApps.add(getSimpleApp().setId(1, AppType.SWITCH))
        knownNodeApps!![ReleasedNodeType.SWITCH.name] = nodeApps
    }

    private fun addT1() {
        val nodeApps = ArrayList<NodeApp>()
        // Five apps with addresses 1 to 5: buzzer 1, door sensor 2, press switch 3, presence 4,
        // displacement 5.
        nodeApps.add(getSimpleApp(ONE, ZERO)
            .setId(1, AppType.BUZZER)
            .apply {
                // The buzzer is left with no operations, replacing Turn Off/Turn On.
                operations = ArrayList()
                settings = ArrayList<Setting>().apply {
                    add(Setting(1, "Buzz Time", 1))
                }
            })

        // The door sensor uses mask 6 with shift 1, which covers bits 1 and 2.
        nodeApps.add(getTriggerApp(
                6.toChar(),
                ONE).setId(2, AppType.DOOR_SENSOR, true).apply {
                    possibleStatus = ArrayList<Status>().apply {
                        add(Status(0, "Closed").setAssetsIco("event_icons/closed.png").setShowAsIndicator(
                            true))
                        add(Status(1, "Open").setAssetsIco("event_icons/open.png").setShowAsIndicator(
                            true))
                        add(Status(2, "Uncalibrated", false).setAssetsIco(
                            "event_icons/door_uncalibrated.svg").setShowAsIndicator(true))
                        add(Status(3, "Calibrated", false))
                        add(Status(4, "Calibrating", false))

                    }
                    settings = ArrayList<Setting>().apply {
                        // Setting.NOT_REQUIRED is used as the value for Calibrate, while
                        // Sensitivity gets 1.
                        add(Setting(1, "Calibrate", Setting.NOT_REQUIRED))
                        add(Setting(2, "Sensitivity", 1))
                    }
                })

        // The press switch uses mask 192 with shift 6, bits 6 and 7, values 0 to 3. Only 1 and 2
        // are named here, so value 0 has no status.
        nodeApps.add(getPressSwitchApp().apply {
            possibleStatus = Lists.newArrayList<Status>().apply {
                add(Status(1, "Pressed").setAssetsIco("event_icons/press.png"))
                add(Status(2, "Long Pressed").setAssetsIco("event_icons/long_press.png"))
            }
        });

        nodeApps.add(getPresenceApp().apply {
            settings = ArrayList<Setting>().apply {
                add(Setting(1, "Presence Interval", 1))
            }
        })

        nodeApps.add(getDisplacementApp().apply {
            settings = ArrayList<Setting>().apply {
                add(Setting(1, "Displacement Sensitivity", 1))
            }
        })
        knownNodeApps!![ReleasedNodeType.T_1.name] = nodeApps
    }

    private fun addT2() {
        val nodeApps = ArrayList<NodeApp>()
        // getPresenceApp hides the app by default. The address is moved from 4 to 1.
        nodeApps.add(getPresenceApp().apply {
            settings = ArrayList<Setting>().apply {
                // ArrayList has no isShouldShowInUi, so this name resolves to the enclosing
                // NodeApp receiver and shows the presence app in the UI.
                isShouldShowInUi = true
                add(Setting(1, "Presence Interval", 1))
            }
        }.apply { address = 1 })
        // The door sensor sits on bit 0 here, not on bits 1 and 2 as in T_1.
        nodeApps.add(getTriggerApp(ONE, ZERO).apply {
            possibleStatus = ArrayList<Status>().apply {
                add(Status(0, "Closed").setAssetsIco("event_icons/closed.png").setShowAsIndicator(
                    true))
                add(Status(1, "Open").setAssetsIco("event_icons/open.png").setShowAsIndicator(
                    true))
            }
        }.setId(2, AppType.DOOR_SENSOR, true))

        nodeApps.add(NodeApp().apply {
            // Mask 12 with shift 2 covers bits 2 and 3, values 0 to 3, of which 1 and 2 are named.
            // setId below gives address 3 and keeps the app hidden.
            bitMask = 12.toChar()
            shiftBy = 2.toChar()
            isShouldShowInUi = false
            possibleStatus = Lists.newArrayList<Status>().apply {
                add(Status(1, "Pressed").setAssetsIco("event_icons/press.png"))
                add(Status(2, "Long Pressed").setAssetsIco("event_icons/long_press.png"))
            }
        }.setId(3, AppType.PRESS_SWITCH, false))
        knownNodeApps!![ReleasedNodeType.T_2.name] = nodeApps
    }

    private fun addT3() {
        val nodeApps = ArrayList<NodeApp>()
        nodeApps.add(getPresenceApp().apply {
            settings = ArrayList<Setting>().apply {
                // Same presence app as in T_2, but its setting uses id 3, and the app is shown in
                // the UI.
                add(Setting(3, "Presence Interval", 1))
            }
        }.apply { address = 1 }.apply { isShouldShowInUi = true })
        nodeApps.add(getTriggerApp(ONE, ZERO).apply {
            possibleStatus = ArrayList<Status>().apply {
                add(Status(0, "Closed").setAssetsIco("event_icons/closed.png").setShowAsIndicator(
                    true))
                add(Status(1, "Open").setAssetsIco("event_icons/open.png").setShowAsIndicator(
                    true))
            }
        }.setId(2, AppType.DOOR_SENSOR, true))

        nodeApps.add(NodeApp().apply {
            bitMask = 12.toChar()
            shiftBy = 2.toChar()
            isShouldShowInUi = false
            possibleStatus = Lists.newArrayList<Status>().apply {
                add(Status(1, "Pressed").setAssetsIco("event_icons/press.png"))
                add(Status(2, "Long Pressed").setAssetsIco("event_icons/long_press.png"))
            }
        }.setId(3, AppType.PRESS_SWITCH, false))
        nodeApps.add(NodeApp().apply {
            // Mask 2 with shift 1 is bit 1, giving the status ids 0 and 1.
            bitMask = 2.toChar()
            shiftBy = ONE
            appType = AppType.TAMPER_SENSOR
            isShouldShowInUi = false
            possibleStatus = arrayListOf(
                Status(0, "Not Tampered").setShowAsIndicator(true),
                Status(1, "Tampered").setShowAsIndicator(true)
            )
        }.apply { address = 4 })
        knownNodeApps!![ReleasedNodeType.T_3.name] = nodeApps
    }

    private fun addTag() {
        val nodeApps = ArrayList<NodeApp>()
        // Buzzer at address 1 and door sensor at address 2, both on zero mask and shift. The press
        // switch and presence apps keep their own addresses 3 and 4, and their hidden UI flags.
        nodeApps.add(getSimpleApp().setId(1, AppType.BUZZER))
        nodeApps.add(getTriggerApp().setId(2, AppType.DOOR_SENSOR, true))
        nodeApps.add(getPressSwitchApp())
        nodeApps.add(getPresenceApp())
        knownNodeApps!![ReleasedNodeType.TAG.name] = nodeApps
    }

    private fun addTempHumidity1() {
        knownNodeApps!![ReleasedNodeType.TEMP_H_1.name] = arrayListOf(
            getSimpleApp(ONE, ZERO, false, false).apply {
                appType = AppType.TEMP_HUMIDITY_SENSOR
            }
        )
    }

    private fun addTunableDimmer1() {
        // Within the apply block below, the bare name settings means this local list, because
        // locals take precedence over receiver members. this.settings is the NodeApp property that
        // receives it.
        val settings = ArrayList<Setting>()
        val nodeApps = ArrayList<NodeApp>()
        nodeApps.add(getSimpleApp(ONE, ZERO).setId(1, AppType.DIMMER).apply {
            settings.add(Setting(1, "Change Brightness", -1, "ic_metro_brightness", true))
            settings.add(Setting(2, "profile_id", -1, "dimmer_profile", false))
            settings.add(Setting(3, "Change Warmth", -1, "ic_thermometer_half", true))
            settings.add(Setting(4, "color_profile", -1, "color_profile", false))
            this.settings = settings
        })
        knownNodeApps!![ReleasedNodeType.IWS_TD_1.name] = nodeApps
    }

    private fun addV1Apps() {
        // Order matters only where keys repeat: addRc1 runs before add2Rc1, so add2Rc1's relay
        // list is what IWS_2RC_1 holds.
        addP1()
        addS1()
        addT1()
        addMS1()
        addPA1()
        addSS1()
        addP16_1()
        addSD1()
        addSSD1()
        addSSS1()
        addZmote()
        addMc1()
        addYlc1()
        addYlc2()
        addGc1()
        addIWS16A()
        addSSS2()
        addMc2()
        addGc2()
        addRc1()
        addRgbc1()
        addT2()
        addIws3D()
        addSCAC1()
        addAQ1()
        add2Rc1()
        add3Rc1()
        addSCDC1()
        addIr1()
        addIws1D()
        addDos1()
        addYlm1()
        addSs2()
        addRepeater1()
        addIws2D()
        addIws3D_2()
        addEm1()
        addLM1()
        addModbusController1()
        addVdp1()
        addTempHumidity1()
        addFlowMeter()
        addTunableDimmer1()
        addGasLeakSensor()
        addLockRemotePocLock()
        addT3()
    }

    private fun addVdp1() {
        val nodeApp = getSimpleApp(ONE, ZERO)
            .apply {
                // Clears the Turn Off/Turn On operations and OFF/ON statuses that getSimpleApp
                // created, leaving both lists empty but non-null.
                operations.clear()
                possibleStatus.clear()
            }
        val nodes = ArrayList<NodeApp>()
        nodes.add(nodeApp.setId(1, AppType.VDP))
        knownNodeApps!![ReleasedNodeType.VDP_1.name] = nodes

    }

    private fun addVibrationNodeApps() {
        val nodeApps = ArrayList<NodeApp>()
        // setId with false hides the buzzer, unlike the TAG node's buzzer.
        nodeApps.add(getSimpleApp().setId(1, AppType.BUZZER, false))
        nodeApps.add(getTriggerApp().setId(2, AppType.VIBRATION_DETECTOR, true))
        nodeApps.add(getPressSwitchApp())
        nodeApps.add(getPresenceApp())
        knownNodeApps!![ReleasedNodeType.VIBRATION_TAG.name] = nodeApps
    }

    private fun addYlc1() {
        val nodeApp = NodeApp()
        nodeApp.setName("Lock")
        nodeApp.address = 1
        // Mask 3 with shift 0 covers bits 0 and 1, enough for statuses 0 to 2.
        nodeApp.bitMask = 3.toChar()
        nodeApp.shiftBy = ZERO
        nodeApp.isShouldShowInUi = true
        nodeApp.possibleStatus =
            arrayListOf(
                Status(0, "Unlocked").setAssetsIco("event_icons/lock_open_red"),
                Status(1, "Locked").setAssetsIco("event_icons/lock_green"),
                Status(2, "Intrusion")
            )
        nodeApp.operations =
            arrayListOf<Operation>(
                Operation(0, "Unlock", null).setIco("event_icons/lock_open_red"),
                Operation(1, "Lock", null).setIco("event_icons/lock_green")
            )
        nodeApp.appType = AppType.LOCK_CONTROLLER
        val nodeApps = ArrayList<NodeApp>(1)
        nodeApps.add(nodeApp)
        knownNodeApps!![ReleasedNodeType.IWS_YLC_1.name] = nodeApps
    }

    private fun addYlc2() {
        val nodeApps = ArrayList<NodeApp>(1)
        // getLockApp returns a new NodeApp per call. Without setId it keeps address 1,
        // LOCK_CONTROLLER and shown-in-UI as set there.
        nodeApps.add(getLockApp())
        knownNodeApps!![ReleasedNodeType.IWS_YLC_2.name] = nodeApps
    }

    private fun addYlm1() {
        val nodeApps = ArrayList<NodeApp>(1)
        nodeApps.add(getLockApp())
        knownNodeApps!![ReleasedNodeType.YLM_1.name] = nodeApps
    }

    private fun addZmote() {
        // Only name, address, UI flag and type are set. Mask, shift, operations and statuses keep
        // whatever NodeApp's constructor gives them.
        val nodeApp = NodeApp()
        nodeApp.setName("ZMote")
        nodeApp.address = 1
        nodeApp.isShouldShowInUi = true;
        nodeApp.appType = AppType.IR_DEVICE
        val nodeApps = ArrayList<NodeApp>(1)
        nodeApps.add(nodeApp)
        knownNodeApps!![ReleasedNodeType.ZMOTE.name] = nodeApps
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries changes the
     * catalogue for all later callers. An unknown name throws NullPointerException through !!.
     */
    @kotlin.jvm.JvmStatic
    fun get(name: String): ArrayList<NodeApp> {
        return knownNodeApps!![name]!!
    }

    /**
     * Builds a new list per call, switches on bit 0 at address 1 and bit 1 at address 2, so
     * callers may append to it.
     */
    private fun get2SApps(): ArrayList<NodeApp> {
        val nodeApps = ArrayList<NodeApp>()
        nodeApps.add(getSimpleApp(ONE, ZERO).setId(1, AppType.SWITCH))
        nodeApps.add(getSimpleApp(
                2.toChar(),
                ONE).setId(2, AppType.SWITCH))
        return nodeApps
    }

    private fun get3DApps(): ArrayList<NodeApp> {
        val nodeApps = ArrayList<NodeApp>()
        // One settings list shared by the three dimmers in this call, but created again on the
        // next call.
        val settings = ArrayList<Setting>().apply {
            add(Setting(1, "Change Brightness", -1, "change_brightness", true))
        }
        nodeApps.add(getSimpleApp(ONE, ZERO).setId(1, AppType.DIMMER).apply {
            this.settings = settings
        })
        nodeApps.add(getSimpleApp(
                2.toChar(),
                ONE).setId(2, AppType.DIMMER).apply {
            this.settings = settings
        })
        nodeApps.add(getSimpleApp(
                4.toChar(),
                2.toChar()).setId(3, AppType.DIMMER).apply {
            this.settings = settings
        })

        return nodeApps
    }

    private fun getAirQuality(): NodeApp {
        // Mask 7 with shift 0 covers bits 0 to 2, values 0 to 7, matching the eight statuses.
        // Operations and settings are not assigned, and the address is set directly.
        return NodeApp().apply {
            appType = AppType.AIR_QUALITY_MONITOR
            possibleStatus = arrayListOf(
                Status(0, "Minimum Temperature Reached", true),
                Status(1, "Maximum Temperature Reached", true),
                Status(2, "Minimum Humidity Level Reached", true),
                Status(3, "Maximum Humidity Level Reached", true),
                Status(4, "Minimum CO2 Level Reached", true),
                Status(5, "Maximum CO2 Level Reached", true),
                Status(6, "Minimum TVOC Level Reached", true),
                Status(7, "Maximum TVOC Level Reached", true)
            )
            address = 1
            bitMask = 7.toChar()
            shiftBy = ZERO
        }
    }

    private fun getDisplacementApp(): NodeApp {
        val operations = ArrayList<Operation>().apply {
            add(Operation(0, "UnArm", null))
            add(Operation(1, "Arm", null))
        }
        // Address 5 with one bit is the highest address among the factories. The second apply
        // block only replaces the status list.
        return NodeApp().apply {
            appType = AppType.DISPLACEMENT_SENSOR
            address = 5
            this.operations = operations
            // Mask 8 with shift 3 is bit 3.
            bitMask = 8.toChar()
            shiftBy = 3.toChar()
            this.isShouldShowInUi = false
        }
            .apply {
                possibleStatus = ArrayList<Status>().apply {
                    add(Status(0, "Static", true))
                    add(Status(1, "Moving", true))
                }
            }
    }

    private fun getGcApps(): ArrayList<NodeApp> {
        val nodeApps = ArrayList<NodeApp>()
        // Operation ids are 1, 2 and 4, each a single bit inside mask 7. The status list is empty.
        val nodeApp = NodeApp().apply {
            appType = AppType.GATE_CONTROLLER
            operations = ArrayList<Operation>().apply {
                add(Operation(1, "Open", null))
                add(Operation(2, "Close", null))
                add(Operation(4, "Stop", null))
            }
            address = 1
            bitMask = 7.toChar()
            shiftBy = ZERO
            possibleStatus = ArrayList()
        }
        // setId repeats the type and address set above and marks the app shown.
        nodeApps.add(nodeApp.setId(1, AppType.GATE_CONTROLLER))
        return nodeApps
    }

    private fun getLockApp(): NodeApp {
        val nodeApp = NodeApp()
        nodeApp.setName("Lock")
        nodeApp.address = 1
        // Mask 255 takes the whole byte, so status values 0 to 7 fit.
        nodeApp.bitMask = 255.toChar()
        nodeApp.shiftBy = ZERO
        nodeApp.isShouldShowInUi = true
        nodeApp.possibleStatus =
            arrayListOf(
                Status(0, "Unlocked").setAssetsIco("event_icons/lock_open_red"),
                Status(1, "Locked").setAssetsIco("event_icons/lock_green"),
                Status(2, "Intruded"),
                Status(3, "Unknown", false),
                Status(4, "Lock Error", false),
                Status(5, "Controller Error", false),
                Status(6, "Lock blocked", false),
                Status(7, "Internally Locked", false)
            )
        nodeApp.operations = arrayListOf<Operation>(
            Operation(0, "Unlock", null).setIco("event_icons/lock_open_red"),
            Operation(1, "Lock", null).setIco("event_icons/lock_green")
        )
        nodeApp.appType = AppType.LOCK_CONTROLLER
        return nodeApp
    }

    private fun getMcNodeApps(): ArrayList<NodeApp> {
        val nodeApp = NodeApp()
        nodeApp.setName("Motor Controller")
        nodeApp.address = 1
        // Mask 127 covers bits 0 to 6, so status 64 (bit 6) and 8 (bit 3) can both be read.
        nodeApp.bitMask = 127.toChar()
        nodeApp.shiftBy = ZERO
        nodeApp.isShouldShowInUi = true
        nodeApp.possibleStatus = arrayListOf(
            Status(0, "Off", false),
            Status(1, "Opening", false),
            Status(2, "Closing", false),
            Status(4, "Open"),
            Status(8, "Close"),
            Status(64, "Uncalibrated", false)
        )
        // Operations 1, 2 and 8 are created but marked not visible, so only Stop, the full moves
        // and the partial openings are visible.
        nodeApp.operations =
            arrayListOf<Operation>(
                Operation(0, "Stop", null),
                Operation(1, "Open", null).setIsVisible(false),
                Operation(2, "Close", null).setIsVisible(false),
                Operation(3, "Full Open", null),
                Operation(4, "Full Close", null),
                Operation(5, "Open 75%", null),
                Operation(6, "Open 50%", null),
                Operation(7, "Open 25%", null),
                Operation(8, "Open", null).setIsVisible(false)
            )
        nodeApp.appType = AppType.MOTOR_CONTROLLER
        val nodeApps = ArrayList<NodeApp>(1)
        nodeApps.add(nodeApp)
        return nodeApps
    }

    private fun getPresenceApp(): NodeApp {
        val operations = ArrayList<Operation>().apply {
            add(Operation(0, "Turn Off", ""))
            add(Operation(1, "Turn On", ""))
        }
        // Presence on bit 4 (mask 16, shift 4) at address 4, hidden by default. T_2 and T_3 change
        // the address and show it.
        val presenceSensor = NodeApp().apply {
            appType = AppType.PRESENCE_SENSOR
            address = 4
            this.operations = operations
            this.bitMask = 16.toChar()
            this.shiftBy = 4.toChar()
            this.isShouldShowInUi = false
        }
        presenceSensor.possibleStatus = ArrayList<Status>().apply {
            add(
                Status(0, "Absent", true).setAssetsIco("event_icons/ic_person_absent.png")
                    .setShowAsIndicator(true)
            )
            add(
                Status(1, "Present", true).setAssetsIco("event_icons/ic_person_present.png")
                    .setShowAsIndicator(true)
            )
        }
        return presenceSensor
    }

    private fun getPressSwitchApp(): NodeApp {
        // Only address, type, mask and shift are set. T_1, T_2 and T_3 add statuses themselves,
        // while TAG and VIBRATION_TAG use it as is.
        return NodeApp().apply {
            address = 3
            appType = AppType.PRESS_SWITCH
            bitMask = 192.toChar()
            shiftBy = 6.toChar()
            isShouldShowInUi = false
        }
    }

    /**
     * Creates a fresh NodeApp at address 1, shown in the UI, with the given mask and shift. With
     * turnOffAble false, operations and statuses are empty lists. With true, operation 0/1 is
     * named Unarm/Arm when armJargon is set, or Turn Off/Turn On otherwise, and statuses 0 and 1
     * are OFF and ON.
     */
    private fun getSimpleApp(bitMask: Char, shift: Char, turnOffAble: Boolean = true, armJargon: Boolean = false): NodeApp {
        val operations = ArrayList<Operation>()
        if (turnOffAble) {
            operations.add(Operation(0, if (armJargon) "Unarm" else "Turn Off", ""))
            operations.add(Operation(1, if (armJargon) "Arm" else "Turn On", ""))
        }

        val possibleStates = ArrayList<Status>()
        if (turnOffAble) {
            possibleStates.add(Status(0, "OFF"))
            possibleStates.add(Status(1, "ON"))
        }
        val nodeApp = NodeApp().apply {
            address = 1
            this.operations = operations
            possibleStatus = possibleStates
            isShouldShowInUi = true
        }
        nodeApp.bitMask = bitMask
        nodeApp.shiftBy = shift
        return nodeApp
    }

    /**
     * Mask and shift are both ZERO here. Callers that need a bit position use the four-argument
     * form.
     */
    private fun getSimpleApp(): NodeApp {
        return getSimpleApp(ZERO, ZERO, true, false)
    }

    private fun getTripleSwitch(): ArrayList<NodeApp> {
        // Starts from the two switches of get2SApps and adds a third on bit 2 (mask 4, shift 2) at
        // address 3.
        val nodeApps = get2SApps()
        nodeApps.add(getSimpleApp(
                4.toChar(),
                2.toChar()).setId(3, AppType.SWITCH))
        return nodeApps
    }

    private fun getTriggerApp(): NodeApp {
        return getTriggerApp(ZERO, ZERO)
    }

    /**
     * Address 2, shown in the UI, with Unarm/Arm operations. No status list is assigned, so
     * callers set their own or keep the NodeApp default.
     */
    private fun getTriggerApp(bitMask: Char, shiftBy: Char): NodeApp {
        val operations = ArrayList<Operation>().apply {
            add(Operation(0, "Unarm", null))
            add(Operation(1, "Arm", null))
        }
        val triggerApp = NodeApp().apply {
            address = 2
            this.operations = operations
            this.bitMask = bitMask
            this.shiftBy = shiftBy
            isShouldShowInUi = true
        }
        return triggerApp
    }

    @kotlin.jvm.JvmStatic
    fun main(args: Array<String>) {
        val json =
            Gson().toJson(knownNodeApps)

        Timber.d(json)
    }

    /**
     * The Int address is narrowed with toByte, so values above 127 would wrap negative. Every
     * address here is between 1 and 5. The UI flag defaults to shown.
     */
    private fun NodeApp.setId(address: Int, appType: AppType, showInUi: Boolean = true): NodeApp {
        this.address = address.toByte()
        this.appType = appType
        this.isShouldShowInUi = showInUi
        return this
    }

    fun getBasic(name: String): ArrayList<NodeApp>? {
        // The elements are copies of the catalogue's NodeApp objects, so clearing their fields
        // below leaves the catalogue as it is. Throws NullPointerException for an unknown name.
        val gson = Gson()
        // Each NodeApp is written to JSON and parsed back as a new object, and ArrayList copies
        // the mapped list, so neither the list nor its elements are shared with the map.
        val list = ArrayList(knownNodeApps?.get(name)!!.map { gson.fromJson(gson.toJson(it), NodeApp::class.java) })
        // Only the three collections are dropped. Address, type, mask, shift and the UI flag
        // survive the copy.
        list.forEach {
            it.operations = null
            it.possibleStatus = null
            it.settings = null
        }

        return list
    }

    /**
     * Same lookup as get, keyed by the enum's name. It also returns the live list and throws when
     * the type has no entry.
     */
    fun getNodeApps(type: ReleasedNodeType): ArrayList<NodeApp> {
        return knownNodeApps!![type.name]!!
    }
}

/*
 * Builds a settings screen for one node. It fills the signal, temperature and voltage health rows
 * from warning levels on the node, and attaches a control card for the node's type into a
 * LinearLayout that the caller passes in. Every method reads the lateinit nodeApp, so it must be
 * assigned before any of them runs, or Kotlin throws UninitializedPropertyAccessException. Most
 * setup methods build a helper from the node and this activity, keep it in a nullable field, then
 * add its view to the container. The lock and sensor cards instead receive the container itself.
 */
package com.solvonor.android.activities

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.norletra.android.R
import com.solvonor.android.data.enums.ReleasedNodeType
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.views.DosControllerViewHelper
import com.solvonor.android.views.EnergyMeterSpecificCard
import com.solvonor.android.views.GateControlViewHelper
import com.solvonor.android.views.IrDeviceViewHelper
import com.solvonor.android.views.LockSpecificCard
import com.solvonor.android.views.MeteringSpecificCard
import com.solvonor.android.views.MotorControlViewHelper
import com.solvonor.android.views.NodeAppRoomView
import com.solvonor.android.views.RegulatorViewHelper
import com.solvonor.android.views.RgbOverviewPopup
import com.solvonor.android.views.SensorSpecificCard
import com.solvonor.android.views.SipDeviceSpecificCard
import com.solvonor.android.views.TunableDimmerViewHelper

class NodeSettingsActivity : BaseLoggedInActivity(), NodeAppRoomView.RoomChangedListener {
    /**
     * Each nullable helper field holds the card built by its setup method. It stays null for node
     * types whose setup method was never called.
     */
    private var dimmerView: RegulatorViewHelper? = null
    private var dosControllerViewHelper: DosControllerViewHelper? = null
    private var energyAppCard: EnergyMeterSpecificCard? = null
    private var gateControlViewHelper: GateControlViewHelper? = null
    private var irControllerViewHelper: IrDeviceViewHelper? = null
    private var lockControllerCard: LockSpecificCard? = null
    private var meteringSpecificCard: MeteringSpecificCard? = null
    private var motorControllerViewHelper: MotorControlViewHelper? = null
    /**
     * Shared by every method here; the health methods read its warning levels and the setup
     * methods pass it into each helper.
     */
    private lateinit var nodeApp: NodeApp
    private var rgbOverviewPopup: RgbOverviewPopup? = null
    private var sensorControllerCard: SensorSpecificCard? = null
    private var tunableDimmerView: TunableDimmerViewHelper? = null
    private var vdpSpecificCard: SipDeviceSpecificCard? = null

    /**
     * Sets the signal row's text, icon and colour from rssiWarningLevel, then checks normalised
     * RSSI separately. The views are looked up by id and force-unwrapped, so the layout holding
     * them must already be set.
     */
    private fun setSignalStatus() {
        // Level 0 is the best level on this scale, while the temperature and voltage scales start
        // at 1. Any value outside 0 to 3 hits the empty else branch and leaves the row as the
        // layout drew it.
        when (nodeApp.rssiWarningLevel) {
            0 -> {
                findViewById<TextView>(R.id.signal_status_textview)!!.setText(R.string.very_good)
                findViewById<ImageView>(R.id.signal_imageview)!!.setImageResource(R.drawable.ic_signal_green4)
                findViewById<TextView>(R.id.signal_status_textview)!!.setTextColor(this.resources.getColor(R.color.health_green))

            }

            1 -> {
                findViewById<TextView>(R.id.signal_status_textview)!!.setText(R.string.normal)
                findViewById<ImageView>(R.id.signal_imageview)!!.setImageResource(R.drawable.ic_signal_green3)
                findViewById<TextView>(R.id.signal_status_textview)!!.setTextColor(this.resources.getColor(R.color.health_green))
            }

            2 -> {
                findViewById<TextView>(R.id.signal_status_textview)!!.setText(R.string.weak)
                findViewById<ImageView>(R.id.signal_imageview)!!.setImageResource(R.drawable.ic_signal_orange)
                findViewById<TextView>(R.id.signal_status_textview)!!.setTextColor(this.resources.getColor(R.color.health_warning_color))
            }

            3 -> {
                findViewById<TextView>(R.id.signal_status_textview)!!.setText(R.string.very_good)
                findViewById<ImageView>(R.id.signal_imageview)!!.setImageResource(R.drawable.ic_signal_red)
                findViewById<TextView>(R.id.signal_status_textview)!!.setTextColor(this.resources.getColor(R.color.health_replace_color))
            }

            else -> {
            }
        }
        // Runs whatever the warning level was. The null check guards the force-unwrap after it.
        // Because the comparison is strict, a value of 80 shows the indefinite crouton and exactly
        // 75 does not.
        if ((nodeApp.nodeMetaData != null) && (nodeApp.nodeMetaData!!.rssiNoramlised > 75)) {
            showCroutonIndefinite("Looks like this device is too close to the HUB/Repeater. Ensure that they are at least a few feet apart.")
        }
    }

    /**
     * Maps temperatureWarningLevel 1, 2 and 3 to green, warning and error text, colour and icon. A
     * 0 or any other value changes nothing, so the row keeps its layout defaults.
     */
    private fun setTemperatureStatus() {
        when (nodeApp.temperatureWarningLevel) {
            1 -> {
                findViewById<TextView>(R.id.temperature_status_textview)!!.setText(R.string.normal)
                findViewById<TextView>(R.id.temperature_status_textview)!!.setTextColor(this.resources.getColor(R.color.health_green))
                findViewById<ImageView>(R.id.temperature_imageview)!!.setImageResource(R.drawable.ic_temp_green)
            }

            2 -> {
                // Levels 2 and 3 set literal strings here, while level 1 uses a string resource.
                findViewById<TextView>(R.id.temperature_status_textview)!!.setText("Warning")
                findViewById<TextView>(R.id.temperature_status_textview)!!.setTextColor(this.resources.getColor(R.color.health_warning_color))
                findViewById<ImageView>(R.id.temperature_imageview)!!.setImageResource(R.drawable.ic_temp_warning_wrapper)
            }

            3 -> {
                findViewById<TextView>(R.id.temperature_status_textview)!!.setText("Error")
                findViewById<TextView>(R.id.temperature_status_textview)!!.setTextColor(this.resources.getColor(R.color.health_replace_color))
                findViewById<ImageView>(R.id.temperature_imageview)!!.setImageResource(R.drawable.ic_temp_error_wrapper)
            }

            else -> {
            }
        }
    }

    /**
     * Maps voltageWarningLevel to text and colour, and picks the icon by isPoweredNode. Powered
     * nodes get power icons and battery nodes get battery icons. Values outside 1 to 3 leave the
     * row unchanged.
     */
    private fun setVoltageStatus() {
        when (nodeApp.voltageWarningLevel) {
            1 -> {
                findViewById<TextView>(R.id.battery_status_textview)!!.setText(R.string.very_good)
                findViewById<TextView>(R.id.battery_status_textview)!!.setTextColor(this.resources.getColor(R.color.health_green))
                if (nodeApp.isPoweredNode) {
                    findViewById<ImageView>(R.id.battery_imageview)!!.setImageResource(R.drawable.ic_power_green)
                } else {
                    findViewById<ImageView>(R.id.battery_imageview)!!.setImageResource(R.drawable.ic_battery_green4)
                }
            }

            2 -> {
                findViewById<TextView>(R.id.battery_status_textview)!!.setText(R.string.weak)
                findViewById<TextView>(R.id.battery_status_textview)!!.setTextColor(this.resources.getColor(R.color.health_warning_color))
                // For a powered node, levels 2 and 3 share the red power icon. The two levels
                // differ only in text and colour.
                if (nodeApp.isPoweredNode) {
                    findViewById<ImageView>(R.id.battery_imageview)!!.setImageResource(R.drawable.ic_power_red)
                } else {
                    findViewById<ImageView>(R.id.battery_imageview)!!.setImageResource(R.drawable.ic_battery_orange)
                }
            }

            3 -> {
                findViewById<TextView>(R.id.battery_status_textview)!!.setText(R.string.replace)
                findViewById<TextView>(R.id.battery_status_textview)!!.setTextColor(this.resources.getColor(R.color.health_replace_color))
                if (nodeApp.isPoweredNode) {
                    findViewById<ImageView>(R.id.battery_imageview)!!.setImageResource(R.drawable.ic_power_red)
                } else {
                    findViewById<ImageView>(R.id.battery_imageview)!!.setImageResource(R.drawable.ic_battery_red)
                }
            }

            else -> {
            }
        }
    }

    /**
     * Picks the dimmer helper by release type. Only IWS_TD_1 gets the tunable dimmer; every other
     * type, null included, falls to the regulator helper. Identity comparison works here because
     * enum constants are single instances.
     */
    private fun setupDimmer(activity_stepper_settings: LinearLayout) {
        if (nodeApp.releaseNodeType === ReleasedNodeType.IWS_TD_1) {
            setupTunableDimmer(activity_stepper_settings)
        } else {
            setupNormalDimmer(activity_stepper_settings)
        }

    }

    private fun setupDosController(activity_dos_controller_settings: LinearLayout) {
        // The helper keeps a reference to the node and to this activity, and the field keeps the
        // helper alive for as long as the activity lives.
        dosControllerViewHelper = DosControllerViewHelper(nodeApp, this, false, false)
        // The card spans the container's full width and takes its height from its own content. The
        // setup methods that add a view here all use these same params.
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Calling this method again builds a new helper and adds a second view, because nothing
        // removes the earlier one from the container.
        activity_dos_controller_settings.addView(dosControllerViewHelper!!.view, params)

    }

    private fun setupEnergyCard(energy_card: LinearLayout) {
        // Built from the node and this activity, then added like the other cards; the field keeps
        // the helper for later access.
        energyAppCard = EnergyMeterSpecificCard(nodeApp, this, false)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        energy_card.addView(energyAppCard!!.view, params)

    }

    private fun setupGateController(activity_gate_settings: LinearLayout) {
        // Same build-and-add sequence as the other controllers, with one boolean flag passed to
        // the constructor.
        gateControlViewHelper = GateControlViewHelper(nodeApp, this, false)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        activity_gate_settings.addView(gateControlViewHelper!!.view, params)
    }

    /**
     * The container is nullable here. The helper is still built and stored when it is null; the
     * safe call then just skips adding its view.
     */
    private fun setupIrSettings(activity_ir_settings: LinearLayout?) {
        irControllerViewHelper = IrDeviceViewHelper(nodeApp, this, false)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        activity_ir_settings?.addView(irControllerViewHelper!!.view, params)
    }

    private fun setupLockSettings(dynamicCardsLayout: LinearLayout?) {

        // Force-unwrapping the container means a null argument throws NullPointerException before
        // the card exists. The card takes the container directly, and this method adds no view
        // itself.
        lockControllerCard = LockSpecificCard(nodeApp, dynamicCardsLayout!!)
    }

    private fun setupMeteringCard(metering_card: LinearLayout) {
        // Built and added the same way as the energy card: one flag, full width and wrapped
        // height.
        meteringSpecificCard = MeteringSpecificCard(nodeApp, this, false)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        metering_card.addView(meteringSpecificCard!!.view, params)

    }

    private fun setupMotorController(activity_motor_settings: LinearLayout) {
        // Passes two boolean flags, as the dos controller and regulator helpers also do.
        motorControllerViewHelper = MotorControlViewHelper(nodeApp, this, false, false)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        activity_motor_settings.addView(motorControllerViewHelper!!.view, params)

    }

    /**
     * Reached through setupDimmer for every release type except IWS_TD_1. It fills the same
     * dimmerView field whatever the type.
     */
    private fun setupNormalDimmer(activity_dimmer_settings: LinearLayout) {
        dimmerView = RegulatorViewHelper(nodeApp, this, false, false)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        activity_dimmer_settings.addView(dimmerView!!.view, params)
    }

    private fun setupRgbController(activity_rgb_settings: LinearLayout) {
        // RgbOverviewPopup is added inline as a card view in the container, not shown as a
        // separate window by this code.
        rgbOverviewPopup = RgbOverviewPopup(nodeApp, this, false)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        activity_rgb_settings.addView(rgbOverviewPopup!!.view, params)
    }

    private fun setupSensorControllerSettings(dynamicCardsLayout: LinearLayout?) {
        // Same contract as setupLockSettings: a null container throws, and the card receives the
        // container rather than being added to it here.
        sensorControllerCard = SensorSpecificCard(nodeApp, dynamicCardsLayout!!)
    }

    /**
     * Its only caller in this class is setupDimmer, on the IWS_TD_1 branch. It fills
     * tunableDimmerView, so dimmerView stays null for that type.
     */
    private fun setupTunableDimmer(activity_dimmer_settings: LinearLayout) {
        tunableDimmerView = TunableDimmerViewHelper(nodeApp, this, false)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        activity_dimmer_settings.addView(tunableDimmerView!!.view, params)
    }

    private fun setupVdpCard(vdp_card: LinearLayout) {
        // The SipDeviceSpecificCard is stored in vdpSpecificCard and its view is added with full
        // width and wrapped height.
        vdpSpecificCard = SipDeviceSpecificCard(nodeApp, this, false)
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        vdp_card.addView(vdpSpecificCard!!.view, params)

    }
}

package com.solvonor.android.views

import android.content.Context
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import com.norletra.android.R
import com.squareup.picasso.Picasso
import com.solvonor.android.data.objects.NodeApp
import java.net.URLEncoder
import java.text.DecimalFormat

class IrDeviceViewHelper (nodeApp: NodeApp, context: Context, includeHeaderView:Boolean) : OverViewPopup(nodeApp,context,includeHeaderView), AdapterView.OnItemSelectedListener {


    private var availableStorage : Int? = null
    private var usedStorage : Int? = null
    /**
     * Placeholder gauge showing N/A at 0% in grey, used until all four storage settings exist.
     */
    private var ImageUrl = "https://quickchart.io/chart?c=" + URLEncoder.encode("{" +
            "type:'radialGauge'," +
            "options:{" +
                "centerArea:{" +
                    "text:'N/A'" + // default when null initializing
                "}" +
            "}," +
            "data:{" +
                "datasets:[" +
                    "{" +
                        "data:[0]," + // This will be the percentage
                        "backgroundColor:'grey'" + // This will be the Color of the Graph
                    "}" +
                "]" +
            "}" +
        "}")

    init {
        bindView(context)
    }

    private fun bindView(context: Context){
        val appStatus = nodeApp.appStatus
        val picasso = Picasso.with(context)
        picasso.setLoggingEnabled(false)

        // Available capacity is setting 2 plus 4, used is setting 1 plus 3; all four must be
        // present.
        if(appStatus.settings != null && appStatus.hasSetting(1.toByte()) && appStatus.hasSetting(2.toByte()) && appStatus.hasSetting(
                3.toByte()) && appStatus.hasSetting(4.toByte())){
            // appStatus is already non-null here, so the safe calls never short-circuit.
            availableStorage = appStatus?.getSetting(2.toByte())!! + appStatus?.getSetting(4.toByte())!!

            usedStorage = appStatus?.getSetting(1.toByte())!! + appStatus?.getSetting(3.toByte())!!

            ImageUrl = buildUrl(availableStorage!!,usedStorage!!)
        }

        // Reloads on every refresh, so the image follows the latest storage figures.
        picasso.load(ImageUrl)
            .into(containerView.findViewById<ImageView>(R.id.controlsImageView)) // Will Save in local cache
    }

    // TODO: Need to Fix the colors of the graphs
    private fun buildUrl(availableStorage : Int, usedStorage : Int) : String{
        // For example 30 used of 120 available gives 25.0, drawn green; zero available gives NaN
        // or infinity and falls to red.
        val value = (usedStorage.toDouble() / availableStorage)* 100

        val color = when {
            value <= 50.0 -> "green"
            value <= 70.0 -> "orange"
            value <= 90.0 -> "yellow"
            else -> "red"
        }

        // The "#.0" pattern prints no leading zero, so a value below one shows as ".5" and zero as
        // ".0".
        var roundOff = DecimalFormat("#.0").format(value)


        // Only an exact ".0" and "100.0" get special text; any other value just has a percent sign
        // appended.
        roundOff = when(roundOff){
            ".0" -> "0%"
            "100.0" -> "100%"
            else -> "$roundOff%"
        }

        return "https://quickchart.io/chart?c=" + URLEncoder.encode("{" +
                "type:'radialGauge'," +
                    "options:{" +
                        "centerArea:{" +
                            "text:'$roundOff'" +
                        "}" +
                    "}," +
                    "data:{" +
                        "datasets:[" +
                            "{" +
                            "data:[$value]," +
                            "backgroundColor:'$color'" +
                            "}" +
                        "]" +
                    "}" +
                "}")
    }

    override fun getLayoutFile(): Int {
        return R.layout.include_layout_ir_controller
    }

    // Throws if the view reference was never set or has been collected.
    public override val containerView: View
        get() = viewRef!!.get()!!



    /**
     * Calling either selection callback throws NotImplementedError, so this helper must not be set
     * as a spinner listener.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        TODO("not implemented")
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        TODO("not implemented")
    }

    override fun refresh() {
        super.refresh()
        // Rebinding is skipped if the context is gone.
        context?.let{ bindView(it) }
    }
}

package com.solvonor.android.views

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.norletra.android.R
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.utils.ServerUtils
import timber.log.Timber

/**
 * Both arguments are forced non-null, so passing null throws at construction.
 */
class GateControlViewHelper(nodeApp: NodeApp?, context: Context?, includeHeaderView:Boolean): OverViewPopup(nodeApp!!, context!!, includeHeaderView, false), View.OnClickListener {

    private val closeImageView: ImageView = view.findViewById(R.id.gc_close_imageView)
    private val openImageView: ImageView = view.findViewById(R.id.gc_open_imageView)
    private val stopImageView: ImageView = view.findViewById(R.id.gc_stop_imageView)
    private val openTextView: TextView = view.findViewById(R.id.gc_open_textview)
    private val stopTextView: TextView = view.findViewById(R.id.gc_stop_textView)
    private val closeTextView: TextView = view.findViewById(R.id.gc_close_textView)
    private val controlsTextView: TextView = view.findViewById(R.id.controlsTextView)

    /**
     * The controls label is hidden when a header is already shown.
     */
    init {
        if(includeHeaderView){
            controlsTextView.visibility = View.GONE
        }
        else{
            controlsTextView.visibility = View.VISIBLE
        }
        // Tapping a label triggers the same handler as its icon.
        openTextView.setOnClickListener {
                openImageView.performClick()
        }

        stopTextView.setOnClickListener{
            stopImageView.performClick()
        }

        closeTextView.setOnClickListener{
            closeImageView.performClick()
        }
        openImageView.setOnClickListener(this)
        closeImageView.setOnClickListener(this)
        stopImageView.setOnClickListener(this)
        setControls()
    }

    private fun setControls() {
        // Buttons are disabled while the node is offline and re-evaluated on every refresh.
        val controlsEnabled = !nodeApp.isOffline()
        closeImageView.isEnabled = controlsEnabled
        openImageView.isEnabled = controlsEnabled
        stopImageView.isEnabled = controlsEnabled
    }
    override fun getLayoutFile():Int{
        return R.layout.include_layout_gate_controller
    }

    fun getCloseTextView():TextView = closeTextView
    fun getOpenTextView():TextView = openTextView
    fun getStopTextView():TextView = stopTextView

    override fun onClick(v: View) {
       try {
           // Command codes sent over UDP: 1 opens, 2 closes, 4 stops.
           when(v.id) {
               openImageView.id -> {
                   ServerUtils.toggleNodeByUdp(nodeApp, 1, false, 0)
               }
               closeImageView.id -> {
                   ServerUtils.toggleNodeByUdp(nodeApp, 2, false, 0)
               }
               stopImageView.id -> {
                   ServerUtils.toggleNodeByUdp(nodeApp, 4, false, 0)
               }
           }
           }
       catch (e:Exception){
            Timber.w(e)
        }
    }
    /**
     * isEventTriggered is ignored; the call acts as a plain refresh.
     */
    fun refresh(isEventTriggered: Boolean){
        refresh()
    }
    override fun refresh() {
        super.refresh()
        setControls()
    }
}

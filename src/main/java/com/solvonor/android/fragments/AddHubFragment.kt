/*
 * Shows the add-hub screen for one place and, when the next button is tapped, opens
 * ConfigureHubIntroActivity with that place id, but only if the place from MemCache was created by
 * user_2 of App; otherwise it shows a crouton message instead. The place id travels from
 * newInstance through the fragment arguments into onCreate, which keeps it in placeId for the
 * click handler to read.
 */
package com.solvonor.android.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import butterknife.ButterKnife
import butterknife.OnClick

import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.activities.ConfigureHubIntroActivity
import com.solvonor.android.utils.MemCache

import java.math.BigInteger

class AddHubFragment : VisibleStateListeningEventBusFragment() {

    private var placeId: BigInteger? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            // The cast allows null, so a bundle built by newInstance without place_id leaves
            // placeId null.
            placeId = requireArguments().getSerializable("place_id") as BigInteger?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_add_hub, container, false)
        ButterKnife.bind(this, view)
        // No generated binding exists for this Kotlin class, so the click is wired here.
        view.findViewById<View>(R.id.next).setOnClickListener { onViewClicked() }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
    }

    @OnClick(R.id.next)
    fun onViewClicked() {
        val place = MemCache.getPlace(placeId)
        // Both sides are null-safe, so when the place is not cached and user_2 is null, null
        // equals null and the intro still opens.
        if (place?.createdBy == App.getInstance().user_2?.id) {
            val intent = Intent(activity, ConfigureHubIntroActivity::class.java)
            intent.putExtra("place_id", placeId)
            startActivity(intent)
        } else {
            showCrouton("You are not the place owner. Try adding at a different place")
        }
    }

    companion object {

        fun newInstance(placeId: BigInteger?): AddHubFragment {
            val fragment = AddHubFragment()
            val bundle = Bundle()
            if (placeId != null) {
                // A null id is left out of the bundle, which onCreate then reads back as null.
                bundle.putSerializable("place_id", placeId)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

}

package com.norletra.egluremotes.ui.remotes

import remotes.data.RemoteButton

import java.util.ArrayList

/**
 * One section of the favourites list: its label ("title,remoteId") and the buttons shown under it.
 */
class SectionModel(val sectionLabel: String, val itemArrayList: ArrayList<RemoteButton>)

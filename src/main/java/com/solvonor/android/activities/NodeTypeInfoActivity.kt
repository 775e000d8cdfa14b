package com.solvonor.android.activities

import android.os.Bundle

import com.norletra.android.R
import com.solvonor.android.data.enums.ReleasedNodeType

/**
 * Shows what a node type is and does: hosts NodeTypeInfoActivityFragment for the type given under
 * "node_type".
 */
class NodeTypeInfoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_node_type_info)
        if (savedInstanceState == null) {
            val nodeType = intent.getSerializableExtra(NodeTypeInfoActivityFragment.NODE_TYPE) as ReleasedNodeType?
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, NodeTypeInfoActivityFragment.newInstance(nodeType)).commit()
        }
    }
}

/*
 * Hosts a demo screen that sets up the toolbar and shows a list of the bundled device icons
 * through IconsTestAdapter.
 */
package com.norletra.android

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

class IconTestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_icon_test)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        findViewById<RecyclerView>(R.id.recycler_view).adapter = IconsTestAdapter()
    }
}

package com.solvonor.android.activities

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norletra.android.R
import com.solvonor.android.views.RecyclerViewWithEmptyView

import java.io.File

/**
 * A camera's recordings: the pictures kept in the camera's storage folder (given under
 * "other_data", where snapshots are saved), newest first, under the camera's name ("title").
 */
class GalleryActivity : BaseLoggedInActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery)
        title = intent.getStringExtra("title")
        val files = File(intent.getStringExtra("other_data") ?: "").listFiles { f -> f.isFile }
            ?.sortedByDescending { it.lastModified() } ?: emptyList()
        val grid = findViewById<RecyclerViewWithEmptyView>(R.id.galleryGridView)
        grid.layoutManager = GridLayoutManager(this, 2)
        grid.emptyView = findViewById(R.id.galleryEmptyTextView)
        grid.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = files.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(layoutInflater.inflate(R.layout.app_launcher_tile, parent, false)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val file = files[position]
                holder.itemView.findViewById<ImageView>(R.id.appIcon).setImageBitmap(BitmapFactory.decodeFile(file.path))
                holder.itemView.findViewById<TextView>(R.id.appTitle).text = file.name
            }
        }
    }
}

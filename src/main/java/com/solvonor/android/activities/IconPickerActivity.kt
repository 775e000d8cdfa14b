package com.solvonor.android.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.norletra.android.R
import com.squareup.picasso.Picasso

import java.io.File
import java.io.FileOutputStream

/**
 * Lists the icons of the asset folder given under "icons_folder" and returns the one tapped as
 * "choosen_file" with "is_icon" true. A picture from the gallery or the camera comes back as the
 * path of a file in the cache, with "is_icon" false ("is_captured_from_camera" true for the
 * camera). "launch_immediately" 1 opens the gallery at once, 2 the camera. The current icon,
 * under "node" or "node_pic", is marked.
 */
class IconPickerActivity : BaseActivity() {

    @BindView(R.id.icons_grid)
    @JvmField
    var recyclerView: RecyclerView? = null

    private lateinit var folder: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_icon_picker)
        ButterKnife.bind(this)
        folder = intent.getStringExtra("icons_folder") ?: "hub_icons"
        val current = intent.getStringExtra("node") ?: intent.getStringExtra("node_pic")
        val icons = (assets.list(folder) ?: emptyArray()).map { "$folder/$it" }
        recyclerView!!.layoutManager = GridLayoutManager(this, resources.getInteger(R.integer.icon_picker_columns))
        recyclerView!!.adapter = IconsAdapter(icons, current)

        if (savedInstanceState == null) {
            when (intent.getIntExtra("launch_immediately", 0)) {
                1 -> pickFromGallery()
                2 -> captureFromCamera()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_icon_picker, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_gallery -> pickFromGallery()
            R.id.action_camera -> captureFromCamera()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun pickFromGallery() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        startActivityForResult(Intent.createChooser(intent, getString(R.string.icon_picker_gallery)), REQUEST_CODE_GALLERY)
    }

    private fun captureFromCamera() {
        startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_CAMERA)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        if (requestCode == REQUEST_CODE_GALLERY && data.data != null) {
            val file = pictureFile()
            contentResolver.openInputStream(data.data as Uri)?.use { input ->
                FileOutputStream(file).use { input.copyTo(it) }
            }
            returnPick(file.absolutePath, isIcon = false, fromCamera = false)
        } else if (requestCode == REQUEST_CODE_CAMERA && data.extras?.get("data") is Bitmap) {
            val file = pictureFile()
            FileOutputStream(file).use { (data.extras!!.get("data") as Bitmap).compress(Bitmap.CompressFormat.JPEG, 100, it) }
            returnPick(file.absolutePath, isIcon = false, fromCamera = true)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun pictureFile(): File = File(cacheDir, "picked_" + System.currentTimeMillis() + ".jpg")

    private fun returnPick(path: String, isIcon: Boolean, fromCamera: Boolean) {
        val result = Intent()
        result.putExtra("choosen_file", path)
        result.putExtra("is_icon", isIcon)
        result.putExtra("is_captured_from_camera", fromCamera)
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    private inner class IconsAdapter(private val icons: List<String>, private val current: String?) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = icons.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val size = resources.getDimensionPixelSize(R.dimen.icon_picker_cell)
            val imageView = ImageView(parent.context)
            imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
            imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            return object : RecyclerView.ViewHolder(imageView) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val icon = icons[position]
            val imageView = holder.itemView as ImageView
            Picasso.with(this@IconPickerActivity).load("file:///android_asset/$icon").into(imageView)
            imageView.setBackgroundResource(if (icon == current) R.color.icon_picker_current else 0)
            imageView.contentDescription = File(icon).nameWithoutExtension
            imageView.setOnClickListener { returnPick(icon, isIcon = true, fromCamera = false) }
        }
    }

    companion object {
        private const val REQUEST_CODE_GALLERY = 1
        private const val REQUEST_CODE_CAMERA = 2
    }
}

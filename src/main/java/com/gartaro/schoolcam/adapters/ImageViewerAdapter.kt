package com.gartaro.schoolcam.adapters

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import android.util.LruCache
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartaro.datasourceframework.assets.AssetResolution
import com.gartaro.datasourceframework.assets.CommonFile
import com.gartaro.datasourceframework.datasource.CommonDatasource
import com.gartaro.datasourceframework.datasource.DownloadOptions
import com.gartaro.datasourceframework.datasource.IDownloadProgressListener
import com.gartaro.schoolcam.R
import com.gartaro.schoolcam.model.GalleryItem
import com.github.chrisbanes.photoview.PhotoView

/**
 * Adapter for displaying images in a full-screen viewer.
 *
 * This class is responsible for managing and displaying images in a RecyclerView
 * using a PhotoView. It also caches downloaded images.
 */
class ImageViewerAdapter(
    private val context: Context,
    private val images: List<GalleryItem.ImageItem>,
    private val datasource: CommonDatasource
) : RecyclerView.Adapter<ImageViewerAdapter.ViewHolder>() {

    /**
     * ViewHolder for the image viewer.
     * Contains a PhotoView for the image and a TextView for the file name.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val photoView: PhotoView = itemView.findViewById(R.id.photoView)
        val textFileName: TextView = itemView.findViewById(R.id.textFileName)
    }

    /**
     * Inflates the layout for each item in the RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the view itself; parent is still passed
        // so the view gets the right layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.item_image_fullscreen, parent, false)
        return ViewHolder(view)
    }

    // Cache mechanism to store already downloaded and decoded images.
    companion object {
        /**
         * This cache lives in the companion object, so every adapter instance shares it and it
         * outlives them. LruCache's default sizeOf counts each entry as 1, so the limit is 50
         * bitmaps, not 50 bytes.
         */
        private val imageCache = LruCache<String, Bitmap>(50)
    }

    /**
     * Binds the image data to the ViewHolder.
     * Handles image download and caching.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = images[position]

        // Set a placeholder image while the actual image is being downloaded or loaded from the cache.
        holder.photoView.setImageResource(R.drawable.blank_image)

        // Display the file name.
        holder.textFileName.text = item.fileName
        // Marks which file the holder shows now, for downloads that finish after it is reused.
        holder.photoView.tag = item.fileId

        // Check if the image is cached.
        val cachedBitmap = imageCache[item.fileId]
        if (cachedBitmap != null) {
            // Use the cached image.
            holder.photoView.setImageBitmap(cachedBitmap)
        } else {
            // Prepare the request to download the image.
            val file = CommonFile()
            file.assetId = item.fileId
            val downloadOptions = DownloadOptions()
            // MEDIUM copies are cached here under the same fileId keys that LogImageAdapter uses
            // for thumbnails. The two caches are separate, so neither resolution replaces the
            // other.
            downloadOptions.resolution = AssetResolution.MEDIUM

            // Download the image from the datasource.
            datasource.downloadFile(file, downloadOptions, object : IDownloadProgressListener {
                override fun onProgress(progress: Double) {
                    Log.d("Download", "Downloading image: $progress%")
                }

                // On an error, or on null data without an error, the placeholder set above stays
                // and nothing is cached.
                override fun onComplete(assetData: ByteArray?, error: Exception?) {
                    if (error != null) {
                        Log.e("Download", "Error downloading image: ${error.message}")
                        return
                    }

                    assetData?.let {
                        // Decode the downloaded image.
                        val bitmap = BitmapFactory.decodeByteArray(it, 0, it.size)

                        // decodeByteArray returns null for bytes it cannot decode, and such
                        // results are neither cached nor shown.
                        if (bitmap != null) {
                            // Cache the decoded image.
                            imageCache.put(item.fileId, bitmap)

                            // Update the UI with the downloaded image.
                            holder.photoView.post {
                                // post moves the update onto the view's UI thread, whichever
                                // thread delivers this callback; a holder reused for another file
                                // keeps that file's image.
                                if (holder.photoView.tag == item.fileId) holder.photoView.setImageBitmap(bitmap)
                            }
                        }
                    }
                }
            })
        }
    }

    // Returns the total number of images.
    override fun getItemCount() = images.size
}

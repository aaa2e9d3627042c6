package com.gartaro.schoolcam.adapters

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import android.util.LruCache
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gartaro.datasourceframework.assets.AssetResolution
import com.gartaro.datasourceframework.assets.CommonFile
import com.gartaro.datasourceframework.datasource.CommonDatasource
import com.gartaro.datasourceframework.datasource.DownloadOptions
import com.gartaro.datasourceframework.datasource.IDownloadProgressListener
import com.gartaro.schoolcam.R
import com.gartaro.schoolcam.activities.ImageViewerActivity
import com.gartaro.schoolcam.model.GalleryItem

/**
 * Adapter class for managing and displaying images and section headers in a RecyclerView.
 *
 * This class supports two types of items: section headers and image items.
 * It also includes features like caching for images.
 */
class LogImageAdapter(
    private val context: Context,
    private val items: List<GalleryItem>,
    private val datasource: CommonDatasource
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemViewType, onCreateViewHolder and the span lookup share these view-type constants. The
     * cache is separate from ImageViewerAdapter's and holds THUMBNAIL bitmaps keyed by fileId. It
     * counts entries, so it keeps at most 50.
     */
    companion object {
        // Define view types for section headers and image items.
        const val TYPE_SECTION_HEADER = 0
        const val TYPE_IMAGE_ITEM = 1

        // Cache mechanism to store already downloaded and decoded images.
        private val imageCache = LruCache<String, Bitmap>(50)
    }

    /**
     * Returns the type of view for the item at the given position.
     *
     * @param position Position of the item in the list.
     * @return TYPE_SECTION_HEADER for SectionHeader items, TYPE_IMAGE_ITEM for ImageItem items.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is GalleryItem.SectionHeader -> TYPE_SECTION_HEADER
        is GalleryItem.ImageItem -> TYPE_IMAGE_ITEM
    }

    /**
     * Inflates the layout for each item in the RecyclerView.
     *
     * @param parent The parent view group.
     * @param viewType The type of view to inflate.
     * @return A new ViewHolder instance for the specified view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than TYPE_SECTION_HEADER gets an image holder.
        return when (viewType) {
            TYPE_SECTION_HEADER -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_gallery_section, parent, false)
                SectionHeaderViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_gallery_image, parent, false)
                // The holder gets the whole mixed list so its click handler can build the
                // image-only list for the viewer.
                ImageViewHolder(view, datasource, context, items)
            }
        }
    }

    /**
     * Binds data to the ViewHolder based on its type.
     *
     * @param holder The ViewHolder to bind data to.
     * @param position The position of the item in the list.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // These casts hold because getItemViewType maps each item class to the holder created for
        // it.
        when (val item = items[position]) {
            is GalleryItem.SectionHeader -> (holder as SectionHeaderViewHolder).bind(item)
            is GalleryItem.ImageItem -> (holder as ImageViewHolder).bind(item, position)
        }
    }

    /**
     * Configures the RecyclerView layout manager for grid spans.
     * Ensures that section headers span the entire row, while images occupy one span.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // With any layout manager other than GridLayoutManager, no span lookup is set.
        val layoutManager = recyclerView.layoutManager as? GridLayoutManager

        layoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int = if (layoutManager != null) {
                when (getItemViewType(position)) {
                    // With spanCount 3, a header takes all 3 spans and sits alone on its row,
                    // while images take 1 span each, three per row.
                    TYPE_SECTION_HEADER -> layoutManager.spanCount
                    TYPE_IMAGE_ITEM -> 1
                    else -> 3
                }
            } else 1
        }
    }

    // Returns the total number of items in the list.
    override fun getItemCount(): Int = items.size

    /**
     * ViewHolder for section headers.
     * Contains a TextView to display the date.
     */
    class SectionHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val headerTextView: TextView = itemView.findViewById(R.id.sectionHeader)

        /**
         * Binds the section header data to the TextView.
         */
        fun bind(item: GalleryItem.SectionHeader) {
            headerTextView.text = item.date
        }
    }

    /**
     * ViewHolder for image items.
     * Contains an ImageView for the image, a TextView for the folder name, and another TextView for the file name.
     */
    class ImageViewHolder(
        itemView: View,
        private val datasource: CommonDatasource,
        private val context: Context,
        private val items: List<GalleryItem>
    ) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.imageView)
        private val folderTextView: TextView = itemView.findViewById(R.id.folderTextView)
        private val fileNameTextView: TextView = itemView.findViewById(R.id.fileNameTextView)

        /**
         * Binds data to the ViewHolder.
         * Handles image download and caching.
         */
        fun bind(item: GalleryItem.ImageItem, position: Int) {
            folderTextView.text = item.folderName
            fileNameTextView.text = item.fileName

            // Set a placeholder image while the actual image is being downloaded or loaded from the cache.
            imageView.setImageResource(R.drawable.blank_image)
            // Marks which file the cell shows now, for downloads that finish after it is reused.
            imageView.tag = item.fileId

            // Check if the image is cached.
            val cachedBitmap = imageCache.get(item.fileId)
            if (cachedBitmap != null) {
                // Use the cached image.
                imageView.setImageBitmap(cachedBitmap)
            } else {
                // Prepare the request to download the image.
                val file = CommonFile().apply { assetId = item.fileId }
                // Grid cells load THUMBNAIL copies, while the full-screen viewer downloads MEDIUM
                // copies on its own.
                val downloadOptions = DownloadOptions().apply { resolution = AssetResolution.THUMBNAIL }

                // Download the image from the datasource.
                datasource.downloadFile(file, downloadOptions, object : IDownloadProgressListener {
                    override fun onProgress(progress: Double) {
                        Log.d("Download", "Downloading ${item.fileName}: $progress%")
                    }

                    override fun onComplete(assetData: ByteArray?, error: Exception?) {
                        // On an error, or on null data without an error, the placeholder stays and
                        // nothing is cached.
                        if (error != null) {
                            Log.e("Download", "Error downloading file: ${error.message}")
                            return
                        }

                        assetData?.let {
                            // Decode the downloaded image.
                            val bitmap = BitmapFactory.decodeByteArray(it, 0, it.size)

                            // Bytes that cannot be decoded give a null bitmap, which is neither
                            // cached nor shown.
                            if (bitmap != null) {
                                // Cache the decoded image.
                                imageCache.put(item.fileId, bitmap)

                                // Update the UI with the downloaded image.
                                imageView.post {
                                    // post runs this on the view's UI thread, whichever thread
                                    // delivers this callback; a cell reused for another file keeps
                                    // that file's image.
                                    if (imageView.tag == item.fileId) imageView.setImageBitmap(bitmap)
                                }
                            }
                        }
                    }
                })
            }

            // Handle image click events to open the image in a full-screen viewer.
            imageView.setOnClickListener {
                // The viewer receives only images, so the index must be recomputed without
                // headers. For example, items [header, A, B, header, C] with C at position 4 give
                // imageItems [A, B, C] and selectedIndex 2.
                val imageItems = items.filterIsInstance<GalleryItem.ImageItem>()
                // Matching is by fileId, so a repeated fileId opens the viewer at its first
                // occurrence.
                val selectedIndex = imageItems.indexOfFirst { it.fileId == (items[position] as? GalleryItem.ImageItem)?.fileId }

                // A value of -1 means the item at position was not found among the images, and no
                // viewer is opened.
                if (selectedIndex != -1) {
                    val intent = Intent(context, ImageViewerActivity::class.java).apply {
                        // These extra keys must match what ImageViewerActivity reads. The list is
                        // copied into an ArrayList because this extra takes an ArrayList of
                        // Parcelables.
                        putParcelableArrayListExtra("image_list", ArrayList(imageItems))
                        putExtra("position", selectedIndex)
                    }
                    context.startActivity(intent)
                }
            }
        }
    }
}

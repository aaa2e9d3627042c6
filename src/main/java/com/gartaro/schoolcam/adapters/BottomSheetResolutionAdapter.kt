/*
 * Binds a fixed list of capture sizes to rows reading width x height with the megapixel count,
 * marking the current size with a check. A tap on a row passes its item to the listener; the
 * adapter keeps no selection state, so a changed choice needs a new item list.
 */
package com.gartaro.schoolcam.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gartaro.schoolcam.databinding.ItemResolutionBinding
import com.gartaro.schoolcam.model.ResolutionItem
import java.util.Locale

/**
 * Lists the capture resolutions of the resolution sheet; the current one carries a check mark.
 */
class BottomSheetResolutionAdapter(
    private val items: List<ResolutionItem>,
    private val listener: OnResolutionItemClickListener
) : RecyclerView.Adapter<BottomSheetResolutionAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemResolutionBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemResolutionBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        /**
         * A 4000 x 3000 size gives 12 000 000 / 1 000 000 = 12.0 MP; 1920 x 1080 gives 2 073 600
         * pixels, shown as 2.1 MP.
         */
        val megapixels = item.size.width * item.size.height / 1_000_000f
        holder.binding.tvResolution.text =
            String.format(Locale.getDefault(), "%d x %d (%.1f MP)", item.size.width, item.size.height, megapixels)
        /**
         * INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned whether or not
         * they are current.
         */
        holder.binding.ivCurrent.visibility = if (item.isCurrent) View.VISIBLE else View.INVISIBLE
        holder.binding.root.setOnClickListener { listener.onItemClick(item) }
    }

    override fun getItemCount() = items.size
}

/**
 * A fun interface so Kotlin callers can pass a lambda.
 */
fun interface OnResolutionItemClickListener {
    fun onItemClick(resolutionItem: ResolutionItem)
}

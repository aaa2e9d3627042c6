/*
 * A purchase row that inflates its own layout into itself. It is filled with a name and period
 * from string resources, and shows a price once one is known.
 */
package com.gartaro.schoolcam.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.gartaro.schoolcam.R

class PurchaseItemView@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : CoordinatorLayout(context,attrs)
{
    private var hasPrice = false
    init
    {
        inflate(context, R.layout.item_purchase_item, this)
    }

    fun setupPurchaseItem(@StringRes name: Int, @StringRes period: Int)
    {
        this.findViewById<TextView>(R.id.item_name).text = this.context.getString(name)
        // A dash fills the price field until setPrice replaces it and sets hasPrice.
        this.findViewById<TextView>(R.id.item_price).text = "-"
        this.findViewById<TextView>(R.id.item_period).text = this.context.getString(period)
    }

    fun setPrice(price: String)
    {
        this.findViewById<TextView>(R.id.item_price).text = price
        this.hasPrice = true
    }
}

/*
 * RecyclerView adapter that shows each ModelItem's name and loads its logo with Coil.
 * updateDataSet replaces the whole list and redraws it. Taps on the image report the row position
 * to itemClickListener.
 */
package com.norvonex.livesports.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.norvonex.livesports.databinding.LayoutBinding
import com.norvonex.livesports.extensions.setAll
import com.norvonex.livesports.interfaces.ItemClickListener
import com.norvonex.livesports.models.ModelItem

class ListAdapter (private val context: Context) : RecyclerView.Adapter<ListAdapter.ViewHolder>() {

    /**
     * This is the backing list, and changing it directly does not notify the RecyclerView.
     */
    val items = mutableListOf<ModelItem>()
    var itemClickListener: ItemClickListener<ModelItem>? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutBinding.inflate(LayoutInflater.from(parent.context),parent,false).root)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Binds to the row's already inflated views rather than inflating new ones.
        val binding = LayoutBinding.bind(holder.itemView)
        val data = items[position]

        binding.imageView.setOnClickListener {
            // Passes only the position bound here, so callers look up the item in items
            // themselves.
            itemClickListener?.onItemClick(position)
        }

        binding.textView.text = data.name
        binding.imageView.load(data.logo)
    }

    fun updateDataSet(newList: List<ModelItem>) {
        // copy first so passing the adapter's own list doesn't clear it
        items.setAll(newList.toMutableList())
        // Full refresh: every row is rebound, with no item animations.
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}

/*
 * Shows purchasable items as a checkbox list where at most one can be ticked, and reports the
 * current choice to the RegisterActivity passed in. A tap flips the selected flag on the tapped
 * SelectedItemPojo and clears the row picked before it. Every row is then redrawn so the
 * checkboxes match the flags.
 */
package com.daltavex.chainincome.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.daltavex.chainincome.databinding.ItemWithCheckBoxBinding
import com.daltavex.chainincome.startup.RegisterActivity
import com.daltavex.chainincome.utils.Constants
import com.daltavex.chainincome.utils.models.SelectedItemPojo

class PurchaseCheckboxAdapter(val activity : RegisterActivity, val items: ArrayList<SelectedItemPojo>)
    : RecyclerView.Adapter<PurchaseCheckboxAdapter.ViewHolder>() {

    /**
     * Index of the row this adapter last selected, or -1 when none is selected; a new pick uses it
     * to untick the old row.
     */
    private var positionSelected = -1

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemWithCheckBoxBinding.inflate(LayoutInflater.from(activity), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = items[position]
        val item = data.item
        holder.binding.price.setText(item.price)
        // Removes every occurrence of Constants.appTitle from the item title before showing it.
        holder.binding.title.setText(item.title.replace(Constants.appTitle, ""))
        holder.binding.dis.setText(item.description)

        // The checkbox is set from the pojo's flag on every bind, so a recycled holder never keeps
        // an old tick.
        holder.binding.cb.isChecked = data.selected

        holder.binding.root.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // only one membership can be selected at a time
                if (data.selected){
                    data.selected = false
                    positionSelected = -1
                    activity.setMembershipToBuy(null)
                }else{
                    if (positionSelected != -1){
                        items[positionSelected].selected = false
                    }
                    data.selected = true
                    positionSelected = position
                    activity.setMembershipToBuy(data)
                }

                // A full refresh is needed because two rows can change at once: the newly selected
                // one and the one just unticked.
                notifyDataSetChanged()

            }
        })

    }

    class ViewHolder(val binding: ItemWithCheckBoxBinding) : RecyclerView.ViewHolder(binding.root)

}

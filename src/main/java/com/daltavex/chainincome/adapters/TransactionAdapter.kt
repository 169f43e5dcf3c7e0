/*
 * Binds a list of TransactionPojo records to earnings rows that show the amount, a label, the
 * local creation time and a coloured status badge. Every bind sets all of these views, so a
 * recycled row carries nothing over from its last record.
 */
package com.daltavex.chainincome.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.daltavex.chainincome.R
import com.daltavex.chainincome.databinding.ItemEarningsBinding
import com.daltavex.chainincome.utils.MyUtils
import com.daltavex.chainincome.utils.models.TransactionPojo

class TransactionAdapter(val context: Context, val arrayList : ArrayList<TransactionPojo>)
    : RecyclerView.Adapter<TransactionAdapter.MyHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val binding = ItemEarningsBinding.inflate(LayoutInflater.from(context), parent, false)
        return MyHolder(binding)
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val pojo = arrayList[position]

        holder.binding.amount.text = pojo.amount.toString()
        // A record without a name gets the withdraw string as its label.
        if (pojo.name==null){
            holder.binding.name.text = context.getString(R.string.withdraw)
        }else {
            holder.binding.name.text = pojo.name
        }
        // MyUtils.getLocalTime turns createdOn into the text shown in the date view.
        holder.binding.date.text = MyUtils.getLocalTime(pojo.createdOn)

        // Status 1 shows success on a green box and 0 shows pending on a red box. Any other value,
        // such as 2 or -1, still reads pending but sits on a white box.
        when(pojo.status){
            1 -> {
                holder.binding.status.text = context.getString(R.string.success)
                holder.binding.status.background = ContextCompat.getDrawable(context, R.drawable.box_green)
            }
            0 -> {
                holder.binding.status.text = context.getString(R.string.pending)
                holder.binding.status.background = ContextCompat.getDrawable(context, R.drawable.box_red)
            }
            else -> {
                holder.binding.status.text = context.getString(R.string.pending)
                holder.binding.status.background = ContextCompat.getDrawable(context, R.drawable.box_white)
            }
        }
    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    class MyHolder(val binding : ItemEarningsBinding) : RecyclerView.ViewHolder(binding.root)

}

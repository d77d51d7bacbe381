package com.bramerel.app.utils

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row holder with no fields of its own. */
open class EmptyHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

/*
 * Reads background colors from a text asset on the IO dispatcher, one hex value per line, stopping
 * at the first blank line or end of file. It then shows them in a horizontal list, and tapping a
 * color sets the puzzle container's background.
 */
package com.bramerel.app.main.puzzle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedReader
import java.io.InputStreamReader

suspend fun initBackgroundBinding(activity: CMPuzzleActivity) {
    val colors = withContext(Dispatchers.IO) {
        val colorList = mutableListOf<Int>()
        try {
            BufferedReader(
                InputStreamReader(activity.assets.open(CMPuzzleActivity.colorsFileName(activity)))
            ).use { reader ->
                do {
                    val line = reader.readLine()
                    if (!line.isNullOrBlank()) {
                        // The hex is forced fully opaque: "FF8800" becomes 0xFFFF8800, and any
                        // alpha in the line is overwritten with FF. toInt keeps the low 32 bits as
                        // an ARGB Int.
                        val color = line.toLong(16) or 0xFF000000L
                        colorList.add(color.toInt())
                    } else break
                } while (true)
            }
        } catch (e: Exception) {
            // Keep the colors read so far
        }
        colorList
    }
    CMPuzzleActivity.backgroundBinding(activity).let { b ->
        b.recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        b.recyclerView.adapter = ColorAdapter(colors) { color ->
            CMPuzzleActivity.binding(activity).puzzleContainer.setBackgroundColor(color)
        }
    }
}

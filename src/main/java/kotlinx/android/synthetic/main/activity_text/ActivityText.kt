// The views of layout activity_text, looked up by id (in place of the Kotlin Android Extensions plugin).
package kotlinx.android.synthetic.main.activity_text

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.bramerel.app.R

/**
 * Each property looks its view up again on every read, in whatever layout the activity currently
 * shows, and nothing is cached. They work only after setContentView has shown activity_text.
 */
val Activity.ll_root: LinearLayout get() = findViewById(R.id.ll_root)
val Activity.editContent: EditText get() = findViewById(R.id.editContent)
val Activity.imageTint: ImageView get() = findViewById(R.id.imageTint)
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.llColorList: LinearLayout get() = findViewById(R.id.llColorList)
/**
 * These three are typed as TextView here, whatever their names say.
 */
val Activity.imageCancel: TextView get() = findViewById(R.id.imageCancel)
val Activity.imageOK: TextView get() = findViewById(R.id.imageOK)
val Activity.imageKeyboard: TextView get() = findViewById(R.id.imageKeyboard)

/*
 * A screen that sets only its title; other code opens it through start.
 */
package cm.largeboard.main.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import cm.largeboard.R

/** The search screen that the search shortcut opens. */
class SearchActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.search_title)
    }

    companion object {
        /**
         * No extras are passed, so the screen needs no input from its caller.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, SearchActivity::class.java))
        }
    }
}

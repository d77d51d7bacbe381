package cm.largeboard.main.novel

import androidx.fragment.app.Fragment

/** A main page this build does not configure as a tab. */
class NovelFragment : Fragment()

package cm.largeboard.main.news

import androidx.fragment.app.Fragment

/** A main page this build does not configure as a tab. */
class NewsFragment : Fragment()

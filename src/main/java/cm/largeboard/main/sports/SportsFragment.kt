package cm.largeboard.main.sports

import androidx.fragment.app.Fragment

/** The Sports tab's page. */
class SportsFragment : Fragment()

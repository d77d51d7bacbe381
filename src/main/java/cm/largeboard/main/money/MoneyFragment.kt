package cm.largeboard.main.money

import androidx.fragment.app.Fragment

/** A main page this build does not configure as a tab. */
class MoneyFragment : Fragment()

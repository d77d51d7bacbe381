package internal.shared.app.main.base

import androidx.fragment.app.Fragment

/** The photo area's plain fragment base (pages build their own views). */
open class BaseFragment : Fragment()

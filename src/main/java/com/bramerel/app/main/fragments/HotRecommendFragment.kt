package com.bramerel.app.main.fragments

import androidx.fragment.app.Fragment

/** The Picture tab's page. */
class HotRecommendFragment : Fragment()

/*
 * A screen with a banner, a tab row and a swipeable pager, configured by an integer index passed
 * through fragment arguments. create stores the index, onCreate reads it back, and onViewCreated
 * calls initView once the layout exists. The index decides whether the banner shows and which
 * string array supplies the tab titles. Each page is a MaterialLibItemFragment built from its
 * position and the index, and each tab shows a StateLayout labelled with its title.
 */
package com.bramerel.app.main.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.bramerel.app.R
import com.bramerel.app.main.uploadmaterial.UploadMaterialActivity
import com.bramerel.app.view.StateLayout
import internal.shared.app.main.base.BaseFragment
import internal.shared.app.main.base.TabPagerAdapter

/**
 * A simple [Fragment] subclass.
 * Use the [MaterialLibFragment.create] factory method to
 * create an instance of this fragment.
 */
class MaterialLibFragment : BaseFragment() {
    /**
     * Stays 0 when there are no arguments or no "index" key, which shows the banner and uses the
     * matting tabs.
     */
    private var index: Int = 0

    private fun initView() {
        requireView().findViewById<FrameLayout>(R.id.fl_banner).apply {
            // Only index 0 shows the banner; any other value hides it.
            visibility = if (index == 0) View.VISIBLE else View.GONE
        }
        requireView().findViewById<FrameLayout>(R.id.fl_banner).apply {
            setOnClickListener {
                startActivity(Intent(requireContext(), UploadMaterialActivity::class.java))
            }
        }
        // The inspirational tabs are used for any index other than 0 or 1, for example 2.
        var tabData = resources.getStringArray(R.array.material_inspirational_tabs)
        when (index) {
            0 -> {
                tabData = resources.getStringArray(R.array.material_matting_tabs)
            }
            1 -> {
                tabData = resources.getStringArray(R.array.material_paster_tabs)
            }
        }
        val viewPager2 = requireView().findViewById<ViewPager2>(R.id.view_pager)

        // Page count equals the number of tab titles; with no attached activity the adapter is
        // null and no pages show.
        viewPager2.adapter = activity?.let {
            TabPagerAdapter(it, tabData.size) { position ->
                MaterialLibItemFragment.create(position, index)
            }
        }
        // The mediator builds one tab per adapter item, so it is attached only after the adapter
        // is set.
        TabLayoutMediator(requireView().findViewById<TabLayout>(R.id.tab_layout), viewPager2) { tab, position ->
            val stateLayout = context?.let { StateLayout(it, position) }
            stateLayout?.findViewById<TextView>(R.id.tv_tag)?.text = tabData[position]
            tab.customView = stateLayout
        }.attach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading the index here ensures it is set before initView runs from onViewCreated.
        arguments?.let {
            index = it.getInt("index", 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_material_lib, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun create(index: Int) =
            MaterialLibFragment().apply {
                // This key must match the one read in onCreate.
                arguments = Bundle().apply {
                    putInt("index", index)
                }
            }
    }
}

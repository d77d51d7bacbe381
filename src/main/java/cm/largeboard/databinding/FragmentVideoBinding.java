/*
 * Binding for the video tab page. inflate builds fragment_video without a parent, and the
 * constructor looks up the app bar, status bar image, tabs and pager by id a single time.
 * Fragments then use these fields instead of searching the tree again.
 */
package cm.largeboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import cm.largeboard.R;

public final class FragmentVideoBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final AppBarLayout appBarLayout;
    @NonNull
    public final ImageView ivStatusBar;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final ViewPager viewPager;

    private FragmentVideoBinding(@NonNull View rootView) {
        this.rootView = rootView;
        // All four ids must exist in fragment_video, since each lookup runs against the root the
        // constructor receives.
        this.appBarLayout = rootView.findViewById(R.id.app_bar_layout);
        this.ivStatusBar = rootView.findViewById(R.id.iv_status_bar);
        this.tabLayout = rootView.findViewById(R.id.tab_layout);
        this.viewPager = rootView.findViewById(R.id.view_pager);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentVideoBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent and attach false, BaseFragment returns this root from onCreateView for
        // the fragment manager to attach.
        return new FragmentVideoBinding(inflater.inflate(R.layout.fragment_video, null, false));
    }
}

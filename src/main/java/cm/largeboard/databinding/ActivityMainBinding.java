/*
 * Binding for the main screen. inflate builds activity_main without a parent, then hands the root
 * and the pager and tab views it looks up to the private constructor. getRoot returns that
 * LinearLayout for use as the content.
 */
package cm.largeboard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cm.largeboard.R;
import cm.largeboard.view.MainTabLayout;
import cm.largeboard.view.NoScrollViewPager;

public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final NoScrollViewPager viewPager;
    @NonNull
    public final MainTabLayout tabLayout;

    private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull NoScrollViewPager viewPager,
                                @NonNull MainTabLayout tabLayout) {
        this.rootView = rootView;
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attach false, the root gets no parent layout params until the
        // caller adds it somewhere.
        View root = inflater.inflate(R.layout.activity_main, null, false);
        // The cast requires activity_main's root to be a LinearLayout; otherwise inflate throws
        // ClassCastException.
        return new ActivityMainBinding((LinearLayout) root, root.findViewById(R.id.view_pager),
                root.findViewById(R.id.tab_layout));
    }
}

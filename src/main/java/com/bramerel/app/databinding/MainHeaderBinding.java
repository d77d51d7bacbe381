/*
 * Gives the feed header typed access to its banner pager and its row of feature entry texts.
 * inflate builds main_header, adding it to the parent only on request, and the constructor
 * resolves each view once by id into final fields. The caller then sets the banner's adapter and
 * the entries' click listeners on those fields.
 */
package com.bramerel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.bramerel.app.R;

/** Binding of layout main_header: the feed's banner and the feature entries. */
public final class MainHeaderBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    /**
     * A ViewPager2 shows no pages until the caller gives it an adapter.
     */
    @NonNull public final ViewPager2 banner;
    @NonNull public final TextView tvAnime;
    @NonNull public final TextView tvCut;
    @NonNull public final TextView tvPuzzle;
    @NonNull public final TextView tvMake;
    @NonNull public final TextView tvSticker;
    @NonNull public final TextView tvBg;
    @NonNull public final TextView tvBokeh;
    @NonNull public final TextView tvGroup;

    private MainHeaderBinding(@NonNull LinearLayout root) {
        rootView = root;
        banner = root.findViewById(R.id.banner);
        tvAnime = root.findViewById(R.id.tv_anime);
        tvCut = root.findViewById(R.id.tv_cut);
        tvPuzzle = root.findViewById(R.id.tv_puzzle);
        tvMake = root.findViewById(R.id.tv_make);
        tvSticker = root.findViewById(R.id.tv_sticker);
        tvBg = root.findViewById(R.id.tv_bg);
        tvBokeh = root.findViewById(R.id.tv_bokeh);
        tvGroup = root.findViewById(R.id.tv_group);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout parameters during inflation. The view is added to it only
        // when attachToParent is true and a parent is given; otherwise the caller adds the root.
        View root = inflater.inflate(R.layout.main_header, parent, false);
        if (attachToParent && parent != null) parent.addView(root);
        return new MainHeaderBinding((LinearLayout) root);
    }
}

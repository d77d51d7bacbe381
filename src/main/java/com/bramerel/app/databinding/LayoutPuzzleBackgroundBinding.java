/*
 * Wraps a view already built elsewhere, rather than inflating one, and finds the panel's colour
 * list inside it.
 */
package com.bramerel.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bramerel.app.R;

/** The puzzle screen's background-colour panel (layout_puzzle_background). */
public final class LayoutPuzzleBackgroundBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final RecyclerView recyclerView;

    private LayoutPuzzleBackgroundBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutPuzzleBackgroundBinding bind(@NonNull View rootView) {
        return new LayoutPuzzleBackgroundBinding(rootView);
    }
}

/*
 * Looks up the puzzle screen's views once, at construction, and keeps them in final fields.
 * inflate creates the layout without a parent, so the caller must set the root as the content view
 * itself. layoutBackground is a nested binding made from the included layout's root.
 */
package com.bramerel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bramerel.app.R;
import com.huantansheng.easyphotos.models.puzzle.PuzzleView;

/** The puzzle screen's views (activity_cm_puzzle). */
public final class ActivityCmPuzzleBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final ImageView imageBack;
    @NonNull
    public final TextView btnSave;
    /** The view drawn into the saved picture. */
    @NonNull
    public final FrameLayout mRootView;
    @NonNull
    public final FrameLayout puzzleContainer;
    @NonNull
    public final PuzzleView puzzleView;
    @NonNull
    public final LayoutPuzzleBackgroundBinding layoutBackground;
    @NonNull
    public final RecyclerView rvFunc;

    private ActivityCmPuzzleBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.imageBack = rootView.findViewById(R.id.imageBack);
        this.btnSave = rootView.findViewById(R.id.btn_save);
        this.mRootView = rootView.findViewById(R.id.mRootView);
        this.puzzleContainer = rootView.findViewById(R.id.puzzleContainer);
        this.puzzleView = rootView.findViewById(R.id.puzzleView);
        // The included layout is bound through its own binding's bind, so the puzzle background's
        // views are reached as fields of layoutBackground.
        this.layoutBackground = LayoutPuzzleBackgroundBinding.bind(rootView.findViewById(R.id.layoutBackground));
        this.rvFunc = rootView.findViewById(R.id.rvFunc);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCmPuzzleBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the root's layout_* attributes from XML are
        // not applied until the view is added to a container.
        return new ActivityCmPuzzleBinding(inflater.inflate(R.layout.activity_cm_puzzle, null, false));
    }
}

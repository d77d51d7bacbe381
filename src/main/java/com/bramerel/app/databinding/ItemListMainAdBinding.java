/*
 * Wraps the feed's ad item layout, a FrameLayout root holding the FrameLayout into which an ad
 * view is placed.
 */
package com.bramerel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bramerel.app.R;

/** Binding of layout item_list_main_ad: a feed ad slot. */
public final class ItemListMainAdBinding implements ViewBinding {
    @NonNull private final FrameLayout rootView;
    @NonNull public final FrameLayout mainAdContainer;

    private ItemListMainAdBinding(@NonNull FrameLayout root) {
        rootView = root;
        mainAdContainer = root.findViewById(R.id.mainAdContainer);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemListMainAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches, so the parent only supplies layout parameters. The root is
        // added by hand only when attachToParent is true and a parent exists. A true flag with a
        // null parent returns a detached root.
        View root = inflater.inflate(R.layout.item_list_main_ad, parent, false);
        if (attachToParent && parent != null) parent.addView(root);
        return new ItemListMainAdBinding((FrameLayout) root);
    }
}

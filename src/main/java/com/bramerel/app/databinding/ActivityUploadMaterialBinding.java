/*
 * Gives the material upload screen typed access to its views. The layout is inflated with no
 * parent, and its LinearLayout root is scanned once by id into final fields. The type rows, the
 * topic text, the submit control and the photo list are then reached directly by the activity that
 * shows the root.
 */
package com.bramerel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bramerel.app.R;

/** Binding of layout activity_upload_material: type tabs, photo grid, topic and submit. */
public final class ActivityUploadMaterialBinding implements ViewBinding {
    @NonNull private final LinearLayout rootView;
    /**
     * Several fields are typed plain View, so without a cast only View methods, such as click
     * listeners and visibility, are available on them.
     */
    @NonNull public final View imageBack;
    @NonNull public final View rlBackground;
    @NonNull public final View rlPaster;
    @NonNull public final View rlChickenSoup;
    @NonNull public final TextView textAddTopicName;
    @NonNull public final View btnSubmit;
    @NonNull public final RecyclerView recyclerView;

    private ActivityUploadMaterialBinding(@NonNull LinearLayout root) {
        rootView = root;
        imageBack = root.findViewById(R.id.imageBack);
        rlBackground = root.findViewById(R.id.rlBackground);
        rlPaster = root.findViewById(R.id.rlPaster);
        rlChickenSoup = root.findViewById(R.id.rlChickenSoup);
        textAddTopicName = root.findViewById(R.id.textAddTopicName);
        btnSubmit = root.findViewById(R.id.btnSubmit);
        recyclerView = root.findViewById(R.id.recyclerView);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityUploadMaterialBinding inflate(@NonNull LayoutInflater inflater) {
        // The cast requires a LinearLayout as activity_upload_material's top element. The null
        // parent leaves the root's layout parameters to whoever adds it.
        return new ActivityUploadMaterialBinding((LinearLayout) inflater.inflate(R.layout.activity_upload_material, null, false));
    }
}

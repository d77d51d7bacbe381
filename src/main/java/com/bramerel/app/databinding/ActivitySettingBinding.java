/*
 * Gives the settings screen typed access to its views. inflate builds activity_setting with no
 * parent, and the private constructor looks up each view once by id and keeps it in a final field.
 * Callers use the fields without further lookups, and getRoot returns the inflated top view for
 * the activity to show.
 */
package com.bramerel.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import cm.largeboard.R;

public final class ActivitySettingBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final TextView tvFontSize;
    @NonNull
    public final SwitchCompat swSound;
    @NonNull
    public final SwitchCompat swReminder;
    @NonNull
    public final EditText etFeedback;
    @NonNull
    public final EditText etContact;
    @NonNull
    public final Button btnSubmit;
    @NonNull
    public final Button btnLogout;

    private ActivitySettingBinding(@NonNull View rootView) {
        this.rootView = rootView;
        this.tvFontSize = rootView.findViewById(R.id.tv_font_size);
        this.swSound = rootView.findViewById(R.id.sw_sound);
        this.swReminder = rootView.findViewById(R.id.sw_reminder);
        this.etFeedback = rootView.findViewById(R.id.et_feedback);
        this.etContact = rootView.findViewById(R.id.et_contact);
        this.btnSubmit = rootView.findViewById(R.id.btn_submit);
        this.btnLogout = rootView.findViewById(R.id.btn_logout);
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
        // The layout is inflated with a null parent and no attach. Layout parameters declared on
        // the root element are therefore not applied, and whoever adds the root supplies them.
        return new ActivitySettingBinding(inflater.inflate(R.layout.activity_setting, null, false));
    }
}

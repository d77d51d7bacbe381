/*
 * Maps a layout id to its binding: only activity_sports_setting gets an
 * ActivitySportsSettingBindingImpl built on the given view and component, and any other id gives
 * null.
 */
package androidx.databinding;

import android.view.View;

import cm.largeboard.R;
import sport.databinding.ActivitySportsSettingBindingImpl;

/** The app's data-binding layouts and their binding classes (what the data-binding compiler writes). */
public class DataBinderMapperImpl {
    public ViewDataBinding getDataBinder(Object component, View view, int layoutId) {
        if (layoutId == R.layout.activity_sports_setting) {
            return new ActivitySportsSettingBindingImpl(component, view);
        }
        return null;
    }
}

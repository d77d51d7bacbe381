/*
 * Holds typed references to every ID'd view of the activity_sports_setting layout, plus a bindable
 * SportSettingVM slot that layout expressions can read. Instances come only from the static
 * inflate and bind methods, which all go through ViewDataBinding with that layout resource and,
 * unless one is passed in, the DataBindingUtil default component. The subclass instance those
 * calls return implements setSettingVm, while getSettingVm just reads the mSettingVm field.
 */
package sport.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cm.largeboard.R;
import cm.largeboard.core.sport.SportSettingVM;
import cm.largeboard.view.ChangeFontButton;
import cm.largeboard.view.ChangeFontTextView;

/**
 * Abstract because setSettingVm has no body here; the static factories return a subclass instance
 * cast to this type.
 */
public abstract class ActivitySportsSettingBinding extends ViewDataBinding {
  @NonNull
  public final ChangeFontButton resetButton;

  @NonNull
  public final CheckBox optionCheckBox1;

  @NonNull
  public final CheckBox optionCheckBox2;

  @NonNull
  public final CheckBox optionCheckBox3;

  @NonNull
  public final CheckBox optionCheckBox4;

  @NonNull
  public final CheckBox optionCheckBox5;

  @NonNull
  public final CheckBox optionCheckBox6;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView iconImage1;

  @NonNull
  public final ImageView iconImage2;

  @NonNull
  public final ImageView iconImage3;

  @NonNull
  public final ImageView iconImage4;

  @NonNull
  public final ImageView iconImage5;

  @NonNull
  public final ImageView iconImage6;

  @NonNull
  public final ImageView iconImage7;

  @NonNull
  public final ImageView iconImage8;

  @NonNull
  public final ImageView iconImage9;

  @NonNull
  public final ImageView iconImage10;

  @NonNull
  public final ImageView iconImage11;

  @NonNull
  public final ImageView iconImage12;

  @NonNull
  public final ImageView iconImage13;

  @NonNull
  public final ScrollView scrollContent;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final ChangeFontTextView fontText1;

  @NonNull
  public final ChangeFontTextView fontText2;

  @NonNull
  public final ChangeFontTextView fontText3;

  @NonNull
  public final ChangeFontTextView fontText4;

  @NonNull
  public final ChangeFontTextView fontText5;

  @NonNull
  public final ChangeFontTextView fontText6;

  @NonNull
  public final ChangeFontTextView fontText7;

  @NonNull
  public final ChangeFontTextView fontText8;

  @NonNull
  public final ChangeFontTextView fontText9;

  @Bindable
  public SportSettingVM mSettingVm;

  /**
   * Hands the binding component, root view and local field count to ViewDataBinding, then stores
   * each view exactly as given. Views of the same type are told apart only by position, so the
   * argument order at the call site must match these parameters or fields are silently swapped.
   */
  public ActivitySportsSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ChangeFontButton resetButton, CheckBox optionCheckBox1, CheckBox optionCheckBox2,
      CheckBox optionCheckBox3, CheckBox optionCheckBox4, CheckBox optionCheckBox5,
      CheckBox optionCheckBox6, ConstraintLayout contentLayout, ImageView iconImage1,
      ImageView iconImage2, ImageView iconImage3, ImageView iconImage4, ImageView iconImage5,
      ImageView iconImage6, ImageView iconImage7, ImageView iconImage8, ImageView iconImage9,
      ImageView iconImage10, ImageView iconImage11, ImageView iconImage12, ImageView iconImage13,
      ScrollView scrollContent, RelativeLayout relativeLayout, ChangeFontTextView fontText1,
      ChangeFontTextView fontText2, ChangeFontTextView fontText3, ChangeFontTextView fontText4,
      ChangeFontTextView fontText5, ChangeFontTextView fontText6, ChangeFontTextView fontText7,
      ChangeFontTextView fontText8, ChangeFontTextView fontText9) {
    super(_bindingComponent, _root, _localFieldCount);
    this.resetButton = resetButton;
    this.optionCheckBox1 = optionCheckBox1;
    this.optionCheckBox2 = optionCheckBox2;
    this.optionCheckBox3 = optionCheckBox3;
    this.optionCheckBox4 = optionCheckBox4;
    this.optionCheckBox5 = optionCheckBox5;
    this.optionCheckBox6 = optionCheckBox6;
    this.contentLayout = contentLayout;
    this.iconImage1 = iconImage1;
    this.iconImage2 = iconImage2;
    this.iconImage3 = iconImage3;
    this.iconImage4 = iconImage4;
    this.iconImage5 = iconImage5;
    this.iconImage6 = iconImage6;
    this.iconImage7 = iconImage7;
    this.iconImage8 = iconImage8;
    this.iconImage9 = iconImage9;
    this.iconImage10 = iconImage10;
    this.iconImage11 = iconImage11;
    this.iconImage12 = iconImage12;
    this.iconImage13 = iconImage13;
    this.scrollContent = scrollContent;
    this.relativeLayout = relativeLayout;
    this.fontText1 = fontText1;
    this.fontText2 = fontText2;
    this.fontText3 = fontText3;
    this.fontText4 = fontText4;
    this.fontText5 = fontText5;
    this.fontText6 = fontText6;
    this.fontText7 = fontText7;
    this.fontText8 = fontText8;
    this.fontText9 = fontText9;
  }

  public abstract void setSettingVm(@Nullable SportSettingVM settingVm);

  /**
   * Returns whatever mSettingVm holds, which is null until something assigns it.
   */
  @Nullable
  public SportSettingVM getSettingVm() {
    return mSettingVm;
  }

  /**
   * Goes through the two-argument overload, so the view is inflated with no parent, not attached,
   * and bound with the default component.
   */
  @NonNull
  public static ActivitySportsSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the four-argument form but always with the default component; when attachToRoot is
   * true the inflated tree is added to root.
   */
  @NonNull
  public static ActivitySportsSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Explicit-component form; inflateInternal inflates R.layout.activity_sports_setting into root
   * as requested and returns the binding for it.
   */
  @NonNull
  @Deprecated
  public static ActivitySportsSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_sports_setting, root, attachToRoot, component);
  }

  /**
   * No parent and attachToRoot false, so the caller must put the returned root view into a
   * hierarchy itself.
   */
  @NonNull
  @Deprecated
  public static ActivitySportsSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_sports_setting, null, false, component);
  }

  /**
   * Binds a view already inflated from this layout, using the default component.
   */
  public static ActivitySportsSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Delegates to ViewDataBinding.bind with this layout's ID and casts the result to this type.
   */
  @Deprecated
  public static ActivitySportsSettingBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySportsSettingBinding)bind(component, view, R.layout.activity_sports_setting);
  }
}

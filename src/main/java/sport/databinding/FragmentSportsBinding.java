/*
 * Gives typed access to the views of the fragment_sports layout, looked up once by ID so callers
 * need no further findViewById calls. inflate builds the view tree and passes its root to bind,
 * which resolves every required ID in a fixed order inside a labeled block and hands the results
 * to the constructor. If any lookup returns null, the block is left early and a
 * NullPointerException names the resource of the first missing ID. The root must be a
 * LinearLayout, and getRoot returns that same view.
 */
package sport.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import cm.largeboard.R;
import cm.largeboard.view.ChangeFontButton;
import cm.largeboard.view.ChangeFontTextView;

/**
 * Holds no mutable state: every field is final and assigned once in the constructor.
 */
public final class FragmentSportsBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to LinearLayout; getRoot returns it.
   */
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * The six ChangeFontButton fields, badminton through yoga, are each resolved from a btn_ ID in
   * bind.
   */
  @NonNull
  public final ChangeFontButton badmintonButton;

  @NonNull
  public final ChangeFontButton houseworkButton;

  @NonNull
  public final ChangeFontButton runningButton;

  @NonNull
  public final ChangeFontButton squareDanceButton;

  @NonNull
  public final ChangeFontButton taijiButton;

  @NonNull
  public final ChangeFontButton yogaButton;

  @NonNull
  public final ChangeFontTextView changeFontText;

  /**
   * Typed LinearLayout even though its ID starts with cl_, matching the variable type in bind;
   * changing the view type in the layout means changing it in both places.
   */
  @NonNull
  public final LinearLayout sevenDayInfo;

  /**
   * Per-sport ConstraintLayout containers; bind requires all of them.
   */
  @NonNull
  public final ConstraintLayout badmintonLayout;

  @NonNull
  public final ConstraintLayout houseworkLayout;

  @NonNull
  public final ConstraintLayout runningLayout;

  @NonNull
  public final ConstraintLayout squareDanceLayout;

  @NonNull
  public final ConstraintLayout taijiLayout;

  @NonNull
  public final LinearLayout todayInfo;

  @NonNull
  public final ConstraintLayout yogaLayout;

  @NonNull
  public final ConstraintLayout headLayout;

  /**
   * Icon views, each required by bind, including the _7 and _77 suffixed ones, so removing any of
   * them from the layout makes binding fail.
   */
  @NonNull
  public final ImageView badmintonIcon;

  @NonNull
  public final ImageView hotRecordIcon;

  @NonNull
  public final ImageView hotRecord7Icon;

  @NonNull
  public final ImageView houseworkIcon;

  @NonNull
  public final ImageView runningIcon;

  @NonNull
  public final ImageView settingIcon;

  @NonNull
  public final ImageView squareDanceIcon;

  @NonNull
  public final ImageView taijiIcon;

  @NonNull
  public final ImageView timeRecordIcon;

  @NonNull
  public final ImageView timeRecord77Icon;

  @NonNull
  public final ImageView yogaIcon;

  @NonNull
  public final ScrollView contentScroll;

  /**
   * Plain TextView fields named after their layout IDs; bind looks each one up like any other
   * required view.
   */
  @NonNull
  public final TextView text123;

  @NonNull
  public final TextView text12311;

  @NonNull
  public final TextView text14;

  @NonNull
  public final TextView text1411;

  @NonNull
  public final TextView text142;

  @NonNull
  public final TextView text14211;

  @NonNull
  public final ChangeFontTextView badmintonText;

  /**
   * A plain TextView among ChangeFontTextView fields, so the view found for tv_font_size only has
   * to be a TextView.
   */
  @NonNull
  public final TextView fontSizeText;

  @NonNull
  public final ChangeFontTextView houseworkText;

  @NonNull
  public final ChangeFontTextView mySportText;

  @NonNull
  public final ChangeFontTextView riceText;

  @NonNull
  public final ChangeFontTextView runningText;

  @NonNull
  public final TextView sportConsumeText;

  @NonNull
  public final TextView sportConsume7Text;

  @NonNull
  public final TextView sportTimeText;

  @NonNull
  public final TextView sportTime7Text;

  @NonNull
  public final ChangeFontTextView squareDanceText;

  @NonNull
  public final ChangeFontTextView taijiText;

  /**
   * Resolved from an ID in cm.lib.R rather than the app's R, so a view with that library ID must
   * also be in the inflated tree.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final ChangeFontTextView todaySportText;

  @NonNull
  public final ChangeFontTextView yogaText;

  /**
   * Stores each view as given without checking it; bind is the caller that guarantees non-null
   * views in this exact order. Because many parameters share a type, reordering them here without
   * reordering the call in bind would swap fields silently.
   */
  public FragmentSportsBinding(@NonNull LinearLayout rootLayout,
      @NonNull ChangeFontButton badmintonButton, @NonNull ChangeFontButton houseworkButton,
      @NonNull ChangeFontButton runningButton, @NonNull ChangeFontButton squareDanceButton,
      @NonNull ChangeFontButton taijiButton, @NonNull ChangeFontButton yogaButton,
      @NonNull ChangeFontTextView changeFontText, @NonNull LinearLayout sevenDayInfo,
      @NonNull ConstraintLayout badmintonLayout, @NonNull ConstraintLayout houseworkLayout,
      @NonNull ConstraintLayout runningLayout, @NonNull ConstraintLayout squareDanceLayout,
      @NonNull ConstraintLayout taijiLayout, @NonNull LinearLayout todayInfo,
      @NonNull ConstraintLayout yogaLayout, @NonNull ConstraintLayout headLayout,
      @NonNull ImageView badmintonIcon, @NonNull ImageView hotRecordIcon,
      @NonNull ImageView hotRecord7Icon, @NonNull ImageView houseworkIcon,
      @NonNull ImageView runningIcon, @NonNull ImageView settingIcon,
      @NonNull ImageView squareDanceIcon, @NonNull ImageView taijiIcon,
      @NonNull ImageView timeRecordIcon, @NonNull ImageView timeRecord77Icon,
      @NonNull ImageView yogaIcon, @NonNull ScrollView contentScroll, @NonNull TextView text123,
      @NonNull TextView text12311, @NonNull TextView text14, @NonNull TextView text1411,
      @NonNull TextView text142, @NonNull TextView text14211,
      @NonNull ChangeFontTextView badmintonText, @NonNull TextView fontSizeText,
      @NonNull ChangeFontTextView houseworkText, @NonNull ChangeFontTextView mySportText,
      @NonNull ChangeFontTextView riceText, @NonNull ChangeFontTextView runningText,
      @NonNull TextView sportConsumeText, @NonNull TextView sportConsume7Text,
      @NonNull TextView sportTimeText, @NonNull TextView sportTime7Text,
      @NonNull ChangeFontTextView squareDanceText, @NonNull ChangeFontTextView taijiText,
      @NonNull TextView titleText, @NonNull ChangeFontTextView todaySportText,
      @NonNull ChangeFontTextView yogaText) {
    this.rootLayout = rootLayout;
    this.badmintonButton = badmintonButton;
    this.houseworkButton = houseworkButton;
    this.runningButton = runningButton;
    this.squareDanceButton = squareDanceButton;
    this.taijiButton = taijiButton;
    this.yogaButton = yogaButton;
    this.changeFontText = changeFontText;
    this.sevenDayInfo = sevenDayInfo;
    this.badmintonLayout = badmintonLayout;
    this.houseworkLayout = houseworkLayout;
    this.runningLayout = runningLayout;
    this.squareDanceLayout = squareDanceLayout;
    this.taijiLayout = taijiLayout;
    this.todayInfo = todayInfo;
    this.yogaLayout = yogaLayout;
    this.headLayout = headLayout;
    this.badmintonIcon = badmintonIcon;
    this.hotRecordIcon = hotRecordIcon;
    this.hotRecord7Icon = hotRecord7Icon;
    this.houseworkIcon = houseworkIcon;
    this.runningIcon = runningIcon;
    this.settingIcon = settingIcon;
    this.squareDanceIcon = squareDanceIcon;
    this.taijiIcon = taijiIcon;
    this.timeRecordIcon = timeRecordIcon;
    this.timeRecord77Icon = timeRecord77Icon;
    this.yogaIcon = yogaIcon;
    this.contentScroll = contentScroll;
    this.text123 = text123;
    this.text12311 = text12311;
    this.text14 = text14;
    this.text1411 = text1411;
    this.text142 = text142;
    this.text14211 = text14211;
    this.badmintonText = badmintonText;
    this.fontSizeText = fontSizeText;
    this.houseworkText = houseworkText;
    this.mySportText = mySportText;
    this.riceText = riceText;
    this.runningText = runningText;
    this.sportConsumeText = sportConsumeText;
    this.sportConsume7Text = sportConsume7Text;
    this.sportTimeText = sportTimeText;
    this.sportTime7Text = sportTime7Text;
    this.squareDanceText = squareDanceText;
    this.taijiText = taijiText;
    this.titleText = titleText;
    this.todaySportText = todaySportText;
    this.yogaText = yogaText;
  }

  /**
   * Meets the ViewBinding contract by returning the stored root rather than doing a new lookup.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * No parent, so the returned root stays detached until the caller adds it.
   */
  @NonNull
  public static FragmentSportsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and attaches afterwards, so bind receives the layout's
   * own root. With true, LayoutInflater would return the parent instead, and the LinearLayout cast
   * in bind would then apply to the parent.
   */
  @NonNull
  public static FragmentSportsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent still lets the inflater build layout params suited to it, even though
    // attaching is deferred.
    View root = inflater.inflate(R.layout.fragment_sports, parent, false);
    // Reproduces what attaching during inflation would do; parent may be null only when
    // attachToParent is false, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // If a view is missing, the exception from bind comes after the root may already have been
    // added to parent.
    return bind(root);
  }

  /**
   * Resolves every view in a fixed order and stops at the first null, so later IDs are never
   * checked and only one missing view is reported even if several are absent. For example, if
   * btn_badminton resolves but btn_housework does not, id still holds R.id.btn_housework at the
   * break, and the exception names that resource.
   */
  @NonNull
  public static FragmentSportsBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so the first missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path after it, while
    // full success returns from inside the block.
    missingId: {
      // findViewById checks rootView itself as well as its descendants, so a match on the root's
      // own ID also counts.
      id = R.id.btn_badminton;
      ChangeFontButton badmintonButton = rootView.findViewById(id);
      if (badmintonButton == null) {
        break missingId;
      }

      id = R.id.btn_housework;
      ChangeFontButton houseworkButton = rootView.findViewById(id);
      if (houseworkButton == null) {
        break missingId;
      }

      id = R.id.btn_runing;
      ChangeFontButton runningButton = rootView.findViewById(id);
      if (runningButton == null) {
        break missingId;
      }

      id = R.id.btn_square_dance;
      ChangeFontButton squareDanceButton = rootView.findViewById(id);
      if (squareDanceButton == null) {
        break missingId;
      }

      id = R.id.btn_taiji;
      ChangeFontButton taijiButton = rootView.findViewById(id);
      if (taijiButton == null) {
        break missingId;
      }

      id = R.id.btn_yoga;
      ChangeFontButton yogaButton = rootView.findViewById(id);
      if (yogaButton == null) {
        break missingId;
      }

      id = R.id.changeFontTextView;
      ChangeFontTextView changeFontText = rootView.findViewById(id);
      if (changeFontText == null) {
        break missingId;
      }

      // Assigned to a LinearLayout despite the cl_ prefix; a view of another type here fails with
      // ClassCastException rather than taking the missing-view path.
      id = R.id.cl_7day_info;
      LinearLayout sevenDayInfo = rootView.findViewById(id);
      if (sevenDayInfo == null) {
        break missingId;
      }

      id = R.id.cl_badminton;
      ConstraintLayout badmintonLayout = rootView.findViewById(id);
      if (badmintonLayout == null) {
        break missingId;
      }

      id = R.id.cl_houswork;
      ConstraintLayout houseworkLayout = rootView.findViewById(id);
      if (houseworkLayout == null) {
        break missingId;
      }

      id = R.id.cl_running;
      ConstraintLayout runningLayout = rootView.findViewById(id);
      if (runningLayout == null) {
        break missingId;
      }

      id = R.id.cl_square_dance;
      ConstraintLayout squareDanceLayout = rootView.findViewById(id);
      if (squareDanceLayout == null) {
        break missingId;
      }

      id = R.id.cl_taiji;
      ConstraintLayout taijiLayout = rootView.findViewById(id);
      if (taijiLayout == null) {
        break missingId;
      }

      id = R.id.cl_today_info;
      LinearLayout todayInfo = rootView.findViewById(id);
      if (todayInfo == null) {
        break missingId;
      }

      id = R.id.cl_yoga;
      ConstraintLayout yogaLayout = rootView.findViewById(id);
      if (yogaLayout == null) {
        break missingId;
      }

      id = R.id.constraint_head;
      ConstraintLayout headLayout = rootView.findViewById(id);
      if (headLayout == null) {
        break missingId;
      }

      id = R.id.iv_badminton;
      ImageView badmintonIcon = rootView.findViewById(id);
      if (badmintonIcon == null) {
        break missingId;
      }

      id = R.id.iv_hot_record;
      ImageView hotRecordIcon = rootView.findViewById(id);
      if (hotRecordIcon == null) {
        break missingId;
      }

      id = R.id.iv_hot_record_7;
      ImageView hotRecord7Icon = rootView.findViewById(id);
      if (hotRecord7Icon == null) {
        break missingId;
      }

      id = R.id.iv_houswork;
      ImageView houseworkIcon = rootView.findViewById(id);
      if (houseworkIcon == null) {
        break missingId;
      }

      id = R.id.iv_runing;
      ImageView runningIcon = rootView.findViewById(id);
      if (runningIcon == null) {
        break missingId;
      }

      id = R.id.iv_setting;
      ImageView settingIcon = rootView.findViewById(id);
      if (settingIcon == null) {
        break missingId;
      }

      id = R.id.iv_square_dance;
      ImageView squareDanceIcon = rootView.findViewById(id);
      if (squareDanceIcon == null) {
        break missingId;
      }

      id = R.id.iv_taiji;
      ImageView taijiIcon = rootView.findViewById(id);
      if (taijiIcon == null) {
        break missingId;
      }

      id = R.id.iv_time_record;
      ImageView timeRecordIcon = rootView.findViewById(id);
      if (timeRecordIcon == null) {
        break missingId;
      }

      id = R.id.iv_time_record_77;
      ImageView timeRecord77Icon = rootView.findViewById(id);
      if (timeRecord77Icon == null) {
        break missingId;
      }

      id = R.id.iv_yoga;
      ImageView yogaIcon = rootView.findViewById(id);
      if (yogaIcon == null) {
        break missingId;
      }

      // ll_content must resolve to a ScrollView, stored as contentScroll.
      id = R.id.ll_content;
      ScrollView contentScroll = rootView.findViewById(id);
      if (contentScroll == null) {
        break missingId;
      }

      // From here the plain TextView lookups begin, where any TextView subclass in the layout
      // satisfies the assignment.
      id = R.id.textView123;
      TextView text123 = rootView.findViewById(id);
      if (text123 == null) {
        break missingId;
      }

      id = R.id.textView12311;
      TextView text12311 = rootView.findViewById(id);
      if (text12311 == null) {
        break missingId;
      }

      id = R.id.textView14;
      TextView text14 = rootView.findViewById(id);
      if (text14 == null) {
        break missingId;
      }

      id = R.id.textView1411;
      TextView text1411 = rootView.findViewById(id);
      if (text1411 == null) {
        break missingId;
      }

      id = R.id.textView142;
      TextView text142 = rootView.findViewById(id);
      if (text142 == null) {
        break missingId;
      }

      id = R.id.textView14211;
      TextView text14211 = rootView.findViewById(id);
      if (text14211 == null) {
        break missingId;
      }

      id = R.id.tv_badminton;
      ChangeFontTextView badmintonText = rootView.findViewById(id);
      if (badmintonText == null) {
        break missingId;
      }

      // Unlike the tv_ lookups around it, this one only needs a plain TextView.
      id = R.id.tv_font_size;
      TextView fontSizeText = rootView.findViewById(id);
      if (fontSizeText == null) {
        break missingId;
      }

      id = R.id.tv_houswork;
      ChangeFontTextView houseworkText = rootView.findViewById(id);
      if (houseworkText == null) {
        break missingId;
      }

      id = R.id.tv_my_sport;
      ChangeFontTextView mySportText = rootView.findViewById(id);
      if (mySportText == null) {
        break missingId;
      }

      id = R.id.tv_rice;
      ChangeFontTextView riceText = rootView.findViewById(id);
      if (riceText == null) {
        break missingId;
      }

      id = R.id.tv_runing;
      ChangeFontTextView runningText = rootView.findViewById(id);
      if (runningText == null) {
        break missingId;
      }

      id = R.id.tv_sport_consume;
      TextView sportConsumeText = rootView.findViewById(id);
      if (sportConsumeText == null) {
        break missingId;
      }

      id = R.id.tv_sport_consume_7;
      TextView sportConsume7Text = rootView.findViewById(id);
      if (sportConsume7Text == null) {
        break missingId;
      }

      id = R.id.tv_sport_time;
      TextView sportTimeText = rootView.findViewById(id);
      if (sportTimeText == null) {
        break missingId;
      }

      id = R.id.tv_sport_time_7;
      TextView sportTime7Text = rootView.findViewById(id);
      if (sportTime7Text == null) {
        break missingId;
      }

      id = R.id.tv_square_dance;
      ChangeFontTextView squareDanceText = rootView.findViewById(id);
      if (squareDanceText == null) {
        break missingId;
      }

      id = R.id.tv_taiji;
      ChangeFontTextView taijiText = rootView.findViewById(id);
      if (taijiText == null) {
        break missingId;
      }

      // The only ID in this method taken from cm.lib.R instead of the app's R.
      id = cm.lib.R.id.tv_title;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tv_tody_sport;
      ChangeFontTextView todaySportText = rootView.findViewById(id);
      if (todaySportText == null) {
        break missingId;
      }

      id = R.id.tv_yoga;
      ChangeFontTextView yogaText = rootView.findViewById(id);
      if (yogaText == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded. The cast requires rootView to be a
      // LinearLayout, otherwise a ClassCastException is thrown instead of the missing-view error,
      // and the arguments must stay in the constructor's parameter order.
      return new FragmentSportsBinding((LinearLayout) rootView, badmintonButton, houseworkButton,
          runningButton, squareDanceButton, taijiButton, yogaButton, changeFontText, sevenDayInfo,
          badmintonLayout, houseworkLayout, runningLayout, squareDanceLayout, taijiLayout, todayInfo,
          yogaLayout, headLayout, badmintonIcon, hotRecordIcon, hotRecord7Icon, houseworkIcon,
          runningIcon, settingIcon, squareDanceIcon, taijiIcon, timeRecordIcon, timeRecord77Icon,
          yogaIcon, contentScroll, text123, text12311, text14, text1411, text142, text14211,
          badmintonText, fontSizeText, houseworkText, mySportText, riceText, runningText,
          sportConsumeText, sportConsume7Text, sportTimeText, sportTime7Text, squareDanceText,
          taijiText, titleText, todaySportText, yogaText);
    }
    // Runs only after a break. getResourceName turns the integer still held in id into its
    // package:type/entry name, and throws Resources.NotFoundException if that ID cannot be
    // resolved.
    String missingId = rootView.getResources().getResourceName(id);
    // bind either returns a fully populated binding or throws, and it never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

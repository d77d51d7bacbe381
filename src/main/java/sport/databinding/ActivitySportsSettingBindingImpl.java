/*
 * Binds the six sport check boxes to the view model's SportsSetting in both directions.
 * setSettingVm stores the model in the base class field mSettingVm and asks for a rebind, and
 * executeBindings then copies the six stored choices into the boxes. Any box change calls
 * onChecked, which copies all six boxes back into the setting and saves it. The reset button
 * resets the model and rebinds.
 */
package sport.databinding;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.Nullable;

import cm.largeboard.R;
import cm.largeboard.core.db.SportsSetting;
import cm.largeboard.core.sport.SportSettingVM;

/**
 * The concrete binding of activity_sports_setting (what the data-binding compiler writes): the six
 * boxes show settingVm's choice and write each change back (two-way), the reset button resets it.
 */
public class ActivitySportsSettingBindingImpl extends ActivitySportsSettingBinding {
    // True while executeBindings sets the boxes, so that does not count as the user's choice.
    private boolean mBinding;

    public ActivitySportsSettingBindingImpl(Object bindingComponent, View root) {
        // The views go to the base constructor in the order it declares its fields. The 0 means no
        // observable fields are watched, so the boxes only refresh through requestRebind.
        super(bindingComponent, root, 0,
                root.findViewById(R.id.reset_button),
                root.findViewById(R.id.option_check_box1),
                root.findViewById(R.id.option_check_box2),
                root.findViewById(R.id.option_check_box3),
                root.findViewById(R.id.option_check_box4),
                root.findViewById(R.id.option_check_box5),
                root.findViewById(R.id.option_check_box6),
                root.findViewById(R.id.content_layout),
                root.findViewById(R.id.icon_image1),
                root.findViewById(R.id.icon_image2),
                root.findViewById(R.id.icon_image3),
                root.findViewById(R.id.icon_image4),
                root.findViewById(R.id.icon_image5),
                root.findViewById(R.id.icon_image6),
                root.findViewById(R.id.icon_image7),
                root.findViewById(R.id.icon_image8),
                root.findViewById(R.id.icon_image9),
                root.findViewById(R.id.icon_image10),
                root.findViewById(R.id.icon_image11),
                root.findViewById(R.id.icon_image12),
                root.findViewById(R.id.icon_image13),
                root.findViewById(R.id.scroll_content),
                root.findViewById(R.id.relative_layout),
                root.findViewById(R.id.font_text1),
                root.findViewById(R.id.font_text2),
                root.findViewById(R.id.font_text3),
                root.findViewById(R.id.font_text4),
                root.findViewById(R.id.font_text5),
                root.findViewById(R.id.font_text6),
                root.findViewById(R.id.font_text7),
                root.findViewById(R.id.font_text8),
                root.findViewById(R.id.font_text9));
        // One listener serves all six boxes: whichever box changed, the whole setting is rewritten
        // from the boxes.
        for (CheckBox box : new CheckBox[]{optionCheckBox1, optionCheckBox2, optionCheckBox3, optionCheckBox4, optionCheckBox5, optionCheckBox6}) {
            box.setOnCheckedChangeListener((b, checked) -> onChecked());
        }
        resetButton.setOnClickListener(v -> {
            if (mSettingVm != null) {
                mSettingVm.reset();
                // Rebinds so the boxes show the reset values.
                requestRebind();
            }
        });
    }

    @Override
    public void setSettingVm(@Nullable SportSettingVM settingVm) {
        mSettingVm = settingVm;
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Without a model, the boxes keep whatever state they already have.
        if (mSettingVm == null) return;
        SportsSetting setting = mSettingVm.getSetting();
        // setChecked fires the listeners. Without this flag, setting the first box would write the
        // five still-stale boxes into the setting and save it before they were updated.
        mBinding = true;
        optionCheckBox1.setChecked(setting.getRunning());
        optionCheckBox2.setChecked(setting.getHousework());
        optionCheckBox3.setChecked(setting.getYoga());
        optionCheckBox4.setChecked(setting.getTaiji());
        optionCheckBox5.setChecked(setting.getBadminton());
        optionCheckBox6.setChecked(setting.getSquareDance());
        mBinding = false;
    }

    private void onChecked() {
        // Example: checking box 3 copies all six states, so yoga becomes true while the other five
        // take the values the boxes show, and then the model saves.
        if (mBinding || mSettingVm == null) return;
        SportsSetting setting = mSettingVm.getSetting();
        setting.setRunning(optionCheckBox1.isChecked());
        setting.setHousework(optionCheckBox2.isChecked());
        setting.setYoga(optionCheckBox3.isChecked());
        setting.setTaiji(optionCheckBox4.isChecked());
        setting.setBadminton(optionCheckBox5.isChecked());
        setting.setSquareDance(optionCheckBox6.isChecked());
        mSettingVm.save();
    }
}

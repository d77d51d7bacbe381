/*
 * Read-only extension aliases that expose FragmentSportsBinding's fields under the btn, cl, tv and
 * iv names the tab code uses. Each getter just returns the field, with no lookup or copy.
 */
package cm.largeboard.main.sports.ext

import sport.databinding.FragmentSportsBinding

// SportsExt.kt reads FragmentSportsBinding's views under their ids' names.
val FragmentSportsBinding.btnRuning get() = runningButton
/**
 * Spellings such as btnRuning and clHouswork match their callers as they stand. Renaming an alias
 * means renaming every use of it.
 */
val FragmentSportsBinding.btnHousework get() = houseworkButton
val FragmentSportsBinding.btnYoga get() = yogaButton
val FragmentSportsBinding.btnTaiji get() = taijiButton
val FragmentSportsBinding.btnBadminton get() = badmintonButton
val FragmentSportsBinding.btnSquareDance get() = squareDanceButton
val FragmentSportsBinding.clRunning get() = runningLayout
val FragmentSportsBinding.clHouswork get() = houseworkLayout
val FragmentSportsBinding.clYoga get() = yogaLayout
val FragmentSportsBinding.clTaiji get() = taijiLayout
val FragmentSportsBinding.clBadminton get() = badmintonLayout
val FragmentSportsBinding.clSquareDance get() = squareDanceLayout
val FragmentSportsBinding.tvSportTime get() = sportTimeText
val FragmentSportsBinding.tvSportConsume get() = sportConsumeText
val FragmentSportsBinding.tvSportTime7 get() = sportTime7Text
val FragmentSportsBinding.tvSportConsume7 get() = sportConsume7Text
val FragmentSportsBinding.tvRice get() = riceText
val FragmentSportsBinding.tvFontSize get() = fontSizeText
val FragmentSportsBinding.ivSetting get() = settingIcon

/*
 * Builds the sports page from the database and fills the fragment's views. currentDateInfo reads
 * today's record for six sports in a fixed order: running, housework, yoga, taiji, badminton,
 * square dance. day7DateInfo reads the last seven days in the same order, one list per sport. Both
 * put a zero record in place of missing data. The summing functions add up those lists, and
 * updateUIByDB writes the totals, the button states and the rice text. updateFMBtn finds each
 * button by list index, so it depends on that sport order. initListener wires the clicks, and the
 * sport buttons go through startSportsActivity. The DAO calls are made directly, with no thread
 * switch in this code.
 */
package cm.largeboard.main.sports.ext

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import cm.largeboard.R
import cm.largeboard.core.db.BadmintonInfo
import cm.largeboard.core.db.HouseworkInfo
import cm.largeboard.core.db.RunningInfo
import cm.largeboard.core.db.SportsAppDatabase
import cm.largeboard.core.db.SportsInfo
import cm.largeboard.core.db.SportsSetting
import cm.largeboard.core.db.SquareDanceInfo
import cm.largeboard.core.db.TaijiInfo
import cm.largeboard.core.db.YogaInfo
import sport.databinding.FragmentSportsBinding
import cm.largeboard.main.dialog.SetFontSizeDialog
import cm.largeboard.main.sports.SportRecordActivity
import cm.largeboard.main.sports.SportsDetailActivity
import cm.largeboard.main.sports.SportsFragment
import cm.largeboard.main.sports.SportsSettingActivity
import cm.largeboard.main.sports.SportsType
import cm.largeboard.statistics.StatisticsHelper
import cm.largeboard.utils.NumberUtils
import cm.largeboard.utils.ViewUtils
import com.bramerel.app.PhotoInitializer
import com.bramerel.app.main.setting.SettingActivity
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.ArrayList
import kotlin.math.roundToInt

/**
 * 获取当天的运动信息
 */
fun currentDateInfo(): List<SportsInfo> {
    // The time is read once, so the key names a single day even if the queries run past midnight.
    val t = System.currentTimeMillis()
    // SimpleDateFormat without a locale or zone uses the device defaults. This key must use the
    // same pattern that day7DateInfo passes to get7daysKey, so that both reads agree on today.
    val dateKey = SimpleDateFormat("yyyy-MM-dd").format(t)
    val database = SportsAppDatabase.getInstance()
    // 跑步
    return ArrayList<SportsInfo>().apply {
        // The order of the adds fixes what each index means: 0 running, 1 housework, 2 yoga, 3
        // taiji, 4 badminton, 5 square dance. A missing row becomes a zero record, so the list
        // always has exactly six entries.
        var info: SportsInfo = database.runningDao.queryByDate(dateKey)
            ?: RunningInfo(dateKey, 0, 0.0)
        add(info)
        info = database.housWorkDao.queryByDate(dateKey)
            ?: HouseworkInfo(dateKey, 0, 0.0)
        add(info)
        info = database.yogaDao.queryByDate(dateKey)
            ?: YogaInfo(dateKey, 0, 0.0)
        add(info)
        info = database.taijiDao.queryByDate(dateKey)
            ?: TaijiInfo(dateKey, 0, 0.0)
        add(info)
        info =
            database.badmintonDao.queryByDate(dateKey)
                ?: BadmintonInfo(dateKey, 0, 0.0)
        add(info)
        info = database.squaredanceDao.queryByDate(dateKey)
            ?: SquareDanceInfo(dateKey, 0, 0.0)
        add(info)
    }
}
/**
 * 当天运动的时间和消耗热量总和
 */
fun currentDayTimeAndCalorie(mDatas: List<SportsInfo>): Pair<Long, Double> {
    // A Long sum keeps many entries from overflowing Int. An empty list returns (0, 0.0).
    var time: Long = 0
    var calorie = 0.0
    mDatas.forEach {
        time += it.time
        // NumberUtils.add sums through decimal strings, so small calorie values such as 0.1 and
        // 0.2 total 0.3 rather than a binary near-value.
        calorie = NumberUtils.add(calorie, it.calorie)
    }
    return Pair(time, calorie)
}

/**
 * Collects every stored record for each sport whose date key is one of the last seven days, today
 * included.
 */
fun day7DateInfo(): List<List<SportsInfo>> {
    val sportsDatabase: SportsAppDatabase = SportsAppDatabase.getInstance()
    val t = System.currentTimeMillis()
    val dateKey = SimpleDateFormat("yyyy-MM-dd").format(t)
    // The outer list keeps the same six-sport order as currentDateInfo, one inner list per sport.
    return ArrayList<List<SportsInfo>>().apply {
        // 跑步
        val runList = ArrayList<SportsInfo>()
        // get7daysKey gives seven keys from today back six days, so records dated outside that
        // window are left out.
        val runRecords = sportsDatabase.runningDao.queryByDates(get7daysKey("yyyy-MM-dd"))
        // An empty or null result becomes one zero record dated today, so no inner list is ever
        // empty and empty sports add nothing to the totals.
        if (runRecords == null || runRecords.isEmpty()) {
            // The zero record carries today's key. It adds 0 time and 0.0 calorie to any total
            // built from this list.
            runList.add(RunningInfo(dateKey, 0, 0.0))
        } else {
            runList.addAll(runRecords)
        }
        add(runList)

        val workList = ArrayList<SportsInfo>()
        val houseworkRecords = sportsDatabase.housWorkDao.queryByDates(get7daysKey("yyyy-MM-dd"))
        if (houseworkRecords == null || houseworkRecords.isEmpty()) {
            workList.add(HouseworkInfo(dateKey, 0, 0.0))
        } else {
            workList.addAll(houseworkRecords)
        }
        add(workList)

        // 瑜伽
        val yogaList = ArrayList<SportsInfo>()
        val yogaRecords = sportsDatabase.yogaDao.queryByDates(get7daysKey("yyyy-MM-dd"))
        if (yogaRecords == null || yogaRecords.isEmpty()) {
            yogaList.add(YogaInfo(dateKey, 0, 0.0))
        } else {
            yogaList.addAll(yogaRecords)
        }
        add(yogaList)

        // 太极
        val taijiList = ArrayList<SportsInfo>()
        val taijiRecords = sportsDatabase.taijiDao.queryByDates(get7daysKey("yyyy-MM-dd"))
        if (taijiRecords == null || taijiRecords.isEmpty()) {
            taijiList.add(TaijiInfo(dateKey, 0, 0.0))
        } else {
            taijiList.addAll(taijiRecords)
        }
        add(taijiList)

        val badmintonList = ArrayList<SportsInfo>()
        val badmintonRecords = sportsDatabase.badmintonDao.queryByDates(get7daysKey("yyyy-MM-dd"))
        if (badmintonRecords == null || badmintonRecords.isEmpty()) {
            badmintonList.add(BadmintonInfo(dateKey, 0, 0.0))
        } else {
            badmintonList.addAll(badmintonRecords)
        }
        add(badmintonList)

        val squareDanceList = ArrayList<SportsInfo>()
        val squareDanceRecords = sportsDatabase.squaredanceDao.queryByDates(get7daysKey("yyyy-MM-dd"))
        if (squareDanceRecords == null || squareDanceRecords.isEmpty()) {
            squareDanceList.add(SquareDanceInfo(dateKey, 0, 0.0))
        } else {
            squareDanceList.addAll(squareDanceRecords)
        }

        // Square dance is added last, at index 5, which matches currentDateInfo.
        add(squareDanceList)

    }
}

/**
 * 近7天运动的时间和消耗热量总和
 */
fun day7TimeAndCalorie(mDatas: List<List<SportsInfo>>): Pair<Long, Double> {
    // Every entry of every inner list is summed, including the zero records added by day7DateInfo.
    var time: Long = 0
    var calorie = 0.0
    mDatas.forEach {
        it.forEach { data ->
            time += data.time
            // For example, running records with times 600 and 300, plus zero records for the other
            // five sports, give a time total of 900.
            calorie = NumberUtils.add(calorie, data.calorie)
        }
    }
    return Pair(time, calorie)
}


/**
 * Today's calorie total drives the rice text; the 7-day totals only fill their own two fields.
 * Times are shown as raw numbers here, not through formatSportsTime.
 */
fun SportsFragment.updateUIByDB(viewBinding: FragmentSportsBinding){
    // Today's list is built once and used both for the button states and for today's totals.
    val todayInfo = currentDateInfo()
    updateFMBtn(todayInfo, viewBinding)
    val todayTotals = currentDayTimeAndCalorie(todayInfo)
    viewBinding.tvSportTime.text = todayTotals.first.toString()
    viewBinding.tvSportConsume.text = formatCalorie(todayTotals.second)
    // The 7-day data comes from its own queries, run after today's and independent of todayInfo.
    val day7Info = day7DateInfo()
    val day7Totals = day7TimeAndCalorie(day7Info)
    viewBinding.tvSportTime7.text = day7Totals.first.toString()
    viewBinding.tvSportConsume7.text = formatCalorie(day7Totals.second)
    eatRice(todayTotals.second, viewBinding)
}

/**
 * The result always has exactly two decimals, so 0.0 gives "0.00".
 */
fun formatCalorie(calorie: Double): String {
    // The double is converted exactly and rounded half up to two places, for example 2.5 gives
    // "2.50" and 0.125 gives "0.13".
    return BigDecimal(calorie).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
}

/**
 * Turns seconds into HH:MM:SS, for example 3725 gives "01:02:05". Only values below 10 are padded,
 * so 360000 gives "100:00:00".
 */
fun formatSportsTime(time: Long): String {
    // Integer division drops the remainder. For 3725, 3725 / 3600 is 1 hour.
    val hour = time / 3600
    // The remainder after whole hours gives the minutes. For 3725 it is 125, and 125 / 60 is 2.
    val minute = time % 3600 / 60
    // For 3725, 3725 % 60 is 5 seconds.
    val second = time % 60
    var dataTime = ""

    dataTime += if (hour > 9) {
        hour
    } else {
        "0$hour"
    }
    dataTime += ":"
    dataTime += if (minute > 9) {
        "" + minute
    } else {
        "0$minute"
    }
    dataTime += ":"
    dataTime += if (second > 9) {
        "" + second
    } else {
        "0$second"
    }

    return dataTime
}
// 从今天起往前共7天的日期
fun get7daysKey(format: String ): List<String>{
    // The time is read once, so all seven keys step back from the same instant.
    val time = System.currentTimeMillis()
    val result = ArrayList<String>()
    val dateFormat = SimpleDateFormat(format)
    for(i in (0..6)){
        // Steps back whole 24-hour blocks from now, so index 0 is today and index 6 is six days
        // ago. The result holds seven keys in the pattern given by the caller.
        val dayTime = time - (1000L * 60 * 60 * 24) * i
        val key = dateFormat.format(dayTime)
        result.add(key)
    }
    return result
}

/**
 * Sets each sport's button text, color and background from today's list.
 */
fun SportsFragment.updateFMBtn(mDatas: List<SportsInfo>, viewBinding: FragmentSportsBinding) {
    // Relies on the order from currentDateInfo. Any time above zero today switches the button to
    // the gold "continue" style, otherwise the plain style. Indexes beyond 5 are ignored.
    mDatas.forEachIndexed { index, sports ->
        when (index) {
            0 -> {
                if (sports.time > 0) {
                    // The two button labels are literal strings here, not string resources.
                    viewBinding.btnRuning.text = "继续锻炼"
                    // The running button takes its color from the fragment's resources, and the
                    // other buttons from each button's own resources. All of them look up the same
                    // two color ids.
                    viewBinding.btnRuning.setTextColor(resources.getColor(R.color.color_sport_text_continue))
                    viewBinding.btnRuning.setBackgroundResource(R.drawable.sports_btn_bg_gold)
                } else {
                    viewBinding.btnRuning.text = "去锻炼"
                    viewBinding.btnRuning.setTextColor(resources.getColor(R.color.color_sport_text))
                    viewBinding.btnRuning.setBackgroundResource(R.drawable.sports_btn_bg)
                }

            }
            1 -> {
                if (sports.time > 0) {
                    viewBinding.btnHousework.text = "继续锻炼"
                    viewBinding.btnHousework.setTextColor(viewBinding.btnHousework.resources.getColor(R.color.color_sport_text_continue))
                    viewBinding.btnHousework.setBackgroundResource(R.drawable.sports_btn_bg_gold)
                } else {
                    viewBinding.btnHousework.text = "去锻炼"
                    viewBinding.btnHousework.setTextColor(viewBinding.btnHousework.resources.getColor(R.color.color_sport_text))
                    viewBinding.btnHousework.setBackgroundResource(R.drawable.sports_btn_bg)
                }

            }
            2 -> {
                if (sports.time > 0) {
                    viewBinding.btnYoga.text = "继续锻炼"
                    viewBinding.btnYoga.setTextColor(viewBinding.btnYoga.resources.getColor(R.color.color_sport_text_continue))
                    viewBinding.btnYoga.setBackgroundResource(R.drawable.sports_btn_bg_gold)
                } else {
                    viewBinding.btnYoga.text = "去锻炼"
                    viewBinding.btnYoga.setTextColor(viewBinding.btnYoga.resources.getColor(R.color.color_sport_text))
                    viewBinding.btnYoga.setBackgroundResource(R.drawable.sports_btn_bg)
                }
            }
            3 -> {
                if (sports.time > 0) {
                    viewBinding.btnTaiji.text = "继续锻炼"
                    viewBinding.btnTaiji.setTextColor(viewBinding.btnTaiji.resources.getColor(R.color.color_sport_text_continue))
                    viewBinding.btnTaiji.setBackgroundResource(R.drawable.sports_btn_bg_gold)
                } else {
                    viewBinding.btnTaiji.text = "去锻炼"
                    viewBinding.btnTaiji.setTextColor(viewBinding.btnTaiji.resources.getColor(R.color.color_sport_text))
                    viewBinding.btnTaiji.setBackgroundResource(R.drawable.sports_btn_bg)
                }
            }
            4 -> {
                if (sports.time > 0) {
                    viewBinding.btnBadminton.text = "继续锻炼"
                    viewBinding.btnBadminton.setTextColor(viewBinding.btnBadminton.resources.getColor(R.color.color_sport_text_continue))
                    viewBinding.btnBadminton.setBackgroundResource(R.drawable.sports_btn_bg_gold)
                } else {
                    viewBinding.btnBadminton.text = "去锻炼"
                    viewBinding.btnBadminton.setTextColor(viewBinding.btnBadminton.resources.getColor(R.color.color_sport_text))
                    viewBinding.btnBadminton.setBackgroundResource(R.drawable.sports_btn_bg)
                }
            }
            5 -> {
                if (sports.time > 0) {
                    viewBinding.btnSquareDance.text = "继续锻炼"
                    viewBinding.btnSquareDance.setTextColor(viewBinding.btnSquareDance.resources.getColor(R.color.color_sport_text_continue))
                    viewBinding.btnSquareDance.setBackgroundResource(R.drawable.sports_btn_bg_gold)
                } else {
                    viewBinding.btnSquareDance.text = "去锻炼"
                    viewBinding.btnSquareDance.setTextColor(viewBinding.btnSquareDance.resources.getColor(R.color.color_sport_text))
                    viewBinding.btnSquareDance.setBackgroundResource(R.drawable.sports_btn_bg)
                }
            }
        }
    }

}

/**
 * Sets which sport rows are visible from the saved settings. When settings are present, at least
 * one row always ends up visible.
 */
fun SportsFragment.updateItemUi(mSettings: SportsSetting?, viewBinding: FragmentSportsBinding) {

    // With null settings nothing changes, so each row keeps its current visibility.
    mSettings?. let {
        // Each flag shows or hides only its own row. The else branch applies only when every flag
        // is false.
        if(it.running || it.housework || it.yoga || it.taiji || it.badminton || it.squareDance){
            if(it.running){
                viewBinding.clRunning.visibility = View.VISIBLE
            } else {
                viewBinding.clRunning.visibility = View.GONE
            }

            if(it.housework){
                // The row view is named clHouswork, and it is matched with the housework flag.
                viewBinding.clHouswork.visibility = View.VISIBLE
            } else {
                viewBinding.clHouswork.visibility = View.GONE
            }

            if(it.yoga){
                viewBinding.clYoga.visibility = View.VISIBLE
            } else {
                viewBinding.clYoga.visibility = View.GONE
            }

            if(it.taiji){
                viewBinding.clTaiji.visibility = View.VISIBLE
            } else {
                viewBinding.clTaiji.visibility = View.GONE
            }

            if(it.badminton){
                viewBinding.clBadminton.visibility = View.VISIBLE
            } else {
                viewBinding.clBadminton.visibility = View.GONE
            }
            if(it.squareDance){
                viewBinding.clSquareDance.visibility = View.VISIBLE
            } else {
                viewBinding.clSquareDance.visibility = View.GONE
            }
        } else {
            // 一项都没选时全部显示
            viewBinding.clRunning.visibility = View.VISIBLE
            viewBinding.clHouswork.visibility = View.VISIBLE
            viewBinding.clYoga.visibility = View.VISIBLE
            viewBinding.clTaiji.visibility = View.VISIBLE
            viewBinding.clBadminton.visibility = View.VISIBLE
            viewBinding.clSquareDance.visibility = View.VISIBLE
        }
    }

}

fun SportsFragment.eatRice(todayCalorie:Double,
                     viewBinding: FragmentSportsBinding){
    //不同的卡路里显示不同的米饭数量
    val rice = if (todayCalorie < 116) {
        // Values below 116 give "0碗" only for exactly 0.0; any other value below 116, even a
        // negative one, gives "不到半碗".
        if (todayCalorie == 0.0) "0碗" else "不到半碗"
    } else {
        "${(todayCalorie / 232).roundToInt()}碗"
    }
    // The formatted resource is parsed as HTML, so markup in eat_rice is rendered rather than
    // shown as text.
    viewBinding.tvRice.text = Html.fromHtml(String.format(resources.getString(R.string.eat_rice), rice))
}


/**
 * Wires every click on the sports page: the font size dialog, the settings screen, the six sport
 * buttons, the sport settings, and the record screens.
 */
fun SportsFragment.initListener(viewBinding: FragmentSportsBinding) {

    // An alias for the receiver. Inside these lambdas this still means the fragment too, so both
    // forms reach the same object.
    val fragment = this
    ViewUtils.setClickListener(viewBinding.tvFontSize) {
        // 调整字体大小
        StatisticsHelper.onFontSizeClick()
        fragment.activity?.let {
            // Shows the dialog only while the fragment is attached to an activity.
            SetFontSizeDialog(it as AppCompatActivity).show(true, true)
        }
    }


    ViewUtils.setClickListener(viewBinding.ivSetting) {
        // The settings screen opens only from the permission callback.
        PhotoInitializer.requestPermissions(activity as AppCompatActivity) {
            startActivity(Intent(fragment.activity, SettingActivity::class.java))
        }
    }

    ViewUtils.setClickListener(viewBinding.btnRuning) {
        val titel = resources.getString(R.string.runing)
        val desc = resources.getString(R.string.sports_runing_desc)
        // Title and description come from resources at click time, so they follow the current
        // locale.
        startSportsActivity(titel,desc,SportsType.RUN)
    }

    ViewUtils.setClickListener(viewBinding.btnHousework) {
        val titel = resources.getString(R.string.houswork)
        val desc = resources.getString(R.string.sports_houswork_desc)
        startSportsActivity(titel,desc,SportsType.HOUSWORK)
    }

    ViewUtils.setClickListener(viewBinding.btnYoga) {

        val titel = resources.getString(R.string.yoga)
        val desc = resources.getString(R.string.sports_yoga_desc)
        startSportsActivity(titel,desc,SportsType.YOGA)
    }

    ViewUtils.setClickListener(viewBinding.btnTaiji) {

        val titel = resources.getString(R.string.taiji)
        val desc = resources.getString(R.string.sports_taiji_desc)
        startSportsActivity(titel,desc,SportsType.TAIJI)
    }

    ViewUtils.setClickListener(viewBinding.btnBadminton) {
        val titel = resources.getString(R.string.badminton)
        val desc = resources.getString(R.string.sports_badminton_desc)
        startSportsActivity(titel,desc,SportsType.BADMINTON)
    }

    ViewUtils.setClickListener(viewBinding.btnSquareDance) {
        val titel = resources.getString(R.string.square_dance)
        val desc = resources.getString(R.string.sports_square_dance)
        // The description resource is named sports_square_dance, without the _desc ending the
        // other sports use.
        startSportsActivity(titel,desc,SportsType.SQUAREDANCE)
    }

    viewBinding.mySportText.setOnClickListener {
        // Started through sportsSettingLauncher rather than startActivity, so the fragment gets
        // the result back.
        sportsSettingLauncher.launch(Intent(context, SportsSettingActivity::class.java))
    }

    // Both the today and the 7-day summaries open the same record screen with no extras.
    viewBinding.todayInfo.setOnClickListener {
        startActivity(
            Intent(activity, SportRecordActivity::class.java)
        )
    }

    viewBinding.sevenDayInfo.setOnClickListener {
        startActivity(
            Intent(activity, SportRecordActivity::class.java)
        )
    }

}

fun SportsFragment.startSportsActivity(titel: String, desc: String, type: SportsType){
    val intent = Intent(activity, SportsDetailActivity::class.java)
    val bd = Bundle()
    // "titel", "desc" and "type" are the keys the detail screen reads, so they must stay spelled
    // exactly as here, including "titel".
    bd.putString("titel", titel)
    bd.putString("desc", desc)
    // putParcelable needs SportsType to be Parcelable. The detail screen reads the value back
    // under "type".
    bd.putParcelable("type", type)
    intent.putExtras(bd)
    startActivity(intent)
}

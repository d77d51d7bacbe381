/*
 * Shows a list of daily exercise totals for the last seven days. init wires the back button and
 * then builds the list. updateUi attaches a vertical LinearLayoutManager and an adapter fed by
 * handle7DayData. That method reads one record per sport per day from SportsAppDatabase and folds
 * them into SportsRecordData rows. The list is built once, from init, and nothing in this class
 * rebuilds it.
 */
package cm.largeboard.main.sports

import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import lib.common.base.BaseActivity
import cm.largeboard.core.db.BadmintonRecord
import cm.largeboard.core.db.HouseWorkRecord
import cm.largeboard.core.db.RunningRecord
import cm.largeboard.core.db.SportsAppDatabase
import cm.largeboard.core.db.SportsItem
import cm.largeboard.core.db.SquaredanceRecord
import cm.largeboard.core.db.TaijiRecord
import cm.largeboard.core.db.YogaRecord
import cm.largeboard.databinding.ActivitySportRecordBinding
import cm.largeboard.main.sports.ext.get7daysKey
import cm.largeboard.utils.CalorieUtils

class SportRecordActivity : BaseActivity<ActivitySportRecordBinding>() {
    override fun init() {
        super.init()
        initListener()
        updateUi()
    }

    override fun initViewBinding(inflater: LayoutInflater): ActivitySportRecordBinding {
        return ActivitySportRecordBinding.inflate(inflater)
    }

    private fun initListener() {
        viewBinding.ivBack.setOnClickListener { finish() }
    }

    private fun updateUi() {
        // The adapter receives a finished list, and the database reads in handle7DayData run on
        // the calling thread before it is set.
        viewBinding.rl.layoutManager = LinearLayoutManager(this)
        viewBinding.rl.adapter = SportsRecordAdapter(handle7DayData())
    }

    // Sums every sport's records per day; only days with recorded time are listed.
    fun handle7DayData(): List<SportsRecordData> {
        val list = ArrayList<SportsRecordData>()
        // Display labels come from the same key generator as the date keys below, so labels[i] and
        // the date at index i refer to the same day.
        val labels = get7daysKey("MM月dd日")
        val database = SportsAppDatabase.getInstance()
        val runningDao = database.runningDao
        val houseWorkDao = database.housWorkDao
        val yogaDao = database.yogaDao
        val taijiDao = database.taijiDao
        val badmintonDao = database.badmintonDao
        val squaredanceDao = database.squaredanceDao
        // Each yyyy-MM-dd key is the lookup date for all six DAOs, and index is its position in
        // the seven-day list, which picks the label.
        get7daysKey("yyyy-MM-dd").forEachIndexed { index, s ->
            val data = SportsRecordData()
            val items = ArrayList<SportsItem>()
            // A day with no row for a sport gets a placeholder with 0 time and 0.0 calorie, so the
            // sums and the item list never see null.
            val runningRecord = runningDao.getByDate(s) ?: RunningRecord(s, 0, 0.0)
            val houseWorkRecord = houseWorkDao.getByDate(s) ?: HouseWorkRecord(s, 0, 0.0)
            val yogaRecord = yogaDao.getByDate(s) ?: YogaRecord(s, 0, 0.0)
            val taijiRecord = taijiDao.getByDate(s) ?: TaijiRecord(s, 0, 0.0)
            val badmintonRecord =
                badmintonDao.getByDate(s) ?: BadmintonRecord(s, 0, 0.0)
            val squaredanceRecord =
                squaredanceDao.getByDate(s) ?: SquaredanceRecord(s, 0, 0.0)
            // Example: running 30, yoga 20 and the rest missing gives totalTime 50, so the day is
            // kept; all six missing gives 0, so the day is dropped.
            var totalTime =
                runningRecord.time + houseWorkRecord.time + yogaRecord.time + taijiRecord.time + badmintonRecord.time + squaredanceRecord.time
            var totalCalorie = CalorieUtils.sum(0.0, runningRecord.calorie) +
                    CalorieUtils.sum(0.0, houseWorkRecord.calorie) + CalorieUtils.sum(0.0, yogaRecord.calorie) +
                    CalorieUtils.sum(0.0, taijiRecord.calorie) + CalorieUtils.sum(0.0, badmintonRecord.calorie) +
                    CalorieUtils.sum(0.0, squaredanceRecord.calorie)
            // When a day is kept, all six records are added, placeholders included, so every
            // listed day carries six items in the same sport order.
            if (totalTime > 0L) {
                items.add(runningRecord)
                items.add(houseWorkRecord)
                items.add(yogaRecord)
                items.add(taijiRecord)
                items.add(badmintonRecord)
                items.add(squaredanceRecord)
                // Indices 0 and 1 take fixed text, while 2 to 6 take the MM月dd日 key at the same
                // index.
                when (index) {
                    0 -> data.label = "今日"
                    1 -> data.label = "昨日"
                    2 -> data.label = labels[2]
                    3 -> data.label = labels[3]
                    4 -> data.label = labels[4]
                    5 -> data.label = labels[5]
                    6 -> data.label = labels[6]
                }
                data.totalTime = totalTime
                data.totalCalorie = totalCalorie
                data.items = items
                list.add(data)
            }
        }
        return list
    }

}

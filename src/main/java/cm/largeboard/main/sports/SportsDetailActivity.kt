/*
 * A stopwatch screen for one sport. Time is kept as finished stretches in timedMillis plus the
 * live stretch since startedAt, both on the monotonic elapsedRealtime clock. While running, a
 * main-thread Runnable redraws the time once a second. Finish stops the clock, converts the
 * seconds to kcal, adds both to today's row of the sport in the intent, and closes.
 */
package cm.largeboard.main.sports

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cm.largeboard.R
import cm.largeboard.core.db.BadmintonEntity
import cm.largeboard.core.db.HousWorkEntity
import cm.largeboard.core.db.RunningEntity
import cm.largeboard.core.db.SportsAppDatabase
import cm.largeboard.core.db.SquaredanceEntity
import cm.largeboard.core.db.TaijiEntity
import cm.largeboard.core.db.YogaEntity
import cm.largeboard.main.sports.ext.formatSportsTime
import cm.largeboard.utils.CalorieUtils
import java.text.SimpleDateFormat

/** Times one exercise; finishing adds its seconds and kcal to today's row of that sport. */
class SportsDetailActivity : AppCompatActivity() {
    private val handler = Handler(Looper.getMainLooper())
    private var timedMillis = 0L // of the stretches already stopped
    /**
     * Valid only while timing is true.
     */
    private var startedAt = 0L
    private var timing = false
    private lateinit var timeText: TextView
    private lateinit var startButton: Button

    /**
     * Reposts itself every second until removeCallbacks. The shown value reads the clock through
     * seconds(), so any delay between ticks does not accumulate.
     */
    private val tick = object : Runnable {
        override fun run() {
            timeText.text = formatSportsTime(seconds())
            handler.postDelayed(this, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sports_detail)
        // The launcher must use the extra keys "titel", "desc" and "type"; a missing title or desc
        // leaves the text empty.
        findViewById<TextView>(R.id.tv_detail_title)!!.text = intent.getStringExtra("titel")
        findViewById<TextView>(R.id.tv_detail_desc)!!.text = intent.getStringExtra("desc")
        timeText = findViewById(R.id.tv_timer)!!
        timeText.text = formatSportsTime(0)
        startButton = findViewById(R.id.btn_timer)!!
        startButton.setOnClickListener { if (timing) stopTiming() else startTiming() }
        // stopTiming runs first so the live stretch is folded into timedMillis before save reads
        // it.
        findViewById<Button>(R.id.btn_finish)!!.setOnClickListener {
            stopTiming()
            // type must be a SportsType; without it the !! throws before anything is saved.
            save(intent.getParcelableExtra("type")!!)
            finish()
        }
    }

    override fun onDestroy() {
        // Removing the pending tick stops redraws once the activity is destroyed.
        handler.removeCallbacks(tick)
        super.onDestroy()
    }

    /**
     * Example: 65000 ms stopped plus 2500 ms live gives 67500 / 1000 = 67 s; the remainder is
     * dropped.
     */
    private fun seconds() = (timedMillis + if (timing) SystemClock.elapsedRealtime() - startedAt else 0) / 1000

    /**
     * The first redraw comes a second after starting, so the text keeps its last value until then.
     */
    private fun startTiming() {
        timing = true
        startedAt = SystemClock.elapsedRealtime()
        startButton.setText(R.string.sports_timer_stop)
        handler.postDelayed(tick, 1000)
    }

    private fun stopTiming() {
        // The guard makes a second stop add nothing, such as finishing after a pause.
        if (timing) timedMillis += SystemClock.elapsedRealtime() - startedAt
        timing = false
        startButton.setText(R.string.sports_timer_start)
        handler.removeCallbacks(tick)
        timeText.text = formatSportsTime(seconds())
    }

    private fun save(type: SportsType) {
        val seconds = seconds()
        // Under one second in total stores nothing.
        if (seconds == 0L) return
        // Today's date in the device's default time zone, in the same yyyy-MM-dd form the rows use
        // as keys.
        val date = SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis())
        val kcal = CalorieUtils.calorie(type, seconds)
        val db = SportsAppDatabase.getInstance()
        // Each branch passes a zero row for today. add uses the stored row when today already has
        // one, so repeated sessions accumulate.
        when (type) {
            SportsType.RUN -> db.runningDao.add(RunningEntity(date, 0, 0.0), seconds, kcal)
            SportsType.HOUSWORK -> db.housWorkDao.add(HousWorkEntity(date, 0, 0.0), seconds, kcal)
            SportsType.YOGA -> db.yogaDao.add(YogaEntity(date, 0, 0.0), seconds, kcal)
            SportsType.TAIJI -> db.taijiDao.add(TaijiEntity(date, 0, 0.0), seconds, kcal)
            SportsType.BADMINTON -> db.badmintonDao.add(BadmintonEntity(date, 0, 0.0), seconds, kcal)
            SportsType.SQUAREDANCE -> db.squaredanceDao.add(SquaredanceEntity(date, 0, 0.0), seconds, kcal)
        }
    }
}

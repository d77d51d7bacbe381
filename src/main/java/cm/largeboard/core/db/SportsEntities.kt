/*
 * Room entities for each sport's daily totals and for the chosen sports. All six sport tables
 * share SportsInfo's columns and are keyed by date, so each table holds at most one row per day.
 * They differ only in table name.
 */
package cm.largeboard.core.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One sport's totals for one day: time in seconds, calories in kcal; date is "yyyy-MM-dd". */
abstract class SportsInfo(@PrimaryKey val date: String, var time: Long, var calorie: Double)

/**
 * The tableName here must match the queries in the DAO of the same sport.
 */
@Entity(tableName = "running")
class RunningEntity(date: String, time: Long, calorie: Double) : SportsInfo(date, time, calorie)

@Entity(tableName = "housework")
class HousWorkEntity(date: String, time: Long, calorie: Double) : SportsInfo(date, time, calorie)

@Entity(tableName = "yoga")
class YogaEntity(date: String, time: Long, calorie: Double) : SportsInfo(date, time, calorie)

@Entity(tableName = "taiji")
class TaijiEntity(date: String, time: Long, calorie: Double) : SportsInfo(date, time, calorie)

@Entity(tableName = "badminton")
class BadmintonEntity(date: String, time: Long, calorie: Double) : SportsInfo(date, time, calorie)

@Entity(tableName = "square_dance")
class SquaredanceEntity(date: String, time: Long, calorie: Double) : SportsInfo(date, time, calorie)

/** Which sports the tab shows; one row. */
@Entity(tableName = "sports_setting")
class SportsSetting(
    @PrimaryKey var id: Int = 0,
    var running: Boolean = false,
    var housework: Boolean = false,
    var yoga: Boolean = false,
    var taiji: Boolean = false,
    var badminton: Boolean = false,
    var squareDance: Boolean = false,
)

// The tab and the record screen name the same rows differently.
typealias SportsItem = SportsInfo
/**
 * Every alias resolves to an entity class above. Room therefore sees one entity per table,
 * whichever name the caller uses.
 */
typealias RunningInfo = RunningEntity
typealias HouseworkInfo = HousWorkEntity
typealias YogaInfo = YogaEntity
typealias TaijiInfo = TaijiEntity
typealias BadmintonInfo = BadmintonEntity
typealias SquareDanceInfo = SquaredanceEntity
typealias RunningRecord = RunningEntity
typealias HouseWorkRecord = HousWorkEntity
typealias YogaRecord = YogaEntity
typealias TaijiRecord = TaijiEntity
typealias BadmintonRecord = BadmintonEntity
typealias SquaredanceRecord = SquaredanceEntity

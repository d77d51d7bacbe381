/*
 * Room DAOs for six per-day sport tables plus the one-row setting table. SportsDao holds the
 * shared read-modify-write logic. Each concrete DAO only binds queryByDate and queryByDates to its
 * own table, and the inherited add and save then work on that table. Saves replace on a key
 * conflict, so writing a row for an existing date overwrites it instead of adding a second one.
 */
package cm.largeboard.core.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import cm.largeboard.utils.NumberUtils

/** A sport's table, one row per day. */
interface SportsDao<T : SportsInfo> {
    /**
     * Returns null when the day has no row yet.
     */
    fun queryByDate(date: String): T?

    fun queryByDates(dates: List<String>): List<T>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(row: T)

    /**
     * Plain alias of queryByDate.
     */
    fun getByDate(date: String): T? = queryByDate(date)

    /** Adds time and calories to the row of [zero]'s day ([zero] itself when there is none). */
    fun add(zero: T, time: Long, calorie: Double) {
        // zero must carry the target date. When that day already has a row, the stored row is
        // updated and zero is left untouched; otherwise zero itself is mutated and inserted.
        val row = queryByDate(zero.date) ?: zero
        // Example: a stored 600 s plus time 300 gives 900 s; the calories are combined through
        // NumberUtils.add.
        row.time += time
        row.calorie = NumberUtils.add(row.calorie, calorie)
        // REPLACE on the date key overwrites the day's single row.
        save(row)
    }
}

/**
 * Each sport DAO names its table in both queries, and these names must match the entity tableName
 * values. queryByDates returns rows only for dates that have one; missing days are simply absent.
 */
@Dao
interface RunningDao : SportsDao<RunningEntity> {
    @Query("SELECT * FROM running WHERE date = :date")
    override fun queryByDate(date: String): RunningEntity?

    @Query("SELECT * FROM running WHERE date IN (:dates)")
    override fun queryByDates(dates: List<String>): List<RunningEntity>?
}

@Dao
interface HousWorkDao : SportsDao<HousWorkEntity> {
    @Query("SELECT * FROM housework WHERE date = :date")
    override fun queryByDate(date: String): HousWorkEntity?

    @Query("SELECT * FROM housework WHERE date IN (:dates)")
    override fun queryByDates(dates: List<String>): List<HousWorkEntity>?
}

@Dao
interface YogaDao : SportsDao<YogaEntity> {
    @Query("SELECT * FROM yoga WHERE date = :date")
    override fun queryByDate(date: String): YogaEntity?

    @Query("SELECT * FROM yoga WHERE date IN (:dates)")
    override fun queryByDates(dates: List<String>): List<YogaEntity>?
}

@Dao
interface TaijiDao : SportsDao<TaijiEntity> {
    @Query("SELECT * FROM taiji WHERE date = :date")
    override fun queryByDate(date: String): TaijiEntity?

    @Query("SELECT * FROM taiji WHERE date IN (:dates)")
    override fun queryByDates(dates: List<String>): List<TaijiEntity>?
}

@Dao
interface BadmintonDao : SportsDao<BadmintonEntity> {
    @Query("SELECT * FROM badminton WHERE date = :date")
    override fun queryByDate(date: String): BadmintonEntity?

    @Query("SELECT * FROM badminton WHERE date IN (:dates)")
    override fun queryByDates(dates: List<String>): List<BadmintonEntity>?
}

@Dao
interface SquaredanceDao : SportsDao<SquaredanceEntity> {
    @Query("SELECT * FROM square_dance WHERE date = :date")
    override fun queryByDate(date: String): SquaredanceEntity?

    @Query("SELECT * FROM square_dance WHERE date IN (:dates)")
    override fun queryByDates(dates: List<String>): List<SquaredanceEntity>?
}

@Dao
interface SportsSettingDao {
    /**
     * LIMIT 1 reads the single setting row, which is null before the first save.
     */
    @Query("SELECT * FROM sports_setting LIMIT 1")
    fun get(): SportsSetting?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun save(setting: SportsSetting)
}

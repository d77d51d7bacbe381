/*
 * Defines the Room database for six activity tables plus a settings table, served as one lazily
 * created instance per process. getOrCreate uses double-checked locking on the volatile field, so
 * only one thread builds the database. close shuts an open instance and clears the field, and the
 * next getOrCreate then builds a fresh one.
 */
package cm.largeboard.core.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import lib.shared.config.holder.AppHolder

@Database(
    entities = [BadmintonEntity::class, HousWorkEntity::class, RunningEntity::class, SquaredanceEntity::class,
    TaijiEntity::class, YogaEntity::class, SportsSetting::class],
    version = 8
)
abstract class SportsAppDatabase : RoomDatabase() {

    abstract val badmintonDao: BadmintonDao
    abstract val housWorkDao: HousWorkDao
    abstract val runningDao: RunningDao
    abstract val squaredanceDao: SquaredanceDao
    abstract val taijiDao: TaijiDao
    abstract val yogaDao: YogaDao
    abstract fun sportsSettingDao(): SportsSettingDao

    companion object {
        @Volatile
        private var instance: SportsAppDatabase? = null

        fun close() {
            if (instance?.isOpen == true) {
                instance?.close()
                instance = null
            }
        }

        fun getInstance() = getOrCreate()

        fun getOrCreate(): SportsAppDatabase {
            var ins = instance
            if (ins == null) {
                synchronized(this) {
                    // The field is read again inside the lock so that a thread which waited cannot
                    // build a second database.
                    ins = instance
                    if (ins == null) {
                        ins = createDatabase()
                        instance = ins
                    }
                }
            }
            // ins is non-null here because the lock branch assigns it whenever it was null.
            return ins!!
        }

        private fun createDatabase(): SportsAppDatabase {
            return Room.databaseBuilder(AppHolder.getApplication(), SportsAppDatabase::class.java, "big_word.db")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build()
        }
    }

}

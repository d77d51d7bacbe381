package cm.largeboard.core.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.common.app.holder.ApplicationHolder

/**
 * Raising this version without a migration wipes every listed table, because the builder falls
 * back to destructive migration.
 */
@Database(
    entities = [BadmintonEntity::class, HousWorkEntity::class, RunningEntity::class, SquaredanceEntity::class,
    TaijiEntity::class, YogaEntity::class, SportsSetting::class],
    version = 8
)
abstract class SportsAppDatabase : RoomDatabase() {

    abstract fun badmintonDao(): BadmintonDao
    abstract fun housWorkDao(): HousWorkDao
    abstract fun runningDao(): RunningDao
    abstract fun squaredanceDao(): SquaredanceDao
    abstract fun taijiDao(): TaijiDao
    abstract fun yogaDao(): YogaDao
    abstract fun sportsSettingDao(): SportsSettingDao

    companion object {
        @Volatile
        private var instance: SportsAppDatabase? = null

        /**
         * Clearing the field makes the next getOrCreate build a new database.
         */
        fun close() {
            if (instance?.isOpen == true) {
                instance?.close()
                instance = null
            }
        }

        /**
         * Double-checked locking: the field is copied into a local so the return does not read it
         * a second time.
         */
        fun getOrCreate(): SportsAppDatabase {
            var ins = instance
            if (ins == null) {
                synchronized(this) {
                    ins = instance
                    if (ins == null) {
                        ins = createDatabase()
                        instance = ins
                    }
                }
            }
            return ins!!
        }

        private fun createDatabase(): SportsAppDatabase {
            // Queries may run on the main thread.
            return Room.databaseBuilder(ApplicationHolder.getApplication(), SportsAppDatabase::class.java, "big_word.db")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build()
        }
    }

}

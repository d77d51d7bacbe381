/*
 * Each sport is parcelled by its constant name, so the detail screen can receive it as an intent
 * extra.
 */
package cm.largeboard.main.sports

import android.os.Parcel
import android.os.Parcelable

/** The sports the tab offers, with the kcal each burns per minute. */
enum class SportsType(val kcalPerMinute: Double) : Parcelable {
    /**
     * SportsDetailActivity maps each constant to its own DAO, so a new constant needs a branch
     * there too.
     */
    RUN(10.0), HOUSWORK(3.5), YOGA(4.0), TAIJI(4.5), BADMINTON(7.0), SQUAREDANCE(5.0);

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(name)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SportsType> {
            // valueOf throws if the string is not one of the constant names.
            override fun createFromParcel(source: Parcel) = valueOf(source.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<SportsType>(size)
        }
    }
}

/*
 * Makes a quiz round and its questions passable inside an Intent. Each class writes its fields in
 * a fixed order, and its CREATOR reads them back in exactly that order, so adding a field means
 * changing both sides.
 */
package com.alvaza.chatroom.app.bean

import android.os.Parcel
import android.os.Parcelable

/** One round of the daily quiz, handed to QuestionDayActivity as the Parcelable extra "data". */
data class DayAnswerListBean(
    val list: List<RequestionDayBean> = emptyList(),
    val per_question_num: Int = 0,
    val has_next: Boolean = false
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The question list goes first, each element written by its own writeToParcel, so it must
        // also be read first.
        dest.writeTypedList(list)
        dest.writeInt(per_question_num)
        // has_next travels as the int 1 or 0 and reads back as true only for 1.
        dest.writeInt(if (has_next) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DayAnswerListBean> {
            override fun createFromParcel(source: Parcel) = DayAnswerListBean(
                source.createTypedArrayList(RequestionDayBean.CREATOR).orEmpty(), source.readInt(), source.readInt() == 1
            )

            override fun newArray(size: Int) = arrayOfNulls<DayAnswerListBean>(size)
        }
    }
}

/** A question: options a..f as "KEY.text" (blank = none), answer the key of the right one. */
data class RequestionDayBean(
    val subject: String = "",
    val a: String = "",
    val b: String = "",
    val c: String = "",
    val d: String = "",
    val e: String = "",
    val f: String = "",
    val answer: String = ""
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // All eight strings go out in constructor order: subject, then a to f, then answer.
        listOf(subject, a, b, c, d, e, f, answer).forEach { dest.writeString(it) }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RequestionDayBean> {
            override fun createFromParcel(source: Parcel): RequestionDayBean {
                // Reads the eight strings back in that same order, so s[7] is the answer. A null
                // string becomes empty.
                val s = List(8) { source.readString().orEmpty() }
                return RequestionDayBean(s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7])
            }

            override fun newArray(size: Int) = arrayOfNulls<RequestionDayBean>(size)
        }
    }
}

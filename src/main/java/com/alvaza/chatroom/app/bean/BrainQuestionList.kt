package com.alvaza.chatroom.app.bean

/** A batch of brain-quiz questions; appended batches keep growing [list]. */
data class BrainQuestionList(val list: ArrayList<BrainQuestion> = ArrayList(), val has_next: Boolean = false)

/** The answer's characters are to be picked, in order, from the one-character [options]. */
data class BrainQuestion(val answer: String = "", val options: List<String> = emptyList())

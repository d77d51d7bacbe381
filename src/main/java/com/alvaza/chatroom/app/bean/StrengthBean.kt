package com.alvaza.chatroom.app.bean

/** The player's strength; a daily-quiz round costs 5. */
data class StrengthBean(val cur_strength: Int = 0)

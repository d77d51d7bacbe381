package com.alvaza.chatroom.app.bean

/** The server's envelope: the same bean as the cm code's. */
typealias BaseBean<T> = cm.largeboard.bean.BaseBean<T>

package com.bramerel.app.core.transform

/** The kind of a layer (or of a placeholder in the layer bar). */
enum class ObjEnum { OBJ_BACKGROUND, OBJ_ALL, OBJ_PERSON, OBJ_STICKER, OBJ_IMAGE, OBJ_TEXT, OBJ_CUT }

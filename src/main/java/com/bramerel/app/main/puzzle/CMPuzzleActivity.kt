package com.bramerel.app.main.puzzle

import com.bramerel.app.main.base.BaseActivity

/**
 * The puzzle screen that PhotoConst opens for Entry.PUZZLE with the picked photos in
 * "keyOfPuzzleFiles". Only its place is made here; the puzzle itself is a later job.
 */
class CMPuzzleActivity : BaseActivity()

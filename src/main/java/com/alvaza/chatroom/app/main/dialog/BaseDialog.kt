/*
 * Gives dialogs a typed view binding: each subclass inflates its layout in initViewBinding, and
 * onCreate stores it and makes its root the content view.
 */
package com.alvaza.chatroom.app.main.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding

/** A dialog built from its view binding, which exists once show() has run onCreate. */
abstract class BaseDialog<VB : ViewBinding>(context: Context) : Dialog(context) {
    /**
     * This is unset until the first show() runs onCreate, so reading it earlier throws.
     */
    lateinit var viewBinding: VB

    abstract fun initViewBinding(inflater: LayoutInflater): VB

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = initViewBinding(layoutInflater)
        setContentView(viewBinding.root)
    }
}

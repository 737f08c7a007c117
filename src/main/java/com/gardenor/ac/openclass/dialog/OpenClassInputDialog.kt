/*
 * Shows a titleless chat input dialog anchored to the bottom at full screen width, with one send
 * button, built in init from its edit-bar layout. Send trims the text and rejects empty input with
 * a toast. Otherwise it hides the keyboard, dismisses the dialog and passes the text to mCallback,
 * clearing the field only when that returns true. The keyboard is requested 100 ms after start and
 * hidden on stop.
 */
package com.gardenor.ac.openclass.dialog

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import com.gardenor.dasheng.R
import com.gardenor.dasheng.util.DensityUtil
import com.gardenor.dasheng.util.UiUtil

class OpenClassInputDialog(context: Context?) : Dialog(context, R.style.dialog_tran), View.OnClickListener {
    /**
     * Left null, a send click still dismisses the dialog but keeps the typed text.
     */
    var mCallback // 发送回调
            : SendCallback? = null

    interface SendCallback {
        fun doSendMsg(msg: String): Boolean
    }

    private lateinit var mBtnSend // 发送按钮
            : Button
    private lateinit var mEtMsg // 输入框
            : EditText

    private fun initEditBar() {
        // 发送按钮
        mBtnSend = findViewById(R.id.btn_send)
        mBtnSend.setOnClickListener(this)
        mEtMsg = findViewById(R.id.et_content)
        mEtMsg.requestFocus()
    }

    override fun onClick(v: View?) {
        if (v == mBtnSend) {
            // Trimming first means spaces-only input is rejected like empty input.
            val msg = mEtMsg.text.toString().trim()
            if (TextUtils.isEmpty(msg)) {
                UiUtil.showToast("请输入发送消息的内容")
                return
            }
            DensityUtil.hideSoftInput(ownerActivity, mEtMsg)
            dismiss()
            // The null check short-circuits, so doSendMsg is only called when a callback is set.
            if (mCallback != null && mCallback!!.doSendMsg(msg)) { // 发送成功
                mEtMsg.setText("")
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val handle = Handler()
        // The keyboard request is delayed 100 ms so it runs after the dialog has started showing.
        handle.postDelayed({ DensityUtil.showSoftInput(ownerActivity, mEtMsg) }, 100)
    }

    override fun onStop() {
        super.onStop()
        DensityUtil.hideSoftInput(ownerActivity, mEtMsg)
    }

    private fun initWindow() {
        val window = window
        if (window != null) {
            val attributes = window.attributes
            val metrics = context.resources.displayMetrics
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Full screen width with wrapped height and bottom gravity keeps the bar along the
            // bottom edge.
            attributes.width = metrics.widthPixels
            attributes.gravity = Gravity.BOTTOM
            window.attributes = attributes
        }
    }

    /**
     * setContentView has to come before initEditBar, whose findViewById calls assign the lateinit
     * views that onClick, onStart and onStop read.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.fragment_open_class_chat_edit_bar)
        setCanceledOnTouchOutside(true)
        initWindow()
        initEditBar()
    }
}

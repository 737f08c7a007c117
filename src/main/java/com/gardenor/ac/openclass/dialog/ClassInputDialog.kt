/*
 * Shows a titleless dialog anchored to the bottom of the screen at full screen width, with a text
 * field, a send button and a common-phrases button. Send trims the text and shows a toast if it is
 * empty. Otherwise it hides the keyboard, dismisses the dialog and hands the text to callback,
 * clearing the field only if callback returns true. The common-phrases button dismisses the dialog
 * and asks callback to show them. The soft keyboard is requested 100 ms after the dialog starts
 * and hidden when it stops.
 */
package com.gardenor.ac.openclass.dialog

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import com.gardenor.dasheng.R
import com.gardenor.dasheng.util.DensityUtil
import com.gardenor.dasheng.util.UiUtil

class ClassInputDialog: Dialog, View.OnClickListener {
    var callback: SendCallback? = null // 发送回调
    /**
     * The content view must be set before initEditBar, because findViewById there looks up the
     * buttons and field in that layout.
     */
    constructor(context: Context, youth: Boolean) : super(context, R.style.dialog_tran)  {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_class_input)
        setCanceledOnTouchOutside(true)
        initWindow()
        initEditBar()

    }

    override fun onStart() {
        super.onStart()
        val handle = android.os.Handler()
        // The keyboard request is posted 100 ms later rather than made at once, so it runs after
        // the dialog has started showing.
        handle.postDelayed({
            DensityUtil.showSoftInput(ownerActivity, mEtMsg)
        },100)
    }

    override fun onStop() {
        super.onStop()
        DensityUtil.hideSoftInput(ownerActivity, mEtMsg)
    }

    private fun initWindow() {
        val window = window
        if (window != null) {
            val attributes = window.attributes
            val metrics: DisplayMetrics = context.resources.displayMetrics
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // A width equal to the screen width in pixels, with height wrapping content and bottom
            // gravity, makes the bar span the bottom edge.
            attributes.width = metrics.widthPixels
            attributes.gravity = Gravity.BOTTOM
            window.attributes = attributes
        }
    }

    interface SendCallback {
        /**
         * Returning true means the message went out; only then does onClick clear the input field.
         */
        fun doSendMsg(msg: String): Boolean

        fun showCommon()
    }

    private lateinit var mBtnSend: Button // 发送按钮
    private lateinit var mEtMsg // 输入框
            : EditText
    private lateinit var mBtnCommon // 常用语按钮
            : Button


    private fun initEditBar() {

        // 发送按钮
        mBtnSend = findViewById<Button>(R.id.btn_send)
        mBtnSend.setOnClickListener(this)
        // 常用语按钮
        mBtnCommon = findViewById<Button>(R.id.btn_comm)
        mBtnCommon.setOnClickListener(this)
        mEtMsg = findViewById<EditText>(R.id.et_content)
        mEtMsg.requestFocus()
    }
    override fun onClick(v: View?) {
        if (v == mBtnSend) {
            // The text is trimmed before the check, so input of only spaces counts as empty, and
            // the dialog stays open with a toast.
            val msg = mEtMsg.text.toString().trim()
            if (TextUtils.isEmpty(msg)) {
                UiUtil.showToast("请输入发送消息的内容")
                return
            }
            DensityUtil.hideSoftInput(ownerActivity, mEtMsg)
            dismiss()
            // With a null callback or a false result the text stays in the field for the next
            // opening.
            if (callback?.doSendMsg(msg) == true) { // 发送成功
                mEtMsg.setText("")
            }
        } else if (v == mBtnCommon) {
            dismiss()
            callback?.showCommon()
        }
    }

    /**
     * Returns the raw, untrimmed text, unlike the send path.
     */
    fun getContent():String{
        return mEtMsg.text.toString()
    }

}

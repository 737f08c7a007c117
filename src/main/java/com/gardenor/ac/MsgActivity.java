/*
 * Shows a full-screen class chat page with a message list, a text box with a send button, and a
 * preset-sentence list that takes turns with the soft keyboard. Network events reach mSdkCallback,
 * which is registered with two sources in onCreate and removed in onDestroy. Those events refresh
 * the list, pass rights and setting changes to overridable hooks, or close the page. A send goes
 * from onClick to doSend for the permission checks, then to sendMsg for the empty check, the hook,
 * the send and a refresh. The permission and paused flags are shared static AppConfig fields,
 * which subclasses also update.
 */
package com.gardenor.ac;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.artifex.mupdf.MuPDFActivityNew;
import com.gardenor.community.chat.ChatMessageFactory;
import com.gardenor.dasheng.R;
import com.gardenor.dasheng.adapter.course.CommonSentenceAdapter;
import com.gardenor.dasheng.adapter.course.CourseAdapter;
import com.gardenor.dasheng.bean.CommonSentenceBean;
import com.gardenor.dasheng.config.AppConfig;
import com.gardenor.dasheng.core.MainApplication;
import com.gardenor.dasheng.listener.ClassNotifyListener;
import com.gardenor.dasheng.socket.SocketManager;
import com.gardenor.dasheng.util.DisplayUtil;
import com.gardenor.dasheng.util.ToastUtil;

import java.util.List;

/**
 * 聊天Activity
 */
public class MsgActivity extends Activity implements OnClickListener,OnTouchListener,OnScrollListener
{
    private static final String TAG = MsgActivity.class.getSimpleName();

    protected EditText mEtMsg;

    protected Button mSendSms;

    private ListView mLvSmss;
    private ListView mLvCommonSentence;
    protected ImageView mCommSent;

    private CourseAdapter mAdapter;
    private CommonSentenceAdapter mComAdapter;
    
    private RelativeLayout keyboardLayout;

    public static final int RECEIVE_TYPE = 1;
    public static final int SEND_TYPE = 2;
    
    TextView tv_actea_name;
    private TextView tv_msg_close;

    /**
     * 课堂属性
     */
    private int mClassProperty;

    public static final String KEY_IS_SHOW_COMM = "key_show_comm";

    /**
     * A value of 1 opens the page with the preset list visible; any other value, including a
     * missing extra, keeps it hidden.
     */
    private int mIsShowComm = 0;

    /**
     * True once the box holds any character, spaces included; doSend sends only while it is true.
     */
    boolean mContentNonEmpty = false;
    
    private List<CommonSentenceBean> commSentenceList=null;

    /**
     * Restyles the send button only when the box goes from empty to non-empty or back: typing "a"
     * into an empty box enables it, and typing "b" next makes no call. If sending is not allowed
     * at the first character the flag still turns true, so later characters do not restyle the
     * button.
     */
    TextWatcher textChange = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 非公开课时需同时具备发言权限且未开启静音模式
            boolean canSend = false;
            if(mClassProperty != 0) {
                if(AppConfig.canSpeak && AppConfig.chatEnabled) {
                    canSend = true;
                }
            } else {
                // A class property of 0 skips both permission flags.
                canSend = true;
            }
            if (s.length() > 0) {
                if(!mContentNonEmpty && canSend) {
                    enableSendBtn(true);
                }
                mContentNonEmpty = true;
            } else {
            	
                if(mContentNonEmpty ) {
                    enableSendBtn(false);
                }
                mContentNonEmpty = false;
            }

        }
    };

    /**
     * Used only to delay mLayoutChangeTask until the keyboard has had time to close.
     */
    private Handler mHandler = new Handler();

    /**
     * True only between onResume and onPause; onConnectionBreak uses it to show its toast only
     * when the page is in front.
     */
    boolean mResumed = false;

    /**
     * 注册消息监听并初始化界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mClassProperty = AppConfig.classProperty;
        // mSdkCallback is set by a field initializer, so it exists before this call. A chat event
        // that arrives before init_view finds mAdapter null, and notifyDataSetChanged then does
        // nothing.
        SocketManager.getInstance().addCallback(mSdkCallback);
        LorlaTorWrapper.getInstance().addSdkCallback(mSdkCallback);
        // The theme is set before setContentView so that the layout inflates with it.
        setTheme(R.style.Transparent_theme);
        final Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Pan mode keeps the window size and shifts the content so the input box stays above the
        // keyboard.
        win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.fragment_ac_msg);
        Intent intent = getIntent();
        mIsShowComm = 0;
        if(intent != null) {
            mIsShowComm = intent.getIntExtra(KEY_IS_SHOW_COMM, 0);
        }
        init_view();
    }

    /**
     * 初始化视图
     */
    public void init_view() {
    	
    	commSentenceList=DisplayUtil.getCommonSentences();

        mSendSms = (Button) findViewById(R.id.btn_send);
        mCommSent = (ImageView) findViewById(R.id.btn_comm);
        tv_msg_close = (TextView) findViewById(R.id.tv_msg_close);
        tv_actea_name=(TextView) findViewById(R.id.tv_actea_name);
        keyboardLayout = (RelativeLayout) findViewById(R.id.keyboardLayout);
        
        tv_actea_name.setText("课程讨论");
        
        mEtMsg = (EditText) findViewById(R.id.et_content);
        mLvSmss = (ListView) findViewById(R.id.lv_msg);
        mLvCommonSentence = (ListView) findViewById(R.id.lv_common_sentence);
        // A selected mCommSent means the preset list is hidden and the keyboard is the input mode;
        // onClick relies on this inverse meaning.
        if(mIsShowComm == 1) {
            mLvCommonSentence.setVisibility(View.VISIBLE);
            mCommSent.setSelected(false);
        } else {
            mCommSent.setSelected(true);
        }
        mAdapter = new CourseAdapter(this);
        mLvSmss.setAdapter(mAdapter);
        // The third argument is this activity, whose onClick handles tv_sentence_fir and
        // tv_sentence_sec by reading a CommonSentenceBean from each view's tag.
        mComAdapter = new CommonSentenceAdapter(this,commSentenceList,this);
        mLvCommonSentence.setAdapter(mComAdapter);
        notifyDataSetChanged();

        mSendSms.setOnClickListener(this);
        mCommSent.setOnClickListener(this);
        mEtMsg.setOnClickListener(this);
        tv_msg_close.setOnClickListener(this);
        mEtMsg.addTextChangedListener(textChange);
        
        // Touches on the list and the layout go to onTouch, which closes the preset list and the
        // keyboard on a drag.
        mLvSmss.setOnTouchListener(this);
        keyboardLayout.setOnTouchListener(this);
    }

    /**
     * Changes only the look of the button and never its enabled state, so clicks still reach
     * doSend, which does its own checks. Enabling restyles only when the box has text; disabling
     * always grays the button.
     */
    protected void enableSendBtn(boolean enable) {
        if(!enable) {
            mSendSms.setBackgroundResource(R.drawable.send_msg_gray);
            mSendSms.setTextColor(getResources().getColor(R.color.main_wordgray_color));
        } else {
            if(mEtMsg.getText().length() != 0) {
                mSendSms.setBackgroundResource(R.drawable.send_msg_yellow);
                mSendSms.setTextColor(Color.WHITE);
            }
        }
    }

    public void notifyDataSetChanged() {
        if(null != mAdapter) {
            mAdapter.notifyDataSetChanged();
            // Jumps to the last row so the newest entry is in view.
            mLvSmss.setSelection(mLvSmss.getAdapter().getCount() - 1);
        }
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                doSend(mEtMsg.getText().toString().trim());
                break;
            case R.id.btn_comm:
                // Not selected means the list is showing, so this branch hides it and brings up
                // the keyboard.
                if(!mCommSent.isSelected()){
                	mLvCommonSentence.setVisibility(View.GONE);
                	getInputState(true);
                	mCommSent.setSelected(true);
                }else {
                	// mLayoutChangeTask clears the selection later, so the next tap takes the
                	// branch above.
                	getInputState(false);

                    // 等待软键盘收起后再显示常用语列表
                    mHandler.postDelayed(mLayoutChangeTask, 200);
                }
                
                
                break;
            // Tapping the box always returns to keyboard mode.
            case R.id.et_content:
            	mLvCommonSentence.setVisibility(View.GONE);
            	mCommSent.setSelected(true);
            	getInputState(true);
                break;
            case R.id.tv_sentence_fir:
            	CommonSentenceBean commSentenceBean=(CommonSentenceBean) v.getTag();
            	if(commSentenceBean!=null)
            		mEtMsg.append(commSentenceBean.firstEN);
            	break;
            	
            case R.id.tv_sentence_sec:
            	CommonSentenceBean bean=(CommonSentenceBean) v.getTag();
            	if(bean!=null){
            		// The second sentence of the row at position 4 closes the list instead of
            		// adding text.
            		if(bean.position==4){
            			mLvCommonSentence.setVisibility(View.GONE);
            			mCommSent.setSelected(true);
            		}else {
            			mEtMsg.append(bean.secondEN);
        			}
            	}
            	
            	break;
            	
            case R.id.tv_msg_close:
            	com.umeng.analytics.MobclickAgent.onEvent(MainApplication.getInstance(), "Openclassroom", "返回");
            	// Cleared on an explicit exit; onPause leaves it so while the page finishes.
            	AppConfig.chatPaused = false;
            	finish();
            	
            	break;
        }

    }
    
    /**
     * The chat-disabled check comes before the personal mute check, so when both apply the user
     * sees the disabled message.
     */
    protected void doSend(String msg) {
        if(mClassProperty != 0) {
            //禁言
            if(!AppConfig.chatEnabled) {
            	ToastUtil.showToast(this, "管理员已经设置成静音模式，无法进行文字聊天。");
                return;
            }
            //被禁言
            if(!AppConfig.canSpeak) {
                ToastUtil.showToast(this, "当前您无法发言");
                return;
            }
        }
        // msg is trimmed, but the flag counts spaces. For "   " the flag is true and msg is empty,
        // so checkSendIfNull shows its error and nothing is sent, yet the box is still cleared
        // below.
        if(mContentNonEmpty) {
            sendMsg(msg);
            // Clearing the box fires afterTextChanged with empty text, which grays the button and
            // resets mContentNonEmpty.
            mEtMsg.setText("");
            mLvCommonSentence.setVisibility(View.GONE);
            getInputState(false);
            
        }
    }

    @Override
    public void onBackPressed() {
        // finish() runs first, so onPause sees isFinishing() and does not set chatPaused; the flag
        // is then cleared here.
        finish();
        AppConfig.chatPaused = false;
    }

    /**
     * Empty hooks for rights and class-setting notices; subclasses override them to decode the
     * bits.
     */
    protected void onUserRightCallback(int rights) {

    }

    protected void classSettingNotify(int settings) {

    }



    /**
     * 注册媒体组件
     */
    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
        // Registers on every resume, using the static token held by MuPDFActivityNew.
        LorlaTorWrapper.getInstance().registerMediaComponents(MuPDFActivityNew.mToken);
    }

    /**
     * 标记聊天界面进入后台
     */
    @Override
    protected void onPause() {
        super.onPause();
        mResumed = false;
        // Marks the chat as being in the background only when the page is not closing.
        if (!isFinishing()) AppConfig.chatPaused = true;
    }

    /**
     * true shows the keyboard for mEtMsg; false hides it through the box's window token.
     */
    private void getInputState(boolean isShow){
    	InputMethodManager inputMethodManager=(InputMethodManager) getApplicationContext().getSystemService(
    			Context.INPUT_METHOD_SERVICE);
    	if(isShow){
    		inputMethodManager.showSoftInput(mEtMsg, 2);//open softinput
    	}else {
    		inputMethodManager.hideSoftInputFromWindow(mEtMsg.getWindowToken(), 0);
		}
    }

    /**
     * Returns true when msg is empty, which means the send must be skipped, and puts an error on
     * the box. The span colors the whole hint black, from 0 to its length.
     */
    protected boolean checkSendIfNull(String msg) {
        boolean bChked = false;
        if (TextUtils.isEmpty(msg)) {
            String strTxt = "请输入发送消息的内容";
            int cs = strTxt.length();
            ForegroundColorSpan styleSpan = new ForegroundColorSpan(Color.BLACK);
            SpannableStringBuilder ssb = new SpannableStringBuilder(strTxt);
            ssb.setSpan(styleSpan, 0, cs, 0);
            mEtMsg.requestFocus();
            mEtMsg.setError(ssb);
            bChked = true;
        }
        return bChked;
    }

    /**
     * 发送信息
     */
    private void sendMsg(String msg) {
        // The hook runs before the message goes out, and the list is then refreshed and scrolled
        // to its end.
        if (!checkSendIfNull(msg)) {
            onSendTextChat(msg);
            ChatMessageFactory.sendClassMessage(msg, mClassProperty);
            notifyDataSetChanged();
        }
    }

    protected void onSendTextChat(String msg) {
    }

    /**
     * One listener instance serves both registrations in onCreate, so events may come from either
     * source.
     */
    private final ClassNotifyListener mSdkCallback = new ClassNotifyListener() {
        @Override
        public void classCommonSettingNotify(int state) {
            classSettingNotify(state);
        }

        @Override
        public void onUserRightNotify(int rights) {
            onUserRightCallback(rights);
        }

        @Override
        public void onConnectionBreak() {
            // The page closes whether or not it is in front; the toast appears only if it was
            // resumed.
            finish();
            if(mResumed) {
                ToastUtil.showToast(MsgActivity.this, "网络中断，正在重新连接...");
            }
        }

        @Override
        public void onChatMsg(Object info) {
        	//刷新消息列表
            notifyDataSetChanged();
        }

		@Override
		public void onForceLeave() {
			finish();
		}
    };
	/**
	 * Shows the list, keeps focus in the box and clears the selection, so the next tap on
	 * mCommSent returns to keyboard mode.
	 */
	private Runnable mLayoutChangeTask = new Runnable() {
		public void run() {
            mLvCommonSentence.setVisibility(View.VISIBLE);
            mEtMsg.requestFocus();
            mCommSent.setSelected(false);
            notifyDataSetChanged();
		}
	};
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from both sources used in onCreate so that no event reaches a destroyed
        // page.
        LorlaTorWrapper.getInstance().removeSdkCallback(mSdkCallback);
        SocketManager.getInstance().removeCallback(mSdkCallback);
    }
	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		
	}
	@Override
	public void onScrollStateChanged(AbsListView arg0, int scrollState) {
		// Only a finger-driven scroll closes the list and the keyboard; fling and idle states are
		// ignored.
		if(scrollState==OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
			mLvCommonSentence.setVisibility(View.GONE);
            getInputState(false);
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
        // A drag closes the list and the keyboard. Returning false leaves the event to the view,
        // so the list still scrolls.
        if(event.getAction() == MotionEvent.ACTION_MOVE){
            Log.i(TAG, "ACTION_MOVE.............");
            mLvCommonSentence.setVisibility(View.GONE);
            getInputState(false);
        }
		return false;
	}
}

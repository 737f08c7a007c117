/*
 * Coordinates three sub-engines for one speech evaluation session: Blitz, SK and VQD, each an
 * AsrManager2 stored under keys 1, 2 and 3, which are the same module ids that onResult dispatches
 * on. Public calls such as init, start, stop and cancel post their work to one HandlerThread, so
 * most engine calls, the active flags and the wav writer are used from that worker thread, while
 * listener events are reposted to the main looper. The expected order is init (login, then enter
 * session), an onStateChange(STATE_READY) that moves the state to ENTERED, start, audio feeding,
 * stop or cancel, and finally deInit. Results compete: an SK result wins, a Blitz result is held
 * while SK is active, and the VQD score is fetched either at once or after a timeout.
 */
package com.gardenor.asr;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.gardenor.asr.util.AsrLogger;
import com.gardenor.asr.util.WavFileWriter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class AsrEngineImpl implements Handler.Callback, AsrManager2.ManagerListener {

	/**
	 * How long stopInternal waits for SK or Blitz before handleMessage falls back to fetching the
	 * VQD score.
	 */
	private final static int STOP_DELAY_MS = 3000;
	/**
	 * Delayed message codes for workerHandler: MSG_SPEECH_TIMEOUT forces the VQD score, and
	 * MSG_AUTO_STOP calls stop() once the request's timeout has elapsed.
	 */
	private final static int MSG_SPEECH_TIMEOUT = 1;
	private final static int MSG_AUTO_STOP = 2;

	// engine components
	private SkEgnEngine skEngine = null; // SK引擎
	private VqdEngine vqdEngine = null; // VQD引擎
	private BlitzAsrEngine blitzEngine = null; // Blitz引擎

	// message handlers
	private AsrListener callback = null;
	/**
	 * Every listener callback goes through notifyListener and this handler, so it runs on the main
	 * thread whatever thread produced it.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper()); // 用于发送消息到UI线程
	/**
	 * Built with this as its Callback, so delayed messages arrive in handleMessage on the worker
	 * thread.
	 */
	private Handler workerHandler = null; // 用于在独立线程执行核心工作流

	// thread for worker handler
	private HandlerThread workerThread = new HandlerThread("AsrEngineWorker");

	/**
	 * The keys 1, 2 and 3 match the module ids that onResult and onAudioData receive.
	 */
	private SparseArray<AsrManager2> engines = new SparseArray<AsrManager2>(); // 所有子引擎的容器
	private ASRResultParser resultParser = null; // 解析语音评测结果

	private AsrRequest request = null; // 当前的语音评测需求
	private EngineState state = EngineState.STATE_INIT; // 引擎状态
	/**
	 * Set by onResult when Blitz reports while SK is still active; handleSkResult replays it if SK
	 * then reports an error.
	 */
	private String pendingResult; // 等待SK结果时暂存的Blitz结果

	private long startTime; // 开始录音的时间
	private boolean micStarting; // 是否正在启动录音器(用于统计启动时间)

	// 引擎运行状态标记
	private boolean initialized = false; // 是否完成初始化
	private boolean started = false; // 是否已经启动引擎
	private boolean cancelled = false; // 是否已经取消
	/**
	 * The active flags are set again on each enterSession and startInternal, and are cleared when
	 * an engine fails or a result is consumed; they decide whose result reaches the listener.
	 */
	private boolean skActive = true; // SK引擎还在运行
	private boolean vqdActive = true; // VQD引擎还在运行
	private boolean blitzActive = true; // Blitz引擎还在运行

	/**
	 * These switches are fixed at true; the constructor and every SK or VQD call check skEnabled
	 * or vqdEnabled first.
	 */
	private boolean volumeEnabled = true; // 是否启用音量回调
	private boolean skEnabled = true; // 是否启用SK引擎
	private boolean vqdEnabled = true; // 是否启用vqd引擎

	private WavFileWriter wavRecorder; // 录音写文件的接口

	AsrEngineImpl() {

		// 创建子引擎
		this.blitzEngine = new BlitzAsrEngine();
		// Blitz is always created, while SK and VQD exist only when their enabled flag is set.
		engines.put(1, this.blitzEngine);
		if (this.skEnabled) {
			this.skEngine = new SkEgnEngine();
			engines.put(2, this.skEngine);
		}
		if (this.vqdEnabled) {
			this.vqdEngine = new VqdEngine();
			engines.put(3, this.vqdEngine);
		}
		this.resultParser = new ASRResultParser();
		// The thread must be started before getLooper is called, because the handler below needs
		// its looper.
		this.workerThread.start(); // 开启子线程
		this.workerHandler = new Handler(this.workerThread.getLooper(), this); // 绑定处理函数
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		this.engines.clear();
		this.workerThread.quit();
		this.workerHandler.removeCallbacks(null);
	}

	/**
	 * 添加到任务队列
	 */
	void postTask(Runnable r) {
		// Tasks run in post order on the single worker thread, which keeps start, stop and cancel
		// work in sequence.
		if (this.workerHandler != null) {
			this.workerHandler.post(r);
		}
	}

	/**
	 * 初始化上下文
	 */
	int init(final Context context, AsrSpec param, AsrListener listener) {

		// init returns 0 at once; the real outcome arrives later as an InitEvent with code 0 or
		// -1.
		this.callback = listener;

		// 初始化日志功能
		AsrLogger.shutdown();
		AsrLogger.setup(4, false);
		// 设置配置项
		AsrGlobalConfig.getInstance().setUserId(param.getText());
		AsrGlobalConfig.getInstance().setSessionId(param.getAudioUrl());
		AsrGlobalConfig.getInstance().setMode(param.getMode());
		AsrGlobalConfig.getInstance().setTraceDir(param.getLanguage());
		AsrGlobalConfig.getInstance().setBypassEngine(param.isEnabled());

		// The timestamp string is passed with the language value to name the log file sink.
		String timeStr = "" + new SimpleDateFormat("", Locale.UK).format(new Date());
		AsrLogger.addFileSink(param.getLanguage(), timeStr);

		// 登录SDK
		postTask(new Runnable() {
			@Override
			public void run() {
				loginInternal(context);
			}
		});

		return 0;
	}

	/**
	 * Runs on the worker thread. Blitz logs in only if SK or VQD reports running after its own
	 * login; otherwise rst stays -1, the state becomes ERROR and an InitEvent with code -1 is
	 * sent.
	 */
	private void loginInternal(Context context) {
		AsrLogger.debug("call ASREngineImpl.loginInternal()");
		// A repeated init is a no-op here and sends no second InitEvent.
		if (this.initialized) {
			AsrLogger.debug("ASREngineImpl.loginInternal() already initialized.");
			return;
		}

		if (this.skEnabled)
			this.skEngine.login(context, this);
		if (this.vqdEnabled)
			this.vqdEngine.login(context, this);

		int rst = -1;
		if ((this.skEnabled && this.skEngine.isRunning())
				|| (this.vqdEnabled && this.vqdEngine.isRunning())) {

			rst = this.blitzEngine.login(context, this);
		}

		if (rst == 0) {
			this.state = EngineState.STATE_INIT; // 初始化子引擎成功
			this.initialized = true;
		} else {
			// The state is assigned directly rather than through changeState, so no
			// StateChangeEvent is sent for this error.
			this.state = EngineState.STATE_ERROR;
		}

		if (this.state == EngineState.STATE_INIT) { // 成功
			this.wavRecorder = new WavFileWriter(1, 16000);

			InitEvent event = new InitEvent();
			event.setCode(0);
			notifyListener(event);

			String sessionId = AsrGlobalConfig.getInstance().getSessionId();
			// A successful login goes straight on to enter a session with the session id stored in
			// the global config.
			enterSession(sessionId);
		} else { // 失败
			InitEvent event = new InitEvent();
			event.setCode(-1);
			notifyListener(event);
		}
	}

	void deInit() {
		AsrLogger.debug("call ASREngineImpl.deInit()");
		// The flag is cleared synchronously, so a second deInit returns at once even before logout
		// has run.
		if (initialized == false) {
			AsrLogger.debug("ASREngineImpl.deInit() already de-initialized.");
			return;
		}

		this.initialized = false;
		postTask(new Runnable() {
			@Override
			public void run() {
				logoutInternal();
			}
		});
	}

	private void logoutInternal() {
		AsrLogger.debug("call ASREngineImpl.logoutInternal()");

		// 正在评测时在本线程取消(关闭wav文件), 下面会清除投递的任务
		cancelInternal();
		this.wavRecorder = null;
		leaveSession();

		this.blitzEngine.logout();
		if (this.skEnabled)
			this.skEngine.logout();
		if (this.vqdEnabled)
			this.vqdEngine.logout();

		// 清除工作线程中待运行的任务
		this.workerHandler.removeCallbacksAndMessages(null);

		changeState(EngineState.STATE_INIT);
	}

	/**
	 * 申请会话句柄
	 */
	int enterSession(String sessionId) {
		AsrLogger.debug("call ASREngineImpl.enterSession()");
		if (initialized == false) {
			changeState(EngineState.STATE_ERROR);
			return -1;
		}

		if ((this.state != EngineState.STATE_INIT)
				&& (this.state != EngineState.STATE_LEAVE)
				&& (this.state != EngineState.STATE_ERROR)) {
			return -1;
		}

		changeState(EngineState.STATE_ENTERING);

		// Because of the short-circuit, a disabled engine takes the else branch and its active
		// flag becomes true.
		if (this.skEnabled && this.skEngine.enterSession(sessionId) != 0) {
			this.skActive = false;
		} else {
			this.skActive = true;
		}

		if (this.vqdEnabled && this.vqdEngine.enterSession(sessionId) != 0) {
			this.vqdActive = false;
		} else {
			this.vqdActive = true;
		}

		// blitzActive is only lowered here on failure; a successful Blitz enter leaves the flag
		// unchanged.
		if (this.blitzEngine.enterSession(sessionId) != 0) {
			this.blitzEngine.markNativeRoomReady();
			this.blitzActive = false;
		}

		this.started = false;
		return 0;
	}

	/**
	 * 释放会话句柄
	 */
	int leaveSession() {
		AsrLogger.debug("call ASREngineImpl.leaveSession()");
		// Acts only in ENTERING or ENTERED and returns 0 otherwise; on success it returns the
		// Blitz leave result.
		if (state != EngineState.STATE_ENTERING
				&& state != EngineState.STATE_ENTERED) {
			return 0;
		}

		if (started) {
			this.cancel();
		}

		int rst = this.blitzEngine.leaveSession();

		this.skEngine.leaveSession();
		this.vqdEngine.leaveSession();

		changeState(EngineState.STATE_LEAVE);
		return rst;
	}

	/**
	 * Validation is synchronous and returns -1 for a null request, a state other than ENTERED, or
	 * empty reference text. For types other than WORD and AUTO the caller's request is changed:
	 * normalized text containing "|" becomes CHOICE, and one token becomes WORD, so "apple" splits
	 * into 1 part and becomes WORD, while "good morning" gives 2 parts and keeps its type.
	 */
	int start(AsrRequest request) {
		AsrLogger.debug("call ASREngineImpl.start()");

		if (request == null) {
			AsrLogger.trace("start param is null", new Object[0]);
			return -1;
		}

		if (state != EngineState.STATE_ENTERED) {
			AsrLogger.trace(
					"ASREngineImpl.start() in wrong state " + state.toString(),
					new Object[0]);
			return -1;
		}

		if (request.getRefText().isEmpty()) {
			AsrLogger.trace("reference text is empty.", new Object[0]);

			return -1;
		}

		this.request = request;
		int type = request.getType();
		if (type != AsrRequest.TYPE_WORD && type != AsrRequest.TYPE_AUTO) {
			String text = SentenceParser2.normalize(request.getRefText());
			request.setRefText(text);

			if (text.contains("|")) {
				request.setType(AsrRequest.TYPE_CHOICE);
			} else {
				int size = text.split(" ").length;
				if (size == 1)
					request.setType(AsrRequest.TYPE_WORD);
			}
		}

		postTask(new Runnable() {
			@Override
			public void run() {
				startInternal();
			}
		});
		return 0;
	}

	/**
	 * 启动引擎(在工作线程执行)
	 */
	private void startInternal() {
		AsrLogger.debug("call ASREngineImpl.startInternal()");
		if (started) {
			AsrLogger.debug("ASREngineImpl.startInternal() already start.");
			return;
		}

		if (this.skEnabled) {
			int rst = this.skEngine.start(this.request);
			if (rst != 0) {
				this.skActive = false;
				this.skEngine.stop();
			} else
				this.skActive = true;
		}

		if (this.vqdEnabled) {
			int rst = this.vqdEngine.start(this.request);
			if (rst != 0) {
				this.vqdActive = false;
			} else
				this.vqdActive = true;
		}

		if (this.skActive || this.vqdActive) {
			this.blitzEngine.start(this.request);
			if (this.blitzEngine.isNativeRoomMode()) {
				this.blitzActive = false;
			} else {
				this.blitzActive = true;
			}
			this.blitzActive = false;
		}

		if (this.skActive || this.vqdActive || this.blitzActive) {
			// 设置wav文件接口
			String audioPath = this.request.getAudioPath();
			if (audioPath.isEmpty() == false) {
				// The path counts as wav only if a dot sits past index 1 and the text after it
				// equals "wav" ignoring case; "/a/b.WAV" gives the extension "WAV" and opens the
				// writer.
				int offset = audioPath.lastIndexOf('.');
				boolean isWav = false;
				if (offset > 1) {
					String file_ext = audioPath.substring(offset + 1);
					isWav = file_ext.equalsIgnoreCase("wav");
				}
				if (isWav && this.wavRecorder != null) {
					this.wavRecorder.open(audioPath);
				}
			}

			// 超时后自动停止
			if (request.getTimeoutSec() > 0) {
				// The timeout is in seconds, so a timeout of 5 posts MSG_AUTO_STOP after 5000 ms.
				this.workerHandler.sendEmptyMessageDelayed(MSG_AUTO_STOP,
						request.getTimeoutSec() * 1000);
			}
		} else {
			AsrLogger.trace("all ASR manager start failed.", new Object[0]);
		}

		this.startTime = System.currentTimeMillis();
		this.micStarting = true;
		this.cancelled = false;
		this.started = true;
	}

	int stop() {
		AsrLogger.debug("call ASREngineImpl.stop()");
		// The auto-stop message is removed on the caller's thread right away, so a pending timeout
		// cannot trigger a second stop.
		this.workerHandler.removeMessages(MSG_AUTO_STOP);
		postTask(new Runnable() {
			@Override
			public void run() {
				stopInternal();
			}
		});
		return 0;
	}

	/**
	 * When neither SK nor Blitz is active, the VQD score is fetched at once; otherwise
	 * MSG_SPEECH_TIMEOUT waits STOP_DELAY_MS, and handleSkResult removes it if an SK result
	 * arrives while vqdActive is set.
	 */
	private void stopInternal() {
		AsrLogger.debug("call ASREngineImpl.stopInternal()");
		if (this.started == false)
			return;

		this.blitzEngine.stop();
		if (this.skEnabled)
			this.skEngine.stop();
		// 结束vqd引擎判分
		if (this.vqdEnabled && this.vqdEngine.isRunning()) {
			this.vqdEngine.stop();
			if (this.skActive == false && this.blitzActive == false) {
				this.vqdEngine.fetchScore();
			} else {
				// 等待其他引擎返回, 延时 3 秒, 如果还没返回, 则使用 vqd 分数
				this.workerHandler.sendEmptyMessageDelayed(
						MSG_SPEECH_TIMEOUT, STOP_DELAY_MS);
			}
		}
		
		if ((this.wavRecorder != null))
			this.wavRecorder.close();

		this.started = false;
	}

	int cancel() {
		AsrLogger.debug("call ASREngineImpl.cancel()");
		this.workerHandler.removeMessages(MSG_AUTO_STOP);
		postTask(new Runnable() {
			@Override
			public void run() {
				cancelInternal();
			}
		});

		return 0;
	}

	/**
	 * cancelled makes onResult drop later results. VQD is only stopped, not asked for a score, so
	 * no VQD result is produced here.
	 */
	private void cancelInternal() {
		AsrLogger.debug("call ASREngineImpl.cancelInternal()");
		if (this.started == false)
			return;

		this.blitzEngine.cancel();
		if (this.skEnabled)
			this.skEngine.cancel();
		if (this.vqdEnabled)
			this.vqdEngine.stop();

		if ((this.wavRecorder != null))
			this.wavRecorder.close();

		this.cancelled = true;
		this.started = false;
	}

	private void notifyListener(final AsrResult event) {
		// A null listener or a null event is ignored; delivery happens later on the main thread.
		if (this.callback != null && event != null) {
			this.mainHandler.post(new Runnable() {
				@Override
				public void run() {
					AsrEngineImpl.this.callback.onResult(event);
				}
			});
		}
	}

	private void changeState(EngineState state) {
		// Setting the current state again is a no-op, so listeners get no duplicate events.
		if (state != this.state) {
			AsrLogger.debug("change state from " + this.state.toString() + ""
					+ state.toString());
			// On ERROR a running evaluation is cancelled and the Blitz session is left before the
			// event is sent.
			if (state == EngineState.STATE_ERROR) {
				if (this.started) {
					this.cancel();
				}
				this.blitzEngine.leaveSession();
			}
			EngineState preState = this.state;
			this.state = state;
			StateChangeEvent event = new StateChangeEvent();
			event.setPreviousState(preState);
			event.setCurrentState(this.state);
			event.setSessionId(AsrGlobalConfig.getInstance().getSessionId());
			notifyListener(event);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == MSG_SPEECH_TIMEOUT) {
			this.vqdActive = true;
			this.skActive = false;
			this.blitzActive = false;
			this.vqdEngine.fetchScore();
		} else if (msg.what == MSG_AUTO_STOP) {
			this.stop();
		}
		return true;
	}

	@Override
	public void onStateChange(int state) {
		AsrLogger.debug("call ASREngineImpl.onStateChange()");
		if (state == AsrManager2.STATE_READY) { // 会话进入 ready 状态
			changeState(EngineState.STATE_ENTERED);
		} else if (state == AsrManager2.STATE_FINISHED) { // 一次评测完成
			postTask(new Runnable() {
				@Override
				public void run() {
					blitzEngine.leaveSession();
					blitzEngine.markNativeRoomReady();
				}
			});
		} else if (state == AsrManager2.STATE_ACTIVE) {
			changeState(EngineState.STATE_LEAVE);
		}
	}

	@Override
	public void onVolume(int v) {
		if (this.volumeEnabled)
			notifyListener(new VolumeEvent(v));
	}

	@Override
	public void onResult(final int module, final String content) {
		// This check runs on the caller's thread; the result is then handled on the worker thread
		// by module id.
		if (this.cancelled) {
			return;
		}
		this.workerHandler.post(new Runnable() {
			@Override
			public void run() {
				if (module == 1) { // blz
					if (!blitzActive)
						return;
					// Only the latest Blitz result is kept while SK is active; an earlier one is
					// overwritten.
					if (skActive)
						pendingResult = content;
					else
						handleBlitzResult(content);
				} else if (module == 2) { // sk
					handleSkResult(content);
				} else if (module == 3) { // vqd
					handleVqdResult(content);
				}
			}
		});
	}

	/**
	 * 子线程回调录音数据
	 */
	@Override
	public void onAudioData(final int module, final int aec, final short[] buff, final int len) {
		this.workerHandler.post(new Runnable() {
			@Override
			public void run() {
				// The first buffer after startInternal logs how long the microphone took to start.
				if (micStarting) {
					long escape = (System.currentTimeMillis() - startTime);
					AsrLogger.debug("microphone start time = " + escape);
					micStarting = false;
				}
				if (skEnabled && skActive && len > 0) {
					skEngine.feedAudio(buff, len);
				}
				// VQD is fed whenever enabled, regardless of vqdActive, while SK is fed only while
				// active.
				if (vqdEnabled && len > 0) {
					vqdEngine.feedAudio(buff, len);
				}
				if ((wavRecorder != null) && wavRecorder.isOpen()) {
					// Each 16-bit sample is written low byte first, so 0x1234 becomes 0x34 then
					// 0x12, giving 2 bytes per sample.
					int size = len * 2;
					byte[] b = new byte[size];
					for (int i = 0; i != len; ++i) {
						b[i * 2] = (byte) (buff[i] & 0x00FF);
						b[i * 2 + 1] = (byte) (buff[i] >> 8);
					}
					wavRecorder.write(b, 0, size);
				}
			}
		});
	}

	/**
	 * Content containing "errId" deactivates SK and replays any held Blitz result; content
	 * containing "result" is parsed and reported; content with neither key is ignored. Empty or
	 * null content deactivates SK without an event.
	 */
	private void handleSkResult(final String content) {
		String value;
		if (content != null && !content.isEmpty()) {
			AsrLogger.debug("handleSkEgnResult: ");
			AsrLogger.json(content);
			if (content.contains("errId")) {
				skActive = false;
				if (blitzActive) {
					if (pendingResult != null && !pendingResult.isEmpty()) {
						handleBlitzResult(pendingResult);
						pendingResult = null;
					}
				}
			} else if (content.contains("result")) {
				value = resultParser.parse(2, content);
				int optimal = resultParser.getBestScore();
				// always reference to VQD score
				if (vqdEnabled && optimal > 0)
					vqdEngine.addScore(optimal);
				if (vqdActive)	// result back in time
					workerHandler.removeMessages(MSG_SPEECH_TIMEOUT);
				vqdActive = false;
				// Both flags are cleared, so later Blitz results are dropped; handleVqdResult does
				// not check vqdActive.
				blitzActive = false;

				if (skActive) {
					if (blitzEngine != null)
						blitzEngine.reportResult(
								2, optimal, content);

					ResultEvent event = ResultEvent.createResult();
					event.setStatus(0);
					// The best score goes into resultCount and the wav duration in milliseconds
					// goes into score.
					event.setResultCount(optimal);
					event.setText(value);

					if (wavRecorder != null) {
						event.setScore(wavRecorder.getDurationMs());
					}
					if (request != null) {
						event.setAudioPath(request.getAudioPath());
					}
					// 通知回调函数
					notifyListener(event);
				}
			}
		} else {
			AsrLogger.error("handleSkEgnResult got null or empty result.");
			skActive = false;
		}
	}

	/**
	 * Both branches only clear blitzActive; the Blitz content itself is never sent to the
	 * listener.
	 */
	private void handleBlitzResult(String content) {
		if (content != null && !content.isEmpty()) {
			blitzActive = false;
		} else {
			AsrLogger.error("handleBlitzResult got null or empty result.");
			blitzActive = false;
		}
	}

	/**
	 * Always sends a VQD event: status -1 for empty content, otherwise status 0 with the parsed
	 * text and best score, which is also reported to Blitz.
	 */
	private void handleVqdResult(final String content) {
		String value;
		ResultEvent event = ResultEvent.createVqd();
		if (content.isEmpty()) {
			event.setStatus(-1);
		} else {
			AsrLogger.debug("handleVqdResult:");
			AsrLogger.json(content);
			value = resultParser.parse(3, content);
			int optimal = resultParser.getBestScore();

			if (blitzEngine != null)
				blitzEngine.reportResult(3, optimal, content);

			 event.setStatus(0);
			 event.setResultCount(optimal);
			 event.setText(value);

			if (wavRecorder != null) {
				event.setScore(wavRecorder.getDurationMs());
			}
			if (request != null) {
				event.setAudioPath(request.getAudioPath());
			}
		}
		// 通知回调函数
		notifyListener(event);
	}
}

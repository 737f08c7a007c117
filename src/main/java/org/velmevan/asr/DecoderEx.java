/*
 * Runs one speech session at a time on a dedicated HandlerThread. The nested Asr builder keeps
 * paths and options and lazily creates or reinitializes the native Cfg and Core on that thread.
 * start posts procAsr, which prepares the grammar, opens the microphone, and reads 1024-sample
 * blocks. Each block passes a one-second silence check and goes to volume metering, optional AAC
 * output and the decoder, with progress reported through onAsr. The volatile mbStart flag, set by
 * start and cleared by stop or destroy, is the only signal between the caller's thread and the
 * reading loop.
 */
package org.velmevan.asr;

import android.content.Context;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.sinaapp.bashell.VoAACEncoder;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jni.velmevan.asr.Cfg;
import jni.velmevan.asr.Core;

public class DecoderEx {
    /**
     * Written from the caller's thread and read by the loop on the worker thread, which is why it
     * is volatile.
     */
    private volatile boolean mbStart = false;
    /**
     * mSec is the session length in seconds (default 10); mTimerInner is the onTimer interval in
     * milliseconds, where 0 disables it.
     */
    private int mSec = 10, mTimerInner = 0;
    private String mAac = null;

    /**
     * Block size for microphone reads and for the AAC encoder's input, which is 2048 bytes per
     * block.
     */
    private static final int AAC_SAMPLES = 1024;
    private Context mCtx = null;
    private onAsr mCB = null;

    private ScoreMgr scoreMgr = new ScoreMgr();
    private String[] mNameTxts, mOrgWords;
    private HandlerThread mThread;
    private Handler mHdler;

    private Asr asr;
    private boolean mbAsr = true;
    /**
     * A single Runnable instance lets start remove a still-queued session before posting a new
     * one.
     */
    private Runnable mAsr = new Runnable() {
        @Override
        public void run() {
            procAsr();
        }
    };

    static {
        System.loadLibrary("pocketsphinx_jni");
    }

    public DecoderEx(Asr asr){
        this.asr = asr;

        // Everything posted to this one looper runs in order, so decoder setup, sessions and the
        // native cleanup in destroy never overlap.
        mThread = new HandlerThread("AsrDecoderThread");
        mThread.start();
        mHdler = new Handler(mThread.getLooper());
    }

    public DecoderEx setCtx(Context ctx){
        mCtx = ctx;
        return this;
    }

    public Asr getCfg(){
        return asr;
    }

    public Handler getHdler(){
        return mHdler;
    }

    public interface onAsr {
        void onSpeech(boolean bStart);//vad:start/stop
        void onVolume(double db);
        void onResult(String res, boolean bOk);//语音识别结果
        void onStart();//start->onResult->onStop
        void onStop(int sec, double score, String[] nameTxt, int[] nameScores);
        void onTimer(int sec);
    }

    public DecoderEx setCallback(onAsr cb){
        mCB = cb;
        return this;
    }

    /**
     * Ignored during a session; otherwise it marks the decoder for reinit, so the next
     * checkDecoder applies the new -vad_threshold through Core.reset.
     */
    public void setNoiseLevel(double noiseLevel){
        if(mbStart)
            return;
        asr.setNoiseLevel(noiseLevel).setReinit(true);
    }

    public void setAacPath(String aacOut){
        mAac = aacOut;
    }

    public void enableAsr(boolean bAsr){
        mbAsr = bAsr;
    }

    /**
     * A second start while running is ignored. sec <= 0 keeps the previous length, and a negative
     * timeInner is treated as 0.
     */
    public void start(int sec, int timeInner){
        asr._log("start="+mbStart+",sec="+sec);
        if(mbStart)
            return;
        mbStart = true;
        mTimerInner = timeInner<=0?0:timeInner;
        if(sec>0)
            mSec = sec;

        mHdler.removeCallbacks(mAsr);
        mHdler.post(mAsr);
    }

    /**
     * Only clears the flag; the loop sees it on its next pass, then releases the recorder and
     * reports onStop.
     */
    public void stop(){
        asr._log("stop="+mbStart);
        if(!mbStart)
            return;
        mbStart = false;
    }

    //非阻塞方法，前台调用
    public void doInit(){
        mHdler.post(new Runnable() {
            @Override
            public void run() {
                asr.checkDecoder();
            }
        });
    }

    public boolean isAsr(){
        return mbAsr;
    }

    /**
     * Order matters: checkDecoder must create core first, because buildGramFile hands it to
     * Word2Phone, and the grammar file must exist before asr.setGram loads it. Any failure ends
     * the session with onStop code -2.
     */
    private void procAsr(){
        boolean bAsr = isAsr();
        if(bAsr){
            if(!asr.checkDecoder() || !buildGramFile() || !asr.setGram()){
                mbStart = false;
                if(mCB != null){
                    mCB.onStop(-2, 0, scoreMgr.getNameTxts(), scoreMgr.getNameScores());
                }
                return;
            }
        }

        int rate = 16000;
        // When recognition is off, no decoder exists, so the fixed 16000 Hz is used.
        if(bAsr)
            rate = (int)asr.cfg.getFloat("-samprate");

        final long timeNow = System.currentTimeMillis();
        // Both values are absolute times in milliseconds: the next timer tick and the session
        // deadline, despite the name rtn_sec.
        long timeInner = mTimerInner + timeNow;
        final long rtn_sec = timeNow + mSec*1000;

        asr._log("procAsr:sr="+rate+",timeout="+rtn_sec);
        final AudioRecord record = AsrUtil.createRecord(rate);
        // If the microphone cannot start, the session reports onStop with code -1.
        if(record == null){
            mbStart = false;
            if(mCB != null){
                if(bAsr)
                    mCB.onStop(-1, scoreMgr.getSumScore(), scoreMgr.getNameTxts(), scoreMgr.getNameScores());
                else
                    mCB.onStop(-1, 0, null, null);
            }
            return;
        }

        if(bAsr)
            asr.start(null);
        final Volume vol = new Volume();
        final AacRecord aac = mAac!=null?new AacRecord(rate, mAac):null;

        short[] data_short = new short[AAC_SAMPLES];
        long all=0, g2 = 0;
        boolean bVoice = false;
        if(bAsr){
            bVoice = asr.core.inSpeech();
        }
        int offset = 0, iread;
        //samples checked for voice; -1 when no voice was found within 1s
        int vadSamples = 0;
        StringBuilder builder = new StringBuilder(1024);
        if(mCB != null)
            mCB.onStart();
        String oldTxt = null;
        while (mbStart){//录音数据
            long now = System.currentTimeMillis();
            if(rtn_sec <= now)
                break;
            //interval get timer result
            if(mTimerInner>0 && now>timeInner && mCB!=null){
                timeInner += mTimerInner;
                // now - rtn_sec + mSec*1000 equals now - timeNow, the elapsed milliseconds: with
                // mSec 10 and now 2500 ms after the start, this passes 2500.
                mCB.onTimer((int)(now-rtn_sec+mSec*1000));
            }

            // Reads fill only the rest of the buffer, so short reads accumulate; the loop sleeps
            // 10 ms and retries until all 1024 samples are in. An interrupt ends the session.
            iread = record.read(data_short, offset, data_short.length-offset);
            if(iread < 0)
                break;
            offset += iread;
            if(offset < data_short.length){//wait until the buffer is full
                try {
                    Thread.sleep(10, 0);
                    continue;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            }

            //vad check
            if(vadSamples < rate){
                for (int i=1; i<data_short.length; i++) {
                    int tmp = (data_short[i] - data_short[i - 1]);
                    g2 += tmp * tmp;
                }
                vadSamples += data_short.length;

                if(g2 > (vadSamples >> 1)){
                    vadSamples += rate;//voice found, stop checking
                }else if(vadSamples >= rate){
                    //1s without noise
                    vadSamples = -1;
                    break;
                }
            }

            if(mCB!=null && vol.proc(data_short))//watch volume
                mCB.onVolume(vol.db);
            if(aac!=null)
                aac.proc(data_short);
            // all counts samples fed in, later turned into duration: 48 full blocks at 16000 Hz
            // give 49152*1000/16000 = 3072 ms.
            all+=offset;

            if(bAsr){
                asr.core.proc(data_short, 0, offset, false, false);
                //online-Task watch vad(start<->stop) status
                if(asr.core.inSpeech() != bVoice){
                    bVoice = bVoice ? false : true;

                    if(mCB!=null)
                        mCB.onSpeech(bVoice);
                    asr._log("procAsr:vad="+bVoice);
                }

                //online-Task watch asr result
                oldTxt = onResult(oldTxt, false);
            }
            offset = 0;
        }
        // Encoder and file are closed before the recorder is stopped and released.
        if(aac!=null)
            aac.destroy();
        record.stop();
        record.release();

        if(bAsr){
            //online-Task return endpoint's asr result
            if(vadSamples > -1)
                onResult(oldTxt, true);
            asr.stop();
        }
        mbStart = false;
        if(mCB != null){
            // Duration is -1 when the silence check ended the session; otherwise it is
            // milliseconds of audio read.
            long duration = vadSamples<0 ? -1 : all*1000/rate;
            if(bAsr)
                mCB.onStop((int)duration, scoreMgr.getSumScore(), scoreMgr.getNameTxts(), scoreMgr.getNameScores());
            else
                mCB.onStop((int)duration, 0, null, null);
        }
        asr._log("procAsr:end");
    }

    /**
     * Every result goes to onResult. Only a non-null final one is scored by ScoreMgr and followed
     * by a second onResult carrying "score=" and the sum.
     */
    private void onScore(String res, boolean bOk){
        if(mCB!=null){
            mCB.onResult(res, bOk);
        }

        if(res!=null && bOk){
            scoreMgr.calc(res);
            if(bOk)
                asr._log(scoreMgr.getTrace());

            if(mCB!=null)
                mCB.onResult("score="+scoreMgr.getSumScore(), bOk);
        }
    }

    /**
     * Reports the hypothesis only when it is non-empty and differs from oldTxt. A final call with
     * unchanged text still reports oldTxt once as final, and clearing bOk after a new report stops
     * it from going out twice. The returned text becomes the next comparison base.
     */
    private String onResult(String oldTxt, boolean bOk){
        String res = asr.core.hyp();
        if(res != null && res.length()>0){
            if(oldTxt==null || !res.equals(oldTxt)){
                asr._log("procAsr:res="+res);
                oldTxt = res;
                onScore(oldTxt, bOk);
                bOk = false;
            }
        }
        if(bOk)
            onScore(oldTxt, bOk);
        return oldTxt;
    }

    /**
     * Cleanup is posted so it runs on the worker after any running procAsr returns, which clearing
     * mbStart triggers. Since mHdler is then null, start and doInit must not be called after
     * destroy.
     */
    public void destroy(){
        mbStart = false;

        final HandlerThread thread = mThread;
        mHdler.removeCallbacks(mAsr);
        mHdler.post(new Runnable() {
            @Override
            public void run() {
                if(asr.core!=null){
                    asr.core.destroy();
                    asr.core = null;
                }
                if(asr.cfg!=null){
                    asr.cfg.destroy();
                    asr.cfg = null;
                }
                // Quit the thread
                thread.quit();
            }
        });
        mThread = null;
        mHdler = null;
    }

    //text org->name dict
    public boolean initInfo(String[] nameWords, String[] orgWords) {
        mNameTxts = nameWords;
        mOrgWords = orgWords;
        return true;
    }

    //text dict->gram file
    public boolean buildGramFile() {
        String[] dicts = scoreMgr.initWords(mNameTxts, mOrgWords, new Word2Phone(asr.core));
        if(dicts==null)
            return false;

        return IAsrFile.Gram.build(dicts, asr.gram);
    }

    public void enableTrace(boolean enable){
        asr.bTrace = enable;
        scoreMgr.enableTrace(enable);
    }

    public String getTrace(){
        return scoreMgr.getTrace();
    }

    public void stopAtErrWords(boolean bEnable){
        scoreMgr.mStopAtErrWord = bEnable;
    }

    /**
     * Computes block loudness as 10*log10 of the mean squared sample: all samples at 100 give a
     * mean of 10000, or 40 dB. An all-zero block yields negative infinity and is rejected by the
     * value >= 0 test. A reading counts as new only when it moves by at least 0.001 dB.
     */
    private static class Volume {
        private double db = 0;

        private boolean proc(short[] data) {//传入录音数据，计算音量
            double sum = 0;
            for (int i = 0; i < data.length; i++) {
                sum += data[i] * data[i];
            }
            double value = Math.log10(sum / data.length) * 10;
            if (value >= 0) {
                if (value - db < 1e-3 && value - db > -1e-3)
                    return false;
                db = value;
                return true;
            }
            return false;
        }
    }

    private static class AacRecord {
        /**
         * Two bytes per sample for AAC_SAMPLES samples.
         */
        private byte[] aac_in = new byte[AAC_SAMPLES << 1];
        private VoAACEncoder vo = null;
        private FileOutputStream out = null;

        private AacRecord(int rate, String aacOut) {
            vo = new VoAACEncoder();
            vo.Init(rate, 16000, (short) 1, (short) 1);
            try {
                // If the file cannot be opened, out stays null and proc does nothing for the whole
                // session.
                out = new FileOutputStream(Util.createParentDir(aacOut));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        private void proc(short[] data_short){
            if(aac_in==null || out==null)
                return;

            int iSz = 0;
            // Packs each sample low byte first, then high byte, into aac_in.
            for (int i = 0; i < AAC_SAMPLES; i++) {
                aac_in[iSz++] = (byte) (data_short[i]&0xff);
                aac_in[iSz++] = (byte)((data_short[i]>>>8)&0xff);
            }
            byte[] baAac = vo.Enc(aac_in);
            if(baAac!=null && baAac.length>0){
                try {
                    out.write(baAac);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Nulls both members after releasing them, so later calls, including the one from
         * finalize, do nothing.
         */
        private void destroy(){
            if(vo != null){
                vo.Uninit();
                vo = null;
            }
            if(out != null){
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                out = null;
            }
        }

        @Override
        protected void finalize() throws Throwable {
            destroy();
            super.finalize();
        }
    }

    /**
     * Builder and holder of decoder settings. The setters only record values and flags; core and
     * cfg are created or refreshed later by checkDecoder on the worker thread, and destroy
     * releases them there. reCfg starts true, so the first session after construction applies the
     * settings.
     */
    public static class Asr {
        private String dic, gram, cfgDir;
        private boolean reCfg = true, reDic = false;
        private int sampleRate = 0;
        private double noiseLevel = 3;
        private boolean bTrace = false;

        static {
            System.loadLibrary("pocketsphinx_jni");
        }
        private Core core;
        private Cfg cfg;

        private void _log(String msg) {
            if (bTrace && !TextUtils.isEmpty(msg))
                Log.e("DecoderEx", msg);
        }

        /**
         * Applies the per-instance options; -samprate is set only when sampleRate > 0, otherwise
         * the config keeps whatever rate it already holds.
         */
        private void initCfg(Cfg _cfg){
            _cfg.setString("-hmm", cfgDir);
            _cfg.setString("-dict", dic);
            if (sampleRate > 0)
                _cfg.setFloat("-samprate", sampleRate);
            _cfg.setFloat("-vad_threshold", noiseLevel);
        }

        /**
         * The first call builds the Cfg with fixed search options plus initCfg, then the Core.
         * Later calls either re-apply options and reset when reCfg is set, or only reload the
         * dictionary when reDic is set; reCfg wins when both are set. Both flags clear only on
         * success, and an exception returns false with the flags left as they were.
         */
        private boolean checkDecoder(){
            try {
                if (core == null) {
                    this.cfg = new Cfg();
                    this.cfg.setBoolean("-bestpath", false);
                    this.cfg.setFloat("-kws_threshold", 1e-20f);
                    this.cfg.setInt("-maxwpf", 10);
                    this.cfg.setInt("-pl_window", 2);
                    this.cfg.setBoolean("-backtrace", true);
                    this.cfg.setBoolean("-remove_noise", true);
                    initCfg(this.cfg);
                    core = new Core(this.cfg);
                } else if (reCfg) {
                    initCfg(this.cfg);
                    core.reset(this.cfg);
                } else if (reDic) {
                    core.loadDic(this.dic);
                }
                reDic = false;
                reCfg = false;
            } catch (Exception exp) {
                exp.printStackTrace();
                return false;
            }
            return true;
        }

        /**
         * The extension picks JSGF or LM loading under the fixed name "work", and any other
         * extension just selects an existing "work". The native boolean results are not checked,
         * so only an exception, such as a null gram path, gives false.
         */
        private boolean setGram(){
            _log("setSearch=" + gram);
            try {
                if (gram.endsWith(".gram"))
                    core.addJsgfGram("work", gram);
                else if (gram.endsWith(".lm"))
                    core.addLmGram("work", gram);
                core.selectGram("work");
            } catch (Exception exp) {
                exp.printStackTrace();
                return false;
            }
            return true;
        }

        public Asr setReinit(boolean b){
            reCfg = b;
            return this;
        }

        public Asr setTrace(boolean b){
            this.bTrace = b;
            return this;
        }

        public Asr setReloadDic(boolean b){
            reDic = b;
            return this;
        }

        public Asr setCfgDir(String cfgdir){
            _log("cfgdir:"+cfgdir);
            cfgDir = cfgdir;
            return this;
        }

        public Asr setDic(String path){
            _log("dic=" + path);
            dic = path;
            return this;
        }

        public Asr setSampleRate(int _sampleRate){
            sampleRate = _sampleRate;
            return this;
        }

        public Asr setNoiseLevel(double v){
            noiseLevel = v;
            return this;
        }

        public Asr setGramFile(String path){
            gram = path;
            return this;
        }

        public DecoderEx build(){
            return new DecoderEx(this);
        }

        /**
         * procAsr passes null as the search name.
         */
        public void start(String name){
            this.core.start(name);
        }

        public void stop() {
            this.core.stop();
        }
    }
}

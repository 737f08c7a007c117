/*
 * Wraps a native decoder handle built from a Cfg handle, so the Cfg must still be alive when the
 * constructor runs. All grammar operations go through SetGram with a mode number: addJsgfGram
 * passes 1, addLmGram 2, selectGram 0 and delGram -1, the last two with a null path. A session is
 * start, then repeated proc calls with sample blocks while inSpeech and hyp are polled, then stop.
 * destroy frees the handle at most once, the same way Cfg does.
 */
package jni.velmevan.asr;

//pocketsphinx解码管理类
public class Core {
    private long c_ptr = 0;
    public Core(Cfg cfg){
        c_ptr = New(cfg.raw());
    }

    public long raw(){
        return c_ptr;
    }

    //released auto
    public void destroy(){
        // Zeroing first means repeated destroy calls and the later finalize free the handle only
        // once.
        long tmp = this.c_ptr;
        this.c_ptr = 0;

        if(tmp==0)
            return;

        Del(tmp);
    }

    @Override
    protected void finalize() throws Throwable {
        destroy();
        super.finalize();
    }

    /**
     * Applies a changed configuration to the existing decoder instead of creating a new one.
     */
    public void reset(Cfg cfg){
        Reset(c_ptr, cfg.raw());
    }

    public boolean loadDic(String dic){
        return LoadDic(c_ptr, dic);
    }

    public boolean setGram(String name, String path, int gramMode){
        return SetGram(c_ptr, name, path, gramMode);
    }

    public boolean addJsgfGram(String name, String gramPath){
        return setGram(name, gramPath, 1);
    }

    public boolean addLmGram(String name, String lmPath){
        return setGram(name, lmPath, 2);
    }

    public boolean selectGram(String name){
        return setGram(name, null, 0);
    }

    public boolean delGram(String name){
        return setGram(name, null, -1);
    }

    public boolean start(String name){
        return Start(c_ptr, name);
    }

    public boolean stop(){
        return Stop(c_ptr);
    }

    public boolean inSpeech(){
        return InSpeech(c_ptr);
    }

    /**
     * off and len pick the slice of data handed to the native decoder; isend and bRawData are
     * passed through unchanged.
     */
    public int proc(short[] data, int off, int len, boolean isend, boolean bRawData){
        return Proc(c_ptr, data, off, len, isend, bRawData);
    }

    public String hyp(){
        return Hyp(c_ptr);
    }

    public String lookup(String word){
        return Lookup(c_ptr, word);
    }

    private static final native long New(long cfgPtr);
    private static final native void Del(long c_ptr);
    private static final native void Reset(long c_ptr, long cfgPtr);
    private static final native boolean LoadDic(long c_ptr, String dic);
    private static final native boolean SetGram(long c_ptr, String name, String gramPath, int gramMode);
    private static final native boolean Start(long c_ptr, String name);
    private static final native boolean Stop(long c_ptr);
    private static final native boolean InSpeech(long c_ptr);
    private static final native int Proc(long c_ptr, short[] data, int off, int len, boolean isend, boolean bRawData);
    private static final native String Hyp(long c_ptr);
    private static final native String Lookup(long c_ptr, String word);
}

/*
 * Wraps a native configuration object held as a long handle. The constructor obtains the handle
 * from New. Each typed setter writes one key through it and returns this, so calls can be chained,
 * and each getter reads a key back. raw() exposes the handle so Core can build or reset a decoder
 * from it, and destroy frees it.
 */
package jni.velmevan.asr;

//pocketsphinx配置文件管理类
public class Cfg {
    private long c_ptr = 0;

    public Cfg(){
        c_ptr = New();
    }

    public long raw(){
        return c_ptr;
    }

    //released auto
    public void destroy(){
        // The field is zeroed before Del runs, so a second destroy, or finalize after an explicit
        // destroy, sees 0 and returns without freeing the handle twice.
        long tmp = this.c_ptr;
        this.c_ptr = 0;

        if(tmp==0)
            return;

        Del(tmp);
    }

    /**
     * Frees the native object if the owner never called destroy.
     */
    @Override
    protected void finalize() throws Throwable {
        destroy();
        super.finalize();
    }

    public Cfg setBoolean(String key, boolean value){
        SetBoolean(c_ptr, key, value);
        return this;
    }

    public Cfg setInt(String key, int value){
        SetInt(c_ptr, key, value);
        return this;
    }

    public Cfg setFloat(String key, double value){
        SetFloat(c_ptr, key, value);
        return this;
    }

    public Cfg setString(String key, String value){
        SetString(c_ptr, key, value);
        return this;
    }

    public boolean exists(String key){
        return Exists(c_ptr, key);
    }

    public boolean getBoolean(String key){
        return GetBoolean(c_ptr, key);
    }

    public int getInt(String key){
        return GetInt(c_ptr, key);
    }

    public double getFloat(String key){
        return GetFloat(c_ptr, key);
    }

    public String getString(String key){
        return GetString(c_ptr, key);
    }

    private static final native long New();
    private static final native void Del(long c_ptr);
    private static final native boolean Exists(long c_ptr, String key);
    private static final native void SetBoolean(long c_ptr, String key, boolean value);
    private static final native void SetString(long c_ptr, String key, String value);
    private static final native void SetInt(long c_ptr, String key, int value);
    private static final native void SetFloat(long c_ptr, String key, double value);
    private static final native boolean GetBoolean(long c_ptr, String key);
    private static final native int GetInt(long c_ptr, String key);
    private static final native double GetFloat(long c_ptr, String key);
    private static final native String GetString(long c_ptr, String key);
}

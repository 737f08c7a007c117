package com.lorlator.mobile.audio;

import android.content.Context;

import com.lorlator.mobile.common.config.FileStore;
import com.lorlator.mobile.util.Logger2;
import com.lorlator.mobile.util.SdkEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * Process-wide store of byte arrays by key, saved as one Java-serialized object in the
 * "lorlator_config" file. Only mMap is written, because instance and context are transient.
 */
public final class LorlaTorData implements Serializable {

  private static final long serialVersionUID = 1L;
  private static transient LorlaTorData instance;

  private transient Context context;
  private HashMap mMap;

  private LorlaTorData(Context paramContext) {
    this.context = paramContext;
    mMap = new HashMap();
  }

  public synchronized void putBytes(String paramString, byte[] paramArrayOfByte) {
    mMap.put(paramString, paramArrayOfByte);
  }

  public synchronized byte[] getBytes(String paramString) {
    return (byte[]) mMap.get(paramString);
  }

  /**
   * Merges the saved map into the current one, and saved values replace entries with the same key.
   * A missing file leaves the map as it is. Read and cast errors are logged, not thrown.
   */
  public synchronized void load() {
    ObjectInputStream localObjectInputStream = null;
    try {
      byte[] arrayOfByte = FileStore.readFile(new File(SdkEnvironment.configOutputDir, "lorlator_config"));
      if (arrayOfByte == null) {
        return;
      }
      ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(arrayOfByte);
      localObjectInputStream = new ObjectInputStream(
          localByteArrayInputStream);
      LorlaTorData localLorlaTorData = (LorlaTorData) localObjectInputStream
          .readObject();
      this.mMap.putAll(localLorlaTorData.mMap);
      return;
    } catch (IOException localIOException2) {
      Logger2.info("yy-biz", "LorlaTorData load failed", localIOException2);
    } catch (Exception localException) {
      Logger2.error("yy-biz", "LorlaTorData unknown error when loading",
          localException);
    } finally {
      if (localObjectInputStream != null)
        try {
          localObjectInputStream.close();
        } catch (IOException localIOException1) {
          Logger2.warn("yy-biz", "close LorlaTorData input stream failed",
              localIOException1);
        }
    }
  }

  public synchronized void save() {
    ObjectOutputStream localObjectOutputStream = null;
    try {
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      localObjectOutputStream = new ObjectOutputStream(
          localByteArrayOutputStream);
      localObjectOutputStream.writeObject(this);
      localObjectOutputStream.flush();
      byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
      FileStore.writeFile(
          new File(SdkEnvironment.configOutputDir, "lorlator_config"),
          arrayOfByte);
      return;
    } catch (IOException localIOException2) {
      Logger2.warn("yy-biz", "LorlaTorData not found when saving");
    } finally {
      if (localObjectOutputStream != null)
        try {
          localObjectOutputStream.close();
        } catch (IOException localIOException1) {
          Logger2.error("yy-biz", "close LorlaTorData output stream failed");
        }
    }
  }

  /**
   * Must run before getInstance. A second call replaces the instance, so entries not yet saved are
   * lost.
   */
  public static void init(Context paramContext) {
    instance = new LorlaTorData(paramContext);
    instance.load();
    Logger2.info("yy-audio", "[sdkdata]## init & load ##");
  }

  /**
   * Saves but keeps the instance, so getInstance still works afterwards.
   */
  public static void release() {
    if (instance != null) {
      instance.save();
      Logger2.info("yy-audio", "[sdkdata]## save & released ##");
    }
  }

  public static LorlaTorData getInstance() {
    if (instance == null) {
      throw new IllegalStateException("LorlaTorData is not inited!");
    }
    return instance;
  }
}

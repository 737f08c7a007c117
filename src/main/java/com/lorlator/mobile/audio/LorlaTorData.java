/*
 * Keeps a process-wide map from string keys to byte arrays and saves it as one Java-serialized
 * object in a single config file. init builds the single instance and merges in whatever the file
 * holds. getInstance throws until init has run. release writes the whole object back. The instance
 * methods are synchronized on the instance, so putBytes, getBytes, load and save on it do not
 * interleave.
 */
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
  /**
   * Each init replaces this without saving the previous instance, so entries put into an earlier
   * instance but never saved are dropped.
   */
  private static transient LorlaTorData instance;

  private transient Context context;
  private HashMap mMap;

  private LorlaTorData(Context context) {
    this.context = context;
    mMap = new HashMap();
  }

  public synchronized void putBytes(String key, byte[] bytes) {
    mMap.put(key, bytes);
  }

  public synchronized byte[] getBytes(String key) {
    return (byte[]) mMap.get(key);
  }

  /**
   * If the file is missing, FileStore.readFile gives null and the map is left as it is. Read or
   * cast failures are logged and not thrown.
   */
  public synchronized void load() {
    ObjectInputStream objectInput = null;
    try {
      byte[] bytes = FileStore.readFile(new File(SdkEnvironment.configOutputDir, "lorlator_config"));
      if (bytes == null) {
        return;
      }
      ByteArrayInputStream byteInput = new ByteArrayInputStream(bytes);
      objectInput = new ObjectInputStream(
          byteInput);
      LorlaTorData stored = (LorlaTorData) objectInput
          .readObject();
      // putAll merges rather than replaces. Stored values win for equal keys, and keys already put
      // before load that the file lacks are kept.
      this.mMap.putAll(stored.mMap);
      return;
    } catch (IOException e) {
      Logger2.info("yy-biz", "LorlaTorData load failed", e);
    } catch (Exception e) {
      Logger2.error("yy-biz", "LorlaTorData unknown error when loading",
          e);
    } finally {
      if (objectInput != null)
        try {
          objectInput.close();
        } catch (IOException closeError) {
          Logger2.warn("yy-biz", "close LorlaTorData input stream failed",
              closeError);
        }
    }
  }

  /**
   * Failures are only logged, so a caller cannot tell whether the file was written.
   */
  public synchronized void save() {
    ObjectOutputStream objectOutput = null;
    try {
      ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
      objectOutput = new ObjectOutputStream(
          byteOutput);
      objectOutput.writeObject(this);
      // ObjectOutputStream buffers block data internally; flushing before toByteArray makes sure
      // every written byte is in byteOutput.
      objectOutput.flush();
      byte[] bytes = byteOutput.toByteArray();
      FileStore.writeFile(
          new File(SdkEnvironment.configOutputDir, "lorlator_config"),
          bytes);
      return;
    } catch (IOException e) {
      Logger2.warn("yy-biz", "LorlaTorData not found when saving");
    } finally {
      if (objectOutput != null)
        try {
          objectOutput.close();
        } catch (IOException closeError) {
          Logger2.error("yy-biz", "close LorlaTorData output stream failed");
        }
    }
  }

  public static void init(Context context) {
    instance = new LorlaTorData(context);
    instance.load();
    Logger2.info("yy-audio", "[sdkdata]## init & load ##");
  }

  /**
   * release does nothing if init never ran. It leaves instance set, so getInstance still works
   * afterwards.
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

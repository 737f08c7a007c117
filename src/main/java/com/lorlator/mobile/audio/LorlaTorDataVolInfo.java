package com.lorlator.mobile.audio;

import com.lorlator.mobile.common.config.AudioSettings;
import com.lorlator.mobile.util.Logger2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Volume ratios per level, for earphone and loudspeaker. Callers pass one int array of at least 2
 * × getVolumeLevelCount() slots. Earphone uses [0, n) and loudspeaker uses [n, 2n). A slot holding
 * -1 is unset.
 */
public class LorlaTorDataVolInfo implements Serializable {
  private static final long serialVersionUID = 1L;
  private HashMap earphoneMap;
  private HashMap loudspeakerMap;
  private transient boolean debug;

  public LorlaTorDataVolInfo() {
    this.debug = false;
    this.earphoneMap = new HashMap();
    this.loudspeakerMap = new HashMap();
  }

  /**
   * Writes each map entry to slot offset + key, so keys must lie in [0, count). Example with count
   * 4 and map {1:30, 3:50}: [-1,30,-1,50] becomes [30,30,50,50].
   */
  private void loadRatios(HashMap paramHashMap, int[] paramArrayOfInt,
                          int paramInt1, int paramInt2) {
    int k;
    int i = -1;
    if (this.debug)
      Logger2.info("yy-audio", "--load---");
    Iterator localIterator = paramHashMap.entrySet().iterator();
    while (localIterator.hasNext()) {
      Map.Entry localEntry = (Map.Entry) localIterator.next();
      paramArrayOfInt[(paramInt1 + ((Integer) localEntry.getKey()))] = (
          (Integer) localEntry.getValue());
      if (this.debug)
        Logger2.info("yy-audio", "key=" + localEntry.getKey() + ",value="
            + localEntry.getValue());
    }
    // Unset slots take the value of the nearest set slot above them.
    int j = paramInt1 + paramInt2 - 1;
    while (j >= paramInt1) {
      k = paramArrayOfInt[j];
      if (k != -1)
        i = paramArrayOfInt[j];
      else if (i != -1)
        paramArrayOfInt[j] = i;
      j--;
    }
    if (this.debug)
      for (int m = paramInt1; m < paramInt1 + paramInt2; m++)
        Logger2.info("yy-audio", "i=" + m + ",ratio="
            + paramArrayOfInt[m]);
  }

  /**
   * Resets every slot to -1 first. With nothing stored under "volume_info", the array stays all
   * -1. Needs LorlaTorData.init to have run, because its IllegalStateException is not caught here.
   */
  public void load(int[] paramArrayOfInt) {
    try {
      int i = AudioSettings.getInstance().getVolumeLevelCount();
      for (int j = 0; j < paramArrayOfInt.length; j++)
        paramArrayOfInt[j] = -1;
      byte[] arrayOfByte = LorlaTorData.getInstance().getBytes("volume_info");
      if (arrayOfByte != null) {
        ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(
            arrayOfByte);
        ObjectInputStream localObjectInputStream = new ObjectInputStream(
            localByteArrayInputStream);
        LorlaTorDataVolInfo localLorlaTorDataVolInfo = (LorlaTorDataVolInfo) localObjectInputStream
            .readObject();
        // The maps are merged, not cleared, so entries from an earlier load stay unless replaced.
        this.earphoneMap.putAll(localLorlaTorDataVolInfo.earphoneMap);
        this.loudspeakerMap
            .putAll(localLorlaTorDataVolInfo.loudspeakerMap);
        localObjectInputStream.close();
        localByteArrayInputStream.close();
        loadRatios(this.earphoneMap, paramArrayOfInt, 0, i);
        loadRatios(this.loudspeakerMap, paramArrayOfInt, i, i);
      }
    } catch (StreamCorruptedException localStreamCorruptedException) {
      localStreamCorruptedException.printStackTrace();
    } catch (IOException localIOException) {
      localIOException.printStackTrace();
    } catch (ClassNotFoundException localClassNotFoundException) {
      localClassNotFoundException.printStackTrace();
    }
  }

  /**
   * Also rewrites the caller's array: a skipped slot takes the last stored value. Example with
   * count 4: [20,40,30,50] stores {3:50, 2:30, 0:20} and leaves [20,30,30,50], which loadRatios
   * rebuilds exactly. Slots above the highest set slot stay -1 and are not stored.
   */
  private void saveRatios(HashMap paramHashMap, int[] paramArrayOfInt,
                          int paramInt1, int paramInt2) {
    int k;
    int i = paramInt1 + paramInt2 - 1;
    int j = -1;
    // Only values that decrease from the top slot downwards are stored.
    while (i >= paramInt1) {
      if (j == -1) {
        if (paramArrayOfInt[i] != -1) {
          j = paramArrayOfInt[i];
          paramHashMap.put(i - paramInt1, Integer
              .valueOf(paramArrayOfInt[i]));
        }
      } else {
        k = paramArrayOfInt[i];
        if ((k != -1) && (paramArrayOfInt[i] < j)) {
          paramHashMap.put(i - paramInt1, Integer
              .valueOf(paramArrayOfInt[i]));
          j = paramArrayOfInt[i];
        } else {
          paramArrayOfInt[i] = j;
        }
      }
      i--;
    }
    if (this.debug) {
      Logger2.info("yy-audio", "--save---");
      for (k = paramInt1; k < paramInt1 + paramInt2; k++)
        Logger2.info("yy-audio", "i=" + k + ",ratio="
            + paramArrayOfInt[k]);
      Iterator localIterator = paramHashMap.entrySet().iterator();
      while (localIterator.hasNext()) {
        Map.Entry localEntry = (Map.Entry) localIterator.next();
        Logger2.info("yy-audio", "key=" + localEntry.getKey() + ",value="
            + localEntry.getValue());
      }
    }
  }

  /**
   * Only updates LorlaTorData in memory. The bytes reach disk when LorlaTorData.save runs.
   */
  public void save(int[] paramArrayOfInt) {
    try {
      int i = AudioSettings.getInstance().getVolumeLevelCount();
      this.earphoneMap.clear();
      this.loudspeakerMap.clear();
      saveRatios(this.earphoneMap, paramArrayOfInt, 0, i);
      saveRatios(this.loudspeakerMap, paramArrayOfInt, i, i);
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      ObjectOutputStream localObjectOutputStream = new ObjectOutputStream(
          localByteArrayOutputStream);
      localObjectOutputStream.writeObject(this);
      byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
      localObjectOutputStream.close();
      localByteArrayOutputStream.close();
      LorlaTorData.getInstance().putBytes("volume_info", arrayOfByte);
    } catch (IOException localIOException) {
      localIOException.printStackTrace();
    }
  }
}

/*
 * Saves and restores two tables of per-level volume ratios, one for earphone and one for
 * loudspeaker, as bytes under "volume_info" in LorlaTorData. The caller's int array holds 2 ×
 * levelCount slots: earphone first, then loudspeaker, with -1 meaning unset. save packs each half
 * into a map that holds only the slots where the value drops when walking from the top level down.
 * It then serializes this object and hands the bytes to LorlaTorData. load reverses this and fills
 * gaps from the nearest set slot above. Both halves depend on AudioSettings reporting the same
 * level count as when the data was saved.
 */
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
   * Keys are level indexes relative to offset. A key at or beyond count writes into the next
   * section or throws ArrayIndexOutOfBoundsException. Example with count 5 and stored {4:80,
   * 1:50}: the walk sets slot 4 to 80, fills 3 and 2 with 80, keeps 1 at 50 and fills 0 with 50.
   * Slots above the highest stored key stay -1.
   */
  private void loadRatios(HashMap ratios, int[] slots,
                          int offset, int count) {
    int k;
    int i = -1;
    if (this.debug)
      Logger2.info("yy-audio", "--load---");
    Iterator iterator = ratios.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry entry = (Map.Entry) iterator.next();
      slots[(offset + ((Integer) entry.getKey()))] = (
          (Integer) entry.getValue());
      if (this.debug)
        Logger2.info("yy-audio", "key=" + entry.getKey() + ",value="
            + entry.getValue());
    }
    // Unset slots take the value of the nearest set slot above them.
    int j = offset + count - 1;
    while (j >= offset) {
      k = slots[j];
      if (k != -1)
        i = slots[j];
      else if (i != -1)
        slots[j] = i;
      j--;
    }
    if (this.debug)
      for (int m = offset; m < offset + count; m++)
        Logger2.info("yy-audio", "i=" + m + ",ratio="
            + slots[m]);
  }

  /**
   * Resets every slot to -1 first. With nothing stored under "volume_info", the array stays all
   * -1. Needs LorlaTorData.init to have run, because its IllegalStateException is not caught here.
   */
  public void load(int[] slots) {
    try {
      int levelCount = AudioSettings.getInstance().getVolumeLevelCount();
      for (int j = 0; j < slots.length; j++)
        slots[j] = -1;
      // Throws IllegalStateException before any parsing if LorlaTorData has not been initialised.
      byte[] bytes = LorlaTorData.getInstance().getBytes("volume_info");
      if (bytes != null) {
        ByteArrayInputStream byteInput = new ByteArrayInputStream(
            bytes);
        ObjectInputStream objectInput = new ObjectInputStream(
            byteInput);
        LorlaTorDataVolInfo stored = (LorlaTorDataVolInfo) objectInput
            .readObject();
        // Merges into the current maps, so entries left from an earlier load on this object stay
        // unless save has cleared them.
        this.earphoneMap.putAll(stored.earphoneMap);
        this.loudspeakerMap
            .putAll(stored.loudspeakerMap);
        objectInput.close();
        byteInput.close();
        // slots must hold at least 2 × levelCount entries. Loudspeaker levels occupy indexes
        // levelCount to 2 × levelCount - 1.
        loadRatios(this.earphoneMap, slots, 0, levelCount);
        loadRatios(this.loudspeakerMap, slots, levelCount, levelCount);
      }
    } catch (StreamCorruptedException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
  }

  /**
   * Also rewrites the caller's slots: below the first set slot, any unset slot, or any slot not
   * strictly below the last stored value, is overwritten with that value. Example with count 4 and
   * slots [30,50,50,-1]: slot 3 stays -1, 2:50 is stored, slot 1 is not below 50 so it is kept as
   * 50, and 0:30 is stored. The result is {2:50, 0:30}, which loadRatios expands back to the same
   * array. With [60,50], slot 0 becomes 50, so stored values never rise going downward.
   */
  private void saveRatios(HashMap ratios, int[] slots,
                          int offset, int count) {
    int k;
    int i = offset + count - 1;
    int j = -1;
    // Only values that decrease from the top slot downwards are stored.
    while (i >= offset) {
      if (j == -1) {
        if (slots[i] != -1) {
          j = slots[i];
          ratios.put(i - offset, Integer
              .valueOf(slots[i]));
        }
      } else {
        k = slots[i];
        if ((k != -1) && (slots[i] < j)) {
          ratios.put(i - offset, Integer
              .valueOf(slots[i]));
          j = slots[i];
        } else {
          slots[i] = j;
        }
      }
      i--;
    }
    if (this.debug) {
      Logger2.info("yy-audio", "--save---");
      for (k = offset; k < offset + count; k++)
        Logger2.info("yy-audio", "i=" + k + ",ratio="
            + slots[k]);
      Iterator iterator = ratios.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry entry = (Map.Entry) iterator.next();
        Logger2.info("yy-audio", "key=" + entry.getKey() + ",value="
            + entry.getValue());
      }
    }
  }

  /**
   * Only updates LorlaTorData in memory. The bytes reach disk when LorlaTorData.save runs.
   */
  public void save(int[] slots) {
    try {
      int levelCount = AudioSettings.getInstance().getVolumeLevelCount();
      // Clearing first keeps levels that are now unset or redundant from surviving out of an
      // earlier save.
      this.earphoneMap.clear();
      this.loudspeakerMap.clear();
      saveRatios(this.earphoneMap, slots, 0, levelCount);
      saveRatios(this.loudspeakerMap, slots, levelCount, levelCount);
      ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
      ObjectOutputStream objectOutput = new ObjectOutputStream(
          byteOutput);
      // debug is transient, so only the two maps are serialized.
      objectOutput.writeObject(this);
      byte[] bytes = byteOutput.toByteArray();
      objectOutput.close();
      byteOutput.close();
      LorlaTorData.getInstance().putBytes("volume_info", bytes);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}

/*
 * Java proxy for a native result record that holds a vqd score, a pd score and a frame number,
 * each read and written through VQDJNI using the stored pointer. The public constructor allocates
 * the record and owns it. release frees it at most once and is also called from finalize.
 */
package com.gardenor.vqd;

public class VqdResult {
  private transient long cPtr;
  protected transient boolean memOwned;

  protected VqdResult(long cPtr, boolean memoryOwn) {
    memOwned = memoryOwn;
    this.cPtr = cPtr;
  }

  protected static long getCPtr(VqdResult obj) {
    return (obj == null) ? 0 : obj.cPtr;
  }

  @Override
  protected void finalize() {
    release();
  }

  /**
   * Synchronized, and it zeroes cPtr, so repeat calls do nothing; a proxy that does not own its
   * record only drops the pointer. After release, the accessors pass pointer 0.
   */
  public synchronized void release() {
    if (cPtr != 0) {
      if (memOwned) {
        memOwned = false;
        VQDJNI.delete_VqdResult(cPtr);
      }
      cPtr = 0;
    }
  }

  public void setVqdScore(float value) {
    VQDJNI.VqdResult_vqd_score_set(cPtr, this, value);
  }

  public float getVqdScore() {
    return VQDJNI.VqdResult_vqd_score_get(cPtr, this);
  }

  public void setPdScore(float value) {
    VQDJNI.VqdResult_pd_score_set(cPtr, this, value);
  }

  public float getPdScore() {
    return VQDJNI.VqdResult_pd_score_get(cPtr, this);
  }

  public void setFrameNumber(int value) {
    VQDJNI.VqdResult_frame_number_set(cPtr, this, value);
  }

  public int getFrameNumber() {
    return VQDJNI.VqdResult_frame_number_get(cPtr, this);
  }

  public VqdResult() {
    this(VQDJNI.new_VqdResult(), true);
  }

}

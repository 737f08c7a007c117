/*
 * Runs one capture thread that creates an AudioRecord from the AudioConfig settings, reads one 20
 * ms frame per pass and hands each frame to native code. 8 kHz audio goes through a separate
 * native upsampling write. The loop rebuilds the recorder whenever AudioConfig asks for a reset.
 * It ends on fatal read errors, after 100 consecutive empty reads, or when stopRecord clears
 * running. Long runs of all-zero input are reported in two stages. Status codes and the recording
 * flag are pushed to AudioConfig along the way, and mic-test results go to MicTestLog when that
 * test is enabled.
 */
package com.lorlator.mobile.audio.cap;

import android.annotation.TargetApi;
import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import com.lorlator.mobile.audio.AudioConfig;
import com.lorlator.mobile.audio.mictest.MicTestLog;
import com.lorlator.mobile.common.config.AudioSettings;

import java.io.FileInputStream;
import java.io.IOException;

public class AudioRecordThread extends Thread {
  private static final String originalFilePath = Environment.getExternalStorageDirectory() + "/audioorg.wav";
  private AudioConfig config = null;
  private volatile boolean running = true;

  /**
   * Frame length in milliseconds used for every buffer-size calculation below.
   */
  private int frameMs = 20;
  private int bufferSize = 0;
  /**
   * Bytes in one frame at the configured format. Each read asks for exactly this many.
   */
  private int bufferFrameBytes = 0;
  /**
   * One 20 ms frame of 16 kHz mono 16-bit audio: 20 × 16000 × 1 × 2 / 1000 = 640 bytes.
   */
  private int minFrameBytes = 0;

  /**
   * Sized to the larger of the two frame sizes, so it always fits a read of bufferFrameBytes.
   */
  private byte[] buffer;
  private int readFailCount = 0;

  /**
   * Bytes of consecutive all-zero frames since the last stage change or non-zero frame. zeroState
   * counts stages reached, from 0 to 2.
   */
  private int zeroBytes = 0;
  private int zeroState = 0;

  AudioRecord recorder = null;

  private FileInputStream recordFile = null;
  private int totalLength = 0;

  /**
   * Next totalLength value at which progress is logged. It is raised by 100000 after each log.
   */
  private int logThreshold = 100000;

  /**
   * Assigned by calls to newAudioRecorder from run.
   */
  public  AudioRecordThread() {
    this.running = true;
  }

  /**
   * Returns false only if every attempt allowed by getMaxRecorderInitTimes fails; on success
   * recorder is set and initialised. Example: 44100 Hz stereo 16-bit gives 44100 × 20 × 2 × 2 /
   * 1000 = 3528 frame bytes. 8000 Hz mono 16-bit gives 320, so the buffer grows to the 640-byte
   * minimum while reads stay at 320.
   */
  private boolean newAudioRecorder() {
    this.config = AudioConfig.getInstance();
    Log.i("AudioRecordThread", "About to new AudioRecord:" + this.config.getRecordParamsInfo());
    // This local shadows the field and holds the platform minimum. A non-positive value is only
    // logged. Creation still goes ahead, since the rounding below is then skipped.
    int  bufferSize = AudioRecord.getMinBufferSize(this.config.getSampleRate(), this.config.getChannelConfig(), this.config.getAudioFormat());
    if (bufferSize <= 0) {
      Log.w("AudioRecordThread", "AudioRecord.getMinBufferSize() failed: bufferSize=" + bufferSize);
    }
    this.bufferFrameBytes = this.config.getSampleRate() * this.frameMs * this.config.getChannelCount() * this.config.getBytesPerSample() / 1000;
    this.minFrameBytes = this.frameMs * 16000 * 1 * 2 / 1000;
    this.bufferSize = ((this.bufferFrameBytes > this.minFrameBytes) ? this.bufferFrameBytes : this.minFrameBytes);

    this.buffer = new byte[this.bufferSize];
    AudioParams params = AudioParams.inst();
    // The requested recorder buffer is the frame buffer multiplied by the value AudioParams holds
    // at index 23.
    int recordBufferSize = this.bufferSize * params.getParamsFromIndex(23);

    // Round the minimum buffer size up to a whole number of frames.
    if (bufferSize > recordBufferSize) {
      int factor = this.config.getSampleRate() * this.config.getChannelCount() * this.config.getBytesPerSample() * this.frameMs / 1000;
      int remainder = bufferSize % factor;
      if (remainder != 0)
        recordBufferSize = (bufferSize + factor - remainder);
      else {
        recordBufferSize = bufferSize;
      }
    }

    // Configuration values are read again on each attempt, but recordBufferSize is not recomputed.
    int times = 1;
    do {
      try {
        this.recorder = new AudioRecord(this.config.getAudioSource(), this.config.getSampleRate(), this.config.getChannelConfig(), this.config.getAudioFormat(), recordBufferSize);
      }
      catch (IllegalArgumentException e) {
        e.printStackTrace();
        Log.e("AudioRecordThread", "new audio record failed due to illegal argument: " + e.getMessage());
        this.recorder = null;
      } catch (Exception e) {
        e.printStackTrace();
        Log.wtf("AudioRecordThread", "New AudioRecord catched an unknown exception!");
        this.recorder = null;
      }

      // State 1 is AudioRecord.STATE_INITIALIZED. A recorder that was built but not initialised is
      // released and nulled so the loop tries again.
      if ((this.recorder == null) || (this.recorder.getState() != 1)) {
        if (this.recorder != null) {
          Log.e("AudioRecordThread", "audio record init failed using source:" + this.config.getAudioSource() + ", state=" + this.recorder.getState() + ", retrying " + times);

          this.recorder.release();
        }

        this.recorder = null;

        System.gc();
        try
        {
          Thread.sleep(200L);
        } catch (InterruptedException e) {
        }
        catch (Exception e) {
          e.printStackTrace();
          Log.wtf("AudioRecordThread", "sleep interrupted by an unknown exception");
        }
        times++;

        // Lets AudioConfig react before the next attempt.
        this.config.onRecorderInitRetry();
      }

    }

    while ((this.recorder == null) && (times <= this.config.getMaxRecorderInitTimes()));

    // Index 5 records whether creation succeeded. Index 7 holds times, which is 1 for a first-try
    // success and one past the attempt limit when all attempts fail. Index 8 is reset here and set
    // to 1 when zero data reaches stage two.
    if (AudioSettings.getInstance().isMicTestEnabled()) {
      MicTestLog.results.put(0, this.config.getAudioSource());
      MicTestLog.results.put(1, this.config.getSampleRate());
      MicTestLog.results.put(2, this.config.getChannelConfig());
      MicTestLog.results.put(3, this.config.getAudioFormat());
      MicTestLog.results.put(4, recordBufferSize);
      MicTestLog.results.put(5, this.recorder != null  ? 1 : 0);
      MicTestLog.results.put(7, times);
      MicTestLog.results.put(8, 0);
    }

    if (this.recorder != null) {
      // Status 919 is reported on successful creation. The run loop reports 912 for creation,
      // start and read failures, and 914 for the second zero-data stage.
      this.config.reportRecorderStatus(919);

      Log.i("AudioRecordThread", "AudioRecord created: bufferSize=" + recordBufferSize + ", minBufferSize=" + bufferSize);

      Log.v("AudioRecordThread", "AudioRecord created, " + AudioConfig.describeRecorder(this.recorder));

      return true;
    }

    return false;
  }

  /**
   * stop is called only on an initialised recorder, and an IllegalStateException from it is
   * ignored. The recorder is then released and nulled in every case, so later code sees no
   * recorder.
   */
  private void stopAudioRecorder() {
    if (this.recorder != null) {
      if (this.recorder.getState() == AudioRecord.STATE_INITIALIZED) {
        try {
          this.recorder.stop();
        } catch (IllegalStateException e) {
        } catch (Exception e) {
          Log.wtf("AudioRecordThread", "stop recorder encountered an unexpected exception");
          e.printStackTrace();
        }
      }

      this.recorder.release();
      this.recorder = null;
    }
  }

  public void run()
  {
    // -16 is Android's THREAD_PRIORITY_URGENT_AUDIO level.
    android.os.Process.setThreadPriority(-16);

    if (!newAudioRecorder()) {
      this.config.reportRecorderStatus(912);
      Log.e("AudioRecordThread", "audio recorder create fail");
      return;
    }
    int readSize;
    try {
      this.recorder.startRecording();
    } catch (IllegalStateException e) {
      this.config.reportRecorderStatus(912);
      Log.e("AudioRecordThread", "recorder.startRecording(): IllegalStateException: " + e.getMessage());
      stopAudioRecorder();
      return;
    } catch (Exception e) {
      e.printStackTrace();
      Log.wtf("AudioRecordThread", "start recording encountered an unexpected exception");
    }

    // Every exit from this point clears the flag again before returning. The early returns above
    // never set it.
    this.config.setRecording(true);
    while (this.running)
    {
      // A reset tears down the recorder, waits 100 ms, builds and starts a new one, and then tells
      // AudioConfig through onRecorderReset.
      if (this.config.needResetRecorder()) {
        stopAudioRecorder();

        System.gc();
        try {
          Thread.sleep(100L);
        } catch (Exception e) {
          e.printStackTrace();
          // stopRecord interrupts the thread, so an interrupted sleep with running cleared ends
          // the thread. If running is still set, the reset continues.
          if (!this.running) {
            this.config.setRecording(false);
            return;
          }
        }

        if (!newAudioRecorder()) {
          this.config.reportRecorderStatus(912);
          Log.e("AudioRecordThread", "audio recorder reset fail");
          this.config.setRecording(false);
          return;
        }
        this.config.onRecorderReset();

        try {
          this.recorder.startRecording();
        } catch (IllegalStateException e) {
          this.config.reportRecorderStatus(912);
          Log.e("AudioRecordThread", "recorder.startRecording() when restarting: IllegalStateException: " + e.getMessage());
          this.config.setRecording(false);
          stopAudioRecorder();
          return;
        } catch (Exception e) {
          e.printStackTrace();
          Log.wtf("AudioRecordThread", "recorder startRecording encountered an unexpected exception!");
        }
      }

      // A blocking read of exactly one frame at the configured format.
      readSize = this.recorder.read(this.buffer, 0, this.bufferFrameBytes);

      AudioParams.inst().updateRecorderReadTime(SystemClock.elapsedRealtime());
      if (readSize <= 0) {
        // -2 and -3 are AudioRecord.ERROR_BAD_VALUE and ERROR_INVALID_OPERATION and end the thread
        // at once. Zero and other negative results only add to readFailCount.
        if ((readSize == -2) || (readSize == -3))
        {
          this.config.reportRecorderStatus(912);
          Log.e("AudioRecordThread", "audio record read error:" + readSize);
          this.config.setRecording(false);
          stopAudioRecorder();
          return;
        }

        this.readFailCount += 1;
        if (this.readFailCount >= 100) {
          this.config.reportRecorderStatus(912);
          Log.e("AudioRecordThread", "audio record read error, readTimes=" + this.readFailCount + ", threshold=" + 100);

          this.config.setRecording(false);
          stopAudioRecorder();
          return;
        }
      }
      else {
        // Any successful read resets the count, so only 100 consecutive failures stop the thread.
        this.readFailCount = 0;
        if (readSize < this.bufferFrameBytes) {
          Log.i("AudioRecordThread", "recorder: read " + readSize + " bytes");
        }

        // Detect a recorder that keeps delivering only zero bytes.
        if (this.zeroState < 2) {
          boolean zeroMute = true;
          for (int i = 0; i < readSize; i++) {
            if (this.buffer[i] != 0) {
              zeroMute = false;
              break;
            }
          }

          if (zeroMute) {
            this.zeroBytes += readSize;

            if (this.zeroBytes >= this.bufferFrameBytes * 150) {
              this.zeroState += 1;
              if (this.zeroState == 1) {
                this.config.onRecordDataAllZero();
              } else {
                this.config.reportRecorderStatus(914);

                updateAudioRecordAllZeroState(this.zeroState);
                MicTestLog.results.put(8, 1);
              }

              this.zeroBytes = 0;
            }
          } else {
            if (this.zeroState != 0) {
              updateAudioRecordAllZeroState(this.zeroState);
            }

            this.zeroState = 0;
            this.zeroBytes = 0;
          }

        }

        int writeSize = 0;

        // The choice uses the sample rate the recorder reports, not the requested one. Only the
        // non-8 kHz path can substitute file data.
        if (this.recorder.getSampleRate() == 8000) {
          writeSize = write8Kto16KNativeData(this.buffer, readSize);
        } else {
          // When a record file is open, its data replaces the captured data; it restarts after the 44-byte WAV header.
          if (this.recordFile != null) {
            int fileReadSize = 0;
            try {
              fileReadSize = this.recordFile.read(this.buffer, 0, readSize);
            }
            catch (IOException e) {
            } catch (Exception e) {
              e.printStackTrace();
              Log.wtf("AudioRecordThread", "mRecordFile.read encountered an unexpected exception!");

              fileReadSize = 0;
            }

            // On a short read or end of file, the file is reopened past its header. The frame
            // already in buffer is still sent this pass, and the reopened file is read from the
            // next pass on.
            if (fileReadSize != readSize) {
              try {
                this.recordFile.close();
                this.recordFile = null;
                this.recordFile = new FileInputStream(originalFilePath);

                this.recordFile.skip(44L);
              }
              catch (IOException e) {
              } catch (Exception e) {
                e.printStackTrace();
                Log.wtf("AudioRecordThread", "mRecordFile.read encountered an unexpected exception!");
              }

            }

          }

          writeSize = writeNativeData(this.buffer, readSize);
        }

        // totalLength adds up what the native writers return.
        this.totalLength += writeSize;
      }

      if (this.totalLength > this.logThreshold)
      {
        Log.v("AudioRecordThread", "totalLength = " + this.totalLength);
        this.logThreshold += 100000;
      }

    }

    // Reached when stopRecord clears running. Exceptions from stop or release are swallowed, but
    // recorder is nulled either way.
    this.config.setRecording(false);
    if (this.recorder != null) {
      try {
        this.recorder.stop();
        this.recorder.release();
      } catch (IllegalStateException e) {
      } catch (Exception e) {
        e.printStackTrace();
        Log.wtf("AudioRecordThread", "stop recorder encountered an unexpected exception!");
      }
      this.recorder = null;
    }
    Log.i("AudioRecordThread", "Record ended, totalLength=" + this.totalLength);
  }

  @TargetApi(16)
  private void enableNativeAECifAvailable(AudioRecord record) {
    if ((Build.VERSION.SDK_INT >= 16) && (AcousticEchoCanceler.isAvailable())) {
      Log.i("AudioRecordThread", "Enabling native AEC");

      AcousticEchoCanceler.create(record.getAudioSessionId());
    }
  }

  /**
   * Clears running and interrupts to wake any sleep. It then waits at most 2 s for the thread to
   * finish and returns even if the thread is still running.
   */
  public void stopRecord() {
    this.running = false;
    interrupt();
    try {
      join(2000L);
    } catch (InterruptedException e) {
      Log.e("yy-audio-record", "Stop recorder record thread was interrupted.");
    } catch (Exception e) {
      e.printStackTrace();
      Log.wtf("AudioRecordThread", "joint thread encountered an unexpected exception!");
    }
  }

  /**
   * Each native writer gets the frame and its valid byte count. The returned count is added to
   * totalLength.
   */
  private native int writeNativeData(byte[] paramArrayOfByte, int paramInt);

  private native int write8Kto16KNativeData(byte[] paramArrayOfByte, int paramInt);

  /**
   * Receives the zero-data stage: 2 when it is reached, or the previous stage when non-zero data
   * returns.
   */
  private native void updateAudioRecordAllZeroState(int paramInt);
}

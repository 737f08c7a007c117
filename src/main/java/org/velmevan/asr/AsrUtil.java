/*
 * Static helpers that turn string and integer lists into arrays, scan int arrays, and open the
 * microphone for 16-bit mono PCM.
 */
package org.velmevan.asr;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.ArrayList;

public class AsrUtil {
    public static String[] arrayToSz(ArrayList<String> ar){
        String[] vals = new String[ar.size()];
        for(int i=0; i<vals.length; i++)
            vals[i] = ar.get(i);
        return vals;
    }

    public static int[] arrayToSzI(ArrayList<Integer> ar){
        int[] vals = new int[ar.size()];
        for(int i=0; i<vals.length; i++)
            vals[i] = ar.get(i);
        return vals;
    }

    /**
     * Scans from idx to the end and returns the first index holding val, or -1, including when idx
     * is already past the end; idxOfNotVal does the same for the first differing element.
     */
    public static int idxOfVal(int[] ar, int idx, int val){
        for(; idx < ar.length; idx++){
            if(ar[idx] == val){
                return idx;
            }
        }
        return -1;
    }

    public static int idxOfNotVal(int[] ar, int idx, int val){
        for(; idx < ar.length; idx++){
            if(ar[idx] != val){
                return idx;
            }
        }
        return -1;
    }

    /**
     * Adds val to every element before idx, walking down to 0; with ar {1,2,3}, idx 2 and val 5
     * the array becomes {6,7,3}.
     */
    public static void addInt(int[] ar, int idx, int val){
        for(--idx;idx>=0;idx--){
            ar[idx]+=val;
        }
    }

    public static AudioRecord createRecord(int rate){
        // With rate 0 the method probes at 16000 Hz and releases the recorder before returning it.
        boolean bTry = rate==0;
        if(bTry) rate = 16000;
        AudioRecord record = null;
        AudioRecord tmp = null;
        try {
            //录音缓存区=2*RATE*时间限制s
            int iRecBufSz = 2 * rate * 500 / 1000;
            tmp = new AudioRecord(MediaRecorder.AudioSource.MIC
                    , rate, AudioFormat.CHANNEL_IN_MONO
                    , AudioFormat.ENCODING_PCM_16BIT, iRecBufSz);

            //调用startRecording()检测异常
            tmp.startRecording();
            // A recorder that fails to enter the recording state is released, and null is
            // returned.
            int state = tmp.getRecordingState();
            if(state != AudioRecord.RECORDSTATE_RECORDING){
                tmp.release();
            }else
                record = tmp;
        } catch (Exception e) {
            if(tmp != null){
                tmp.release();
            }else
                record = tmp;
        }
        if(bTry && record!=null)
            record.release();
        return record;
    }
}

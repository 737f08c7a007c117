/*
 * Tracks audio quality samples for a class session and grades mic upload, speaker download and
 * delay. save checks one sample against SenseStrategyBean thresholds, sets flags on that sample,
 * counts it and keeps it in a list. remove undoes the counts through those flags, so the counters
 * always match the kept samples. The get methods compare the counters with strategy limits and
 * return one of the state constants.
 */
package com.gardenor.ac.bean;

import java.util.LinkedList;
import java.util.List;

public class ClassStateBean {
	public static final int STATE_UNKNOW = -1;
	public static final int STATE_NORMAL = 0;
	public static final int STATE_AB_NORMAL = 1;
	public static final int STATE_INTERRUPTED = 2;
	
	public int micUpLossTimes = 0;
	public int speakerDownLossTimes = 0;
	public int speakerDelayAudioTimes = 0;
	public int micUpNoConnectTimes = 0;
	public int speakerDownNoConnectTimes = 0;
	
	private final List<ClassStateInfo> mInfo = new LinkedList<ClassStateInfo>();
	
	private int saveMicState(ClassStateInfo mInfo,
			SenseStrategyBean strategy) {
		// The no-connect threshold is checked first, so a sample above both levels counts only as
		// no-connect. Example: no-connect 50 and warning 10 give loss 60 → interrupted, 20 →
		// abnormal, 10 → normal.
		if (mInfo.micUpLoss > strategy.uploadPacketNoconnectValue) {
			mInfo.isMicUpNoConnect = true;
			micUpNoConnectTimes++;
			return STATE_INTERRUPTED;
		} else if (mInfo.micUpLoss > strategy.uploadPacketLossWarninGrate) {
			mInfo.isMicUpLoss = true;
			micUpLossTimes++;
			return STATE_AB_NORMAL;
		}
		return STATE_NORMAL;
	}
	
	private int saveSpeakerState(ClassStateInfo mInfo,
			SenseStrategyBean strategy) {
		if (mInfo.speakerDownLoss > strategy.downloadPacketNoconnectValue) {
			mInfo.isSpeakerDownNoConnect = true;
			speakerDownNoConnectTimes++;
			return STATE_INTERRUPTED;
		} else if (mInfo.speakerDownLoss > strategy.downloadPacketLossWarninGrate) {
			mInfo.isSpeakerDownLoss = true;
			speakerDownLossTimes++;
			return STATE_AB_NORMAL;
		}
		
		return STATE_NORMAL;
	}
	
	private int saveDelayState(ClassStateInfo mInfo,
			SenseStrategyBean strategy) {
		// Delay has only a warning level, and the flag is explicitly cleared when it is under the
		// threshold.
		if (mInfo.speakerDelayAudio > strategy.p2sDelay) {
			mInfo.isSpeakerDelayAudio = true;
			speakerDelayAudioTimes++;
			return STATE_AB_NORMAL;
		} else {
			mInfo.isSpeakerDelayAudio = false;
		}
		return STATE_NORMAL;
	}
	
	public int getMicTimes(SenseStrategyBean strategy) {
		// Strict comparisons: with a limit of 3, a fourth no-connect sample is needed before the
		// state becomes interrupted.
		if (micUpNoConnectTimes > strategy.uploadPacketNoconnectTimes) {
			return STATE_INTERRUPTED;
		} else if (micUpLossTimes > strategy.uploadPacketLossWarningTimes) {
			return STATE_AB_NORMAL;
		}
		return STATE_NORMAL;
	}
	
	public int getSpeakerTimes(SenseStrategyBean strategy) {
		if (speakerDownNoConnectTimes > strategy.downloadPacketNoconnectTimes) {
			return STATE_INTERRUPTED;
		} else if (speakerDownLossTimes > strategy.downloadPacketLossWarningTimes) {
			return STATE_AB_NORMAL;
		}
		return STATE_NORMAL;
	}
	
	public int getDelayTimes(SenseStrategyBean strategy) {
		if (speakerDelayAudioTimes > strategy.p2sDelayWarningTimes) {
			return STATE_AB_NORMAL;
		}
		return STATE_NORMAL;
	}
	
	/**
	 * The returned states are ignored; only the flags and counters set on the way matter.
	 */
	public void save(ClassStateInfo mInfo, SenseStrategyBean strategy) {
		saveMicState(mInfo, strategy);
		saveSpeakerState(mInfo, strategy);
		saveDelayState(mInfo, strategy);

		this.mInfo.add(mInfo);
	}
	
	public void remove(int position) {
		// The position must be a valid list index, or the LinkedList throws
		// IndexOutOfBoundsException before any counter changes.
		ClassStateInfo removed = mInfo.remove(position);
		if (removed.isMicUpLoss) {
			micUpLossTimes--;
		}
		if (removed.isMicUpNoConnect) {
			micUpNoConnectTimes--;
		}
		if (removed.isSpeakerDownLoss) {
			speakerDownLossTimes--;
		}
		if (removed.isSpeakerDownNoConnect) {
			speakerDownNoConnectTimes--;
		}
		if (removed.isSpeakerDelayAudio) {
			speakerDelayAudioTimes--;
		}
	}
	
	public static class ClassStateInfo {
		public boolean isMicUpLoss = false;
		public boolean isSpeakerDownLoss = false;
		public boolean isSpeakerDelayAudio = false;
		public boolean isMicUpNoConnect = false;
		public boolean isSpeakerDownNoConnect = false;
		public int micUpLoss;
		public int speakerDownLoss;
		public int speakerDelayAudio;
		
		public static ClassStateInfo parse(int[] lossInfo) {
			ClassStateInfo cInfo = new ClassStateInfo();
			// The array must have at least three entries: index 0 is delay, 1 is mic loss and 2 is
			// speaker loss.
			cInfo.micUpLoss = lossInfo[1];
			cInfo.speakerDownLoss = lossInfo[2];
			cInfo.speakerDelayAudio = lossInfo[0];
			return cInfo;
		}
		
		@Override
		public String toString() {
			return "ClassStateInfo [isMicUpLoss=" + isMicUpLoss
					+ ", isSpeakerDownLoss=" + isSpeakerDownLoss
					+ ", isSpeakerDelayAudio=" + isSpeakerDelayAudio
					+ ", isMicUpNoConnect=" + isMicUpNoConnect
					+ ", isSpeakerDownNoConnect=" + isSpeakerDownNoConnect
					+ ", micUpLoss=" + micUpLoss + ", speakerDownLoss="
					+ speakerDownLoss + ", speakerDelayAudio="
					+ speakerDelayAudio + "]";
		}
		
	}

	@Override
	public String toString() {
		StringBuilder inner = new StringBuilder();
		for (ClassStateInfo e : mInfo) {
			// Null entries are skipped, and each entry is prefixed with a comma.
			if (e != null) {
				inner.append(",");
				inner.append(e.toString());
			}
		}
		return "ClassStateBean [micUpLossTimes=" + micUpLossTimes
				+ ", speakerDownLossTimes=" + speakerDownLossTimes
				+ ", speakerDelayAudioTimes=" + speakerDelayAudioTimes
				+ ", micUpNoConnectTimes=" + micUpNoConnectTimes
				+ ", speakerDownNoConnectTimes=" + speakerDownNoConnectTimes
				+ ", mInfo=" + inner.toString()
				+ "]";
	}
	
}

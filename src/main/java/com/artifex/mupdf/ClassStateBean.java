/*
 * Counts, over a window of network samples, how many samples crossed each quality threshold, and
 * turns those counts into per-direction states. Each sample is a ClassStateInfo built by parse
 * from a three-int array. save checks the sample against a SenseStrategyBean, sets its flags,
 * bumps the matching counters and appends it to mInfo. remove drops a sample and subtracts only
 * the counters its flags record, so the counters match the held samples as long as every sample
 * entered through save. getMicTimes, getSpeakerTimes and getDelayTimes compare the counters with
 * the strategy's limits and return 0, 1 or 2, the values of STATE_NORMAL, STATE_AB_NORMAL and
 * STATE_INTERRUPTED.
 */
package com.artifex.mupdf;

import java.util.LinkedList;
import java.util.List;

/*
 * 用于存放课程状态信息数据，对网络状态进行监测
 */
public class ClassStateBean {
	
	/**
	 * 状态未知
	 */
	public static final int STATE_UNKNOW = -1;
	/**
	 * 状态正常
	 */
	public static final int STATE_NORMAL = 0;
	/**
	 * 状态异常
	 */
	public static final int STATE_AB_NORMAL = 1;
	/**
	 * 课程中断
	 */
	public static final int STATE_INTERRUPTED = 2;
	/**
	 * 达标的話音丟包率 次數
	 */
	public int micUpLossTimes = 0;
	/**
	 * 达标的下行丟包率次數
	 */
	public int speakerDownLossTimes = 0;
	/**
	 * 达标的下行延時 次數
	 */
	public int speakerDelayAudioTimes = 0;
	/**
	 * 话音上行未接通 次數
	 */
	public int micUpNoConnectTimes = 0;
	/**
	 * 下行未接通 次數
	 */
	public int speakerDownNoConnectTimes = 0;
	
	/**
	 * 存放课程状态信息
	 */
	private final List<ClassStateInfo> mInfo = new LinkedList<ClassStateInfo>();

	/**
	 * 保存话音丢包率状态
	 * @param info
	 * @param strategy
	 * @return
	 */
	private int saveMicState(ClassStateInfo info, SenseStrategyBean strategy) {
		// No-connect is tested first, so a loss above both limits counts only as no-connect: with
		// limits 50 and 10, a loss of 60 bumps micUpNoConnectTimes and returns 2, 30 bumps
		// micUpLossTimes and returns 1, and exactly 10 returns 0 because both tests are strict.
		int state = 0;
		if (info.micUpLoss > strategy.uploadPacketNoconnectValue) {
			info.isMicUpNoConnect = true;
			micUpNoConnectTimes++;
			state = 2;
		} else if (info.micUpLoss > strategy.uploadPacketLossWarninGrate) {
			info.isMicUpLoss = true;
			micUpLossTimes++;
			state = 1;
		}
		return state;
	}
	
	/**
	 * 保存扬声器丢包率状态
	 * @param info
	 * @param strategy
	 * @return
	 */
	private int saveSpeakerState(ClassStateInfo info, SenseStrategyBean strategy) {
		// Same rule as saveMicState for the downlink: only the higher matching branch sets its
		// flag and counter, and a value equal to a limit counts as below it.
		int state = 0;
		if (info.speakerDownLoss > strategy.downloadPacketNoconnectValue) {
			info.isSpeakerDownNoConnect = true;
			speakerDownNoConnectTimes++;
			state = 2;
		} else if (info.speakerDownLoss > strategy.downloadPacketLossWarninGrate) {
			info.isSpeakerDownLoss = true;
			speakerDownLossTimes++;
			state = 1;
		}
		return state;
	}
	
	/**
	 * 保存延迟状态
	 * @param info
	 * @param strategy
	 * @return
	 */
	private int saveDelayState(ClassStateInfo info, SenseStrategyBean strategy) {
		// Unlike the two loss checks, this one also clears its flag when the delay is within
		// p2sDelay, and its worst result is 1.
		int state = 0;
		if (info.speakerDelayAudio > strategy.p2sDelay) {
			info.isSpeakerDelayAudio = true;
			speakerDelayAudioTimes++;
			state = 1;
		} else {
			info.isSpeakerDelayAudio = false;
		}
		return state;
	}
	
	/**
	 * 上行丢包 分3種状态 计算
	 * @param strategy
	 * @return
	 */
	public int getMicTimes(SenseStrategyBean strategy) {
		int flag = 0;
		// Counts are compared strictly, and no-connect wins: with uploadPacketNoconnectTimes 3,
		// four no-connect samples give 2 whatever micUpLossTimes is, while three give at most 1.
		if (micUpNoConnectTimes > strategy.uploadPacketNoconnectTimes) {
			//上行未接通 中断
			flag = 2;
		} else if (micUpLossTimes > strategy.uploadPacketLossWarningTimes) {
			//上行丟包率 异常
			flag = 1;
		}
		return flag;
	}
	
	/**
	 * 下行丟包率 分3種状态 计算
	 * @param strategy
	 * @return
	 */
	public int getSpeakerTimes(SenseStrategyBean strategy) {
		int flag = 0;
		if (speakerDownNoConnectTimes > strategy.downloadPacketNoconnectTimes) {
			//下行未接通
			flag = 2;
		} else if (speakerDownLossTimes > strategy.downloadPacketLossWarningTimes) {
			//下行丟包率
			flag = 1;
		}
		return flag;
	}
	/**
	 * 延迟
	 * @param strategy
	 * @return
	 */
	public int getDelayTimes(SenseStrategyBean strategy) {
		int flag = 0;
		if (speakerDelayAudioTimes > strategy.p2sDelayWarningTimes) {
			//延迟 异常
			flag = 1;
		}
		return flag;
	}
	/**
	 * 检测信息 ，先保存在記錄 看看此是否达标
	 * @param stat
	 */
	public void save(ClassStateInfo stat, SenseStrategyBean strategy) {
		// The per-check results are not kept; callers read the outcome later through the
		// get...Times methods.
		saveMicState(stat, strategy);
		saveSpeakerState(stat, strategy);
		saveDelayState(stat, strategy);
		// The sample is stored only after its flags are set, because remove reads those flags to
		// undo the counters.
		mInfo.add(stat);
	}
	/**
	 * 删除指定位置的記錄，并扣除其计入的次数
	 */
	public void remove(int index) {
		// LinkedList.remove(int) throws IndexOutOfBoundsException outside 0..size-1; index 0 is
		// the oldest sample, since save appends at the end.
		ClassStateInfo stat = mInfo.remove(index);
		if (stat.isMicUpLoss) {
			micUpLossTimes--;
		}

		if (stat.isMicUpNoConnect) {
			micUpNoConnectTimes--;
		}

		if (stat.isSpeakerDownLoss) {
			speakerDownLossTimes--;
		}

		if (stat.isSpeakerDownNoConnect) {
			speakerDownNoConnectTimes--;
		}

		if (stat.isSpeakerDelayAudio) {
			speakerDelayAudioTimes--;
		}
	}

	/**
	 * 个别的课程状态信息数据
	 *
	 */
	public static class ClassStateInfo {
		/**
		 * 是否话音丟包率
		 */
		public boolean isMicUpLoss = false;
		/**
		 * 扬声器丢包率
		 */
		public boolean isSpeakerDownLoss = false;
		/**
		 * 延时
		 */
		public boolean isSpeakerDelayAudio = false;
		/**
		 * 是否上行未接通
		 */
		public boolean isMicUpNoConnect = false;
		/**
		 *  是否下行未接通
		 */
		public boolean isSpeakerDownNoConnect = false;
		
		public int micUpLoss;
		public int speakerDownLoss;
		public int speakerDelayAudio;
		
		/**
		 * arr[0] 下行延迟，arr[1] 上行丢包率，arr[2] 下行丢包率
		 * @param arr
		 * @return
		 */
		public static ClassStateInfo parse(int[] arr) {
			// arr must hold at least three values or indexing throws; all flags start false until
			// save sets them.
			ClassStateInfo stat = new ClassStateInfo();
			stat.micUpLoss = arr[1];
			stat.speakerDownLoss = arr[2];
			stat.speakerDelayAudio = arr[0];
			return stat;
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
		StringBuilder sb = new StringBuilder();
		for (ClassStateInfo stat : mInfo) {
			if (stat != null) {
				sb.append(",");
				sb.append(stat.toString());
			}
		}
		return "ClassStateBean [micUpLossTimes=" + micUpLossTimes
				+ ", speakerDownLossTimes=" + speakerDownLossTimes
				+ ", speakerDelayAudioTimes=" + speakerDelayAudioTimes
				+ ", micUpNoConnectTimes=" + micUpNoConnectTimes
				+ ", speakerDownNoConnectTimes=" + speakerDownNoConnectTimes
				+ ", mInfo=" + sb.toString() + "]";
	}
}

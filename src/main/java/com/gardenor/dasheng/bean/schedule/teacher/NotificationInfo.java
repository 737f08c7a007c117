package com.gardenor.dasheng.bean.schedule.teacher;

/**
 * @className:NotificationInfo
 * @description:通知信息
 */
public abstract class NotificationInfo {
}

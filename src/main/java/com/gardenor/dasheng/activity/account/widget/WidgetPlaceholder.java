/*
 * An empty class with no fields or methods.
 */
package com.gardenor.dasheng.activity.account.widget;

public class WidgetPlaceholder {
}

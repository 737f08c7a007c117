package com.gardenor.dasheng.util;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners that a wrapper calls back in turn. A listener may add or remove itself while the list
 * is being walked.
 */
public class CallbackList<T> extends CopyOnWriteArrayList<T> {
}

/*
 * Callback carrying either a result of type T or an error message.
 */
package com.gardenor.baseui.mvvm.callback;

public interface DataCallback<T> {
    void onSuccess(T data);

    void onError(String message);
}

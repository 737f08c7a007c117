/*
 * Stand-in for the signalling SDK's event handler (the SDK is not served by any registry). A subclass
 * marks its methods with @MessageHandler(message = N); dispatch(N, data) calls those that take the
 * event's bytes.
 */
package com.ycsignal.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class YYHandler {

    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface MessageHandler {
        int message();
    }

    public void dispatch(int message, byte[] data) {
        for (Method method : getClass().getMethods()) {
            MessageHandler handler = method.getAnnotation(MessageHandler.class);
            if (handler != null && handler.message() == message
                    && method.getParameterTypes().length == 1 && method.getParameterTypes()[0] == byte[].class) {
                try {
                    method.invoke(this, (Object) data);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException(e.getCause());
                }
            }
        }
    }
}

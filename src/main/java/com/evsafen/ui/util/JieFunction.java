/*
 * Calls a public method of an observer by name through reflection, always on the UI thread of
 * JieActivity.currentActivity, either at once or after a delay. The signature looked up depends on
 * the arguments. Non-null data selects (Object), or (Object, JiePassObject) when pass objects are
 * given; null data selects (), or (JiePassObject). Lookup and invocation failures are printed
 * rather than thrown.
 */
package com.evsafen.ui.util;

import android.os.Handler;

import com.evsafen.ui.activity.JieActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class JieFunction {

    public static void call(final Object observer, final Object data, final String callback, final Object ...passObjects) {

        JieActivity.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callFunction(observer, data, callback, passObjects);
            }
        });
    }

    private static void callFunction(final Object observer, final Object data, final String callback, final Object ...passObjects) {

        // Frame 1 of a fresh stack trace is the caller of callFunction, which is the Runnable's
        // run in this file, so the tag reads "JieFunction.run".
        String logTag = new Exception().getStackTrace()[1].getFileName().replace("java", "")+
                        new Exception().getStackTrace()[1].getMethodName();

        try {

            if (data != null) {

                try {

                    if (passObjects.length == 0) {
                        // getMethod finds public methods only, including inherited ones, and needs
                        // the parameter types to match exactly, so the callback must declare
                        // Object rather than a narrower type.
                        Method method = observer.getClass().getMethod(callback, Object.class);
                        method.invoke(observer, data);
                    } else {

                        JiePassObject passObject = new JiePassObject();
                        passObject.setPassObjects(passObjects);

                        Method method = observer.getClass().getMethod(callback, Object.class, JiePassObject.class);
                        method.invoke(observer, data, passObject);
                    }


                } catch (IllegalAccessException e) {
                    JiePrint.print(logTag + " Error: " + e.getMessage());
                } catch (InvocationTargetException e) {
                    // An exception thrown inside the callback arrives here wrapped, and is printed
                    // rather than rethrown.
                    JiePrint.print(logTag + "Error: " + e.getMessage());
                }

            } else {

                try {

                    if (passObjects.length == 0) {
                        Method method = observer.getClass().getMethod(callback);
                        method.invoke(observer);
                    } else {

                        JiePassObject passObject = new JiePassObject();
                        passObject.setPassObjects(passObjects);

                        Method method = observer.getClass().getMethod(callback, JiePassObject.class);
                        method.invoke(observer, passObject);
                    }

                } catch (IllegalAccessException e) {
                    JiePrint.print(logTag + " Error: " + e.getMessage());
                } catch (InvocationTargetException e) {
                    JiePrint.print(logTag + "Error: " + e.getMessage());
                }
            }
        } catch (NoSuchMethodException e) {
            JiePrint.print(logTag + " Error: " + e.getMessage());
        }
    }

    public static void delayCall(final Object observer, final String callback, double time, final Object ...passObjects) {

        // time is in seconds, so 1.5 becomes 1500 ms; the cast truncates, so values under 0.001
        // run without delay.
        int delayTime = (int)(time * 1000);
        // new Handler() binds to the Looper of the calling thread, so delayCall must be called
        // from a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Data is null here, so the callback is looked up in its no-argument or
                // JiePassObject form.
                call(observer, null, callback, passObjects);
            }
        }, delayTime);
    }
}

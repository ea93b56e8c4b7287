/*
 * Runs a callback once after the given number of milliseconds by posting it to a Handler created
 * on the calling thread, which must have a Looper.
 */
package veldario.professorwallace;

import android.os.Handler;

public class DelayClass {

    public static void delay(int time, final DelayCallback delayCallback){
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {

                delayCallback.afterDelay();
            }
        }, time);
    }

    public interface DelayCallback{
        void afterDelay();
    }
}

/*
 * Runs a listener once after a delay, or repeatedly at a fixed period, on the thread that called
 * schedule. A java.util.Timer thread fires each task, which only posts a message. MyHandler,
 * created in schedule, turns that message into listener.runTask() on its own thread's looper. The
 * one-shot path cancels itself after running; the periodic path runs until cancel().
 */
package com.mitano.fss.microfamily.common;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class MyTimer
{

      private Handler handler = null;

      /**
       * Private message codes telling the handler which mode fired.
       */
      private static final int HANDLER_MSG_DELAY = 999999;

      private static final int HANDLER_MSG_COUNTDOWN = 999998;

      private Timer timer = null;

      /**
       * Shared by both schedule methods, so a second schedule call replaces the listener for any
       * task still pending.
       */
      private MyTimerTaskListener listener = null;

      public MyTimer()
      {
            this.timer = new Timer();
      }

      /**
       * 延迟一定时间做相应的操作.
       * 
       * @param listener
       *            listener
       * @param delay
       *            delay
       */
      public void schedule(MyTimerTaskListener listener, long delay)
      {
            this.listener = listener;
            // Handler() binds to the calling thread's Looper, so schedule must run on a thread
            // that has one, such as the main thread, or this throws.
            this.handler = new MyHandler();

            // This dereferences timer, which cancel() sets to null, so each instance can schedule
            // only until its first cancel; after that a new MyTimer is needed.
            timer.schedule(new TimerTask()
            {
                  @Override
                  public void run()
                  {
                        Message msg = new Message();
                        msg.what = HANDLER_MSG_DELAY;
                        handler.sendMessage(msg);
                  }
            }, delay);
      }

      /**
       * 延迟一定时间做相应的操作,并且周期循环.
       * 
       * @param listener
       *            listener
       * @param delay
       *            delay
       * @param period
       *            period
       */

      public void schedule(MyTimerTaskListener listener, long delay, long period)
      {
            this.listener = listener;
            this.handler = new MyHandler();

            timer.schedule(new TimerTask()
            {
                  @Override
                  public void run()
                  {
                        Message msg = new Message();
                        msg.what = HANDLER_MSG_COUNTDOWN;
                        handler.sendMessage(msg);
                  }
            }, delay, period);
      }

      /**
       * 停止当前的计时事件.
       */
      public void cancel()
      {
            // Messages already posted to the handler are removed as well, so no queued runTask
            // follows cancel().
            if (timer != null)
            {
                  // Timer.cancel stops future runs; nulling the field makes repeated cancel calls
                  // do nothing.
                  timer.cancel();
                  timer = null;
            }
            if (handler != null)
            {
                  handler.removeMessages(HANDLER_MSG_DELAY);
                  handler.removeMessages(HANDLER_MSG_COUNTDOWN);
            }
      }

      /**事件调用接口. */
      public interface MyTimerTaskListener
      {

            /**运行任务. */
            void runTask();
      }

      /**回调函数自定义一个handler来使用.  */
      class MyHandler extends Handler
      {

            @Override
            public void handleMessage(Message msg)
            {
                  super.handleMessage(msg);
                  switch (msg.what)
                  {
                        // One-shot: run the task, then cancel so the timer thread ends.
                        case HANDLER_MSG_DELAY:
                              listener.runTask();
                              cancel();
                              break;

                        // Periodic: the task runs on each tick until cancel() is called.
                        case HANDLER_MSG_COUNTDOWN:
                              listener.runTask();
                              break;
                  }
            }

      }
}

/*
 * Casts the received value to Integer and posts it, with the reply channel, to a kind-0
 * TaskRunnable on the activity's UI thread, which replies with whether the tile was added.
 */
package app.tasks;

import com.snipmarker.app.MainActivity;

import java.util.function.Consumer;

import channel.ReplyChannel;

public final class ActivityResultConsumer implements Consumer {

    public final MainActivity activity;
    public final ReplyChannel replyChannel;

    public ActivityResultConsumer(MainActivity mainActivity, ReplyChannel replyChannel) {
        this.activity = mainActivity;
        this.replyChannel = replyChannel;
    }

    @Override
    public final void accept(Object value) {
        // A value that is not an Integer throws ClassCastException here.
        Integer num = (Integer) value;
        MainActivity mainActivity = this.activity;
        mainActivity.runOnUiThread(new TaskRunnable(num, mainActivity, this.replyChannel));
    }
}

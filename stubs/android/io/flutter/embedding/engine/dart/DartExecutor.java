// Stand-in for Flutter's DartExecutor, the messenger between the app and Dart. There is no Dart
// here: a run or test plays the Dart side with callFromDart, and the calls the app makes to Dart
// are kept in order in toDart and logged.
package io.flutter.embedding.engine.dart;

import android.util.Log;

import channel.ReplyChannel;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor {
    public final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    public final List<MethodCall> toDart = new ArrayList<>();

    public void send(String channel, MethodCall call) {
        Log.i("DartExecutor", "to Dart on " + channel + ": " + call.method + " " + call.arguments);
        toDart.add(call);
    }

    /** Delivers a call to the channel's handler; the handler's answer lands in the Answer. */
    public Answer callFromDart(String channel, String method, Object arguments) {
        Answer answer = new Answer();
        handlers.get(channel).onMethodCall(new MethodCall(method, arguments), answer);
        return answer;
    }

    /** The reply a Dart caller waits for: answered once, with a result or an error. */
    public static final class Answer implements ReplyChannel {
        public volatile boolean answered;
        public Object result;
        public String errorCode;

        @Override
        public void success(Object result) {
            this.result = result;
            answered = true;
        }

        @Override
        public void error(String code, String message, Object details) {
            errorCode = code;
            answered = true;
        }
    }
}

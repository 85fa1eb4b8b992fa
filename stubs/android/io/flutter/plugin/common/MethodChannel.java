// Stand-in for Flutter's MethodChannel: registers its handler with the DartExecutor and passes
// the app's calls to it. The handler gets the call's ReplyChannel, Flutter's call result.
package io.flutter.plugin.common;

import channel.ReplyChannel;

import io.flutter.embedding.engine.dart.DartExecutor;

public class MethodChannel {
    private final DartExecutor messenger;
    private final String name;

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, ReplyChannel result);
    }

    public MethodChannel(DartExecutor messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.handlers.put(name, handler);
    }

    public void invokeMethod(String method, Object arguments) {
        messenger.send(name, new MethodCall(method, arguments));
    }
}

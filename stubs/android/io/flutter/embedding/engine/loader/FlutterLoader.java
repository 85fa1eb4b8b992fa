// Stand-in for Flutter's FlutterLoader: it holds the engine's JNI.
package io.flutter.embedding.engine.loader;

import io.flutter.embedding.engine.FlutterJNI;

public class FlutterLoader {
    public final FlutterJNI flutterJni = new FlutterJNI();
}

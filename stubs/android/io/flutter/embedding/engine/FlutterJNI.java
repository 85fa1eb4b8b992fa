// Stand-in for Flutter's FlutterJNI: there is no native engine, so the font manager prefetch
// only records that it was asked for.
package io.flutter.embedding.engine;

public class FlutterJNI {
    public boolean fontManagerPrefetched;

    public void prefetchDefaultFontManager() {
        fontManagerPrefetched = true;
    }
}

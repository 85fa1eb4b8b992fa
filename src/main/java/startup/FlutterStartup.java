package startup;

import io.flutter.embedding.engine.loader.FlutterLoader;

/**
 * Holds the loader whose JNI start-up tasks (such as the font prefetch) run through TaskRunner.
 */
public final class FlutterStartup {
    public final FlutterLoader loader;

    public FlutterStartup(FlutterLoader loader) {
        this.loader = loader;
    }
}

package errors;

/**
 * Each method always throws; callers that go on after a call only satisfy the compiler.
 */
public abstract class Errors {
    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void illegalState(String message) {
        throw new IllegalStateException(message);
    }
}

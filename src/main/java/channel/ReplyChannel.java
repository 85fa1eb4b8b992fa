package channel;

/**
 * The reply to one method call from the Dart side. Exactly one of its methods answers the call.
 */
public interface ReplyChannel {
    void success(Object result);

    void error(String code, String message, Object details);
}

package reply;

import channel.ReplyChannel;

/**
 * Replies a failed call's exception as its error. Kind 1 is the gallery save.
 */
public final class ErrorReply implements Runnable {
    public final int kind;
    public final ReplyChannel reply;
    public final Exception exception;

    public ErrorReply(int kind, ReplyChannel reply, Exception exception) {
        this.kind = kind;
        this.reply = reply;
        this.exception = exception;
    }

    @Override
    public final void run() {
        String code = this.kind == 1 ? "save_failed" : "failed";
        this.reply.error(code, String.valueOf(this.exception), null);
    }
}

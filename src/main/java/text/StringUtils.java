package text;

public abstract class StringUtils {
    /**
     * android.os.Trace accepts section names of at most 127 characters; longer ones are cut.
     */
    public static String sanitize(String name) {
        return name.length() <= 127 ? name : name.substring(0, 127);
    }
}

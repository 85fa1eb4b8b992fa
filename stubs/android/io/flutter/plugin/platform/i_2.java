// Stand-in for a class of Flutter's platform plug-in that TaskRunner kind 4 calls: c(boolean)
// keeps the value it was last given.
package io.flutter.plugin.platform;

public class i_2 {
    public Boolean value;

    public void c(boolean value) {
        this.value = value;
    }
}

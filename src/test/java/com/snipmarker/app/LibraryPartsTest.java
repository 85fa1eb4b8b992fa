/*
 * Checks small helpers around the app: the parceling rules for saved state, trimming of trace
 * names, the lifecycle and start-up effects of each TaskRunner kind, and the values that the
 * notification, flag and insets helpers pass on.
 */
package com.snipmarker.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.graphics.Insets;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.trace.TraceSections;

import capture.ApiCompat;
import capture.NotificationApi;
import capture.SurfaceApi;
import capture.TaskRunner;

import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.plugin.platform.i_2;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrace;

import startup.FlutterStartup;

import state.AbsSavedState;

import widget.WidgetSavedState;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

    @Test
    public void savedStatesSurviveAParcelAndRefuseWhatTheyMust() {
        WidgetSavedState inner = new WidgetSavedState(AbsSavedState.EMPTY_STATE);
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(new WidgetSavedState(inner), 0);
        parcel.writeParcelable(AbsSavedState.EMPTY_STATE, 0);
        parcel.setDataPosition(0);
        ClassLoader loader = getClass().getClassLoader();
        WidgetSavedState restored = parcel.readParcelable(loader);
        // assertSame, not assertEquals: EMPTY_STATE must come back as the very same instance, both
        // at the bottom of a nested state and when parceled alone.
        assertSame(AbsSavedState.EMPTY_STATE, ((WidgetSavedState) restored.superState).superState);
        assertSame(AbsSavedState.EMPTY_STATE, parcel.readParcelable(loader));

        Parcel withSuperState = Parcel.obtain();
        withSuperState.writeParcelable(inner, 0);
        withSuperState.setDataPosition(0);
        // AbsSavedState.CREATOR itself must refuse a parcel whose state has a real super state. A
        // null super state must be rejected by the constructor.
        assertThrows(IllegalStateException.class, () -> AbsSavedState.CREATOR.createFromParcel(withSuperState));
        assertThrows(IllegalArgumentException.class, () -> new WidgetSavedState((Parcelable) null));
    }

    @Test
    public void longTraceNamesFitTrace() {
        // A 200-character name must come out as 127 characters ending in "...", the longest
        // section name android.os.Trace accepts.
        TraceSections.beginTrace("n".repeat(200));
        String section = ShadowTrace.getCurrentSections().peekLast();
        assertEquals(127, section.length());
        assertTrue(section.endsWith("..."));
    }

    @Test
    public void hostLibraryTasksReachTheirTargets() {
        ProcessLifecycleOwner background = new ProcessLifecycleOwner();
        // With startedCounter at 0, kind 2 dispatches ON_PAUSE then ON_STOP. With a counter of 1
        // it dispatches only ON_PAUSE, so the stop depends on the counter.
        new TaskRunner(2, background).run();
        assertEquals(List.of(Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP), background.registry.events);
        ProcessLifecycleOwner started = new ProcessLifecycleOwner();
        started.startedCounter = 1;
        new TaskRunner(2, started).run();
        assertEquals(List.of(Lifecycle.Event.ON_PAUSE), started.registry.events);

        i_2 platform = new i_2();
        // Kind 4 must leave value false, and kind 5 must prefetch fonts through the loader's JNI
        // object.
        new TaskRunner(4, platform).run();
        assertEquals(false, platform.value);
        FlutterStartup startup = new FlutterStartup(new FlutterLoader());
        new TaskRunner(5, startup).run();
        assertTrue(startup.loader.flutterJni.fontManagerPrefetched);
    }

    @Test
    public void sdkHelpersForwardTheirValues() {
        NotificationChannel channel = NotificationApi.createChannel();
        // hideBadge must turn off badges on the channel that createChannel built with id "capture"
        // and low importance.
        NotificationApi.hideBadge(channel);
        assertEquals("capture", channel.getId());
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
        assertFalse(channel.canShowBadge());
        // The wrapped flag objects must hold the plain PackageManager values, and insetsBottom(24)
        // must give insets whose only nonzero side is a bottom of 24.
        assertEquals(PackageManager.MATCH_DEFAULT_ONLY, ApiCompat.resolveAllInfoFlags().getValue());
        assertEquals(PackageManager.GET_PERMISSIONS, ApiCompat.packageInfoFlags().getValue());
        assertEquals(Insets.of(0, 0, 0, 24), SurfaceApi.insetsBottom(24));
    }
}

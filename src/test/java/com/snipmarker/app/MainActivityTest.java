/*
 * Robolectric tests of MainActivity's channel work. Launching registers the channel, and shared
 * images are copied into the cache and reported to Dart as "incoming" messages. A gallery save
 * either writes its bytes and metadata or replies with an error. SerialExecutor keeps tasks
 * ordered and never overlapping. The object StartApp.dart returns records calls sent to Dart in
 * toDart and makes calls into the channel with callFromDart.
 */
package com.snipmarker.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import collections.ParamMap;

import concurrent.SerialExecutor;

import io.flutter.embedding.engine.dart.DartExecutor.Answer;
import io.flutter.plugin.common.MethodCall;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import pairs.KeyValue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static Map incoming(MainActivity activity) {
        List<MethodCall> calls = StartApp.dart(activity).toDart;
        // The copy runs on the serial executor, so the helper waits until some call reaches Dart
        // before reading the first one.
        StartApp.runUntil(() -> !calls.isEmpty());
        assertEquals("incoming", calls.get(0).method);
        return (Map) calls.get(0).arguments;
    }

    @Test
    public void launchRegistersTheChannel() {
        MainActivity activity = StartApp.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(StartApp.dart(activity).handlers.containsKey(MainActivity.CHANNEL));
    }

    @Test
    public void sharedFileLandsInTheCacheAndIsReported() throws Exception {
        File shared = new File(context.getFilesDir(), "shot.png");
        byte[] bytes = {1, 2, 3, 4, 5};
        // Five known bytes let the copy be compared byte for byte.
        Files.write(shared.toPath(), bytes);
        Map message = incoming(StartApp.launch(StartApp.shareIntent(Uri.fromFile(shared))));
        assertEquals("share", message.get("source"));
        File copy = new File((String) message.get("path"));
        assertEquals(new File(context.getCacheDir(), "incoming"), copy.getParentFile());
        // Copies land in cache/incoming, named in_ followed by digits and .png. The file name
        // doubles as the failure message.
        assertTrue(copy.getName(), copy.getName().matches("in_\\d+\\.png"));
        assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void unreadableShareIsReportedWithItsSource() {
        Uri missing = Uri.fromFile(new File(context.getFilesDir(), "missing.png"));
        // A URI to a file that does not exist still yields one message, with an empty path and
        // error "unreadable".
        Map message = incoming(StartApp.launch(StartApp.shareIntent(missing)));
        // mapOf builds a LinkedHashMap, and Map equality ignores entry order, so only the three
        // entries matter.
        assertEquals(ParamMap.mapOf(new KeyValue("path", ""), new KeyValue("source", "share"),
                new KeyValue("error", "unreadable")), message);
    }

    @Test
    public void jpegSharedWhileRunningKeepsItsExtension() {
        Uri uri = Uri.parse("content://snip.test/photo");
        // The provider types the URI as image/jpeg, and the resolver's registered stream supplies
        // one byte. The test expects the copy to take its extension from that type.
        ShadowContentResolver.registerProviderInternal("snip.test", new JpegProvider());
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[] {9}));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // newIntent on an activity that is already running goes through onNewIntent rather than
        // onCreate.
        controller.newIntent(StartApp.shareIntent(uri));
        assertTrue(((String) incoming(controller.get()).get("path")).endsWith(".jpg"));
    }

    @Test
    public void saveToGalleryWritesThePngOrRepliesAnError() {
        MainActivity activity = StartApp.launch(new Intent(Intent.ACTION_MAIN));
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Robolectric's resolver gives the first inserted row id 1, so an output stream registered
        // at that URI captures what saveToGallery writes.
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), written);
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        Answer saved = StartApp.dart(activity).callFromDart(MainActivity.CHANNEL, "saveToGallery",
                ParamMap.mapOf(new KeyValue("png", png), new KeyValue("name", "snip.png")));
        StartApp.runUntil(() -> saved.answered);
        // A null error code means success. The written bytes and the DISPLAY_NAME and MIME_TYPE of
        // the first insert are checked next.
        assertNull(saved.errorCode);
        assertArrayEquals(png, written.toByteArray());
        ContentValues values = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("snip.png", values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals("image/png", values.getAsString(MediaStore.Images.Media.MIME_TYPE));

        // Without a "png" entry the save fails and is answered with "save_failed".
        Answer noPng = StartApp.dart(activity).callFromDart(MainActivity.CHANNEL, "saveToGallery",
                ParamMap.mapOf(new KeyValue("name", "snip.png")));
        StartApp.runUntil(() -> noPng.answered);
        assertEquals("save_failed", noPng.errorCode);
    }

    @Test
    public void serialExecutorRunsTasksOneAtATimeInOrder() {
        // Four threads give the pool room to run tasks side by side, so any lapse in serializing
        // would show.
        SerialExecutor serial = new SerialExecutor(Executors.newFixedThreadPool(4));
        // Synchronized because tasks can run on different pool threads.
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        AtomicInteger running = new AtomicInteger();
        AtomicBoolean overlapped = new AtomicBoolean();
        List<Integer> expected = new ArrayList<>();
        for (int i = 0; i < 200; i++) {
            int n = i;
            expected.add(n);
            serial.execute(() -> {
                // compareAndSet from false keeps the flag true once any task has seen another
                // still running.
                overlapped.compareAndSet(false, running.incrementAndGet() > 1);
                order.add(n);
                running.decrementAndGet();
            });
        }
        StartApp.runUntil(() -> order.size() == 200);
        assertFalse(overlapped.get());
        assertEquals(expected, order);
    }

    /** A content provider that types every URI as image/jpeg. */
    public static final class JpegProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /**
         * The data methods return null or 0. The shared bytes come from the stream registered with
         * the resolver instead.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

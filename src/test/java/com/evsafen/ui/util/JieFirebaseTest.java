package com.evsafen.ui.util;

import com.evsafen.ui.activity.JieActivity;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.evsafen.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * JieFirebase.update and get from a screen: a String or a map reaches the observer's callback, once
 * or on every change when synchronized.
 */
@RunWith(RobolectricTestRunner.class)
public class JieFirebaseTest {

    /** A caller's observer: the callback is found by name. */
    public static class Observer {
        public final List<Object> values = new ArrayList<>();

        public void received(Object data) {
            values.add(data);
        }
    }

    private final Observer writer = new Observer();
    private final Observer reader = new Observer();
    private String root;

    @Before
    public void setUp() {
        // callbacks run through the screen in front
        Robolectric.buildActivity(JieActivity.class).setup();
        // the database lives as long as the process: a fresh place for each test
        root = "test" + System.nanoTime();
    }

    @Test
    public void updateThenGetOnce() {
        JieFirebase.update(writer, root + "/user/name", "小明", "received");
        idle();
        assertEquals(Collections.singletonList("小明"), writer.values);

        JieFirebase.get(reader, root + "/user", "received");
        idle();
        assertEquals(1, reader.values.size());
        JieMap user = (JieMap) reader.values.get(0);
        assertEquals("小明", user.getString("name"));

        // once: later changes reach neither
        JieFirebase.update(new Observer(), root + "/user/name", "小華", "received");
        idle();
        assertEquals(1, writer.values.size());
        assertEquals(1, reader.values.size());
    }

    @Test
    public void synchronizedFollowsChanges() {
        ValueEventListener readerListener = JieFirebase.get(reader, root + "/room", "received", true);
        JieFirebase.update(writer, root + "/room/topic", "a", "received", true);
        idle();
        assertEquals(Collections.singletonList("a"), writer.values);

        JieFirebase.update(new Observer(), root + "/room/topic", "b", "received");
        idle();
        assertEquals(Arrays.<Object>asList("a", "b"), writer.values);
        // no data at first gives no call; then the room as a map on each change
        assertEquals(2, reader.values.size());
        assertEquals("b", ((JieMap) reader.values.get(1)).getString("topic"));

        // a number (written by another client) is neither a String nor a map: no call
        FirebaseDatabase.getInstance().getReference(root + "/room/topic").setValue(3L);
        idle();
        assertEquals(2, writer.values.size());
        assertTrue(reader.values.get(2) instanceof JieMap);

        // the reader's screen closes and removes its listener: no more calls
        FirebaseDatabase.getInstance().getReference(root + "/room").removeEventListener(readerListener);
        JieFirebase.update(new Observer(), root + "/room/topic", "c", "received");
        idle();
        assertEquals(3, reader.values.size());
    }
}

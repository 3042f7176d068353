/*
 * Writes strings to and reads values from Realtime Database paths, delivering each value to the
 * named callback through JieFunction.call, which runs it on the UI thread. update writes first and
 * then attaches the same kind of listener that get attaches, so both follow the same delivery and
 * removal rules.
 */
package com.evsafen.ui.util;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Map;

/**
 * Results go to a callback method on the observer, found by name through JieFunction. get and
 * update return the listener, which a synchronized caller removes from the same reference when its
 * screen closes.
 */
public class JieFirebase {

    /**
     * Default database instance, obtained when the class is first loaded.
     */
    private static FirebaseDatabase database = FirebaseDatabase.getInstance();

    public static ValueEventListener update(final Object observer, final String reference, final String data, final String callback) {
        return update(observer, reference, data, callback, false);
    }

    /**
     * data is always stored as a string, so the callback receives a map only if the path holds a
     * map by the time the listener fires.
     */
    public static ValueEventListener update(final Object observer, final String reference, final String data, final String callback, final boolean synchronize) {

        final DatabaseReference dbRederence = database.getReference(reference);

        // Issued without a completion listener; the listener added next reports the value at the
        // path.
        dbRederence.setValue(data);
        return dbRederence.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Object data = dataSnapshot.getValue();
                // Only String and Map values reach the callback, with Maps wrapped in JieMap; a
                // number, a list or a missing value (null) triggers no callback, though a one-shot
                // listener is still removed.
                if (data instanceof String) {
                    JieFunction.call(observer, data.toString(), callback);
                } else if (data instanceof Map) {
                    JieMap map = new JieMap((Map) data);
                    JieFunction.call(observer, map, callback);
                }

                // Without synchronize the listener is removed after its first event. With it, the
                // listener stays attached until the caller removes the returned listener.
                if (!synchronize) dbRederence.removeEventListener(this);
            }

            @Override
            public void onCancelled(DatabaseError error) {

                JiePrint.print(error);

                // Null data makes JieFunction call the no-argument form of the callback, so the
                // observer needs that form to be told of failures.
                JieFunction.call(observer, null, callback);

                if (!synchronize) dbRederence.removeEventListener(this);
            }
        });
    }

    public static ValueEventListener get(final Object observer, final String reference, final String callback) {
        return get(observer, reference, callback, false);
    }

    public static ValueEventListener get(final Object observer, final String reference, final String callback, final boolean synchronize) {

        final DatabaseReference dbRederence = database.getReference(reference);

        // Same listener as in update, but the path is only read, never written.
        return dbRederence.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Object data = dataSnapshot.getValue();
                if (data instanceof String) {
                    JieFunction.call(observer, data.toString(), callback);
                } else if (data instanceof Map) {
                    JieMap map = new JieMap((Map) data);
                    JieFunction.call(observer, map, callback);
                }

                if (!synchronize) dbRederence.removeEventListener(this);
            }

            @Override
            public void onCancelled(DatabaseError error) {

                JiePrint.print(error);

                JieFunction.call(observer, null, callback);

                if (!synchronize) dbRederence.removeEventListener(this);
            }
        });
    }
}

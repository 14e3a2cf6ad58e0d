/*
 * Writes OverlayAdEntity objects into an ObjectBox store through a native cursor handle. put packs
 * the date string and the time, maxInDay and numberInDay values into one native collect call keyed
 * by property ids from OverlayAdEntity_, then copies the returned id back onto the entity. The
 * nested Factory is what OverlayAdEntity_ hands the store so it can build this cursor for a
 * transaction.
 */
package com.beltetec.calculator.data.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor of entity {@link OverlayAdEntity}.
 */
public final class OverlayAdEntityCursor extends Cursor<OverlayAdEntity> {
    private final static OverlayAdEntity_.OverlayAdEntityIdGetter ID_GETTER = OverlayAdEntity_.__ID_GETTER;

    /**
     * The native call is keyed by these property ids, not by ordinals; they are read once from
     * OverlayAdEntity_ when the class loads.
     */
    private final static int __ID_time = OverlayAdEntity_.time.id;
    private final static int __ID_date = OverlayAdEntity_.date.id;
    private final static int __ID_maxInDay = OverlayAdEntity_.maxInDay.id;
    private final static int __ID_numberInDay = OverlayAdEntity_.numberInDay.id;

    public OverlayAdEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, OverlayAdEntity_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(OverlayAdEntity entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts the {@link OverlayAdEntity} and stores the assigned ID on it.
     */
    @Override
    public long put(OverlayAdEntity entity) {
        String date = entity.getDate();
        // An id of 0 leaves the string slot unused, so a null date is simply not written.
        int __id3 = date != null ? __ID_date : 0;

        // The two int fields travel in long slots next to time, and every other slot is zeroed. An
        // entity id of 0 makes the store assign a new id; a non-zero id is kept.
        long __assignedId = Cursor.collect313311(cursor, entity.getId(), 3, __id3, date, 0, null, 0, null, 0, null, __ID_time, entity.getTime(), __ID_maxInDay, entity.getMaxInDay(), __ID_numberInDay, entity.getNumberInDay(), 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0);
        entity.setId(__assignedId);

        return __assignedId;
    }

    static final class Factory implements CursorFactory<OverlayAdEntity> {
        @Override
        public Cursor<OverlayAdEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new OverlayAdEntityCursor(tx, cursor, boxStore);
        }
    }

}

/*
 * Serves as the ObjectBox cursor for HistoryEntity. It writes one entity by handing its fields to
 * the native collect call under the property ids published by HistoryEntity_, then copies the
 * assigned id back into the object. The nested Factory is what HistoryEntity_.__CURSOR_FACTORY
 * gives ObjectBox to create a cursor per transaction.
 */
package com.beltetec.calculator.data.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

import java.util.Date;

/**
 * CURSOR class of the Entity {@link HistoryEntity}.
 * Used internally by ObjectBox to persist entities.
 */
public final class HistoryEntityCursor extends Cursor<HistoryEntity> {
    private final static HistoryEntity_.HistoryEntityIdGetter ID_GETTER = HistoryEntity_.__ID_GETTER;

    /**
     * Copied from HistoryEntity_ once at class load. They must match the model in MyObjectBox,
     * where value is 2, result is 3 and date is 4.
     */
    private final static int __ID_value = HistoryEntity_.value.id;
    private final static int __ID_result = HistoryEntity_.result.id;
    private final static int __ID_date = HistoryEntity_.date.id;

    public HistoryEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, HistoryEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(HistoryEntity entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its database. Internal usage only.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final long put(HistoryEntity entity) {
        String value = entity.getValue();
        // A property id of 0 tells the collect call to skip that slot, so a null field is stored
        // as absent and not as an empty value.
        int __id1 = value != null ? __ID_value : 0;
        String result = entity.getResult();
        int __id2 = result != null ? __ID_result : 0;
        Date date = entity.getDate();
        int __id3 = date != null ? __ID_date : 0;

        // Passes value and result in the string slots and date as epoch milliseconds in the first
        // long slot. Unused slots get id 0. An entity id of 0 makes ObjectBox assign a new id;
        // otherwise the existing row is overwritten.
        long __assignedId = collect313311(cursor, entity.getId(), 3, __id1, value, __id2, result, 0, null, 0, null, __id3, __id3 != 0 ? date.getTime() : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the id back makes a later put of the same object update its row instead of
        // inserting a new one.
        entity.setId(__assignedId);
        return __assignedId;
    }
    @Internal
    static final class Factory implements CursorFactory<HistoryEntity> {
        @Override
        public Cursor<HistoryEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new HistoryEntityCursor(tx, cursor, boxStore);
        }
    }
}

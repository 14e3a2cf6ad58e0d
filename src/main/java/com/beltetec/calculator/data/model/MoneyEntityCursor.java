/*
 * Serves as the ObjectBox cursor for MoneyEntity. It writes currency, rate and selectedState into
 * the native collect call under the property ids from MoneyEntity_, then stores the returned id on
 * the entity. The nested Factory is what MoneyEntity_.__CURSOR_FACTORY gives ObjectBox to open one
 * cursor per transaction.
 */
package com.beltetec.calculator.data.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * CURSOR class of the Entity {@link MoneyEntity}.
 * Used internally by ObjectBox to persist entities.
 */
public final class MoneyEntityCursor extends Cursor<MoneyEntity> {
    private final static MoneyEntity_.MoneyEntityIdGetter ID_GETTER = MoneyEntity_.__ID_GETTER;

    /**
     * Copied from MoneyEntity_ at class load. They must match MyObjectBox, where currency is 2,
     * rate is 3 and selectedState is 4.
     */
    private final static int __ID_currency = MoneyEntity_.currency.id;
    private final static int __ID_rate = MoneyEntity_.rate.id;
    private final static int __ID_selectedState = MoneyEntity_.selectedState.id;

    public MoneyEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, MoneyEntity_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(MoneyEntity entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its database. Internal usage only.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final long put(MoneyEntity entity) {
        String currency = entity.getCurrency();
        int __id1 = currency != null ? __ID_currency : 0;
        String rate = entity.getRate();
        int __id2 = rate != null ? __ID_rate : 0;
        java.lang.Boolean selectedState = entity.getSelectedState();
        // Boxed Boolean: null leaves the property out entirely, so a stored null stays distinct
        // from false.
        int __id3 = selectedState !=  null ? __ID_selectedState : 0;

        // A non-null true is stored as 1 and false as 0 in the first long slot. The &&
        // short-circuits, so a null Boolean is never unboxed. Example: null gives id 0 and value
        // 0, FALSE gives __ID_selectedState and 0, TRUE gives __ID_selectedState and 1.
        long __assignedId = collect313311(cursor, entity.getId(), 3, __id1, currency, __id2, rate, 0, null, 0, null, __id3, __id3 != 0 && selectedState ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Keeps the object tied to its row, so the next put updates it instead of inserting again.
        entity.setId(__assignedId);
        return __assignedId;
    }
    @Internal
    static final class Factory implements CursorFactory<MoneyEntity> {
        @Override
        public Cursor<MoneyEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new MoneyEntityCursor(tx, cursor, boxStore);
        }
    }
}

/*
 * Writes ThemeEntity objects into an ObjectBox store. put checks each nullable field, then passes
 * the three strings and the image source, point and unlock flag in one native collect call keyed
 * by property ids from ThemeEntity_. It stores the returned id on the entity. Factory lets
 * ThemeEntity_ supply this cursor to the store for a transaction.
 */
package com.beltetec.calculator.data.model;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor of entity {@link ThemeEntity}.
 */
public final class ThemeEntityCursor extends Cursor<ThemeEntity> {
    private final static ThemeEntity_.ThemeEntityIdGetter ID_GETTER = ThemeEntity_.__ID_GETTER;

    /**
     * These are database property ids, which differ from ordinals here: tagName has id 7 though it
     * is third in order.
     */
    private final static int __ID_name = ThemeEntity_.name.id;
    private final static int __ID_tagName = ThemeEntity_.tagName.id;
    private final static int __ID_money = ThemeEntity_.money.id;
    private final static int __ID_imageSource = ThemeEntity_.imageSource.id;
    private final static int __ID_point = ThemeEntity_.point.id;
    private final static int __ID_unlockState = ThemeEntity_.unlockState.id;

    public ThemeEntityCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, ThemeEntity_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(ThemeEntity entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts the {@link ThemeEntity} and stores the assigned ID on it.
     */
    @Override
    public long put(ThemeEntity entity) {
        String name = entity.getName();
        // Each null field gets id 0, so its slot is skipped and that property is not written.
        int __id1 = name != null ? __ID_name : 0;
        String tagName = entity.getTagName();
        int __id2 = tagName != null ? __ID_tagName : 0;
        String money = entity.getMoney();
        int __id3 = money != null ? __ID_money : 0;
        Integer imageSource = entity.getImageSource();
        int __id4 = imageSource != null ? __ID_imageSource : 0;
        Integer point = entity.getPoint();
        int __id5 = point != null ? __ID_point : 0;
        Boolean unlockState = entity.getUnlockState();
        int __id6 = unlockState != null ? __ID_unlockState : 0;

        // Integer fields are unboxed only when their id is non-zero, so a null imageSource or
        // point passes 0 instead of throwing. unlockState becomes 1 for true and 0 for false or
        // null. All three ride in long slots, and an entity id of 0 gets a new id.
        long __assignedId = Cursor.collect313311(cursor, entity.getId(), 3, __id1, name, __id2, tagName, __id3, money, 0, null, __id4, __id4 != 0 ? imageSource : 0, __id5, __id5 != 0 ? point : 0, __id6, __id6 != 0 && unlockState ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0);
        entity.setId(__assignedId);

        return __assignedId;
    }

    static final class Factory implements CursorFactory<ThemeEntity> {
        @Override
        public Cursor<ThemeEntity> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new ThemeEntityCursor(tx, cursor, boxStore);
        }
    }

}

/*
 * Holds static metadata that describes HistoryEntity to ObjectBox: the entity name and id, the
 * four Property descriptors used by queries and by the cursor, the id getter and the cursor
 * factory. ObjectBox reads it all through the EntityInfo getters once MyObjectBox.builder
 * registers __INSTANCE.
 */
package com.beltetec.calculator.data.model;

import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "HistoryEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class HistoryEntity_ implements io.objectbox.EntityInfo<HistoryEntity> {

    public static final String __ENTITY_NAME = "HistoryEntity";

    public static final String __DB_NAME = "HistoryEntity";

    /**
     * Must equal the entity id set for HistoryEntity in MyObjectBox, which is 1.
     */
    public static final int __ENTITY_ID = 1;

    public static final Class<HistoryEntity> __ENTITY_CLASS = HistoryEntity.class;

    public static final CursorFactory<HistoryEntity> __CURSOR_FACTORY = new HistoryEntityCursor.Factory();
    @Internal
    static final HistoryEntityIdGetter __ID_GETTER = new HistoryEntityIdGetter();

    /**
     * Must stay above the Property fields, because each of them takes __INSTANCE in its
     * constructor. Static initialisers run in textual order, so declaring this later would pass
     * null.
     */
    public final static HistoryEntity_ __INSTANCE = new HistoryEntity_();

    /**
     * Arguments are ordinal, property id, Java type, field name, whether it is the id, and DB
     * name. Property ids 1 to 4 must agree with MyObjectBox and with HistoryEntityCursor.
     */
    public final static io.objectbox.Property<HistoryEntity> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static io.objectbox.Property<HistoryEntity> value = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "value");

    public final static io.objectbox.Property<HistoryEntity> result = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "result");

    /**
     * Uses model type 10 (date). The cursor stores it as the getTime() milliseconds.
     */
    public final static io.objectbox.Property<HistoryEntity> date = new io.objectbox.Property<>(__INSTANCE, 3, 4, java.util.Date.class, "date");

    /**
     * Array order matches the ordinals 0 to 3 given to each Property.
     */
    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<HistoryEntity>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            value,
            result,
            date
    };

    public final static io.objectbox.Property<HistoryEntity> __ID_PROPERTY = id;

    @Override
    public Class<HistoryEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public io.objectbox.Property<HistoryEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<HistoryEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<HistoryEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<HistoryEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Internal
    static final class HistoryEntityIdGetter implements IdGetter<HistoryEntity> {
        @Override
        public long getId(HistoryEntity object) {
            return object.getId();
        }
    }
}

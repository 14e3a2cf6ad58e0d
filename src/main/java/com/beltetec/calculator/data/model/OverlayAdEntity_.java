/*
 * Describes the OverlayAdEntity type to ObjectBox: its database name, its entity id in the model,
 * five typed properties, which of them is the id, and how to get an id and a cursor. The store
 * calls the EntityInfo methods below, and each one returns one of these static constants.
 * OverlayAdEntityCursor reads its property ids from here, and the Property constants also serve as
 * query keys.
 */
package com.beltetec.calculator.data.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity {@link OverlayAdEntity}. Can be used for QueryBuilder and for referencing DB names.
 */
public final class OverlayAdEntity_ implements EntityInfo<OverlayAdEntity> {

    // Constants for Java entity classes.
    public static final String __DB_NAME = "OverlayAdEntity";

    /**
     * The entity id in the store's model; it and the property ids below must stay in line with the
     * stored schema.
     */
    public static final int __ENTITY_ID = 3;

    public static final Class<OverlayAdEntity> __ENTITY_CLASS = OverlayAdEntity.class;

    /** Creates cursors for this entity. */
    public static final CursorFactory<OverlayAdEntity> __CURSOR_FACTORY = new OverlayAdEntityCursor.Factory();

    /**
     * Internal ID (ID property) accessor.
     */
    static final OverlayAdEntityIdGetter __ID_GETTER = new OverlayAdEntityIdGetter();

    /**
     * Declared before the properties because each Property constructor receives it; moved below
     * them, they would get null during static initialisation.
     */
    public static final OverlayAdEntity_ __INSTANCE = new OverlayAdEntity_();

    /**
     * The arguments are owner, ordinal position, property id, Java type and name; the trailing
     * true and "id" mark this as the id property with its database name.
     */
    public static final Property<OverlayAdEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<OverlayAdEntity> time = new Property<>(__INSTANCE, 1, 2, long.class, "time");

    public static final Property<OverlayAdEntity> date = new Property<>(__INSTANCE, 2, 3, String.class, "date");

    public static final Property<OverlayAdEntity> maxInDay = new Property<>(__INSTANCE, 3, 4, int.class, "maxInDay");

    public static final Property<OverlayAdEntity> numberInDay = new Property<>(__INSTANCE, 4, 5, int.class, "numberInDay");

    /**
     * Kept in ordinal order, which matches the second constructor argument of each property.
     */
    @SuppressWarnings("unchecked")
    public final static Property<OverlayAdEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            time,
            date,
            maxInDay,
            numberInDay
    };

    public final static Property<OverlayAdEntity> __ID_PROPERTY = id;

    @Override
    public Class<OverlayAdEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<OverlayAdEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<OverlayAdEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<OverlayAdEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<OverlayAdEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    public static final String __ENTITY_NAME = "OverlayAdEntity";

    /**
     * Reads the id straight from the entity's getter; OverlayAdEntityCursor.getId and getIdGetter
     * both use this one instance.
     */
    static final class OverlayAdEntityIdGetter implements IdGetter<OverlayAdEntity> {
        @Override
        public long getId(OverlayAdEntity object) {
            return object.getId();
        }
    }

}

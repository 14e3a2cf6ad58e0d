/*
 * Describes ThemeEntity to ObjectBox: its database name, its entity id in the model, seven
 * properties (an id, three strings, two nullable integers and a nullable boolean), and where to
 * get ids and cursors. The store reads everything through the EntityInfo methods, each returning a
 * static constant. ThemeEntityCursor takes its property ids from the Property fields, which also
 * act as query keys.
 */
package com.beltetec.calculator.data.model;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity {@link ThemeEntity}. Can be used for QueryBuilder and for referencing DB names.
 */
public final class ThemeEntity_ implements EntityInfo<ThemeEntity> {

    // Constants for Java entity classes.
    public static final String __DB_NAME = "ThemeEntity";

    /**
     * The entity id in the store's model; it must match the stored schema, along with every
     * property id below.
     */
    public static final int __ENTITY_ID = 11;

    public static final Class<ThemeEntity> __ENTITY_CLASS = ThemeEntity.class;

    /** Creates cursors for this entity. */
    public static final CursorFactory<ThemeEntity> __CURSOR_FACTORY = new ThemeEntityCursor.Factory();

    /**
     * Internal ID (ID property) accessor.
     */
    static final ThemeEntityIdGetter __ID_GETTER = new ThemeEntityIdGetter();

    /**
     * Must stay above the properties, since each Property constructor is passed this instance
     * during static initialisation.
     */
    public static final ThemeEntity_ __INSTANCE = new ThemeEntity_();

    public static final Property<ThemeEntity> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<ThemeEntity> name = new Property<>(__INSTANCE, 1, 2, String.class, "name");

    /**
     * Third by ordinal but property id 7, so store access must use .id, not the position.
     */
    public static final Property<ThemeEntity> tagName = new Property<>(__INSTANCE, 2, 7, String.class, "tagName");

    public static final Property<ThemeEntity> money = new Property<>(__INSTANCE, 3, 3, String.class, "money");

    /**
     * The boxed type lets these values be null; ThemeEntityCursor then leaves the property
     * unwritten.
     */
    public static final Property<ThemeEntity> imageSource = new Property<>(__INSTANCE, 4, 4, Integer.class, "imageSource");

    public static final Property<ThemeEntity> point = new Property<>(__INSTANCE, 5, 5, Integer.class, "point");

    public static final Property<ThemeEntity> unlockState = new Property<>(__INSTANCE, 6, 6, Boolean.class, "unlockState");

    /**
     * Kept in ordinal order, which matches each property's second constructor argument.
     */
    @SuppressWarnings("unchecked")
    public final static Property<ThemeEntity>[] __ALL_PROPERTIES = new Property[]{
            id,
            name,
            tagName,
            money,
            imageSource,
            point,
            unlockState
    };

    public final static Property<ThemeEntity> __ID_PROPERTY = id;

    @Override
    public Class<ThemeEntity> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<ThemeEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ThemeEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<ThemeEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ThemeEntity> getCursorFactory() {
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

    public static final String __ENTITY_NAME = "ThemeEntity";

    /**
     * Returns the entity's own id field; ThemeEntityCursor.getId and getIdGetter share this
     * instance.
     */
    static final class ThemeEntityIdGetter implements IdGetter<ThemeEntity> {
        @Override
        public long getId(ThemeEntity object) {
            return object.getId();
        }
    }

}

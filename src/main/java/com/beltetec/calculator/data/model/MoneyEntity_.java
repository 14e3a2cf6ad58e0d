/*
 * Holds the static ObjectBox metadata for MoneyEntity: its name, entity id, the four Property
 * descriptors, the id getter and the cursor factory. MyObjectBox.builder registers __INSTANCE, and
 * ObjectBox then reads everything through the EntityInfo getters. The ids here must stay in step
 * with MyObjectBox and MoneyEntityCursor.
 */
package com.beltetec.calculator.data.model;

import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "MoneyEntity". Can be used for QueryBuilder and for referencing DB names.
 */
public final class MoneyEntity_ implements io.objectbox.EntityInfo<MoneyEntity> {

    public static final String __ENTITY_NAME = "MoneyEntity";

    public static final String __DB_NAME = "MoneyEntity";

    /**
     * Must equal the entity id set for MoneyEntity in MyObjectBox, which is 2.
     */
    public static final int __ENTITY_ID = 2;

    public static final Class<MoneyEntity> __ENTITY_CLASS = MoneyEntity.class;

    public static final CursorFactory<MoneyEntity> __CURSOR_FACTORY = new MoneyEntityCursor.Factory();
    @Internal
    static final MoneyEntityIdGetter __ID_GETTER = new MoneyEntityIdGetter();

    /**
     * Must stay above the Property fields that take it as their first argument, since static
     * fields initialise in textual order.
     */
    public final static MoneyEntity_ __INSTANCE = new MoneyEntity_();

    /**
     * The second and third arguments are the ordinal and the property id. Ids 1 to 4 must agree
     * with MyObjectBox.
     */
    public final static io.objectbox.Property<MoneyEntity> id = new io.objectbox.Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static io.objectbox.Property<MoneyEntity> currency = new io.objectbox.Property<>(__INSTANCE, 1, 2, String.class, "currency");

    public final static io.objectbox.Property<MoneyEntity> rate = new io.objectbox.Property<>(__INSTANCE, 2, 3, String.class, "rate");

    /**
     * Boxed Boolean.class matches the non-primitive flag given to selectedState in MyObjectBox.
     */
    public final static io.objectbox.Property<MoneyEntity> selectedState = new io.objectbox.Property<>(__INSTANCE, 3, 4, Boolean.class, "selectedState");

    /**
     * Order follows the ordinals 0 to 3.
     */
    @SuppressWarnings("unchecked")
    public final static io.objectbox.Property<MoneyEntity>[] __ALL_PROPERTIES = new io.objectbox.Property[]{
            id,
            currency,
            rate,
            selectedState
    };

    public final static io.objectbox.Property<MoneyEntity> __ID_PROPERTY = id;

    @Override
    public Class<MoneyEntity> getEntityClass() {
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
    public io.objectbox.Property<MoneyEntity>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public io.objectbox.Property<MoneyEntity> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<MoneyEntity> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<MoneyEntity> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    @Internal
    static final class MoneyEntityIdGetter implements IdGetter<MoneyEntity> {
        @Override
        public long getId(MoneyEntity object) {
            return object.getId();
        }
    }
}

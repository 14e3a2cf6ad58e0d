/*
 * Builds ObjectBox's binary model for four entities and a BoxStoreBuilder that registers each
 * entity's EntityInfo. getModel records the last used entity, index and relation ids, then
 * declares each entity's properties with ids, uids, types and flags. The EntityInfo classes and
 * cursors must use the same ids. Callers finish the store from the builder that builder() returns.
 */
package com.beltetec.calculator.data.model;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Builds the ObjectBox model and a store builder for the app's entities.
 */
public class MyObjectBox {

    /**
     * Returns an unbuilt builder, so the caller can add settings such as the Android context
     * before calling build().
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(OverlayAdEntity_.__INSTANCE);
        builder.entity(HistoryEntity_.__INSTANCE);
        builder.entity(MoneyEntity_.__INSTANCE);
        builder.entity(ThemeEntity_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The last entity id is 11 (ThemeEntity), above the four entities present, so a new entity
        // would take 12. Index ids up to 0 and relation ids up to 4 are marked as used, although
        // none of these entities declares an index or relation.
        modelBuilder.lastEntityId(11, 1562248838048651718L);
        modelBuilder.lastIndexId(0, 0L);
        modelBuilder.lastRelationId(4, 4983472421736522280L);
        buildEntityOverlayAdEntity(modelBuilder);
        buildEntityHistoryEntity(modelBuilder);
        buildEntityMoneyEntity(modelBuilder);
        buildEntityThemeEntity(modelBuilder);
        return modelBuilder.build();
    }

    private static void buildEntityOverlayAdEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("OverlayAdEntity");
        entityBuilder.id(3, 2796816042302505006L).lastPropertyId(5, 1159206691245518763L);
        entityBuilder.flags(1);
        // Type codes follow ObjectBox PropertyType: 6 long, 9 string, 10 date, 5 int, 1 bool. Flag
        // 1 marks the id property.
        entityBuilder.property("id", 6).id(1, 7425733120348882858L).flags(1);
        // Flag 4 marks a not-null property, used here for primitive fields.
        entityBuilder.property("time", 6).id(2, 8151054451431962189L).flags(4);
        entityBuilder.property("date", 9).id(3, 8660062814243606618L);
        entityBuilder.property("maxInDay", 5).id(4, 2275428384374968596L).flags(4);
        entityBuilder.property("numberInDay", 5).id(5, 1159206691245518763L).flags(4);
        entityBuilder.entityDone();
    }

    private static void buildEntityHistoryEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("HistoryEntity");
        // Entity id 1 and property ids 1 to 4 match HistoryEntity_ and the cursor's constants.
        // lastPropertyId holds the highest property id used.
        entityBuilder.id(1, 7029138888442419640L).lastPropertyId(4, 3956927172358958528L);
        entityBuilder.property("id", 6).id(1, 3784829363656836335L).flags(1);
        entityBuilder.property("value", 9).id(2, 1302416243258663842L);
        entityBuilder.property("result", 9).id(3, 6695576662963722448L);
        // Type 10 is date, stored as the milliseconds that HistoryEntityCursor passes from
        // getTime().
        entityBuilder.property("date", 10).id(4, 3956927172358958528L);
        entityBuilder.entityDone();
    }

    private static void buildEntityMoneyEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("MoneyEntity");
        entityBuilder.id(2, 8198522612323594070L).lastPropertyId(4, 5258711055897489510L);
        entityBuilder.property("id", 6).id(1, 2500496469473962064L).flags(1);
        entityBuilder.property("currency", 9).id(2, 4082699486964490918L);
        entityBuilder.property("rate", 9).id(3, 8985223753465544648L);
        // Flag 2 marks a non-primitive, nullable type, matching the Boolean in MoneyEntity_ and
        // the null check in MoneyEntityCursor.
        entityBuilder.property("selectedState", 1).id(4, 5258711055897489510L).flags(2);
        entityBuilder.entityDone();
    }

    private static void buildEntityThemeEntity(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("ThemeEntity");
        // Property ids are not in declaration order: tagName has id 7, which is why lastPropertyId
        // is 7, so a new property would take 8.
        entityBuilder.id(11, 1562248838048651718L).lastPropertyId(7, 4152085277675975860L);
        entityBuilder.property("id", 6).id(1, 1228393247143502106L).flags(1);
        entityBuilder.property("name", 9).id(2, 8494240302698286139L);
        entityBuilder.property("tagName", 9).id(7, 4152085277675975860L);
        entityBuilder.property("money", 9).id(3, 1846601698597226259L);
        // Flag 2 on imageSource, point and unlockState marks boxed fields, so each of them may be
        // stored as null.
        entityBuilder.property("imageSource", 5).id(4, 3082399752662126775L).flags(2);
        entityBuilder.property("point", 5).id(5, 5379815922851964007L).flags(2);
        entityBuilder.property("unlockState", 1).id(6, 4825566652048579096L).flags(2);
        entityBuilder.entityDone();
    }
}

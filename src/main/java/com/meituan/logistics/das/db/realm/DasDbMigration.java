/*
 * Upgrades the on-device Realm schema step by step from the stored version to the current one.
 * Each `if` block handles one stored version. The blocks for versions 0 through 5 increment
 * oldVersion, so a version-0 file runs every following block in one call. Most steps add fields to
 * TaskLog, and the version-6 step also extends Task. Required int fields get a transform that
 * writes a default into rows that already exist.
 */
package com.meituan.logistics.das.db.realm;

import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class DasDbMigration implements RealmMigration {
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();

        // Looked up once and null when the schema has no TaskLog class; the field additions are
        // then skipped, but oldVersion still advances.
        final RealmObjectSchema TASK_LOG = schema.get("TaskLog");

        // Migrate from version 0 to version 1: add demandType and extra fields
        if (oldVersion == 0) {
            if (TASK_LOG != null) {
                // demandType is a non-nullable int, so the transform fills every existing TaskLog
                // row with 10; extra is a nullable String and needs no default.
                TASK_LOG.addField("demandType", int.class, FieldAttribute.REQUIRED)
                        .addField("extra", String.class)
                        .transform(obj -> setDefaultDemandType(obj));
            }
            // Advancing here lets the next block match in the same call, for example 0 → 1 → 2 up
            // to the last step.
            oldVersion++;
        }

        // Migrate from version 1 to version 2: add fuzzySkuCode field
        if (oldVersion == 1) {
            if (TASK_LOG != null) {
                TASK_LOG.addField("fuzzySkuCode", String.class);
            }
            oldVersion++;
        }
        if (oldVersion == 2) {
            if (TASK_LOG != null) {
                // Existing TaskLog rows get workType 0 through the transform.
                TASK_LOG.addField("workType", int.class, FieldAttribute.REQUIRED)
                        .transform(obj -> setDefaultWorkType(obj));
            }
            oldVersion++;
        }
        if (oldVersion == 3) {
            if (TASK_LOG != null) {
                TASK_LOG.addField("skuId", String.class);
            }
            oldVersion++;
        }
        if (oldVersion == 4) {
            if (TASK_LOG != null) {
                TASK_LOG.addField("lineInfoListStr", String.class);
            }
            oldVersion++;
        }
        if (oldVersion == 5) {
            if (TASK_LOG != null) {
                TASK_LOG.addField("msg", String.class);
            }
            oldVersion++;
        }
        if (oldVersion == 6) {
            if (TASK_LOG != null) {
                TASK_LOG.addField("portCodeInfoListStr", String.class);
            }

            // Task is fetched only in this step, since it is the only step that changes Task.
            final RealmObjectSchema TASK = schema.get("Task");
            if (TASK != null) {
                // lackQty is required and gets 0 in existing rows; the point-type fields below use
                // Integer.class, so they are nullable and start as null without a transform.
                TASK.addField("lackQty", int.class, FieldAttribute.REQUIRED)
                        .transform(obj -> setDefaultLackQty(obj));
                TASK.addField("targetPointType", Integer.class);
                TASK.addField("targetPointNo", String.class);
                TASK.addField("binCode", String.class);
                TASK.addField("sourcePointType", Integer.class);
                TASK.addField("sourcePointNo", String.class);
            }
        }
    }

    private static void setDefaultDemandType(DynamicRealmObject obj) {
        obj.set("demandType", Integer.valueOf(10));
    }

    private static void setDefaultWorkType(DynamicRealmObject obj) {
        obj.set("workType", Integer.valueOf(0));
    }

    private static void setDefaultLackQty(DynamicRealmObject obj) {
        obj.set("lackQty", Integer.valueOf(0));
    }
}

package com.meituan.logistics.das.db.realm;

import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.ad;
import io.realm.ck;
import io.realm.ct;
import io.realm.cv;

/**
 * Steps are chained. Each block increments oldVersion, so a version-0 file runs every later step
 * in order. Any other starting version only runs the steps from there on.
 */
public class DasDbMigration implements ck {
    @Override
    public void a(ad realm, long oldVersion, long newVersion) {
        cv schema = realm.z();

        // If this lookup returns null, the TaskLog field additions are skipped, but oldVersion
        // still advances.
        final ct TASK_LOG = schema.a("TaskLog");

        // Migrate from version 0 to version 1: add demandType and extra fields
        if (oldVersion == 0) {
            if (TASK_LOG != null) {
                // demandType is REQUIRED. setDefaultDemandType writes 10 into it on each object it
                // is given.
                TASK_LOG.a("demandType", int.class, FieldAttribute.REQUIRED)
                        .a("extra", String.class)
                        .a(obj -> setDefaultDemandType(obj));
            }
            oldVersion++;
        }

        // Migrate from version 1 to version 2: add fuzzySkuCode field
        if (oldVersion == 1) {
            if (TASK_LOG != null) {
                TASK_LOG.a("fuzzySkuCode", String.class);
            }
            oldVersion++;
        }
        if (oldVersion == 2) {
            if (TASK_LOG != null) {
                TASK_LOG.a("workType", int.class, FieldAttribute.REQUIRED)
                        .a(obj -> setDefaultWorkType(obj));
            }
            oldVersion++;
        }
        if (oldVersion == 3) {
            if (TASK_LOG != null) {
                TASK_LOG.a("skuId", String.class);
            }
            oldVersion++;
        }
        if (oldVersion == 4) {
            if (TASK_LOG != null) {
                TASK_LOG.a("lineInfoListStr", String.class);
            }
            oldVersion++;
        }
        if (oldVersion == 5) {
            if (TASK_LOG != null) {
                TASK_LOG.a("msg", String.class);
            }
            oldVersion++;
        }
        // This is the final step and does not increment oldVersion. An oldVersion of 7 or above
        // changes nothing.
        if (oldVersion == 6) {
            if (TASK_LOG != null) {
                TASK_LOG.a("portCodeInfoListStr", String.class);
            }

            // Task is only looked up here, so only files at version 6 or below get these Task
            // fields.
            final ct TASK = schema.a("Task");
            if (TASK != null) {
                // setDefaultLackQty writes 0 into the REQUIRED lackQty field.
                TASK.a("lackQty", int.class, FieldAttribute.REQUIRED)
                        .a(obj -> setDefaultLackQty(obj));
                TASK.a("targetPointType", Integer.class);
                TASK.a("targetPointNo", String.class);
                TASK.a("binCode", String.class);
                TASK.a("sourcePointType", Integer.class);
                TASK.a("sourcePointNo", String.class);
            }
        }
    }

    private static void setDefaultDemandType(DynamicRealmObject obj) {
        obj.a("demandType", Integer.valueOf(10));
    }

    private static void setDefaultWorkType(DynamicRealmObject obj) {
        obj.a("workType", Integer.valueOf(0));
    }

    private static void setDefaultLackQty(DynamicRealmObject obj) {
        obj.a("lackQty", Integer.valueOf(0));
    }
}

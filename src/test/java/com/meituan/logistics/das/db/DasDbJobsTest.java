package com.meituan.logistics.das.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.facebook.react.bridge.PromiseImpl;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.grocery.logistics.initializer.XmsInitializer;

import io.realm.Realm;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

/**
 * The local record database as JS reaches it: the app starts, MrnInitializer hands the
 * registered "das-db-package" to the MRN launcher, and JS calls DasDBModule through the bridge stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DasDbJobsTest {
    private Application app;
    private MRNLauncher launcher;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        launcher = MRNLauncher.getLauncher();
    }

    private Object[] call(String method, Object... args) {
        final Object[] out = new Object[2];
        Object[] all = Arrays.copyOf(args, args.length + 1);
        all[args.length] = new PromiseImpl(v -> out[0] = v[0], v -> out[1] = v[0]);
        launcher.getModuleRegistry().invoke("DasDBModule", method, all);
        shadowOf(Looper.getMainLooper()).idle();
        return out;
    }

    private JSONObject only(String json) throws Exception {
        JSONArray rows = new JSONArray(json);
        assertEquals(json, 1, rows.length());
        return rows.getJSONObject(0);
    }

    @Test
    public void recordsAreSavedUpdatedQueriedAndDeleted() throws Exception {
        call("insertOrUpdateDatas", "pick", "Task", "[{\"taskId\":\"t1\",\"skuName\":\"milk\",\"planQty\":3},"
                + "{\"taskId\":\"t2\",\"skuName\":\"eggs\",\"planQty\":1}]");
        // One object updates only the fields it names.
        call("insertOrUpdateData", "pick", "Task", "{\"taskId\":\"t1\",\"pickQty\":2}");
        call("insertOrUpdateData", "pick", "Log", "{\"id\":\"l1\",\"msg\":\"started\",\"time\":5}");

        JSONArray tasks = new JSONArray((String) call("queryAllDataStr", "pick", "Task")[0]);
        assertEquals(2, tasks.length());
        JSONObject t1 = tasks.getJSONObject(0);
        assertEquals("milk", t1.getString("skuName"));
        assertEquals(3, t1.getInt("planQty"));
        assertEquals(2, t1.getInt("pickQty"));
        // The Log scheme of the same database gets its own handle.
        assertEquals("started", only((String) call("queryAllDataStr", "pick", "Log")[0]).getString("msg"));

        Object[] deleted = call("deleteDatas", "pick", "Task", "[\"t1\"]");
        assertEquals(null, deleted[1]);
        assertEquals("t2", only((String) call("queryAllDataStr", "pick", "Task")[0]).getString("taskId"));
        // A malformed key list rejects the promise.
        assertNotNull(call("deleteDatas", "pick", "Task", "t2")[1]);
    }

    // The records live in <filesDir>/das_db/<dbName>.realm and outlast closing the database (the
    // files dir of the context Realm was first set up with: that happens once per process).
    @Test
    public void closedDatabaseKeepsItsRecordsAndDeleteFilesRemovesThem() throws Exception {
        call("insertOrUpdateDatas", "store", "TaskLog", "[{\"logId\":\"g1\",\"skuId\":\"s9\"}]");
        launcher.getModuleRegistry().invoke("DasDBModule", "closeDB", "store");
        shadowOf(Looper.getMainLooper()).idle();
        File file = new File(Realm.getApplicationContext().getFilesDir(), "das_db/store.realm");
        assertTrue(file.exists());
        assertEquals("s9", only((String) call("queryAllDataStr", "store", "TaskLog")[0]).getString("skuId"));

        launcher.getModuleRegistry().invoke("DasDBModule", "deleteFiles", "store");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        assertEquals("[]", call("queryAllDataStr", "store", "TaskLog")[0]);
    }

    // JS closes a database, then deletes its files; no handle of it is open any more.
    @Test
    public void deleteFilesAfterCloseDBRemovesTheFile() {
        call("insertOrUpdateData", "shelf", "Log", "{\"id\":\"a\"}");
        launcher.getModuleRegistry().invoke("DasDBModule", "closeDB", "shelf");
        launcher.getModuleRegistry().invoke("DasDBModule", "deleteFiles", "shelf");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(Realm.getApplicationContext().getFilesDir(), "das_db/shelf.realm").exists());
    }

    // Clearing files keeps those whose names are listed.
    @Test
    public void clearFilesExceptsKeepsTheListedDatabases() {
        call("insertOrUpdateData", "keep", "Log", "{\"id\":\"a\"}");
        call("insertOrUpdateData", "drop", "Log", "{\"id\":\"b\"}");
        launcher.getModuleRegistry().invoke("DasDBModule", "closeDB", "keep");
        launcher.getModuleRegistry().invoke("DasDBModule", "closeDB", "drop");
        launcher.getModuleRegistry().invoke("DasDBModule", "clearFilesExcepts", Arrays.asList("keep"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(Realm.getApplicationContext().getFilesDir(), "das_db/keep.realm").exists());
        assertFalse(new File(Realm.getApplicationContext().getFilesDir(), "das_db/drop.realm").exists());
    }
}

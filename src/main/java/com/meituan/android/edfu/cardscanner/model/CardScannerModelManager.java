/*
 * Coordinates loading of the native scanner library and each type's recognition model for the
 * whole process. loadLibrary and loadModel map a scanner type through ScannerTypes to a name and
 * answer at once if it is done. Otherwise they record the name as in flight and queue a
 * LibraryLoader or ModelLoader on the Jarvis executor; the loader calls back into onLoadLibrary or
 * onLoadModel, which update the shared state and relay the result. All state changes hold the
 * instance lock, so a second request for a name in flight only adds its listener.
 */
package com.meituan.android.edfu.cardscanner.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sankuai.android.jarvis.Jarvis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CardScannerModelManager implements LibraryLoadListener, ModelLoadListener {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    private volatile static CardScannerModelManager instance;
    private final List<String> loadedLibraries = new ArrayList<>();
    private final List<String> loadingLibraries = new ArrayList<>();
    private final List<String> loadingModels = new ArrayList<>();
    /**
     * Model name to local file path; a key exists only after a successful load, which is what
     * isModelLoaded checks.
     */
    private final Map<String, String> models = new HashMap<>();
    /**
     * Copy-on-write so the callbacks iterate a snapshot while clearListeners, which takes no lock,
     * empties the list. Listeners are not removed after a callback: they stay until clearListeners
     * and hear every later outcome, with the name telling them apart.
     */
    private final List<LibraryLoadListener> libraryListeners = new CopyOnWriteArrayList<>();
    private final List<ModelLoadListener> modelListeners = new CopyOnWriteArrayList<>();

    private CardScannerModelManager() {

    }

    public static CardScannerModelManager getInstance() {
        if (instance == null) {
            synchronized (CardScannerModelManager.class) {
                if (instance == null) {
                    instance = new CardScannerModelManager();
                }
            }
        }

        return instance;
    }

    public synchronized void loadLibrary(int type, LibraryLoadListener listener){
        String libraryName = ScannerTypes.getLibraryName(type);

        if(isLibraryLoaded(type)){
            // Already loaded: the listener is answered synchronously on the caller's thread and is
            // not kept.
            listener.onLoadLibrary(true,libraryName);
        }else{
            if(isLibraryLoading(type)){
                libraryListeners.add(listener);
            }else{
                libraryListeners.add(listener);
                loadingLibraries.add(libraryName);
                LibraryLoader loader  =new LibraryLoader(libraryName, this);
                // The loader's callback into onLoadLibrary needs this lock, so it waits until this
                // method returns.
                Jarvis.obtainExecutor().execute(loader);
            }
        }
    }

    public synchronized void loadModel(int type, @NonNull ModelLoadListener listener){
        String modelName = ScannerTypes.getModelName(type);

        // Types with no model mapping, e.g. 3 or 8, fail at once with an empty name and path and
        // start no loader.
        if(TextUtils.isEmpty(modelName)){
            listener.onLoadModel(false, "", "");
            return;
        }

        if(isModelLoaded(type)){
            listener.onLoadModel(true,modelName,models.get(modelName));
        }else{
            if(isModelLoading(type)){
                modelListeners.add(listener);
            }else{
                modelListeners.add(listener);
                loadingModels.add(modelName);
                ModelLoader loader = new ModelLoader(modelName, this);
                Jarvis.obtainExecutor().execute(loader);
            }
        }
    }

    public synchronized boolean isLibraryLoaded(int type){
        String libraryName = ScannerTypes.getLibraryName(type);
        return loadedLibraries.contains(libraryName);
    }

    public synchronized boolean isModelLoaded(int type){
        String modelName = ScannerTypes.getModelName(type);
        return models.containsKey(modelName);
    }

    public synchronized boolean isLibraryLoading(int type){
        String libraryName = ScannerTypes.getLibraryName(type);
        return loadingLibraries.contains(libraryName);
    }

    public synchronized boolean isModelLoading(int type){
        String model = ScannerTypes.getModelName(type);
        return loadingModels.contains(model);
    }

    @Override
    public synchronized void onLoadLibrary(boolean success, String library) {
        // A failed load ends too, so a later request starts a loader again.
        loadingLibraries.remove(library);
        if(success){
            loadedLibraries.add(library);
        }

        for(LibraryLoadListener listener:libraryListeners){
            listener.onLoadLibrary(success,library);
        }
    }

    @Override
    public synchronized void onLoadModel(boolean success, String modelName, String modelPath) {
        loadingModels.remove(modelName);
        if(success){
            // A failed load adds no entry, so isModelLoaded stays false and the next loadModel
            // queues a new ModelLoader.
            models.put(modelName,modelPath);
        }

        for(ModelLoadListener listener:modelListeners){
            listener.onLoadModel(success,modelName,modelPath);
        }
    }


    public void clearListeners(){
        libraryListeners.clear();
        modelListeners.clear();
    }

}

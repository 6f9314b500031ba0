package com.briridor.virtuososdk.monitor;

import android.os.FileObserver;
import android.text.TextUtils;

import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.File;
import java.util.AbstractMap;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

/**
 *
 * The DirectoryMaintainer class will monitor a parent directory and any number of dependant directories.
 * If the parent directory, or any of its dependants, are deleted it will re-create them.
 *
 * This will also take into account conditions such as where one of the dependant folders itself has a dependant folder.
 * In the case where the top dependant  is missing, it will re-attach the observer after creation of the dependant directories.
 *
 */

public class DirectoryMaintainer {



    /**
     * Counts every construction and logs the count. The constructor is public, so more than one
     * instance can exist alongside the shared one.
     */
    public static int instanceCount = 0;

    /**
     * The holder class builds the shared instance the first time getInstance() is called, and JVM
     * class initialization makes that thread-safe.
     */
    public static class InstanceHolder {
        public static final DirectoryMaintainer INSTANCE = new DirectoryMaintainer();
    }

    public static DirectoryMaintainer getInstance(){
        return InstanceHolder.INSTANCE;
    }


    public ReentrantLock lock = new ReentrantLock();
    public ConcurrentHashMap<String, DirectoryWatcher> watchers;

    public DirectoryMaintainer(){
        instanceCount ++;
        CnCLogger.Log.d("Instantiated %s times", instanceCount);
        watchers = new ConcurrentHashMap<>();
    }

    /**
     * Will add and create the main and any dependant files if needed and manage their state going forward.
     * @param mainPath - The primary path to be maintained
     * @param deps - Any number of paths that are dependant on the primary.
     * @return - true if the main and any dependants were created and returns false if any of the creating fails or the main path isn't a directory
     *
     * If a dependant directory cannot be created, the remaining dependants are not attempted.
     */
    public boolean addandCreateDirectoryWithDependants(String mainPath, String...deps){
        try{
            lock.lock();
            // A path that is already monitored returns true without checking or creating the given
            // dependants.
            if(isMonitored(mainPath)){
                CnCLogger.Log.d("The path '%s' already monitored. return true", mainPath);
                return true;
            }
            File f = new File(mainPath);
            if(f.exists() && !f.isDirectory()){
                CnCLogger.Log.d("The path '%s' is not for a directory. return false", mainPath);
                return false;
            }
            if(!ensureDirectory(f)){
                CnCLogger.Log.d("Could not create main file path. return false");
                return false;
            }
            // Stops at the first dependant that cannot be created. Dependants created before it
            // stay on disk, and no watcher is registered.
            for(int i = 0; i<deps.length; i++){
                f = new File(deps[i]);
                if(!ensureDirectory(f)){
                    CnCLogger.Log.d("Could not create dependant path '%s'. returning false", deps[i]);
                    return false;
                }
            }

            // Building the watcher verifies and starts watching right away, while the maintainer
            // lock is still held.
            watchers.put(mainPath, new DirectoryWatcher(mainPath, deps));
        }finally {
            lock.unlock();
        }
        return true;
    }

    /**
     *
     * @param path
     * @return - true if the path is already set to be monitored.
     */
    public boolean isMonitored(String path){
        try{
            lock.lock();
            // Keys are exact path strings, so two spellings of the same directory are tracked as
            // separate entries.
            return ((AbstractMap<String, DirectoryWatcher>) watchers).keySet().contains(path);
        }finally {
            lock.unlock();
        }
    }


    public final boolean ensureDirectory(File file){
        // Any existing path counts as success, whether or not it is a directory.
        boolean mainCreated = file.exists();
        if(!mainCreated){
            CnCLogger.Log.d("The path '%s' does not yet exist - creating", file.getAbsolutePath());
            mainCreated= CommonUtil.Directory.mkdirs(file);
            // If mkdirs reports failure but the path exists afterwards, another creator got there
            // first, and this is treated as success.
            if(!mainCreated && !file.exists()){
                /*
                    A failed creation is only treated as a failure if the directory
                    does not exist afterwards.
                 */
                mainCreated = false;
            }else{
                mainCreated = true;
            }
            if (!mainCreated){
                CnCLogger.Log.d("The path '%s' does not exist after creation - create failed", file.getAbsolutePath());
                return false;
            }
        }
        return true;
    }

    /**
     * Watches one directory and recreates it when it is deleted. The primary watcher also listens
     * for DELETE inside the directory, but onEvent acts only on DELETE_SELF.
     */
    public class DirectoryWatcher extends FileObserver{

        public ConcurrentHashMap<String, DirectoryWatcher> dependants;
        public String path;
        public AtomicBoolean watching;
        public AtomicBoolean verified;
        public ReentrantLock lock = new ReentrantLock();
        /**
         * The primary keeps the name "0" and each dependant becomes "0_" followed by its index.
         * The names are only used in logs.
         */
        public String name = "0";

        public DirectoryWatcher(String path, String...deps){
            // the primary path watches for deletions inside it as well as its own deletion
            super(path, FileObserver.DELETE | FileObserver.DELETE_SELF);
            dependants = new ConcurrentHashMap<>();
            watching = new AtomicBoolean(false);
            verified = new AtomicBoolean(false);

            this.path = path;
            for(int i = 0 ; i < deps.length; i++){
                // Dependants are keyed by path, so a repeated path keeps only the last watcher
                // built for it. The primary passes no further paths, so these dependants have no
                // dependants of their own.
                dependants.put(deps[i], new DirectoryWatcher(i, deps[i]));
            }

            // Only the primary starts watching in its constructor. Dependants are started later by
            // the primary's startWatching().
            reverifyAndWatch();
        }
        public void reverifyAndWatch(){
            CnCLogger.Log.d("+ %s with path: %s", name, path);
            try {
                lock.lock();
                // Each pass stops, re-verifies and restarts the watch. The method returns once
                // this watcher is both verified and watching, or once verification fails.
                do {
                    restartWatching();
                }while(watching.get() && !verified.get());
            }finally {
                lock.unlock();
            }
        }

        public DirectoryWatcher(int index, String path, String ...deps){
            super(path, FileObserver.DELETE_SELF);
            dependants = new ConcurrentHashMap<>();
            watching = new AtomicBoolean(false);
            verified = new AtomicBoolean(false);

            this.path = path;
            name = name+"_"+index;
           for(int i = 0 ; i < deps.length; i++){
                dependants.put(deps[i], new DirectoryWatcher(i, deps[i]));
            }
        }

        /**
         * Verifies that this watchers path is available. If the path is not available it will attempt to re-create it.
         * Note: Verification of the path and any dependent paths are initiated by the 'primary' path that contains the dependants.
         * Dependants will verify their paths AND any of their dependant paths.
         *
         * @param verificationReqName - name of the 'watcher' that requested this verification.
         * @return true if the path is successfully verified
         */
        public final boolean verify(String verificationReqName){
            CnCLogger.Log.d("Verification request from %s for %s with path: %s", TextUtils.isEmpty(verificationReqName)?"null":verificationReqName, name, path);
            boolean depVerified = true;

            CnCLogger.Log.d("Verifying dependants for: %s", name);
            // Failure state is that some dependant watcher cannot be restarted.
            Enumeration<DirectoryWatcher> retEnums = dependants.elements();
            // Dependants are verified before this path. Every one is attempted even after a
            // failure, and any failure makes the result false.
            while ((retEnums.hasMoreElements())) {
                DirectoryWatcher dW = retEnums.nextElement();
                if(!dW.verify(name)){
                    CnCLogger.Log.e("Verification of dependant %s with path:  %s  FAILED", dW.name, dW.path);
                    //Note: We want to continue in the case of failure so 1 does not impact the remaining (no break) but we want to capture that a failure occurred.
                    depVerified = false;
                }
            }

            boolean success = false;

            File f = new File(path);
            if(!f.exists()){
                // Test the path on creation we need to try,
                // but ONLY If it didn't exists to begin with.
                CnCLogger.Log.d("path for %s does not exist creating", name);
                // When dependants lie beneath this path, their mkdirs may already have recreated
                // it. In that case this branch is skipped.
                boolean created = CommonUtil.Directory.mkdirs(path);
                CnCLogger.Log.d("main path creation returned: %s",created);
                // if verification succeeded before as well as this result, will return true.
                success = depVerified && created;
            }else{
                // If the path exists, success is just based on if all dependants are verified.
                success = depVerified;
            }
            if (success){
                verified.set(true);
            }else{
                verified.set(false);
            }
            return success;
        }

        public void restartWatching(){
            CnCLogger.Log.d("+ %s with path: %s", name, path);
            // The order matters: startWatching() does nothing unless verify() has just set
            // verified. The stop/start pair attaches the observer to the recreated directory.
            stopWatching();
            verify(name);
            startWatching();
            CnCLogger.Log.d("- %s with path: %s", name, path);
        }


        @Override
        public void onEvent(int event, String path) {
            CnCLogger.Log.d("%s Received event %s for %s", name, event, path);
            // Runs on the FileObserver thread. reverifyAndWatch() takes this watcher's lock, so a
            // restart from an event and one from startWatching() cannot overlap.
            if(event == FileObserver.DELETE_SELF ){
                CnCLogger.Log.d("%s Received a Self Deletion event for %s", name, path);
                // The watched directory itself was deleted; recreate it and watch it again.
                reverifyAndWatch();
            }
        }

        @Override
        public void startWatching() {
            CnCLogger.Log.d(" %s with path: %s", name, path);

            // A watcher that is already running is left as is.
            if(watching.get()){
                CnCLogger.Log.d("Already watching %s with path: %s will return NOOP.", name, path);
                return;
            }
            if(!verified.get()){
                CnCLogger.Log.d("Cannot watch - not verified %s with path: %s will return NOOP.", name, path);
                return;
            }

            // Start watching the current directory
            super.startWatching();
            watching.set(true);
            // Start watching dependants
            Enumeration<DirectoryWatcher> retEnums = dependants.elements();
            while ((retEnums.hasMoreElements())) {
                DirectoryWatcher dW = retEnums.nextElement();
                // Only dependants that are not both watching and verified are restarted; the
                // others are left alone.
                if(!dW.watching.get() || !dW.verified.get()){
                    dW.reverifyAndWatch();
                }
            }
            // Recomputed after the watch starts. If the directory disappeared in the meantime, the
            // next reverifyAndWatch() pass finds verified false and tries again.
            verified.set(new File(path).exists());
        }

        @Override
        public void stopWatching() {
            // Already-stopped watchers return here, so repeated calls are harmless. Stopping also
            // stops every dependant.
            if(!watching.get()){
                CnCLogger.Log.d("Already not watching %s with path: %s will return NOOP.", name, path);
                return;
            }
            CnCLogger.Log.d("stopwatching %s with path: %s", name, path);

            super.stopWatching();
            watching.set(false);
            Enumeration<DirectoryWatcher> retEnums = dependants.elements();
            while ((retEnums.hasMoreElements())) {
                DirectoryWatcher dW = retEnums.nextElement();
                dW.stopWatching();
            }
        }
    }

}

/*
 * Wraps one DiskLruCache in a lazily created singleton to store strings and Java-serialized
 * objects under string keys, each entry holding a single value at index 0. The cache lives in a
 * fixed subdirectory of the app data cache path and is capped at 100 MB. Each operation first
 * checks that the cache opened and is still open. Read and write failures are logged or printed
 * rather than thrown, so callers see null or a skipped write.
 */
package com.zero.iad.core.utils.cache;

import android.support.annotation.Nullable;

import com.jakewharton.disklrucache.DiskLruCache;
import com.transsion.core.utils.AppUtil;
import com.zero.iad.core.utils.AdLogUtil;
import com.zero.iad.core.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class CacheUtil {

    private String TAG = "CacheUtil";

    private static CacheUtil instance;

    /**
     * Static, but only the constructor assigns it, so it is set once, when the single instance is
     * built.
     */
    private static DiskLruCache diskCache;

    private CacheUtil(){
        try {
            // The app version code is passed as the cache version, so entries from another app
            // version are not reused. If opening fails, diskCache stays null, and every get then
            // returns null and every put does nothing.
            diskCache = DiskLruCache.open(getCacheDir(), AppUtil.getVersionCode(), 1, 100*1024*1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The second null check inside the lock keeps two threads that race past the first check from
     * both opening the cache.
     */
    public static CacheUtil getInstance(){
        if (instance == null){
            synchronized (CacheUtil.class){
                if (instance == null){
                    instance = new CacheUtil();
                }
            }
        }
        return instance;
    }

    @Nullable
    public synchronized String getString(String key){
        if (diskCache != null && !diskCache.isClosed()) {
            try  {
                // get returns null when the key has no readable entry, and that case returns null
                // without logging.
                DiskLruCache.Snapshot snapShot  = diskCache.get(key);
                if (snapShot == null)
                    return null;
                String str = snapShot.getString(0);

                AdLogUtil.Log().d(TAG, "get content successful.key=" + key + ", value=" + str);
                return str;
            } catch (IOException e) {
                AdLogUtil.Log().e(TAG, "read cache error: " + e.toString());
                return null;
            }
        }
        return null;
    }

    public synchronized void putString(String key, String content){
        if (diskCache != null && !diskCache.isClosed()) {
            DiskLruCache.Editor editor = null;
            try  {
                // edit returns null while another edit of the same key is in progress, and the
                // write is then skipped without any message.
                editor = diskCache.edit(key);
                if (editor != null) {
                    editor.set(0, content);
                    editor.commit();
                    // The flush writes the journal right away, so the committed entry is recorded
                    // on disk.
                    diskCache.flush();
                    AdLogUtil.Log().d(TAG, "put content successful. key=" + key);
                }
            } catch (IOException e) {
                AdLogUtil.Log().e(TAG, "write cache error: " + e.toString());
                // Aborting releases the key so that a later edit of it can succeed.
                if (editor != null) {
                    try {
                        editor.abort();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /**
     * Every object reachable from the argument must be Serializable; otherwise writeObject throws
     * an IOException and the edit is aborted below.
     */
    public void putSerializable(String key,Serializable object){
        if (diskCache == null || diskCache.isClosed()) {
            return;
        }
        DiskLruCache.Editor editor = null;
        ObjectOutputStream oos = null;
        try  {
            editor = diskCache.edit(key);
            if(editor != null){
                OutputStream outputStream = editor.newOutputStream(0);
                oos = new ObjectOutputStream(outputStream);
                oos.writeObject(object);
                oos.flush();
                // Commit only after the flush, so the stream's buffered bytes reach the entry file
                // first.
                editor.commit();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (editor != null) {
                try {
                    editor.abort();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }finally {
            try {
                if(oos != null){
                    // Closing the object stream also closes the editor's output stream underneath
                    // it.
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the cache is not open, the key is absent or reading or deserializing fails. The cast is
     * unchecked, so a wrong T fails only where the result is used.
     */
    public <T> T getAsSerializable(String key){
        if (diskCache == null || diskCache.isClosed()) {
            return null;
        }
        ObjectInputStream ois = null;
        Object object = null;
        try  {
            DiskLruCache.Snapshot snapShot  = diskCache.get(key);
            if (snapShot == null)
                return null;
            InputStream  inputStream = snapShot.getInputStream(0);
            if(inputStream == null)
                return null;
            ois = new ObjectInputStream(inputStream);
            // Reads one object, matching the single writeObject in putSerializable.
            object = ois.readObject();
        } catch (ClassNotFoundException | IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if(ois != null){
                    ois.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return (T) object;
    }

    public void diskRemove(String key){
        if (diskCache != null && !diskCache.isClosed()) {
            try  {
                // Removing a key that has no entry does nothing.
                diskCache.remove(key);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private File getCacheDir(){
        // Created if missing, so that DiskLruCache.open has a directory to work in.
        File cacheDir = new File(FileUtil.getAppDateCachePath(),"ZERO_AD_SDK_LRUCACHE");
        if(!cacheDir.exists()){
            cacheDir.mkdirs();
        }
        return cacheDir;
    }
}

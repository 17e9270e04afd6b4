/*
 * Persists cart item lists per identifier as Java-serialized files in the app data directory.
 * saveCache writes the list, getCacheList reads it back and clearCache deletes it. All three build
 * the same file name from the identifier.
 */
package com.talrarel.kalman.model.cache;

import com.talrarel.kalman.model.bo.CartBo;
import com.talrarel.kalman.util.AppPaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

public class CartCache {

    public List<CartBo> getCacheList(String identifier) {
        List<CartBo> list = null;
        ObjectInputStream ois = null;
        FileInputStream fis = null;
        try {
            String dir = AppPaths.getDataDir();

            // The data directory string is joined directly to the file name, and no separator is
            // added here.
            String cacheFilePath = dir + "cart_cache_" + identifier + "";
            File mFile = new File(cacheFilePath);

            if (mFile.exists()) {
                fis = new FileInputStream(mFile);
                ois = new ObjectInputStream(fis);

                // Unchecked cast: the file holds whatever saveCache serialized. A missing file or
                // any read error leaves the result null.
                list = (List<CartBo>) ois.readObject();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the object stream also closes the file stream under it. The file stream
                // is closed on its own only when the object stream was never created.
                if (ois != null) {
                    ois.close();
                } else if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return list;
    }

    public void clearCache(String identifier) {
        try {
            String dir = AppPaths.getDataDir();

            String cacheFilePath = dir + "cart_cache_" + identifier + "";
            File mFile = new File(cacheFilePath);

            if (mFile.exists()) {
                mFile.delete();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveCache(String identifier, List<CartBo> adresoure) {
        ObjectOutputStream oos = null;
        try {
            String dir = AppPaths.getDataDir();
            File mdir = new File(dir);
            if (!mdir.exists()) {
                mdir.mkdirs();
            }
            // A null or empty list writes nothing, so any earlier file for the identifier stays in
            // place.
            if (adresoure != null && adresoure.size() != 0) {
                String cacheFilePath = dir + "cart_cache_" + identifier + "";
                File mFile = new File(cacheFilePath);
                oos = new ObjectOutputStream(new FileOutputStream(mFile));

                oos.writeObject(adresoure);

                oos.close();
                // Set to null after a successful close, so the finally block closes the stream
                // only on the error path.
                oos = null;
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (oos != null) {
                try {

                    oos.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

/*
 * Persists download metadata as serialized Resource objects in .meta files under a configured
 * store folder, next to the downloaded data in .res files, both named from the hash of the
 * resource URL. The shared instance creates and saves metadata, reloads it by URL or by scanning
 * the folder through an optional filter, reports how many bytes of data are on disk, and deletes
 * both files of a resource. cleanResourceFolder scans first and then deletes what it found.
 */
package com.garnovan.easytaxi.lib.android.downloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ResourceManager {

    public interface IResourceListFilter {

        /*
         *   to accept all resources, simply return _true_
         */
        public boolean accept(Resource resource);

        static final IResourceListFilter DEFAULT_FILTER = new IResourceListFilter() {
            public boolean accept(Resource resource) {
                return true;
            }
        };
    }

    private static final ResourceManager instance = new ResourceManager();
    /**
     * Concatenated directly before the file name, so the configured value must end with a path
     * separator or files are created beside the folder instead of inside it.
     */
    private static final String ROOT = DownloaderConfig.getStringConfigValue(DownloaderConfig.ConfigKey.STORE_ROOT);

    public static final ResourceManager getInstance() {
        return instance;
    }

    /**
     * Yields null when no readable meta file exists for the URL, since loadResource swallows the
     * failure.
     */
    public Resource getResourceByURL(String url) {
        return loadResource(new File(getResourceMetaByURL(url)));
    }

    public ArrayList<Resource> getAllResources() {
        return getAllResources(IResourceListFilter.DEFAULT_FILTER);
    }

    public ArrayList<Resource> getAllResources(IResourceListFilter filter) {
        // A null filter behaves like the accept-all default.
        IResourceListFilter _filter = filter == null ? IResourceListFilter.DEFAULT_FILTER
                : filter;
        ArrayList<Resource> result = new ArrayList<Resource>();
        File root = new File(ROOT);
        File[] files = root.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".meta");
            }
        });
        // store folder missing or unreadable
        if (files == null)
            return result;

        for (File f : files) {
            // An unreadable meta file gives null here, and the default filter keeps that null in
            // the result.
            Resource res = loadResource(f);
            if (_filter.accept(res))
                result.add(res);
        }
        return result;
    }

    private Resource loadResource(File file) {
        Resource resource = null;
        FileInputStream metaFis = null;
        try {
            metaFis = new FileInputStream(file);
            ObjectInputStream metaOis = new ObjectInputStream(metaFis);
            // A stored object that is not a Resource fails the cast and also ends in the catch
            // below.
            resource = (Resource) metaOis.readObject();
            metaOis.close();
            metaFis.close();
        } catch (Exception e) {
            // missing or unreadable meta data yields null
        } finally {
            closeQuietly(metaFis);
        }
        return resource;
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * All blob downloaded datas are stored in tmpxxx.res file,
     * this function give the final storage filename (with full path)
     * without to download the resource ! Usefull to load yourself the tmp blob file
     *
     * @param url
     * @return
     */
    public String getResourceFileNameByURL(String url) {
        // Only the URL hash picks the name, e.g. a hash of -42 gives ROOT + "tmp-42.res"; two URLs
        // with equal hashCode share the same files.
        return ROOT + "tmp" + url.hashCode() + ".res";
    }

    /**
     * All meta data downloaded datas are stored in tmpxxx.meta file,
     * this function give the final storage filename (with full path)
     *
     * @param url
     * @return
     */
    String getResourceMetaByURL(String url) {
        return ROOT + "tmp" + url.hashCode() + ".meta";
    }

    public Resource createResource(String url) throws IOException {

        Resource res = new Resource();
        res.setUrl(url);
        // Writes the new metadata right away, replacing any earlier meta file for the same URL
        // hash.
        saveResource(res);
        return res;
    }

    //saves resource meta
    public void saveResource(Resource res) throws IOException {
        FileOutputStream metaFos = null;
        try {
            metaFos = new FileOutputStream(
                    getResourceMetaByURL(res.getUrl()));
            ObjectOutputStream oosMeta = new ObjectOutputStream(metaFos);
            oosMeta.writeObject(res);
            oosMeta.flush();
            oosMeta.close();
            metaFos.close();
        } catch (IOException e) {
            throw e;
        } finally {
            // Covers the failure path; a second close after the normal close is harmless.
            closeQuietly(metaFos);
        }
    }

    long getDownloadedDataLength(String url) {
        File f = new File(getResourceFileNameByURL(url));
        // -1 tells a missing file apart from an existing empty one, which gives 0.
        return f.exists() ? f.length() : -1;
    }

    public void deleteResource(Resource resource) {
        if (resource == null || resource.getUrl() == null)
            return;

        File f = new File(getResourceFileNameByURL(resource.getUrl()));
        if (f.exists()) {
            f.delete();
        }
        File f1 = new File(getResourceMetaByURL(resource.getUrl()));
        if (f1.exists()) {
            f1.delete();
        }
    }

    public void cleanResourceFolder() {
        List<Resource> allResources = getAllResources();
        for (Resource res : allResources) {
            deleteResource(res);
        }
    }
}

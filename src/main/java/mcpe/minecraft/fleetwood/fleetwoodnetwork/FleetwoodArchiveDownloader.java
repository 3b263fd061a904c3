package mcpe.minecraft.fleetwood.fleetwoodnetwork;

import android.app.ProgressDialog;
import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mcpe.minecraft.fleetwood.fleetwooddatamodel.FleetwoodMapModel;
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodFoldersParseHelper;

/**
 * Downloads a zip archive into the cache file and unpacks it into the target folder, named after
 * the item: a map's world folder goes to targetPath/NAME, a texture or skin pack to
 * targetPath/NAME, and each pack of an add-on (told apart by its manifest.json) to
 * targetPath/behavior_packs/NAME or targetPath/resource_packs/NAME. The archive is unpacked into a
 * hidden folder first and only moved into place when it unpacked whole, so a broken archive
 * leaves nothing installed.
 */
public class FleetwoodArchiveDownloader {
    private static final String UNPACK_FOLDER_PREFIX = ".fleetwood_unpack_";
    private static final String MAC_METADATA_FOLDER = "__MACOSX";
    private static final String MANIFEST = "manifest.json";

    /**
     * The listener is called on the main thread once the item is installed or has failed. The
     * progress dialog shows the download in percent and is dismissed at the end.
     */
    public void downloadMap(final String targetPath, Context context, final String name, String url,
                            final FleetwoodMapModel.MapType mapType, final ProgressDialog progress,
                            final FleetwoodLoadingListener listener, String cacheFilePath) {
        final File cacheFile = new File(cacheFilePath);
        progress.setProgress(0);
        progress.show();

        new AsyncHttpClient().get(context, url, new FileAsyncHttpResponseHandler(cacheFile) {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                if (totalSize > 0)
                    progress.setProgress((int) (bytesWritten * 100 / totalSize));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                // Unpacking can take a while for big worlds, so it runs off the main thread.
                Completable.fromAction(() -> unpack(file, new File(targetPath), name, mapType))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> finish(true), error -> {
                            error.printStackTrace();
                            finish(false);
                        });
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                finish(false);
            }

            private void finish(boolean success) {
                cacheFile.delete();
                if (progress.isShowing())
                    progress.dismiss();

                if (success)
                    listener.loadingFinished();
                else
                    listener.onFailure();
            }
        });
    }

    private static void unpack(File archive, File target, String name, FleetwoodMapModel.MapType mapType) throws IOException, JSONException {
        File unpackFolder = new File(target, UNPACK_FOLDER_PREFIX + System.currentTimeMillis());
        try {
            extract(archive, unpackFolder);
            if (mapType == FleetwoodMapModel.MapType.ADDON)
                installAddon(unpackFolder, target, getFolderName(name));
            else
                moveInto(getPackRoot(unpackFolder), new File(target, getFolderName(name)));
        } finally {
            FleetwoodFoldersParseHelper.deleteFile(unpackFolder.getAbsolutePath());
        }
    }

    /**
     * ZipFile reads the archive's directory first, so a cut or non-zip file fails here.
     */
    private static void extract(File archive, File destination) throws IOException {
        int filesCount = 0;
        try (ZipFile zipFile = new ZipFile(archive)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(destination, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }

                file.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1)
                        out.write(buffer, 0, count);
                }
                filesCount++;
            }
        }
        if (filesCount == 0) throw new IOException("Empty archive " + archive);
    }

    /**
     * An archive that holds a single folder is installed as that folder's content; otherwise
     * its whole content is the item.
     */
    private static File getPackRoot(File unpackFolder) {
        List<File> children = new ArrayList<>();
        File[] files = unpackFolder.listFiles();
        if (files != null)
            for (File file : files)
                if (!file.getName().equals(MAC_METADATA_FOLDER)) children.add(file);

        if (children.size() == 1 && children.get(0).isDirectory()) return children.get(0);
        return unpackFolder;
    }

    private static void installAddon(File unpackFolder, File target, String folderName) throws IOException, JSONException {
        List<File> packs = new ArrayList<>();
        findPacks(unpackFolder, packs);
        if (packs.isEmpty()) throw new IOException("No pack in the add-on");

        List<File> usedDestinations = new ArrayList<>();
        for (File pack : packs) {
            String packsFolder = isBehaviorPack(new File(pack, MANIFEST))
                    ? FleetwoodFoldersParseHelper.BEHAVIOR_PACKS : FleetwoodFoldersParseHelper.RESOURCE_PACKS;
            File destination = new File(new File(target, packsFolder), folderName);
            for (int i = 2; usedDestinations.contains(destination); i++)
                destination = new File(new File(target, packsFolder), folderName + " " + i);

            usedDestinations.add(destination);
            moveInto(pack, destination);
        }
    }

    /**
     * A pack is a folder with a manifest.json; folders inside a pack are not searched.
     */
    private static void findPacks(File folder, List<File> packs) {
        if (new File(folder, MANIFEST).isFile()) {
            packs.add(folder);
            return;
        }

        File[] files = folder.listFiles();
        if (files == null) return;
        for (File file : files)
            if (file.isDirectory() && !file.getName().equals(MAC_METADATA_FOLDER)) findPacks(file, packs);
    }

    /**
     * Behaviour packs declare a "data" (or "script") module; every other pack is a resource pack.
     */
    private static boolean isBehaviorPack(File manifest) throws IOException, JSONException {
        String text;
        try (Scanner scanner = new Scanner(manifest, "UTF-8")) {
            text = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }

        JSONArray modules = new JSONObject(text).optJSONArray("modules");
        if (modules == null) return false;
        for (int i = 0; i < modules.length(); i++) {
            String type = modules.getJSONObject(i).optString("type");
            if (type.equals("data") || type.equals("script")) return true;
        }
        return false;
    }

    /**
     * A previous install of the same item is replaced.
     */
    private static void moveInto(File source, File destination) throws IOException {
        FleetwoodFoldersParseHelper.deleteFile(destination.getAbsolutePath());
        destination.getParentFile().mkdirs();
        if (!source.renameTo(destination))
            throw new IOException("Cannot move " + source + " to " + destination);
    }

    /**
     * Characters a folder name cannot hold become "_". Leading dots are dropped, so the folder is
     * never hidden and ".." never points at the parent.
     */
    private static String getFolderName(String name) {
        String folderName = name == null ? "" : name.replaceAll("[\\\\/:*?\"<>|]", "_").trim();
        folderName = folderName.replaceAll("^\\.+", "").trim();
        return folderName.isEmpty() ? "Minecraft item" : folderName;
    }
}

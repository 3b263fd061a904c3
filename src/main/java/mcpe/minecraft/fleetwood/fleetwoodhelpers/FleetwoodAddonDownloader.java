/*
 * Downloads one item's add-on archive or skin image and reports the outcome through
 * OnResultListener. Each public method starts a private attempt with canUseBackup set. When that
 * attempt fails and the item has a different backup URL, the method calls itself once more with
 * the backup URL and canUseBackup false, so there are at most two attempts. Add-ons are handed to
 * FleetwoodArchiveDownloader. Skins are fetched by AsyncHttpClient into a cache file, checked
 * against the PNG signature and copied to the target file. Both use cacheDirPath for the
 * downloaded file and share one ProgressDialog across attempts.
 */
package mcpe.minecraft.fleetwood.fleetwoodhelpers;

import android.app.ProgressDialog;
import android.content.Context;
import android.webkit.URLUtil;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import mcpe.minecraft.fleetwood.fleetwooddatamodel.FleetwoodMapModel;
import mcpe.minecraft.fleetwood.fleetwoodnetwork.FleetwoodArchiveDownloader;
import mcpe.minecraft.fleetwood.fleetwoodnetwork.FleetwoodLoadingListener;

/**
 * Installs the add-on and the skin of one item. Each download tries the given URL first and the
 * item's backup URL once when that fails.
 */
public class FleetwoodAddonDownloader {
    /**
     * Passed to URLUtil.guessFileName so that a URL without a file name still yields a cache name
     * with a matching extension.
     */
    private static final String MIME_TYPE_APP_ZIP = "application/zip";
    private static final String MIME_TYPE_PNG = "image/png";
    /**
     * The bytes a downloaded skin must begin with; isPng compares them with the file's first
     * bytes.
     */
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};

    private final Context context;
    private final FleetwoodMapModel map;
    private final String cacheDirPath;

    public FleetwoodAddonDownloader(Context context, FleetwoodMapModel map, String cacheDirPath) {
        this.context = context;
        this.map = map;
        this.cacheDirPath = cacheDirPath;
    }

    /**
     * Unpacks the add-on's packs into path/behavior_packs/NAME and path/resource_packs/NAME. The
     * path is the game folder, or a folder the user chose (isCustomPath), which gets the same
     * layout, as a world folder does.
     */
    public void fleetwood_downloadAddon(String path, boolean isCustomPath, ProgressDialog progress, OnResultListener listener) {
        // The first attempt uses the item's main URL and allows one retry with the backup.
        downloadAddon(path, map.getMapUrl(), true, progress, listener);
    }

    private void downloadAddon(final String path, String url, final boolean canUseBackup, final ProgressDialog progress, final OnResultListener listener) {
        new FleetwoodArchiveDownloader().downloadMap(path, context, map.getName(), url, FleetwoodMapModel.MapType.ADDON, progress,
                new FleetwoodLoadingListener() {
                    @Override
                    public void loadingFinished() {
                        listener.onSuccess();
                    }

                    @Override
                    public void onFailure() {
                        // Retry only from the first attempt, and only with a backup that exists
                        // and differs from the URL that just failed.
                        if (canUseBackup && hasBackupUrl(url))
                            downloadAddon(path, map.getMapUrlBackup(), false, progress, listener);
                        else
                            listener.onFailure();
                    }
                }, new File(cacheDirPath, URLUtil.guessFileName(url, null, MIME_TYPE_APP_ZIP)).getAbsolutePath());
    }

    /**
     * Saves the skin PNG as dirPath/fileName, replacing a file of that name. A download that is
     * not a PNG counts as a failure.
     */
    public void fleetwood_downloadSkin(String dirPath, String fileName, String url, ProgressDialog progress, OnResultListener listener) {
        downloadSkin(new File(dirPath, fileName), url, true, progress, listener);
    }

    private void downloadSkin(final File skinFile, final String url, final boolean canUseBackup, final ProgressDialog progress, final OnResultListener listener) {
        // The cache name comes from the URL: one ending in /steve.png gives
        // cacheDirPath/steve.png, so the backup attempt may use a different cache file.
        final File cacheFile = new File(cacheDirPath, URLUtil.guessFileName(url, null, MIME_TYPE_PNG));
        // Reset and shown on every attempt, since the previous attempt dismissed it.
        progress.setProgress(0);
        progress.show();

        new AsyncHttpClient().get(context, url, new FileAsyncHttpResponseHandler(cacheFile) {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                // An unknown length comes as 0 or less and is skipped to avoid dividing by zero;
                // 512 of 2048 bytes shows 25.
                if (totalSize > 0)
                    progress.setProgress((int) (bytesWritten * 100 / totalSize));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                // copy runs only when the file passed the PNG check; a non-PNG answer counts as
                // failed and may trigger the backup.
                boolean saved = isPng(file) && copy(file, skinFile);
                finish(saved);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                finish(false);
            }

            private void finish(boolean success) {
                // The cached download is removed after every attempt, whether it succeeded or not.
                cacheFile.delete();
                if (progress.isShowing())
                    progress.dismiss();

                // Success ends the chain; a failure retries with the backup when allowed and
                // otherwise reports failure.
                if (success)
                    listener.onSuccess();
                else if (canUseBackup && hasBackupUrl(url))
                    downloadSkin(skinFile, map.getMapUrlBackup(), false, progress, listener);
                else
                    listener.onFailure();
            }
        });
    }

    private boolean hasBackupUrl(String url) {
        // A blank backup, or one equal to the URL just tried, does not count, so a chain does not
        // fetch the same URL twice.
        return FleetwoodStringHelper.hasChars(map.getMapUrlBackup()) && !map.getMapUrlBackup().equals(url);
    }

    private static boolean isPng(File file) {
        // A file shorter than the signature fails the check, as does any read error.
        byte[] header = new byte[PNG_SIGNATURE.length];
        try (InputStream in = new FileInputStream(file)) {
            return in.read(header) == header.length && Arrays.equals(header, PNG_SIGNATURE);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A failed copy removes the part written, so no broken skin is left.
     */
    private static boolean copy(File source, File destination) {
        // Creates the skin folder when it is missing.
        destination.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            // Copies in 8 KB chunks until read returns -1 at end of file.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1)
                out.write(buffer, 0, count);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            destination.delete();
            return false;
        }
    }

    /**
     * Called once the chain ends: onFailure comes only after the backup attempt, if there was one,
     * has failed too.
     */
    public interface OnResultListener {
        void onSuccess();

        void onFailure();
    }
}

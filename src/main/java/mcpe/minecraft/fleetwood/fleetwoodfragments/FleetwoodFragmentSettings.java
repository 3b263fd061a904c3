/*
 * Shows three count tiles for saved worlds, add-ons and textures, and skins found on external
 * storage, and opens the deleting screen for a tile whose count is above zero. fleetwood_initViews
 * sets the titles and calls fleetwood_updateCounts, which reads the folders only once
 * READ_EXTERNAL_STORAGE is granted; on M and later it otherwise asks through Nammu and runs again
 * from the grant callback. Each update method stores its count in a field and pushes it to its
 * view, and the click handlers check those fields. Counts are read again after the bundle refresh
 * hook, after a back-stack pop, and per type when the deleting screen returns.
 */
package mcpe.minecraft.fleetwood.fleetwoodfragments;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.InputStream;

import mcpe.minecraft.fleetwood.FleetwoodDeletingMapsActivity;
import mcpe.minecraft.fleetwood.R;
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodFoldersParseHelper;
import mcpe.minecraft.fleetwood.fleetwoodviews.FleetwoodMapsCountView;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

/**
 * Settings fragment
 */
public class FleetwoodFragmentSettings extends FleetwoodBaseFragment {


    @BindView(R.id.count_view_maps)
    FleetwoodMapsCountView viewMaps;
    @BindView(R.id.count_view_addons_and_textures)
    FleetwoodMapsCountView viewAddonsAndTextures;
    @BindView(R.id.count_view_skins)
    FleetwoodMapsCountView viewSkins;

    /**
     * Last counts read from storage. The click handlers use them as gates, so a tile stays at 0
     * and ignores taps until permission is granted and an update has run.
     */
    private int skinsCount;
    private int mapsCount;
    private int addonsAndTexturesCount;
    /**
     * Storage root, read once when the fragment object is built; each count path is appended to
     * it.
     */
    private final String PATH_TO_EXTERNAL_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Opens the deleting screen only when at least one world folder was counted; with a count of 0
     * the tap does nothing.
     */
    @OnClick(R.id.count_view_maps)void onGoToMaps() {
        if (mapsCount>0) {
            goToEditingPage(FleetwoodDeletingMapsActivity.MapsType.MAPS);
        }
    }
    /**
     * Same gate as onGoToMaps, using the add-ons and textures count.
     */
    @OnClick(R.id.count_view_addons_and_textures)void onGoToTextures() {
        if (addonsAndTexturesCount>0) {
            goToEditingPage(FleetwoodDeletingMapsActivity.MapsType.ADDONS_AND_TEXTURES);
        }

    }

    /**
     * Same gate, using the skins count.
     */
    @OnClick(R.id.count_view_skins)void onGoToSkins(){
        if (skinsCount>0) {
            goToEditingPage(FleetwoodDeletingMapsActivity.MapsType.SKINS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mainView = inflater.inflate(R.layout.fleetwood_fragment_game_settings, container, false);
        // Binding has to come before fleetwood_initViews, because it fills viewMaps,
        // viewAddonsAndTextures and viewSkins, which the titles and counts are written to.
        ButterKnife.bind(this, mainView);
        fleetwood_initViews();
        return mainView;
    }

    private void fleetwood_initViews(){
        viewMaps.setTitle(R.string.fleetwood_my_maps);
        viewAddonsAndTextures.setTitle(R.string.fleetwood_my_addon_and_textures);
        viewSkins.setTitle(R.string.fleetwood_my_skins);
        fleetwood_updateCounts();
    }

    /**
     * Reads all three counts when permission is held. Below M the check always passes, so the else
     * branch only ever runs on M and later, where it starts the request.
     */
    private void fleetwood_updateCounts(){
        if (fleetwood_isStoragePermissionGranted()) {
            updateMapsCount();
            updateAddonsAndTexturesCount();
            updateSkinsCount();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                fleetwood_requestPermissions();
            }
        }
    }

    /**
     * Below M, storage permission is granted at install time, so true is returned without a check.
     * From M on, it is a runtime check against the host activity.
     */
    public boolean fleetwood_isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }


    /**
     * On a grant, the callback reruns fleetwood_updateCounts, which now passes the check and fills
     * the counts. A refusal leaves the fields and views as they were.
     */
    private void fleetwood_requestPermissions(){
        Nammu.askForPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionCallback() {
            @Override
            public void permissionGranted() {
                fleetwood_updateCounts();
            }

            @Override
            public void permissionRefused() {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Nammu hears the answer to its request only from here.
        Nammu.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }



    /**
     * Determines whether a file Uri requires a READ_EXTERNAL_STORAGE runtime
     * permission that is not granted yet.
     */
    public static boolean isReadExternalStoragePermissionsRequired(
            @NonNull Context context, @NonNull Uri uri) {
        // All three conditions must hold: M or later, permission not granted, and the Uri failing
        // to open. Evaluation stops at the first false, so below M, or with permission held, the
        // Uri is never opened.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context
                .checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                && isUriRequiresPermissions(context, uri);
    }


    /**
     * Opens the Uri through the content resolver and closes it at once. Any exception, such as a
     * security refusal or a missing file, counts as "permission needed"; a successful open or a
     * null stream counts as "not needed".
     */
    public static boolean isUriRequiresPermissions(@NonNull Context context, @NonNull Uri uri) {
        try {
            final ContentResolver resolver = context.getContentResolver();
            InputStream stream = resolver.openInputStream(uri);
            if (stream != null) {
                stream.close();
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }


    /**
     * Sends the type's string value under the folder_path extra and uses the type's code as the
     * request code. fleetwood_onActivityResult switches on that request code, so a count is read
     * again only when the code equals one of the three constants it checks.
     */
    public void goToEditingPage(FleetwoodDeletingMapsActivity.MapsType type) {
        Bundle extras = new Bundle();
        extras.putString("folder_path",type.getStringValue());
        Intent intent = new Intent(getActivity(), FleetwoodDeletingMapsActivity.class);
        intent.putExtras(extras);
        startActivityForResult(intent, type.getCode());
    }

    public int getMapsCount() {
        // Counts the subdirectories of the worlds folder under the storage root through the folder
        // helper.
        return FleetwoodFoldersParseHelper.getAmountOfDirsInAFolder(PATH_TO_EXTERNAL_DIRECTORY + "/games/com.mojang/minecraftWorlds/");

    }

    public int getSkinsCount() {
        // Counts the PNG files in Download/Skins under the storage root through the folder helper.
        return FleetwoodFoldersParseHelper.getAmountOfPngFilesInAFolder(PATH_TO_EXTERNAL_DIRECTORY + "/Download/Skins/");
    }

    public int getAddonsAndTexturesCount() {
        // Passes the parent games folder, without a trailing slash; the helper decides which of
        // its contents count.
        return FleetwoodFoldersParseHelper.getAddonsAndTexturesCount(PATH_TO_EXTERNAL_DIRECTORY + "/games/com.mojang");
    }

    /**
     * Each update method sets the field before the view, so the click gate and the number shown
     * stay in step.
     */
    private void updateAddonsAndTexturesCount() {
        addonsAndTexturesCount = getAddonsAndTexturesCount();
        viewAddonsAndTextures.setCount(addonsAndTexturesCount);
    }

    private void updateSkinsCount() {
        skinsCount = getSkinsCount();
        viewSkins.setCount(skinsCount);
    }

    private void updateMapsCount() {
        mapsCount = getMapsCount();
        viewMaps.setCount(mapsCount);
    }


    @Override
    protected void fleetwood_refreshAfterBundle() {
        fleetwood_updateCounts();
    }

    @Override
    protected void onPopBackStack() {
        super.onPopBackStack();
        fleetwood_updateCounts();
    }

    @Override
    public void fleetwood_onActivityResult(int requestCode, int resultCode) {
        super.fleetwood_onActivityResult(requestCode, resultCode);
        switch (requestCode) {
            case FleetwoodDeletingMapsActivity.MAPS_CODE:
                updateMapsCount();
                break;
            case FleetwoodDeletingMapsActivity.ADDONS_AND_TEXTURES_CODE:
                updateAddonsAndTexturesCount();
                break;
            case FleetwoodDeletingMapsActivity.SKINS_CODE:
                updateSkinsCount();
                break;
        }
    }
}

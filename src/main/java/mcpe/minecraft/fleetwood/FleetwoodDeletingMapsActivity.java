/*
 * Lists the files of one kind found in external storage and lets the user delete them one at a
 * time. onCreate reads the "folder_path" extra into a MapsType, and a missing or unknown type
 * finishes the activity before any view is set up. The type picks which folder scan fills
 * mapsList, and that list goes to the adapter. A tap opens a confirm dialog. Confirming deletes at
 * once if write permission is held; otherwise it asks through Nammu, which calls deleteMap again
 * once permission is granted.
 */
package mcpe.minecraft.fleetwood;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import mcpe.minecraft.fleetwood.fleetwoodadapters.FleetwoodDeleteMapsAdapter;
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodFoldersParseHelper;
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodListHelper;
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodStringHelper;
import mcpe.minecraft.fleetwood.fleetwoodmodel.FleetwoodDeleteMapModel;
import mcpe.minecraft.fleetwood.fleetwoodutils.MapsUtils;

import pl.tajchert.nammu.Nammu;
import pl.tajchert.nammu.PermissionCallback;

public class FleetwoodDeletingMapsActivity extends AppCompatActivity {
    /**
     * The value stored under this key is matched against MapsType string values such as "Maps",
     * not read as a path.
     */
    public static final String BUNDLE_TYPE = "folder_path";
    /**
     * These codes are stored in the MapsType constants; NONE uses 0.
     */
    public static final int MAPS_CODE = 1;
    public static final int ADDONS_AND_TEXTURES_CODE = 2;
    public static final int SKINS_CODE = 3;
    /**
     * Read once when the activity object is built; each of the three scan folders is built on this
     * root.
     */
    private final String PATH_TO_EXTERNAL_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath();
    @BindView(R.id.toolbar)
    Toolbar toolbarView;
    @BindView(R.id.recycler_maps_list)
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Built in fleetwood_initAdapter; deleteMap calls notifyDataSetChanged on it after removing an
     * entry.
     */
    FleetwoodDeleteMapsAdapter deleteMapsAdapter = null;
    /**
     * Filled by fleetwood_updateMapsList and passed to the adapter; getMap and deleteMap read the
     * same reference.
     */
    List<FleetwoodDeleteMapModel> mapsList;
    /**
     * Starts as NONE, so an intent with no extras makes onCreate finish.
     */
    private MapsType mapsType = MapsType.NONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fleetwood_activity_deliting_maps);
        // Must run before anything touches toolbarView or recyclerView, which are null until
        // bound.
        ButterKnife.bind(this);
        parseIntent();
        // The early return keeps a closing activity from scanning folders or building views.
        if (mapsType == MapsType.NONE) {
            finish();
            return;
        }
        // The layout manager is set before fleetwood_initAdapter scans the folders and attaches
        // the adapter.
        fleetwood_initRecycler();
        fleetwood_initToolbar();
        fleetwood_initAdapter();
    }

    /**
     * Returns null when FleetwoodListHelper.hasItems rejects the list or the position is past the
     * end; for example, with 3 items, position 3 gives null.
     */
    private FleetwoodDeleteMapModel getMap(int position) {
        if (FleetwoodListHelper.hasItems(mapsList) && position < mapsList.size()) {
            return mapsList.get(position);
        }
        return null;
    }

    private void fleetwood_showToast(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private void fleetwood_updateMapsList() {
        // Cleared first, so a type that none of the branches match leaves no earlier list behind.
        mapsList = null;
        if (mapsType == MapsType.MAPS) {
            mapsList = FleetwoodFoldersParseHelper.getMapsFromFolder(PATH_TO_EXTERNAL_DIRECTORY + "/games/com.mojang/minecraftWorlds/");
        } else if (mapsType == MapsType.SKINS) {
            mapsList = FleetwoodFoldersParseHelper.getPngFilesFromFolder(PATH_TO_EXTERNAL_DIRECTORY + "/Download/Skins/");
        } else if (mapsType == MapsType.ADDONS_AND_TEXTURES) {
            mapsList = FleetwoodFoldersParseHelper.getTexturesAndAddons(PATH_TO_EXTERNAL_DIRECTORY + "/games/com.mojang");
        }
    }

    private void fleetwood_initAdapter() {
        fleetwood_updateMapsList();
        // A click can carry a position that no longer maps to an entry; getMap returns null for it
        // and a toast is shown instead of the dialog.
        deleteMapsAdapter = new FleetwoodDeleteMapsAdapter(mapsList, new FleetwoodDeleteMapsAdapter.OnClickListener() {
            @Override
            public void onClick(int position) {
                FleetwoodDeleteMapModel map = getMap(position);
                if (map == null) {
                    fleetwood_showToast(R.string.no_such_map_message);
                    return;
                }
                fleetwood_showAlertDialog(map, position);
            }
        });
        recyclerView.setAdapter(deleteMapsAdapter);
    }

    /**
     * The dialog keeps the model and position it was opened with; confirming deletes that entry,
     * and cancelling changes nothing.
     */
    private void fleetwood_showAlertDialog(final FleetwoodDeleteMapModel map, final int position) {
        final String message = getString(R.string.fleetwood_alert_delete_map, map.getName());
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.btn_title_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteMap(map, position);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.btn_title_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    public boolean fleetwood_isStoragePermissionGranted() {
        // Before Android 6.0 (API 23), storage permission is granted at install, so the check
        // returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * Deletes both the main and the secondary path, then has MapsUtils drop the entry from
     * mapsList and redraws the whole list. Without permission, nothing is deleted until
     * fleetwood_requestPermission gets a grant.
     */
    private void deleteMap(FleetwoodDeleteMapModel map, int position) {
        if (fleetwood_isStoragePermissionGranted()) {
            FleetwoodFoldersParseHelper.deleteFile(map.getMainPath());
            FleetwoodFoldersParseHelper.deleteFile(map.getSecondaryPath());
            MapsUtils.Companion.deleteMapFromList(mapsList, map, position);
            deleteMapsAdapter.notifyDataSetChanged();
        } else {
            fleetwood_requestPermission(map, position);
        }
    }

    /**
     * If permission is granted, deleteMap runs again with the same model and position. If it is
     * refused, the callback does nothing and the entry stays.
     */
    private void fleetwood_requestPermission(final FleetwoodDeleteMapModel map, final int position) {
        Nammu.askForPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
            @Override
            public void permissionGranted() {
                deleteMap(map, position);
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

    private void parseIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key yields "", which getTypeByValue turns into NONE.
            String type = bundle.getString(BUNDLE_TYPE, "");
            mapsType = MapsType.getTypeByValue(type);
        }
    }

    /**
     * The title is the type's string value, for example "Maps". If no action bar is available, the
     * toolbar is hidden.
     */
    private void fleetwood_initToolbar() {
        setSupportActionBar(toolbarView);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(mapsType.getStringValue());
        } else {
            toolbarView.setVisibility(View.GONE);
        }
    }

    private void fleetwood_initRecycler() {
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow acts like the back button, and the item is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each constant pairs a code with the string that works both as the intent value and as the
     * toolbar title.
     */
    public enum MapsType {
        MAPS(FleetwoodDeletingMapsActivity.MAPS_CODE, "Maps"),
        ADDONS_AND_TEXTURES(FleetwoodDeletingMapsActivity.ADDONS_AND_TEXTURES_CODE, "Addons&Textures"),
        SKINS(FleetwoodDeletingMapsActivity.SKINS_CODE, "Skins"),
        NONE(0, "");

        private final String stringValue;
        private final int code;

        MapsType(int code, String stringValue) {
            this.stringValue = stringValue;
            this.code = code;
        }

        public String getStringValue() {
            return stringValue;
        }

        public int getCode() {
            return code;
        }

        /**
         * Matching is exact and case-sensitive, so "maps" or an empty string gives NONE.
         */
        public static MapsType getTypeByValue(String type) {
            if (FleetwoodStringHelper.isNullOrEmpty(type)) {
                return NONE;
            }
            if (type.equals(MAPS.stringValue)) {
                return MAPS;
            } else if (type.equals(ADDONS_AND_TEXTURES.stringValue)) {
                return ADDONS_AND_TEXTURES;
            } else if (type.equals(SKINS.stringValue)) {
                return SKINS;
            }
            return NONE;
        }
    }
}

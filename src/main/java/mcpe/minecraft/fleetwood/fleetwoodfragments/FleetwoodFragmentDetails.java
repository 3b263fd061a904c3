/*
 * Shows one catalog item from the fragment arguments and installs it according to its type.
 * onCreateView binds the views and sets the cache directory. It then parses the arguments into map
 * and mapType, builds the addon downloader and fills the views; the cache path must be set before
 * parsing because the downloader is built from it. The download button dispatches on lock state
 * and type to a direct download, a choice dialog or a directory chooser whose result returns
 * through onSelectDirectory. Each download reports through the shared progress dialog and, on
 * success, opens a dialog activity when a specific package is installed. A promotion button cycles
 * through promotions fetched from the maps provider.
 */
package mcpe.minecraft.fleetwood.fleetwoodfragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.android.material.chip.ChipGroup;
import com.lfo.directorychooser.DirectoryChooserConfig;
import com.tapadoo.alerter.Alerter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import mcpe.minecraft.fleetwood.FleetwoodOpenAppDialogActivity;
import mcpe.minecraft.fleetwood.R;
import mcpe.minecraft.fleetwood.fleetwoodactivities.ShowSkinActivity;
import mcpe.minecraft.fleetwood.fleetwooddatamodel.FleetwoodMapModel;
import mcpe.minecraft.fleetwood.fleetwoodgson.FleetwoodGsonPromotion;
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodAddonDownloader;
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodCommonHelper;
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodEnums;
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodListHelper;
import mcpe.minecraft.fleetwood.fleetwoodnetwork.FleetwoodArchiveDownloader;
import mcpe.minecraft.fleetwood.fleetwoodnetwork.FleetwoodLoadingListener;
import mcpe.minecraft.fleetwood.fleetwoodsingletons.FleetwoodMapsProvider;
import mcpe.minecraft.fleetwood.fleetwoodutils.MapsUtils;
import mcpe.minecraft.fleetwood.fleetwoodutils.ViewsUtils;
import mcpe.minecraft.fleetwood.fleetwoodviews.FleetwoodImagesPager;

/**
 * Implements the chooser's listener so that a FleetwoodDirectoryChooserFragment shown with this
 * fragment as its target can hand back the chosen folder or a cancel.
 */
public class FleetwoodFragmentDetails extends FleetwoodBaseFragment implements FleetwoodDirectoryChooserFragment.OnFragmentInteractionListener {
    public static final String TAG = FleetwoodFragmentDetails.class.getSimpleName();

    public static final String MIME_TYPE_APP_ZIP = "application/zip";
    public static final String WEB_MARKET_URL = "https://play.google.com/store/apps/details?id=";
    /**
     * Static, so the promotion rotation position is shared by all instances of this screen; it
     * only grows and is reduced with a modulo when read.
     */
    private static int currentPromotionIndex = 0;

    public FleetwoodMapModel map;
    @BindView(R.id.scroll_view) ObservableScrollView scrollView;
    @BindView(R.id.btn_3d_preview) Button button3dPreview;
    @BindView(R.id.btn_promotion) Button buttonPromotion;
    @BindView(R.id.details_button_download) Button buttonDownload;
    @BindView(R.id.details_imageview) FleetwoodImagesPager imageView;
    @BindView(R.id.details_textview_category) TextView textviewCategory;
    @BindView(R.id.tags_group) ChipGroup tagsGroup;
    @BindView(R.id.details_textview_description) TextView textviewDescription;
    /**
     * Held weakly so the fragment does not keep the activity alive. It stays null when the
     * attached context does not implement NavigationListener, and the chip listener then does
     * nothing.
     */
    private WeakReference<FleetwoodBaseFragmentMapList.NavigationListener> weakNavigationInterface;
    /**
     * Opens the tag filter for the tapped chip, using the tag string from getTagFromChip.
     */
    private final View.OnClickListener chipClickListener = view -> {
        if (weakNavigationInterface == null) return;

        FleetwoodBaseFragmentMapList.NavigationListener listener = weakNavigationInterface.get();
        if (listener != null)
            listener.openTagFilter(getTagFromChip(view));
    };

    /**
     * Read once in the constructor; every install target path is built by appending one of the
     * path constants to it.
     */
    private final String PATH_TO_EXTERNAL_DIRECTORY;

    private List<FleetwoodGsonPromotion> promotionsList;
    /**
     * Set in onCreateView with a trailing separator, so cached archive file names can be appended
     * directly.
     */
    private String PATH_TO_CACHE_DIR;
    private FleetwoodMapModel.MapType mapType = FleetwoodMapModel.MapType.NONE;
    /**
     * Created once per view in initProgressDialog and passed to every downloader call in this
     * class.
     */
    ProgressDialog progress;
    private Disposable promotionsDisposable;
    private FleetwoodAddonDownloader addonDownloader;

    public static final String DEFAULT_PATH = "/games/com.mojang";
    public static final String MINECRAFT_FOLDER = "Minecraft Folder";
    public static final String MAPS_PATH = "/games/com.mojang/minecraftWorlds/";
    public static final String PICTURES_FOLDER = "/Download/Skins/";
    public static final String SKINS_DIRECTORY = "/minecraftpe";
    public static final String DIRECTORY_CHOOSER_FRAGMENT_TAG = "DirectoryChooserFragment";
    public static final String MAP_SKIN_NAME = "custom.png";
    public static final String BUNDLE_MAP = "map";

    public FleetwoodFragmentDetails() {
        PATH_TO_EXTERNAL_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    private String getTagFromChip(final View chip) {
        // Any tag that is not a String, including null, becomes an empty string rather than
        // failing the cast.
        return chip.getTag() instanceof String ? (String) chip.getTag() : "";
    }

    public static FleetwoodFragmentDetails newInstance() {
        return new FleetwoodFragmentDetails();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof FleetwoodBaseFragmentMapList.NavigationListener)
            weakNavigationInterface = new WeakReference<>(((FleetwoodBaseFragmentMapList.NavigationListener) context));
    }

    @Override
    protected void fleetwood_refreshAfterBundle() {
        updateView();
    }

    @OnClick(R.id.btn_promotion)
    void onPromotion() {
        // getPromotionUrl also advances the rotation, so each tap opens the promotion the button
        // was showing and then relabels the button with the next one.
        Uri uri = Uri.parse(getPromotionUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @OnClick(R.id.details_button_download)
    void onDownloadButtonClicked() {
        if (map == null) return;

        // A locked premium item goes to the container activity's unlock flow instead of
        // downloading; an unlocked or non-premium item is installed.
        if (map.isPremium() && map.isLocked())
            onUnlock();
        else
            onDownload();
    }

    @Override
    public void onSelectDirectory(String path) {
        // The chooser is dismissed first. Addons are installed into the chosen folder as a custom
        // path, and every other type goes through loadMap with that folder.
        dismissSelectDirectoryFragment();

        if (isAddon())
            loadAddon(path, true);
        else
            loadMap(path);
    }

    @Override
    public void onCancelChooser() {
        dismissSelectDirectoryFragment();
    }

    private void dismissSelectDirectoryFragment() {
        // Finds the chooser by the tag it was shown under in fleetwood_showChooseDirectoryDialog.
        FleetwoodDirectoryChooserFragment fragment = (FleetwoodDirectoryChooserFragment) getFragmentManager().findFragmentByTag(DIRECTORY_CHOOSER_FRAGMENT_TAG);
        fragment.dismiss();
    }

    private boolean isAddon() {
        return mapType == FleetwoodMapModel.MapType.ADDON;
    }

    private boolean isMap() {
        return mapType == FleetwoodMapModel.MapType.MAP;
    }

    private boolean isTexture() {
        return mapType == FleetwoodMapModel.MapType.TEXTURE;
    }

    private boolean isSkin() {
        return mapType == FleetwoodMapModel.MapType.SKIN;
    }

    @Override
    protected void fleetwood_parseBundle(final Bundle bundle) {
        super.fleetwood_parseBundle(bundle);
        map = (FleetwoodMapModel) bundle.getSerializable(BUNDLE_MAP);

        // Without a map in the arguments, a fixed model built here is used, so mapType and the
        // downloader below always have a map to read.
        if (map != null)
            Log.e("oncreateview", map.toString());
        else
            map = new FleetwoodMapModel("testmap", "http://images.example/testmap.jpg", "s", "error map", "error");

        mapType = map.getType();
        // Built here because it captures the current map and PATH_TO_CACHE_DIR, which is why
        // onCreateView sets the cache path before parsing the bundle.
        initDownloader();
    }

    private void initProgressDialog() {
        progress = new ProgressDialog(getActivity());
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Horizontal bar with a maximum of 100, so progress is expressed as a percentage.
        progress.setMax(100);
    }

    private void initScrollView() {
        scrollView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                int imageScrollY = scrollView.getCurrentScrollY();
                // Moves the image at half the scroll speed; integer division rounds down, so a
                // scroll of 101 pixels shifts the image by 50.
                imageView.setTranslationY(imageScrollY / 2);
            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {

            }
        });
    }

    private void fillViews() {
        // News items get no download button, and the 3D preview button is shown only for skins.
        if (map.getType().isNews()) buttonDownload.setVisibility(View.GONE);
        ViewsUtils.Companion.setViewVisibility(button3dPreview, map.getType() == FleetwoodMapModel.MapType.SKIN);
        textviewDescription.setText(map.getDescription());
        textviewCategory.setText(map.getName());
        // All tag chips share chipClickListener, so tapping one opens the tag filter for that
        // chip's tag.
        MapsUtils.Companion.updateTags(tagsGroup, map.getTagsList(), chipClickListener, R.style.Text_Default_Tags);
        imageView.update(map);
    }

    private void initDownloader() {
        addonDownloader = new FleetwoodAddonDownloader(getContext(), map, PATH_TO_CACHE_DIR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fleetwood_fragment_details, container, false);
        ButterKnife.bind(this, rootView);
        // Must be set before fleetwood_parseBundle, which builds the addon downloader from this
        // path.
        PATH_TO_CACHE_DIR = getActivity().getCacheDir().getAbsolutePath() + File.separator;
        fleetwood_parseBundle(getArguments());
        initScrollView();
        initProgressDialog();

        button3dPreview.setOnClickListener(view -> show3dPreview());
        // Asks for the storage permission up front; the returned value is not checked here.
        fleetwood_isStoragePermissionGranted();

        updateView();

        return rootView;
    }

    private void show3dPreview() {
        // Guards on type again because hiding the button is the only other check.
        if (map.getType() != FleetwoodMapModel.MapType.SKIN) return;

        open3dPreview(map.getMapUrl());
    }

    private void open3dPreview(String skinUrl) {
        if (getActivity() != null)
            startActivity(ShowSkinActivity.Companion.buildIntent(getActivity(), skinUrl));
    }

    private void updateView() {
        fillViews();
        // Scrolls back to the top so a newly shown item starts at its image.
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    public void fleetwood_setMapsProvider(FleetwoodMapsProvider fleetwood_mapsProvider) {
        // The provider may arrive after onStart, so promotions are also requested here;
        // requestPromotions ignores the call when a list is already loaded.
        super.fleetwood_setMapsProvider(fleetwood_mapsProvider);
        requestPromotions();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Covers the case where the provider was set before the fragment started.
        requestPromotions();
    }

    private void requestPromotions() {
        // Runs only with a provider and while no promotions are loaded yet. An earlier
        // subscription is disposed, and the new one is kept for disposal in onDestroyView.
        if (mapsProvider != null && !FleetwoodListHelper.hasItems(promotionsList)) {
            FleetwoodCommonHelper.fleetwood_unsubscribeDisposable(promotionsDisposable);
            promotionsDisposable = mapsProvider.getPromotionsObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(promotionsList -> {
                        // The lambda parameter shadows the field, so the result is stored through
                        // this.
                        this.promotionsList = promotionsList;

                        // The button is updated only while attached and with at least one
                        // promotion, since getCurrentPromotion takes a modulo by the list size.
                        if (getActivity() != null && !FleetwoodListHelper.isNullOrEmpty(this.promotionsList)) {
                            fleetwood_updatePromotionButton();
                        }
                    });
        }
    }

    private void fleetwood_updatePromotionButton() {
        FleetwoodGsonPromotion currentPromotion = getCurrentPromotion();
        buttonPromotion.setText(currentPromotion.getName());
    }

    private FleetwoodGsonPromotion getCurrentPromotion() {
        // The ever-growing index wraps with a modulo: with 3 promotions, an index of 4 picks the
        // second item. The list must be non-empty, or the modulo throws.
        return promotionsList.get(currentPromotionIndex % promotionsList.size());
    }

    private String getPromotionUrl() {
        // With no promotions loaded, the default promotion URL string is used and the rotation
        // does not advance.
        if (FleetwoodListHelper.isNullOrEmpty(promotionsList))
            return getString(R.string.fleetwood_url_default_promotion);

        FleetwoodGsonPromotion currentPromotion = getCurrentPromotion();

        // The current promotion is read before advancing, so the returned URL matches the label
        // the user tapped.
        fleetwood_moveToNextPromotion();

        // The promotion's application id is substituted into the URL string resource.
        return getString(R.string.fleetwood_url_promotion, currentPromotion.getApplication_id());
    }

    private void fleetwood_moveToNextPromotion() {
        ++currentPromotionIndex;
        fleetwood_updatePromotionButton();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops promotion delivery once the views are gone, so the subscriber never writes to a
        // destroyed button.
        FleetwoodCommonHelper.fleetwood_unsubscribeDisposable(promotionsDisposable);
    }

    private void fleetwood_show_alerter() {
        // The flag defaults to true, so the alert appears until it has been shown once; afterwards
        // the flag is written false synchronously with commit.
        if (getActivity().getSharedPreferences("rateprefs", Context.MODE_PRIVATE).getBoolean("fleetwood_alerter_shown", true)) {
            Alerter.create(getActivity())
                    .setTitle(getString(R.string.fleetwood_alerter_title))
                    .setTitleAppearance(R.style.AlertTextAppearance_Title)
                    .setTitleTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fleetwood_minecrafter.ttf"))
                    .setText(getString(R.string.fleetwood_alerter_text))
                    .setBackgroundColorRes(R.color.colorAlerter_background)
                    .setDuration(7000)
                    .enableSwipeToDismiss()
                    .show();

            SharedPreferences prefs = getActivity().getSharedPreferences("rateprefs", Context.MODE_PRIVATE);
            prefs.edit().putBoolean("fleetwood_alerter_shown", false).commit();
        }
    }

    /**
     * Returns true when writing external storage is allowed now. On API 23 and above without the
     * grant, it starts a runtime request with request code 1 and returns false at once, without
     * waiting for the answer.
     */
    public boolean fleetwood_isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            } else {

                Log.v(TAG, "Permission is revoked");
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted");
            return true;
        }
    }

    private void onUnlock() {
        // Does nothing when no container activity is attached.
        if (containerActivity != null)
            containerActivity.unlock(map);
    }


    /**
     * Type checks run in this order, so the skin-pack download file type is tested before the
     * texture and skin types. An item of any other type falls through to the directory chooser at
     * the default folder.
     */
    private void onDownload() {
        if (isMap())
            onMapDownloadClicked();
        else if (isAddon())
            displayAlertDialog_Addon(this);
        else if (map.getDownloadFileType() == FleetwoodEnums.DownloadFileType.SKINPACKS)
            loadSkinPack();
        else if (isTexture())
            fleetwood_displayDialogResourcesNew(this);
        else if (isSkin())
            fleetwood_displayAlertDialog_Skin();
        else
            fleetwood_showChooseDirectoryDialog(this, DEFAULT_PATH);
    }

    /**
     * Opens the folder picker at external storage plus subPath and offers a new folder named
     * MINECRAFT_FOLDER, with the given fragment set as the chooser's target.
     */
    private void fleetwood_showChooseDirectoryDialog(final Fragment fragment, String subPath) {
        final DirectoryChooserConfig chooserConfig = new DirectoryChooserConfig();
        chooserConfig.newDirectoryName = MINECRAFT_FOLDER;
        chooserConfig.initialDirectory = PATH_TO_EXTERNAL_DIRECTORY + subPath;
        chooserConfig.allowNewDirectoryNameModification = true;
        FleetwoodDirectoryChooserFragment directoryChooserFragment = FleetwoodDirectoryChooserFragment.newInstance(chooserConfig);

        directoryChooserFragment.setTargetFragment(fragment, 0);
        directoryChooserFragment.show(getFragmentManager(), DIRECTORY_CHOOSER_FRAGMENT_TAG);
    }

    /**
     * Used by the addon and skin flows. Both buttons share the install-folder title and message,
     * and each forwards to the matching DialogListener method.
     */
    private void fleetwood_showTwoButtonsInstallDialog(int positiveButtonText, int negativeButtonText, DialogListener listener) {
        String title = getString(R.string.fleetwood_choosing_install_folder_title);
        String message = getString(R.string.fleetwood_choosing_install_folder_message);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onPositiveButton();
            }
        });

        builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onNegativeButton();
            }
        });

        builder.show();
    }

    /**
     * Single-button variant, so the listener's onNegativeButton is never called from here.
     */
    private void fleetwood_showOneButtonInstallDialog(int positiveButtonText, DialogListener listener) {
        String title = getString(R.string.fleetwood_choosing_install_folder_title);
        String message = getString(R.string.fleetwood_choosing_install_folder_message);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onPositiveButton();
            }
        });

        builder.show();
    }

    private void onMapDownloadClicked() {
        // Maps skip any dialog and install straight into the worlds folder under external storage.
        loadMap(PATH_TO_EXTERNAL_DIRECTORY + MAPS_PATH);
    }

    private void displayAlertDialog_Addon(final Fragment fragment) {
        // The positive button installs into the default folder as a non-custom path. The negative
        // one opens the chooser at the worlds folder, and the chosen folder returns through
        // onSelectDirectory as a custom path.
        fleetwood_showTwoButtonsInstallDialog(R.string.fleetwood_choosing_install_folder_button,
                R.string.fleetwood_choosing_install_custom_map_button,
                new DialogListener() {
                    @Override
                    public void onPositiveButton() {
                        loadAddon(PATH_TO_EXTERNAL_DIRECTORY + DEFAULT_PATH, false);
                    }

                    @Override
                    public void onNegativeButton() {
                        fleetwood_showChooseDirectoryDialog(fragment, MAPS_PATH);
                    }
                });
    }

    private void fleetwood_displayAlertDialog_Skin() {
        final String skinUrl = map.getMapUrl();
        final String name = map.getName();

        // The positive button saves the skin as its item name plus .png in the Download/Skins
        // folder; the negative one saves it as custom.png in the minecraftpe folder under the
        // default path.
        fleetwood_showTwoButtonsInstallDialog(R.string.fleetwood_choosing_install_folder_pictures,
                R.string.fleetwood_choosing_install_folder_skins,
                new DialogListener() {
                    @Override
                    public void onPositiveButton() {
                        loadSkin(name + ".png", PATH_TO_EXTERNAL_DIRECTORY + PICTURES_FOLDER, skinUrl);
                    }

                    @Override
                    public void onNegativeButton() {
                        loadSkin(MAP_SKIN_NAME, PATH_TO_EXTERNAL_DIRECTORY + DEFAULT_PATH + SKINS_DIRECTORY, skinUrl);
                    }
                });
    }

    private void fleetwood_displayDialogResourcesNew(final Fragment fragment) {
        // Textures install only into the resource packs folder, so the negative callback is left
        // empty.
        fleetwood_showOneButtonInstallDialog(R.string.fleetwood_choosing_install_folder_button, new DialogListener() {
            @Override
            public void onPositiveButton() {
                loadResource();
            }

            @Override
            public void onNegativeButton() {

            }
        });
    }

    /**
     * Downloads the item into path, first from the main URL and, if that fails, from the backup
     * URL. Each attempt caches its archive under a file name guessed from its own URL.
     */
    private void loadMap(final String path) {
        final String mapUrl = map.getMapUrl();
        final String zipBackupUrl = map.getMapUrlBackup();
        final String name = map.getName();

        // Used for the backup attempt, which ends the chain: a second failure only shows the error
        // toast.
        FleetwoodLoadingListener listenerBackupLink = new FleetwoodLoadingListener() {

            @Override
            public void loadingFinished() {
                fleetwood_openAppFromActivity();
            }

            @Override
            public void onFailure() {
                fleetwood_showToast(R.string.fleetwood_toast_error_map_download);
            }
        };

        FleetwoodLoadingListener downloadListener = new FleetwoodLoadingListener() {

            @Override
            public void loadingFinished() {
                fleetwood_openAppFromActivity();
            }

            @Override
            public void onFailure() {
                // A detached fragment has no context for a retry, so the failure is dropped.
                if (getActivity() == null) return;

                // The else belongs to the inner isEmpty check, so the toast is shown only for an
                // empty backup URL, while a null backup URL ends the failure with no message.
                if (zipBackupUrl != null)
                    if (!zipBackupUrl.isEmpty()) {
                        FleetwoodArchiveDownloader archiveDownloader = new FleetwoodArchiveDownloader();
                        // guessFileName takes the last URL path segment, so a backup URL ending in
                        // /files/world.zip is cached as world.zip inside the cache directory.
                        archiveDownloader.downloadMap(path, getContext(), name, zipBackupUrl, mapType, progress, listenerBackupLink,
                                PATH_TO_CACHE_DIR + URLUtil.guessFileName(zipBackupUrl, null, MIME_TYPE_APP_ZIP));
                    } else
                        fleetwood_showToast(R.string.fleetwood_toast_error_map_download);
            }
        };

        FleetwoodArchiveDownloader archiveDownloader = new FleetwoodArchiveDownloader();
        // The first attempt starts here; the listeners above decide what follows.
        archiveDownloader.downloadMap(path, getContext(), name, mapUrl, mapType, progress, downloadListener,
                PATH_TO_CACHE_DIR + URLUtil.guessFileName(mapUrl, null, MIME_TYPE_APP_ZIP));

    }

    private void loadAddon(final String path, boolean isCustomPath) {
        // isCustomPath is true only for a folder picked in the chooser; both outcomes report back
        // on this listener.
        addonDownloader.fleetwood_downloadAddon(path, isCustomPath, progress, new FleetwoodAddonDownloader.OnResultListener() {
            @Override
            public void onSuccess() {
                fleetwood_openAppFromActivity();
            }

            @Override
            public void onFailure() {
                fleetwood_showToast(R.string.fleetwood_toast_error_map_download);
            }
        });
    }

    /**
     * Downloads one skin image from skinUrl into pathSkin under nameSkin, sharing the progress
     * dialog and result handling of the other downloads.
     */
    public void loadSkin(String nameSkin, String pathSkin, String skinUrl) {
        addonDownloader.fleetwood_downloadSkin(pathSkin, nameSkin, skinUrl, progress, new FleetwoodAddonDownloader.OnResultListener() {
            @Override
            public void onSuccess() {
                fleetwood_openAppFromActivity();
            }

            @Override
            public void onFailure() {
                fleetwood_showToast(R.string.fleetwood_toast_error_map_download);
            }
        });
    }

    private void loadSkinPack() {
        // Skin packs and resource packs follow the same download path and differ only in the
        // subfolder under the default folder.
        loadResource("/skin_packs/");
    }

    private void loadResource() {
        loadResource("/resource_packs/");
    }

    /**
     * Same main-then-backup chain as loadMap, but the target is always external storage plus
     * DEFAULT_PATH plus the given subfolder, for example
     * <external>/games/com.mojang/resource_packs/.
     */
    private void loadResource(final String path) {
        final String mapUrl = map.getMapUrl();
        final String zipBackupUrl = map.getMapUrlBackup();
        final String name = map.getName();

        FleetwoodLoadingListener listenerBackupLink = new FleetwoodLoadingListener() {

            @Override
            public void loadingFinished() {
                fleetwood_openAppFromActivity();
            }

            @Override
            public void onFailure() {
                fleetwood_showToast(R.string.fleetwood_toast_error_map_download);
            }
        };

        FleetwoodLoadingListener downloadListener = new FleetwoodLoadingListener() {

            @Override
            public void loadingFinished() {
                fleetwood_openAppFromActivity();
            }

            @Override
            public void onFailure() {
                if (getActivity() == null) return;

                // As in loadMap, only an empty backup URL shows the toast; a null one ends
                // silently.
                if (zipBackupUrl != null)
                    if (!zipBackupUrl.isEmpty()) {
                        FleetwoodArchiveDownloader archiveDownloader = new FleetwoodArchiveDownloader();
                        archiveDownloader.downloadMap(PATH_TO_EXTERNAL_DIRECTORY + DEFAULT_PATH + path, getContext(), name, zipBackupUrl, mapType, progress, listenerBackupLink,
                                PATH_TO_CACHE_DIR + URLUtil.guessFileName(zipBackupUrl, null, MIME_TYPE_APP_ZIP));
                    } else
                        fleetwood_showToast(R.string.fleetwood_toast_error_map_download);
            }
        };

        FleetwoodArchiveDownloader archiveDownloader = new FleetwoodArchiveDownloader();
        archiveDownloader.downloadMap(PATH_TO_EXTERNAL_DIRECTORY + DEFAULT_PATH + path, getContext(), name, mapUrl, mapType, progress, downloadListener,
                PATH_TO_CACHE_DIR + URLUtil.guessFileName(mapUrl, null, MIME_TYPE_APP_ZIP));
    }

    private void fleetwood_openAppFromActivity() {
        // Download callbacks can arrive after the user has left, so nothing opens once the
        // activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) return;

        // The dialog activity opens only when fleetwood_canAccessMCPE returns true; otherwise a
        // finished download shows nothing.
        if (fleetwood_canAccessMCPE()) {
            startActivity(new Intent(getActivity(), FleetwoodOpenAppDialogActivity.class));
        }
    }

    public boolean fleetwood_canAccessMCPE() {
        try {
            PackageManager pm = getActivity().getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(getString(R.string.fleetwood_minecraft_id), 0);
            // True when the package's source path equals its public source path, ignoring case. A
            // package that is not installed throws NameNotFoundException and yields false.
            return ai.sourceDir.equalsIgnoreCase(ai.publicSourceDir);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    private void fleetwood_showToast(int resid) {
        // Skipped when detached, since the toast needs the activity as its context.
        if (getActivity() == null) return;

        Toast.makeText(getActivity(), resid, Toast.LENGTH_LONG).show();
    }

    /**
     * Button callbacks for the install dialogs; the one-button dialog only ever calls
     * onPositiveButton.
     */
    private interface DialogListener {
        void onPositiveButton();

        void onNegativeButton();
    }
}

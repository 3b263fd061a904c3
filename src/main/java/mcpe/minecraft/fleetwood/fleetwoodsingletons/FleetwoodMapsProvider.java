/*
 * Keeps one replaying stream of map lists for each download type and fills it from the local
 * database, downloading a JSON feed when the stored data is empty or stale. The data path runs
 * refresh, then loadMap, then saveMapsToDatabase, then readMapsFromDatabase, then the type's
 * subject. fieldsHashMap holds each type's URL, subject and the loading and didLoad flags that
 * every step shares. Database work runs on the io scheduler, and its results come back on the main
 * thread. Promotions come from a separate downloader and are requested until one load succeeds.
 */
package mcpe.minecraft.fleetwood.fleetwoodsingletons;

import android.app.Application;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mcpe.minecraft.fleetwood.fleetwooddatabase.FleetwoodDatabaseHelper;
import mcpe.minecraft.fleetwood.fleetwooddatamodel.FleetwoodMapModel;
import mcpe.minecraft.fleetwood.fleetwoodgson.FleetwoodGsonPromotion;
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodCommonHelper;
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodEnums;
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodJsonParseHelper;
import mcpe.minecraft.fleetwood.fleetwoodmodel.Progress;
import mcpe.minecraft.fleetwood.fleetwoodnetwork.FleetwoodPromotionsDownloader;
import mcpe.minecraft.fleetwood.view_models.ViewModelSearchImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FleetwoodMapsProvider {
  private static final String TAG = FleetwoodMapsProvider.class.getSimpleName();
  /**
   * One shared instance made lazily by instance(); the first Application passed to it is the one
   * that sets it up.
   */
  private static FleetwoodMapsProvider instance;
  private FleetwoodDatabaseHelper databaseHelper;
  private FleetwoodLoadingSharedPrefs loadingPrefs;
  /**
   * The BehaviorSubjects replay the latest list, so a late subscriber gets the current maps at
   * once without a new query.
   */
  private BehaviorSubject<List<FleetwoodMapModel>> subjectAllMaps = BehaviorSubject.create();
  private BehaviorSubject<List<FleetwoodMapModel>> subjectTop10Maps = BehaviorSubject.create();
  private BehaviorSubject<List<FleetwoodMapModel>> subjectAddons = BehaviorSubject.create();
  private BehaviorSubject<List<FleetwoodMapModel>> subjectUiAddons = BehaviorSubject.create();
  private BehaviorSubject<List<FleetwoodMapModel>> subjectSkins = BehaviorSubject.create();
  private BehaviorSubject<List<FleetwoodMapModel>> subjectSkinPacks = BehaviorSubject.create();
  private BehaviorSubject<List<FleetwoodMapModel>> subjectTextures = BehaviorSubject.create();
  private BehaviorSubject<List<FleetwoodMapModel>> subjectShaders = BehaviorSubject.create();
  private BehaviorSubject<List<FleetwoodMapModel>> subjectRussianMap = BehaviorSubject.create();
  private BehaviorSubject<List<FleetwoodMapModel>> subjectExclusive = BehaviorSubject.create();
  private BehaviorSubject<List<FleetwoodGsonPromotion>> subjectPromotions = BehaviorSubject.create();
  /**
   * A PublishSubject, so database error messages reach only the subscribers present when they are
   * emitted.
   */
  private PublishSubject<String> subjectErrors = PublishSubject.create();
  private FleetwoodPromotionsDownloader promotionsDownloader;
  /**
   * Set only by a successful promotions download, so a failed one leaves it false and the next
   * getPromotionsObservable asks again.
   */
  private boolean hasLoadedPromotions = false;

  /**
   * Holds the subscriptions of background database jobs; unsubscribeBag swaps in a fresh bag.
   */
  private CompositeDisposable disposeBag = new CompositeDisposable();

  private HashMap<FleetwoodEnums.DownloadFileType, DownloadTypeFields> fieldsHashMap;

  /**
   * Get DownloadTypeFields class by DownloadFileType enum
   */
  private DownloadTypeFields getFields(FleetwoodEnums.DownloadFileType type) {
    return fieldsHashMap.get(type);
  }

  /**
   * Cap passed to each per-type text query: a search over three types asks for up to 5 rows from
   * each.
   */
  private static final int SEARCH_LIMIT_PER_TYPE = 5;

  public Single<List<FleetwoodMapModel>> readCustomKeyMapsFromDatabase(String customKey) {
    // Lazy: the query runs only when the Single is subscribed, on the io scheduler, and the result
    // is delivered on the main thread.
    return Single.fromCallable(() -> databaseHelper.loadCustomKeyMaps(customKey))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  public void unsubscribeBag() {
    FleetwoodCommonHelper.fleetwood_unsubscribeBag(disposeBag);
    // A new bag replaces the old one, so background jobs started later are added to a container
    // the helper has not handled.
    disposeBag = new CompositeDisposable();
  }

  /**
   * Return maps that satisfy both filter and search by text
   */
  public List<FleetwoodMapModel> getMapsByFilter(ViewModelSearchImpl.SearchValues searchValues) {
    List<FleetwoodMapModel> results = new ArrayList<>();

    // A search with nothing selected returns an empty list without touching the database.
    if (searchValues.isEmpty()) {
      return results;
    }

    // The trimmed text only picks the branch, so whitespace-only input counts as no text.
    String searchText = searchValues.getSearchText().trim();

    for (FleetwoodEnums.DownloadFileType type : searchValues.getCompleteFilteredTypesList()) {
      // Without text, each type is loaded whole through the tag filter; with text, the untrimmed
      // search text and the limit go to the query. Results are appended in the order of the type
      // list.
      if (searchText.isEmpty()) {
        results.addAll(
            databaseHelper.loadMapsFilteredByCursor(type, searchValues.getSelectedTagsList()));
      } else {
        results.addAll(databaseHelper.loadMapsFiltered(type, searchValues.getSearchText(),
            SEARCH_LIMIT_PER_TYPE, searchValues.getSelectedTagsList()));
      }
    }

    return results;
  }

  public FleetwoodMapsProvider(Application application) {
    // The field-initialised subjects already exist here, so the map built below refers to live
    // subjects.
    loadingPrefs = FleetwoodLoadingSharedPrefs.getInstance(application);
    databaseHelper = FleetwoodDatabaseHelper.shared(application.getApplicationContext());

    promotionsDownloader =
        new FleetwoodPromotionsDownloader(new FleetwoodPromotionsDownloader.ResultListener() {
          @Override public void onSuccess(List<FleetwoodGsonPromotion> promotions) {
            hasLoadedPromotions = true;
            subjectPromotions.onNext(promotions);
          }

          @Override public void onFailure() {
          }
        }, application.getApplicationContext());

    // Must come before fleetwood_initLoad, which reads fieldsHashMap through getFields.
    fleetwood_initFieldsMap(application);

    /* load & update all maps from fleetwooddatabase */
    fleetwood_initLoad(FleetwoodEnums.DownloadFileType.MAPS);
  }

  /**
   * Creates hashmap where key is type (maps, addons, etc) and value is class with url, subject & load state
   */
  private void fleetwood_initFieldsMap(Application application) {
    // Built once per provider. Each entry shares its subject with getSubjectByType, so both paths
    // publish to the same stream.
    fieldsHashMap = new HashMap<>();

    fieldsHashMap.put(FleetwoodEnums.DownloadFileType.MAPS,
        new DownloadTypeFields(FleetwoodEnums.DownloadFileType.MAPS.getFullUrl(application),
            subjectAllMaps));
    fieldsHashMap.put(FleetwoodEnums.DownloadFileType.MAPS_TOP10,
        new DownloadTypeFields(FleetwoodEnums.DownloadFileType.MAPS_TOP10.getFullUrl(application),
            subjectTop10Maps));
    fieldsHashMap.put(FleetwoodEnums.DownloadFileType.ADDONS,
        new DownloadTypeFields(FleetwoodEnums.DownloadFileType.ADDONS.getFullUrl(application),
            subjectAddons));
    fieldsHashMap.put(FleetwoodEnums.DownloadFileType.ADDONS_UI,
        new DownloadTypeFields(FleetwoodEnums.DownloadFileType.ADDONS_UI.getFullUrl(application),
            subjectUiAddons));
    fieldsHashMap.put(FleetwoodEnums.DownloadFileType.TEXTURES,
        new DownloadTypeFields(FleetwoodEnums.DownloadFileType.TEXTURES.getFullUrl(application),
            subjectTextures));
    fieldsHashMap.put(FleetwoodEnums.DownloadFileType.SHADERS,
        new DownloadTypeFields(FleetwoodEnums.DownloadFileType.SHADERS.getFullUrl(application),
            subjectShaders));
    fieldsHashMap.put(FleetwoodEnums.DownloadFileType.SKINS,
        new DownloadTypeFields(FleetwoodEnums.DownloadFileType.SKINS.getFullUrl(application),
            subjectSkins));
    fieldsHashMap.put(FleetwoodEnums.DownloadFileType.SKINPACKS,
        new DownloadTypeFields(FleetwoodEnums.DownloadFileType.SKINPACKS.getFullUrl(application),
            subjectSkinPacks));
    fieldsHashMap.put(FleetwoodEnums.DownloadFileType.RUSSIAN,
        new DownloadTypeFields(FleetwoodEnums.DownloadFileType.RUSSIAN.getFullUrl(application),
            subjectRussianMap));
    fieldsHashMap.put(FleetwoodEnums.DownloadFileType.EXCLUSIVE,
        new DownloadTypeFields(FleetwoodEnums.DownloadFileType.EXCLUSIVE.getFullUrl(application),
            subjectExclusive));
  }

  private void refreshPromotions() {
    // Once promotions have loaded, later calls rely on the BehaviorSubject replaying the stored
    // list.
    if (!hasLoadedPromotions) {
      promotionsDownloader.fleetwood_loadPromotions();
    }
  }

  /**
   * Method called at first time when user open specific map type list;
   * Load from network if database is empty
   * If updating needed loading too
   */
  private void fleetwood_initLoad(FleetwoodEnums.DownloadFileType type) {
    DownloadTypeFields fields = getFields(type);

    // didLoad makes this run once per type, however often getMapsObservable is called.
    if (!fields.didLoad) {
      // The read is asynchronous, so a refresh for staleness starts first and sets loading. If the
      // read then finds nothing, its own refresh returns early because loading is still set.
      readMapsFromDatabase(type);
      if (isTimeToUpdate(type)) {
        refresh(type, null, null);
      }
      fields.didLoad = true;
    }
  }

  /**
   * Return observable allows to subscribe & get map list by specific type
   * Maps are broadcasted by Behavior subject so recreation or filtering new subscriber not needed
   * Load maps from fleetwooddatabase and/or start loading and decoding maps
   */
  public Observable<List<FleetwoodMapModel>> getMapsObservable(FleetwoodEnums.DownloadFileType type) {
    // The first request for a type sets off the database read and perhaps a download, and the
    // subject shows the list when it arrives.
    fleetwood_initLoad(type);
    // Subscribers get their lists on the computation scheduler, not on the main thread.
    return getFields(type).subject.observeOn(Schedulers.computation());
  }

  public Observable<List<FleetwoodGsonPromotion>> getPromotionsObservable() {
    refreshPromotions();
    return subjectPromotions.observeOn(Schedulers.computation());
  }

  /**
   * Return true if from last check has passed > 7 days
   */
  private boolean isTimeToUpdate(FleetwoodEnums.DownloadFileType type) {
    // 1000 * 3600 * 24 * 7 = 604,800,000 ms, which still fits in an int before it is widened to
    // long.
    long LAST_CALL_THRESH = 1000 * 3600 * 24 * 7; //7 days
    // Example: a last request 8 days ago gives 691,200,000 ms, which is over the limit, so this
    // returns true.
    return System.currentTimeMillis() - loadingPrefs.getLastRequestTime(type.name())
        > LAST_CALL_THRESH;
  }

  public static FleetwoodMapsProvider instance(Application application) {
    // Not synchronised; later calls ignore their argument and return the instance made first.
    if (instance == null) instance = new FleetwoodMapsProvider(application);

    return instance;
  }

  private AsyncHttpClient loadMap(String url, FleetwoodMapModel.MapType type, MapsDownloadListener listener) {
    // Each call makes its own client, so downloads for different types run independently.
    AsyncHttpClient client = new AsyncHttpClient();
    client.get(url, new JsonHttpResponseHandler() {

      @Override public void onProgress(long bytesWritten, long totalSize) {
        listener.onProgress(bytesWritten, totalSize);
        super.onProgress(bytesWritten, totalSize);
      }

      // Each array element is parsed on its own, and elements that parse to null are left out of
      // the list.
      @Override public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        ArrayList<FleetwoodMapModel> array = new ArrayList<>();
        for (int i = 0; i < response.length(); i++) {
          try {
            JSONObject jsMap = response.getJSONObject(i);
            FleetwoodMapModel map = FleetwoodJsonParseHelper.parseMap(jsMap, type);
            if (map != null) array.add(map);
          } catch (JSONException e) {
            listener.onFailure();
            e.printStackTrace();
          }
        }
        listener.loadingFinished(array);
        super.onSuccess(statusCode, headers, response);
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        listener.onFailure();
      }

      // A failure without a JSON array body (no server, an error page, a broken feed) arrives here.
      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        listener.onFailure();
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        listener.onFailure();
      }
    });

    return client;
  }

  /**
   * Starts downloading maps of the given type unless they are already loading
   */
  public void refresh(final FleetwoodEnums.DownloadFileType type, PublishSubject<String> loadCompleteListener,
      PublishSubject<Progress> progressListener) {

    DownloadTypeFields fields = getFields(type);

    if (fields.loading) return;

    fields.loading = true;

    // The loading flag set just above blocks a second download of this type until one of the
    // callbacks below clears it.
    fields.loadingClient = loadMap(fields.url, type.getMapType(), new MapsDownloadListener() {
      @Override public void onProgress(long downloaded, long total) {
        // Progress is optional; a null listener simply gets no updates.
        if (progressListener != null) progressListener.onNext(new Progress(downloaded, total));
      }

      @Override public void loadingFinished(ArrayList<FleetwoodMapModel> fleetwoodMapModels) {
        // The save runs in the background, and its re-read republishes the list once the rows are
        // stored.
        saveMapsToDatabase(fleetwoodMapModels, type);
        fields.loading = false;
        // The optional completion listener tells outcomes apart only by the strings "Finish" and
        // "Error".
        if (loadCompleteListener != null) loadCompleteListener.onNext("Finish");
      }

      @Override public void onFailure() {
        Log.w(TAG, "Couldn't load ");
        fields.loading = false;
        if (loadCompleteListener != null) loadCompleteListener.onNext("Error");
      }
    });
  }


  private BehaviorSubject<List<FleetwoodMapModel>> getSubjectByType(FleetwoodEnums.DownloadFileType type) {
    // Matches the subjects registered in fleetwood_initFieldsMap; a type not listed here gives
    // null.
    switch (type) {
      case MAPS:
        return subjectAllMaps;
      case MAPS_TOP10:
        return subjectTop10Maps;
      case ADDONS:
        return subjectAddons;
      case ADDONS_UI:
        return subjectUiAddons;
      case SKINS:
        return subjectSkins;
      case SKINPACKS:
        return subjectSkinPacks;
      case TEXTURES:
        return subjectTextures;
      case SHADERS:
        return subjectShaders;
      case RUSSIAN:
        return subjectRussianMap;
      case EXCLUSIVE:
        return subjectExclusive;
    }
    return null;
  }

  /**
   * Save maps to fleetwooddatabase in background thread;
   * After finish will call readMapsFromDatabase if anything was saved, on error reports to subjectErrors
   */
  private void saveMapsToDatabase(ArrayList<FleetwoodMapModel> maps, FleetwoodEnums.DownloadFileType type) {
    disposeBag.add(Observable.fromCallable(() -> databaseHelper.saveMaps(maps, type.getGatewayClass()))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(insertedCount -> {
              // The list is re-read only when rows were inserted, so a download that adds nothing
              // does not start another read and refresh.
              if (insertedCount > 0) readMapsFromDatabase(type);
              // The 7-day timer restarts after any save that succeeds, even one that inserts
              // nothing.
              loadingPrefs.updateLastRequestTime(type.name());
            }
            , e -> {
              e.printStackTrace();
              subjectErrors.onNext("Couldn't write maps to fleetwooddatabase");
            }));
  }

  /**
   * Read all maps from fleetwooddatabase in background thread and publish them,
   * refresh from network if nothing is stored; on error reports to subjectErrors
   */
  private void readMapsFromDatabase(FleetwoodEnums.DownloadFileType type) {
    disposeBag.add(Observable.fromCallable(() -> databaseHelper.loadMaps(type))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(maps -> {
              // An empty table starts a download. After a fresh install, MAPS goes from read, to
              // download, to save, to a re-read that finally publishes.
              if (maps.size() == 0) {
                refresh(type, null, null);
              } else {
                // Publishes to the type's subject, so every current and later subscriber sees the
                // new list.
                getSubjectByType(type).onNext(maps);
              }
            }
            , e -> {
              e.printStackTrace();
              subjectErrors.onNext("Couldn't read maps from fleetwooddatabase");
            }));
  }

  /**
   * Unlocks the map with the key or map id of the specified map
   * then update map lists
   */
  public void unlockMap(FleetwoodMapModel map) {
    disposeBag.add(Observable.fromCallable(() -> databaseHelper.unlockMap(map))
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(hasUpdated -> {
              if (hasUpdated) {
                // Custom-key maps are not kept in the per-type lists, so only regular maps make
                // that type's list republish.
                if (!map.isCustomKey()) {
                  readMapsFromDatabase(map.getDownloadFileType());
                }
              }
            }
            , e -> Log.w(TAG, e)));
  }

  /**
   * Returns subject with list of maps from specified url;
   * Is used for custom keys maps;
   */
  public BehaviorSubject<List<FleetwoodMapModel>> getCustomUrlMapsSubject(String url, FleetwoodMapModel.MapType type) {
    // A new subject for each call, held by no field and with no loading guard, so repeated calls
    // download again.
    final BehaviorSubject<List<FleetwoodMapModel>> mapsSubject = BehaviorSubject.create();

    loadMap(url, type, new MapsDownloadListener() {
      @Override public void onProgress(long downloaded, long total) {

      }

      @Override public void loadingFinished(ArrayList<FleetwoodMapModel> fleetwoodMapModels) {
        mapsSubject.onNext(fleetwoodMapModels);
      }

      @Override public void onFailure() {
        // A failure emits an empty list instead of an error, so subscribers always receive a list.
        mapsSubject.onNext(new ArrayList<FleetwoodMapModel>());
      }
    });

    return mapsSubject;
  }

  public void saveCustomKeysMaps(List<FleetwoodMapModel> maps, String customKey) {
    // Runs on the calling thread, unlike the other database calls here, which go through
    // Schedulers.io().
    databaseHelper.saveCustomKeyMaps(maps, customKey);
  }

  /**
   * Callbacks from loadMap: progress while bytes arrive, then the parsed maps or a failure.
   */
  public interface MapsDownloadListener {
    void onProgress(long downloaded, long total);

    void loadingFinished(ArrayList<FleetwoodMapModel> fleetwoodMapModels);

    void onFailure();
  }

  /**
   * Class which is a pair of url, subject and load state Boolean,
   * is used to store all this values for each mapType in Map collection
   */
  private class DownloadTypeFields {
    public DownloadTypeFields(String url, BehaviorSubject<List<FleetwoodMapModel>> subject) {
      this.url = url;
      this.subject = subject;
    }

    String url;
    BehaviorSubject<List<FleetwoodMapModel>> subject;
    /**
     * True only while refresh has a download running for this type.
     */
    Boolean loading = false;
    /**
     * Set after the first fleetwood_initLoad, so each type's first database load is started only
     * once.
     */
    Boolean didLoad = false;
    AsyncHttpClient loadingClient;
  }
}

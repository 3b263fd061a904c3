/*
 * Holds one downloadable item, which can be a map, addon, texture, skin or news entry. It can be
 * built from named arguments, nullable strings, a database entry or a banner. The database
 * constructor undoes FleetwoodSqlMap's encoding: images come from its split list, and tags and
 * versions are parsed from JSON into sets. The download type is stored as a resource id and turned
 * back into the enum by getDownloadFileType. The model is Serializable, and its ordering separates
 * only free items from premium ones.
 */
package mcpe.minecraft.fleetwood.fleetwooddatamodel

import java.io.Serializable
import mcpe.minecraft.fleetwood.R
import mcpe.minecraft.fleetwood.fleetwooddatabase.entities.FleetwoodSqlMap
import mcpe.minecraft.fleetwood.fleetwoodgson.FleetwoodGsonBanner
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodEnums
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodStringHelper
import mcpe.minecraft.fleetwood.fleetwoodutils.MapsUtils

/**
 * Every parameter has a default, so the secondary constructors name only what they have. Lists
 * left unset are empty, and locked starts true.
 */
class FleetwoodMapModel(
  val name: String = "",
  val img: String = "",
  val imagesList: List<String> = listOf(),
  val tagsList: Set<String> = setOf(),
  val versionsList: Set<String> = setOf(),
  val type: MapType = MapType.NONE,
  val customKey: String = "",
  val mapUrl: String = "",
  val mapUrlBackup: String = "",
  val category: String = "",
  val map_data: String = "",
  val description: String = "",
  val description_ru: String = "",
  var premium: Boolean = false,
  var cached: Boolean = false,
  var locked: Boolean = true,
  var downloadFileTypeRes: Int = FleetwoodEnums.DownloadFileType.MAPS.getUrlPartResId()
) : Comparable<FleetwoodMapModel>, Serializable {

  // Uses a fixed sample download link
  constructor(name: String, img: String, category: String, description: String) :
    this(name, img, mapUrl = "https://downloads.example/s/sample.zip?dl=1",
      category = category, description = description)

  /**
   * Null arguments become "", and the one description fills both description and description_ru.
   */
  constructor(name: String?, img: String?, category: String?, description: String?, mapUrl: String?) :
    this(name ?: "", img ?: "", mapUrl = mapUrl ?: "", category = category ?: "",
      description = description ?: "", description_ru = description ?: "")

  /**
   * cached is not stored in the entry and starts false, and description_ru is left as "".
   * customKey comes from the entry, so isCustomKey holds only for entries saved with a key.
   */
  constructor(sqlEntry: FleetwoodSqlMap, downloadFileType: FleetwoodEnums.DownloadFileType) :
    this(name = sqlEntry.name,
         img = sqlEntry.imageUrl,
         imagesList = sqlEntry.imagesList(),
         tagsList = MapsUtils.parseJsonListOfStrings(sqlEntry.tagsListString).toSet(),
         versionsList = MapsUtils.parseJsonListOfStrings(sqlEntry.versionsListString).toSet(),
         type = sqlEntry.type,
         customKey = sqlEntry.customKey,
         mapUrl = sqlEntry.mapUrl,
         mapUrlBackup = sqlEntry.backupMapUrl,
         category = sqlEntry.category,
         map_data = sqlEntry.data,
         description = sqlEntry.description,
         premium = sqlEntry.isPremium,
         locked = sqlEntry.isLocked(),
         downloadFileTypeRes = downloadFileType.getUrlPartResId())

  /**
   * Sets only the image, the NEWS type and the two descriptions, and leaves the name, URLs and
   * category as "". A null banner gives empty descriptions.
   */
  constructor(gsonBanner: FleetwoodGsonBanner?, imageUrl: String) :
    this(img = imageUrl,
      type = MapType.NEWS,
      description = gsonBanner?.description ?: "",
      description_ru = gsonBanner?.description_ru ?: "")

  /**
   * NEWS and NONE reuse the maps section title, so they share MAP's heading.
   */
  @Suppress("unused")
  enum class MapType(val typeString: String, val sectionTitleResId: Int) : Serializable {
    MAP("map", R.string.fleetwood_title_section1_maps),
    ADDON("addon", R.string.fleetwood_title_section1_addons),
    TEXTURE("texture", R.string.fleetwood_title_section1_textures),
    SKIN("skin", R.string.fleetwood_title_section1_skins),
    NEWS("news", R.string.fleetwood_title_section1_maps),
    NONE("", R.string.fleetwood_title_section1_maps);

    val isNews: Boolean
      get() = this == NEWS

    companion object {
      fun getMapType(mapTypeString: String): MapType {
        return when {
          // Never returns NEWS, because "news" falls through to NONE. Other matches ignore case,
          // so "Addon" gives ADDON.
          FleetwoodStringHelper.isNullOrEmpty(mapTypeString) -> NONE
          mapTypeString.toLowerCase() == MAP.typeString -> MAP
          mapTypeString.toLowerCase() == ADDON.typeString -> ADDON
          mapTypeString.toLowerCase() == TEXTURE.typeString -> TEXTURE
          mapTypeString.toLowerCase() == SKIN.typeString -> SKIN
          else -> NONE
        }
      }
    }
  }

  /**
   * With an empty imagesList and an img of "a.png", the result is ["a.png"]. It is [""] when img
   * is also empty.
   */
  fun getImagesListForDisplay(): List<String> = if(imagesList.isEmpty()) listOf(img) else imagesList

  /**
   * Reverses getUrlPartResId, which supplies the stored value in the default argument and in the
   * database constructor.
   */
  fun getDownloadFileType(): FleetwoodEnums.DownloadFileType =
    FleetwoodEnums.DownloadFileType.getByResId(downloadFileTypeRes)

  /**
   * Only an explicitly given key counts; models built from banners or from default arguments have
   * "".
   */
  val isCustomKey: Boolean
    get() = customKey.isNotEmpty()

  fun isLocked() = locked

  fun isCached() = cached

  fun isPremium() = premium

  // Premium maps sort after free ones
  override fun compareTo(other: FleetwoodMapModel): Int =
    if (this.isPremium()) {
      // Two free or two premium items compare as 0, so a stable sort keeps their previous order
      // within each group.
      if (other.isPremium()) 0 else 1
    } else {
      if (other.isPremium()) -1 else 0
    }
}

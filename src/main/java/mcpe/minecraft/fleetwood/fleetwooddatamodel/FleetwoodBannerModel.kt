/*
 * Builds a banner from a nullable Gson banner, replacing each missing field with "" and mapping
 * the type strings to enums. A NEWS banner gets a map built from the banner's own description and
 * image. addMap can later replace that map with one parsed from JSON, using mapType.
 * getDisplayType prefers the map's type string over the banner's.
 */
package mcpe.minecraft.fleetwood.fleetwooddatamodel

import mcpe.minecraft.fleetwood.fleetwoodgson.FleetwoodGsonBanner
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodJsonParseHelper
import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodStringHelper
import org.json.JSONObject

class FleetwoodBannerModel(gsonBanner: FleetwoodGsonBanner?) {
  /**
   * A null banner or a missing type gives "", which getTypeByString turns into UNKNOWN.
   */
  var bannerType: BannerType = BannerType.getTypeByString(gsonBanner?.type ?: "")
  var imageUrl: String = gsonBanner?.image ?: ""
  var applicationId: String = gsonBanner?.application_id ?: ""
  var listUrl: String = gsonBanner?.url ?: ""

  var mapType: FleetwoodMapModel.MapType = FleetwoodMapModel.MapType.getMapType(gsonBanner?.map_type ?: "")
  /**
   * Only NEWS banners get an embedded map, built from the banner's descriptions. Initializers run
   * top to bottom, so this must stay below bannerType and imageUrl.
   */
  var map: FleetwoodMapModel? = if (bannerType.isNews()) {
    FleetwoodMapModel(gsonBanner, imageUrl)
  } else {
    null
  }

  fun addMap(jsonObject: JSONObject) {
    // Overwrites any existing map, including the one built at construction for NEWS banners.
    map = FleetwoodJsonParseHelper.parseMap(jsonObject, mapType)
  }

  /**
   * A NEWS banner shows "news" through its constructed MapType.NEWS map. A LIST banner with no map
   * shows "list", and an UNKNOWN banner with no map shows "".
   */
  fun getDisplayType() = map?.type?.typeString ?: bannerType.getTypeStringValue()

  enum class BannerType(private val typeStringValue: String) {
    INFO("info"),
    NEWS("news"),
    APPLICATION("application"),
    LIST("list"),
    UNKNOWN("");

    companion object {
      fun getTypeByString(type: String): BannerType {
        return when {
          // Matching is exact and case-sensitive, so "News" yields UNKNOWN, unlike
          // MapType.getMapType, which lowercases its input.
          FleetwoodStringHelper.isNullOrEmpty(type) -> UNKNOWN
          type == INFO.typeStringValue -> INFO
          type == NEWS.typeStringValue -> NEWS
          type == APPLICATION.typeStringValue -> APPLICATION
          type == LIST.typeStringValue -> LIST
          else -> UNKNOWN
        }
      }
    }

    fun getTypeStringValue() = typeStringValue
    fun isInfo() = this == INFO
    fun isNews() = this == NEWS
    fun isList() = this == LIST
    fun isApplication() = this == APPLICATION
  }
}

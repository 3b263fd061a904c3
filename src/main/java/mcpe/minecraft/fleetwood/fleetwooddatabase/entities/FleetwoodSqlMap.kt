/*
 * Flattens a map model into plain fields for database storage. The image list is joined with ";",
 * and the tag and version sets are written as Gson JSON arrays. imagesList splits the joined
 * images back into a list, and hasChanged compares only the three encoded list strings. Both model
 * constructors copy their values through fill.
 */
package mcpe.minecraft.fleetwood.fleetwooddatabase.entities

import com.google.gson.Gson
import mcpe.minecraft.fleetwood.fleetwooddatamodel.FleetwoodMapModel

@SuppressWarnings("SpellCheckingInspection", "FieldCanBeLocal")
class FleetwoodSqlMap : FleetwoodSqlBaseEntity {

  var isPremium: Boolean = false
  /**
   * fill never copies the model's lock state, so an entry built from a model stays locked until
   * this field is set afterwards.
   */
  var locked: Boolean = true
  var name: String = ""
  var category: String = ""
  var customKey: String = ""
  var type: FleetwoodMapModel.MapType = FleetwoodMapModel.MapType.NONE
  var imageUrl: String = ""
  var imagesListString: String = ""
  var mapUrl: String = ""
  var backupMapUrl: String = ""
  var data: String = ""
  var description: String = ""
  var tagsListString: String = ""
  var versionsListString: String = ""

  constructor() : super()

  constructor(model: FleetwoodMapModel) : super() {
    fill(model)
  }

  constructor(model: FleetwoodMapModel, customKey: String) : super() {
    fill(model)
    // Assigned after fill because fill leaves customKey untouched, so the one-argument constructor
    // keeps it as "".
    this.customKey = customKey
  }

  @SuppressWarnings("SameParameterValue")
  private fun fill(model: FleetwoodMapModel) {
    val gson = Gson()

    isPremium = model.isPremium()
    name = model.name
    category = model.category
    type = model.type
    imageUrl = model.img
    // For example, ["a.png", "b.png"] becomes "a.png;b.png". imagesList splits on the same
    // divider, so the round trip holds only for URLs that contain no ";".
    imagesListString = model.imagesList.joinToString(IMAGES_LIST_DIVIDER)
    mapUrl = model.mapUrl
    backupMapUrl = model.mapUrlBackup
    data = model.map_data
    description = model.description
    tagsListString = gson.toJson(model.tagsList)
    versionsListString = gson.toJson(model.versionsList)
  }

  fun isLocked() = locked

  fun imagesList(): List<String> {
    // An empty string means no images; split would otherwise return a list holding one "" element.
    return if (imagesListString.isEmpty()) {
      mutableListOf()
    } else {
      imagesListString.split(IMAGES_LIST_DIVIDER)
    }
  }

  /**
   * Only the image, version and tag strings are compared, so a change to the name, URLs, type or
   * description still returns false.
   */
  @SuppressWarnings("SameParameterValue")
  fun hasChanged(other: FleetwoodSqlMap) = other.imagesListString !=
    this.imagesListString || other.versionsListString != this.versionsListString
    || other.tagsListString != this.tagsListString

  companion object {
    private const val IMAGES_LIST_DIVIDER = ";"
  }
}

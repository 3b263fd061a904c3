/*
 * Builds SQL selection strings with ? placeholders, plus the argument arrays that go with them,
 * for filtering by name and tags. Each value is wrapped in % wildcards so that LIKE matches
 * substrings. Placeholders and arguments are added in the same order.
 */
package mcpe.minecraft.fleetwood.fleetwoodutils

import mcpe.minecraft.fleetwood.fleetwoodhelpers.FleetwoodEnums

class SearchUtils {

    companion object {
        val allTypes = FleetwoodEnums.DownloadFileType.values().toList()

        private fun likeParamContains(param: String): String = "%$param%"

        fun buildFilterCursorQuery(
            filter: String,
            selectedTagsList: List<String>,
        ): Pair<String, Array<String>> {
            // The name filter fills the first placeholder, so filter "cat" with tags a and b gives
            // name LIKE ? AND ( (tags LIKE ?) OR  (tags LIKE ?)) with %cat%, %a%, %b%.
            val filterMapValues = mutableListOf(likeParamContains(filter))
            var result = if (selectedTagsList.isNotEmpty()) {
                var tagSectionOperation = "name LIKE ? AND ("
                selectedTagsList.forEachIndexed { index, tag ->
                    if (index > 0) tagSectionOperation += " OR "
                    tagSectionOperation += " (tags LIKE ?)"

                    filterMapValues += likeParamContains(tag)
                }
                "$tagSectionOperation)"
            } else {
                "name LIKE ?"
            }

            return Pair(result, filterMapValues.toTypedArray())
        }

        fun buildTagsCursorQuery(
            selectedTagsList: List<String>,
        ): Pair<String, Array<String>> {
            // An empty tag list gives an empty selection string and an empty argument array.
            val filterMapValues = mutableListOf<String>()
            var result = ""
            selectedTagsList.forEachIndexed { index, tag ->
                if (index > 0) result += " OR "
                result += " (tags LIKE ?)"

                filterMapValues += likeParamContains(tag)
            }

            return Pair(result, filterMapValues.toTypedArray())
        }
    }
}

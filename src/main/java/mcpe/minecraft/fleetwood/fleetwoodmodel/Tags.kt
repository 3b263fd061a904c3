/*
 * Maps each tag string used in the feed to the string and colour resources of its chip, with two
 * lookup tables built once from the constants when the companion is first used.
 */
package mcpe.minecraft.fleetwood.fleetwoodmodel

import mcpe.minecraft.fleetwood.R

/**
 * Tags an item can carry in the feed ("tags": ["survival", ...]), with their chip title and colour.
 */
enum class Tags(val tag: String, val titleRes: Int, val colorRes: Int) {
    SURVIVAL("survival", R.string.fleetwood_tag_survival, R.color.fleetwood_tag_survival),
    ADVENTURE("adventure", R.string.fleetwood_tag_adventure, R.color.fleetwood_tag_adventure),
    PARKOUR("parkour", R.string.fleetwood_tag_parkour, R.color.fleetwood_tag_parkour),
    HORROR("horror", R.string.fleetwood_tag_horror, R.color.fleetwood_tag_horror),
    PVP("pvp", R.string.fleetwood_tag_pvp, R.color.fleetwood_tag_pvp),
    CITY("city", R.string.fleetwood_tag_city, R.color.fleetwood_tag_city),
    MOD("mod", R.string.fleetwood_tag_mod, R.color.fleetwood_tag_mod),
    FURNITURE("furniture", R.string.fleetwood_tag_furniture, R.color.fleetwood_tag_furniture),
    WEAPONS("weapons", R.string.fleetwood_tag_weapons, R.color.fleetwood_tag_weapons),
    ANIMALS("animals", R.string.fleetwood_tag_animals, R.color.fleetwood_tag_animals),
    REALISTIC("realistic", R.string.fleetwood_tag_realistic, R.color.fleetwood_tag_realistic),
    HD("hd", R.string.fleetwood_tag_hd, R.color.fleetwood_tag_hd);

    companion object {
        /**
         * Case-sensitive lookup from a feed string to its constant: an unknown or differently
         * cased string such as "Survival" gives null, and since each tag string is distinct, no
         * entry overwrites another.
         */
        val tagsMap: Map<String, Tags> = values().associateBy { it.tag }
        /**
         * All twelve constants, in declaration order, since toSet keeps iteration order.
         */
        val allTagsSet: Set<Tags> = values().toSet()
    }
}

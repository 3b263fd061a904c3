/*
 * Defines the app's content feeds as DownloadFileType constants. Each constant ties together a
 * table gateway class, the string resources for the feed's URL part and title, the kind of item
 * and the tags on offer. getFullUrl builds a feed's address from a base URL string and the URL
 * part. getByResId turns a URL-part resource id back into its constant. Several constants share a
 * MapType and a tag set: four hold maps, and two each hold add-ons, textures and skins.
 */
package mcpe.minecraft.fleetwood.fleetwoodhelpers;

import android.content.Context;

import java.util.EnumSet;
import java.util.Set;

import mcpe.minecraft.fleetwood.R;
import mcpe.minecraft.fleetwood.fleetwooddatabase.gateways.FleetwoodGatewayAddons;
import mcpe.minecraft.fleetwood.fleetwooddatabase.gateways.FleetwoodGatewayAddonsUi;
import mcpe.minecraft.fleetwood.fleetwooddatabase.gateways.FleetwoodGatewayAllMaps;
import mcpe.minecraft.fleetwood.fleetwooddatabase.gateways.FleetwoodGatewayExclusiveMaps;
import mcpe.minecraft.fleetwood.fleetwooddatabase.gateways.FleetwoodGatewayRussianMaps;
import mcpe.minecraft.fleetwood.fleetwooddatabase.gateways.FleetwoodGatewayShaders;
import mcpe.minecraft.fleetwood.fleetwooddatabase.gateways.FleetwoodGatewaySkinPacks;
import mcpe.minecraft.fleetwood.fleetwooddatabase.gateways.FleetwoodGatewaySkins;
import mcpe.minecraft.fleetwood.fleetwooddatabase.gateways.FleetwoodGatewayTextures;
import mcpe.minecraft.fleetwood.fleetwooddatabase.gateways.FleetwoodGatewayTop10Maps;
import mcpe.minecraft.fleetwood.fleetwooddatamodel.FleetwoodMapModel.MapType;
import mcpe.minecraft.fleetwood.fleetwoodmodel.Tags;

public class FleetwoodEnums {

    /**
     * Each set is one shared instance, used by every constant with that kind of item and returned
     * as is by getTagsSet, so a change made through one constant shows for all that share it.
     */
    private static final Set<Tags> MAP_TAGS = EnumSet.of(Tags.SURVIVAL, Tags.ADVENTURE,
            Tags.PARKOUR, Tags.HORROR, Tags.PVP, Tags.CITY);
    private static final Set<Tags> ADDON_TAGS = EnumSet.of(Tags.MOD, Tags.FURNITURE, Tags.WEAPONS,
            Tags.ANIMALS);
    private static final Set<Tags> TEXTURE_TAGS = EnumSet.of(Tags.REALISTIC, Tags.HD);
    /**
     * A tag may be in several sets: HORROR is offered for maps and skins, ANIMALS for add-ons and
     * skins, and HD for textures and skins.
     */
    private static final Set<Tags> SKIN_TAGS = EnumSet.of(Tags.HORROR, Tags.ANIMALS, Tags.HD);

    /**
     * One constant per content feed: its table gateway, the feed path under the base URL (also
     * the constant's unique key), its title, the kind of item it holds and the tags it offers.
     */
    public enum DownloadFileType {
        /**
         * Constants of the same kind differ only in gateway, URL part and title; MAPS and
         * MAPS_TOP10 both hold MapType.MAP items with MAP_TAGS.
         */
        MAPS(FleetwoodGatewayAllMaps.class, R.string.fleetwood_url_part_maps,
                R.string.fleetwood_title_section1_maps, MapType.MAP, MAP_TAGS),
        MAPS_TOP10(FleetwoodGatewayTop10Maps.class, R.string.fleetwood_url_part_maps_top10,
                R.string.fleetwood_type_top10, MapType.MAP, MAP_TAGS),
        ADDONS(FleetwoodGatewayAddons.class, R.string.fleetwood_url_part_addons,
                R.string.fleetwood_title_section1_addons, MapType.ADDON, ADDON_TAGS),
        ADDONS_UI(FleetwoodGatewayAddonsUi.class, R.string.fleetwood_url_part_addons_ui,
                R.string.fleetwood_type_addons_ui, MapType.ADDON, ADDON_TAGS),
        TEXTURES(FleetwoodGatewayTextures.class, R.string.fleetwood_url_part_textures,
                R.string.fleetwood_title_section1_textures, MapType.TEXTURE, TEXTURE_TAGS),
        SHADERS(FleetwoodGatewayShaders.class, R.string.fleetwood_url_part_shaders,
                R.string.fleetwood_type_shaders, MapType.TEXTURE, TEXTURE_TAGS),
        SKINS(FleetwoodGatewaySkins.class, R.string.fleetwood_url_part_skins,
                R.string.fleetwood_title_section1_skins, MapType.SKIN, SKIN_TAGS),
        SKINPACKS(FleetwoodGatewaySkinPacks.class, R.string.fleetwood_url_part_skinpacks,
                R.string.fleetwood_type_skinpacks, MapType.SKIN, SKIN_TAGS),
        RUSSIAN(FleetwoodGatewayRussianMaps.class, R.string.fleetwood_url_part_maps_russian,
                R.string.fleetwood_type_russian, MapType.MAP, MAP_TAGS),
        EXCLUSIVE(FleetwoodGatewayExclusiveMaps.class, R.string.fleetwood_url_part_maps_exclusive,
                R.string.fleetwood_type_exclusive, MapType.MAP, MAP_TAGS);

        private final Class<?> gatewayClass;
        /**
         * These are resource ids, not strings; a Context is needed to read them, as getFullUrl
         * does.
         */
        private final int urlPartResId;
        private final int titleResId;
        private final MapType mapType;
        private final Set<Tags> tagsSet;

        DownloadFileType(Class<?> gatewayClass, int urlPartResId, int titleResId, MapType mapType,
                         Set<Tags> tagsSet) {
            this.gatewayClass = gatewayClass;
            this.urlPartResId = urlPartResId;
            this.titleResId = titleResId;
            this.mapType = mapType;
            this.tagsSet = tagsSet;
        }

        public Class<?> getGatewayClass() {
            return gatewayClass;
        }

        public int getUrlPartResId() {
            return urlPartResId;
        }

        public int getTitleResId() {
            return titleResId;
        }

        public String getFullUrl(Context context) {
            // The two strings are joined with nothing between them, so any slash must already be
            // in one of them.
            return context.getString(R.string.fleetwood_base_url) + context.getString(urlPartResId);
        }

        public MapType getMapType() {
            return mapType;
        }

        public Set<Tags> getTagsSet() {
            return tagsSet;
        }

        /**
         * Null when no constant has this URL part id.
         */
        public static DownloadFileType getByResId(int urlPartResId) {
            // Linear scan in declaration order; if two constants had the same id, the first would
            // win.
            for (DownloadFileType type : values()) {
                if (type.urlPartResId == urlPartResId) return type;
            }
            return null;
        }
    }
}

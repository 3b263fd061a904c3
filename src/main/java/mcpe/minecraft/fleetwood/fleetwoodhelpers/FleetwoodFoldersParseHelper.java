package mcpe.minecraft.fleetwood.fleetwoodhelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mcpe.minecraft.fleetwood.fleetwoodmodel.FleetwoodDeleteMapModel;

/**
 * Reads the installed items from the game folders on external storage. A missing folder gives an
 * empty list and a count of 0; every count is the size of the matching list.
 */
public class FleetwoodFoldersParseHelper {
    public static final String BEHAVIOR_PACKS = "behavior_packs";
    public static final String RESOURCE_PACKS = "resource_packs";
    private static final String PNG_EXTENSION = ".png";

    /**
     * One entry per world folder.
     */
    public static List<FleetwoodDeleteMapModel> getMapsFromFolder(String path) {
        List<FleetwoodDeleteMapModel> maps = new ArrayList<>();
        for (File dir : listSorted(path)) {
            if (dir.isDirectory())
                maps.add(new FleetwoodDeleteMapModel(dir.getName(), dir.getAbsolutePath(), null));
        }
        return maps;
    }

    /**
     * One entry per .png file; the name is the file name without ".png".
     */
    public static List<FleetwoodDeleteMapModel> getPngFilesFromFolder(String path) {
        List<FleetwoodDeleteMapModel> skins = new ArrayList<>();
        for (File file : listSorted(path)) {
            String fileName = file.getName();
            if (file.isFile() && fileName.toLowerCase().endsWith(PNG_EXTENSION))
                skins.add(new FleetwoodDeleteMapModel(fileName.substring(0, fileName.length() - PNG_EXTENSION.length()),
                        file.getAbsolutePath(), null));
        }
        return skins;
    }

    /**
     * Every pack under behavior_packs and resource_packs of the given game folder. An add-on's
     * resource pack carries the name of its behaviour pack, so the two come as one entry.
     */
    public static List<FleetwoodDeleteMapModel> getTexturesAndAddons(String path) {
        List<FleetwoodDeleteMapModel> packs = new ArrayList<>();
        File resourcePacks = new File(path, RESOURCE_PACKS);
        List<String> pairedNames = new ArrayList<>();

        for (File behaviorPack : listSorted(new File(path, BEHAVIOR_PACKS).getAbsolutePath())) {
            if (!behaviorPack.isDirectory()) continue;

            File resourcePack = new File(resourcePacks, behaviorPack.getName());
            String secondaryPath = null;
            if (resourcePack.isDirectory()) {
                secondaryPath = resourcePack.getAbsolutePath();
                pairedNames.add(behaviorPack.getName());
            }
            packs.add(new FleetwoodDeleteMapModel(behaviorPack.getName(), behaviorPack.getAbsolutePath(), secondaryPath));
        }

        for (File resourcePack : listSorted(resourcePacks.getAbsolutePath())) {
            if (resourcePack.isDirectory() && !pairedNames.contains(resourcePack.getName()))
                packs.add(new FleetwoodDeleteMapModel(resourcePack.getName(), resourcePack.getAbsolutePath(), null));
        }
        return packs;
    }

    /**
     * Deletes a file or a folder with everything in it. A null or empty path does nothing.
     */
    public static void deleteFile(String path) {
        if (FleetwoodStringHelper.isNullOrEmpty(path)) return;

        deleteRecursive(new File(path));
    }

    public static int getAmountOfDirsInAFolder(String path) {
        return getMapsFromFolder(path).size();
    }

    public static int getAmountOfPngFilesInAFolder(String path) {
        return getPngFilesFromFolder(path).size();
    }

    public static int getAddonsAndTexturesCount(String path) {
        return getTexturesAndAddons(path).size();
    }

    private static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                deleteRecursive(child);
        file.delete();
    }

    /**
     * Hidden entries are left out: the archive downloader unpacks into a hidden folder before it
     * moves the item into place.
     */
    private static List<File> listSorted(String path) {
        List<File> visibleFiles = new ArrayList<>();
        File[] files = new File(path).listFiles();
        if (files == null) return visibleFiles;

        Arrays.sort(files);
        for (File file : files)
            if (!file.getName().startsWith(".")) visibleFiles.add(file);
        return visibleFiles;
    }
}

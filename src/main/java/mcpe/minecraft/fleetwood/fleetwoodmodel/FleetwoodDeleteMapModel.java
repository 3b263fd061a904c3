package mcpe.minecraft.fleetwood.fleetwoodmodel;

/**
 * One installed item on external storage. The secondary path is a second folder that belongs to
 * the same item (the resource pack of an add-on); it is null when there is none.
 */
public class FleetwoodDeleteMapModel {
    private final String name;
    private final String mainPath;
    private final String secondaryPath;

    public FleetwoodDeleteMapModel(String name, String mainPath, String secondaryPath) {
        this.name = name;
        this.mainPath = mainPath;
        this.secondaryPath = secondaryPath;
    }

    public String getName() {
        return name;
    }

    public String getMainPath() {
        return mainPath;
    }

    public String getSecondaryPath() {
        return secondaryPath;
    }
}

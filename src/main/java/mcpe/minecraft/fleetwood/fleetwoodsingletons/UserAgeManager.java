package mcpe.minecraft.fleetwood.fleetwoodsingletons;

import java.util.Calendar;
import java.util.Date;

public interface UserAgeManager {
    /**
     * The stored date of birth, or null when none is stored.
     */
    Date getDob();

    void setDob(Calendar calendar);
}

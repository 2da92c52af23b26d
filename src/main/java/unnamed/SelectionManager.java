/*
 * Keeps one app-wide set of picked employees, keyed by mobile number, in the order they were first
 * picked.
 */
package unnamed;

import com.ralreno.oncon.data.EnterpriseEmployee;

import java.util.LinkedHashMap;

/** The employees picked so far, by mobile. */
public class SelectionManager {
    public static SelectionManager instance;
    public final LinkedHashMap<String, Object> selected = new LinkedHashMap<>();

    public static synchronized SelectionManager getInstance() {
        if (instance == null) {
            instance = new SelectionManager();
        }
        return instance;
    }

    /** Whether the mobile is picked. */
    public boolean isSelected(String mobile) {
        return selected.containsKey(mobile);
    }

    public void select(EnterpriseEmployee employee) {
        // Picking a mobile again replaces the stored employee but keeps its first position, since
        // LinkedHashMap keeps insertion order on re-insertion.
        selected.put(employee.mobile, employee);
    }

    public void deselect(String mobile) {
        selected.remove(mobile);
    }
}

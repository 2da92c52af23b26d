package unnamed;

/** A type a new group can take; its typeId and type are what create is given. */
public class GroupType extends GroupItem {
    @Override
    public String toString() {
        return name;
    }
}

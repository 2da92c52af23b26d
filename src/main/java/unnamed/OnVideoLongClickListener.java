package unnamed;

/** A long press on a member's picture. */
public interface OnVideoLongClickListener {
    void onVideoLongClick(String mobile);
}

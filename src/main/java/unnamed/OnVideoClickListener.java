package unnamed;

/** A tap on a member's picture. */
public interface OnVideoClickListener {
    void onVideoClick(String mobile);
}

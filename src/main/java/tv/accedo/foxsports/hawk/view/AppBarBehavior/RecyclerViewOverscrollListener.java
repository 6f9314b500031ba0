package tv.accedo.foxsports.hawk.view.AppBarBehavior;

/**
 * Listener interface that helps in notifying when overscroll occurs in a
 * custom linear layout manger.
 */
public interface RecyclerViewOverscrollListener {
    /**
     * delta is the part of a vertical scroll the list could not consume; its sign follows the
     * requested dy.
     */
    @SuppressWarnings("unused")
    void onOverScroll(int delta);
}

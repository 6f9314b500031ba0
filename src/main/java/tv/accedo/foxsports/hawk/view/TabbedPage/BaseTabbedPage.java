package tv.accedo.foxsports.hawk.view.TabbedPage;

/**
 * Enforces some methods to be followed when extending the custom tabbed page template
 */
public interface BaseTabbedPage {
    /**
     * Returns true if the page handled back itself; both pages here return false.
     */
    boolean onBackPressed();

    /**
     * When the flag is true the page releases its work, as on detach.
     */
    void onHostFragmentStopped(boolean singleInstanceRunning);

}

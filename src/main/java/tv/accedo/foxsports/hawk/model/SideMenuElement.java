/*
 * Models one side-menu row whose type comes from a config path string through MenuPageType.from.
 * The constructor does not set the icon URL; it is added afterwards with setIconUrl.
 */
package tv.accedo.foxsports.hawk.model;

public class SideMenuElement {

    public enum MenuPageType {
        LOGIN("login"),
        LOGOUT ("logout"),
        SEPARATOR ("separator"),
        PROFILE ("profile"),
        OPEN_EXTERNAL_WINDOW("browserExternal"),
        PAGE ("page"),
        DOWNLOADS ("downloads"),
        UNKNOWN("");

        public String mPath;

        MenuPageType(String path) {
            this.mPath = path;
        }

        /**
         * Matches case-insensitively in declaration order and returns the first hit, so
         * "Downloads" gives DOWNLOADS. Null or an unknown string gives UNKNOWN, and "" also lands
         * on UNKNOWN because that constant's path is empty.
         */
        public static MenuPageType from(String text) {
            if (text == null) {
                return UNKNOWN;
            }
            for (MenuPageType suit : MenuPageType.values()) {
                if (text.equalsIgnoreCase(suit.getPath())) {
                    return suit;
                }
            }
            return UNKNOWN;
        }

        public String getPath() {
            return mPath;
        }
    }

    public String id;
    public String displayText;
    public String iconUrl;
    public MenuPageType type;

    public SideMenuElement(String id, String displayText, MenuPageType type) {
        this.id = id;
        this.displayText = displayText;
        this.type = type;
    }

    public String getDisplayText() {
        return displayText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getId() {
        return id;
    }

    public MenuPageType getMenuPageType() {
        return this.type;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(String id) {
        this.id = id;
    }
}

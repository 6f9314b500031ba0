/*
 * Holds a stateless singleton lookup that turns Briridor download-denial codes into user-facing
 * text.
 */
package tv.accedo.foxsports.hawk.offline.briridor

object BriridorUtil {

    /**
     * Maps Briridor download-denial codes to messages; unlisted codes give "".
     */
    fun getErrorMessageByCode(code: Int): String {
        return when (code) {
            -2 -> "Download Denied - Could not communicate with backplane."
            13 -> "Download Denied - Maximum Account Downloads has been reached."
            14 -> "Download Denied - Maximum Asset Downloads has been reached."
            16 -> "Download Denied - External policy condition has been met."
            17 -> "Download Denied - Maximum Copies of Asset has been reached."
            else -> ""
        }
    }
}

/*
 * Gson model of a user profile: names plus a list of name/value properties. A global-user flag is
 * computed from those properties after parsing.
 */
package tv.accedo.foxsports.hawk.model.vimond;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import tv.accedo.foxsports.hawk.util.CommonUtil;

public class ProfileResponse implements Serializable {

    @SerializedName("firstName")
    public String firstName;

    @SerializedName("lastName")
    public String lastName;

    @SerializedName("properties")
    public List<Property> properties;

    public class Property implements Serializable {
        @SerializedName("name")
        public String name;

        @SerializedName("value")
        public String value;

        /**
         * The getters turn null into "", so determineIsGlobalUser can call equalsIgnoreCase
         * without a null check.
         */
        public String getName() {
            return (this.name == null) ? "" : this.name;
        }

        public String getValue() {
            return (this.value == null) ? "" : this.value;
        }
    }

    /**
     * transient keeps the flag out of both Gson and Java serialization. It reads false until
     * determineIsGlobalUser has run on this instance.
     */
    public transient boolean isGlobalUser = false;

    /**
     * Must be called after deserialization. The match ignores case on both name and value, so
     * "GLOBALUSER"/"True" counts. The method only ever sets the flag to true and never clears it.
     */
    public void determineIsGlobalUser() {
        if(CommonUtil.isNull(properties)) return;
        for(Property property : properties) {
            if(property.getName().equalsIgnoreCase("globalUser") && property.getValue().equalsIgnoreCase("true")) {
                isGlobalUser = true;
                break;
            }
        }
    }

    /**
     * Both names joined by one space when neither is null, otherwise whichever one exists,
     * otherwise "". Any exception also yields "".
     */
    public String getDisplayName() {
        String displayName = "";
        try {
            if(!CommonUtil.isNullFound(firstName, lastName)) {
                return firstName + " " + lastName;
            } else if (!CommonUtil.isNull(firstName)) {
                return firstName;
            } else if (!CommonUtil.isNull(lastName)) {
                return lastName;
            }
        } catch (Exception e) {}
        return displayName;
    }

    public boolean isGlobalUser() {
        return isGlobalUser;
    }
}

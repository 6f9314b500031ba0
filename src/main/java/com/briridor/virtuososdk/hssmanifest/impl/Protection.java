package com.briridor.virtuososdk.hssmanifest.impl;

/**
 * This class represents a stream's protection element. 
 * 
 * <pre>
 * <code style="xml">
 * <Protection>
 *    <ProtectionHeader SystemID="EF49807D-E407-434A-9B8E-1B4C3D02C210">
 *      base 64 encoded PSSH data
 *    </ProtectionHeader>
 * </Protection>
 * 
 */

public class Protection implements Cloneable
{
    /**
     * Both fields hold the values as parsed. headerData may carry surrounding whitespace from the
     * manifest text.
     */
    public String systemIdentifier;
    public String headerData;

    public Protection() {}
    
    /**
     * Get the system identifier
     * @return system identifier
     */
    public String systemID() {
        return systemIdentifier;
    }
    /**
     * Base64 encoded protection data block
     * @return protection data block
     */
    public String data() {
        return headerData;
    }
    
    /**
     * Returns information about the object in string form
     */
    @Override
    public String toString()
    {
        // Both values are written verbatim and nothing is escaped. A null field prints as "null".
        return new StringBuilder("<Protection>\n")
                    .append("<").append(HSSConstants.PROTECTION_HEADER_ELEMENT_NAME)
                        .append(" ").append(HSSConstants.PROTECTION_HEADER_SYTEM_ID_PROPERTY_NAME).append("=\"")
                        .append(systemIdentifier).append("\">\n")
                    .append(headerData)
                    .append("</" + HSSConstants.PROTECTION_HEADER_ELEMENT_NAME + ">\n</" + HSSConstants.PROTECTION_ELEMENT_NAME + ">")
                    .toString();
    }
    /** @hide */
    public Protection (String systemIdentifier, String headerData) {
        this.systemIdentifier = systemIdentifier;
        this.headerData = headerData;
    }
    
    @Override
    public Protection clone() throws CloneNotSupportedException {
        // super.clone() is called only for its CloneNotSupportedException check. The copy is built
        // through the constructor and shares both strings.
        super.clone(); // throws if not supported
        return new Protection(systemIdentifier, headerData);
    }
}

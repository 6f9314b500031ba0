package com.briridor.virtuososdk.client.drm;

import com.briridor.exoplayer.com.google.android.exoplayer.util.Assertions;
import com.briridor.exoplayer.com.google.android.exoplayer.util.Util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Contains initialization data for one or more DRM schemes. Supports two ways to access the data:
 * <ol>
 * <li>A map containing {@link SchemeInitData}, each keyed by their corresponding DRM scheme UUID.
 * <li>A single {@link SchemeInitData} that's independent of the DRM scheme.
 * </ol>
 */
public interface IDrmInitData {

    /**
     * Retrieves data for the specified DRM scheme.
     *
     * @param schemeUuid The DRM scheme's UUID.
     * @return The corresponding {@link SchemeInitData} for the DRM scheme, or null if not present.
     */
    SchemeInitData get(UUID schemeUuid);

    /**
     * Scheme initialization data.
     */
    final class SchemeInitData {

        /**
         * The mimeType of {@link #data}.
         */
        public final String mimeType;
        /**
         * The initialization data.
         */
        public final byte[] data;

        /**
         * @param mimeType See {@link #mimeType}.
         * @param data See {@link #data}.
         */
        public SchemeInitData(String mimeType, byte[] data) {
            // Both fields are expected to be non-null. equals and hashCode dereference them
            // without null checks.
            this.mimeType = Assertions.checkNotNull(mimeType);
            this.data = Assertions.checkNotNull(data);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof SchemeInitData)) {
                return false;
            }
            if (o == this) {
                return true;
            }
            SchemeInitData other = (SchemeInitData) o;
            // Compares byte contents rather than array identity, so instances built from separate
            // copies of the same bytes are equal.
            return this.mimeType.equals(other.mimeType) && Arrays.equals(this.data, other.data);
        }

        @Override
        public int hashCode() {
            // Consistent with equals: an equal mime type and equal byte content always give the
            // same hash.
            return mimeType.hashCode() + 31 * Arrays.hashCode(data);
        }

    }

    /**
     * Implementation that supports a single {@link SchemeInitData} that's independent of the DRM
     * scheme.
     */
    final class Universal implements IDrmInitData {

        public SchemeInitData schemeInitData;

        public Universal(SchemeInitData schemeInitData) {
            this.schemeInitData = schemeInitData;
        }

        @Override
        public SchemeInitData get(UUID schemeUuid) {
            // The scheme UUID is ignored, so every scheme, including an unknown one, gets the same
            // data, which may be null.
            return schemeInitData;
        }

        @Override
        public boolean equals(Object o) {
            // Requires an exact class match rather than instanceof, so a Universal never equals a
            // Mapped, even when both return the same data.
            if (o == null || Universal.class != o.getClass()) {
                return false;
            }
            Universal other = (Universal) o;
            // The comparison tolerates a null schemeInitData on either side.
            return (Util.areEqual(this.schemeInitData, other.schemeInitData));
        }

        @Override
        public int hashCode() {
            return schemeInitData == null ? 0 : schemeInitData.hashCode();
        }

    }

    /**
     * Implementation that supports mapped initialization data for one or more DRM schemes.
     */
    final class Mapped implements IDrmInitData {

        public final Map<UUID, SchemeInitData> schemeInitDataMap;

        public Mapped() {
            this.schemeInitDataMap = new HashMap<UUID, SchemeInitData>();
        }

        @Override
        public SchemeInitData get(UUID schemeUuid) {
            // Returns null for a scheme that was never put, or that was put with null data.
            return schemeInitDataMap.get(schemeUuid);
        }

        /**
         * Inserts initialization data for a given DRM scheme UUID.
         *
         * @param schemeUuid The DRM scheme's UUID.
         * @param schemeInitData The initialization data for the scheme.
         */
        public void put(UUID schemeUuid, SchemeInitData schemeInitData) {
            // A second put for the same UUID replaces the earlier data.
            schemeInitDataMap.put(schemeUuid, schemeInitData);
        }

        @Override
        public boolean equals(Object o) {
            if (o == null || Mapped.class != o.getClass()) {
                return false;
            }
            Mapped other = (Mapped) o;
            // With equal sizes, checking only this map's keys against the other map decides
            // equality.
            if (schemeInitDataMap.size() != other.schemeInitDataMap.size()) {
                return false;
            }
            for (UUID schemeUUID : this.schemeInitDataMap.keySet()) {
                if (!Util.areEqual(schemeInitDataMap.get(schemeUUID), other.schemeInitDataMap.get(schemeUUID))) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            // HashMap's hash sums the entry hashes, so it does not depend on insertion order.
            return schemeInitDataMap.hashCode();
        }

    }

}

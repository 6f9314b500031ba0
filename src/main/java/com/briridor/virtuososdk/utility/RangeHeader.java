package com.briridor.virtuososdk.utility;

import java.util.HashMap;

/**
 * A request's Range header (RFC 7233) against a resource of known length. Only the first range
 * of the header is served; a header that is not a byte range is ignored and the whole resource
 * served.
 */
public class RangeHeader {

    /** A range of bytes, both ends included. */
    public static class Range {
        public final long start;
        public final long end;

        public Range(long start, long end) {
            this.start = start;
            this.end = end;
        }

        public long contentLength() {
            return end - start + 1;
        }
    }

    public final String header;
    public final long length;
    public Range range;
    public boolean partial;
    public boolean satisfiable = true;

    public RangeHeader(String header, long length) {
        this.header = header;
        this.length = length;
    }

    /**
     * @return the range to serve: the requested one, or the whole resource
     */
    public Range parse() {
        range = new Range(0, length - 1);
        partial = false;
        satisfiable = true;
        String h = header == null ? "" : header.trim();
        if (!h.startsWith("bytes=")) {
            return range;
        }
        String first = h.substring(6).split(",")[0].trim();
        int dash = first.indexOf('-');
        if (dash < 0) {
            return range;
        }
        String from = first.substring(0, dash).trim();
        String to = first.substring(dash + 1).trim();
        long start;
        long end;
        try {
            if (from.isEmpty()) {
                // suffix range: the last n bytes
                long n = Long.parseLong(to);
                start = Math.max(0, length - n);
                end = length - 1;
                satisfiable = n > 0 && length > 0;
            } else {
                start = Long.parseLong(from);
                end = to.isEmpty() ? length - 1 : Math.min(Long.parseLong(to), length - 1);
                if (!to.isEmpty() && Long.parseLong(to) < start) {
                    return range;
                }
                satisfiable = start < length;
            }
        } catch (NumberFormatException e) {
            return range;
        }
        partial = true;
        if (satisfiable) {
            range = new Range(start, end);
        }
        return range;
    }

    public boolean isPartial() {
        return partial;
    }

    public boolean isSatisfiable() {
        return satisfiable;
    }

    /**
     * @return 206 for a range served, 416 for one outside the resource, else 200
     */
    public int responseStatusCode() {
        if (!satisfiable) {
            return 416;
        }
        return partial ? 206 : 200;
    }

    /**
     * @return Accept-Ranges, and Content-Range for a range served or refused
     */
    public HashMap<String, String> rangeRelatedHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept-Ranges", "bytes");
        if (!satisfiable) {
            headers.put("Content-Range", "bytes */" + length);
        } else if (partial) {
            headers.put("Content-Range", "bytes " + range.start + "-" + range.end + "/" + length);
        }
        return headers;
    }
}

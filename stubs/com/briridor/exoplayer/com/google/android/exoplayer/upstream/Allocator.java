// Stand-in for the repackaged version-1 player library interface Allocator (not served by any
// registry).
package com.briridor.exoplayer.com.google.android.exoplayer.upstream;

public interface Allocator {

    Allocation allocate();

    void release(Allocation allocation);

    int getIndividualAllocationLength();
}

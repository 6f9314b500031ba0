package media.sample;

import com.briridor.exoplayer.com.google.android.exoplayer.SampleHolder;
import com.briridor.exoplayer.com.google.android.exoplayer.upstream.Allocation;
import com.briridor.exoplayer.com.google.android.exoplayer.upstream.Allocator;
import com.briridor.exoplayer.com.google.android.exoplayer.util.ParsableByteArray;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * A queue of media samples.
 */
public final class SampleQueue {
    public final SampleInfoQueue sampleInfoQueue;
    public final ReadHolder readHolder;
    public final LinkedBlockingDeque<Allocation> allocationQueue;
    public final ParsableByteArray scratchBuffer;

    public final Allocator allocator;
    public final int allocationLength;

    public long upstreamPosition;
    public long firstAllocationOffset;
    public Allocation writeAllocation;
    public int allocationPosition;

    public SampleQueue(Allocator allocator){
        this.allocator = allocator;
        allocationLength = allocator.getIndividualAllocationLength();
        sampleInfoQueue = new SampleInfoQueue();
        allocationQueue = new LinkedBlockingDeque<>();
        readHolder = new ReadHolder();
        scratchBuffer = new ParsableByteArray(32);
        // Starting at allocationLength marks the write allocation as full, so the first
        // prepareAllocation call takes a new one.
        allocationPosition = allocationLength;
    }

    /**
     * Reads from the queue into the provided buffer, discarding the allocations
     * that lie before the read position
     * @param absolutePosition Position to read from
     * @param target Target to read into
     * @param length How much data to read
     */
    public final void read(long absolutePosition, byte[] target, int length){

        int bytesRead = 0;
        while (bytesRead < length){
            discardTo(absolutePosition);
            // After discardTo, the position lies in the head allocation, so the difference fits in
            // an int. For example, with allocationLength 65536, firstAllocationOffset 131072 and
            // position 140000, the read starts 8928 bytes into the head.
            int positionInAllocation = (int)(absolutePosition - firstAllocationOffset);
            int remainingBytesInAllocation = allocationLength - positionInAllocation;
            // A read stops at the end of the allocation. The next pass discards that allocation
            // and continues in the next one.
            int readLength = Math.min(length - bytesRead, remainingBytesInAllocation);
            Allocation allocation = allocationQueue.peek();
            System.arraycopy(allocation.data, allocation.translateOffset(positionInAllocation), target,
                    bytesRead, readLength);
            bytesRead += readLength;
            absolutePosition += readLength;
        }
    }

    /**
     * Attempts to read the next sample.
     * @return True if a sample is read from the queue
     */
    public boolean readSample(SampleHolder holder){
        return sampleInfoQueue.read(holder, readHolder);
    }

    /**
     * Returns how many of toAllocate bytes fit in the write allocation, taking a new allocation
     * first when it is full. allocationPosition is not advanced here.
     */
    public final int prepareAllocation(int toAllocate){
        if (allocationPosition == allocationLength){
            allocationPosition = 0;
            writeAllocation = allocator.allocate();
            allocationQueue.add(writeAllocation);
        }
        return Math.min(toAllocate, allocationLength - allocationPosition);
    }

    /**
     * Attempts to discard the allocations up to the provided absolute position
     * @param absolutePosition Position to free allocations to
     */
    public final void discardTo(long absolutePosition){
        int relativePosition = (int)(absolutePosition - firstAllocationOffset);
        // This counts the whole allocations before the position. With length 65536, a relative
        // position of 140000 gives 2, so two are released and the offset grows by 131072. A
        // position before the head gives 0 and releases nothing.
        int allocationIndex = relativePosition / allocationLength;
        for (int i=0; i<allocationIndex; i++){
            allocator.release(allocationQueue.remove());
            firstAllocationOffset += allocationLength;
        }
    }

    /**
     * Advances past the current sample and frees allocations up to the next sample's data
     */
    public void discardToRead() {
        // advance must come first, since it yields the offset up to which the data is no longer
        // needed.
        long nextOffset = sampleInfoQueue.advance();
        discardTo(nextOffset);
    }

    public final static class ReadHolder {
        public long offset;
        public byte[] data;
    }

    /**
     * Ring buffer of 1000 sample entries. read only looks at the entry, and advance consumes it.
     */
    public final static class SampleInfoQueue{
        public long[] offsets;
        public long[] timesUs;
        public int[] flags;
        public int[] sizes;
        public byte[][] data;

        public int capacity;
        public int queueSize;

        public int readIndex;
        public int writeIndex;
        public int readCount;

        public SampleInfoQueue(){
            capacity = 1000;
            offsets = new long[capacity];
            timesUs = new long[capacity];
            flags = new int[capacity];
            sizes = new int[capacity];
            data = new byte[capacity][];
        }

        /**
         * Attempts to prepare the sample at the read index for reading
         * @param holder The holder to read metadata into
         * @param offsetHolder The holder to read offset into
         * @return True if a sample can be read
         */
        public synchronized boolean read(SampleHolder holder, ReadHolder offsetHolder){
            // When empty, both holders are left unchanged.
            if (queueSize == 0)
                return false;

            holder.timeUs = timesUs[readIndex];
            holder.size = sizes[readIndex];
            holder.flags = flags[readIndex];

            offsetHolder.offset = offsets[readIndex];
            offsetHolder.data = data[readIndex];

            return true;
        }

        /**
         * Moves the read index past the current sample
         * @return The offset of the next sample's data, or the end of the current
         * sample's data if no sample is left
         */
        public synchronized long advance(){
            queueSize--;
            int readPosition = readIndex;
            readIndex++;
            readCount++;

            // Wraps the read index to keep it inside the ring.
            if (readIndex == capacity)
                readIndex = 0;

            // With nothing left, this returns the end of the consumed sample so all of its bytes
            // can be freed. For offset 500 and size 200, that is 700.
            return queueSize > 0 ? offsets[readIndex] : sizes[readPosition] + offsets[readPosition];
        }
    }
}

package com.briridor.virtuososdk.internal.interfaces.concurrent;

import java.lang.reflect.Array;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out per-consumer queues by integer id; each id is the index of one ConsumerWorker, and -1
 * means "none" once the manager is released.
 */
public final class ProviderConsumer {

    //builds the items used in the consumable
    public interface IBuilder<T> {
        T build();
    }

    //used to wrap data in a consumable. Type T is the type of the consumable and type data is the type of the underlying data
    //we want to consume
    public interface IConsumable<T extends IConsumable.IConsumableData<Data>, Data> {
        void Consume(T data);

        //wraps around data to be consumed
        interface IConsumableData<Data> {
            Data data();
        }
    }

    public interface IConsumableObjectProvider<T> {
        T dataHolder();
    }

    public static final class ProviderConsumerQueueMgr<T extends IConsumable.IConsumableData<Data>, Data> implements IConsumableObjectProvider
    {
        //executor for the object queues
        public final ExecutorService executor;

        // available ids to pick which consumable queue we are using. Basically an object pool
        public final LinkedBlockingQueue<Integer> availableIds;

        // worker consumers
        public final ConsumerWorker[] consumers;

        // used to build our data holders for our consumable objects.
        public final IBuilder<Data> dataBuilder;

        //used to make sure we synchronize information which is needed to be synched across threads.
        public final Object lock = new Object();

        //status
        public AtomicBoolean released = new AtomicBoolean(false);

        /**
         * claims sets the number of queues, worker threads and pooled ids; a claimsperprolong of
         * zero throws ArithmeticException from the division below.
         */
        public ProviderConsumerQueueMgr(int claims, int claimsperprolong, int maxclaims, IBuilder<IConsumable<T,Data>> consumerBuilder, IBuilder<Data> dataBuilder)
        {
            this.dataBuilder = dataBuilder;
            int numclaims = maxclaims / claimsperprolong;

            AtomicInteger mClaimTicker = new AtomicInteger(0);

            availableIds = new LinkedBlockingQueue<>(claims);
            consumers = (ConsumerWorker[]) Array.newInstance(ConsumerWorker.class, claims);
            // One pool thread per worker, because every worker blocks on its own queue for its
            // whole life; a smaller pool would leave some workers never started.
            executor =  Executors.newFixedThreadPool(claims, new CnCThreadFactory("consumers"));

            // Ids 0..claims-1 double as indexes into consumers, so put and hasTasks can index
            // directly with an id from requestQueue.
            for (int i = 0; i < claims; ++i)
            {
                try {
                    availableIds.put(i);
                    consumers[i] = new ConsumerWorker(consumerBuilder.build(), new LinkedBlockingQueue<QueueItem>());
                    executor.execute(consumers[i]);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                    break;
                }
            }
        }

        // Data Provider

        public abstract class QueueItem
        {
            public final T data;
            public final boolean release;

            /**
             * release marks the end of a worker's loop; data is ignored when it is set.
             */
            public QueueItem(T data, boolean release)
            {
                this.data = data;
                this.release = release;
            }
        }

        public class DataItem extends QueueItem
        {
            public DataItem(T data)
            {
                super(data, false);
            }
        }

        /**
         * Queued behind any pending data, so a worker consumes everything already queued before it
         * stops.
         */
        public class ReleaseItem extends QueueItem
        {
            public ReleaseItem()
            {
                super(null, true);
            }
        }

        /**
         * released is set first so enqueue drops new DataItems while the ReleaseItems below still
         * get through.
         */
        public void Release()
        {
            released.set(true);

            // we are done at this point so lets free up the ports
            try {
                synchronized (lock) {
                    // Refills the pool with one -1 per consumer, which fits its capacity of
                    // claims; a later take yields the -1 that put, releaseQueue and hasTasks
                    // ignore.
                    availableIds.clear();
                    for (ConsumerWorker c : consumers) {
                        availableIds.put(-1);
                        c.enqueue(new ReleaseItem());
                    }
                }
            }catch (InterruptedException e){
                e.printStackTrace();
            }

            // we initiate a shutdown and as all the ports are released we actual shutdown promptly
            executor.shutdown();
        }

        //returns a new instance of our data holder.
        @Override
        public Data dataHolder()
        {
            return dataBuilder.build();
        }

        /**
         * -1 is the id handed out after release and never has tasks.
         */
        public boolean hasTasks(int index)
        {
            if (index == -1)
            {
                return false;
            }

            return (consumers[index].queue.size() > 0);
        }

        /**
         * True only once release was requested, every worker has left its loop and the executor
         * has terminated.
         */
        public boolean isReleased()
        {
            //check whether any consumer is still running
            for (ConsumerWorker c : consumers) {
                if (c.running)
                {
                    return false;
                }
            }

            // validate terminated so we know no more are coming in after we finish them all
            return released.get() && executor.isTerminated();
        }

        /**
         * key must come from requestQueue; the item is silently dropped after release or for -1.
         */
        public  void put(int key, T obj) throws InterruptedException
        {
            if (!released.get() && key != -1) {
                consumers[key].enqueue(new DataItem(obj));
            }
        }

        /**
         * Returns an id to the pool; after release it is dropped so the pool holds only -1
         * entries.
         */
        public void releaseQueue(int index) throws InterruptedException {
            synchronized (lock) {
                if (!released.get() && index != -1) {
                    availableIds.put(index);
                }
            }
        }

        /**
         * Blocks until an id is free; returns -1 without waiting once released.
         */
        public Integer requestQueue() throws InterruptedException
        {
            if (!released.get()) {
                return availableIds.take();
            } else {
                return  -1;
            }
        }

        // Consumable classes

        public class ConsumerWorker implements Runnable {
            public final IConsumable<T,Data> consumable;
            public final LinkedBlockingQueue<QueueItem> queue;
            public boolean running = true;

            public ConsumerWorker(IConsumable<T,Data> con, LinkedBlockingQueue<QueueItem> queue)
            {
                consumable = con;
                this.queue = queue;
            }

            /**
             * After release only ReleaseItems are accepted; data items are discarded without
             * error.
             */
            public void enqueue(QueueItem msg) throws InterruptedException
            {
                if (released.get())
                {
                    if (!msg.release)
                    {
                        return;
                    }
                }

                queue.put(msg);
            }

            /**
             * Consumes items in arrival order until a ReleaseItem; an interrupt also ends the
             * loop, and running is cleared either way.
             */
            @Override
            public void run() {
                try {
                    QueueItem item = queue.take();
                    while ( !item.release ) {
                        consumable.Consume(item.data);
                        item = queue.take();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                running = false;
            }
        }
    }
}

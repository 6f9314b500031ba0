package com.briridor.virtuososdk.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.briridor.virtuososdk.internal.interfaces.concurrent.CnCThreadFactory;
import com.briridor.virtuososdk.internal.interfaces.concurrent.CnCThreadPoolExecutor;
import com.briridor.virtuososdk.internal.interfaces.concurrent.ConcurrentHashSet;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Encapsulates logic for handling messages (Intents & payloads) in a common place.
 * Receives Intents together with their PendingResult and dispatches these to registered handlers.
 * Note: The PendingResult is finished once every handler that accepted the intent has run.
 *
 * Dispatcher for processing messages (Intents)
 * <p>
 *     Create an instance of MessageHandlerRunnable to put the processing of an intent on the CnC thread manager
 *     by implementing the getContext() and getIntent() methods.
 * </p>
 */
public final class BroadcastReceiverMessageHandler
{
    public final Set<BaseBroadcastHandler> _messageHandlers = new ConcurrentHashSet<>();
    public final CnCThreadPoolExecutor _executor;
    public final int _maxConcurrency;

    /**
     * Construct with a default max. concurrency of 1.
     */
    public BroadcastReceiverMessageHandler()
    {
        this(1);
    }

    public void clear()
    {
        // unregister all the handlers
        for(final BaseBroadcastHandler handler : _messageHandlers)
        {
            handler.clear();
        }
        _messageHandlers.clear();
    }

    /**
     * Receives intents asking for an action to taken
     * @param context
     * @param aIntent
     * @param result
     */
    public void onReceive(@NonNull final Context context, @NonNull final Intent aIntent, final BroadcastReceiver.PendingResult result)
    {
        CnCLogger.Log.dev("checking handlers[total:%s] for handling of : %s ",_messageHandlers.size(),aIntent);

        // Starts at 1 so the result is only finished here when no handler accepted the intent.
        AtomicInteger closeCount = new AtomicInteger( 1);

        for(BaseBroadcastHandler handler : _messageHandlers)
        {
            if(handler.canHandleIntent(aIntent))
            {
                CnCLogger.Log.v("found handler[%s] for intent : %s",handler.getClass().getSimpleName(),aIntent.getAction());
                _executor.submit(new MessageHandlerRunnable(handler,result, closeCount) {
                    @Override public Context getContext() { return context; }
                    @Override public Intent getIntent() { return aIntent; }
                });
            }
        }

        if(closeCount.decrementAndGet() == 0)
        {
            CnCLogger.Log.d("no handler found for intent : %s",aIntent);
            result.finish();
        }
    }

    /**
     * Registers handlers handlers are responsible for processing a message (Intent)
     * This should be done early in the application lifecycle to ensure that messages
     * can be handled.
     * @param handlers
     */
    public void registerMessageHandler(BaseBroadcastHandler...handlers)
    {
        if(handlers == null)
        {
            return;
        }

        CnCLogger.Log.v("Trying to add [%s] handlers.",handlers.length);
        int addedOK = 0;
        for(int i=0; i<handlers.length; i++)
        {
            BaseBroadcastHandler handler = handlers[i];
            if(_messageHandlers.add(handler))
            {
                addedOK++;
                CnCLogger.Log.dev("Added handler[%s].",handler.getClass().getSimpleName());
            }
            else
            {
                CnCLogger.Log.dev("Ignored handler[%s].",handler.getClass().getSimpleName());
            }
        }
        CnCLogger.Log.v("Managed to add [%s] handlers. Total registered now %s",addedOK,_messageHandlers.size());
    }

    /**
     * Unregister the provided handlers
     * @param handlers
     */
    public void unregisterMessageHandler(BaseBroadcastHandler... handlers) {
        if(handlers == null)
        {
            return;
        }
        CnCLogger.Log.v("Trying to remove [%s] handlers.",handlers.length);
        int removed = 0;
        for(int i=0; i<handlers.length; i++)
        {
            BaseBroadcastHandler handler = handlers[i];
            if(_messageHandlers.remove(handler))
            {
                removed++;
                CnCLogger.Log.dev("removed handler[%s].",handler.getClass().getSimpleName());
            }
            else
            {
                CnCLogger.Log.w("Failed removing handler[%s]. Registered????",handler.getClass().getSimpleName());
            }
        }
        CnCLogger.Log.v("Managed to remove [%s] handlers. Total registered now %s",removed,_messageHandlers.size());
    }

    /**
     * @param maxConcurrency guarantees >= 1
     */
    public BroadcastReceiverMessageHandler(int maxConcurrency)
    {
        _maxConcurrency = Math.max(1, maxConcurrency);
        _executor = new CnCThreadPoolExecutor(1,_maxConcurrency,new CnCThreadFactory("msg_handler"));
    }

    /**
     * Abstract implementation for a message handler
     */
    public static abstract class BaseBroadcastHandler
    {
        public final Set<Integer> _handledIntentCodes = new ConcurrentHashSet<>();
        public final ComponentName _component;

        /**
         * Constructor for the base class, supply the list of intents this handler can deal with.
         * @param intents
         */
        public BaseBroadcastHandler(final ComponentName component, Intent... intents)
        {
            CnCLogger.Log.dev("Constructing");

            _component = component;

            registerIntent(intents);
        }

        public BaseBroadcastHandler(@NonNull Context context, @NonNull Class<?> receiverClass, Intent... intents)
        {
            this(new ComponentName(context, receiverClass), intents);
        }

        /**
         * Constructor without explicit component.
         * @param intents
         */
        public BaseBroadcastHandler(Intent... intents)
        {
            this(null, intents);
        }

        private void handleReceive(Context context, Intent intent)
        {
            if(intent == null)
            {
                CnCLogger.Log.d("%s Cannot handle a null intent",getClass().getSimpleName());
                return;
            }

            int hash = intent.filterHashCode();

            if(!_handledIntentCodes.contains(hash))
            {
                CnCLogger.Log.w("%s intent hashcode [%s] for %s is not registered.",getClass().getSimpleName(),hash,intent.getAction());
                return;
            }
            CnCLogger.Log.dev("intent hashcode [%s] okay, calling impl [%s] to handle message for %s .",hash,getClass().getSimpleName(),intent.getAction());
            this.handleMessage(context,intent);

            CnCLogger.Log.dev("intent hashcode [%s] %s handled by %s.",hash,intent.getAction(),getClass().getSimpleName());
        }

        public abstract void handleMessage(Context context, Intent intent);

        /**
         * Indicates whether this handler supports the intent
         *
         * @param intent Intent (message)
         * @return true if can handle
         */
        public boolean canHandleIntent(Intent intent)
        {
            if(intent == null)
            {
                CnCLogger.Log.w("%s intent is null - cannot handle.",getClass().getSimpleName());
                return false;
            }

            int code = intent.filterHashCode();

            if(!_handledIntentCodes.contains(code))
            {
                CnCLogger.Log.v("%s cannot handle %s with code: %s.",getClass().getSimpleName(),intent,code);
                return false;
            }
            return true;
        }

        public void clear()
        {
            _handledIntentCodes.clear();
        }

        public void registerIntent(Intent...intents)
        {
            if(intents == null)
            {
                return;
            }
            CnCLogger.Log.v("%s Trying to add [%s] intents.",getClass().getSimpleName(),intents.length);
            int addedOK = 0;
            for(int i=0; i<intents.length; i++)
            {
                Intent intent = intents[i];
                if(intent.getComponent() == null){
                    intent.setComponent(_component);
                }

                int hash = intent.filterHashCode();

                if(_handledIntentCodes.add(hash))
                {
                    addedOK++;
                    CnCLogger.Log.dev("%s Added hash[%s] for %s.",getClass().getSimpleName(),hash,intent);
                }
                else
                {
                    CnCLogger.Log.dev("%s Ignored hash %s for %s.",getClass().getSimpleName(),hash,intent);
                }
            }
            CnCLogger.Log.v("%s Managed to add [%s] intents.",getClass().getSimpleName(),addedOK);
        }

        public void unregisterIntent(Intent... intents)
        {
            if(intents == null)
            {
                return;
            }
            CnCLogger.Log.v("%s Trying to remove [%s] intents.",getClass().getSimpleName(),intents.length);
            int removed = 0;
            for(int i=0; i<intents.length; i++)
            {
                Intent intent = intents[i];

                int hash = intent.filterHashCode();

                if(_handledIntentCodes.remove(hash))
                {
                    removed++;
                    CnCLogger.Log.dev("%s removed hash[%s] for %s.",getClass().getSimpleName(),hash,intent);
                }
                else
                {
                    CnCLogger.Log.w("%s Failed removing hash[%s] for %s. Registered????",getClass().getSimpleName(),hash,intent);
                }
            }
            CnCLogger.Log.v("%s Managed to remove [%s] intents.",getClass().getSimpleName(),removed);
        }
    }

    /**
     * Wraps a runnable executed on a CnC thread.
     */
    public abstract class MessageHandlerRunnable implements Runnable
    {
        public BaseBroadcastHandler baseBroadcastHandler;
        public BroadcastReceiver.PendingResult pendingResult;
        public AtomicInteger closeCount;

        /**
         * Returns the context for use by the handler when handling a message
         * @return context
         */
        public abstract Context getContext();
        /**
         * Returns the intent for use by the handler
         * @return intent
         */
        public abstract Intent getIntent();

        @Override public void run()
        {
            // will call PendingResult.finish
            CnCLogger.Log.v("trying task for [%s] handler.",baseBroadcastHandler.getClass().getSimpleName());
            try{
                baseBroadcastHandler.handleReceive(getContext(),getIntent());
            }
            catch(Throwable t)
            {
                CnCLogger.Log.e("handler[%s] failed handling intent: %s", baseBroadcastHandler.getClass().getSimpleName(),getIntent().getAction(),t);
            }
            finally
            {
                try
                {
                    if( closeCount.decrementAndGet() == 0 )
                    {
                        CnCLogger.Log.v("Finishing pending result " + pendingResult.toString());
                        pendingResult.finish();
                    }

                } catch ( final IllegalStateException e )
                {
                    CnCLogger.Log.w("Illegal state on broadcast finishing broadcast receiver");
                }
            }
        }

        private MessageHandlerRunnable(
                @NonNull BaseBroadcastHandler baseBroadcastHandler,
                @NonNull BroadcastReceiver.PendingResult result,
                AtomicInteger closeCount )
        {
            this.baseBroadcastHandler = baseBroadcastHandler;
            this.pendingResult = result;
            this.closeCount = closeCount;
            closeCount.incrementAndGet();
        }
    }
}

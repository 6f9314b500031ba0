/*
 * Runs an optional Runnable on AsyncTask's background thread, then another on the UI thread when
 * it finishes; set both through chained calls before execute().
 */
package tv.accedo.foxsports.hawk.util

import android.os.AsyncTask

class SimpleAsyncTask : AsyncTask<Unit, Unit, Unit>(){
    private var onExecuteTask:Runnable? = null
    private var onFinishedTask:Runnable? = null
    override fun doInBackground(vararg params: Unit) {
        onExecuteTask?.run()
    }

    fun doOnExecute(onExecuteTask:Runnable):SimpleAsyncTask{
        this.onExecuteTask = onExecuteTask
        return this
    }
    fun doOnFinished(onFinishedTask:Runnable):SimpleAsyncTask{
        this.onFinishedTask = onFinishedTask
        return this
    }
    /**
     * Called on the UI thread after doInBackground returns, even if no background task was set.
     */
    override fun onPostExecute(result: Unit?) {
        super.onPostExecute(result)
        onFinishedTask?.run()
    }
}

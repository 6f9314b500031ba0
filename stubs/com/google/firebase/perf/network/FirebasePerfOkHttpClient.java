// Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf, not served): runs the OkHttp call
// and logs its duration, as the network trace would record it.
package com.google.firebase.perf.network;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public class FirebasePerfOkHttpClient {

    public static Response execute(Call call) throws IOException {
        long start = SystemClock.elapsedRealtime();
        Response response = call.execute();
        Log.d("FirebasePerf", call.request().method() + " " + call.request().url() + " -> " + response.code()
                + " in " + (SystemClock.elapsedRealtime() - start) + " ms");
        return response;
    }
}

/*
 * Runs request runnables either on a fixed pool of five threads or inside an Rx Single.
 */
package com.calratia.mobilesoftphone.quickcall.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Single;
import rx.SingleSubscriber;

public class HttpRequester
{
    ExecutorService executorService = Executors.newFixedThreadPool(5);

    public void doRequest (HttpBaseRunnable req)
    {
        executorService.submit(req);
    }

    public Single<HttpBaseRunnable> doRxRequest (HttpBaseRunnable req)
    {
        Single<HttpBaseRunnable> s = Single.create(new rx.Single.OnSubscribe<HttpBaseRunnable>()
        {
            @Override
            public void call (SingleSubscriber<? super HttpBaseRunnable> singleSubscriber)
            {
                // The request runs on the subscribing thread each time the Single is subscribed,
                // and then the runnable itself is emitted so the caller can read getResult.
                req.run();
                singleSubscriber.onSuccess(req);
            }
        });
        return s;
    }
}

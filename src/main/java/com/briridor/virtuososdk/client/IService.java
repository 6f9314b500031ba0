package com.briridor.virtuososdk.client;

/**
 * The download service seen from the app: binding, engine status and pause/resume.
 */
public interface IService {

    /** Told when the service binding comes up or goes down. */
    interface IConnectionObserver {
        void connected();

        void disconnected();
    }

    boolean bind();

    void unbind();

    boolean isBound();

    void setConnectionObserver(IConnectionObserver observer);

    /**
     * @return 0 downloading, 1 idle, 2 paused, 3 disabled, 4 blocked, 5 error, 6 authentication
     * failure
     */
    int getStatus() throws ServiceException;

    void pauseDownloads() throws ServiceException;

    void resumeDownloads() throws ServiceException;

    double getCurrentThroughput() throws ServiceException;

    double getOverallThroughput() throws ServiceException;

    double getWindowedThroughput() throws ServiceException;
}

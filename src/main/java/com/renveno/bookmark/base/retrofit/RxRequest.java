package com.renveno.bookmark.base.retrofit;

import io.reactivex.Observable;

/**
 * One call to the server: the subclass builds the body and picks the service method; the client
 * hands it the service before it runs.
 */
public abstract class RxRequest<RESULT, SERVICE> {

    private final Class<RESULT> resultClass;
    private final Class<SERVICE> serviceClass;
    private SERVICE service;

    public RxRequest(Class<RESULT> resultClass, Class<SERVICE> serviceClass) {
        this.resultClass = resultClass;
        this.serviceClass = serviceClass;
    }

    protected abstract String createCacheKey();

    protected abstract Observable<RESULT> loadDataFromNetwork() throws Exception;

    public Class<SERVICE> getServiceClass() {
        return serviceClass;
    }

    public SERVICE getService() {
        return service;
    }

    void setService(SERVICE service) {
        this.service = service;
    }
}

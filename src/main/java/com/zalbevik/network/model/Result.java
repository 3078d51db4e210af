package com.zalbevik.network.model;

import retrofit2.HttpException;

/**
 * Encapsulates a resource from the server, or the error returned instead
 * when talking with the server failed.
 */
public class Result<T> {

    private T mResource;

    private HttpException mError;


    public Result(T resource) {
        mResource = resource;
        mError = null;
    }

    public Result(HttpException error) {
        mResource = null;
        mError = error;
    }


    public T getResource() {
        return mResource;
    }

    /**
     * Setting either side clears the other, so at most one is non-null.
     */
    public void setResource(T resource) {
        mResource = resource;
        mError = null;
    }

    /**
     * Checks only the resource. A Result built with a null resource counts as an error even though
     * getError returns null.
     */
    public boolean isError() {
        return getResource() == null;
    }

    public HttpException getError() {
        return mError;
    }

    public void setError(HttpException error) {
        mResource = null;
        mError = error;
    }
}

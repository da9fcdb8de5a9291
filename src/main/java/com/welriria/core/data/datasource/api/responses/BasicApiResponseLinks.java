package com.welriria.core.data.datasource.api.responses;

/**
 * The "links" object of an API response. No field of it is read, so none is mapped.
 */
public class BasicApiResponseLinks {
}

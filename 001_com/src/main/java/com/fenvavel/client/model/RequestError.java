package com.fenvavel.client.model;

import java.io.Serializable;

/**
 * The error part of a failed request.
 */
public class RequestError implements Serializable {

}

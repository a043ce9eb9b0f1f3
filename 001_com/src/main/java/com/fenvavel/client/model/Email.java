package com.fenvavel.client.model;

import java.io.Serializable;

/**
 * The alarm e-mail settings of a camera.
 */
public class Email implements Serializable {

}

package com.ep.wathiq.model;

import java.io.Serializable;

/**
 * Body of the logout call. It has no members because nothing in the app sends it.
 */
public class LogoutParam implements Serializable {
}
